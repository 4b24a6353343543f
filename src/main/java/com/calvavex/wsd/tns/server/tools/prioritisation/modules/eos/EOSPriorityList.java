package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Vector;

/**
 * This class represents the priority list.
 */

public class EOSPriorityList {
    /**
     * Inclusive bounds: slot i holds priority min + i.
     */
    private int m_min;
    private int m_max;
    // Values stored in this.
    private Vector m_values;

    /**
     * A constructor for a new priority list.
     */
    EOSPriorityList(int min, int max) {
        m_min = min;
        m_max = max;
        m_values = new Vector();

        // E.g. min 1, max 10 gives 10 slots, all -1. A value of -1 marks a free slot, so stored
        // values must not be -1.
        int entries = max - min + 1;
        for (int i = 0; i < entries; i++) {
            m_values.addElement(new Integer(-1));
        }
    }

    /**
     * Default constructor for the array list.
     */
    EOSPriorityList() {
        // With this constructor m_min and m_max stay 0, so getValueAt uses the raw slot index.
        m_values = new Vector();
    }

    /**
     * Get the value of an element in the array (i.e. get the value at the array
     * position).
     *
     * @param index Index to search for.
     */
    public int getElementAt(int index) {
        // Takes a zero-based slot index; getValueAt takes a priority and subtracts m_min.
        return (((Integer) m_values.elementAt(index)).intValue());
    }

    public int getValueAt(int index) {
        // E.g. with min 5, getValueAt(7) reads slot 2.
        return (((Integer) m_values.elementAt(index - m_min)).intValue());
    }

    public void setValueAt(int value, int index) {
        m_values.setElementAt(new Integer(value), index - m_min);
    }

    public void setElementAt(int value, int index) {
        m_values.setElementAt(new Integer(value), index);
    }

    /**
     * Inserts the passed values between previousIndex and nextIndex, replacing -1's only.
     * If there is not enough room, existing values are compacted towards the top or the
     * bottom of the list and the insertion is retried recursively.
     * <p/>
     * Returns true if the insertion was successful.
     */
    public boolean insert(Vector passedValues, int length, int previousIndex, int nextIndex) {
        Vector newValues = new Vector();
        // -1 means "up to the end": the slot count, one past the last slot.
        if (nextIndex == -1) {
            nextIndex = m_max - m_min + 1;
        }

        // The values fit when the gap is wider than length, and they are spread evenly. E.g.
        // previousIndex 0, nextIndex 10, length 3 gives slots 10/4=2, 20/4=5 and 30/4=7. The loop
        // runs over passedValues.size() while the spacing uses length, so the two are expected to
        // agree.
        if (length < (nextIndex - previousIndex)) {
            for (int i = 0; i < passedValues.size(); i++) {
                int firstbit = ((Integer) passedValues.elementAt(i)).intValue();
                int secondbit = previousIndex + (i + 1) * ((nextIndex - previousIndex)) / (passedValues.size() + 1);
                setElementAt(((Integer) passedValues.elementAt(i)).intValue(),
                        previousIndex + (i + 1) * ((nextIndex - previousIndex)) / (length + 1));
            }
            return (true);
        } else {
            // Count the free space before nextIndex and after previousIndex
            int prevspace = 0, postspace = 0;
            // Counts every free slot below nextIndex down to slot 0, not only those after
            // previousIndex.
            for (int i = nextIndex - 1; i >= 0; i--)
                if (getElementAt(i) == -1) {
                    prevspace++;
                }
            for (int i = previousIndex + 1; i <= m_max - m_min; i++)
                if (getElementAt(i) == -1) {
                    postspace++;
                }

            // Compacts upward when the space below nextIndex is at least the space after
            // previousIndex and can hold all the values.
            if ((prevspace >= postspace) && (prevspace >= passedValues.size())) {
                // compact to the top
                int countfreespace = 0;
                int countnonfree = 0;
                int i;
                // Walks down from nextIndex until length free slots are seen; occupied slots
                // passed on the way are counted so they can be moved.
                for (i = nextIndex - 1; i >= 0; i--) {
                    if (getElementAt(i) == -1) {
                        countfreespace++;
                    } else {
                        countnonfree++;
                    }
                    if (countfreespace >= length) {
                        // we have enough space to fill in the values passed in.
                        break;
                    }
                }
                // fast forward through remaining free spaces
                while ((i >= 0) && (getElementAt(i) == -1)) {
                    i--;
                }
                // The new lower bound is the first occupied slot below the free run, or -1 if the
                // run reaches slot 0.
                previousIndex = i;

                // compact the values which don't have -1 in them.
                int newpos = 0;
                // resize it to an appropriate size
                newValues.setSize(length + countnonfree);
                // Existing values in the widened range are lifted out in order and their slots
                // cleared. The new values follow them, and the combined length + countnonfree
                // entries are spread again by the recursive call.
                for (i = previousIndex + 1; i < nextIndex; i++) {
                    if (getElementAt(i) != -1) {
                        newValues.setElementAt(m_values.elementAt(i), newpos);
                        newpos++;
                        setElementAt(-1, i);
                    }
                }
                // now add the new values
                for (i = 0; i < length; i++) {
                    newValues.setElementAt(((Integer) passedValues.elementAt(i)), newpos);
                    newpos++;
                }
                // re-insert the new values
                boolean retval = insert(newValues, length + countnonfree, previousIndex, nextIndex);
                return (retval);
            } else if (postspace >= passedValues.size()) {
                // compact to the bottom
                int countfreespace = 0;
                int countnonfree = 0;
                int i;
                // Mirror of the upward case, except that the new values are placed before the
                // lifted existing values.
                for (i = previousIndex + 1; i <= m_max - m_min; i++) {
                    if (getElementAt(i) == -1) {
                        countfreespace++;
                    } else {
                        countnonfree++;
                    }
                    if (countfreespace >= length) {
                        // we have enough space to fill in the values passed in.
                        break;
                    }
                }
                // fast forward through remaining free spaces
                while ((i <= m_max - m_min) && (getElementAt(i) == -1)) {
                    // The new upper bound is the first occupied slot past the free run, or the
                    // slot count.
                    i++;
                }
                nextIndex = i;

                // compact the values which don't have -1 in them.
                int newpos = 0;
                // resize it to an appropriate size
                newValues.setSize(length + countnonfree);
                // now add the new values
                for (i = 0; i < length; i++) {
                    newValues.setElementAt(((Integer) passedValues.elementAt(i)), newpos);
                    newpos++;
                }
                for (i = previousIndex + 1; i < nextIndex; i++) {
                    if (getElementAt(i) != -1) {
                        newValues.setElementAt(m_values.elementAt(i), newpos);
                        newpos++;
                        setElementAt(-1, i);
                    }
                }
                // re-insert the new values
                boolean retval = insert(newValues, length + countnonfree, previousIndex, nextIndex);
                return (retval);
            } else {
                // no space found in either case, report an error.
                return (false);
            }
        }
    }
}
