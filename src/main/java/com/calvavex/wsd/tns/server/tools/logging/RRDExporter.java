package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Exports by having the harness write XML to temporary files, then transforming the intermediate
 * file into the CSV with a classpath XSL stylesheet.
 */
public class RRDExporter implements RRDExporterIfc {
  RRDHarness m_rrdHarness = RRDHarness.getInstance();
  private static Logger s_logger = Logger.getLogger(RRDExporter.class);
  /**
   * Read once, when the class loads.
   */
  private static final String TEMP_FILES_LOCATION = SIAppInfo.getAppInfo("bt").
          getProperty("Environment", "TempDir");


  /**
   * @see RRDExporterIfc#exportToCSV
   */
  public int exportToCSV(File exportFile, MonitorIfc monitor, DRItemID monitoredObjectId, MonitorDataInfo[] oids,
                         String propertyName, Resolution res, long start, long end) {

    // This starting value is what gets returned if export throws an unchecked exception.
    int status = RRDExporterIfc.UNKNOWN_ERROR;

    //
    //  Set names of temporary files
    //
    String outputFile = FileUtils.findNextAvailableFile(TEMP_FILES_LOCATION, "output", ".xml", 1);
    // Two separate temporary names are used. Both are deleted in finally whatever the outcome.
    String intermediateFile = FileUtils.findNextAvailableFile(
            TEMP_FILES_LOCATION, "output", ".xml", 2);

    //
    //  attempt to build output file(s)
    //
    try {
      //
      //  Generate XML and process into .csv file
      //
      status = m_rrdHarness.export(monitor, monitoredObjectId, exportFile, oids,
              res, propertyName, start, end, outputFile, intermediateFile);
      // The CSV is written here only after an OK status. Any other harness status is returned
      // unchanged.
      if (status == RRDExporterIfc.OK) {
        transformToCSV(intermediateFile, exportFile);
      }
    }
    catch (TransformerFactoryConfigurationError e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Error with transformer factory", e);
      }
      status = UNKNOWN_ERROR;
    }
    catch (TransformerException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Unknown error when transforming xml", e);
      }
      status = UNKNOWN_ERROR;
    }
    catch (FileNotFoundException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "File not found error", e);
      }
      status = FILE_ERROR;
    }
    //
    //  Clean up any files we can; any other failure still returns the current status
    //
    finally {
      File toDelete = new File(outputFile);
      File inToDelete = new File(intermediateFile);
      toDelete.delete();
      inToDelete.delete();
      // Returning from finally discards any exception still in flight, so callers always get a
      // status code and never an exception. The delete results are ignored because either file may
      // not exist.
      return status;
    }
  }//end method exportToCSV


  /**
   * Builds a .csv file from the xml passed
   */
  private void transformToCSV(String intermediateFile, File exportFile)
          throws TransformerFactoryConfigurationError, TransformerException, FileNotFoundException {

    InputStream xsl = FileFind.findInputStream(
            "/com/calvavex/wsd/tns/server/tools/logging/transformToCSV.xsl");

    Transformer transformer;
    try {
      // 1. Instantiate a TransformerFactory.
      TransformerFactory tFactory = TransformerFactory.newInstance();

      // 2. Use the TransformerFactory to process the xsl Source and
      //    generate a Transformer.
      transformer = tFactory.newTransformer(new StreamSource(xsl));
    }
    finally {
      if (xsl != null) {
        try {
          xsl.close();
        }
        catch (IOException e) {
          // ignored
        }
      }
    }

    // 3. Use the Transformer to transform an XML Source and send the
    //    output to a Result object.
    FileOutputStream fo = new FileOutputStream(exportFile);
    try {
      transformer.transform(new StreamSource(intermediateFile), new StreamResult(fo));
    }
    finally {
      //
      //  close file
      //
      try {
        // A close failure is not reported, so the status stays OK.
        fo.close();
      }
      catch (IOException e) {
        // ignored
      }
    }

  }//end method transformToCSV

}//end class RRDExporter
