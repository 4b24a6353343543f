package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *
 *	This class provides access to the CSO XML file and downloads it from a URL
 * 	to the local file system.
 *
 */
public class BaseApi_CTempListIOFactory
{
	private static Logger					s_logger =
											Logger.getLogger(BaseApi_CTempListIOFactory.class.getName());

	//
	//  File properties
	//
	public static String							m_fileLocation;

	/**
	 * Each PartRecord element becomes one BaseApi_CTemplateRecordFactory, and saveCTempList writes
	 * the same tag.
	 */
	public static final String						ROOT_ELEMENT_TAG = "PartRecord";


	/**
	 *  This method gets the CTemplates from a URL.
	 *  @param url - Base name of the XML and DTD files to download.
	 */
	public static BaseApi_CTempListFactory getCTemplates(String url )
		throws BaseApi_CTempListException
	{
		try	{				
			// This passes the exception straight through, so it behaves exactly like
			// getOsCTempList.
			return( getOsCTempList( url));			
      	}
		catch( BaseApi_CTempListException baseApiException )	{
			throw baseApiException; 
      	}
	}
	/**
	 *  This method returns the CSO list as an array of
	 *  CSO records.
	 *
	 *  @param url - Base name of the XML and DTD files to download;
	 *  the downloaded files are stored under the same names.
	 *
	 *  @return BaseApi_CTempListFactory
	 *
	 *  @throws BaseApi_CTempListException
	 */
	public static BaseApi_CTempListFactory getOsCTempList( String url)
		throws BaseApi_CTempListException
	{
		//
		//  Instantiate a new BaseApi_CTempListFactory
		//
		BaseApi_CTempListFactory ctempList = new BaseApi_CTempListFactory();
		
		String xml_uri = ""   ;
		// For base "parts" this gives "parts.xml" and "parts.dtd", used both as the download
		// address and as the local file path.
		xml_uri = xml_uri.concat(url);
		xml_uri = xml_uri.concat(".xml");
		String dtd_uri = "";
		dtd_uri = dtd_uri.concat(url);
		dtd_uri = dtd_uri.concat(".dtd");
					
	    //		save the xml and dtd locally
	    OsHTTPConnection xmlFileConnection ;
	    OsHTTPConnection dtdFileConnection ;	    		
		try
		{
			xmlFileConnection = new OsHTTPConnection( xml_uri);
			xmlFileConnection.openConnection( );
	    	byte[] xmlData;
	    	try {
	    		xmlData = xmlFileConnection.getContents( );
	    	} finally {
	    		xmlFileConnection.closeConnection();
	    	}
	        
	        FileOutputStream xmlFile = new FileOutputStream( xml_uri);
	        try {
	        	xmlFile.write(xmlData);
	        } finally {
	        	xmlFile.close( );
	        }
	        
	        // The DTD is saved too because the parse below validates against it.
	        dtdFileConnection = new OsHTTPConnection( dtd_uri);
	        dtdFileConnection.openConnection( );
	    	byte[] dtdData;
	    	try {
	    		dtdData = dtdFileConnection.getContents( );
	    	} finally {
	    		dtdFileConnection.closeConnection();
	    	}
	        
	        FileOutputStream dtdFile = new FileOutputStream( dtd_uri);
	        try {
	        	dtdFile.write(dtdData);
	        } finally {
	        	dtdFile.close( );
	        }
		}
		catch( IOException ioe)
		{			
			// Only the text of the IOException is passed on; nothing is logged here.
			throw new BaseApi_CTempListException( ioe.toString());
		}	
		
    //
    //  Parse the document into a DOM
    //
    DOMParser parser = new DOMParser();
    try {
      // Validation needs the DTD saved above. External general and parameter entities are not
      // expanded.
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setErrorHandler( new ErrorHandler() {
        public void warning( SAXParseException spe) {}
        public void error( SAXParseException spe) throws SAXException { throw spe; }
        public void fatalError( SAXParseException spe) throws SAXException { throw spe; }
      });
      parser.setFeature("http://xml.org/sax/features/namespaces", false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      m_fileLocation = xml_uri;
      parser.parse( xml_uri );
      
      Document doc = parser.getDocument();
      ctempList = parseCTempList( doc, ctempList);
      
    } catch ( Exception e ) 
    {
      // Any parse or validation failure ends the call, and no list is returned.
      throw new BaseApi_CTempListException( e.getMessage( ));
    }

		return  ctempList;
	}

	/**
	 *  This method returns the CSO list as an array of
	 *  CSO records.
	 *
	 *  @param fileName - Support file name for the downloaded files.
	 *  @param url - Server address the files are downloaded from.
	 *
	 *  @return BaseApi_CTempListFactory
	 *
	 *  @throws BaseApi_CTempListException
	 */
	public static BaseApi_CTempListFactory getURLCTempList( String fileName, String url)
		throws BaseApi_CTempListException
	{
		//
		//  Instantiate a new BaseApi_CTempListFactory
		//
		BaseApi_CTempListFactory ctempList = new BaseApi_CTempListFactory();
		
		String xml_uri = ""   ;
		xml_uri = xml_uri.concat(fileName);
		xml_uri = xml_uri.concat(".xml");
		String dtd_uri = "";
		dtd_uri = dtd_uri.concat(fileName);
		dtd_uri = dtd_uri.concat(".dtd");
					
	    //		save the xml and dtd locally
	    OsHTTPConnection xmlFileConnection ;
	    OsHTTPConnection dtdFileConnection ;	    		
		try
		{			
			// url goes to the connection separately, while fileName alone names the local .xml and
			// .dtd files.
			xmlFileConnection = new OsHTTPConnection( url, xml_uri);
			xmlFileConnection.openConnection( );
	    	byte[] xmlData;
	    	try {
	    		xmlData = xmlFileConnection.getContents( );
	    	} finally {
	    		xmlFileConnection.closeConnection();
	    	}
	        
	        FileOutputStream xmlFile = new FileOutputStream( xml_uri);
	        try {
	        	xmlFile.write(xmlData);
	        } finally {
	        	xmlFile.close( );
	        }
	        
	        dtdFileConnection = new OsHTTPConnection( url, dtd_uri);
	        dtdFileConnection.openConnection( );
	    	byte[] dtdData;
	    	try {
	    		dtdData = dtdFileConnection.getContents( );
	    	} finally {
	    		dtdFileConnection.closeConnection();
	    	}
	        
	        FileOutputStream dtdFile = new FileOutputStream( dtd_uri);
	        try {
	        	dtdFile.write(dtdData);
	        } finally {
	        	dtdFile.close( );
	        }
		}
		catch( IOException ioe)
		{			
			throw new BaseApi_CTempListException( ioe.toString());
		}	
		
    //
    //  Parse the document into a DOM
    //
    DOMParser parser = new DOMParser();
    try {
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setErrorHandler( new ErrorHandler() {
        public void warning( SAXParseException spe) {}
        public void error( SAXParseException spe) throws SAXException { throw spe; }
        public void fatalError( SAXParseException spe) throws SAXException { throw spe; }
      });
      parser.setFeature("http://xml.org/sax/features/namespaces", false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      m_fileLocation = xml_uri;
      parser.parse( xml_uri );
      
      Document doc = parser.getDocument();
      ctempList = parseCTempList( doc, ctempList);
      
    } catch ( Exception e ) 
    {
      throw new BaseApi_CTempListException( e.getMessage( ));
    }

		return  ctempList;
	}
	
	/**
	 *  This method returnes the CSO list as an array of
	 *  CSO records.
	 *
	 *  @return BaseApi_CTempListFactory
	 *
	 *  @throws BaseApi_CTempListException
	 */
	public static BaseApi_CTempListFactory getCTempList( String file)
		throws BaseApi_CTempListException
	{
		//
		//  Capture the file name
		//
		m_fileLocation = file;

		//
		//  Instantiate a new BaseApi_CTempListFactory
		//
		BaseApi_CTempListFactory ctempList = new BaseApi_CTempListFactory();

		//
		//  Parse the document into a DOM
		//
		DOMParser parser = new DOMParser();
		// Besides parsing, this method has changed the static m_fileLocation above, which every
		// caller shares.
		try {
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse( file );
			
			Document doc = parser.getDocument();
			ctempList = parseCTempList( doc, ctempList);

		} catch ( Exception e ) {
			// A missing, unreadable or malformed file ends the call, as in getOsCTempList, so no
			// empty list is handed on for a later add to save over the stored records.
			throw new BaseApi_CTempListException( e.getMessage( ));
		}

		return  ctempList;
	}


	/**
	 *  This method saves the BaseApi_CTemplateRecordFactory list
	 *  into the CSO file.
	 *
	 *  @param data - List of BaseApi_CTemplateRecordFactory
	 */
	public static void saveCTempList( List data)
	{
		try{
			// The list is written back to the file it was last read from; before any read it goes
			// to this fixed path relative to the working directory.
			FileOutputStream fileOutput = new FileOutputStream( m_fileLocation != null ? m_fileLocation : "../../CSO/CTempList.xml");

			PrintWriter writer = new PrintWriter( fileOutput);

			writer.println( "<?xml version= '1.0'?>");
			// The DOCTYPE points at CTempList.dtd in the same folder, which a validating read of
			// this file needs.
			writer.println( "<!DOCTYPE CTempList SYSTEM \"./CTempList.dtd\">");
			writer.println( "<CTempList>");
			writer.println( "");

			BaseApi_CTemplateRecordFactory part;
			int size = data.size();
			for( int i = 0; i < size; i++){
				part = ( BaseApi_CTemplateRecordFactory) data.get(i);
				writer.println( "  <PartRecord>");
				// Fields without a value are left out, so parseCTempList leaves them unset when
				// the file is read back.
				if ( part.hasValue( part.getPartNo()) )
					writer.println( "    <PartNo>" + escapeXml( part.getPartNo()) + "</PartNo>");
				if ( part.hasValue( part.getDate()) )
					writer.println( "    <Date>" + escapeXml( part.getDate()) + "</Date>");
				if ( part.hasValue( part.getVersion()) )
					writer.println( "    <Version>" + escapeXml( part.getVersion()) + "</Version>");
				if ( part.hasValue( part.getDescription()) )
					writer.println( "    <Description>" + escapeXml( part.getDescription()) + "</Description>");
				if ( part.hasValue( part.getFileName()) )
					writer.println( "    <FileName>" + escapeXml( part.getFileName()) + "</FileName>");
				if ( part.hasValue( part.getFileSize()) )
					writer.println( "    <FileSize>" + escapeXml( part.getFileSize()) + "</FileSize>");
				if ( part.hasValue( part.getFileChksum()) )
					writer.println( "    <FileChksum>" + escapeXml( part.getFileChksum()) + "</FileChksum>");
				if ( part.hasValue( part.getCompVer()) )
					writer.println( "    <CompVer>" + escapeXml( part.getCompVer()) + "</CompVer>");
				writer.println( "  </PartRecord>");
				writer.println( "");
			}

			writer.println( "</CTempList>");
			// PrintWriter does not throw on write errors and other failures are only logged at
			// DEBUG, so callers cannot tell whether the save worked.
			writer.flush();
			writer.close();

		}
		catch( Exception e)
		{
			if ( s_logger.isEnabledFor( Level.DEBUG))
				s_logger.log( Level.DEBUG, e.toString(), e);
		}
	}


	/**
	 *  Escapes the XML markup characters of a text value.
	 */
	private static String escapeXml( String value)
	{
		if ( value == null)
			return value;
		// The ampersand is replaced first so the entities added after it are not escaped again.
		// For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes need no escaping in element text.
		return value.replace( "&", "&amp;").replace( "<", "&lt;").replace( ">", "&gt;");
	}


	/**
	 *  This is a utility method for reading the parsed XML document and
	 *  adding each PartRecord element to the given list.
	 *
	 *  @param doc Document CTempList
	 *  @param ctempList list the records are added to
	 *
	 *  @return BaseApi_CTempListFactory
	 */
	static public BaseApi_CTempListFactory parseCTempList(	Document doc, BaseApi_CTempListFactory ctempList)
		throws BaseApi_CTempListException
	{
		BaseApi_CTemplateRecordFactory part;

		//
		//  Get the number of rows of data from the document
		//
		int size = BaseApi_XmlUtils.getSize( doc, ROOT_ELEMENT_TAG);
		//
		//  Parse each row into a BaseApi_CTemplateRecordFactory and append it to the list.
		//
		for (int counter = 0; counter < size; counter++)
		{
			part = new BaseApi_CTemplateRecordFactory();

			if ( part != null )
			{
				//
				//  This gets each node and processing it into the CTemplateRecord object
				//
				Element row= BaseApi_XmlUtils.getElement( doc,	ROOT_ELEMENT_TAG, counter );
				// Rows the helper does not return are skipped and not added.
				if ( row != null)
				{
					// Only fields with a value are set; the others keep the record's initial
					// state.
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "PartNo")) )
						part.setPartNo( BaseApi_XmlUtils.getValue( row, "PartNo"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Date")) )
						part.setDate( BaseApi_XmlUtils.getValue( row, "Date"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Version")) )
						part.setVersion( BaseApi_XmlUtils.getValue( row, "Version"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Description")) )
						part.setDescription( BaseApi_XmlUtils.getValue( row, "Description"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "FileName")) )
						part.setFileName( BaseApi_XmlUtils.getValue( row, "FileName"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "FileSize")) )
						part.setFileSize( BaseApi_XmlUtils.getValue( row, "FileSize"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "FileChksum")) )
						part.setFileChksum( BaseApi_XmlUtils.getValue( row, "FileChksum"));
					if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "CompVer")) )
						part.setCompVer( BaseApi_XmlUtils.getValue( row, "CompVer"));
					// add_m keeps the file from being rewritten for each parsed row.
					ctempList.add_m( part);
				}
			}
		}
		return ctempList;
	}
}
