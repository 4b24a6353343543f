/*
 * Report column that shows the newest agent version available to a managed device. getCell looks
 * the device up through the database factory and asks the shared version lookup whether the device
 * is supported and which agents are latest. It writes the result as a CELL element holding one
 * VALUE text node. Every path that yields no text, including non-device items and database errors,
 * ends in the IDS_NA string.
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
AUAuditLatestVersionColumn
extends
  AUAbstractColumn
{
  static public final boolean DEBUG = false;

  /**
   * Transient, so the lookup is left out when the column is serialized; clone gets a fresh one
   * through the constructor.
   */
  private transient AUVersionLookup m_versionLookup;

  ////////////////////////////////////////////////////////////////////////////
  //
  // Constructors

  public
  AUAuditLatestVersionColumn( Hashtable attributes )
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
    // Unchecked cast: an argument that is not a BaseApi_DRItemIDInterface throws
    // ClassCastException here.
    BaseApi_DRItemIDInterface
      item = (BaseApi_DRItemIDInterface) arg;

    // An empty string marks "nothing found yet", so the single check after the lookup can
    // substitute IDS_NA.
    String
      versionText = "";

    // item type 1 is a managed node
    if( item.getItemType() == BaseApi_DRItemIDInterface.DEVICE )
    {
       BaseApi_DBDatabaseAccessInterface
         databaseAccess = BaseApi_DBFactory.getDatabaseAccess();

        if( databaseAccess != null )
        {
            BaseApi_DBDeviceInterface
                deviceData = databaseAccess.getDeviceInfo( item );
            if( deviceData != null )
            {
                try {
                    if (!m_versionLookup.isDeviceSupported(deviceData)) {
                        versionText = getString("IDS_Not_supported");
                    } else {
                        // The first entry of the list is shown as the latest, so the displayed
                        // version depends on the order getLatestAgents returns.
                        List l1 = m_versionLookup.getLatestAgents(deviceData, false);
                        if (l1.size() == 0) {
                            versionText = getString("IDS_NoCommonVer");
                        } else {
                            // get latest
                            AUAgentData
                                latest = (AUAgentData) l1.get(0);
                            versionText = latest.getVersion();
                        }
                    }
                } catch (DBException e) {
                    // The error is only logged; versionText stays empty, so the cell shows IDS_NA
                    // instead of failing the report.
                    System.err.println("AUAuditLatestVersionColumn db error " +
                                    e.getMessage());
                }
            }
        }
    }

    // This also covers an agent whose getVersion returns an empty string.
    if( versionText.length() == 0 )
    {
      versionText = getString( "IDS_NA" );
    }

    Element
      returnElement = document.createElement( "CELL" );

    Element
      valueElement = document.createElement( "VALUE" );

    valueElement.appendChild(
        document.createTextNode( versionText )
        );

    returnElement.appendChild( valueElement );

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
    return( getString( "IDS_Latest_Available_Version" ) );
  }

  public Object
  clone()
  {
    Object
      returnVal = new AUAuditLatestVersionColumn( m_attributes );

    return( returnVal );
  }
}
