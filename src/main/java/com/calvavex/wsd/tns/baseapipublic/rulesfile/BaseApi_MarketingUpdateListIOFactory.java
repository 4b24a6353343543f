/*
 * Fetches a marketing update list as an XML file plus its DTD, stores both locally, then parses
 * the XML with a validating DOM parser into a BaseApi_MarketingUpdateListFactory of
 * BaseApi_MarketingUpdateRecordFactory entries. getOsMarketingUpdateList downloads through a
 * shared connection manager and stops early whenever the manager reports that its last successful
 * operation closed all connections. getURLMarketingUpdateList downloads directly from a base URL,
 * and getMarketingUpdateList only parses an existing local file. All three hand the parsed
 * Document to parseMarketingUpdateList, which builds one record per MarketingUpdateRecord element.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

public class BaseApi_MarketingUpdateListIOFactory
{
	private static Logger s_logger = Logger.getLogger(BaseApi_MarketingUpdateListIOFactory.class.getName());

	/**
	 * Set to the path last given to getMarketingUpdateList; it is static, so every caller shares
	 * one value.
	 */
	public static String m_fileLocation;
		
	/**
	 * Element name whose occurrences each become one record in parseMarketingUpdateList.
	 */
	public final static String ROOT_ELEMENT_TAG = "MarketingUpdateRecord";
	
	
	/**
	 * Gives the same result as getOsMarketingUpdateList, to which it delegates.
	 */
	public static BaseApi_MarketingUpdateListFactory getMarketingUpdates(String uri, com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager connectionManager) throws BaseApi_MarketingUpdateListException
	{
		return getOsMarketingUpdateList(uri, connectionManager);
	}

	public static BaseApi_MarketingUpdateListFactory getOsMarketingUpdateList(String uri, com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager connectionManager) throws BaseApi_MarketingUpdateListException
	{
		
		BaseApi_MarketingUpdateListFactory		marketingUpdateList = new BaseApi_MarketingUpdateListFactory();
		// The same name serves as both the remote request and the local file written, e.g. uri
		// "updates" gives "updates.xml" and "updates.dtd".
		StringBuffer							xml_uri				= new StringBuffer(uri);
		xml_uri.append(".xml");
		
		StringBuffer							dtd_uri				= new StringBuffer(uri);
		dtd_uri.append(".dtd");
							

		try
		{
			com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection 
				xmlFileConnection = null;
			// The check and the opening run under the manager's lock, so they are atomic with
			// respect to any other code synchronizing on the same manager.
			synchronized (connectionManager) {
				// When the manager's last successful operation closed all connections, nothing is
				// opened and the method returns the still-empty list.
				if (!connectionManager.wasLastSuccessfulOperationCloseAllConnections()) {
					xmlFileConnection = connectionManager.createOsHTTPConnection(2, xml_uri.toString());
					xmlFileConnection.openConnection();
				}
			}
			if (xmlFileConnection == null)
				return marketingUpdateList;
			// Contents are read before the connection is closed, and the local file of the same
			// name is then overwritten.
			byte[] xmlData = xmlFileConnection.getContents();
			xmlFileConnection.closeConnection();

			FileOutputStream xmlFile = new FileOutputStream(xml_uri.toString());
			try {
				xmlFile.write(xmlData);
			} finally {
				// Closing in finally releases the file even when the write fails.
				xmlFile.close();
			}
			
			com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection 
				dtdFileConnection = null;
			// The check is repeated for the DTD: if connections were closed after the XML
			// download, the written XML file stays but the empty list is returned.
			synchronized (connectionManager) {
				if (!connectionManager.wasLastSuccessfulOperationCloseAllConnections()) {
					dtdFileConnection = connectionManager.createOsHTTPConnection(2, dtd_uri.toString());
					dtdFileConnection.openConnection();
				}
			}
			if (dtdFileConnection == null)
				return marketingUpdateList;
			byte[] dtdData = dtdFileConnection.getContents();
			dtdFileConnection.closeConnection();

			FileOutputStream dtdFile = new FileOutputStream(dtd_uri.toString());
			try {
				dtdFile.write(dtdData);
			} finally {
				dtdFile.close();
			}
		}
		catch(IOException ioe)
		{	
		
			// The IOException is rethrown as the list exception, using toString so that the
			// exception class name is kept in the message.
			throw new BaseApi_MarketingUpdateListException(ioe.toString());
		}
		
		// A third check skips parsing if connections were closed after both downloads, and the
		// empty list is returned.
		if (!connectionManager.wasLastSuccessfulOperationCloseAllConnections()) {
			//now parse the xml
			DOMParser parser = new DOMParser();
			try
			{
				// Validation is on, while namespaces and external general and parameter entities
				// are off; every parse in this class uses these same four settings.
				parser.setFeature("http://xml.org/sax/features/validation", true);
				parser.setFeature("http://xml.org/sax/features/namespaces", false);
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// The local copy just written is parsed, not the downloaded bytes.
				parser.parse(xml_uri.toString());

				Document doc = parser.getDocument();
				marketingUpdateList = parseMarketingUpdateList(doc, marketingUpdateList);
			}
			catch (Exception e)
			{

				// Any failure here, including one from parseMarketingUpdateList, is rethrown with
				// only its message.
				throw new BaseApi_MarketingUpdateListException(e.getMessage());
			}
		}	

		return marketingUpdateList;
	}

	/**
	 * Works like getOsMarketingUpdateList but opens its own connections from url, with no manager
	 * check, so it either downloads and parses both files or throws.
	 */
	public static BaseApi_MarketingUpdateListFactory getURLMarketingUpdateList(String uri, String url) throws BaseApi_MarketingUpdateListException
	{
		
		
		BaseApi_MarketingUpdateListFactory	marketingUpdateList = new BaseApi_MarketingUpdateListFactory();
		String								xml_uri				= "";
		
		//create a filename
		
		xml_uri = xml_uri.concat(uri);
		// For example, uri "updates" yields "updates.xml"; the DTD name below is built the same
		// way.
		xml_uri = xml_uri.concat(".xml");
		
		String								dtd_uri				= "";
				
		//create a filename
		
		dtd_uri = dtd_uri.concat(uri);
		dtd_uri = dtd_uri.concat(".dtd");
	

			

		try
		{
			com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection xmlFileConnection = new com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection(url, xml_uri);
			xmlFileConnection.openConnection();
			byte[] xmlData = xmlFileConnection.getContents();
			xmlFileConnection.closeConnection();

			FileOutputStream xmlFile = new FileOutputStream(xml_uri);
			try {
				xmlFile.write(xmlData);
			} finally {
				xmlFile.close();
			}
			
			com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection dtdFileConnection = new com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection(url, dtd_uri);
			dtdFileConnection.openConnection();
			byte[] dtdData = dtdFileConnection.getContents();
			dtdFileConnection.closeConnection();

			FileOutputStream dtdFile = new FileOutputStream(dtd_uri);
			try {
				dtdFile.write(dtdData);
			} finally {
				dtdFile.close();
			}
		}
		catch(IOException ioe)
		{	
		
			throw new BaseApi_MarketingUpdateListException(ioe.toString());
		}

		//now parse the xml
		DOMParser parser = new DOMParser();
		try
		{
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			parser.parse(xml_uri);

			Document doc = parser.getDocument();
			marketingUpdateList = parseMarketingUpdateList(doc, marketingUpdateList);
		}
		catch (Exception e)
		{

			throw new BaseApi_MarketingUpdateListException(e.getMessage());
		}

		return marketingUpdateList;
	}

	/**
	 * Parses an existing local file and never throws: any failure is logged at ERROR and the list
	 * is returned as it stands.
	 */
	public static BaseApi_MarketingUpdateListFactory getMarketingUpdateList(String file)
	{	
		m_fileLocation = file;

		BaseApi_MarketingUpdateListFactory marketingUpdateList = new BaseApi_MarketingUpdateListFactory();
		DOMParser parser = new DOMParser();
		try
		{
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			parser.parse(file);

			Document doc = parser.getDocument();
			// parseMarketingUpdateList adds to the list it is given, so if it fails partway, the
			// records added before the failure are still returned.
			marketingUpdateList = parseMarketingUpdateList(doc, marketingUpdateList);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR)) {
			    s_logger.log(Level.ERROR, "Caught exception", e);
			}
		}
		return marketingUpdateList;
	}

	/**
	 * Appends one record per MarketingUpdateRecord element to marketingUpdateList and returns that
	 * same object, so the caller's list changes in place. Each child value is copied only when
	 * hasValue reports it non-null and non-empty, so absent or empty fields keep the record's ""
	 * default.
	 */
	public static BaseApi_MarketingUpdateListFactory parseMarketingUpdateList(Document doc, BaseApi_MarketingUpdateListFactory marketingUpdateList) throws BaseApi_MarketingUpdateListException
	{

		BaseApi_MarketingUpdateRecordFactory part = null;
		
		
		// Records are read by index from 0 to this count minus one.
		int size = BaseApi_XmlUtils.getSize(doc, ROOT_ELEMENT_TAG);
	
		for(int i=0;i<size;i++)
		{
			part=new BaseApi_MarketingUpdateRecordFactory();
			
			if(part !=null)
			{
				org.w3c.dom.Element row=BaseApi_XmlUtils.getElement(doc, ROOT_ELEMENT_TAG, i);
				
				// A null element adds no record, so the list can end up shorter than size.
				if(row!=null)
				{
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"MediaType")))
						part.setMediaType(BaseApi_XmlUtils.getValue(row,"MediaType"));
		
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"FileName")))
						part.setFileName(BaseApi_XmlUtils.getValue(row,"FileName"));
	
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"FileLocation")))
						part.setFileLocation(BaseApi_XmlUtils.getValue(row,"FileLocation"));
					
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"Date")))
						part.setDate(BaseApi_XmlUtils.getValue(row,"Date"));
						
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"Version")))
						part.setVersion(BaseApi_XmlUtils.getValue(row,"Version"));
						
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"FileSize")))
						part.setFileSize(BaseApi_XmlUtils.getValue(row,"FileSize"));

					// The OneLineDescription element fills the description field.
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"OneLineDescription")))
						part.setDescription(BaseApi_XmlUtils.getValue(row,"OneLineDescription"));

					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"FileGroupDescription")))
						part.setFileGroupDescription(BaseApi_XmlUtils.getValue(row,"FileGroupDescription"));

					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"ReleaseNoteFileName")))
						part.setReleaseNoteFileName(BaseApi_XmlUtils.getValue(row,"ReleaseNoteFileName"));
					
					if(part.hasValue(BaseApi_XmlUtils.getValue(row,"LaunchNow")))
						part.setLaunchNow(BaseApi_XmlUtils.getValue(row,"LaunchNow"));
					marketingUpdateList.add_m(part);
				}
			}
		}
		return marketingUpdateList;
	}
}
