package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Provides a common methods and information for use in the implementation of
 *  data sources for port specific MIB statistics.
 */
public abstract class  AbstractPortMIBDataSource extends MIBDataSource
{
    /**
     * One logger is shared by every port data source subclass.
     */
    private static Logger s_logger =
        Logger.getLogger(AbstractPortMIBDataSource.class.getName());

    private SNMPOID m_index;
    private DRInterfaceIfc m_interfaceInfo;
    private NetworkDataRowImpl m_dataRow;
    /**
     * A single list shared by all instances and cleared for each response. It holds the columns
     * already updated from that response, so a column is only updated once.
     */
    private static Vector s_valsUpdated = new Vector();

    /**
     * Leaves the address, index, interface and row unset. find() fills in the address, index and
     * interface before any instance is made.
     */
    public AbstractPortMIBDataSource()
    {
    }

    /**
     *  Constructor that should be used when creating a data source.
     *
     *  @param addr     The IP address of the device to poll.
     *  @param mgmtInfo The management access information for the device.
     *  @param monitoredInterface   The interface whose data is to be polled.
     *  @param index    The index of the datasource.
     */
    protected AbstractPortMIBDataSource( DRIpAddress addr, DRMgmtInfo mgmtInfo,
                         DRInterfaceIfc monitoredInterface, SNMPOID index )
    {
        // The row is registered in m_rowData under m_index. createDataRow() runs after m_index is
        // set but while the subclass is still being built, so subclass fields set by its own
        // constructor or initializers are not yet assigned there.
        super(addr, mgmtInfo);
        m_interfaceInfo = monitoredInterface;
        m_index = index;

        m_dataRow = createDataRow();
        m_rowData.put( m_index, m_dataRow );
    }

    /**
     *  Returns a concrete instance of the corresponding data source.
     *
     *  @param addr The IP address of the device to poll.
     *  @param mgmtInfo The management access information for the device.
     *  @param monitoredInterface   The interface whose data is to be polled.
     *  @param index The index of the datasource.
     */
    protected abstract AbstractPortMIBDataSource getInstance( DRIpAddress addr,
                                                 DRMgmtInfo mgmtInfo,
                                                 DRInterfaceIfc monitoredInterface,
                                                 SNMPOID index );

    /**
     *  Generates the expected index for this datasource instance based on
     *  the monitored interface, etc.
     *
     *  @return The index directly or indirectly associated with the monitored
     *          port. Returns null if the index cannot be generated.
     */
    public abstract SNMPOID createIndex();

    /**
     *  Creates a new data row to store the data fields. This data row is used
     *  by all returned datasources.
     *
     *  @return The new data row.
     */
    public abstract NetworkDataRowImpl createDataRow();

    /**
     *  Allows access to the port index used in collecting a particular row of
     *  data.
     *
     *  @return The index of the port.
     */
    public SNMPOID getIndex()
    {
        return m_index;
    }

    /**
     *  Returns the associated interface information.
     *
     *  @return The info about the interface that is directly or indirectly
     *          associated with this datasource instance. Returns null if no
     *          such interface exists.
     */
    public DRInterfaceIfc getInterfaceInfo()
    {
        return m_interfaceInfo;
    }

    /**
     *  Sets the associated interface information.
     *
     *  @param info The interface that is directly or indirectly associated with
     *              this datasource.
     */
    public void setInterfaceInfo( DRInterfaceIfc info )
    {
        m_interfaceInfo = info;
    }

    /**
     *  This method must be called to find a datasource. This is normally done
     *  by the datasource's home, passing itself as the client.
     *
     *  @param addr     The IP address to find a datasource for.
     *  @param mgmtInfo The management access information for this device.
     *  @param monitoredInterface   The interface whose data is to be collected
     *                              by the datasource.
     *  @param client   The home waiting to receive the datasource(s).
     */
    public void find( DRIpAddress addr, DRMgmtInfo mgmtInfo,
                         DRInterfaceIfc monitoredInterface,
                         NetworkDataSourceHomeCallback client )
    {
        // The find state is reset before the fields below are replaced.
        initializeFindOperation();

        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        // createIndex() builds the index from the interface, so the interface must be stored
        // first. monitoredInterface must be non-null, because getPortNum() is called on it.
        m_interfaceInfo = monitoredInterface;
        int portNum = monitoredInterface.getPortNum();

        if ( s_logger.isEnabledFor(Level.DEBUG) )
            s_logger.log( Level.DEBUG, "Finding datasource for port " +
                          portNum );
        m_index = createIndex();
        m_homeClients.addElement(client);

        // A new instance is added only when no matching data source is already known. Otherwise
        // the find finishes with nothing new added.
        if (!matchingDataSourceAlreadyKnown())
          m_dataSourcesFound.addElement(
            getInstance(m_address, m_mgmtInfo, m_interfaceInfo, m_index));
        finishedFindOperation(null);
    }

    // Compare data sources by returning true if the address,
    // management info, and index are equal
    public boolean equals(Object obj) 
    {
        // Two sources are equal only when the address, the management info and the index all
        // match. A null m_index makes equals false, even for the same object. m_address must be
        // non-null.
        if (!(obj instanceof AbstractPortMIBDataSource)) return false;

        AbstractPortMIBDataSource dataSource = (AbstractPortMIBDataSource) obj;

        return m_address.equals(dataSource.m_address) &&
                    mgmtInfoEqual(dataSource.m_mgmtInfo)       &&
                    m_index != null &&
                    (m_index.compareTo(dataSource.m_index) == 0);
    }


    protected SNMPOID[] getIndicesForClient(PolledDataListener client)
    {
        // Every client gets this source's one index, whatever client asks.
        SNMPOID[] indices = {getIndex()};
        return indices;
    }

    /**
     *  Receives callbacks from the collector when responses arrive.
     *
     *  @param response     The SNMP response from the device.
     *  @param nextRequest  Request that was sent to the device.
     *
     */
    public void responseReceived(SNMPPDU response, SNMPPDU nextRequest)
    {
        //  Handle errors reported from table retrievals.
        //  Remove the request from the pending requests once handled.
        PendingRequest pendingReq = null;

        // Finds the pending request whose PDU is this same response object, compared by reference.
        Enumeration e = m_pendingRequests.elements();
        while ( e.hasMoreElements() ) 
        {
            pendingReq = (PendingRequest)(e.nextElement());
            if (pendingReq.m_request == response) 
                break;
        }

        // If the response carries errors, they go to this request's listeners and the request is
        // dropped. No column is updated and no listener gets new data.
        if (processAnyResponseErrors(response, pendingReq.m_listeners)) 
        {
            m_pendingRequests.removeElement(pendingReq);
            return;
        }

        // Keep track of values updated so that so that we don't update the same
        // value multiple times when there are more than one listener for the
        // same column.
        s_valsUpdated.clear();

        //  Update the appropriate column instances.
        //  Notify each client (sequentially for now).
        e = pendingReq.m_listeners.elements();
        // Each listener gets the whole row set after its own columns are updated. A column that an
        // earlier listener shares is not updated a second time.
        while ( e.hasMoreElements() ) 
        {
            PolledDataListener listener = (PolledDataListener)(e.nextElement());
            for (int i = 0; i < listener.getColumns().length; i++) 
            {
                MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];
                if (!s_valsUpdated.contains(col)) 
                {
                    s_valsUpdated.addElement(col);

                    MIBDataValue value = (MIBDataValue)m_dataRow.getColumnInstance(col);
                    //  Let the data value sort out which varbind applies to it.
                    value.update(response.getVarBinds(), response.getSysUpTime());
                }
            }

            //  Notify listeners.
            m_resultSet.setIterator(m_rowData.elements());
            listener.newData(m_resultSet);
        }

        // The request stays pending until every listener has been notified.
        m_pendingRequests.removeElement(pendingReq);
    }
}
