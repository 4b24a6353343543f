/*
 * Base for commands that launch IP applications and choose the address to use for a node.
 * handleCompounds returns the node's first IP address unless the node has compound components. In
 * that case forEachCompound adds one matching address for each component that has every required
 * capability bit, to a list led by the node itself, and a Swing input dialog lets the user pick
 * one entry. CompoundComponentOp carries the per-component action and its opData array, and
 * CmdTarget pairs a display name with an address for the dialog.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
    class LaunchCommand

    Serves as the base class for all commands which lauch ip applications.
*/

public abstract class LaunchCommand extends ClientCommand
{
    public static final String COMMAND_PROPERTIES = "com/calvavex/wsd/tns/client/map/commands/Commands";

    /**
     * Callback for forEachCompound; opData lets an anonymous subclass reach data from the method
     * that creates it, and performOp returns whether the component counts as a match.
     */
    public abstract static class CompoundComponentOp
    {
	    protected Object[]	opData;
	    public CompoundComponentOp(Object[] opData)
	    {
	        this.opData = opData;
	    }
	    public abstract boolean performOp(DRCompoundComponentInfo cmpInfo, DRIpAddressInfo ipInfo);
    }

    private class CmdTarget
    {
	    private String		name;
	    private DRIpAddress ipAddr;

	    /**
	     * JOptionPane shows each choice through toString, so the dialog lists target names.
	     */
	    public String toString() { return name; };

	    public CmdTarget(String name, DRIpAddress ipAddr)
	    {
	        this.name  = name;
	        this.ipAddr = ipAddr;
	    }

	    public DRIpAddress getIpAddress() { return ipAddr; };
    }

    public LaunchCommand(BVCFactory cmdFact, BVCFrame parentFrame, int btState)
    {
	    super(cmdFact, parentFrame, btState);
    }

    protected DRIpAddress  handleCompounds(DRNodeInfo nodeInfo, int capabilityReq)
    {
	    DRIpAddress		value = null;

        if (nodeInfo.getCompounds() == null)
        {
            value = nodeInfo.getIpAddressAt(0);
        }
	    else
	    {
	        Vector cmdTargs = new Vector();
	        cmdTargs.addElement(new CmdTarget(nodeInfo.getName(), nodeInfo.getIpAddressAt(0)));
	        Object[] opData = new Object[1];
	        opData[0] = cmdTargs;
	        // Example: a node named R with matching components A and B gives the choices R, A and
	        // B, with R preselected; if no component matches, the dialog is skipped and address 0
	        // is used.
	        if (forEachCompound(nodeInfo, capabilityReq, new CompoundComponentOp(opData)
		    {
		        public boolean performOp(DRCompoundComponentInfo cmpInfo, DRIpAddressInfo ipInfo)
		        {
			        ((Vector) opData[0]).addElement(new CmdTarget(cmpInfo.getName(), ipInfo.getIpAddress()));
			        return true;
		        }
		    }))
	        {
		        // Element 0 is always the node's own entry, so the array is never empty and
		        // targets[0] can serve as the default.
		        CmdTarget[] targets = new CmdTarget[cmdTargs.size()];
		        cmdTargs.copyInto(targets);

		        ResourceBundle labelResources = ResourceBundle.getBundle(COMMAND_PROPERTIES);

		        CmdTarget st = (CmdTarget)
		        JOptionPane.showInputDialog(m_parentFrame,
					       	labelResources.getString ("IDS_LABEL_ChooseCompound"), 
						    this.name, 
				        	JOptionPane.QUESTION_MESSAGE, 
							null, // don't use a custom Icon
				        	targets, // the titles of possibilities
				        	targets[0]); // the title of the default selection
		        if ( st != null) // null when the dialog was cancelled
		        {
			        value = st.getIpAddress();
		        }
	        }
	        else
	        {
		        value = nodeInfo.getIpAddressAt(0);
	        }
	    }

	    return value;
    }

    /**
     * Returns true when op returned true for at least one component. getCompounds() is used
     * without a null check, so callers must make sure compounds exist, as handleCompounds does.
     */
    public static boolean forEachCompound(	DRNodeInfo nodeInfo, int capability,
					CompoundComponentOp op)
    {
	    boolean bRet = false;

	    Vector compounds = nodeInfo.getCompounds();
	    int nComps = compounds.size();
	    int nIpAddrs = nodeInfo.getNumIpAddrs();

	    for (int i = 0; i < nComps; i++)
	    {
	        DRCompoundComponentInfo cmpInfo = (DRCompoundComponentInfo)compounds.elementAt(i);

	        // All bits of capability must be set: a component with bits 110 passes for 100 or 110
	        // but not for 001, and a capability of 0 matches every component.
	        if ( (cmpInfo.getCapabilities() & capability) == capability)
	        {
		        // Address 0 is skipped, matching its use as the node's own entry in
		        // handleCompounds; only the first address tied to component i reaches op, hence
		        // the break.
		        for (int j = 1; j < nIpAddrs; j++)
		        {
		            DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(j);
		            if ( ipInfo.getCompoundComponentIndex() == i)
		            {
			            if (op.performOp(cmpInfo, ipInfo )) bRet = true;
			            break;
		            }
		        }
	        }
	    }

	    return bRet;
    }
}
