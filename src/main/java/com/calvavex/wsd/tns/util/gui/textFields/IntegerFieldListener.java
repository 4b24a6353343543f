package com.calvavex.wsd.tns.util.gui.textFields;

/**
 * This interface provides a way for some external object
 * to be informed when someone types in a new value into the IntegerField.
 */

public interface IntegerFieldListener
{
    /**
     * Receives getValue's result, clamped when bounds are on and 0 for unusable text.
     */
    public void valueChanged(int newvalue);
}
