package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Data source for one row of the L4S redirection table, keyed by a web cache IP address. The
 * public no-argument instance runs find operations, and each row found becomes a separate instance
 * built by the private constructor.
 */
public class Layer4Redirect 
    extends MIBDataSource
    implements Layer4RedirectHome,
					TableFinderClient
{

    private SNMPOID m_tableIndex;

    private Layer4RedirectEntryImpl m_dataRow;
    private TableFinder  m_tableFinder;

    /**
     * Every row built later copies this template, so each column a row can hold must be added
     * here.
     */
    private static final Layer4RedirectEntryImpl s_templateRow = new Layer4RedirectEntryImpl ();

	static
	{
        s_templateRow.add (new CacheRedirectionStatus(
												  Layer4RedirectEntry.CacheRedirectionStatus));
	}
	
	//stores row columns of MIBDataValue that have updated values while processing a response.
	//this is so each column gets updated only once for the response data, even when several
	//listeners ask for the same column.
	private static final Vector s_valsUpdated = new Vector ();



    /**
     *  Creates the home instance used to run find operations.
     */
    public Layer4Redirect ()
    {
    }

    /**
     *  Used internally to create a single instance of an L4S data source
		@param address The address of the L4S data source of one row of the table
		@param mgmtInfo Management info for communication with the L4S
		@param index The index of the row contained.
     */
    private Layer4Redirect (DRIpAddress address, DRMgmtInfo mgmtInfo, SNMPOID index)
    {
        super (address, mgmtInfo);

		m_tableIndex = index;

        DRIpAddress webCacheAddr = new DRIpAddress ();
        // The row index is the web cache address, so the same four values serve as both the OID
        // index and the IP address.
        webCacheAddr.setValue (index.getLongArray ());

        m_dataRow = new Layer4RedirectEntryImpl (this, s_templateRow, webCacheAddr);

        // Rows are keyed by index in m_rowData, and listeners receive this dictionary through
        // m_resultSet.
        m_rowData.put (m_tableIndex, m_dataRow);
    }

    /**
     *  Finds an L4S data source with the given naming attributes
     */
    public void find (DRIpAddress address, DRMgmtInfo mgmtInfo,
                      DRIpAddress webCacheAddr,
                      NetworkDataSourceHomeCallback client)
    {
        initializeFindOperation ();

        m_address = address;
        m_mgmtInfo = mgmtInfo;

        // A null cache address leaves m_tableIndex untouched here rather than setting it to null.
        if (webCacheAddr != null)
        {
            m_tableIndex = new SNMPOID (webCacheAddr);
        }

        m_homeClients.addElement (client);

        // A match already known completes the find at once with no error and skips the table walk.
        if (matchingDataSourceAlreadyKnown ())
        {
            finishedFindOperation (null);
            return;
        }


        // Walking the status column is enough to list the rows. tableFindCompleted reads only the
        // OID of each match, not its value.
        SNMPVarBind []vb = new SNMPVarBind [1];
        NWInteger status = new NWInteger();
        vb[0] = new SNMPVarBind (CACHE_REDIRECTION_STATUS, status);
        
        m_tableFinder = new TableFinder (vb, m_address, m_mgmtInfo, false);
        m_tableFinder.addClient (this);
        m_tableFinder.ignoreValues (true);
        m_tableFinder.go ();
    }

    /**
     * Two sources are equal only if they have the same device address, the same management info
     * and the same row index. A source whose index is null never equals anything.
     */
    public boolean equals (Object obj)
    {
        if (! (obj instanceof Layer4Redirect))
            return false;

        Layer4Redirect dataSource = (Layer4Redirect) obj;
	
        boolean equal = false;

        equal = m_address.equals (dataSource.m_address) &&
            mgmtInfoEqual (dataSource.m_mgmtInfo) &&
					m_tableIndex != null &&
            m_tableIndex.compareTo (dataSource.m_tableIndex) == 0;
        return equal;
    }


    /**
     * Each listener on this source polls exactly one index: this row's.
     */
    protected SNMPOID[] getIndicesForClient ( PolledDataListener client )
    {
		SNMPOID []indices = new SNMPOID[1];
        indices[0] = m_tableIndex;
        return indices;
    }



    /**
     * Each column is updated at most once per response, even when several listeners share it.
     * Every listener of the request is then given the whole row set.
     */
    public void responseReceived (SNMPPDU response, SNMPPDU nextRequest)
    {
        //get corresponding pending request
        PendingRequest pendingReq = null;

        Enumeration e = m_pendingRequests.elements ();
        while (e.hasMoreElements ())
        {
            pendingReq = (PendingRequest) e.nextElement ();
            if (pendingReq.m_request == response)
                break;
        }

        //use helper method to extract all error information and
        //send it to any listeners against which the error applies, if any
        if (processAnyResponseErrors (response, pendingReq.m_listeners))
        {
            m_pendingRequests.removeElement (pendingReq);
            return;
        }



		//this vector stores row columns of MIBDataValue that have updated values 
		s_valsUpdated.clear();

        e = pendingReq.m_listeners.elements ();
        while (e.hasMoreElements ())
        {
            PolledDataListener listener = (PolledDataListener) e.nextElement ();
                
			for (int i=0; i<listener.getColumns().length; i++)
			{
				//process response and update data
				MIBColumnDesc col = (MIBColumnDesc)listener.getColumns()[i];
                if (!s_valsUpdated.contains(col))
                {
				    s_valsUpdated.addElement(col);

                    MIBDataValue value = (MIBDataValue)m_dataRow.getColumnInstance(col);
                    // The value picks out its own varbinds from the full response list.
                    value.update(response.getVarBinds(), response.getSysUpTime());
                }
			}

            //notify listener
            m_resultSet.setIterator (m_rowData.elements ());
            // This runs even when an earlier listener already updated all of this listener's
            // columns.
            listener.newData (m_resultSet);
        }

        //done with the pending request
        m_pendingRequests.removeElement (pendingReq);

    }


    /**
     * Each row listed becomes a data source, or only the row of the web cache address given to
     * find. A null or empty result finds nothing, and the error is passed on unchanged.
     */
    public void tableFindCompleted (Vector matchingTableRows, Exception error)
    {
        for (int i = 0; matchingTableRows != null && i < matchingTableRows.size (); i++)
        {
            //create a data source entry
            SNMPVarBind []params = (SNMPVarBind[]) matchingTableRows.get (i);
            long []oid = params[0].getOID ().getLongArray ();

            //extract the index oid into a long [4]
            long []idx = new long [4];
            System.arraycopy (oid, oid.length - 4, idx, 0, 4);

            SNMPOID index = new SNMPOID (idx);

            if (m_tableIndex == null || m_tableIndex.compareTo (index) == 0)
            {
                Layer4Redirect dataSource = new Layer4Redirect (m_address, m_mgmtInfo, index);
                m_dataSourcesFound.addElement (dataSource);
            }
        }

        finishedFindOperation (error);
    }
	



    /**
     * Row view for Layer4RedirectEntry. The no-argument constructor is used only for the static
     * template.
     */
    static class Layer4RedirectEntryImpl
        extends NetworkDataRowImpl
        implements Layer4RedirectEntry
    {
        //L4S table index values are all web cache ip addresses
        private DRIpAddress m_webCacheAddr;

        Layer4RedirectEntryImpl ()
        {
            super ();
        }

        Layer4RedirectEntryImpl (NetworkDataSource source,
                                 NetworkDataRowImpl template,
                                 DRIpAddress webCacheAddr)
        {
            super (source, template);
            m_webCacheAddr = webCacheAddr;
        }

        public Layer4RedirectCacheRedirectionStatus getCacheRedirectionStatus ()
        {
            return ((CacheRedirectionStatus) getValue (Layer4RedirectEntry.CacheRedirectionStatus)).getValue ();
        }

        public DRIpAddress getCacheIpAddress ()
        {
            return m_webCacheAddr;
        }
    }


    static class CacheRedirectionStatus
        extends MIBDataValue
    {
        private Layer4RedirectCacheRedirectionStatus m_value;

        public CacheRedirectionStatus (ColumnDesc desc)
        {
            super (desc);
        }
		
		/**
		 * Scans every varbind in the response, and the last one under the column OID wins. If none
		 * match, the previous value is kept. A status number fromValue does not know sets the
		 * value to null.
		 */
		public void update (Vector varBinds, long sysUpTime)
		{
  			Enumeration e = varBinds.elements ();
			while (e.hasMoreElements ())
			{
				SNMPVarBind vb = (SNMPVarBind) e.nextElement ();
				if (vb.getOID ().startsWith (
								Layer4RedirectEntry.CacheRedirectionStatus.getOID()))

				{
					int val = ((NWInteger)vb.getValue ()).getInt ();
					m_value = Layer4RedirectCacheRedirectionStatus.fromValue (val);
				}
			}
		}
		
		/**
		 * Does nothing. responseReceived only uses the Vector form.
		 */
		public void update (SNMPVarBind vb, long sysUpTime)
		{
		}

        public Layer4RedirectCacheRedirectionStatus getValue ()
        {
            return m_value;
        }
    }

    /**
     * Column OID with no index, used as the starting point of the table walk.
     */
    private static final SNMPOID CACHE_REDIRECTION_STATUS
                                                = new SNMPOID ("l4RedirectCacheRedirectionStatus");
}
