/*
 * Represents a point-to-point connection whose endpoints are two interfaces, if1 and if2. Its
 * status is derived from the status values of those interfaces, and its description is built from
 * its name, speed and media type. It can also be copied.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;

public class GPSConnP2P extends GConnP2P 
{
    
    /*--------------------------------------------------------------------------
     * CONSTRUCTORS
     *-------------------------------------------------------------------------*/

    public GPSConnP2P() {
        super();
    }

    public GPSConnP2P(GPSConnP2P gpsConn) {
        super(gpsConn);
    }

    public GPSConnP2P(GConnP2P conn) {
        super(conn);
    }

    public GPSConnP2P(int mediaType, long mediaSpeed) {
        super(mediaType, mediaSpeed);
    }
    
    public GPSConnP2P(String name, int mediaType, long mediaSpeed) {
        super(name, mediaType, mediaSpeed);
    }

    /**
     * Sets both interfaces after the superclass constructor, so deriveStatus can read them; other
     * constructors leave them to the superclass.
     */
    public GPSConnP2P( int mediaType, long mediaSpeed, GConnInterface if1, GConnInterface if2) {
        super(mediaType, mediaSpeed);
        this.if1 = if1;
        this.if2 = if2;
    }
        
    /*--------------------------------------------------------------------------
     * MODIFIERS
     *-------------------------------------------------------------------------*/
    public String getDescription() 
    {
       String objectDescr = this.getName();	
       // All objects will have a speed and type, so we will put those into
       // the description of all types of GNetObjects.
       objectDescr = objectDescr + ", " + this.getMediaSpeed() + " Mbs " + ObjectTypes.getMediaTypeDescription(this.getMediaType());
       return objectDescr;
    }
    
    /*--------------------------------------------------------------------------
     * PUBLIC STATE METHODS
     *-------------------------------------------------------------------------*/

    /**
     * derive a status value from the status of both interfaces.
     */
    public int deriveStatus()
    {
        int st1, st2;

        // Both interfaces must be non-null here, or this throws a NullPointerException.
        st1 = if1.getCurrentStatusValue();
        st2 = if2.getCurrentStatusValue();
        // The larger of the two interface status values wins; for example, 2 and 5 store 5 as the
        // derived status.
        setDerivedStatus(Math.max(st1,st2));

        return getCurrentStatusValue();
    }

    /**
     * Copy the object
     */
    public GNetObject copy()
    {
        return new GPSConnP2P(this);
    }

    public String toString()
    {
        return new String("GPSConnP2P: "+name+" ID "+getViewItemID().getId()+" if1 "+if1+" if2 "+if2);
    }
}
