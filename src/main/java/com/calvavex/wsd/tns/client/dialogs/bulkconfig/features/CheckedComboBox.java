package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A combo box with a check box for use in bulk configuration dialogs.
 */
public class CheckedComboBox extends JPanel
    implements ActionListener
{

    /**
     * The value of the combo box when it is disabled.
     */
    public static final String NO_CHANGE = "< no change >";

    /**
     * List of all of the ChangeListeners listening for combo box changes
     */
    private ArrayList m_listeners = new ArrayList();

    /**
     * Switch check box
     */
    private JCheckBox m_check = null;

    /**
     * The combo box
     */
    private JComboBox m_combo = null;

    /**
     * Combo box model for active combo box
     */
    private ComboBoxModel m_comboModel = null;

    /**
     * Combo box model for a "disabled"  combo box
     */
    private ComboBoxModel m_noChangeModel = null;

    /**
     * Whether this should be applied or not; set in setApply method
     */
    private boolean m_applySetting = false;

    /**
     * Constructor.
     *
     * @param name Label used in the check box
     * @param items String array of combo box items
     * @param defItem Item to be selected by default
     */
    public CheckedComboBox(String name, Object[] items, int defItem) {
        // Selecting on the active model rather than the displayed one keeps the default while "no
        // change" is shown, so it appears once the value is applied. An out-of-range defItem
        // leaves the model's own initial selection.
        m_comboModel = new DefaultComboBoxModel(items);
        m_noChangeModel = new DefaultComboBoxModel(new Object[]{NO_CHANGE});
        m_check = new JCheckBox(name);
        m_combo = new JComboBox(m_comboModel);
        m_check.addActionListener(this);
        m_combo.addActionListener(this);
        m_combo.setEnabled(false);
        setApply(false);
        if(defItem >= 0 && defItem < items.length) {
            m_comboModel.setSelectedItem(items[defItem]);
        }

        setLayout(new GridLayout(1, 2));
        add(m_check);
        add(m_combo);
    }

    /**
     * Returns the selected value of this.
     *
     * @return The selected value
     */
    public Object getValue() {
        // This reads the displayed model, so it returns the no-change string while the value is
        // not applied. getSelectedItem always reads the active model.
        return m_combo.getSelectedItem();
    }

    /**
     * returns the index of the currently selected item in the combo box
     * @return index
     */
    public int getSelectedIndex(){
        return m_combo.getSelectedIndex();
    }

    /**
     * Returns the selected item.
     * @see  javax.swing.ComboBoxModel
     * @return Object
     */
    public Object getSelectedItem() {
        return m_comboModel.getSelectedItem();
    }


    /**
     * Gets whether this component is enabled.
     * @see JComponent
     *
     * @return  true if the checkbox is enabled, false otherwise
     */
    public boolean isEnabled() {
        // Reports the check box's enabled state. setEnabled changes only child components, never
        // this panel's own flag.
        return m_check.isEnabled();
    }

    public boolean isApplied() {
        return m_check.isSelected();
    }

    public boolean isSelected() {
        return m_check.isSelected();
    }

    /**
     * Sets the string displayed when the combo box is disabled (default
     * NO_CHANGE)
     *
     * @param value String for combo box when it is disabled
     */
    public void setNoChangeString(String value) {
        // Only replaces the stored model. The combo box keeps showing its current model until the
        // next setApply(false).
        m_noChangeModel = new DefaultComboBoxModel(new Object[]{value});
    }

    /**
     * Sets whether or not this should be applied.
     *
     * @param applied true to enable this, false to disable it
     */
    public void setApply(boolean applied) {
        if(applied) {
            m_combo.setModel(m_comboModel);
        }
        else {
            m_combo.setModel(m_noChangeModel);
        }
        // setEnabled(false) keeps the saved state itself, so a later setEnabled(true) restores it.
        m_applySetting = applied;

        m_check.setSelected(applied);
        m_combo.setEnabled(applied);
    }

    /**
     * Sets only the selection state of the check box; the combo box model
     * and enabled state are left unchanged.
     * @param enabled
     */
    public void setSelected(boolean enabled) {
        m_check.setSelected(enabled);
    }

    /**
     * Sets whether this component is enabled.
     * @see JComponent
     *
     * @param enabled True to enable this, false to disable it
     */
    public void setEnabled(boolean enabled) {
        // Re-enabling restores the apply state saved earlier instead of forcing it on.
        boolean saved = m_applySetting;
        setApply(enabled && saved);
        m_applySetting = saved;

        m_check.setEnabled(enabled);
    }


    /**
     * Bypasses setApply and leaves the model and the check box as they are.
     */
    public void setComboBoxEnabled(boolean enabled){
            m_combo.setEnabled(enabled);
    }


    public void setSelectedIndex(int index){
            // The index refers to the displayed model, so while the value is not applied only 0 or
            // -1 is in range. JComboBox rejects other indexes with IllegalArgumentException.
            m_combo.setSelectedIndex(index);
    }

    /**
     * Sets the selected item in the combo box
     * @param item
     */
    public void setSelectedItem(Object item) {
        m_comboModel.setSelectedItem(item);
    }

    /**
     * Sets focus to the main component in this
     * @see JComponent
     */
    public void requestFocus() {
        m_combo.requestFocus();
    }

    /**
     * Handles the check box to indicate whether the value should be applied
     * or left alone, and notifies the change listeners.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
            if(e.getSource() == m_check) {
                // Only the check box toggles the apply state. A selection in the combo box skips
                // this step and only notifies the listeners.
                m_applySetting = m_check.isSelected();
                setApply(m_applySetting);
            }

            ChangeEvent newEvent = new ChangeEvent(this);
            // A listener must not add or remove listeners from stateChanged, or the iterator
            // throws ConcurrentModificationException.
            for(Iterator i = m_listeners.iterator(); i.hasNext();) {
                ChangeListener listener = (ChangeListener)i.next();
                listener.stateChanged(newEvent);
            }
    }

    /**
     * adds listeners that listen for changes to this combo box
     * @param l a ChangeListener instance
     */
    public void addChangeListener(ChangeListener l){
        // The same listener can be added twice, and it is then notified twice per change.
        m_listeners.add(l);
    }

    /**
     * removes listeners that listen for changes to this control
     * @param l a ChangeListener instance
     */
    public void removeChangeListener(ChangeListener l){
        m_listeners.remove(l);
    }
}
