package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

//class to store information about a service that is in a service list
public class EOSServicePort
{
    //class integers
    private int m_protocol;
    private int m_type;
    private int m_maxPort;
    private int m_minPort;
    private char m_compareChar;


    //final integers used to describe types and protocols of service.
    //Default is typically 0 meaning unassigned
    public static final int PUNDEF = (0 + 1);
    /**
     * Each value is one more than its position, so 0 stays free to mean unassigned. Protocols and
     * types share one numbering, so a protocol value never equals a type value.
     */
    public static final int UDP = (1 + 1);
    public static final int TCP = (2 + 1);
    public static final int TUNDEF = (3 + 1);
    public static final int SRC = (4 + 1);
    public static final int DST = (5 + 1);


    //default constructor.
    EOSServicePort()
    {
        // -1 marks an unset port. toString leaves out the range part when max is -1.
        m_maxPort = -1;
        m_minPort = -1;
        m_compareChar = '=';
    }

    public EOSServicePort(int theMinPort, int theMaxPort, int theProtocol, int theType)
    {
        //always set the min port, and the max port if it differs from the min
        m_minPort = theMinPort;
        if(theMaxPort != theMinPort)
            m_maxPort = theMaxPort;

		//always set the max port
		m_maxPort = theMaxPort;

        //save the protocol and type here
        m_protocol = theProtocol;
        m_type = theType;
        m_compareChar = '=';
    }


    //get and set methods
    public int getProtocol() { return m_protocol; }
    public void setProtocol(int theProtocol) { m_protocol = theProtocol ;}
    public int getType() { return m_type; }
    public void setType(int theType) { m_type = theType; }
    public int getMaxPort() { return m_maxPort; }
    public void setMaxPort(int theMaxPort) { m_maxPort = theMaxPort; }
    public int getMinPort() { return m_minPort; }
    public void setMinPort(int theMinPort) { m_minPort = theMinPort; }
    public char getCompareChar() { return m_compareChar; }
    public void setCompareChar(char theCompareChar) { m_compareChar = theCompareChar; }



    /**
     * All five fields must match, including the compare char, so =80 and <80 differ.
     */
    public boolean equals(Object obj)
    {
        boolean retval = false;
        if( ( obj != null ) &&
            ( obj instanceof EOSServicePort ) )
        {
            EOSServicePort theServicePort = ( EOSServicePort )obj;

            if( ( m_minPort == theServicePort.getMinPort() ) &&
                ( m_maxPort == theServicePort.getMaxPort() ) &&
                ( m_type == theServicePort.getType() ) &&
                ( m_protocol == theServicePort.getProtocol() ) &&
                ( m_compareChar == theServicePort.getCompareChar() ) )
            {
                retval = true;
            }
        }
        return( retval );
    }



    /**
     * For example, TCP, DST, '=', 10-20 gives "TCP:Dst=10-20", and a single port 80 gives
     * "TCP:Dst=80".
     */
    public String toString()
    {
        StringBuffer temp = new StringBuffer();
        //add the protocol
        switch(this.getProtocol())
        {
            case UDP:
                temp.append( "UDP:" );
                break;
            case TCP:
                temp.append( "TCP:" );
                break;
            // PUNDEF, TUNDEF and 0 all print as "UND:".
            default:
                temp.append( "UND:" );
                break;
        }
        //add the port type
        switch(this.getType())
        {
            case SRC:
                temp.append( "Src" );
                break;
            case DST:
                temp.append( "Dst" );
                break;
            default:
                temp.append( "Und" );
                break;
        }

        //now the compare char
        temp.append(this.getCompareChar());
        //first port number
        temp.append(this.getMinPort());
        //add the range info if the min port isnt equal to the max port
        if(this.getMaxPort() != this.getMinPort() && this.getMaxPort() != -1)
            temp.append("-" + this.getMaxPort());

        return( temp.toString() );
    }
}
