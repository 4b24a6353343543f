/*
 * Callbacks for menu selection changes: a whole menu selected or deselected, or one item toggled,
 * named by id or command.
 */
package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.Command;

public interface BTMenuSelChangeListener
{
    public void menuSelChange( CommandMenu menu );
    public void menuDeselected();
    public void menuItemSelChange( String strId, boolean bSelected );
    public void menuItemSelChange( Command cmd, boolean bSelected );
}
