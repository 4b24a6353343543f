package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spinner with check box.
 */
public class CheckedSpinner extends JPanel
    implements ActionListener, ChangeListener {

    /**
     * Value used to represent "no change" for spinners
     */
    public static final String NO_CHANGE = "< no change >";

    /**
     * List of all of the ChangeListeners listening for spinner mode and spinner
     * value changes
     */
    private ArrayList m_listeners = new ArrayList();


    /******************* UI Components *******************/

    /**
     * Check box that switches whether the setting is applied
     */
    private JCheckBox m_check = null;

    /**
     * Label shown instead of the check box when it is hidden
     */
    private JLabel m_label = null;

    /**
     * The spinner component
     */
    private JSpinner m_spinner = null;


    /******************* Models *******************/

    /**
     * Spinner model for active spinner
     */
    private SpinnerNumberModel m_spinnerModel = null;

    /**
     * Spinner model for a "disabled" spinner
     */
    private SpinnerListModel m_noChangeModel = null;

    /****************** Settings *****************/

    /**
     * Whether this should be applied or not; set in setApply method
     */
    private boolean m_applySetting = false;


    /**
     * Constructor.
     *
     * @param name Name used in the check box
     * @param value Default value of the spinner
     * @param min Minimum allowed value for spinner
     * @param max Maximum allowed value for spinner
     * @param step Step size to increment or decrement values in spinner
     * @param showCheck Boolean showing check box setting.
     */
    public CheckedSpinner(String name, int value, int min, int max,
                          int step, boolean showCheck) {
        m_check = new JCheckBox(name);
        m_label = new JLabel(name);
        // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max.
        m_spinnerModel = new SpinnerNumberModel(value, min, max, step);
        m_noChangeModel = new SpinnerListModel(new Object[]{NO_CHANGE});
        m_spinner = new JSpinner(m_spinnerModel);
        m_applySetting = false;

        m_check.addActionListener(this);
        // The listener is on the number model rather than on the spinner. Value changes therefore
        // reach listeners even while the no-change model is displayed, including changes made
        // through setNumber.
        m_spinnerModel.addChangeListener(this);

        m_spinner.setModel(m_noChangeModel);
        m_spinner.setEnabled(false);

        JPanel spinnerPanel = new JPanel(new GridLayout(1, 2));
        spinnerPanel.add(m_spinner);
        // The empty label fills the second cell, so the spinner takes only half of the right-hand
        // column.
        spinnerPanel.add(new JLabel());

        setLayout(new GridLayout(1, 2));
        // Without the visible check box, nothing on screen can turn applying on. It stays off
        // unless setApply(true) is called.
        if(showCheck)
            add(m_check);
         else{
            JPanel labelPanel = new JPanel(new GridLayout(1,1));
            labelPanel.setBorder(BorderFactory.createEmptyBorder(0,21,0,0));
            labelPanel.add((m_label));
            add(labelPanel);
         }
        add(spinnerPanel);
    }

    /**
     * Calls constructor with showCheck = true.
     *
     * @param name Name for check box
     * @param value Default value of the spinner
     * @param min Minimum allowed value for spinner
     * @param max Maximum allowed value for spinner
     * @param step Step size to increment or decrement values in spinner
     */
    public CheckedSpinner(String name, int value, int min, int max, int step) {
        this(name, value, min, max, step, true);
    }

    /**
     * Sets the value of this.
     *
     * @param value New value for this
     *
     * @return true if set, false otherwise
     */
    public boolean setValue(int value) {
        // Refuses while the value is not applied, and also for values outside the current range.
        // In both cases the model is left untouched.
        if(m_check.isSelected()) {
            int min = ((Integer)m_spinnerModel.getMinimum()).intValue();
            int max = ((Integer)m_spinnerModel.getMaximum()).intValue();
            if(min <= value && value <= max) {
                m_spinnerModel.setValue(new Integer(value));
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Returns the current value of this.
     *
     * @return The current value
     */
    public Object getValue() {
        // Returns the no-change string while the value is not applied. getNumber always reads the
        // number model.
        return m_spinner.getValue();
    }

    /**
     * Returns the current number value of this.
     *
     * @return The current value
     */
    public Number getNumber() {
        return m_spinnerModel.getNumber();
    }

    /**
     * Sets the value of the spinnerModel.
     *
     * @param value New value for this
     *
     */
    public void setNumber(int value) {
            // Unlike setValue, this skips both the apply check and the range check, and the value
            // goes to the model as given.
            m_spinnerModel.setValue(new Integer(value));
    }

    /**
     * Returns whether this is enabled.
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        return (m_check.isEnabled());
    }

    /**
     * Enables or disables this.
     *
     * @param enabled True to enable, false to disable
     */
    public void setEnabled(boolean enabled) {
        if(enabled) {
            setApply(m_applySetting);
        }
        else {
            boolean saved = m_applySetting;
            setApply(false);
            m_applySetting = saved;
        }
        m_check.setEnabled(enabled);
        m_label.setEnabled(enabled);
    }

    /**
     * Returns whether apply check box is selected
     *
     * @return true if selected, false otherwise
     */
    public boolean isApplied() {
        return m_check.isSelected();
    }

    /**
     * Sets whether or not this should be applied.
     *
     * @param applied true to enable this, false to disable it
     */
    public void setApply(boolean applied) {
        if(applied) {
            m_spinner.setModel(m_spinnerModel);
            m_applySetting = true;
        }
        else { // model == no change
            m_spinner.setModel(m_noChangeModel);
            // Turns applying off. setEnabled(false) keeps the saved state itself, so a later
            // setEnabled(true) can restore it.
            m_applySetting = false;
        }

        m_check.setSelected(applied);
        m_spinner.setEnabled(applied);
    }

    /**
     * Sets the new minimum value for spinner
     *
     * @param min New minimum value for spinner
     */
    public void setMinimum(int min) {

        int value = m_spinnerModel.getNumber().intValue();

        // The maximum is raised first and the value clamped before the new minimum is set, so min
        // > max or a value below min never stands. Example: range 0..10 with value 3, then
        // setMinimum(15) sets maximum, value and minimum all to 15. Each step can fire a change
        // event, so listeners may be notified up to three times.
        Comparable max = m_spinnerModel.getMaximum();
        if(((Integer)max).intValue() < min)
            m_spinnerModel.setMaximum(new Integer(min));

        if(value < min) {
            m_spinnerModel.setValue(new Integer(min));
        }

        m_spinnerModel.setMinimum(new Integer(min));
    }

    /**
     * Sets the new maximum value for spinner
     *
     * @param max New maximum value for spinner
     */
    public void setMaximum(int max) {
            int value = m_spinnerModel.getNumber().intValue();

            // Mirror of setMinimum. Example: range 5..20 with value 12, then setMaximum(3) sets
            // minimum, value and maximum all to 3, with up to three change events.
            Comparable min = m_spinnerModel.getMinimum();
            if(((Integer)min).intValue() > max)
                m_spinnerModel.setMinimum(new Integer(max));

            if(value > max) {
                m_spinnerModel.setValue(new Integer(max));
            }

            m_spinnerModel.setMaximum(new Integer(max));
    }

    /**
     * Sets the string displayed when the spinner is disabled (default NO_CHANGE)
     *
     * @param value String for spinner when it is disabled
     */
    public void setNoChangeString(String value) {
        // Only replaces the stored model. The spinner shows it from the next setApply(false) on.
        m_noChangeModel = new SpinnerListModel(new Object[]{value});
    }



    /**
     * Handles the check box to indicate whether the value should be applied
     * or left alone, and notifies the change listeners.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        m_applySetting = m_check.isSelected();
        setApply(m_applySetting);

        // The argument is ignored. stateChanged builds its own event with this panel as the
        // source.
        stateChanged(null);
    }

    public void stateChanged(ChangeEvent e) {
        ChangeEvent newEvent = new ChangeEvent(this);
        for(int i = 0; i < m_listeners.size(); i++) {
            ChangeListener listener = (ChangeListener)m_listeners.get(i);
            listener.stateChanged(newEvent);
        }
    }

    /**
     * adds listeners that listen for changes to this control
     * @param l
     */
    public void addChangeListener(ChangeListener l){
            m_listeners.add(l);
    }

    /**
     * removes listeners that listen for changes to this control
     * @param l
     */
    public void removeChangeListener(ChangeListener l){
            m_listeners.remove(l);
    }

}
