/*
 * Holds a bitmap decoded from a length-prefixed run of chars, one Long per octet, and answers
 * whether a 1-based bit is set.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

import java.util.Vector;

public class ADBitmap {
    private Vector m_bitmap = new Vector();

    /**
     * Reads the count char at index, then that many chars, appending each to the list, and returns
     * the index just past them. An empty buffer returns index unchanged, and repeated calls keep
     * appending.
     */
    public int decodeBitmap(StringBuffer buff, int index) {
        // this stream has the length followed by a Vector of Octets
        if (buff.length() > 0) {
            int sizeOfBitmap = (int) buff.charAt(index);
            index+=1;
            int originalIndex = index;
            if (sizeOfBitmap > 0) {
                // Read every octet of the bitmap as a list
                for (int i=0; i<sizeOfBitmap; i++) {
                    long bitShift = (sizeOfBitmap - (i + 1)) * 8;
                    long initialBitmap = (long) buff.charAt(i + originalIndex);
                    m_bitmap.addElement(new Long(initialBitmap));
                    index+=1;
                }
            }
        }

        return index;
    }

    public ADBitmap() {

    }

    public Vector getBitmap() {
        return (Vector) m_bitmap.clone();
    }

    public boolean isBitSet(int bitToCheck) {
        boolean isInBitmap = false;
        // Bit 10 falls in octet 1 with shift 16-10=6, mask 0x40; bit 1 falls in octet 0 with mask
        // 0x80.
        int whichBitmap = (bitToCheck - 1) / 8;

        // A bit beyond the decoded octets reads as not set.
        if (m_bitmap.size() >= whichBitmap + 1) {
            long bitmap = ((Long) m_bitmap.elementAt(whichBitmap)).longValue();
            // Single-bit mask; the lowest numbered bit of each octet is its most significant bit
            int val = 1 << ((whichBitmap + 1)* 8 - bitToCheck);
            long result = bitmap & val;

            if (result == val) {
                isInBitmap = true;
            }
        }

        return isInBitmap;
    }

    public boolean isBitMapEmpty() {
        boolean isEmpty = true;

        for (int i=0; i<m_bitmap.size(); i++) {
            if (((Long) m_bitmap.elementAt(i)).longValue()>(long)0) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

}
