package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.shelf.utils.CSVParser;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;
import com.calvavex.wsd.tns.shelf.utils.ParserIOException;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
  * This class is the implementation of <code>DataImporter</code> that reads devices from a CSV
  * file, one device a line: IP address, subnet mask, name, read community, write community and
  * sysObjectID. Only the IP address is required; comment lines start with '#'.
  * @see DataImporter
  */
public class CsvImporter extends DataImporter 
{
	private static Logger s_logger = Logger.getLogger(CsvImporter.class.getName());

	private static final int NUM_FIELDS = 6;

	private String m_filename;

	/**
	  * @param filename The path of the CSV file.
	  */
	public CsvImporter( String filename ) 
	{
		m_filename = filename;
	}

	/**
	  * Reads the file, returning a <code>DeviceImportInfo</code> for each device line, with its
	  * <code>CSVParserLineInfo</code> as the source data. Fires an <code>ImportProgressEvent</code>
	  * after each line; a line that does not parse is reported with its line number and left out.
	  */
	public ArrayList getList() 
	{
		CSVParser parser;
		try {
			parser = new CSVParser( m_filename );
		}
		catch( ParserIOException e ) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "CsvImporter: cannot read " + m_filename, e);
			ImportProgressEvent error = new ImportProgressEvent( 0 );
			error.setError( e );
			sendProgressEvent( error );
			return m_importData;
		}

		for( int i = 0; i < parser.getSize() && !m_bCancelled; i++ )
		{
			CSVParserLineInfo[] lineInfo = new CSVParserLineInfo[1];
			ArrayList tokens = parser.getLineTokens( i, lineInfo );
			ImportProgressEvent progEvent = new ImportProgressEvent( m_importData.size() );
			if( tokens != null && !tokens.isEmpty() ) {
				String[] fields = new String[NUM_FIELDS];
				for( int f = 0; f < NUM_FIELDS; f++ ) {
					fields[f] = ( f < tokens.size() ) ? (String) tokens.get( f ) : "";
				}
				DeviceImportInfo entry = new DeviceImportInfo( fields[0], fields[1], fields[2],
					fields[3], fields[4], fields[5] );
				entry.setSourceData( lineInfo[0] );
				m_importData.add( entry );
				progEvent = new ImportProgressEvent( m_importData.size() );
			}
			else if( tokens == null && lineInfo[0].getLine() != null && parser.checkLastLineValid() > 0 ) {
				progEvent.setError( lineInfo[0].getLineNum() );
			}
			else {
				continue;
			}
			sendProgressEvent( progEvent );
		}
		return m_importData;
	}

	/**
	  * Notifies each registered <code>ImportProgressListener</code> on the calling thread.
	  */
	public void sendProgressEvent( ImportProgressEvent progEvent ) 
	{
		for( int j = 0; j < m_progressListeners.size(); j++ )
		{
			ImportProgressListener listener = ( ImportProgressListener ) m_progressListeners.elementAt( j );
			listener.handleProgressEvent( progEvent );
		}
	}
}
