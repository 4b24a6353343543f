package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * A class to represent MAU Media Available enumerated type instances.
 */
public class MauMediaAvailable {
    /**
     * Other value
     */
    public final static MauMediaAvailable OTHER = new MauMediaAvailable(1);
    
    /**
     * Unknown value
     */
    public final static MauMediaAvailable UNKNOWN = new MauMediaAvailable(2);
    
    /**
     * Available value
     */
    public final static MauMediaAvailable AVAILABLE = new MauMediaAvailable(3);

    /**
     * NotAvailable value
     */
    public final static MauMediaAvailable NOTAVAILABLE = new MauMediaAvailable(4);
    
    /**
     * RemoteFault value
     */
    public final static MauMediaAvailable REMOTEFAULT = new MauMediaAvailable(5);

    /** 
     * InvalidSignal value
     */
    public final static MauMediaAvailable INVALIDSIGNAL = new MauMediaAvailable(6);

    /**
     * Array of all of the MauMediaAvailable instances
     */
    private static MauMediaAvailable[] s_instances = {OTHER,UNKNOWN,AVAILABLE,NOTAVAILABLE,
                                                      REMOTEFAULT,INVALIDSIGNAL};

    /**
     * The private instance value
     */
    private int m_val;


    /**
     * @param  val  the value to set for the instance
     */
    private MauMediaAvailable(int val) {
        // val is the MIB enumeration number, 1 to 6 for the constants above.
        m_val = val;
    }

    /**
     * Returns the instance corresponding to a MAU Media Available value.
     * @param  val  enumerated value
     * @return  the instance corresponding to the value provided or null if there is no match
     */
    public static MauMediaAvailable fromValue(int val) {
        // The constructor is private, so the six constants are the only instances and can be
        // compared with ==.
        MauMediaAvailable ret = null;
        // This is a linear search of the six constants. Values 1 to 6 each map to one constant,
        // and any other value returns null.
        for (int i=0;i<s_instances.length;i++) {
            if (s_instances[i].m_val == val) {
                ret = s_instances[i];
                break;
            }
        }
        return ret;
    }
    
     /**
     * Gets the underlying MIB values for this MIB enumerated type.
     * @return  the value defined for the MIB variable
     */
   public int getValue() {
        return m_val;
    }
}
