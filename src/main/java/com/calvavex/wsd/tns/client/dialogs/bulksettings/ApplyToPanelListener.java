/*
 * Callback that lets an ApplyToPanel's owner learn of confirmed selections.
 */
package com.calvavex.wsd.tns.client.dialogs.bulksettings;

public interface ApplyToPanelListener {
    /**
     * Called after each confirmed selection in the panel's dialog.
     */
    public void selectionUpdated();
}
