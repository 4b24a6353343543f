/*
 * Callback that receives an IntegerField's value after each edit.
 */
package com.calvavex.wsd.tns.shelf.gui.textFields;

public interface IntegerFieldListener
{
    public void valueChanged(int value);
}
