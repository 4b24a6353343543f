package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 *  <BR>This class has various helper methods to access the tooling BaseUpdateList.xml
 *  <BR>file
 *
 */

public class BaseApi_BaseUpdateListIOFactory
{
	private static Logger s_logger =
		Logger.getLogger(BaseApi_BaseUpdateListIOFactory.class.getName());

	//
	//  File properties
	//
	//
	//
	public static String						m_fileLocation;

	/**
	 * Each element with this tag becomes one BaseApi_BaseUpdateRecord, in document order.
	 */
	public static final String			ROOT_ELEMENT_TAG = "BaseUpdateRecord";


	/**
	 *  This method returnes the BaseUpdateList.xml file as an array of
	 *  BaseUpdateRecords.
	 *
	 *  @param url String Name of the URL containing the Smart Kit template files
	 *
	 *  @return BaseApi_BaseUpdateRecord[] An array of BaseUpdateRecords.
	 *
	 *  @throws BaseApi_BaseUpdateListException
	 */
	public static BaseApi_BaseUpdateRecord [] getBaseUpdates ( String url,                                            								
                                            								OsHTTPConnectionManager connectionManager)                                            								
		throws BaseApi_BaseUpdateListException
	{
		// This empty array is returned as is when the manager reports that all connections were
		// closed, so callers get zero records rather than null.
		BaseApi_BaseUpdateRecord [] baseUpdateList = new BaseApi_BaseUpdateRecord[0];

		//
		//  First load the XML and DTD files
		//
		StringBuffer xml_uri = new StringBuffer ( url) ;
		// One base gives both names. For example, base "list" yields "list.xml" and "list.dtd",
		// and these same strings are the local file paths written below.
		xml_uri.append( ".xml") ;

		StringBuffer dtd_uri = new StringBuffer ( url);
		dtd_uri.append( ".dtd");		

		//		save the xml and dtd locally
		OsHTTPConnection xmlFileConnection ;
		OsHTTPConnection dtdFileConnection ;                                        
                
		try
		{
			xmlFileConnection = null;			                        
				// Holding the manager's lock makes the close-all check and the connection creation
				// one step for every thread that locks the same manager.
				synchronized( connectionManager )
				{
				    if( connectionManager.wasLastSuccessfulOperationCloseAllConnections() == false )
					{
				        xmlFileConnection = connectionManager.createOsHTTPConnection ( 
															1, xml_uri.toString());					
						xmlFileConnection.openConnection( );
					}
				}
		       
				if( xmlFileConnection == null )
					return baseUpdateList;
				byte[] xmlData;
				try
				{
					xmlData = xmlFileConnection.getContents( );
				}
				finally
				{
					xmlFileConnection.closeConnection();
				}
		        
		        // The XML is saved under the same string used to request it, and the parse step
		        // below reads this path.
		        FileOutputStream xmlFile = new FileOutputStream( xml_uri.toString( ));
		        try
		        {
		        	xmlFile.write(xmlData);
		        }
		        finally
		        {
		        	xmlFile.close( );
		        }
		        
		        // The DTD is fetched as well because the parser validates the XML against it.
		        dtdFileConnection = null;		        	
		        
					synchronized( connectionManager )
					{
					    if( connectionManager.wasLastSuccessfulOperationCloseAllConnections() == false )
						{
					        dtdFileConnection = connectionManager.createOsHTTPConnection ( 
																	1, dtd_uri.toString());					
							dtdFileConnection.openConnection( );
						}
					}

			    	if( dtdFileConnection == null )
			    		return baseUpdateList;
			    	byte[] dtdData;
			    	try
			    	{
			    		dtdData = dtdFileConnection.getContents( );
			    	}
			    	finally
			    	{
			    		dtdFileConnection.closeConnection();
			    	}
			        
			        FileOutputStream dtdFile = new FileOutputStream( dtd_uri.toString( ));
			        try
			        {
			        	dtdFile.write(dtdData);
			        }
			        finally
			        {
			        	dtdFile.close( );
			        }
		}
		catch( IOException ioe)
		{
			if ( s_logger.isEnabledFor( Level.ERROR))
				s_logger.log( Level.ERROR,
					"Failed to download XML/DTD files",
					ioe);
			// Only the text of the IOException is passed on; the full exception is logged above.
			throw new BaseApi_BaseUpdateListException( ioe.toString());
		}	
		
		// Connection might have been closed by the upsteam code
		//	-> ignore opening the file if this happen		
		if( connectionManager.wasLastSuccessfulOperationCloseAllConnections() == false )
		{
		    //
		    //  Parse the document into a DOM
		    //
		    DOMParser parser = new DOMParser();
		    try
		    {
		        // Validation needs the DTD saved above. External general and parameter entities
		        // are not expanded.
		        parser.setFeature( "http://xml.org/sax/features/validation", true );
		        parser.setFeature( "http://xml.org/sax/features/namespaces", false );
		        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		        parser.parse( xml_uri.toString( ) );
		        
		        Document doc = parser.getDocument();
		        baseUpdateList = parseBaseUpdateList( doc);	    
		    }
		    catch ( Exception e )
		    {	        
		        if ( s_logger.isEnabledFor( Level.ERROR))
		            s_logger.log( Level.ERROR,
		                          "Failed to parse XML document",
		                          e);
		        throw new BaseApi_BaseUpdateListException( e.getMessage( ));
		    }	    	
		}
		
		//
		//  Return the parsed records
		//
		return  baseUpdateList;
	}


	/**
	 *  This is a utility method for reading the parsed XML document and
	 *  turning each BaseUpdateRecord element into a record object.
	 *
	 *  @param doc Document baseUpdateList XML document
	 *
	 *  @return BaseApi_BaseUpdateRecord[] An array of BaseUpdateRecords.
	 */
	static public BaseApi_BaseUpdateRecord [] parseBaseUpdateList(
		Document doc)
	{
		ArrayList 		baseUpdateList= new ArrayList();
		BaseApi_BaseUpdateRecord part = null;

		//
		//  Get the number of rows of data from the document
		//
		int size = BaseApi_XmlUtils.getSize( doc,
									 BaseApi_BaseUpdateListIOFactory.ROOT_ELEMENT_TAG );
		//
		//  Parse each row into a BaseApi_BaseUpdateRecord and append it to the list.
		//
		for (int counter = 0; counter < size; counter++)
		{
			part = new BaseApi_BaseUpdateRecord();

			if ( part != null )
			{
				//
				//  This gets each node and processing it into the BaseUpdateRecord object
				//
				Element row= BaseApi_XmlUtils.getElement( doc,
												   BaseApi_BaseUpdateListIOFactory.ROOT_ELEMENT_TAG,
												   counter );
				// Rows the helper does not return are skipped, so the result can hold fewer
				// records than size.
				if ( row != null)
				{
					// DOM getAttribute gives an empty string for a missing attribute, so these
					// fields are set to "" rather than null.
					part.setUpdateType(row.getAttribute("UpdateType"));					
					part.setMediaType(row.getAttribute("MediaType"));										
					part.setDate(row.getAttribute("Date"));					
					part.setFileName(row.getAttribute("FileName"));					
					part.setFileLocation(row.getAttribute("FileLocation"));										
					part.setVersion(row.getAttribute("Version"));
					part.setReqMainVersion(row.getAttribute("ReqMainVersion"));
					part.setReqSPVersion(row.getAttribute("ReqSPVersion"));
					part.setFileSize(row.getAttribute("FileSize"));
					part.setDescription(row.getAttribute("Description"));
					part.setRestartApp(row.getAttribute("RestartApp"));
					part.setLaunchNow(row.getAttribute("LaunchNow"));
					part.setReleaseNoteFileName(row.getAttribute("ReleaseNoteFileName"));
					// Unlike the other fields, this value is read from a child element, not an
					// attribute.
					part.setFileGroupDescription(BaseApi_XmlUtils.getValue( row, "FileGroupDescription"));

					baseUpdateList.add(part);
				}
			}
		}

		// The typed zero-length array makes toArray return BaseApi_BaseUpdateRecord[], so the cast
		// holds. A document with no rows gives an empty array.
		return ( BaseApi_BaseUpdateRecord[] ) baseUpdateList.toArray( new BaseApi_BaseUpdateRecord[ 0]);
	}

}
