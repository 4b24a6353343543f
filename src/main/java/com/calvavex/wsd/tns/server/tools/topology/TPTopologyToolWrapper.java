package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.util.Vector;

/** Thin wrapper for the topology tool component. */
public class TPTopologyToolWrapper extends CFComponentWrapper implements TPTopologyToolInterface
{
    TPTopologyToolWrapper(CFRef ref, CFComponent component)
    {
        super(ref, component);
    }

    public boolean doTopology(Vector multinetList, DBDatabaseAccessInterface database)
    {
        // Delegates through the wrapped component, which must implement TPTopologyToolInterface.
        return((TPTopologyToolInterface)m_component).doTopology(multinetList, database);
    }

    public void cancel()
    {
        ((TPTopologyToolInterface)m_component).cancel();
    }

    /** 
     * Get a wrapper for the wrapped component.
     * @return A new wrapper referencing the wrapped component.
     */
    public CFComponent getComponent()
    {
        // getComponent and shutdown cast to the concrete TPTopologyTool. The wrapper therefore
        // only works around that class, not any implementation of the interface.
        return ((TPTopologyTool)m_component).getComponent();
    }

	/** Forward shutdown to the wrapped component. */
	public void shutdown()
	{
		((TPTopologyTool)m_component).shutdown();
	}
}
