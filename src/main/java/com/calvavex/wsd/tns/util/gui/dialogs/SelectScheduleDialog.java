package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TimeField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * A dialog that allows the user to select a date and time.
 * <p>
 * This dialog lets the user select either the current time, or a date and
 * time from this week. The returned result has a precision of one minute.
 * Dates which have already passed (including the current time) are
 * rejected.
 * <p>
 * See getSchedule() for information on how the various selections are
 * interpreted.
 * <p>
 * NOTE: After calling the show() method, one should call isCanceled()
 * to determine if the user canceled the dialog.
 * <p>
 * Typical usage of this class is
 * <pre>
 *  SelectScheduleDialog dlg = new SelectScheduleDialog(parent, null);
 *  dlg.show();
 *  if (dlg.isCanceled() == false) {
 *      ScheduleSelection v = dlg.getSchedule();
 *      // act on user input...
 *  }
 * </pre>
 *
 */
public class SelectScheduleDialog
    extends BTDialog
{
    private String m_title;
    private ScheduleSelection m_selection;
    private boolean m_canceled;

    private JRadioButton m_now;
    private JRadioButton m_later;
    private JComboBox m_laterDay;
    private TimeField m_laterTime;
    
    private JButton m_ok;
    private JButton m_cancel;
    private JButton m_help;

    /**
     * Construct a dialog to obtain a date and time from this week's calendar.
     * @param parent is required
     * @param title dialog title. If null, a localized default title is used.
     */
    public SelectScheduleDialog(JDialog parent, 
                                String title) {
        super(parent, "com/calvavex/wsd/tns/util/gui/dialogs/SelectSchedule", true);
        // Only the title is resolved here. The controls and their listeners are created in
        // initDialog.
        m_title = (title != null) ? title : getLocalString("IDS_TITLE_Dialog");
    }

    /**
     * Initialize this dialog
     */
    public void initDialog() {
        setTitle(m_title);
        setSize(450, 200);

        // Explanatory label
        String appName =
            SISystemInfo.getSystemInfo().getAppName(0);
        String explanation =
            getLocalString("IDS_LABEL_Explanation", new Object[] {appName});
        DisplayOnlyTextArea explanationLabel =
            new DisplayOnlyTextArea(explanation);
        explanationLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Now create the select schedule panel and add it to the
        // dialog
        JPanel schedulePanel = createSchedulePanel();
        
        // Now, create the button panel
        JPanel buttonPanel = createButtonPanel();

        // Now create a panel to house
        // the whole dialog
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(explanationLabel, BorderLayout.NORTH);
        cp.add(schedulePanel, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH); 

        // Listeners are attached only after both panels exist, since the buttons are created
        // inside createSchedulePanel and createButtonPanel.
        SelectScheduleActionListener listener =
            new SelectScheduleActionListener();
        m_now.addActionListener(listener);
        m_later.addActionListener(listener);
        m_ok.addActionListener(listener);
        m_cancel.addActionListener(listener);
        m_help.addActionListener(listener);

        // setSelected does not fire an ActionEvent, so the listener would not disable the day and
        // time controls; nowSelected is called directly instead.
        nowSelected();
        m_now.setSelected(true);
        
        // Only onCancel sets this to true, so a dialog closed any other way reports not canceled.
        m_canceled = false;
    }

    /**
     * Override show method to pack the dialog.
     */
    public void show() {
        packDialog(true, false);
        super.show();
    }

    /**
     * Determine if dialog was canceled.
     * @return  If the user pressed <b>Cancel</b> button, isCanceled method returns true.
     * 			If the user pressed <b>OK</b> button, returns false.
     */
    public boolean isCanceled() {
        return m_canceled;
    }

    /**
     * Get the schedule date.
     * @return schedule date.  If null, send immediately; If not null, send on returned date.
     */
    public ScheduleSelection getSchedule() {
        return m_selection;
    }

    /**
     * Create the main panel of the dialog
     * @return The panel
     */
    private JPanel createSchedulePanel() {

        //Build list of days, save it as a vector of Date objects.
        Vector dateList = new Vector(7);

        // Stop iterating when you get to one week from now.
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);

        // Iterate, 1 day at a time, until one week from now.
        Calendar currentDay = Calendar.getInstance();
        // nextWeek is taken a moment before currentDay, so the loop adds exactly 7 entries, today
        // through six days ahead. Each keeps the current time of day, which checkFields later
        // replaces.
        while (currentDay.getTime().before(nextWeek.getTime())) {
            dateList.addElement(currentDay.getTime());
            currentDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Create the combobox containing the list of days
        m_laterDay = new JComboBox(dateList);
        m_laterDay.setRenderer(
            new DayListCellRenderer(this));

        // The combo box takes a text field's preferred height and keeps its own width, so it lines
        // up with the time field in the same row.
        Dimension textDim = (new JTextField()).getPreferredSize();
        Dimension dayDim = m_laterDay.getPreferredSize();
        dayDim.height = textDim.height;
        m_laterDay.setPreferredSize(dayDim);

        // Create radio button stuff
        m_now = new JRadioButton(getLocalString("IDS_RADIO_Now"));
        m_later = new JRadioButton(getLocalString("IDS_RADIO_Later"));
        ButtonGroup bg = new ButtonGroup(); // for radio buttons
        bg.add(m_now);
        bg.add(m_later);

        // Create time label
        JLabel timePrefix = new JLabel(getLocalString("IDS_LABEL_TimePrefix"));

        // Determine one hour from now.
        Calendar inAnHoursTime = Calendar.getInstance();
        // roll wraps the hour without changing the day: at 23:30 the result is 00:30 today, which
        // lies before now.
        inAnHoursTime.roll(Calendar.HOUR_OF_DAY, 1);
        int defaultHour = inAnHoursTime.get(Calendar.HOUR_OF_DAY);
        int defaultMinutes = inAnHoursTime.get(Calendar.MINUTE);
        m_laterTime = new TimeField(TimeField.FORMAT_12HOUR, defaultHour, defaultMinutes);

        // If an hour from now happens to be next day, default to it.
        if (inAnHoursTime.before(Calendar.getInstance())) {
            // Index 1 always exists because the list holds 7 days.
            m_laterDay.setSelectedIndex(1); // 1 => tomorrow
        }

        // Now create the main panel to house these components.
        JPanel nowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nowPanel.add(m_now);
        
        JPanel laterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        laterPanel.add(m_later);
        laterPanel.add(m_laterDay);
        laterPanel.add(timePrefix);
        laterPanel.add(m_laterTime);
        
        JPanel mainPanel = new JPanel(new GridLayout(2, 1));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 5, 0));
        mainPanel.add(nowPanel);
        mainPanel.add(laterPanel);

        return mainPanel;
    }

    /**
     * Create and return the button panel.
     * @return the button panel.
     */
    private JPanel createButtonPanel() {
        // Create the button components
        m_ok = new JButton(getDialogString("IDS_BTN_OK"));
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));
        
        // The grid gives the three buttons equal width, and the right-aligned flow panel keeps the
        // grid at its preferred size.
        JPanel buttonGrid = new JPanel(new GridLayout(1, 3, 5, 0));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        buttonGrid.add(m_ok);
        buttonGrid.add(m_cancel);
        buttonGrid.add(m_help);

        buttonPanel.add(buttonGrid);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        mainPanel.add(new JSeparator(), BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    /**
     * "Now" radio button selected.
     */
    private void nowSelected() {
        m_laterDay.setEnabled(false);
        m_laterTime.setEnabled(false);
    }
    /**
     * "Later" radio button selected.
     */
    private void laterSelected() {
        m_laterDay.setEnabled(true);
        m_laterTime.setEnabled(true);
    }

    /**
     * Action listener for various buttons.
     */
    private class SelectScheduleActionListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(m_now)) {
                nowSelected();
            }
            if (e.getSource().equals(m_later)) {
                laterSelected();
            }
            if (e.getSource().equals(m_ok)) {
                onOk();
            }
            if (e.getSource().equals(m_cancel)) {
                onCancel();
            }
            if (e.getSource().equals(m_help)) {
                onHelp();
            }
        }
    };

    /**
     * Handles click of OK button.
     */
    private void onOk() {
        // The following method sets the return information
        if (checkFields()) {
            // Closes only when checkFields accepts. Otherwise the dialog stays open after the
            // error message so the choice can be corrected.
            setVisible(false);
            dispose();
        }
    }

    /**
     * Handles click of Cancel button.
     */
    private void onCancel() {
        m_canceled = true;
        // Cleared so getSchedule returns null after a cancel.
        m_selection = null;
        setVisible(false);
        dispose();
    }

    /**
     * Handles click of Help button.
     */
    private void onHelp() {
        // Disable the help button
        m_help.setEnabled(false);

        // Bring up the help
        showHelp();

        m_help.setEnabled(true);
    }

    /** 
     * Check field values.
     * @return true if field values are valid.
     */
    private boolean checkFields() {
    	boolean bRetVal = true;
    
        // The day and time controls are read only when Later is chosen; Now ignores them.
        if (m_later.isSelected()) {
            // The date of the message as indicated by the controls.
            Date date = (Date)m_laterDay.getSelectedItem();
            // Take the hour and minutes from the time controls
            int hour = m_laterTime.getHour();
            int minutes = m_laterTime.getMinutes();

            // Construct a full date-time, using the date and time
            Calendar c = Calendar.getInstance();
            // The Date items come from createSchedulePanel. Only their day is kept, as the time
            // fields are overwritten next.
            c.setTime(date);
            c.set(c.HOUR_OF_DAY, hour);
            c.set(c.MINUTE, minutes);
            // Seconds and milliseconds are zeroed, giving the one-minute precision.
            c.set(c.SECOND, 0);
            c.set(c.MILLISECOND, 0);

            // If message scheduled for now or a previous time.
            Calendar now = Calendar.getInstance();
            // The current minute is rejected too: at 14:05:30 a choice of 14:05 means 14:05:00,
            // which is not after now, while 14:06 passes.
            if (! c.getTime().after(now.getTime())) {
                String message = getLocalString("IDS_LABEL_InvalidSchedule");
        		WrappingOptionPane.showMessageDialog(this, message, JOptionPane.ERROR_MESSAGE);
                m_selection = new ScheduleSelection(null); 
                bRetVal = false;
            } else {
                // If message scheduled for the future.
                m_selection = new ScheduleSelection(c.getTime());
            }
        } else { 
            // m_now is selected
            m_selection = new ScheduleSelection(null);
        }
        
        return bRetVal;
    }

    /**
     * A list cell renderer for rendering names of the days of
     * the week, instead of representing them using the Date's
     * toString method.  If the Dates are for today or tomorrow,
     * use the words "Today" and "Tomorrow" instead.
     */
    private static class DayListCellRenderer
        extends DefaultListCellRenderer
    {
        private SimpleDateFormat m_dateFormat;
        /**
         * Kept for getLocalString, since a static nested class has no enclosing instance.
         */
        private final SelectScheduleDialog dialog;

        /**
         * Construct a DayListCellRenderer.
         */
        public DayListCellRenderer(SelectScheduleDialog dialog) {
            this.dialog = dialog;
            // Create an instance of DateFormatSymbols, ask it for the
            // set of weekdays in the current locale.
            DateFormatSymbols sym = new DateFormatSymbols();
            String[] weekdays = sym.getWeekdays();

            // The first day of the array, returned by sym, is "" (for some
            // reason) the rest of the elements are the days of the week,
            // starting with Sunday.  Daily abbreviations are not needed, but
            // Today and Tomorrow are nice.
            Calendar cal = Calendar.getInstance();
            // getWeekdays is indexed by Calendar.DAY_OF_WEEK values 1 (Sunday) to 7, with slot 0
            // unused, so today's slot is replaced directly.
            weekdays[cal.get(cal.DAY_OF_WEEK)] = dialog.getLocalString("IDS_SELECTION_Today");

            cal.add(cal.DAY_OF_MONTH, 1);
            weekdays[cal.get(cal.DAY_OF_WEEK)] = dialog.getLocalString("IDS_SELECTION_Tomorrow");
            // The Today and Tomorrow labels are fixed when the renderer is built. The list covers
            // seven consecutive days, so each weekday name appears at most once.
            sym.setWeekdays(weekdays);
            m_dateFormat = new SimpleDateFormat("EEEE", sym);
        }
            
        /**
         * Override method from parent class.
         */
        public Component getListCellRendererComponent(JList list, 
                                                      Object value, 
                                                      int index, 
                                                      boolean isSelected, 
                                                      boolean cellHasFocus)
        {
            // For our purposes, cells can only contain Java Date
            // objects.  We use them to construct a string that contains
            // an locale-sensitive user-friendly name for the day of the
            // week.  We then pass this string to the super class, and
            // conclude by returning whatever component is returned
            // to us by super.
            
            if (value instanceof Date) {
                // Values other than Date are passed to the parent renderer unchanged.
                Date date = (Date)value;
                value = m_dateFormat.format(date);
            }
            return super.getListCellRendererComponent(list,
                                                      value,
                                                      index,
                                                      isSelected,
                                                cellHasFocus);
        }
    };
}
