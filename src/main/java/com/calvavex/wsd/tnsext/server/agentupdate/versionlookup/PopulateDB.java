package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentRecordFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ServerFileDetails;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;
import com.calvavex.wsd.tnsext.shelf.md5.util.MD5Checksum;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class can be used for inserting / updating the agent data and device data into the DB.
 */
public class PopulateDB {
	
	private static Logger s_logger = Logger.getLogger( PopulateDB.class.getName() );
	/**
	 * Shared by all callers; it is set by setSqlLog.
	 */
	static PrintWriter pw;
	private final static String DL_DTD = "com/calvavex/wsd/tnsext/server/agentupdate/DeviceList.dtd";

	/**
   * Syncronizes the database with the supplied device file.
   * Every PartRecord in the device file is added to the database, updating
   * any existing entry with the same part number.
   * 
   * @param newDeviceFile Must not be null.
   */
  public static void syncDBWithDeviceFile( File newDeviceFile) {
    try {
       if (newDeviceFile.exists()) {
					DOMParser dp = new DOMParser();
					// Any referenced entity is resolved to the bundled DeviceList DTD
					dp.setEntityResolver(new EntityResolver() {
                    // Both publicId and systemId are ignored, so every entity resolves to the
                    // bundled DTD, whatever DTD path the device file names.
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(FileFind.findInputStream(DL_DTD));
                    }
                });
            
         	InputSource isrc = new InputSource(new FileReader(newDeviceFile));
					dp.parse(isrc);
					Document doc = dp.getDocument();
					NodeList devs = doc.getDocumentElement().getElementsByTagName("PartRecord");
					if (devs!=null) {
						for (int i=0; i<devs.getLength(); i++) {
							if (devs.item(i) instanceof Element) {
								AUDeviceTypeData device = getDeviceData((Element)devs.item(i));
								addDevice(device);
							}
						}
					}
       }
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "PopulateDB.syncWithDeviceFile: Exception ", e);
      }
    }
  }
  
/**
 * Parses DOM Element and fill the Device DTO object.
 * 
 * @param record DOM Element for the PartRecord in the DeviceFile
 * 
 * @return DeviceData for the given PartRecord
 */
	private static AUDeviceTypeData getDeviceData(Element record) {
		AUDeviceTypeData dev = new AUDeviceTypeData();
		// Missing tags come back as "", which addDevice treats as absent.
		dev.set3CPartNumber(getElementText(record, "PartNo"));
		dev.setDevicePluginName(getElementText(record, "DevicePluginName"));
		dev.setSysOID(getElementText(record, "SysOID"));
		dev.setAgentPluginName(getElementText(record, "AgentPluginName"));
		dev.setRuleValidationPlugin(getElementText(record, "RuleValidationPluginName"));
		// A missing or empty NeedBackup reads as false; only "true", in any case, sets it.
		dev.setNeedBackup(getElementText(record, "NeedBackup").equalsIgnoreCase("true"));
		dev.setDescription(getElementText(record, "Description"));

		return dev;
	}

   /**
   * Adds the device to the DB, replacing any entry with the same name.
   * @throws DBException 
   *
   */
 public static boolean addDevice(AUDeviceTypeData device) throws DBException {
		boolean status = false;
		Connection conn = DBUtility.getInstance().getConnection();
		Statement stmt = null;
		boolean committed = false;
		try {
			stmt = conn.createStatement();
			conn.setAutoCommit(false);

			String partNum = device.get3CPartNumber();
			// A null or empty part number runs no statement; the method still commits and returns
			// false.
			if (partNum!=null && partNum.length() > 0) {
				// An existing row with this part number decides between UPDATE and INSERT. The
				// value is passed through sqlQuote, so a'b is sent as 'a''b'.
				ResultSet rs = stmt.executeQuery("SELECT * FROM DeviceData WHERE [_3CPartNumber] = '"+sqlQuote(partNum)+"'");
				boolean doUpdate = rs.next();
				rs.close();
				int updateCount;
				if (doUpdate) {
					StringBuffer sets = new StringBuffer();
					// NeedBackup always comes first, without a comma, so each optional field below
					// can start with ", ". A null or empty field is left out, so its stored value
					// stays as it was.
					sets.append("NeedBackup = "+device.getNeedBackup());
					addUpdateValue(", SysOID", device.getSysOID(), sets);
					addUpdateValue(", DevicePluginName", device.getDevicePluginName(), sets);
					addUpdateValue(", AgentPluginName", device.getAgentPluginName(), sets);
					addUpdateValue(", RuleValidationPluginName", device.getRuleValidationPlugin(), sets);
					addUpdateValue(", Description", device.getDescription(), sets);
					String upd = "UPDATE DeviceData SET "+sets.toString()+" WHERE [_3CPartNumber] = '"+sqlQuote(partNum)+"'";
					updateCount = stmt.executeUpdate(upd);
				} else {
					// The column list and the value list grow in step, because addInsertValue
					// appends to both or to neither. With only SysOID set, the statement has the
					// columns (_3CPartNumber, NeedBackup, SysOID) and three matching values.
					StringBuffer fh = new StringBuffer("INSERT INTO DeviceData (_3CPartNumber, NeedBackup");
					StringBuffer sh = new StringBuffer(") VALUES ('"+sqlQuote(device.get3CPartNumber())+"', "+device.getNeedBackup());
					addInsertValue(", SysOID", device.getSysOID(), fh, sh);
					addInsertValue(", DevicePluginName", device.getDevicePluginName(), fh, sh);
					addInsertValue(", AgentPluginName", device.getAgentPluginName(), fh, sh);
					addInsertValue(", RuleValidationPluginName", device.getRuleValidationPlugin(), fh, sh);
					addInsertValue(", Description", device.getDescription(), fh, sh); 

					String upd = fh.toString()+sh.toString()+")";
					updateCount = stmt.executeUpdate(upd);
				}
				// True only when the statement changed at least one row.
				status = (updateCount > 0);
			}
			conn.commit();
			committed = true;
		} catch (Exception e) {
      // Errors reach the caller only as a false return, and are logged only at DEBUG.
      if (s_logger.isEnabledFor(Level.DEBUG)) {
			  s_logger.log(Level.DEBUG, "PopulateDB.addDevice err " + e.getMessage(), e  );
      }
		} finally {
			if (!committed) {
				try {
					conn.rollback();
				} catch (Exception ex) {
					// nothing more can be done here
				}
			}
			try {
				conn.setAutoCommit(true);
			} catch (Exception ex) {
				// nothing more can be done here
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
					// nothing more can be done here
				}
			}
		}

		return status;
	}
  
  public static void setSqlLog(String filename) {
    try {
      // Opens in append mode with autoflush. DriverManager then writes its JDBC trace here. pw
      // keeps its previous value if the file cannot be opened.
      pw = new PrintWriter(new FileWriter(filename, true), true);
      DriverManager.setLogWriter(pw);
    } catch (IOException ioe) {
      if(s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG,ioe.getMessage(),ioe);
      }
    }
  }
  
  /** Add the agent record in the database */
  public void populateAgentData(BaseApi_AgentRecordFactory record) throws DBException {
    
    BaseApi_ServerFileDetails fileDetails = record.getFileDetails();
    
    String fileName = fileDetails.getFileName();
    String fullPath = Pathnames.getTFTPBinPath() + File.separator + fileName;
    
    MD5Checksum checksumContext = new MD5Checksum(fullPath);
    String newChecksum = checksumContext.compute();
    // Without a checksum the record is skipped, and this is logged only at DEBUG.
    if (!StringHelper.hasValue(newChecksum)) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "AUFileSelector file Download Finished: error, unable to obtain checksum for file: "+fileName);
        s_logger.log(Level.DEBUG, "Adding agent record unsuccessful - not able to obtain checksum for file.");
      }
    } else {
      AUVersionLookup lookup = AUVersionLookup.getInstance();
    
      AUAgentData agentData = new AUAgentData();
      
      agentData.setFileName(fileName);
      agentData.setVersion(record.getVersion());
      agentData.setChecksum(newChecksum);
      // A non-numeric time estimate throws NumberFormatException, which ends this method and the
      // loop in populateAgentData(String).
      agentData.setUpdateTimeEstimate(Integer.parseInt(record.getTimeEst()));
      agentData.setFeatureDescr(record.getFeatures());
      agentData.setMinFlashMem(record.getMemMin());
      
      List partNumberList = record.getPartNumberList();
      
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "Adding an agent record to the database.");
      }
      boolean addStatus = lookup.addAgent(agentData, partNumberList);

      if (s_logger.isEnabledFor(Level.DEBUG)) {
        if(addStatus) {
          s_logger.log(Level.DEBUG, "Adding agent record successful");
        } else {
          s_logger.log(Level.DEBUG, "Adding agent record unsuccessful");
        }
      }
      if (s_logger.isEnabledFor( Level.INFO ) ) {
        s_logger.log(Level.INFO, "-- Record  --");
        s_logger.log(Level.INFO, "FileName: "+fileName);
        s_logger.log(Level.INFO, "Update Version: "+record.getVersion());
        s_logger.log(Level.INFO, "Upgrade Time Estimate: "+record.getTimeEst());
        s_logger.log(Level.INFO, "FileChecksum: "+newChecksum);
        s_logger.log(Level.INFO, "Feature Description: "+record.getDescription());
        s_logger.log(Level.INFO, "FileSize: "+fileDetails.getFileSize());
        Iterator iter = partNumberList.iterator();
        while(iter.hasNext()) {
          String partNumber = (String) iter.next();
          s_logger.log(Level.INFO, "Runs On: "+partNumber);
        }

        s_logger.log(Level.INFO, "-- End Record -- ");
      }
    }
  }
  
  /** Inserts agent details from the Rules File into the database.
    * The Rules File is parsed using the BaseApi_AgentList Class.
    * The agents are inserted into the DB using the populateAgentData(BaseApi_AgentRecordFactory) function.
    *
    * @param rulesFile Location of the Rules File
    */
  public void populateAgentData(String rulesFile) throws DBException {
    // Called only for its side effect; the returned instance is not kept.
    AUVersionLookup.getInstance();
    //Create a List for storing parsed records.
    BaseApi_AgentListFactory agentList = BaseApi_AgentListIOFactory.getAgentList( rulesFile );
		int rowCount = agentList.size();
    if (s_logger.isEnabledFor(Level.DEBUG)) {
      s_logger.log(Level.DEBUG, "The xml file being parsed is "+rulesFile);
      s_logger.log(Level.DEBUG, "Number of Records: "+rowCount);
    }
		// Records are added one at a time. A record whose checksum fails is skipped without
		// stopping the rest.
		for (int r=0; r<rowCount; r++) {
			BaseApi_AgentRecordFactory record = agentList.get(r);
			new AUAgentData();
      populateAgentData(record);
    }
  }

	/**
	 * Returns the string value of the specified Element.
	 * 
	 * @param e the DOM Element containing the tag name
	 * @param name the required tag name we want the value of
	 */
	private static String getElementText(Element e, String name) {
		String ret;
		try {
			// A missing tag or an empty element throws inside this chain and yields "". Only the
			// first matching descendant counts, and its text is trimmed.
			ret = e.getElementsByTagName(name).item(0).getFirstChild().getNodeValue().trim();
		} catch (Exception ex) {
			ret = "";
		}

		return ret;
	}
	/**
	 * field carries its own leading ", ". Null or empty values add nothing to either buffer.
	 */
	private static void addInsertValue(String field, String value, StringBuffer fields, StringBuffer values) {
		if (value!=null && value.length() > 0) {
			fields.append(field);
			values.append(", '"+sqlQuote(value)+"'");
		}
	}
	
	private static void addUpdateValue(String field, String value, StringBuffer sb) {
		if (value!=null && value.length() > 0) {
			sb.append(field+" = '"+sqlQuote(value)+"'");
		}
	}

	/** Doubles single quotes so the value can be placed inside an SQL string literal. */
	private static String sqlQuote(String value) {
		return value.replace("'", "''");
	}
  
  public static void main( String[] args ) {
    
    LoggingConfigurator logConfig = LoggingConfigurator.getInstance();
    logConfig.initialiseLogging();

    PopulateDB pop = new PopulateDB();
    // The SQL trace is appended to sql.trace in the working directory.
    setSqlLog("sql.trace");
    // A 'sync' argument followed by a device file syncs the device list
    if ((args.length == 2) && (args[0].equals("sync"))){
      File f = new File(args[1]);
      if (f.exists()){
        syncDBWithDeviceFile(f);
      } else {
        s_logger.log(Level.DEBUG,"File "+f+" does not exist");
      }
    } else {
      try {
        pop.populateAgentData("AgentList.xml");
      } catch (DBException e) {
        s_logger.log(Level.DEBUG, "DB error occurred " + e.getMessage(), e);
      }
      pw.close();
    } 
  } 
}
