/*
 * Holds an address string together with a prefix-length mask and a version number. A mask given as
 * a dotted string is converted to a bit count by ipv4ToEOSMask before it is stored. Equality
 * compares version, address text and mask, and toString prints them as address/mask.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

public class ScarecrowIPAddress
{
    protected String m_address;
    protected int m_mask;
    /**
     * Starts at 1, the same value as IPV4.
     */
    protected int m_version = 1;

    public static final int IPV4 = 1;

    /**
     * The mask defaults to 32, a single host, and the address stays unset until setAddress is
     * called.
     */
    public ScarecrowIPAddress()
    {
        m_mask = 32;
    }

    public ScarecrowIPAddress( String address )
    {
        m_address = address;
        m_mask = 32;
    }

    public ScarecrowIPAddress( String address, int mask )
    {
        m_address = address;
        m_mask = mask;
    }

    public ScarecrowIPAddress( String address, String mask )
    {
        m_address = address;
        m_mask = ipv4ToEOSMask( mask );
    }

    public static String intArrToIPv4Address( int[] mask )
    {
        String returnString = ( "" + mask[ 0 ] + "." + mask[ 1 ] +
                                "." + mask[ 2 ] + "." + mask[ 3 ] );

        return( returnString );
    }

    public void setVersion( int version )
    {
        m_version = version;
    }

    public int getVersion()
    {
        return( m_version );
    }

    public String getAddress()
    {
        return( m_address );
    }

    public void setAddress( String address )
    {
        m_address = address;
    }

    public int getMask()
    {
        return( m_mask );
    }

    public void setMask( int mask )
    {
        m_mask = mask;
    }

    public void setMask( String mask )
    {
        m_mask = ipv4ToEOSMask( mask );
    }

    // converts a dotted IPv4 netmask into its prefix length
    public static int ipv4ToEOSMask( String addressString )
    {
        int[] addr = new int[ 4 ];
        int[] dotpos = new int[ 3 ];

        int i;
        int dotcount = 0;
        // Records where the first three dots are. A fourth dot overruns dotpos, and fewer than
        // three leave zero positions that make the substring calls below throw.
        for( i = 0; i < addressString.length(); i++ )
        {
            if( addressString.charAt( i ) == '.' )
            {
                dotpos[ dotcount ] = i;
                dotcount++;
            }
        }

        String value1 = addressString.substring( 0 ,dotpos[ 0 ] );
        String value2 = addressString.substring( ( dotpos[ 0 ] + 1 ), dotpos[ 1 ] );
        String value3 = addressString.substring( ( dotpos[ 1 ] + 1 ), dotpos[ 2 ] );
        String value4 = addressString.substring( ( dotpos[ 2 ] + 1 ), addressString.length() );

        // Any part that is not a decimal number throws NumberFormatException.
        addr[ 0 ] = Integer.valueOf( value1 ).intValue();
        addr[ 1 ] = Integer.valueOf( value2 ).intValue();
        addr[ 2 ] = Integer.valueOf( value3 ).intValue();
        addr[ 3 ] = Integer.valueOf( value4 ).intValue();

        // count the leading set bits
        int count = 0;
        for( i = 31; i >= 0; i-- )
        {
            if( ( addr[ 3 - ( i / 8 ) ] & ( 1 << ( i % 8 ) ) ) != 0 )
                count++;
            else
                break;
        }
        return( count );
    }

    public boolean equals( Object obj )
    {
        boolean retval = false;

        if( ( obj != null ) && ( obj instanceof ScarecrowIPAddress ) )
        {
            ScarecrowIPAddress address = ( ScarecrowIPAddress )obj;
            // The address text is compared exactly, so two spellings of the same address are not
            // equal.
            if( ( m_version == address.getVersion() ) &&
                ( m_address.equals( address.getAddress() ) ) &&
                ( m_mask == address.getMask() ) )
            {
                retval = true;
            }
        }

        return( retval );
    }

    public String toString()
    {
        return( m_address + "/" + m_mask );
    }
}
