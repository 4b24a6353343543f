package com.calvavex.wsd.tns.shelf.gui.radiobutton;

import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;

public class TristateRadioButtonModel 
  extends TristateCheckBoxModel
{
    /**
     * a button in the third state becomes selected regardless of the argument
     */
    public void setSelected(boolean b) 
    {
        // Example: a button in TRISTATE given setSelected(false) ends up SELECTED, not DESELECTED.
        if(getState().equals(TristateCheckBoxModel.State.TRISTATE) 
          || b) 
        {
            setState(TristateCheckBoxModel.State.SELECTED);
        } 
        else 
        {
            setState(TristateCheckBoxModel.State.DESELECTED);
        }
    }
}
