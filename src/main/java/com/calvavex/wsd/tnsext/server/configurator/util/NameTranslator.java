package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* *==========================================================================
 *  Title:           NameTranslator
 * 
 *  Description:     Simple English->internal file name translation
 *
 *==========================================================================
 */

public class NameTranslator
{
   /**
    * The logger name comes from Class.forName on this class's own name; loadClass turns a lookup
    * failure into an Error, so it can run in a static field initializer.
    */
   private static Logger s_logger = Logger.getLogger(
         loadClass( "com.calvavex.wsd.tnsext.server.configurator.util.NameTranslator" ).getName() );

   /*
    * Static data members
    */
   protected static final String DFLT_FILENAME = "naming.xml";

   /*
    * XML Translations file constants
    */
   protected static final String EXTERNAL_TAG = "external";
   protected static final String INTERNAL_TAG = "internal";
   protected static final String XLTN_TAG = "translation";

   
   /*
    * Data members
    */
   protected Document document;
   protected String translationFilename;

/**
 *   NameTranslator = data constructor
 *   Convenience method
 *
 *   @exception  IOException
 *   @exception  FileNotFoundException
 */
public NameTranslator()
   throws IOException, FileNotFoundException
{  this(DFLT_FILENAME);  }

/**
 *   NameTranslator = data constructor
 *   Reads translations from given filename
 *
 *   @param filename  Name of XML translations file
 *
 *   @exception  NullPointerException
 *   @exception  IllegalArgumentException  if empty string filename
 *   @exception  IOException  if file invalid or unreadable
 *   @exception  FileNotFoundException  if unable to find file
 */
public NameTranslator( String filename )
   throws NullPointerException, IllegalArgumentException,
      IOException, FileNotFoundException
{
   if ( filename == null )
      throw new NullPointerException( "No filename" );
   if ( filename.length() == 0 )
      throw new IllegalArgumentException( "Empty filename" );

   // A name that begins with the separator is used as given. Any other name is placed under the
   // template directory, so "naming.xml" becomes "<template dir>" + separator + "naming.xml".
   if ( filename.charAt( 0 ) == File.separatorChar )
      translationFilename = filename;
   
   else
      translationFilename = translationFilePathname( filename );

   // Does file exist?
   File test = new File( translationFilename );
   // Checked before parsing so that a missing file raises FileNotFoundException rather than the
   // general IOException from initialize.
   if ( false == test.exists() )
      throw new FileNotFoundException(
         new StringBuffer()
            .append( "no " ).append( translationFilename )
            .toString()
      );

   // Read and process valid file
   initialize();  // IOException

}  // constructor( )

/**
 *   initialize - parsing, call anytime to re-read translations
 *
 *   @exception  IOException if file missing or invalid format
 */
protected void initialize()
   throws IOException
{
   // document is assigned only after a successful parse, so a failed re-read keeps the
   // translations already loaded.
   try
   {
      DOMParser parser = new DOMParser();
      parser.parse(new StringBuffer()
      							.append("file:///").append(translationFilename)
      							.toString());
      document = parser.getDocument();
   }
   catch (Exception exc)
      {
      if ( s_logger.isEnabledFor( Level.DEBUG ) )
         s_logger.log( Level.DEBUG, exc.getMessage(), exc );

      // Every parse failure becomes this one IOException. The underlying cause is logged only at
      // DEBUG level.
      throw new IOException(
         new StringBuffer()
            .append( "File \"" )
            .append( translationFilename )
            .append( "\" invalid or missing" )
            .toString());
   }

}  // initialize( )


/**
 *   translationFilePathname
 *
 *   @param filename  relative filename of translation
 *
 *   @return pathname of translation
 */
protected static String translationFilePathname( String filename )
{
   String Result = new StringBuffer()
      .append( Pathnames.getTemplateDirPath() )
      .append( File.separator )
      .append( filename )
      .toString();
   return( Result );
}

/**
 * 	translate external name to internal
 *
 *   @param tnstype     external name to translate
 *
 *   @return internal name, or NULL if none
 *
 *   @exception  NullPointerException if null name
 */
public String translate( String tnstype )
   throws NullPointerException
{
   // The search can only produce null for a name with no match, so a null argument is rejected up
   // front.
   if ( tnstype == null )
      throw new NullPointerException( "No filename" );

   try
   {
	  // Translation elements are found by exact tag name. The external and internal child tags
	  // inside them are matched ignoring case.
	  NodeList elements = document.getElementsByTagName(XLTN_TAG);
	  int elementCount = elements.getLength();
	  boolean findit = false;
	  boolean debugEnabled = s_logger.isEnabledFor( Level.DEBUG );
   
	  // for each tnstype
	  for ( int i = 0; i < elementCount; i++ )
	  {
		 Element element = (Element) elements.item( i );
		 
		 if ( debugEnabled )
			s_logger.log( Level.DEBUG,
			   new StringBuffer()
			   .append( "element : " )
			   .append( element.getLocalName() )
			   .toString()
			);
   
		 NodeList nl =  element.getChildNodes();
		 int j = 0;
		 
		 // fetch external info
		 for (  ; j < nl.getLength(); j++ )
		 {
		    // Reset for every child, so findit is true only when the loop stopped on a matching
		    // external entry.
		    findit = false;
			Node n = nl.item( j );
			
			if ( debugEnabled )
			{
			  s_logger.log(Level.DEBUG,
						   new StringBuffer()
						   .append("nn: ").append(n.getLocalName()).toString());
			  s_logger.log(Level.DEBUG,
						   new StringBuffer()
						   .append("nn: nn2: ").append(n.getNodeValue()).toString());
			}
   
			// Text and whitespace children have no local name and are skipped by the null check.
			String tag = n.getLocalName();
			if(tag != null && tag.compareToIgnoreCase(EXTERNAL_TAG) == 0)
			{
			   // An empty external element has no first child and is skipped.
			   Node n2 = n.getFirstChild();
			   if( n2 != null && n2.getNodeValue().compareToIgnoreCase(tnstype) == 0 )
			   {
				  findit = true;
				  break;
			   }
			}
		 }
		 // fetch corresponding internal info
		 if (findit)
		 {
		   // The search starts at the matching external entry. An internal entry placed before it
		   // in the same translation is never returned.
		   for( int k = j; k < nl.getLength(); k++ )
		   {
			  Node n = nl.item(k);
			  String tag = n.getLocalName();
			  if( tag != null
					&& tag.compareToIgnoreCase(INTERNAL_TAG) == 0 )
			  {
				 // The first matching translation in document order wins. Later duplicates are
				 // ignored.
				 if ( n.getFirstChild() != null )
				    return n.getFirstChild().getNodeValue();
			  }
		   }
		 }
	  }
   }
   catch (Exception e)
   {
      // Any DOM error during the search gives the same null result as no match.
      if (s_logger.isEnabledFor(Level.DEBUG))
		 s_logger.log(Level.DEBUG, e.getMessage(), e);
   }
   return null;

}  // translate( )


/**
 * 	Test Driver
 *
 *   @param args     tnstype filename
 *
 */
public static void main( String args[] )
{
   LoggingConfigurator.getInstance().initialiseLogging();

   // Check command-line
   if ( args.length == 0 || args.length > 2 )
   {
      // Logged at DEBUG only, so the usage text appears only if logging is configured for that
      // level.
      s_logger.log( Level.DEBUG, "Usage: NameTranslator name filename" );
      System.exit( 1 );
   }

   NameTranslator nt = null;
   long beginTime = 0;
   long endTime = 0;
   long spanTime = 0;
	try
   {
      beginTime = System.currentTimeMillis();
      if ( args.length == 2 )
         nt = new NameTranslator(args[1]);
      else
         nt = new NameTranslator();
      endTime = System.currentTimeMillis();
		// Covers the existence check and the full parse of the translation file.
		spanTime = endTime - beginTime;
   }
   catch( FileNotFoundException fnfexc )
   {
      s_logger.log(Level.DEBUG, "Cannot find translation file: ", fnfexc);
      System.exit( 1 );
   }
   catch (IOException ioexc)
   {
      s_logger.log(Level.DEBUG, "Invalid/Unusable translation file: ", ioexc);
      System.exit( 1 );
   }

	s_logger.log( Level.DEBUG, "Translating..." );
   beginTime = System.currentTimeMillis();
   String xname = nt.translate( args[0] );
   endTime = System.currentTimeMillis();
   if ( xname == null )
      s_logger.log( Level.DEBUG, "No translation" );
   else
      s_logger.log(Level.DEBUG,
		  new StringBuffer().append("Translation: \"").append(xname).append("\"").toString());

   s_logger.log( Level.DEBUG,
         new StringBuffer()
            .append( "Times (1/1000 sec): Parsing=" )
            .append( spanTime )
            .append( " Translate=" )
            .append( endTime - beginTime )
            .toString() );

}	// main( )

	/*
	 *  Load a class by name, rethrowing a missing class as NoClassDefFoundError
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			// Rethrown as an Error so callers need no checked-exception handling.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}	// loadClass


}	// class NameTranslator
