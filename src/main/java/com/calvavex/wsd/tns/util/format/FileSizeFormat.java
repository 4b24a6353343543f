package com.calvavex.wsd.tns.util.format;

import java.text.DecimalFormat;

public class FileSizeFormat
{
	// Constants
	public static final int NO_SCALE = -1;
	public static final int KB_SCALE = 1024;
	public static final int MB_SCALE = 1024 * 1024;
	/**
	 * 1024^3 is 1,073,741,824, which still fits in an int.
	 */
	public static final int GB_SCALE = 1024 * 1024 * 1024;

	private long m_fileSizeInBytes;
	private boolean m_displayWithCommas = true;
	private int m_fileSizeScale = KB_SCALE;
	private boolean m_displaySuffix = true;

	/**
	 * Constructor with default setup
	 */
	public FileSizeFormat()
	{
		m_displayWithCommas = true;
		m_fileSizeScale = KB_SCALE;
		m_displaySuffix = true;
	}

	/**
	 * Constructor
	 */
	public FileSizeFormat( boolean commaSeparated, int fileSizeScale, boolean displaySuffix )
	{
		m_displayWithCommas = commaSeparated;
		// Any value from -1 to GB_SCALE is accepted. Values outside that range keep the KB
		// default.
		if( fileSizeScale >= NO_SCALE && fileSizeScale <= GB_SCALE )
        {
            m_fileSizeScale = fileSizeScale;
        }
		m_displaySuffix = displaySuffix;
	}

	/**
     * Method to set the boolean flag that indicates whether values will
	 * be displayed comma-separated, or not.  The default is true.
	 */
	public void displayCommaSeparated( boolean commaSeparated )
	{
		m_displayWithCommas = commaSeparated;
	}

	/**
     * Method to set the boolean flag that indicates whether suffixes will
	 * be displayed or not.  The default is true.
	 */
	public void displaySuffix( boolean displaySuffix )
	{
		m_displaySuffix = displaySuffix;
	}

	/**
	 * This method sets the display scaling, normally one of the
	 * NO, KB, MB or GB scale values.  The default is KB.
	 */
	public void setScale( int fileSizeScale )
	{
		// Out-of-range values are ignored and the current scale is kept.
		if( fileSizeScale >= NO_SCALE && fileSizeScale <= GB_SCALE )
        {
            m_fileSizeScale = fileSizeScale;
        }
	}

	/**
	 * Given a long value, return a human-readable string of the
	 * file size
	 */
	public String format( long fileSizeInBytes )
	{
		StringBuffer sb = new StringBuffer();
		DecimalFormat textFormat = new DecimalFormat();

		double scaledSize = 0;
		if( m_fileSizeScale > NO_SCALE )
		{
			// For example, 1,572,864 bytes at MB_SCALE gives 1.5. That is shown as "1.5MB", while
			// 1536 bytes at KB_SCALE rounds to "2KB".
			scaledSize = ( double )fileSizeInBytes / m_fileSizeScale;
			int fractionDigitCount = 0;
			// KB shows whole numbers, MB shows one decimal place and GB shows two.
			if( m_fileSizeScale == MB_SCALE )
			{
				fractionDigitCount = 1;
			}
			else if( m_fileSizeScale == GB_SCALE )
			{
				fractionDigitCount = 2;
			}
			textFormat.setMaximumFractionDigits( fractionDigitCount );
		}
		else
		{
			scaledSize = fileSizeInBytes;
			textFormat.setMaximumFractionDigits( 0 );
		}
		// Set comma separation
		textFormat.setGroupingUsed( m_displayWithCommas );
		if( m_displayWithCommas )
		{
			textFormat.setGroupingSize( 3 );
		}
		// Set the suffixes here
		if( m_displaySuffix )
		{
			// A scale with no matching case, such as NO_SCALE, gets no suffix.
			String suffix = null;
			switch( m_fileSizeScale )
			{
				case KB_SCALE:
					suffix = "KB";
				break;

				case MB_SCALE:
					suffix = "MB";
				break;

				case GB_SCALE:
					suffix = "GB";
				break;
			}
			if( suffix != null )
			{
				textFormat.setPositiveSuffix( suffix );
				// The suffix is set for negative values too, so they carry a unit as well.
				textFormat.setNegativeSuffix( suffix );
			}
		}
		return( textFormat.format( scaledSize ) );
	}
}
