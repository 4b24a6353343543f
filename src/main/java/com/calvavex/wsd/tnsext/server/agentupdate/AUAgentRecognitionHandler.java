/*
 * Decides what to do with a candidate agent update file and reports the outcome as an integer
 * status. computeFileQualification first checks that the file exists and is not already installed,
 * then runs AURecognitionDriver on it. If the file is recognised, the method checksums it, matches
 * its part numbers against the device's list, copies it into the TFTP bin directory and registers
 * it in AUVersionLookup. When the driver does not recognise the file, checkForXML looks for a
 * rules XML file beside it and loads that into the database. The passed AUAgentData is filled in
 * on the paths that accept or partly accept the file.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentListIOFactory;
import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_AgentRecordFactory;
import com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition.AURecognitionDriver;
import com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition.AURecognitionEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUPluginLoader;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.PopulateDB;
import com.calvavex.wsd.tnsext.shelf.md5.util.MD5Checksum;
import com.calvavex.wsd.tnsext.shelf.util.FileHelper;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

 public class AUAgentRecognitionHandler
{
  private static Logger s_logger = 
    Logger.getLogger(AUAgentRecognitionHandler.class.getName());

  private final boolean DEBUG = true;

  private AUSupervisor m_supervisor = null;

  public AUAgentRecognitionHandler(AUSupervisor supervisor)
  {
    m_supervisor = supervisor;
  }

 /**
   * This algo populates database using the given filename. and return it's status code
   * which informs to user.
   *
   * @param fileName        - name of the file
   * @param dir             - the directory path
   * @param devPartNums     - partNumbers in a list
   * @param agent           - AUAgentData object that should be populated
   * @exception             - Custom DBException is thrown by the database
   * @return                - returns the status code for recognition
   */
  public int computeFileQualification(String fileName, String dir, 
    List devPartNums, AUPluginLoader pluginLoader, AUAgentData agent) 
    throws DBException
  {
    File file = new File(dir, fileName);
    // Status values: 0 added, 1 file missing, 2 no companion XML, 3 no checksum, 4 part numbers
    // unsupported, 5 supported by the lookup but not in the device list, 6 registration or XML
    // failure, 7 already present.
    int ret;
    if (!file.exists()){
      ret = 1;
    }
    else if ( new File(Pathnames.getTFTPBinPath(), fileName).exists() &&
        AUVersionLookup.getInstance().doesAgentExist(fileName) ){
      // A file of the same name is already in TFTP bin and known to the lookup, so nothing is
      // recognised or copied.
      ret = 7;
    } else
    {
      AURecognitionDriver driver =
        new AURecognitionDriver(file.getAbsolutePath(), pluginLoader);
      driver.start(); /* Recognition Driver starts executing */

      // Only a success event that also carries a version counts as recognised; any other outcome
      // is retried as a rules XML file.
      if( driver.getStatusCode() == AURecognitionEvent.AU_R_SUCCESS_EVENT 
        && driver.getSwVersion() != null)
      {
        MD5Checksum checksumContext = new MD5Checksum(file.getAbsolutePath());
        String checksum = checksumContext.compute();
        if(checksum != null){
          List partNums = driver.get3cPartNumber();

          // find first partNumber that is in this agent
          boolean supported = false;
          // The file is accepted when any of its part numbers appears in the device's list; for
          // example, file [A,B] against device [B] matches on B.
          for (int i = 0; i < partNums.size(); ++i)
          {
            if (devPartNums.contains((String)partNums.get(i)))
            {
              supported = true;
              break;
            }
          }

          if (supported) {
            String tftpBinDir = Pathnames.getTFTPBinPath();
            String existingFilename = 
              AUVersionLookup.getInstance().getAgentFilenameFromChecksum(checksum);

            // A lookup entry with the same checksum means identical content is already registered.
            // If that entry's file is still in TFTP bin, the method returns 7 at once without
            // filling agent; otherwise the stale entry is removed so the new one can be added.
            if(existingFilename != null){
              File f = new File(tftpBinDir, existingFilename);
              if(f.exists()){
                return 7;
              } else {  /* Duplicate checksum entry. Update the table */
                AUVersionLookup.getInstance().removeAgent(existingFilename);
              }
            }
            /* Copy File to TFTP bin directory */
            boolean copied = 
              FileHelper.copyFile(file, new File(tftpBinDir, file.getName()));
            // A failed copy is only logged; the agent is still registered and can still end with
            // status 0.
            if(!copied){
              if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "AUAgentRH: Error copying file: " 
                  + file.getName() + " to " + tftpBinDir);
            }
            setAgent(agent, file, driver.getSwVersion(), partNums, checksum);
            ret = 0;
            if(!AUVersionLookup.getInstance().addAgent(agent, partNums)){
              if(s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, 
                  "AUAgentRH: Error adding agent to version lookup " + partNums );
              ret = 6;
            }
          }else{
            // Outside the device's list, the result is 5 with agent filled when the lookup
            // supports one of the part numbers, and 4 otherwise.
            if(isSupported(partNums)){
              ret = 5;
              setAgent(agent, file, driver.getSwVersion(), partNums, checksum);
            }else{
              ret = 4;
            }
          }
        }else ret = 3;
      }else{
        ret = checkForXML(file, agent);
      }
    }
    return ret;
  }

  /**
   * This algo checks whether given file is a rules xml file. If yes, then it will
   * populate the database and return the status from the database. 
   *
   * @param file            - the agent file
   * @param agent           - AUAgentData object that should be populated
   * @return                - returns the status code for recognition
   */
  private int checkForXML(File file, AUAgentData agent)
  {
    int ret;
    File xmlFile;
    // Replaces the last extension with .xml or appends .xml: "agent.bin" gives "agent.xml",
    // "a.b.c" gives "a.b.xml" and "agent" gives "agent.xml".
    int ind = file.getName().lastIndexOf('.');
    if (ind == -1)
      xmlFile = new File(file.getParent(), file.getName() + ".xml");
    else
      xmlFile = new File(file.getParent(), file.getName().substring(0, ind) + ".xml");

    if( xmlFile.exists() )
    {
      PopulateDB db = new PopulateDB();
      try {

        String rulesFile = "file://" + xmlFile.getAbsolutePath();
        ret = 0;

        BaseApi_AgentListFactory agentList = BaseApi_AgentListIOFactory.getAgentList(
          rulesFile );
        List partNumberList;
        BaseApi_AgentRecordFactory record;

        // Each supported record overwrites agent, so agent ends up describing the last such
        // record, and each one reloads the whole rules file into the database. A single
        // unsupported record leaves the result at 4 even when later records are supported.
        int rowCount = agentList.size();
        for ( int r =0 ; r <rowCount; r++ )
        {
          record = agentList.get(r);
          partNumberList = record.getPartNumberList() ;

          String checkSum = null;

          if(isSupported(partNumberList))
          {
            setAgent(agent, file, record.getVersion(), partNumberList, checkSum);
            db.populateAgentData(rulesFile);
          }
          else
          {
            ret = 4;
          }
        }

      } catch(Exception ex) {
      if(s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "AURecognitionHandler.checkForXML "
          + ex.getMessage(), ex);
        // Any failure while reading or loading the rules file gives 6, including a lookup error
        // thrown by isSupported.
        ret = 6;
      }
    }else
      ret = 2;
    return ret;
  }

  private boolean isSupported(List partNums) throws DBException
  {
    // Returns true at the first part number that the version lookup supports; an empty list gives
    // false.
    boolean ret = false;

    for (int i = 0; i < partNums.size(); ++i)
    {
      if (AUVersionLookup.getInstance().isDeviceSupported(
        (String)partNums.get(i)))
      {
        ret = true;
        break;
      }
    }

    return ret;
  }

  private void setAgent(AUAgentData agent, File file, String version, 
      List partNumbers, String checksum) 
  {
    // Sets only these five fields and leaves the rest of agent as it was; the time estimate is
    // always 157.
    agent.setFileName(file.getName());
    agent.setChecksum(checksum);
    agent.setVersion(version);
    agent.set3CPartNumbers(partNumbers);
    agent.setUpdateTimeEstimate("157");
  }

}
