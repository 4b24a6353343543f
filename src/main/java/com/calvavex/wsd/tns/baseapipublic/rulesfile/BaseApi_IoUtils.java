/*
 * Loads agent part records and base update records from validated XML into AgentList and
 * BaseUpdateList objects, and writes such lists back out as XML. The download methods fetch a name
 * plus ".xml" and ".dtd" through OsHTTPConnection, store both byte arrays as local files under
 * those same names, and then parse the local XML; the file methods parse a given path directly.
 * Every loader runs the same chain: a validating DOMParser, BaseApi_XmlUtils.getSize to count
 * record elements, getElement for each index, and getValue per child tag into one record's
 * setters. The static fileLocation is shared state: the file loaders set it and both save methods
 * write to it, so a save must follow a file load.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class is used to import and save AgentList and BaseUpdateList sets from and to formatted XML files.
* @see AgentList
* @see PartRecord
*/
public class BaseApi_IoUtils {
    
    /** Logger instance */
    private static Logger s_logger = Logger.getLogger(BaseApi_IoUtils.class.getName());
    
    /** The location of the file that was last loaded; the save methods write to it */
    public static String fileLocation;
    
    /** Tag name of an agent record in the XML file */
    public static final String ROOT_ELEMENT_TAG = "PartRecord";
    /** Tag name of a base update record in the XML file */
    public static final String ROOT_ELEMENT_TAG_BASE_RECORD = "BaseUpdateRecord";
    
    /**
    * 
    * Imports <code>AgentList</code> from <code>uri</code> and returns an <code>AgentList</code> set.
    * @param uri link containing the file path of the URL that stores the XML file
    * @return AgentList - an <code>AgentList</code> returned from the URL
    * @throws AgentListException
    * @see AgentList
    * @see getOsAgentList
    * @see getURLAgentList
    * @see getAgentList
    */
    public static AgentList getAgents(String uri) throws AgentListException {
        
        // Any AgentListException from the download reaches the caller unchanged; getOsAgentList
        // declares no other checked exception.
        try {
            return getOsAgentList(uri);
        }
        catch (AgentListException ale) {
            throw ale;
        }
    }
    
    /**
    * 
    * Imports <code>AgentList</code> from <code>uri</code> and returns an <code>AgentList</code> set.
    * @param uri link containing the file path of the URL that stores the XML file
    * @return AgentList - an <code>AgentList</code> returned from the URL
    * @throws AgentListException
    * @see AgentList
    * @see getURLAgentList
    * @see getAgents
    * @see getAgentList
    */
    public static AgentList getOsAgentList(String uri)
    throws AgentListException {
        
        // Filled only by the loop below; on any failure an exception is thrown instead, so this
        // method never hands back a partial list.
        AgentList agentList = new AgentList();
        
        // The same uri serves as both the remote name and the local file path: for uri
        // "lists/agents" the string "lists/agents.xml" is given to OsHTTPConnection and is also
        // where the bytes are saved, and likewise "lists/agents.dtd" for the DTD.
        String xml_uri = "";
        xml_uri = xml_uri.concat(uri);
        xml_uri = xml_uri.concat(".xml");
        
        String dtd_uri = "";
        dtd_uri = dtd_uri.concat(uri);
        dtd_uri = dtd_uri.concat(".dtd");
        
        // All downloads and writes share one try, so the first IOException skips every remaining
        // download and write.
        try {
            
            //
            // Get the XML Data
            //
            
            OsHTTPConnection xmlFileConnection = new OsHTTPConnection(xml_uri);
            // Declared outside the try so the bytes are still in scope after the finally has
            // closed the connection.
            byte[] xmlData;
            try {
                xmlFileConnection.openConnection();
                xmlData = xmlFileConnection.getContents();
            }
            finally {
                // Runs even when openConnection or getContents throws, so the connection is closed
                // before the failure leaves this block.
                xmlFileConnection.closeConnection();
            }
            
            //
            // Write it to File
            // 
            
            FileOutputStream xmlFile = new FileOutputStream(xml_uri);
            // Opening the stream empties any existing local copy at xml_uri; the finally closes it
            // even if the write fails.
            try {
                xmlFile.write(xmlData);
            }
            finally {
                xmlFile.close();
            }
            
            //
            // Get the DTD Data
            //
            
            OsHTTPConnection dtdFileConnection = new OsHTTPConnection(dtd_uri);
            // The DTD is fetched and stored before parsing starts, so it is already on disk when
            // the validating parse below runs.
            dtdFileConnection.openConnection();
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
            
            //		
            // Write it to File
            //
            
            FileOutputStream dtdFile = new FileOutputStream(dtd_uri);
            dtdFile.write(dtdData);
            dtdFile.close();
        }
        catch (IOException ioe) {
            // An IOException from either download or either write stops the method here, before
            // any parsing; toString keeps the exception class name in the message.
            throw new AgentListException(ioe.toString());
        }
        
        // A new parser is built on each call; no parser is shared between the loaders.
        DOMParser parser = new DOMParser();
        
        try {
            // Turns on DTD validation, keeps external general and parameter entities from being
            // included, and leaves namespace processing off so element names are taken literally,
            // prefix included.
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Parses the local copy just written, not the remote resource; a parse failure falls
            // to the catch below.
            parser.parse(xml_uri);
            
            Document doc = parser.getDocument();
            
            //
            //  Get the number of Agents in the document
            //
            
            int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG);
            
            //
            // Now get each of the Agents
            //
            
            for ( int i = 0; i < size; ++i) {
                
                // A fresh PartRecord per element, so no field value carries over from the previous
                // row.
                PartRecord part = new PartRecord();
                
                // Fetches the i-th PartRecord element counted by getSize, so i runs from 0 to size
                // - 1; with no PartRecord elements size is 0, the loop body never runs and an
                // empty list is returned.
                Element row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG, i);
                
                // These 21 child tag names are the ones saveAgentList writes, so a saved list
                // reads back field for field; a change to the tag list must be made in all three
                // agent loaders and in saveAgentList.
                part.setPartNo(BaseApi_XmlUtils.getValue(row, "PartNo"));
                part.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
                part.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
                part.setDescription(BaseApi_XmlUtils.getValue(row, "Description"));
                part.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                part.setFileName(BaseApi_XmlUtils.getValue(row, "FileName"));
                part.setFileSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
                part.setFileChksum(BaseApi_XmlUtils.getValue(row, "FileChksum"));
                part.setCompVer(BaseApi_XmlUtils.getValue(row, "CompVer"));
                part.setPreVer(BaseApi_XmlUtils.getValue(row, "PreVer"));
                part.setFeatures(BaseApi_XmlUtils.getValue(row, "Features"));
                part.setFeaturesURL(BaseApi_XmlUtils.getValue(row, "FeaturesURL"));
                part.setRelNoteURL(BaseApi_XmlUtils.getValue(row, "RelNoteURL"));
                part.setBugFixURL(BaseApi_XmlUtils.getValue(row, "BugFixURL"));
                part.setTimeEst(BaseApi_XmlUtils.getValue(row, "TimeEst"));
                part.setBackUp(BaseApi_XmlUtils.getValue(row, "BackUp"));
                part.setMemMin(BaseApi_XmlUtils.getValue(row, "MemMin"));
                part.setConstraintPlugIn(BaseApi_XmlUtils.getValue(row, "ConstraintPlugIn"));
                part.setDevicePlugIn(BaseApi_XmlUtils.getValue(row, "DevicePlugIn"));
                part.setCTempName(BaseApi_XmlUtils.getValue(row, "CTempName"));
                part.setCTempDescr(BaseApi_XmlUtils.getValue(row, "CTempDescr"));
                
                // Appended with add_m in document order, so list position i matches the i-th
                // PartRecord element.
                agentList.add_m(part);
            }
            
            //
            // return AgentList
            //
            
            return agentList;
        }
        catch (Exception e) {
            // Any parse or extraction error becomes an AgentListException carrying only
            // getMessage, which can be null; the original exception type and stack trace are not
            // passed on.
            throw new AgentListException(e.getMessage());
        }
    }
    
    /**
    * 
    * Imports <code>AgentList</code> from the specified URL and the uri
    * @param uri link containing the file path of the URL that stores the XML file
    * @param url link containing the URL address
    * @throws AgentListException
    * @return AgentList
    * @see AgentList
    * @see getOsAgentList
    * @see getAgents
    * @see getAgentList
    */
    public static AgentList getURLAgentList(String uri, String url)
    throws AgentListException {
        
        // Same steps as getOsAgentList, except that each OsHTTPConnection also receives url; uri
        // alone still names the local files that are written and parsed.
        AgentList agentList = new AgentList();
        
        String xml_uri = "";
        xml_uri = xml_uri.concat(uri);
        xml_uri = xml_uri.concat(".xml");
        
        String dtd_uri = "";
        dtd_uri = dtd_uri.concat(uri);
        dtd_uri = dtd_uri.concat(".dtd");
        
        try {
            
            //
            // Get the XML Data
            //
            
            OsHTTPConnection xmlFileConnection = new OsHTTPConnection(url, xml_uri);
            // url is passed alongside the file name to the connection, while the local save below
            // uses only xml_uri.
            xmlFileConnection.openConnection();
            byte[] xmlData = xmlFileConnection.getContents();
            xmlFileConnection.closeConnection();
            
            //
            // Write it to File
            // 
            
            FileOutputStream xmlFile = new FileOutputStream(xml_uri);
            // Stored at xml_uri so that the parse below reads this downloaded copy.
            xmlFile.write(xmlData);
            xmlFile.close();
            
            //
            // Get the DTD Data
            //
            
            OsHTTPConnection dtdFileConnection = new OsHTTPConnection(url, dtd_uri);
            // The DTD is downloaded and written like the XML, under dtd_uri, before parsing
            // starts.
            dtdFileConnection.openConnection();
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
            
            //
            // Write it to File
            //  
            
            FileOutputStream dtdFile = new FileOutputStream(dtd_uri);
            dtdFile.write(dtdData);
            dtdFile.close();
        }
        catch (IOException ioe) {
            // Download or write failures end the method before any parsing, with the IOException's
            // toString as the message.
            throw new AgentListException(ioe.toString());
        }
        
        DOMParser parser = new DOMParser();
        
        try {
            
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Reads the local file written above, with the same validation, entity and namespace
            // settings as the other loaders.
            parser.parse(xml_uri);
            
            Document doc = parser.getDocument();
            
            //
            //  Get the number of Agents in the document
            // 
            
            int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG);
            
            //
            // Now get each of the Agents
            //
            
            for ( int i = 0; i < size; ++i) {
                
                // Field mapping is identical to getOsAgentList, one PartRecord per element.
                PartRecord part = new PartRecord();
                
                Element row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG, i);
                
                part.setPartNo(BaseApi_XmlUtils.getValue(row, "PartNo"));
                part.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
                part.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
                part.setDescription(BaseApi_XmlUtils.getValue(row, "Description"));
                part.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                part.setFileName(BaseApi_XmlUtils.getValue(row, "FileName"));
                part.setFileSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
                part.setFileChksum(BaseApi_XmlUtils.getValue(row, "FileChksum"));
                part.setCompVer(BaseApi_XmlUtils.getValue(row, "CompVer"));
                part.setPreVer(BaseApi_XmlUtils.getValue(row, "PreVer"));
                part.setFeatures(BaseApi_XmlUtils.getValue(row, "Features"));
                part.setFeaturesURL(BaseApi_XmlUtils.getValue(row, "FeaturesURL"));
                part.setRelNoteURL(BaseApi_XmlUtils.getValue(row, "RelNoteURL"));
                part.setBugFixURL(BaseApi_XmlUtils.getValue(row, "BugFixURL"));
                part.setTimeEst(BaseApi_XmlUtils.getValue(row, "TimeEst"));
                part.setBackUp(BaseApi_XmlUtils.getValue(row, "BackUp"));
                part.setMemMin(BaseApi_XmlUtils.getValue(row, "MemMin"));
                part.setConstraintPlugIn(BaseApi_XmlUtils.getValue(row, "ConstraintPlugIn"));
                part.setDevicePlugIn(BaseApi_XmlUtils.getValue(row, "DevicePlugIn"));
                part.setCTempName(BaseApi_XmlUtils.getValue(row, "CTempName"));
                part.setCTempDescr(BaseApi_XmlUtils.getValue(row, "CTempDescr"));
                
                // Records are appended in document order through add_m.
                agentList.add_m(part);
            }
            
            //
            // return AgentList
            //
            
            return agentList;
        }
        catch (Exception e) {
            // Parsing failures surface as AgentListException with only the original message, which
            // may be null.
            throw new AgentListException(e.getMessage());
        }
    }
    
    /**
    * 
    * Imports <code>AgentList</code> from <code>file</code> and returns an <code>AgentList</code> set.
    * @param file path of the XML file
    * @return AgentList - an <code>AgentList</code> read from the file, empty or partial if reading fails
    * @see AgentList
    * @see getOsAgentList
    * @see getURLAgentList
    * @see getAgents
    */
    public static AgentList getAgentList(String file) {
        
        // Set before parsing, so even when the parse fails the next saveAgentList or
        // saveBaseUpdateList writes to this path; a later getBaseUpdateList call replaces it.
        fileLocation = file;
        
        // Also returned from the catch, so a failure yields the records read so far: none if the
        // parse fails, or those before the failing element if extraction stops midway.
        AgentList agentList = new AgentList();
        DOMParser parser = new DOMParser();
        
        try {
            
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Parses the given path directly; nothing is downloaded and no DTD is fetched.
            parser.parse(file);
            
            Document doc = parser.getDocument();
            
            //
            //  Get the number of Agents in the document
            //
            
            int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG);
            
            //
            // Now get each of the Agents
            //
            
            for ( int i = 0; i < size; ++i) {
                
                PartRecord part = new PartRecord();
                
                Element row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG, i);
                
                part.setPartNo(BaseApi_XmlUtils.getValue(row, "PartNo"));
                part.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
                part.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
                part.setDescription(BaseApi_XmlUtils.getValue(row, "Description"));
                part.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                part.setFileName(BaseApi_XmlUtils.getValue(row, "FileName"));
                part.setFileSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
                part.setFileChksum(BaseApi_XmlUtils.getValue(row, "FileChksum"));
                part.setCompVer(BaseApi_XmlUtils.getValue(row, "CompVer"));
                part.setPreVer(BaseApi_XmlUtils.getValue(row, "PreVer"));
                part.setFeatures(BaseApi_XmlUtils.getValue(row, "Features"));
                part.setFeaturesURL(BaseApi_XmlUtils.getValue(row, "FeaturesURL"));
                part.setRelNoteURL(BaseApi_XmlUtils.getValue(row, "RelNoteURL"));
                part.setBugFixURL(BaseApi_XmlUtils.getValue(row, "BugFixURL"));
                part.setTimeEst(BaseApi_XmlUtils.getValue(row, "TimeEst"));
                part.setBackUp(BaseApi_XmlUtils.getValue(row, "BackUp"));
                part.setMemMin(BaseApi_XmlUtils.getValue(row, "MemMin"));
                part.setConstraintPlugIn(BaseApi_XmlUtils.getValue(row, "ConstraintPlugIn"));
                part.setDevicePlugIn(BaseApi_XmlUtils.getValue(row, "DevicePlugIn"));
                part.setCTempName(BaseApi_XmlUtils.getValue(row, "CTempName"));
                part.setCTempDescr(BaseApi_XmlUtils.getValue(row, "CTempDescr"));
                
                // Appends with add, not the add_m that the download methods use.
                agentList.add(part);
            }
            
            //
            // return AgentList
            //
            
            return agentList;
        }
        catch (Exception e) {
            // No exception leaves this method; the failure is logged only at DEBUG, so with DEBUG
            // off a missing or malformed file looks to callers like an empty or short list.
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, e.toString(), e);
            return agentList;
        }
    }
    
    /**
    * 
    * Saves the contents of data (ArrayList) in the XML file last loaded.
    * @param data list of <code>PartRecord</code>s to be saved
    * @see #fileLocation
    */
    
    public static void saveAgentList(List data) {
        
        // Declared outside the try so the finally can close the writer, and with it the file
        // stream, whatever happens in between.
        PrintWriter pw = null;
        try {
            
            // Writes to whatever path the last getAgentList or getBaseUpdateList stored; opening
            // the stream empties any existing file there, and if fileLocation is still null the
            // constructor throws and the catch logs it.
            FileOutputStream fo = new FileOutputStream(fileLocation);
            // PrintWriter does not throw on write errors, which is why checkError is consulted
            // after the flush below.
            pw = new PrintWriter(fo);
            
            pw.println("<?xml version= '1.0'?>");
            // The DOCTYPE names ./AgentList.dtd, which a later validating parse resolves relative
            // to the saved file's location, so that DTD must sit beside it.
            pw.println("<!DOCTYPE AgentList SYSTEM \"./AgentList.dtd\">");
            pw.println("<AgentList>");
            pw.println("");
            
            // data is expected to hold PartRecord objects; an empty list writes just the AgentList
            // start and end tags.
            int size = data.size();
            
            for (int i = 0; i < size; ++i) {
                
                // An element that is not a PartRecord throws ClassCastException, which the catch
                // logs; the lines printed before it stay in the file, leaving the document without
                // its closing tag.
                PartRecord part = (PartRecord)data.get(i);
                
                // ROOT_ELEMENT_TAG wraps each record, the same tag that getSize and getElement
                // count and fetch when the file is loaded again.
                pw.println("  <"+ROOT_ELEMENT_TAG+">");
                // Each value goes through escapeXml so that &, < and > in text don't break the
                // markup; a null field is written as the four letters null.
                pw.println("    <PartNo>" + escapeXml(part.getPartNo()) + "</PartNo>");
                pw.println("    <Date>" + escapeXml(part.getDate()) + "</Date>");
                pw.println("    <Version>" + escapeXml(part.getVersion()) + "</Version>");
                pw.println("    <Description>" + escapeXml(part.getDescription()) + "</Description>");
                pw.println("    <FileGroupDescription>" + escapeXml(part.getFileGroupDescription()) + "</FileGroupDescription>");
                pw.println("    <FileName>" + escapeXml(part.getFileName()) + "</FileName>");
                pw.println("    <FileSize>" + escapeXml(part.getFileSize()) + "</FileSize>");
                pw.println("    <FileChksum>" + escapeXml(part.getFileChksum()) + "</FileChksum>");
                pw.println("    <CompVer>" + escapeXml(part.getCompVer()) + "</CompVer>");
                pw.println("    <PreVer>" + escapeXml(part.getPreVer()) + "</PreVer>");
                pw.println("    <Features>" + escapeXml(part.getFeatures()) + "</Features>");
                pw.println("    <FeaturesURL>" + escapeXml(part.getFeaturesURL()) + "</FeaturesURL>");
                pw.println("    <RelNoteURL>" + escapeXml(part.getRelNoteURL()) + "</RelNoteURL>");
                pw.println("    <BugFixURL>" + escapeXml(part.getBugFixURL()) + "</BugFixURL>");
                pw.println("    <TimeEst>" + escapeXml(part.getTimeEst()) + "</TimeEst>");
                pw.println("    <BackUp>" + escapeXml(part.getBackUp()) + "</BackUp>");
                pw.println("    <MemMin>" + escapeXml(part.getMemMin()) + "</MemMin>");
                pw.println("    <ConstraintPlugIn>" + escapeXml(part.getConstraintPlugIn()) + "</ConstraintPlugIn>");
                pw.println("    <DevicePlugIn>" + escapeXml(part.getDevicePlugIn()) + "</DevicePlugIn>");
                pw.println("    <CTempName>" + escapeXml(part.getCTempName()) + "</CTempName>");
                pw.println("    <CTempDescr>" + escapeXml(part.getCTempDescr()) + "</CTempDescr>");
                pw.println("  </"+ROOT_ELEMENT_TAG+">");
                pw.println("");
            }
            
            // Closes the root element opened in the header; without it the file would not parse.
            pw.println("</AgentList>");
            // Flushing first pushes all buffered text to the file so the check below covers every
            // line written.
            pw.flush();
            // A write failure is only logged, at ERROR, and the method still returns normally, so
            // callers get no signal.
            if (pw.checkError() && s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error writing " + fileLocation);
        }
        catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, e.toString(), e);
        }
        finally {
            // Closing the PrintWriter also closes the FileOutputStream under it; if the stream
            // never opened, pw is still null and there is nothing to close.
            if (pw != null)
                pw.close();
        }
    }

    /**
    * 
    * Imports <code>BaseUpdateList</code> from <code>uri</code> and returns an <code>BaseUpdateList</code> set.
    * @param uri: link containing the file path of the URL that stores the XML file
    * @return BaseUpdateList - an <code>BaseUpdateList</code> returned from the URL
    * @throws BaseUpdateListException
    * @see BaseUpdateList
    * @see getOsBaseUpdateList
    * @see getBaseUpdateList
    */
    public static BaseUpdateList getBaseUpdates(String uri) throws BaseUpdateListException {
        
        // Thin wrapper: a BaseUpdateListException from the download reaches the caller unchanged.
        try {
            return getOsBaseUpdateList(uri);
        }
        catch (BaseUpdateListException ale) {
            throw ale;
        }
    }
    
    /**
    * 
    * Imports <code>BaseUpdateList</code> from <code>uri</code> and returns an <code>BaseUpdateList</code> set.
    * @param uri link containing the file path of the URL that stores the XML file
    * @return BaseUpdateList - an <code>BaseUpdateList</code> returned from the URL
    * @throws BaseUpdateListException
    * @see BaseUpdateList
    * @see getBaseUpdates
    * @see getBaseUpdateList
    */
    public static BaseUpdateList getOsBaseUpdateList(String uri)
    throws BaseUpdateListException {
        
        // Same download, save and parse sequence as getOsAgentList, but records are
        // BaseUpdateRecord elements and errors are BaseUpdateListException.
        BaseUpdateList baseUpdateList = new BaseUpdateList();
        
        String xml_uri = "";
        xml_uri = xml_uri.concat(uri);
        xml_uri = xml_uri.concat(".xml");
        
        String dtd_uri = "";
        dtd_uri = dtd_uri.concat(uri);
        dtd_uri = dtd_uri.concat(".dtd");
        
        try {
            
            //
            // Get the XML Data
            //
            
            OsHTTPConnection xmlFileConnection = new OsHTTPConnection(xml_uri);
            xmlFileConnection.openConnection();
            byte[] xmlData = xmlFileConnection.getContents();
            xmlFileConnection.closeConnection();
            
            //
            // Write it to File
            // 
            
            FileOutputStream xmlFile = new FileOutputStream(xml_uri);
            // The downloaded bytes are written as is to xml_uri, which is also the path parsed
            // below.
            xmlFile.write(xmlData);
            xmlFile.close();
            
            //
            // Get the DTD Data
            //
            
            OsHTTPConnection dtdFileConnection = new OsHTTPConnection(dtd_uri);
            dtdFileConnection.openConnection();
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
            
            //		
            // Write it to File
            //
            
            FileOutputStream dtdFile = new FileOutputStream(dtd_uri);
            dtdFile.write(dtdData);
            dtdFile.close();
        }
        catch (IOException ioe) {
            // IO failures end the method before any parsing, with the exception's toString as the
            // message.
            throw new BaseUpdateListException(ioe.toString());
        }
        
        DOMParser parser = new DOMParser();
        
        try {
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.parse(xml_uri);
            
            Document doc = parser.getDocument();
            
            //
            //  Get the number of base update records in the document
            //
            
            int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG_BASE_RECORD);
            
            //
            // Now get each of the base update records
            //
            
            for ( int i = 0; i < size; ++i) {
                
                // One new record per BaseUpdateRecord element, filled from the 13 child tags
                // below.
                BaseUpdateRecord record = new BaseUpdateRecord();
                
                Element row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG_BASE_RECORD, i);
                
                // Tag and setter names differ in places: FileName feeds setName, FileType setType,
                // FileSize setSize and FileChksum setChecksum; saveBaseUpdateList writes the same
                // tags from the matching getters, so a save and reload keeps each field in place.
                record.setName(BaseApi_XmlUtils.getValue(row, "FileName"));
                record.setType(BaseApi_XmlUtils.getValue(row, "FileType"));
                record.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
                record.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
                record.setDescription(BaseApi_XmlUtils.getValue(row, "Description"));
                record.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                record.setSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
                record.setTimeEst(BaseApi_XmlUtils.getValue(row, "TimeEst"));
                record.setRestartNS(BaseApi_XmlUtils.getValue(row, "RestartNS"));
                record.setChecksum(BaseApi_XmlUtils.getValue(row, "FileChksum"));
                record.setFeatureURL(BaseApi_XmlUtils.getValue(row, "FeatureURL"));
                record.setRelNoteURL(BaseApi_XmlUtils.getValue(row, "RelNoteURL"));
                record.setBugFixURL(BaseApi_XmlUtils.getValue(row, "BugFixURL"));
                
                // Appended in document order, so position i matches the i-th BaseUpdateRecord
                // element.
                baseUpdateList.add_m(record);
            }
            
            //
            // return BaseUpdateList
            //
            
            return baseUpdateList;
        }
        catch (Exception e) {
            // Any parse or extraction error becomes a BaseUpdateListException holding only the
            // original message, which may be null.
            throw new BaseUpdateListException(e.getMessage());
        }
    }
    
    /**
    * 
    * Imports <code>BaseUpdateList</code> from <code>file</code> and returns an <code>BaseUpdateList</code> set.
    * @param file path of the XML file
    * @return BaseUpdateList - an <code>BaseUpdateList</code> read from the file, empty or partial if reading fails
    * @see BaseUpdateList
    * @see getOsBaseUpdateList
    * @see #ROOT_ELEMENT_TAG_BASE_RECORD
    */
    public static BaseUpdateList getBaseUpdateList(String file) {
        
        // Shares fileLocation with getAgentList: after this call saveAgentList would also write
        // here, so the list type saved must match the one loaded last.
        fileLocation = file;
        
        // Also returned from the catch, so a failed parse gives an empty list and a failure midway
        // gives the records read so far.
        BaseUpdateList baseUpdateList = new BaseUpdateList();
        DOMParser parser = new DOMParser();
        
        try {
            
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Reads the local path directly, with the same validating parser settings as the other
            // loaders.
            parser.parse(file);
            
            Document doc = parser.getDocument();
            
            //
            //  Get the number of base update records in the document
            //
            
            int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG_BASE_RECORD);
            
            //
            // Now get each of the base update records
            //
            
            for ( int i = 0; i < size; ++i) {
                
                BaseUpdateRecord record = new BaseUpdateRecord();
                
                // Fetches the i-th BaseUpdateRecord element; size from getSize bounds i, so with
                // none present the loop body never runs.
                Element row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG_BASE_RECORD, i);
                
                record.setName(BaseApi_XmlUtils.getValue(row, "FileName"));
                record.setType(BaseApi_XmlUtils.getValue(row, "FileType"));
                record.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
                record.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
                record.setDescription(BaseApi_XmlUtils.getValue(row, "Description"));
                record.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                record.setSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
                record.setTimeEst(BaseApi_XmlUtils.getValue(row, "TimeEst"));
                record.setRestartNS(BaseApi_XmlUtils.getValue(row, "RestartNS"));
                record.setChecksum(BaseApi_XmlUtils.getValue(row, "FileChksum"));
                record.setFeatureURL(BaseApi_XmlUtils.getValue(row, "FeatureURL"));
                record.setRelNoteURL(BaseApi_XmlUtils.getValue(row, "RelNoteURL"));
                record.setBugFixURL(BaseApi_XmlUtils.getValue(row, "BugFixURL"));
                
                baseUpdateList.add_m(record);
            }
            
            //
            // return BaseUpdateList
            //
            
            return baseUpdateList;
        }
        catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, e.toString(), e);
            // Errors are swallowed and only logged at DEBUG; callers can't tell a failed load from
            // a file with no records.
            return baseUpdateList;
        }
    }
    
    /**
    * 
    * Saves the contents of data (ArrayList) in the XML file last loaded.
    * @param data list of <code>BaseUpdateRecord</code>s to be saved
    * @see #fileLocation
    */
    public static void saveBaseUpdateList(List data) {
        
        // Same structure as saveAgentList: open, write the header, one block per record, close the
        // root, then flush and check.
        PrintWriter pw = null;
        try {
            
            // Opening empties any existing file at fileLocation; a null fileLocation throws here
            // and is logged by the catch.
            FileOutputStream fo = new FileOutputStream(fileLocation);
            pw = new PrintWriter(fo);
            
            pw.println("<?xml version= '1.0'?>");
            // ./BaseUpdateList.dtd is resolved against the saved file's location when the file is
            // loaded again with validation on.
            pw.println("<!DOCTYPE BaseUpdateList SYSTEM \"./BaseUpdateList.dtd\">");
            pw.println("<BaseUpdateList>");
            pw.println("");
            
            int size = data.size();
            
            for (int i = 0; i < size; ++i) {
                
                // Elements must be BaseUpdateRecord; anything else throws ClassCastException,
                // logged below, with the records already printed left in an unterminated file.
                BaseUpdateRecord record = (BaseUpdateRecord)data.get(i);
                
                pw.println("  <"+ROOT_ELEMENT_TAG_BASE_RECORD+">");
                pw.println("    <FileName>" + escapeXml(record.getName()) + "</FileName>");
                pw.println("    <FileType>" + escapeXml(record.getType()) + "</FileType>");
                pw.println("    <Date>" + escapeXml(record.getDate()) + "</Date>");
                pw.println("    <Version>" + escapeXml(record.getVersion()) + "</Version>");
                pw.println("    <Description>" + escapeXml(record.getDescription()) + "</Description>");
                pw.println("    <FileGroupDescription>" + escapeXml(record.getFileGroupDescription()) + "</FileGroupDescription>");
                // record.getSize() is written under FileSize, the tag that getBaseUpdateList reads
                // back into setSize.
                pw.println("    <FileSize>" + escapeXml(record.getSize()) + "</FileSize>");
                pw.println("    <TimeEst>" + escapeXml(record.getTimeEst()) + "</TimeEst>");
                pw.println("    <RestartNS>" + escapeXml(record.getRestartNS()) + "</RestartNS>");
                pw.println("    <FileChksum>" + escapeXml(record.getChecksum()) + "</FileChksum>");
                pw.println("    <FeatureURL>" + escapeXml(record.getFeatureURL()) + "</FeatureURL>");
                pw.println("    <RelNoteURL>" + escapeXml(record.getRelNoteURL()) + "</RelNoteURL>");
                pw.println("    <BugFixURL>" + escapeXml(record.getBugFixURL()) + "</BugFixURL>");
                pw.println("  </"+ROOT_ELEMENT_TAG_BASE_RECORD+">");
                pw.println("");
            }
            
            pw.println("</BaseUpdateList>");
            pw.flush();
            // Because PrintWriter never throws, checkError is the only way a failed print shows
            // up, and even then it is only logged.
            if (pw.checkError() && s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error writing " + fileLocation);
        }
        catch (Exception e) {
            // Every exception, including ClassCastException and NullPointerException, is logged at
            // ERROR and not rethrown.
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, e.toString(), e);
        }
        finally {
            // Closing pw writes out any remaining buffered text and closes the underlying stream.
            if (pw != null)
                pw.close();
        }
    }
    
    /** Replaces XML markup characters in the text form of value with entity references */
    static String escapeXml(Object value) {
        // String.valueOf turns null into "null" and any other object into its toString, so getters
        // need not return String.
        String s = String.valueOf(value);
        // Sized to the input length; entities only grow it, e.g. "A&B<1>" (6 chars) becomes
        // "A&amp;B&lt;1&gt;" (16 chars).
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            // Only &, < and > are replaced; quotes need no escaping in element text, the only
            // place these values are written.
            if (c == '&')
                sb.append("&amp;");
            else if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
