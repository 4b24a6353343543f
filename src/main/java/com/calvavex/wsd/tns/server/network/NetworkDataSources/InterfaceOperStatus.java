/*
 * Fixed set of operational status constants carrying codes 1 to 6; the private constructor keeps
 * other instances from being made.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class InterfaceOperStatus
{
    public static final InterfaceOperStatus UP = new InterfaceOperStatus( 1 );
    public static final InterfaceOperStatus DOWN = new InterfaceOperStatus( 2 );
    public static final InterfaceOperStatus TESTING = new InterfaceOperStatus( 3 );
    public static final InterfaceOperStatus UNKNOWN = new InterfaceOperStatus( 4 );
    public static final InterfaceOperStatus DORMANT = new InterfaceOperStatus( 5 );
    public static final InterfaceOperStatus OTHER = new InterfaceOperStatus( 6 );
    
    /**
     * Lookup table for fromValue, which finds a code only if its constant is listed here.
     */
    private static InterfaceOperStatus[] s_instances = { UP, DOWN, TESTING, UNKNOWN, DORMANT, OTHER };
    
    private int m_val;
    
    private InterfaceOperStatus( int val )
    {
        m_val = val;
    }
    
    /**
     * Scans the constants in order; any unmatched code, such as 0 or 7, falls back to OTHER, the
     * same object that code 6 yields.
     */
    public static InterfaceOperStatus fromValue( int val )
    {
        InterfaceOperStatus ret = OTHER;
        for (int i = 0; i < s_instances.length; i++)
        {
            if (s_instances[i].m_val == val)
            {
                ret = s_instances[i];
                break;
            }
        }
        return ret;
    }
    
    public int getValue()
    {
        return m_val;
    }
}
