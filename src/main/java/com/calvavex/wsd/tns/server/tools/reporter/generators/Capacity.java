/*
 * Builds the port capacity report as an HTML fragment for the reporter framework. The constructor
 * loads the CapacityReport resource bundle into the inherited m_rb, which supplies the labels;
 * getTitle and the dialog getters read from it directly. getData walks the inherited m_nodes
 * vector. For each node with management info, it asks the database component for the node's units,
 * each unit's ports and each port's details, and tallies total and free ports per node and
 * overall. Per-node results go into a DRSortedList of CapacityData, whose compareTo orders by
 * first IP address, and are written out after an overview of totals and percentages.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.text.NumberFormat;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Generates the port capacity report.
 */
public class Capacity extends Generator
{
   /**
    * Stores the report's resource handler in the inherited m_rb; the getters and getData take
    * their text from it, so it must be set before they run.
    */
   public Capacity()
   {
      super();
      m_rb = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.server.tools.reporter.generators.CapacityReport");
   }

   public String getDlgTitle()
   {
      return m_rb.getString("dlgTitle");
   }

   public String getDlgDesc()
   {
      return m_rb.getString("dlgDesc");
   }

   /**
    * Joins the application name, taken from the client Dialog bundle rather than m_rb, with the
    * report title, separated by an HTML paragraph tag.
    */
   protected String getTitle()
   {
      ResourceBundle rbDlg = ResourceBundle.getBundle(
         "com/calvavex/wsd/tns/client/dialogs/Dialog");
   
      StringBuffer sb = new StringBuffer("");

      sb.append(rbDlg.getString("IDS_LABEL_APPNAME"));
      sb.append("<P>");
      sb.append(m_rb.getString("title"));

      return sb.toString();
   }
 
   /**
    * Does nothing before generation; all gathering happens in getData.
    */
   protected void getPreGen()
   {
   }
 
   /**
    * Returns the nodata message when m_nodes is null or empty. Otherwise it builds the overview
    * block and the per-node table in one pass over the nodes, then one pass over the sorted list.
    */
   protected String getData()
   {
      if (!(m_nodes == null || m_nodes.size() == 0))
      {
         StringBuffer sbData = new StringBuffer("");
 
	 int nTotalPorts = 0;
	 int nTotalFree = 0;

         // The device-type and database components are fetched once, outside the node loop, and
         // reused for every node, unit and port lookup.
         CFComponentFactory cfFactory =
            CFComponentFactory.getComponentFactory();
 
         DTDeviceTypesInterface device =
            (DTDeviceTypesInterface) cfFactory.getComponent(
               "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
 
         DBDatabaseAccessInterface dbAccess =
            (DBDatabaseAccessInterface) cfFactory.getComponent(
               "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);	

	 DRSortedList list = new DRSortedList();
 
         //
         // Loop through the nodes
         //
         for (int i = 0; i < m_nodes.size(); i++)
         {
            DRNodeInfo ni = (DRNodeInfo) m_nodes.elementAt(i);
 
            // Only nodes whose management info is non-null get a table row and add to the totals.
            DRMgmtInfo mi = ni.getMgmtInfo();

            //
            // Build list of nodes which have management info
	    // and get capacity info
            // 
            if (mi != null)
            {
               String type = device.getDeviceType(ni.getSysObjectID()).getName();
	
	       int nNumPorts = 0;
	       int nNumFree = 0;

	       // A null unit vector leaves the node at zero ports and zero free, but the node still
	       // gets a row, which shows unknown counts.
	       Vector units = dbAccess.getUnitsOnNode((DRNodeID)ni.getId());
	
	       if (units != null)
	       {
	          //
	          // Loop though the units
	          //
	          for (int j = 0; j < units.size(); j++)
	          {
		     Vector ports = dbAccess.getPortsOnUnit((DRUnitID) units.elementAt(j));
	
		     if (ports != null)
		     {
		         //
		         // Loop though the ports
		         //
			 for (int k = 0; k < ports.size(); k++)
                         {
			    // Every port ID counts toward the total even when its details cannot be read; a
			    // null DRPortInfo just cannot be counted as free.
			    ++nNumPorts;

                            DRPortInfo pi = dbAccess.getPort((DRPortID) ports.elementAt(k));
                            if (pi != null)
			    {
				// A port with link state 0 counts as free
				if (pi.getLinkState() == DRLinkStates.ABSENT)
				   ++nNumFree;
			    }
			 }
		     }
	          }
	
	          // Per-node counts feed the overview totals only inside the null check; when units is
	          // null, both counts are zero anyway.
	          nTotalFree += nNumFree;
		  nTotalPorts += nNumPorts;
   
	       }
	
	       list.addElement(new CapacityData(ni.getIpAddresses(), 
		type, nNumPorts, nNumFree));
            }
         }
	
	 //
	 // Create overview info 
	 //
	 float fTotalFree = 0;	 
	 float fTotalPer = 0;
	 float fTotalFree2 = 0;	 
         // Guards the division, so with no ports the free percentage stays zero. For example, 3
         // free of 12 ports gives 0.25, which becomes 25 percent free.
         if (nTotalPorts != 0)
         {
            fTotalFree = (float) nTotalFree / (float) nTotalPorts;
	    fTotalFree2 = fTotalFree * 100;
         }

	 // Uses the default locale with at most one decimal, so 1 free of 3 ports, 33.333 percent,
	 // prints as 33.3.
	 NumberFormat nf = NumberFormat.getInstance();
	 nf.setMaximumFractionDigits(1);
	 String strFree = nf.format(fTotalFree2);
 
	 // Used percentage is the complement of the free one, so 25 free prints 75 used; the used
	 // count below is likewise total minus free.
	 fTotalPer = 100 - fTotalFree2;
	 String strUsed = nf.format(fTotalPer);

         //
         // Start Formatting
         //
	 sbData.append("<HR>");
	 sbData.append("<H2>" + m_rb.getString("overview") + "</H2>");
	 sbData.append("<P>" + m_rb.getString("total") + " = " + getNNString(nTotalPorts) + " (100%)</P>");
	 sbData.append("<P>" + m_rb.getString("used") + " = " + getNNString(nTotalPorts - nTotalFree) + " (" + strUsed + "%)</P>");
	 sbData.append("<P>" + m_rb.getString("avail") + " = " + getNNString(nTotalFree) + " (" + strFree + "%)</P>");
	 sbData.append("<HR>");

	 sbData.append("<BR><TABLE border=1 cellspacing=0 cellPadding=5 frame=box rules=all width=\"100%\">");

         sbData.append("<COL width=\"100\"><COL><COL align=\"center\"><COL align=\"center\">");
         sbData.append("<TBODY valign=\"top\">");

	 sbData.append("<TR><TH><FONT size=2>" + m_rb.getString("ipaddress") + 
		       "<TH><FONT size=2>" + m_rb.getString("type") +
		       "<TH><FONT size=2>" + m_rb.getString("numPorts") +
		       "<TH><FONT size=2>" + m_rb.getString("freePorts"));

         //
         // Display the sorted list
         //
        
	 for (int nIdx = 0; nIdx < list.size(); ++nIdx) 
	 {
		CapacityData capData = (CapacityData) list.elementAt(nIdx);

       	    	String strType =  getNNString(capData.m_type);

                String strNumPorts = null;
		String strFreePorts = null;

	 	// Get ports
		String strIPs = "";
                Vector ips = null;

                // A zero port count prints the unknown label instead of 0; the free column does
                // the same only when the total is also zero.
                if (capData.m_numPorts == 0)
		   strNumPorts = m_rb.getString("unknown");
		else
		   strNumPorts = getNNString(capData.m_numPorts);

		//
		// Get free ports
		//
                if (capData.m_freePorts == 0 && capData.m_numPorts == 0)
		   strFreePorts = m_rb.getString("unknown");
		else
		   strFreePorts = getNNString(capData.m_freePorts);

		//
		// Get IP address
		//
                ips = capData.m_ips;
                // Addresses are joined with a line break between entries and none after the last,
                // so two addresses fill one cell on two lines; a null list leaves the cell empty.
                if (ips != null) {
                   for (int ipIdx = 0; ipIdx < ips.size(); ipIdx++) {

                      strIPs += getNNString(((DRIpAddressInfo) ips.elementAt(ipIdx)).getIpAddress());

                      //
                      // If not last one, Format new line character
                      //
                      if (ipIdx != ips.size() - 1)
                      {
                         strIPs += "<BR>";
                      }
                   }
                }

	       sbData.append("<TR><TD><FONT size=2>" + strIPs + 
				"<TD><FONT size=2>" + strType +
				"<TD><FONT size=2>" + strNumPorts +
				"<TD><FONT size=2>" + strFreePorts);
	   }

           sbData.append("</TBODY></TABLE><BR>");
           return sbData.toString();
         }

      return m_rb.getString("nodata");
   }

   /**
    * Holds one table row; getData reads its public fields directly.
    */
   protected class CapacityData implements DRComparable
   {
	public Vector m_ips;
	public String  m_type;
	public int 	m_numPorts;
	public int 	m_freePorts;

	public CapacityData( Vector  ips, 
			     String    type,
			     int       numPorts,
			     int       freePorts )
	{
	   m_ips = ips;
	   m_type = type;
	   m_numPorts = numPorts;
	   m_freePorts = freePorts;
	}

        /**
         * Orders rows by each entry's first IP address. Any exception while getting it, such as
         * from a null or empty vector, leaves that address null instead of propagating. Entries
         * without an address sort after those with one, two such entries compare equal, and two
         * addresses are compared as DRDotDecString values.
         */
        public int compareTo(Object o)
        {
	   CapacityData nd = (CapacityData) o;
 
	   int nResult = 0;
 
           DRIpAddress ipMine = null;
           DRIpAddress ipOther = null;
           try
           {
              ipMine = ((DRIpAddressInfo)m_ips.elementAt(0)).getIpAddress();
           }
           catch (Exception ex)
           {}
           try
           {
              ipOther = ((DRIpAddressInfo)nd.m_ips.elementAt(0)).getIpAddress();
           } 
           catch (Exception ex)
           {}
 
           if (ipMine == null)
           {
              if (ipOther == null)
                 nResult = 0;
              else 
                 nResult = 1;
 
           }
           else
           {
              if (ipOther == null)
                 nResult = -1;
              else
                 nResult = ((DRDotDecString) ipMine).compareTo((DRDotDecString) ipOther);
           }
 
           return nResult;
	}
    }
}
