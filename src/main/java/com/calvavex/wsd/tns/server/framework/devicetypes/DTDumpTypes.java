package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * DTDumpTypes: test class which dumps all the device type data to a
 * tab separated text file, sorted by object ID.
 */
public class DTDumpTypes
{
  /**
   * Standalone tool. It loads the .dt files through its own DTDeviceTypes instead of the component
   * factory, then writes a tab-separated dump.
   */
  private static Logger s_logger = Logger.getLogger (DTDumpTypes.class.getName ());

  public static void main (String[] argc)
    {

      String file;

      // Set up the default logging console
      //
      LoggingConfigurator.getInstance().initialiseLogging();

      // With no argument, the output goes to typeinfo.txt in the working directory.
      if (argc.length == 0)
	{
	  file = new String ("typeinfo.txt");
	}
      else
	{
	  file = argc[0];
	}

      new DTDumpTypes (file);

    }

  public DTDumpTypes (String fileName)
  {
    FileWriter dtFile = null;
    try 
    {


      // The file is created or truncated before anything is loaded, so an early return below
      // leaves it empty.
      dtFile = new  FileWriter(fileName);

      DTDeviceTypes dt = new DTDeviceTypes();
      int count = 0;

      Hashtable devTypes = dt.getAllIndexes();

      // Get an enumeration for every model in the bundle
      Enumeration enumeration = devTypes.keys();

      DRSortedList list = new DRSortedList();

      while (enumeration.hasMoreElements ())
      {
       String keyName = (String) enumeration.nextElement();;

       DTDeviceTypeInfo typeInfo = (DTDeviceTypeInfo) devTypes.get(keyName);

       // Wildcard keys do not parse as object IDs. "1.2.*" becomes "1.2.0" for parsing and sorting
       // only, and the original key is kept for the Hashkey column.
       String index = keyName;
       if (keyName.endsWith("*"))
        {
         String index1 = new String(keyName.substring(0,keyName.length()-1));
         index = index1 += "0";
        }
 
       NWObjectID oid = new NWObjectID();

       // stick the object ID in a sorted list then sort it
       if (oid.setValue(index) == true)
        {
         OIDtoTypeInfo ud = new OIDtoTypeInfo (oid, typeInfo, keyName);
             list.addElement (ud);
        }
     }

       // The dump is written only if every key parsed. Otherwise nothing is written.
       if (list.size() == devTypes.size())
        {
         // Example title: "Device Types (42 items)". All lines end in CRLF.
         String titleLine = new String("Device Types");
         titleLine +=  " (" + Integer.toString(list.size()) + " items)\r\n";
         dtFile.write(titleLine);

         // The header order must match the field order in the row loop below. Every header, the
         // last one included, is followed by a tab, and so is every row field.
         String columnHeader = new String("Hashkey");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("ObjectID");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("RegExp");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Description");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Family");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Icon Name");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Template Icon Name");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Icon Text");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Icon Text Position");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("SNMP Read");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("SNMP Write");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("SNMP Retries");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("SNMP Timeout");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("HTTP User");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("HTTP Password");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("HTTP Retries");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("HTTP Timeout");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Max PDU");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Max Port Speed");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Full Duplex Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Trunking Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Auto Negotiation Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Auto Sense Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
	 columnHeader = new String("Auto Link Aggregation Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("STP Suppport");
         columnHeader += "\t";
         dtFile.write(columnHeader);
		 columnHeader = new String("RSTP Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("AutoIPSupport");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Trap Destination Community");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("HTTP Port Number");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Check SNMP Write");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("L4 Redir Version");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Is Server");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Create Node Model");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Family OID");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Is 3Com Device");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Can Be Manually Added");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Allow Auto Registration");
         columnHeader += "\t";
         dtFile.write(columnHeader);
	 columnHeader = new String("Wireless Client Mib Support");
         columnHeader += "\t";
         dtFile.write(columnHeader);
	 columnHeader = new String("Stack Unit Type");
         columnHeader += "\t";
         dtFile.write(columnHeader);
	 columnHeader = new String("Device Admin Tool");
         columnHeader += "\t";
         dtFile.write(columnHeader);
	 columnHeader = new String("Min Agent For Disable STP Per Port");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("Is APR Proxy");
         columnHeader += "\t";
         dtFile.write(columnHeader);
         columnHeader = new String("\r\n");
         dtFile.write(columnHeader);


         for ( int j=0; j < list.size(); j++ )
         {
          String output;
          OIDtoTypeInfo ud = (OIDtoTypeInfo) list.elementAt(j);
          DTDeviceTypeInfo typeInfo = ud.getTypeInfo();

          output = new String(ud.getKeyName());
          output += "\t";
          output += typeInfo.getObjectID().toString();
          output += "\t";
          output += typeInfo.getRegExp();
          output += "\t";
          output += typeInfo.getDescription();
          output += "\t";
	      // Codes 1 to 13 print a name and any other value prints "Unknown". The number is always
	      // appended, for example "SWITCH(3)" or "Unknown(0)".
	      switch ( typeInfo.getFamily() )
	      {
	      	case DTDeviceTypeInfo.ROUTER:
	      	  output += "ROUTER";
	    	      break;
	      	case DTDeviceTypeInfo.L3_SWITCH:
	      	  output += "L3_SWITCH"; 
  	    	      break;
	      	case DTDeviceTypeInfo.SWITCH:
	          output += "SWITCH"; 
	    	      break;
	      	case DTDeviceTypeInfo.HUB:
	      	   output += "HUB"; 
		      break;
	      	case DTDeviceTypeInfo.END_STATION:
	      	   output += "END_STATION"; 
		      break;
	      	case DTDeviceTypeInfo.GENERIC:
	      	   output += "GENERIC"; 
		      break;
	      	case DTDeviceTypeInfo.GENERIC_IP:
	      	   output += "GENERIC_IP"; 
		      break;
	      	case DTDeviceTypeInfo.GENERIC_SNMP:
	      	   output += "GENERIC_SNMP"; 
		      break;
	      	case DTDeviceTypeInfo.RMON_PROBE:
	      	   output += "RMON_PROBE"; 
		      break;
	      	case DTDeviceTypeInfo.PHONE:
	      	   output += "PHONE"; 
		      break;
	      	case DTDeviceTypeInfo.WIRELESS:
	      	   output += "WIRELESS"; 
		      break;
	      	case DTDeviceTypeInfo.CALL_PROCESSOR:
	      	   output += "CALL_PROCESSOR"; 
		      break;
	      	case DTDeviceTypeInfo.XRN:
	      	   output += "XRN"; 
		      break;
	      	default:
	          output += "Unknown"; 
		      break;
	     }
         output += "(";
         output += Integer.toString(typeInfo.getFamily());
         output += ")";
         output += "\t";
		 output += typeInfo.getIconName();
         output += "\t";
         output += typeInfo.getTemplateIconName();
         output += "\t";

		 // Strip newlines out so each entry stays on a single line
		 String iconText = typeInfo.getIconText();
		 StringBuffer buffer = new  StringBuffer();
		 // Only "\n" is a delimiter. Each piece gets a trailing space, so "A\nB" becomes "A B "
		 // and blank lines collapse, while any "\r" stays in the text.
		 StringTokenizer stringTok = new StringTokenizer(iconText, "\n");
		 while(stringTok.hasMoreTokens()) {
		 	buffer.append(stringTok.nextToken() + " ");
	 	}
		 output += buffer.toString();
         output += "\t";

         output += typeInfo.getIconTextPosition();
         output += "\t";
         // These columns hold the community strings and HTTP credentials exactly as stored in the
         // device type entries.
         output += typeInfo.getSnmpReadCommunity();
         output += "\t";
         output += typeInfo.getSnmpWriteCommunity();
         output += "\t";
         output += typeInfo.getSnmpRetries();
         output += "\t";
         output += typeInfo.getSnmpTimeout();
         output += "\t";
         output += typeInfo.getHttpUsername();
         output += "\t";
         output += typeInfo.getHttpPassword();
         output += "\t";
         output += typeInfo.getHttpRetries();
         output += "\t";
         output += typeInfo.getHttpTimeout();
         output += "\t";
         output += typeInfo.getMaxPDUSize();
         output += "\t";
         output += typeInfo.getMaxPortSpeed();
         output += "\t";
         output += typeInfo.getFullDuplexSupport();
         output += "\t";
         output += typeInfo.getTrunkingSupport();
         output += "\t";
         output += typeInfo.getAutoNegSupport();
         output += "\t";
         output += typeInfo.getAutoSenseSupport();
         output += "\t";
	 output += typeInfo.getAutoLinkAggrSupport();
	 output += "\t";
         output += typeInfo.getSTPSupport();
         output += "\t";
		 output += typeInfo.getRSTPSupport(); 
         output += "\t";
         output += typeInfo.getAutoIPSupport();
         output += "\t";
         output += typeInfo.getTrapDestCommunity();
         output += "\t";
         output += typeInfo.getHttpPort();
         output += "\t";
         output += typeInfo.getCheckSnmpWrite();
         output += "\t";
         output += typeInfo.getL4RedirVersion();
         output += "\t";
         output += typeInfo.getIsServer();
         output += "\t";
         output += typeInfo.getCreateNodeModel();
         output += "\t";
         output += typeInfo.getFamilyOID();
         output += "\t";
          output += typeInfo.getIs3ComDevice();
         output += "\t";
         output += typeInfo.getCanBeManuallyAdded();
         output += "\t";
        output += typeInfo.getAllowAutoRegistration();
         output += "\t";
         output += typeInfo.getWirelessClientMibSupport();
         output += "\t";
        output += typeInfo.getStackUnitType();
         output += "\t";
	 output += typeInfo.getDeviceAdminTool();
         output += "\t";
	 output += typeInfo.getMinAgentForDisableSTPPerPort();
         output += "\t";
        output += typeInfo.isARPProxy();
         output += "\t";



          output += "\r\n";
          dtFile.write(output);
          // Flushing each row keeps the rows already written if a later row throws.
          dtFile.flush();

          count++;

        }
        dtFile.close();
        }
        else
        {
          // some keys could not be parsed as object IDs
         return;
        }
      }
     catch (IOException ioe)
       {
        // This also catches write and close failures, not only opening. It logs at ERROR.
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Failed to write file: " + fileName, ioe);
       }
     finally
       {
        if (dtFile != null)
         {
          try { dtFile.close(); } catch (IOException e) { }
         }
       }
      }

  /**
   * Pairs the parsed OID with its entry and original key. Ordering in the sorted list uses the OID
   * alone.
   */
  class OIDtoTypeInfo implements DRComparable
  {
      NWObjectID  m_oid;
      DTDeviceTypeInfo     m_typeInfo;
      String      m_keyName;

      public OIDtoTypeInfo (NWObjectID oid, DTDeviceTypeInfo typeInfo, String keyName)
      {
      
         m_oid = oid;
         m_typeInfo = typeInfo;
         m_keyName = keyName;
      } 

      DTDeviceTypeInfo getTypeInfo()
      {
        return m_typeInfo;
      }

      String getKeyName()
      {
        return m_keyName;
      }


      public int compareTo (Object obj)
      {
         // The list holds only OIDtoTypeInfo objects, so the cast holds for every comparison made
         // here.
         OIDtoTypeInfo typeInfo2 = (OIDtoTypeInfo) obj;

         return  (m_oid.compareTo(typeInfo2.m_oid));
      }
   }

}
