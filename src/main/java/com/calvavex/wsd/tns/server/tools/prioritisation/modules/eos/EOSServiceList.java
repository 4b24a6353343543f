package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Iterator;
import java.util.Vector;

//class to store the protocols and ports of a service list
public class EOSServiceList extends EOSNamedObject
{
    /**
     * Holds EOSServicePort objects; addPort keeps out any port already covered by another port of
     * the same protocol and type.
     */
    private Vector m_ports = new Vector();
    private Vector m_protocols = new Vector();
    private static String PREFIX = "SL";



    //returns the prefix for an object of this type
    public static String getPrefix()
    {
        // Combines the inherited global prefix with "SL".
        return( getGlobalPrefix() + PREFIX );
    }


    //get the number of ports and protocols
    public int getNumberOfPorts() { return m_ports.size(); };
    public int getNumberOfProtocols() { return m_protocols.size(); };


    //return the protocol at position i
    public int getProtocol(int i) { return ((Integer)m_protocols.elementAt(i)).intValue(); }

    //add a protocol
    public void addProtocol(int theProtocol)
    {
        // A protocol that is already listed is ignored, so each value appears at most once; equals
        // relies on this when it compares counts.
        Integer prot = new Integer( theProtocol );
        if( (m_protocols.contains(prot) == false) )
            m_protocols.add( prot );
    }


    // add a Port to the vector unless a port already in the list covers it (y is the new port object)
    //compare char symbols mean one of:
    //=   :  a single port or a range of ports
    //<   :  < Y
    //>   :  > Y
    // (current, new):
    // 1.   (<,=) or (>,=)        dont add the new port if the current port covers it
    // 2.   (<,<) or (>,>)        dont add the new port if the current port covers it, otherwise remove the current
    // 3.   (=,=)                 dont add if covered, remove the current if the new port covers it, otherwise
    //                            extend the current port if the new port is adjacent or overlaps it
    public void addPort(EOSServicePort theServicePort)
    {
        //define a boolean to describe if this should be added to the list. It is set to false if any condition means
        //it should not be added e.g. that it is a duplicate on the list.
        boolean addToTheList = true;

        //Loop through all current ports in the list of ports
        Iterator tempIterator = m_ports.iterator();

        // Removals go through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        while(tempIterator.hasNext())
        {
            //assign the current port in the list to a temporary variable
            EOSServicePort tempEOSServicePort = (EOSServicePort)tempIterator.next();
            //check to see if the new port protocol and type are the same. If not dont bother
            if(tempEOSServicePort.getProtocol() == theServicePort.getProtocol() && tempEOSServicePort.getType() == theServicePort.getType())
            {
                //test the current port character and then the new port character
                switch(tempEOSServicePort.getCompareChar())
                {
                    // Two '=' ranges interact only when they overlap or touch. For example,
                    // existing 10-20 and new 21-25 pass the test because 21 <= 20+1, and the
                    // existing port becomes 10-25.
                    case '=':
                        //only bother if the new port is ranged
                        if(theServicePort.getCompareChar() == '=')   //compare (=,=)
                        {
                            //check if the new port overlaps or is adjacent to the old port
                            if( theServicePort.getMaxPort() >= (tempEOSServicePort.getMinPort()-1) && theServicePort.getMinPort() <= (tempEOSServicePort.getMaxPort()+1) )
                            {
                                // The new range lies inside the existing one. For example, new
                                // 12-15 inside existing 10-20 is dropped.
                                if( (theServicePort.getMinPort() >= tempEOSServicePort.getMinPort()) && (theServicePort.getMaxPort() <= tempEOSServicePort.getMaxPort()))
                                    addToTheList = false;
								else if( (theServicePort.getMinPort() < tempEOSServicePort.getMinPort()) && (theServicePort.getMaxPort() > tempEOSServicePort.getMaxPort()))
								{
									// The new range strictly encloses the existing one, so the
									// existing port goes. addToTheList stays true, so the new port
									// is still added after the loop.
									tempIterator.remove();
								}
                                //new port extends below the old port
                                else if( (theServicePort.getMinPort() < tempEOSServicePort.getMinPort()) && (theServicePort.getMaxPort() >= (tempEOSServicePort.getMinPort()-1)) )
                                {
                                    // The stored port object is widened in place rather than
                                    // replaced, so it keeps its position in the list.
                                    addToTheList = false;
                                    //def the old port min should be the new min value
                                    tempEOSServicePort.setMinPort(theServicePort.getMinPort());
                                }
                                //new port extends above the old port
                                else if( (theServicePort.getMaxPort() > tempEOSServicePort.getMaxPort()) && (theServicePort.getMinPort() <= (tempEOSServicePort.getMaxPort()+1)) )
                                {
                                    addToTheList = false;
                                    //def the old port max should be the new max value
                                    tempEOSServicePort.setMaxPort(theServicePort.getMaxPort());
                                }
                            }
                        }
                        break;
                    // An existing '<' port covers a new '=' port only when the new port's max is
                    // below the existing min. For example, existing <100 covers =20-50.
                    case '<':
                        //only bother if the new port is also < or =
                        if(theServicePort.getCompareChar() == '=')
                        {
                            //if the new ports max is smaller than the old port min then the new one is covered
                            if( theServicePort.getMaxPort() < tempEOSServicePort.getMinPort() )
                                addToTheList = false;
                        }
                        else if(theServicePort.getCompareChar() == '<')    //compare (<,<)
                        {
                            //if the new port has a smaller or equal min port than the old then the old one covers it,
                            //otherwise the new one covers the old one
                            if(theServicePort.getMinPort() <= tempEOSServicePort.getMinPort())
								addToTheList = false;
							else
								tempIterator.remove();
                        }
                        // Other combinations, such as ('<','>'), never cover each other, so both
                        // ports stay.
                        break;
                    // An existing '>' port covers a new '=' port only when the new port's min is
                    // above the existing min. For example, existing >1000 covers =2000-3000.
                    case '>':
                        //only bother if the new port is also > or =
                        if(theServicePort.getCompareChar() == '=')
                        {
                            //if the new ports min is greater than the old port min then the new one is covered
                            if( theServicePort.getMinPort() > tempEOSServicePort.getMinPort() )
                                addToTheList = false;
                        }
                        else if(theServicePort.getCompareChar() == '>')    //compare (>,>)
                        {
                            //if the new port has a greater or equal min port than the old then the old one covers it,
                            //otherwise the new one covers the old one
                            if(theServicePort.getMinPort() >= tempEOSServicePort.getMinPort())
								addToTheList = false;
							else
								tempIterator.remove();
                        }
                        break;
                    // Ports with any other compare char never cover or merge, so the new port is
                    // always added.
                    default:
                        break;
                }
            }
        }

        //finally if addToTheList is still true then we add the new port to the vector of services
        if(addToTheList)
            m_ports.add( theServicePort );
    }


    //return the service port at position i
    public EOSServicePort getPort(int i)
    {
        // An index outside 0..getNumberOfPorts()-1 throws ArrayIndexOutOfBoundsException.
        return (EOSServicePort)(m_ports.elementAt(i));
    }


    /**
     * Order is ignored. Equal counts plus containment of every protocol and every port (by
     * EOSServicePort.equals) count as equal. The name is not compared.
     */
    public boolean equals(Object obj)
    {
        boolean retval = true;
        if( ( obj != null ) &&
            ( obj instanceof EOSServiceList ) )
        {
            EOSServiceList theList = ( EOSServiceList )obj;

            if( getNumberOfProtocols() != theList.getNumberOfProtocols() )
            {
                retval = false;
            }
            else if( getNumberOfPorts() != theList.getNumberOfPorts() )
            {
                retval = false;
            }
            else
            {
                for( int i = 0; i < theList.getNumberOfProtocols(); i++ )
                {
                    if( !m_protocols.contains( new Integer( theList.getProtocol( i ) ) ) )
                    {
                        retval = false;
                        break;
                    }
                }
                if( retval )
                {
                    for( int i = 0; i < theList.getNumberOfPorts(); i++ )
                    {
                        if( !m_ports.contains( theList.getPort( i ) ) )
                        {
                            retval = false;
                            break;
                        }
                    }
                }
            }
        }
        else
            retval = false;

        return( retval );
    }


    /**
     * Produces the name on the first line, then one indented line per protocol, then one per port.
     */
    public String toString()
    {
        StringBuffer temp = new StringBuffer();
        temp.append( ( getName() + "\n" ) );
        //loop through the protocols and add their output strings
        for( int i = 0; i < getNumberOfProtocols(); i++ )
        {
            temp.append( ("  Protocol " + getProtocol( i ) + "\n") );
        }
        //now loop through the port list and store them as well
        for( int i = 0; i < getNumberOfPorts(); i++ )
        {
            temp.append( ("  Port " + getPort( i ) + "\n") );
        }

        return( temp.toString() );
    }
}
