package com.calvavex.wsd.tns.client.view.map;

import java.util.Vector;

/**
 * Supplies the filtered item list that the network view shows in place of every item in the
 * topology.
 */
public interface FilteredViewSupplier {
    /**
     * Method to supply a buffer of filtered items that will be displayed in
     * the network view instead of a full view of all of the items in the
     * topology.
     * 
     * @return Vector containing the list of valid items
     */
    public Vector getItemList();

    /**
     * Method to retrieve whether or not filtering is enabled.
     * 
     * @return True if filtering is enabled otherwise false
     */
    public boolean isFilteringEnabled();
}
