/*
 * Fetches an agent list XML file and its DTD, saves both locally under names built from the base,
 * then parses the saved XML with validation into a BaseApi_AgentListFactory. getAgents runs
 * getOsAgentList, which takes connections from a shared OsHTTPConnectionManager under its lock;
 * getURLAgentList opens its own connections from a base URL. getAgentList parses an existing local
 * file and records its path in the static m_fileLocation. saveAgentList writes a list back in the
 * layout parseAgentList reads, without file details.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// The purpose of this class is to handle File I/O for the BaseApi_AgentListFactory
// Objects

public class BaseApi_AgentListIOFactory
{
   // LOG4J initialisation
   private static Logger s_logger = Logger.getLogger(
           BaseApi_AgentListIOFactory.class.getName() );
   
   // location of the last agent list file read
   public static String m_fileLocation;
   
   /**
    * Each element with this tag becomes one record; parseAgentList walks them by index.
    */
   private static final String ROOT_ELEMENT_TAG = "PartRecord";
   /**
    * Only the first element with this tag under a PartRecord is read, and saveAgentList never
    * writes it back.
    */
   private static final String FILE_DETAILS_ELEMENT_TAG= "ServerFileDetails"; 
   private static final String ZIP_FILE_DETAILS="ZipFileDetails";
   /**
    * Entries are collected from every ZipFileEntry under the PartRecord, whether or not they sit
    * inside the ZipFileDetails element, which only decides whether any are collected.
    */
   private static final String ZIP_FILE_ENTRY="ZipFileEntry";
   
   
	public static BaseApi_AgentListFactory getAgents( String base, OsHTTPConnectionManager osConnectionManager )
                      throws BaseApi_AgentListException 
	{
	   return getOsAgentList( base, osConnectionManager );
	 
	}
	 
   public static BaseApi_AgentListFactory getOsAgentList( String base, OsHTTPConnectionManager osConnectionManager )
                     throws BaseApi_AgentListException
   {		      
   		FileOutputStream xmlFile = null;
   		FileOutputStream dtdFile = null;
   		BaseApi_AgentListFactory agentList = new BaseApi_AgentListFactory();
   		
			//file name
   		String xml_uri = "";  xml_uri = xml_uri.concat( base );  xml_uri = xml_uri.concat( ".xml" );
   		// The base plus a suffix serves both as the URI passed to the connection manager and as
   		// the local file name, e.g. base "agents" gives "agents.xml" and "agents.dtd"; a null base
   		// makes concat throw NullPointerException.
   		String dtd_uri = "";  dtd_uri = dtd_uri.concat( base );  dtd_uri = dtd_uri.concat( ".dtd" );
   		
   		try
   		{
		   OsHTTPConnection xmlFileConnection = null ;
		   // Creating and opening the connection happen under the manager's own lock; when the
		   // manager reports that its last successful operation was closing all connections, no
		   // connection is made and the null check below turns that into an IOException.
		   synchronized (osConnectionManager) 
		   {
			   if (!osConnectionManager.wasLastSuccessfulOperationCloseAllConnections())
			   {
				   xmlFileConnection =osConnectionManager.createOsHTTPConnection(xml_uri);
				   xmlFileConnection.openConnection();	
			 	}
		   } //end of synchronized 

		   if (xmlFileConnection == null)
			   throw new IOException( "No connection available for " + xml_uri );
		   byte[] xmlData;
		   // The finally closes the connection whether or not reading its contents succeeds; the
		   // bytes are written only after the connection is closed.
		   try
		   {
			   xmlData = xmlFileConnection.getContents();
		   }
		   finally
		   {
			   xmlFileConnection.closeConnection();
		   }
		   
            // Overwrites any existing file of that name, resolved against the working directory
            // when the name is relative.
            xmlFile  = new FileOutputStream( xml_uri );
            try
            {
               xmlFile.write( xmlData );
            }
            finally
            {
               xmlFile.close();
            }
   		
   			//dtd
		   OsHTTPConnection dtdFileConnection = null ;
		   // The same locked check is repeated before the DTD fetch, so the two downloads are
		   // guarded separately and the XML file may already be saved when this step fails.
		   synchronized (osConnectionManager) 
		   {
			   if (!osConnectionManager.wasLastSuccessfulOperationCloseAllConnections())
			   {
				   dtdFileConnection =osConnectionManager.createOsHTTPConnection(dtd_uri);
				   dtdFileConnection.openConnection();	   
			   }
		   } //end of synchronized 
		   
           if (dtdFileConnection == null)
               throw new IOException( "No connection available for " + dtd_uri );
           byte[] dtdData = dtdFileConnection.getContents();
           dtdFileConnection.closeConnection();
                 
            dtdFile  = new FileOutputStream( dtd_uri );
            dtdFile.write( dtdData );
            dtdFile.close();
   			
   		}
   		catch( IOException ioe )
   		{
   			// toString keeps the exception class in the message, e.g. "java.io.IOException: No
   			// connection available for agents.xml"; nothing written before the failure is removed.
   			throw new BaseApi_AgentListException( ioe.toString() );
			}
   				
			//check that the xml file is good!!
		   DOMParser parser = new DOMParser();
		   
		   try 
		   {
               // Validation is on, namespace processing off, and external general and parameter
               // entities are not included; the same four settings are used by every parse in this
               // class.
               parser.setFeature( "http://xml.org/sax/features/validation", true );
               parser.setFeature(
                  "http://xml.org/sax/features/namespaces",
                  false );
               parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
               parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		      parser.parse( xml_uri );
		      Document doc = parser.getDocument();           
            agentList = parseAgentList( doc, agentList );    
				
		   } catch( Exception e )
		   {
		   	// Parse and conversion failures, including a NumberFormatException from a size field
		   	// in parseAgentList, keep only getMessage, which may be null.
		   	throw new BaseApi_AgentListException( e.getMessage() );
		   }
		   
		   return agentList;
   }
   

   //-----------------------------------------------------------------------
   public static BaseApi_AgentListFactory getURLAgentList( String base, String baseURL )
                     throws BaseApi_AgentListException
   {		      
   		// Same download, save and parse sequence as getOsAgentList, but each file gets a new
   		// OsHTTPConnection built from baseURL and the file name, with no manager, lock or
   		// availability check.
   		FileOutputStream xmlFile = null;
   		FileOutputStream dtdFile = null;
   		BaseApi_AgentRecordFactory part = null;
   		BaseApi_AgentListFactory agentList = new BaseApi_AgentListFactory();
   		
			//file name
   		String xml_uri = "";  xml_uri = xml_uri.concat( base );  xml_uri = xml_uri.concat( ".xml" );
   		String dtd_uri = "";  dtd_uri = dtd_uri.concat( base );  dtd_uri = dtd_uri.concat( ".dtd" );
   		
   		try
   		{    
			   //xml
   			OsHTTPConnection xmlFileConnection = new OsHTTPConnection( baseURL, xml_uri );
   			
   			xmlFileConnection.openConnection();
            byte[] xmlData = xmlFileConnection.getContents();
            xmlFileConnection.closeConnection();            
            
            xmlFile  = new FileOutputStream( xml_uri );
            xmlFile.write( xmlData );
            xmlFile.close();
   		
   			//dtd
			OsHTTPConnection dtdFileConnection = new OsHTTPConnection( baseURL, dtd_uri );
   			dtdFileConnection.openConnection();
            byte[] dtdData = dtdFileConnection.getContents();
            dtdFileConnection.closeConnection();
             
            dtdFile  = new FileOutputStream( dtd_uri );
            dtdFile.write( dtdData );
            dtdFile.close();
   			
   		}
   		catch( IOException ioe )
   		{
   			throw new BaseApi_AgentListException( ioe.toString() );
			}
   				
			//check that the xml file is good!!
		   DOMParser parser = new DOMParser();
		   
		   try 
		   {
               parser.setFeature( "http://xml.org/sax/features/validation", true );
               parser.setFeature(
                  "http://xml.org/sax/features/namespaces",
                  false );
               parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
               parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		      parser.parse( xml_uri );
		      Document doc = parser.getDocument();           
            agentList = parseAgentList( doc, agentList );    
				
		   } catch( Exception e )
		   {
		   	throw new BaseApi_AgentListException( e.getMessage() );
		   }
		   
		   return agentList;
   }
   
   //-----------------------------------------------------------------------
   public static BaseApi_AgentListFactory getAgentList( String file )
   {
   	// Set before parsing, so the static field names the last file asked for even when reading it
   	// fails; it is shared by all callers of this class.
   	m_fileLocation = file ;
   	BaseApi_AgentListFactory agentList = new BaseApi_AgentListFactory();
   	
		DOMParser parser = new DOMParser();
           
		   try 
		   {
						parser.setFeature( "http://xml.org/sax/features/validation", true );
						parser.setFeature(
							"http://xml.org/sax/features/namespaces",
							false );
						parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
						parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
						parser.parse( file );
						Document doc = parser.getDocument();                   
				        agentList = parseAgentList( doc, agentList );            
				
		   } catch( Exception e )
		   {
				// Failures are only logged at DEBUG: a missing or invalid file yields an empty
				// list, and a failure partway through parseAgentList yields the records added
				// before it, because that method fills the same object it returns.
				if ( s_logger.isEnabledFor(Level.DEBUG ))
					s_logger.log (Level.DEBUG, e.toString(), e );
		   }
		   
		   
		   return agentList;
   }
   
   //-----------------------------------------------------------------------
	public static void saveAgentList( List data )
   {
		// Rewrites the list file at a fixed path relative to the working directory on every call,
		// with a DOCTYPE naming AgentList.dtd; every element of data must be a
		// BaseApi_AgentRecordFactory.
		FileOutputStream fo = null;
		try 
		{
			fo = new FileOutputStream( "../../CSO/AgentList.xml" );
      	// PrintWriter does not throw on write errors, so a failure while printing is not reported
      	// here.
      	PrintWriter pw = new PrintWriter( fo );          
			pw.println( "<?xml version= '1.0'?>" );
			pw.println( "<!DOCTYPE AgentList SYSTEM \"./AgentList.dtd\">" );
			pw.println( "<AgentList>" );
			pw.println( "" );
			
			int size = data.size();
			for ( int i = 0; i < size; i++ )
			{
				BaseApi_AgentRecordFactory part = (BaseApi_AgentRecordFactory) data.get( i );
				
				pw.println( "  <PartRecord>" );
				
				// The record's own list is read directly; empty or null part numbers are left out.
				List partList = part.getPartNumberList();
				Iterator iter = partList.iterator();
				
				while( iter.hasNext())
				{
					String partNumber = (String) iter.next();
					if ( part.hasValue( partNumber ))
						pw.println( "    <PartNo>" + BaseApi_IoUtils.escapeXml( partNumber ) + "</PartNo>" );
				}
				
				
				// Each optional field is written only when non-empty and always passes through
				// escapeXml, in the order Date, Version, Description, FileGroupDescription,
				// CompVer, Features, TimeEst, MemMin, ReleaseNoteFileName; file details are not
				// written, so a load then save drops them.
				if ( part.hasValue( part.getDate() ))
					pw.println( "    <Date>" + BaseApi_IoUtils.escapeXml( part.getDate() ) + "</Date>" );
				if ( part.hasValue( part.getVersion() ))
					pw.println( "    <Version>" + BaseApi_IoUtils.escapeXml( part.getVersion() ) + "</Version>" );
				if ( part.hasValue( part.getDescription()) )
					pw.println( "    <Description>" + BaseApi_IoUtils.escapeXml( part.getDescription() ) + 
							"</Description>" );
				if ( part.hasValue( part.getFileGroupDescription() ))
					pw.println( "    <FileGroupDescription>" +
						BaseApi_IoUtils.escapeXml( part.getFileGroupDescription() ) + "</FileGroupDescription>" );
				if ( part.hasValue( part.getCompVerString() ))
					pw.println( "    <CompVer>" + BaseApi_IoUtils.escapeXml( part.getCompVerString() ) + "</CompVer>" );
				if ( part.hasValue( part.getFeatures() ))
					pw.println( "    <Features>" + BaseApi_IoUtils.escapeXml( part.getFeatures() ) + "</Features>" );
				if ( part.hasValue( part.getTimeEst() ))
					pw.println( "    <TimeEst>" + BaseApi_IoUtils.escapeXml( part.getTimeEst() ) + "</TimeEst>" );
				if ( part.hasValue( part.getMemMin() ))
					pw.println( "    <MemMin>" + BaseApi_IoUtils.escapeXml( part.getMemMin() ) + "</MemMin>" );
				if ( part.hasValue( part.getReleaseNoteFileName() ))
					pw.println( "     <ReleaseNoteFileName>" + BaseApi_IoUtils.escapeXml( part.getReleaseNoteFileName() ) + 
							"</ReleaseNoteFileName>" );
				
				pw.println( "  </PartRecord>" );
				pw.println( "" );
			}
			
			pw.println( "</AgentList>" );
			
			pw.flush();
			// Closing the writer also closes fo; the finally block closes fo again for the case
			// where an exception skipped this line.
			pw.close();
		} catch( Exception e )
		{
			// Every failure, such as a ClassCastException from an element of the wrong type or an
			// unwritable path, is only logged at DEBUG and never reaches the caller.
			if ( s_logger.isEnabledFor(Level.DEBUG ))
				s_logger.log (Level.DEBUG, e.toString(), e );
		} finally
		{
			if ( fo != null )
			{
				try
				{
					fo.close();
				} catch( IOException ioe )
				{
					if ( s_logger.isEnabledFor(Level.DEBUG ))
						s_logger.log (Level.DEBUG, ioe.toString(), ioe );
				}
			}
		}
   }
   //-----------------------------------------------------------------------
  public static BaseApi_AgentListFactory parseAgentList( Document doc, BaseApi_AgentListFactory agentList )
  							throws BaseApi_AgentListException
  {
  	// Appends one record per PartRecord element to the given list and returns that same object, so
  	// records added before an exception stay in it.
  	BaseApi_AgentRecordFactory part = null;
  	int size = BaseApi_XmlUtils.getSize( doc, ROOT_ELEMENT_TAG );
  	
  	for ( int i = 0; i < size; i++ )
  	{
  		part = new BaseApi_AgentRecordFactory();
  		
  		if ( part != null ) 
  		{
  			Element row = BaseApi_XmlUtils.getElement( doc,ROOT_ELEMENT_TAG,i );
			
  			// A null row adds nothing, so the list can gain fewer records than size.
  			if ( row != null) 
  			{
  				// getElementsByTagName searches all descendants of the row, and only item 0 is
  				// used.
  				NodeList fileDetailRows = row.getElementsByTagName( FILE_DETAILS_ELEMENT_TAG );
	  			if (fileDetailRows != null && fileDetailRows.getLength() > 0)
	  			{
	  				BaseApi_ServerFileDetails fileDetails = null;
	  				Element fileDetailElement = (Element) fileDetailRows.item(0);
	  				if ( fileDetailElement != null )
	  				{	
	  					//get file name & size
	  					String fileName = BaseApi_XmlUtils.getValue( fileDetailElement, "FileName" );
	  					String fileSizeString = BaseApi_XmlUtils.getValue(fileDetailElement, "FileSize");
	  					long fileSize = 0;
	  					// A null FileSize leaves the size at 0; a non-numeric one makes parseLong
	  					// throw NumberFormatException and ends the whole parse.
	  					if (fileSizeString != null)
	  					{
	  						fileSize = Long.parseLong(fileSizeString);
	  					}
	  					//check if this is a zip file
	  					String expandZipContents = BaseApi_XmlUtils.getValue( fileDetailElement, "ExpandZipContents" );
	  					// Only a value equal to "true" ignoring case, such as "TRUE", selects the
	  					// zip form; anything else, null included, builds plain file details.
	  					if (expandZipContents !=null && expandZipContents.equalsIgnoreCase( "true" ))
	  					{
	  						NodeList zipDetails = row.getElementsByTagName( ZIP_FILE_DETAILS );
	  						List zipFileDetails = null;
	  						// Without a ZipFileDetails element the list stays null and is passed
	  						// as null to the zip constructor.
	  						if ( zipDetails !=null && zipDetails.getLength() >0)
	  						{
	  							zipFileDetails = new ArrayList( zipDetails.getLength() );
	  							NodeList zipEntryList = row.getElementsByTagName( ZIP_FILE_ENTRY  );
	  							for ( int zipEntryIndex=0; zipEntryIndex < zipEntryList.getLength(); zipEntryIndex++ )
	  							{
	  								Element zipEntry = (Element) zipEntryList.item( zipEntryIndex );
	  								  String entryName = BaseApi_XmlUtils.getValue( zipEntry, "EntryName");
	  								  String entrySizeString = BaseApi_XmlUtils.getValue( zipEntry, "EntrySize");
	  								  long entrySize = 0;
								  // EntrySize is required: when getValue returns null or a
								  // non-number, parseLong throws NumberFormatException, ending the
								  // parse.
								  entrySize = Long.parseLong( entrySizeString );
	  								  BaseApi_FileEntry zipFileEntry = new BaseApi_FileEntry( entryName, entrySize );
	  								  zipFileDetails.add( zipFileEntry );
	  								  
	  							}
	  						}// end if details
	  						fileDetails = new BaseApi_ServerFileDetails( fileName, fileSize, true, zipFileDetails );
	  					} 
	  					else 
	  					{ //non zip file
	  						fileDetails = new BaseApi_ServerFileDetails( fileName, fileSize );
	  					}
	  					part.setFileDetails( fileDetails );
	  				}//end file details element found
	  			} // end fileDetails found
	  			
	  			// Each PartNo value comes from its first child node, trimmed, so <PartNo> AB12
	  			// </PartNo> gives "AB12"; a PartNo with no child node throws NullPointerException.
	  			NodeList partNumberElements = row.getElementsByTagName( "PartNo" );
	  			
	  			if ( partNumberElements != null && partNumberElements.getLength() > 0 )
	  			{
	  				ArrayList partNumberList = new ArrayList(
							partNumberElements.getLength() );
	  				
	  				for ( int partNumberIndex = 0; partNumberIndex <
										partNumberElements.getLength(); partNumberIndex++ )
	  				{
						Node partNumberElement = partNumberElements.item(
								partNumberIndex );
						
						NodeList partChildren = partNumberElement.getChildNodes();
						String partNumber = partChildren.item(0).getNodeValue().trim();
						
						partNumberList.add( partNumber );
	  				}
	  				part.setPartNumberList( partNumberList );
				}
	  			
				// Each optional field is set only when getValue returns a non-empty string, so
				// absent fields keep the constructor's empty default; getValue is called twice per
				// present field.
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Date" )))
					part.setDate( BaseApi_XmlUtils.getValue( row, "Date" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Version" )))
					part.setVersion( BaseApi_XmlUtils.getValue( row, "Version" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Description" )))
					part.setDescription( BaseApi_XmlUtils.getValue(
							row, "Description" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue(
							row, "FileGroupDescription" )))
					part.setFileGroupDescription(
							BaseApi_XmlUtils.getValue( row, "FileGroupDescription" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "CompVer" )))
					part.setCompVer( BaseApi_XmlUtils.getValue( row, "CompVer" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "Features" )))
					part.setFeatures( BaseApi_XmlUtils.getValue( row, "Features" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "TimeEst" )))
					part.setTimeEst( BaseApi_XmlUtils.getValue( row, "TimeEst" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue( row, "MemMin" )))
					part.setMemMin( BaseApi_XmlUtils.getValue(
																			row, "MemMin" ));
				if ( part.hasValue( BaseApi_XmlUtils.getValue(
						row, "ReleaseNoteFileName" )))
					part.setReleaseNoteFileName(
							BaseApi_XmlUtils.getValue( row, "ReleaseNoteFileName" ));
				
				// add_m appends without calling saveAgentList, so parsing never rewrites the list
				// file.
				agentList.add_m( part );		
			}// end row
	  	} //end for size
  	}
  	return agentList;
  }
  //-----------------------------------------------------------------------  
   static Class class$(String className) 
  	{
	  	// Loads a class by name and rethrows a missing class as NoClassDefFoundError carrying the
	  	// same message.
	  	try 
	    { 
	        return Class.forName(className); 
	    } 
		catch (ClassNotFoundException cnfe) 
		{ 
	          throw new NoClassDefFoundError(cnfe.getMessage()); 
		}		  
  	}
  	
	}
