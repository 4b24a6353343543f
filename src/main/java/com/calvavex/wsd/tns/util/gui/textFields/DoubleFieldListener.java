package com.calvavex.wsd.tns.util.gui.textFields;

/**
 * This interface provides a way for some external object
 * to be informed when someone types in a new value into the DoubleField.
 */

public interface DoubleFieldListener
{
    /**
     * Gets getValue's result: clamped when bounds are on, and 0.0 for unparseable text.
     */
    public void valueChanged(double newvalue);
}
