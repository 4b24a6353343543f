/*
 * A ButtonGroup for tristate radio buttons that starts in a third state and leaves it for good on
 * the first selection. At that point every member is set to ignore the third state and deselected,
 * after which ordinary single-selection rules apply.
 */
package com.calvavex.wsd.tns.shelf.gui.radiobutton;

import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;

import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class TristateButtonGroup 
  extends ButtonGroup 
{
    protected boolean m_triState = true;

    public TristateButtonGroup()
    {
        super();  
        m_triState = true;
    }
    public void add(AbstractButton b) 
    {
        if(b == null) 
        {
            return;
        }
        buttons.addElement(b);
        // Every member must carry a TristateRadioButtonModel and be a TristateRadioButton, or the
        // casts here and in turnOffTriState throw ClassCastException.
        TristateRadioButtonModel model = (TristateRadioButtonModel)b.getModel();
        model.setGroup(this);
    }
    public void setSelected(ButtonModel m, boolean b) 
    {
        // Runs only on the first call: all members are reset to deselected, then m gets the
        // requested state.
        if(m_triState)
        {
            m_triState = false;
            turnOffTriState();
            m.setSelected(b);
        }
        // Only a new selection is passed on; a deselect, or reselecting the current model, does
        // not reach ButtonGroup.
        if(b && m != getSelection()) 
        {
            super.setSelected(m,b); 
        }
    }
    private void turnOffTriState()
    {
        Iterator i = buttons.iterator();
        while(i.hasNext()) 
        {
            TristateRadioButton button = (TristateRadioButton)i.next();
            ((TristateRadioButtonModel)button.getModel()).ignoreThirdState(true);
            ((TristateRadioButtonModel)button.getModel()).setState(TristateCheckBoxModel.State.DESELECTED);
        }
        
    }
}
