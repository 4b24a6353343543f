/*
 * Downloads a third-party update list as two files, uri plus .xml and uri plus .dtd, saves each
 * one under the same name on the local disk, then reads the XML with a validating Xerces DOM
 * parser. getUpdates and getOsUpdateList open connections through a shared
 * OsHTTPConnectionManager. They return an empty list when that manager reports that its last
 * successful operation closed all connections. getURLUpdateList connects straight to a given
 * server, and getUpdateList parses a file already on disk. Every path ends in parseUpdateList,
 * which turns each ThirdPartyUpdateRecord element into one record and appends it to the list.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseApi_ThirdPartyUpdateListIOFactory {

    /**
     * Used only by getUpdateList, which logs parse failures instead of throwing them.
     */
    private static Logger s_logger = 
		Logger.getLogger(BaseApi_ThirdPartyUpdateListIOFactory.class.getName());
    /**
     * parseUpdateList counts and fetches elements with this name, and each one becomes one record.
     */
    public static final String ROOT_ELEMENT_TAG = "ThirdPartyUpdateRecord";

	/**
	 * Downloads the update list xml/dtd through the given connection manager
	 * and returns the parsed list of update records.
	 */
	public static BaseApi_ThirdPartyUpdateListFactory getUpdates(
		String uri, OsHTTPConnectionManager manager) throws BaseApi_ThirdPartyUpdateListException {
		
		return getOsUpdateList(uri, manager);
	}
	
	/**
	 * Returns an empty list, not an exception, when the close-all flag is set before either
	 * download or before the parse. I/O failures are wrapped with the IOException's toString, and
	 * parse failures with the exception's message.
	 */
	public static BaseApi_ThirdPartyUpdateListFactory getOsUpdateList(String uri, 
        OsHTTPConnectionManager manager)
		throws BaseApi_ThirdPartyUpdateListException { 
        BaseApi_ThirdPartyUpdateListFactory updateList = new BaseApi_ThirdPartyUpdateListFactory();

        // The same string is passed to the connection and used as the local file name, so with uri
        // "updates/list" the XML is written to updates/list.xml relative to the working directory.
        StringBuffer xml_uri = new StringBuffer(uri);
        xml_uri.append(".xml");
        StringBuffer dtd_uri = new StringBuffer(uri);
        dtd_uri.append(".dtd");	
        try {
            
            OsHTTPConnection xmlFileConnection = null;
            // The flag check and the open both happen while holding the manager's monitor, so
            // other code that synchronizes on the manager cannot close everything between them.
            synchronized(manager) {
                if (!manager.wasLastSuccessfulOperationCloseAllConnections()) {
                    xmlFileConnection = manager.createOsHTTPConnection(2, xml_uri.toString());
                    xmlFileConnection.openConnection();
                }
            }
            // A null connection means the flag was set; the caller gets the list still empty.
            if (xmlFileConnection == null) {
                return updateList;
            }
            byte[] xmlData;
            // The finally block closes the connection even when reading the body fails, before the
            // IOException reaches the outer handler.
            try {
                xmlData = xmlFileConnection.getContents();
            } finally {
                xmlFileConnection.closeConnection();
            }
            // Replaces any earlier copy of the file with the bytes just read.
            FileOutputStream xmlFile = new FileOutputStream(xml_uri.toString());
            try {
                xmlFile.write(xmlData);
            } finally {
                xmlFile.close();
            }
            // The DTD open uses the same guard because a close-all may happen during the XML
            // download; returning here leaves the XML on disk but unparsed.
            OsHTTPConnection dtdFileConnection = null;
            synchronized(manager) {
                if (!manager.wasLastSuccessfulOperationCloseAllConnections()) {
                    dtdFileConnection = manager.createOsHTTPConnection(2, dtd_uri.toString());
                    dtdFileConnection.openConnection();
                }
            }
            if (dtdFileConnection == null) {
                return updateList;
            }
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
            FileOutputStream dtdFile = new FileOutputStream(dtd_uri.toString());
            dtdFile.write(dtdData);
            dtdFile.close();
        } 
        catch (IOException ioe) {
            throw new BaseApi_ThirdPartyUpdateListException(ioe.toString());
        }
		
        // The flag is checked again without the lock: if all connections were closed after the
        // downloads, parsing is skipped and the empty list is returned.
        if (!manager.wasLastSuccessfulOperationCloseAllConnections()) {
            // Initialize the parser and parse the xml file obtained above
            DOMParser parser = new DOMParser();
            try
            {
                // Validation against the DTD is switched on, namespace processing is off, and
                // external general entities are not expanded.
                parser.setFeature ("http://xml.org/sax/features/validation", true);
                parser.setFeature("http://xml.org/sax/features/namespaces", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.parse (xml_uri.toString());
                Document doc = parser.getDocument();
                updateList = parseUpdateList(doc, updateList);
            } 
            catch (Exception e) { 
                // getMessage can be null, and in that case the wrapped exception gets no text.
                throw new BaseApi_ThirdPartyUpdateListException(e.getMessage()); 
            }
        }
		return updateList;
	}
	
	/**
	 * Same download, save and parse sequence as getOsUpdateList, but each file comes from a new
	 * OsHTTPConnection built from url and the file name. No manager or close-all flag is
	 * consulted, so both files are fetched and the parse runs whenever no exception occurs.
	 */
	public static BaseApi_ThirdPartyUpdateListFactory getURLUpdateList(String uri, String url)
		throws BaseApi_ThirdPartyUpdateListException {

        BaseApi_ThirdPartyUpdateListFactory updateList = new BaseApi_ThirdPartyUpdateListFactory();
        // Setup the file names for the xml and dtd files
        String xml_uri = "";
        xml_uri = xml_uri.concat(uri);
        xml_uri = xml_uri.concat(".xml");
        String dtd_uri = "";
        dtd_uri = dtd_uri.concat(uri);
        dtd_uri = dtd_uri.concat(".dtd");
        
        try {
            OsHTTPConnection xmlFileConnection = new OsHTTPConnection(url, xml_uri);
            xmlFileConnection.openConnection();
            byte[] xmlData = xmlFileConnection.getContents();
            xmlFileConnection.closeConnection();
            FileOutputStream xmlFile = new FileOutputStream(xml_uri);
            xmlFile.write(xmlData);
            xmlFile.close();
            OsHTTPConnection dtdFileConnection = new OsHTTPConnection(url, dtd_uri);
            dtdFileConnection.openConnection();
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
            FileOutputStream dtdFile = new FileOutputStream(dtd_uri);
            dtdFile.write(dtdData);
            dtdFile.close();
            

        } 
        catch (IOException ioe) {
            throw new BaseApi_ThirdPartyUpdateListException(ioe.toString());
        }
            
        // Initialize the parser and parse the xml file obtained above
        DOMParser parser = new DOMParser();
        try
        {
            parser.setFeature ("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.parse (xml_uri);
            Document doc = parser.getDocument();
            updateList = parseUpdateList(doc, updateList);
        } 
        catch (Exception e) { 
            throw new BaseApi_ThirdPartyUpdateListException(e.getMessage()); 
        }
        
		return updateList;		
	}
	
	/**
	 * Parses a local file without any download. Unlike the other entry points it never throws: it
	 * logs failures at ERROR and returns the list with whatever records were appended before the
	 * failure, since parseUpdateList adds to the list it is given one element at a time.
	 */
	public static BaseApi_ThirdPartyUpdateListFactory getUpdateList(String file) { 
		BaseApi_ThirdPartyUpdateListFactory updateList = new BaseApi_ThirdPartyUpdateListFactory();
		// Initialize the parser and parse the xml file
		DOMParser parser = new DOMParser();
		try
		{
			parser.setFeature ("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.parse (file);
			Document doc = parser.getDocument();
			updateList = parseUpdateList(doc, updateList);
		}
		catch (Exception e) { 
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Caught exception", e );
		}
		return updateList;
	}
	
	/**
	 * Appends to list and returns that same object. The index runs from 0 up to the count of
	 * ThirdPartyUpdateRecord elements, so three elements give three appends, unless getElement
	 * returns null for one, which is then skipped.
	 */
	public static BaseApi_ThirdPartyUpdateListFactory parseUpdateList(Document doc, BaseApi_ThirdPartyUpdateListFactory list)
		throws BaseApi_ThirdPartyUpdateListException {

		Element row;
		BaseApi_ThirdPartyUpdateRecordFactory part = null;
		int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG);	
		for (int i=0; i < size; i++)
		{
			part = new BaseApi_ThirdPartyUpdateRecordFactory();
			if (part != null) {
				row = BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG, i);
				if (row != null) {
					// A field is copied only when getValue returns a non-null, non-empty string,
					// so a missing or empty child keeps the record's empty-string default; Version
					// is upper-cased by its setter.
					if (part.hasValue(BaseApi_XmlUtils.getValue(row, "FileName"))) 
					{
						part.setFileName(BaseApi_XmlUtils.getValue(row, "FileName"));
					}
                    if (part.hasValue(BaseApi_XmlUtils.getValue(row, "FileLocation"))) 
                    {
                        part.setFileLocation(BaseApi_XmlUtils.getValue(row, "FileLocation"));
                    }
					if (part.hasValue(BaseApi_XmlUtils.getValue(row, "Date"))) 
					{
						part.setDate(BaseApi_XmlUtils.getValue(row, "Date"));
					}
					if (part.hasValue(BaseApi_XmlUtils.getValue(row, "Version"))) 
					{
						part.setVersion(BaseApi_XmlUtils.getValue(row, "Version"));
					}
					if (part.hasValue(BaseApi_XmlUtils.getValue(row, "FileSize"))) 
					{
						part.setFileSize(BaseApi_XmlUtils.getValue(row, "FileSize"));
					}
					if (part.hasValue(BaseApi_XmlUtils.getValue(row, "OneLineDescription"))) 
					{
						part.setDescription(BaseApi_XmlUtils.getValue(row, "OneLineDescription"));
					}
                    if (part.hasValue(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"))) 
                    {
                        part.setFileGroupDescription(BaseApi_XmlUtils.getValue(row, "FileGroupDescription"));
                    }
                    if (part.hasValue(BaseApi_XmlUtils.getValue(row, "ReleaseNoteFileName"))) 
                    {
                        part.setReleaseNoteFileName(BaseApi_XmlUtils.getValue(row, "ReleaseNoteFileName"));
                    }
                    if (part.hasValue(BaseApi_XmlUtils.getValue(row, "PostDownloadMessage"))) 
                    {
                        part.setPostDownloadMessage(BaseApi_XmlUtils.getValue(row, "PostDownloadMessage"));
                    }
          			// add_m is the only place where this method puts a record into the list.
          			list.add_m(part);
				}
			}
		}
		return list;	
	}		
}
