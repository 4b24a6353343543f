/*
 * Report column that says where a device's latest agents can be obtained: locally, by download,
 * both, or nowhere. getCell resolves a device record when the item is a device. It then asks the
 * shared version lookup for support and the latest agents, and maps their isLocallyAvailable flags
 * to a resource string. Items that are not BaseApi_DRItemIDInterface get an empty CELL with no
 * VALUE.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AUAuditLocationColumn
extends
	AUAbstractColumn
{
	/**
	 * Transient, so it is excluded from serialization; each constructor call, including the one in
	 * clone, fetches the shared instance.
	 */
	private transient AUVersionLookup m_versionLookup;

	public
	AUAuditLocationColumn(
		Hashtable attributes
		)
	{
		super( attributes );

		m_versionLookup = AUVersionLookup.getInstance();

	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Overriden Abstract Methods

	public Element
	getCell(
		Object          arg,
		Document document
	)
	{

		Element
			returnElement = document.createElement( "CELL" );

		    if ( arg instanceof BaseApi_DRItemIDInterface )
		    {
		        BaseApi_DRItemIDInterface
			        item = ( BaseApi_DRItemIDInterface ) arg;

                // Stays null when the item is not a device or no database access is available, and
                // is passed to the lookup as is.
                BaseApi_DBDeviceInterface device = null;
		        // item type 1 is a managed node
		        if( item.getItemType() == BaseApi_DRItemIDInterface.DEVICE )
		        {
                    BaseApi_DBDatabaseAccessInterface db =
                    	BaseApi_DBFactory.getDatabaseAccess();
                    if( db != null )
                    {
                        device = db.getDeviceInfo( item );
                    }
                }
                String
                	locationText = null;
		        try {
		            if (!m_versionLookup.isDeviceSupported(device)) {
		                locationText = getString("IDS_Not_supported");
		            }
		            else {
		                List l1 = m_versionLookup.getLatestAgents(device, false);
		                // determine whether they are all local
		                if (l1.size() > 0) {
		                    // The first agent's flag is the reference, and any later agent with a
		                    // different flag means a mix; for example, flags true, false, true
		                    // give the combined locally/download text.
		                    boolean allLocal = ((AUAgentData) l1.get(0)).isLocallyAvailable();
		                    // The loop does not stop at the first mismatch; later mismatches only
		                    // reassign the same combined text.
		                    for (int i = 1; i < l1.size(); i++) {
		                        if (allLocal != ((AUAgentData) l1.get(i)).isLocallyAvailable()) {
		                            // either local or downloadable
		                            locationText = getString("IDS_AVAILABLE_LOCALLY") + "/" +
		                                getString("IDS_AVAILABLE_DOWNLOAD");
		                        }
		                    }
		                    // Still null only when every agent agreed with the first, so one of
		                    // the two single-location strings applies.
		                    if (locationText == null) {
		                        String s = allLocal ?
		                            "IDS_AVAILABLE_LOCALLY" :
		                            "IDS_AVAILABLE_DOWNLOAD";
		                        locationText = getString(s);
		                    }
		                }
		                else {
		                    // An empty list of latest agents gets its own message instead of
		                    // falling into the local/download choice.
		                    locationText = getString("IDS_SW_Not_Available");
		                }
		            }
		        } catch (DBException e) {
		            System.err.println("AUAuditLocationColumn db error " + e.getMessage());
		            // Set to empty so createTextNode still receives a string; the error itself is
		            // only logged.
		            locationText = "";
		        }

		        Element
		        	valueElement = document.createElement( "VALUE" );

		        valueElement.appendChild(
		        		document.createTextNode( locationText )
		        		);

		        returnElement.appendChild( valueElement );
		    }

		return returnElement;
	}

	public int
	getType()
	{
		return BaseApi_ColumnGeneratorInterface.ANY;
	}

	public String
	getDefaultName()
	{
		return( getString( "IDS_Location_Latest_Version" ) );
	}

	public Object
	clone()
	{
		Object
			returnVal = new AUAuditLocationColumn( m_attributes );

		return( returnVal );
	}
}
