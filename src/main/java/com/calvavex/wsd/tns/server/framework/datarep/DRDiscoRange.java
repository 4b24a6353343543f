package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to handel IP address ranges. Provides functionality to add IP ranges, and find hosts within
 * the current set of ranges (e.g. useful when performing discovery).
 */
public class DRDiscoRange implements Serializable {
    /**
     * Fixed serialization id; changing it stops older serialized instances from being read.
     */
    static final long serialVersionUID = -7441746996863837597L;

    /* Ranges stored using a Vectors */
    private Vector m_rangeList;

    /* Constructor for a new DiscoRange */
    public DRDiscoRange() {
        // The order of this list is maintained by addRange; getOverlappingRanges and nextAddress
        // walk it front to back and rely on that order.
        m_rangeList = new Vector();
    }

    /* Copy Constructor */
    public DRDiscoRange(DRDiscoRange old) {
        // Each range is rebuilt through DRIpRange's copy constructor, so the two objects do not
        // share range objects.
        Vector oldDiscoRange = old.m_rangeList;

        if(oldDiscoRange != null) {
            m_rangeList = new Vector();

            for(int i = 0; i < oldDiscoRange.size(); i++) {
                m_rangeList.addElement(new DRIpRange((DRIpRange)oldDiscoRange.elementAt(i)));
            }
        } else {
            return;
        }
    }

    /**
     * Write object to the outputstream
     * @param out - the object's outputstream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Read object from the inputstream
     * @param in  - the objects inputstream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Adds an IP range to the disco range
     */
    void addRange(DRIpRange range) {
        //Put range in list efficiently
       
        if(m_rangeList.size() == 0) { //If first/only element then add it
            // The first range is stored as passed, not copied.
            m_rangeList.addElement(range);
        } else {
            // Builds a fresh list and swaps it in at the end, so an enumeration taken earlier from
            // ranges() keeps seeing the old list.
            Vector rangeList = new Vector(); //The new set of ranges
            int index = 0; //Current inserting position
            int size = m_rangeList.size(); //Size of the range list
            DRIpRange currRange; //Used for the current range when comparing

            DRIpAddress startAddress = range.getStartAddress(); //Starting address of the new range
            DRIpAddress endAddress = range.getEndAddress(); //End address of the new range

            //Insert all ranges up to the one at which the start address of our new range is currently
            //at.
            for(; index < size; index++) {
                currRange = (DRIpRange)m_rangeList.elementAt(index);

                // For example, if the first range gives 2 for the start address and the second
                // gives 0, the first is kept and the new range takes the second's start address.
                int inCurrRange = currRange.isInRange(startAddress);

                if(inCurrRange < 0) {
                    break;
                } else if(inCurrRange <=1) { //Starting address is in the current range

                    //Set starting address to the starting address of the range the starting
                    //address is currently in. That range is then examined by the end address
                    //loop below, so it is not added here.
                    startAddress = currRange.getStartAddress();

                    break;
                } else {
                    // Ranges lying before the new start are carried over unchanged and in order.
                    rangeList.addElement(currRange);
                }
            }

            //Now if needed skip ranges until we get to the last end address
            for(; index < size; index++) {
                currRange = (DRIpRange)m_rangeList.elementAt(index);

                // Ranges giving 1 or more for the end address are passed over here and so dropped,
                // since the merged range covers them.
                int inCurrRange = currRange.isInRange(endAddress);

                // Breaking without incrementing leaves index on this range, so the tail loop keeps
                // it.
                if(inCurrRange < -1) {
                    break;
                } else if(inCurrRange <= 0) {
                    //Set ending address to end address of the range that
                    //the ending address is currently in. Then increment count
                    //so range is not added (as it is already a range).
                    endAddress = currRange.getEndAddress();
                    index++;
                    break;
                }
            }

            //Now add range in (it might have gone over the normal end address in the first
            //for loop if it had other ranges overlapping with it). We use the starting and
            //adjusted ending address.
            rangeList.addElement(new DRIpRange(startAddress, endAddress));

            //Put in the rest of the elements
            for(; index < size;) {
                // Remaining ranges are copied in their original order.
                rangeList.addElement(m_rangeList.elementAt(index++));
            }

            //Set the new ranges list
            m_rangeList = rangeList;
        }
    }

    /**
     * Returns true if the IP Address is in the current range.
     * @param ipAddr is the IP Address to check.
     * @returns true if ipAddr is in the range.
     */
    public boolean isInRange(DRIpAddress ipAddr) {
        //Loop through and check each range
        for(int i = 0; i < m_rangeList.size(); i++) {
            // Only a result of exactly 0 counts as inside.
            if(((DRIpRange)m_rangeList.elementAt(i)).isInRange(ipAddr)==0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns all ranges in this discovery range that infact overlap
     * with the given DRIpAddress range. Used when user is adding a new range.
     * This is because all ranges that overlap will be removed after the new one is added.
     *@param range to check if any ranges in this DiscoRange overlap
     *@return Collection of ranges that overlap.
     */
    public Collection getOverlappingRanges(DRIpRange range) {
        ArrayList overlappingRanges = new ArrayList();

        DRIpAddress startAddress = range.getStartAddress();
        DRIpAddress endAddress = range.getEndAddress();

        for(int i=0; i < m_rangeList.size(); i++)
        {
            DRIpRange currRange = (DRIpRange)m_rangeList.elementAt(i);

            //Check where the starting and ending address of the given range lie relative to this range
            {
                // A start result of -1, 0 or 1 marks the range as overlapping, a wider test than
                // the exact 0 used by isInRange above.
                int startInRange = currRange.isInRange(startAddress);

                if(startInRange < -1) {
                    int endInRange = currRange.isInRange(endAddress);

                    //Check to see if end address is also is in this range
                    if(endInRange >= -1) {
                        overlappingRanges.add(currRange);
                    }

                    //If end address is not beyond this range, no later range can overlap,
                    //so return collection
                    if(endInRange < 1) {
                        return overlappingRanges;
                    }
                } else if(startInRange <= 1) { //Check to see if current range contains the start address
                    overlappingRanges.add(currRange);
                }
            }
        }

        return overlappingRanges;  
    }

    /**
     * Returns the max number of addresses that can be handled by this range.
     * @return maximum number of addresses this range can handle.
     */
    long getMaxAddresses() {
        // Accumulated in a long; for example, two ranges of 11 addresses each give 22.
        long max = 0;

        for(int i = 0; i < m_rangeList.size(); i++) {
            max += ((DRIpRange)m_rangeList.elementAt(i)).getLength();
        }

        return max;
    }

    /**
     * Returns the starting address of the first ip range (i.e. the lowest start address).
     * @return starting address of first ip range, or null if no ranges currently exists.
     */
    public DRIpAddress startAddress() {
        if(m_rangeList.size() > 0) {
            return ((DRIpRange)m_rangeList.elementAt(0)).getStartAddress();
        } else {
            return null;
        }
    }

    /**
     * Returns the ending address of the first ip range.
     * @return ending address of the first ip range, or null if no ranges currently exist.
     */
    public DRIpAddress endAddress() {
        if(m_rangeList.size() > 0) {
            return ((DRIpRange)m_rangeList.elementAt(0)).getEndAddress();
        } else {
            return null;
        }
    }

    /**
     * Gets the address after the one given. This is needed when trying to step through each range
     * in the set of ranges. The address passed to this function is modified to the next address
     * in its current range. Otherwise if the end of the current range is reached the address will be set
     * to the starting address of the next range (if any).
     * @param ipAddr the address to advance to the next address in the range
     * @returns true if another address exists, otherwise false
     */
    boolean nextAddress(DRIpAddress ipAddr) {
        // Changes ipAddr in place. Returns false, leaving it untouched, when ipAddr is in no
        // range; returns false after incrementing when it was at the last address of the last
        // range.
        int noRanges = m_rangeList.size();
        boolean bFound = false;

        for(int i = 0; i < noRanges; i++) {
            //Get the current range and see if it is in the range given.
            //If it is in this range tell calling function we have found an
            //address
            DRIpRange range = (DRIpRange)m_rangeList.elementAt(i);

            if(range.isInRange(ipAddr) == 0) { //in the range
                //Increment the address by one and see if it still is in the range
                ipAddr.increment();

                //If it is in the current range, then return saying we have found an
                //address. Otherwise we have reached the end of the current range and
                //we need to move onto the next range if it exists.
                if(range.isInRange(ipAddr) == 0) {
                    bFound = true;
                } else {
                    //Make sure there is another range and set to first
                    //address in the range.
                    if(++i < noRanges) {
                        // Jumps straight to the next range's start, so addresses in gaps between
                        // ranges are never produced.
                        range = (DRIpRange)m_rangeList.elementAt(i);

                        DRIpAddress nextAddress = range.getStartAddress();

                        //Set the passed in IP Address value to the new values.
                        ipAddr.setValue(nextAddress.getLongArray());
                        bFound = true;
                    }
                }
                // Stops after the first range containing ipAddr.
                break;
            }
        }

        return bFound;
    }

    /**
     * Returns an enumerator for the range set that allows you to step through them.
     * @return enumerator
     */
    public Enumeration ranges() {
        // Enumerates the current Vector; once addRange runs on a non-empty list it replaces that
        // Vector, so this enumeration does not see the change.
        return m_rangeList.elements();
    }

    /**
     * Compares this DiscoRange object with another object.
     * Two DiscoRange objects are considered equal if they hold
     * the same ranges in the same order.
     * @return true if both objects are the same.
     */
    public boolean equals(Object obj) {
        if(!(obj instanceof DRDiscoRange)) {
            return false;
        }

        //Quick check, see if number of ranges differs, if it does return false
        if(m_rangeList.size()!= ((DRDiscoRange)obj).m_rangeList.size())
        {
            return false;
        }

        // Elements are compared with DRIpRange.equals, position by position.
        for(int i = 0; i < m_rangeList.size(); i++) {
            if(!m_rangeList.elementAt(i).equals(((DRDiscoRange)obj).m_rangeList.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a hash code consistent with equals.
     * @return hash code based on the number of ranges.
     */
    public int hashCode() {
        return m_rangeList.size();
    }

    /**
     * Sets up logging, then adds four ranges in unsorted order through addRange; nothing is
     * printed or checked.
     */
    public static void main(String[] args) {
        LoggingConfigurator.getInstance().initialiseLogging();

        DRIpAddress startAddress = new DRIpAddress();
        startAddress.setValue("203.0.113.99");

        DRIpAddress endAddress = new DRIpAddress();
        endAddress.setValue("203.0.113.109");

        DRIpRange range = new DRIpRange(startAddress, endAddress);

        DRDiscoRange discoRange = new DRDiscoRange();
        discoRange.addRange(range);

        startAddress.setValue("203.0.113.80");
        endAddress.setValue("203.0.113.90");

        range = new DRIpRange(startAddress, endAddress);
        discoRange.addRange(range);

        startAddress.setValue("203.0.113.6");
        range = new DRIpRange(startAddress);
        discoRange.addRange(range);

        startAddress.setValue("203.0.113.1");
        endAddress.setValue("203.0.113.130");

        range = new DRIpRange(startAddress, endAddress);
        discoRange.addRange(range);
    }
}
