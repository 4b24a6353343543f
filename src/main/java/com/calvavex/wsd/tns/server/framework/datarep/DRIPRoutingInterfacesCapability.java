package com.calvavex.wsd.tns.server.framework.datarep;

/*
 * DRIPRoutingInterfacesCapability is used to provide an ordered description
 * of IP routing capability on a device. The order of the enums matters and
 * the value of the null enum (UNKNOWN) is -1. The integer values of the rest
 * are immaterial.
 */
public class DRIPRoutingInterfacesCapability
    implements Comparable, java.io.Serializable
{
    public static final DRIPRoutingInterfacesCapability UNKNOWN
                        = new DRIPRoutingInterfacesCapability(-1);
    public static final DRIPRoutingInterfacesCapability NONE
                        = new DRIPRoutingInterfacesCapability(0);
    public static final DRIPRoutingInterfacesCapability ONE
                        = new DRIPRoutingInterfacesCapability(1);
    public static final DRIPRoutingInterfacesCapability ONE_PRIMARY_MULTIPLE_SECONDARY
                        = new DRIPRoutingInterfacesCapability(2);
    public static final DRIPRoutingInterfacesCapability MULTIPLE
                        = new DRIPRoutingInterfacesCapability(3);

    private int m_enumVal;

    /**
     * Private, so these five constants are the only instances and compareTo() returning 0 means
     * the same constant.
     */
    private DRIPRoutingInterfacesCapability(int enumVal)
    {
        m_enumVal = enumVal;
    }

    /*
     * Compare two instances of this class. This implementation returns:
     *
     *      1. 0 iff they are the same
     *      2. <0 iff receiver comes before o (o comes after receiver)
     *      3. >0 iff receiver comes after o (o comes before receiver)
     */
    public int compareTo(Object o)
    {
        // Values lie in -1..3, so the subtraction cannot overflow; MULTIPLE compared with NONE
        // gives 3. A null argument or one of another class throws.
        return m_enumVal - ((DRIPRoutingInterfacesCapability)o).m_enumVal;
    }

    /**
     * Keeps one instance per value when read from a stream, as a remote client gets it.
     */
    private Object readResolve()
    {
        DRIPRoutingInterfacesCapability[] values = { UNKNOWN, NONE, ONE, ONE_PRIMARY_MULTIPLE_SECONDARY, MULTIPLE };
        return values[m_enumVal + 1];
    }
}
