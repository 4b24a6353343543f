/*
 * Shows a localized "command disabled" message in place of a real command action. It reports
 * itself as a non-toggle command that is enabled only while a server is connected and a document
 * is open, and it always joins pull-right menus.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

public class APCommandDisabledCommand implements BaseApi_ClientCommandInterface {

    public boolean isToggle() {
        return false;
    }

    public boolean isToggleOn() {
        return false;
    }

    public void execute(BaseApi_ClientCommandHelperInterface helper) {
        try {
            // The bundle is looked up by the runtime class name, so a subclass reads its own
            // bundle; a MissingResourceException from the lookup or the key is caught, and then no
            // dialog appears.
            ResourceHandler rb = ResourceHandler.getResourceHandler(getClass().getName());
            String messageText = rb.getString("command_disabled_string");
            OptionPane.showMessageDialog(helper.getParentFrame().getJFrame(), messageText);
        } catch (MissingResourceException mre) {
            // Intentionally Empty
        }

    }

    public boolean isEnabled(BaseApi_ClientCommandHelperInterface helper) {
        // Both conditions must hold; losing either the server connection or the open document
        // disables the command.
        return helper.isConnectedServer() && helper.isOpenDocument();
    }

    public boolean participateInPullRight(BaseApi_ClientCommandHelperInterface helper, boolean bInCommonSubset) {
        return true;
    }

}
