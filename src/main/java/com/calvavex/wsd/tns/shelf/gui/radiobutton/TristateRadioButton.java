/*
 * A JRadioButton whose model can also hold a third, TRISTATE state, shown by painting a hidden
 * helper radio button with a special icon in place of the real one. State lives in a
 * TristateRadioButtonModel. setSelected(boolean) updates the three-valued state first and then the
 * normal Swing selection. paint switches to the helper whenever the model reports TRISTATE.
 */
package com.calvavex.wsd.tns.shelf.gui.radiobutton;

import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.plaf.WindowsTristateRadioButtonIcon;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * a radio button which supports a third state
 */
public class TristateRadioButton 
  extends JRadioButton
{
    /**
     * this radio button is used to paint the third state with its own icon
     */
    private JRadioButton m_RadioButtonWithTristateIcon;

    protected TristateRadioButtonModel m_model;

    public TristateRadioButton(String text)
    {
        super(text);
        commonConstruction();
    }
    public TristateRadioButton(Action a)
    {
        super(a);
        commonConstruction();
    }
    /**
     * Both constructors call this; it installs the three-state model and builds the helper that
     * paints the third state.
     */
    private void commonConstruction()/* called by all constructors */
    {
        TristateRadioButtonModel model = new TristateRadioButtonModel();
        setModel(model);
        m_RadioButtonWithTristateIcon = new RadioButtonWithTristateIcon(this);
    }

    /**
     * @param ignore true : ignore state, false: don't ignore
     */
    public void ignoreThirdState(boolean ignore)
    {
        ((TristateRadioButtonModel)model).ignoreThirdState(ignore);
        // Ignoring the third state leaves the button selected; no longer ignoring it puts the
        // button back into TRISTATE.
        if(ignore)
        {
            setSelected(TristateCheckBoxModel.State.SELECTED);
        }
        else
        {
            setSelected(TristateCheckBoxModel.State.TRISTATE);
        }
    }
    /**
     * Only sets the model flag; unlike ignoreThirdState(boolean), it leaves the current state as
     * it is.
     */
    public void ignoreThirdState()
    {
        ((TristateRadioButtonModel)model).ignoreThirdState(true);
    }
    public void setSelected(TristateCheckBoxModel.State state)
    {
        ((TristateRadioButtonModel)model).setState(state);
    }
    public void setSelected(boolean b)
    {
        // The state is set first so it is no longer TRISTATE; otherwise the model's setSelected,
        // reached through super.setSelected, would turn false into SELECTED. Example: a TRISTATE
        // button given false becomes DESELECTED, then the model sees false on a non-tristate state
        // and keeps DESELECTED.
        setSelected(b ? TristateCheckBoxModel.State.SELECTED : TristateCheckBoxModel.State.DESELECTED);
        super.setSelected(b);
    }
    public boolean isSelectedState()
    {
        return ((TristateRadioButtonModel)model).getState().equals(TristateCheckBoxModel.State.SELECTED);
    }
    public boolean isDeselectedState()
    {
        return ((TristateRadioButtonModel)model).getState().equals(TristateCheckBoxModel.State.DESELECTED);
    }
    public boolean isTristate()
    {
        return ((TristateRadioButtonModel)model).getState().equals(TristateCheckBoxModel.State.TRISTATE);
    }
    public void paint(Graphics g)
    {
        TristateRadioButtonModel model = (TristateRadioButtonModel)getModel();
        if(model.getState().equals(TristateCheckBoxModel.State.TRISTATE))
        {
            // The helper is never added to a container, so it copies colors, font, text, enabled
            // state, border and bounds from this button right before painting into the same
            // Graphics.
            m_RadioButtonWithTristateIcon.setBackground(getBackground());
            m_RadioButtonWithTristateIcon.setForeground(getForeground());
            m_RadioButtonWithTristateIcon.setFont(getFont());
            m_RadioButtonWithTristateIcon.setText(getText());
            m_RadioButtonWithTristateIcon.setEnabled(isEnabled());
            m_RadioButtonWithTristateIcon.setBorder(getBorder());
            m_RadioButtonWithTristateIcon.setBounds(getBounds());
            m_RadioButtonWithTristateIcon.paint(g);
        }
        else
        {
            super.paint(g);
        }
    }
    /**
     * Used only to paint the third state; it reports the focus of the button it stands for, so
     * focus painting follows the real button.
     */
    private static class RadioButtonWithTristateIcon 
      extends JRadioButton 
    {
        private JRadioButton m_displayedRadioButton;

        RadioButtonWithTristateIcon(JRadioButton displayedRadioButton)
        {
            super();
            m_displayedRadioButton = displayedRadioButton;
            setIcon(new WindowsTristateRadioButtonIcon());
        }
        /**
         * @return whether or not the displayed radio button has focus
         */
        public boolean hasFocus() 
        {
            return m_displayedRadioButton.hasFocus();
        }
    }
}
