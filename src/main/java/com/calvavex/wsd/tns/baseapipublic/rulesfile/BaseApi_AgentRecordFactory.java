/*
 * Holds one agent list entry: part numbers, optional text fields and server file details, plus
 * checks for entered values. String fields start as "" rather than null, and hasValue, meaning
 * non-null and non-empty, is the test this class and BaseApi_AgentListIOFactory use for whether a
 * field is present. Version and CompVer are stored upper-cased, and getCompVer splits CompVer on
 * commas.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** 
* Part record holding the part information of one PartRecord entry
* of the agent list
*/
public class BaseApi_AgentRecordFactory 
{	
	/**
	 * Starts empty with capacity 1; getPartNumberList hands out this same list, so changes through
	 * it alter the record.
	 */
	private ArrayList m_partNumberList;
	private String m_date;
	private String m_version;
	private String m_description;
	private String m_fileGroupDescription;
	private String m_CompVer;
	private String m_features;
	private String m_timeEst;
	private String m_memMin;
	private String m_releaseNoteFileName;
	/**
	 * Stays null unless setFileDetails is called; parseAgentList calls it only when a
	 * ServerFileDetails element exists.
	 */
	private BaseApi_ServerFileDetails m_fileDetails;
	
	public BaseApi_AgentRecordFactory()
	{
		m_partNumberList = new ArrayList( 1 );
		m_date = "";
		m_version = "";
		m_description = "";
		m_fileDetails = null;
		m_fileGroupDescription = "";
		m_CompVer = "";
		m_features = "";
		m_timeEst = "";
		m_memMin = "";
		m_releaseNoteFileName = "";
	}
	
	// Accessors
	public List getPartNumberList() { return m_partNumberList; }
	public String getDate() { return m_date; }
	public String getVersion() { return m_version; }
	public String getDescription() { return m_description; }
	public BaseApi_ServerFileDetails getFileDetails() { return m_fileDetails; }
	public String getFileGroupDescription() { return m_fileGroupDescription; }
	// splits the comma separated CompVer value
	public Vector getCompVer(){
		Vector v = new Vector();
		String strFile = "";
		int i = 0;
		int j = 0;
		if ( hasValue( m_CompVer )){
			// Each comma ends the piece before it and the text after the last comma forms the
			// final piece, untrimmed: "AB,CD" gives "AB" and "CD", "A, B" gives "A" and " B"; an
			// empty value gives an empty Vector.
			char temp = m_CompVer.charAt(i);
			for( j = 0; j < m_CompVer.length(); j++){
			 if ( temp == ',' ){
				strFile = m_CompVer.substring( i, j - 1 );
				v.add( new String( strFile ) );
				i = j;
			 }
			 temp = m_CompVer.charAt(j);
			}
		strFile = m_CompVer.substring( i, j );
		v.add(new String(strFile));
		return v;
		}
				
		return v;
	 }
	 public String getCompVerString(){ return m_CompVer; }
	 
	 public String getFeatures() { return m_features; }
	 public String getTimeEst() { return m_timeEst; }
		public String getMemMin() { return m_memMin; }
		public String getReleaseNoteFileName() { return m_releaseNoteFileName; }
		
		// Mutators
		public void setPartNumberList( ArrayList list ) { m_partNumberList = list; }
		public void setDate( String p_arg ) { m_date = p_arg; }
		/**
		 * A null argument makes toUpperCase throw NullPointerException; parseAgentList only passes
		 * non-empty values.
		 */
		public void setVersion( String p_arg ) { m_version = p_arg.toUpperCase(); }
		public void setDescription( String p_arg ) { m_description = p_arg; }
		
		public void setFileGroupDescription(String desc){ m_fileGroupDescription = desc; }
		public void setCompVer( String p_arg ) 
		{ 
			m_CompVer = p_arg.toUpperCase(); 
		}
		public void setFeatures( String p_arg ) { m_features = p_arg; }
		public void setTimeEst( String p_arg ) { m_timeEst = p_arg; }
		public void setMemMin( String p_arg ) { m_memMin = p_arg; }
		public void setReleaseNoteFileName( String fileName ) { m_releaseNoteFileName = fileName; }
		
		public void setFileDetails( BaseApi_ServerFileDetails fileDetails )
		{
			m_fileDetails = fileDetails;
		}
// Verifiers
//-----------------------------------------------------------------------
	public boolean verifyPartNo( String p_arg )
	{
		boolean good = true;
		
		// Allows at most 15 characters and rejects null or empty, so "AB12" passes and a
		// 16-character number fails.
		if( p_arg != null && p_arg.length() > 15 )
		{
			good = false;
		}
		else
		{
			good = hasValue( p_arg );
		}
			
		return good;	
	}
	
//-----------------------------------------------------------------------
	public boolean verifyDate( String p_arg )
	{
		boolean good = true;
		int month = 0;
		int day = 0;
		int hyear = 0;
		int lyear = 0;

		// Expects MM/DD/YYYY; null throws NullPointerException, and since the number fields are
		// parsed before the slashes are checked, a non-digit in them throws NumberFormatException
		// rather than returning false.
		if( p_arg.length() != 10 )
		{
		  	return false;
		}

		month = Integer.valueOf( p_arg.substring( 0, 2 ) ).intValue();
		day = Integer.valueOf( p_arg.substring( 3, 5 ) ).intValue();
		hyear = Integer.valueOf( p_arg.substring( 6, 8 ) ).intValue();
		lyear = Integer.valueOf( p_arg.substring( 8, 10 ) ).intValue();
		
		if ( ( p_arg.charAt( 2 ) == '/') && ( p_arg.charAt( 5 ) == '/'))
		{
			// The first two year digits must be at least 20, so "12/31/1999" fails and
			// "12/31/2024" can pass.
			if ( hyear < 20) 
			{
				good = false;
			}
			else
			{
				if ( lyear >= 0 && lyear <= 99 )
				{
					switch( month )
					{
						case 1:
						case 3:
						case 5:
						case 7:
						case 8:
						case 10:
						case 12:
							if( day < 1 || day > 31 )
							{
								good = false;
							}
							break;
						case 2:
							// February 29 passes only when the last two year digits divide by 4,
							// e.g. "02/29/2024" passes and "02/29/2023" fails.
							if( day == 29 )
							{
								if( lyear % 4 != 0 )
								{
								 	good = false;
								}
								break;
							}
							if( day < 1 || day > 28 )
							{
								good = false;
							}
							break;
						case 4:
						case 6:
						case 9:
						case 11:
							if( day < 1 || day > 30 )
							{
								good = false;
							}
							break;
						// A month outside 1 to 12, such as "13/01/2024", fails.
						default:
							good = false;
							break;
					}
				}
				else
				{
					good = false;
				}
			}
		}
		else
		{
			good = false;
		}
		
		return good;
	}
	
//-----------------------------------------------------------------------
	public boolean verifyVersion( String p_arg )
	{
		// Version and TimeEst checks only require a non-empty value.
		return ( hasValue( p_arg ));
	}
	
//-----------------------------------------------------------------------
	public boolean verifyDescription( String p_arg )
	{
		// Description, FileGroupDescription, CompVer, Features and MemMin checks accept any value,
		// null included.
		return true;
	}
	
//-----------------------------------------------------------------------
	public boolean verifyFileGroupDescription( String p_arg )
	{
		return true;
	}
	
//-----------------------------------------------------------------------
	public boolean verifyCompVer( String p_arg )
	{
		return true ;
	}
	
//-----------------------------------------------------------------------
	public boolean verifyFeatures( String p_arg )
	{
		return true;
	}
	
// -----------------------------------------------------------------------
	public boolean verifyTimeEst( String p_arg )
	{
		return ( hasValue( p_arg ));
	}
	
// -----------------------------------------------------------------------
	public boolean verifyMemMin( String p_arg )
	{
		return true;
	}
	
// HELPERS 
//-----------------------------------------------------------------------
	public boolean hasValue( String p_arg )
	{
		if ( p_arg != null && p_arg.length() > 0 )
			return true;
		else
 			return false;
	}

}
