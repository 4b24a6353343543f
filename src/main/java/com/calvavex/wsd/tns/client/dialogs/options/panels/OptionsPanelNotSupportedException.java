package com.calvavex.wsd.tns.client.dialogs.options.panels;

/**
 * Description: An Exception that indicates an Options Panel is not supported.
 */

public class OptionsPanelNotSupportedException extends Exception
{
    /**
     * Constructor
     *
     * @param panelName The name of the options panel that is not supported.
     */

    public OptionsPanelNotSupportedException(String panelName)
    {
        // The panel name is shown in double quotes. A null name appears as "null".
        super("The Options Panel named \"" + panelName + "\"" + " is not supported");
    }
}
