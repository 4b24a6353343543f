/*
 * Lets the user run the backup at once or at a chosen day and time within the coming week, and
 * records that choice in the shared wizard data. The constructor builds the panel and wires the
 * two radio buttons to nowSelected and laterSelected, which disable or enable the day combo and
 * time field. It starts in the immediate state. checkFields joins the combo's Date with the
 * field's hour and minute and stores the result only if it lies in the future. The nested renderer
 * shows each Date as a weekday name, with today and tomorrow relabelled.
 */
package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.shelf.gui.textFields.TimeField;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Step 5 of the Backup Wizard.
 */
public class BWStepSchedule extends WCWizardStep
{

  /**
   * Shared wizard data; checkFields writes the scheduled flag and date here.
   */
  private BWBackupWizardData m_backupData;

  private JRadioButton m_now;
  private JRadioButton m_later;
  /**
   * Holds Date objects for today and the next six days; only their date part matters, because
   * checkFields overwrites the time fields.
   */
  private JComboBox m_laterDay;
  private TimeField m_laterTime;

  /**
   * Construct Step5 of the BWBackupWizard.
   *
   * @param wizard The master wizard controller.
   * @param wizardData The object holding data shared by the various wizard steps.
   */
  public BWStepSchedule(BWBackupWizard wizard, BWBackupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP5");
    m_backupData = wizardData;
    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SCHEDULE_TITLE"));
    setLeadin(m_wizard.getString("IDS_SCHEDULE_TEXT"));
    // createPanel must run before the listeners are added, because it is what creates m_now and
    // m_later.
    setActionPanel(createPanel());

    m_now.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nowSelected();
      }
    });

    m_later.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        laterSelected();
      }
    });

    // Called directly because setSelected on a radio button does not fire an ActionEvent, so the
    // listener would not disable the later controls.
    nowSelected();
    m_now.setSelected(true);
  }

  private JPanel createPanel()
  {
    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // Low-tech, but it works.  Create a combo box with the days of the coming week.  Since
    // we're using a custom cell renderer, we don't care that the components
    // are Date objects.

    Vector dateList = new Vector(7);
    Calendar nextWeek = Calendar.getInstance();
    // nextWeek is taken first and currentDay just after, so the loop adds today plus six more days
    // and stops when currentDay reaches the same clock time seven days on.
    nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
    Calendar currentDay = Calendar.getInstance();
    while(currentDay.getTime().before(nextWeek.getTime()))
    {
      dateList.addElement(currentDay.getTime());
      currentDay.add(Calendar.DATE, 1);
    }

    m_laterDay = new JComboBox(dateList);
    m_laterDay.setRenderer(new DayListCellRenderer(this));

    // Force the sucker to the same height as the JTextField's we've used
    Dimension textDim = new JTextField().getPreferredSize();
    Dimension dayDim = m_laterDay.getPreferredSize();
    dayDim.height = textDim.height;
    m_laterDay.setPreferredSize(dayDim);

    m_now = new JRadioButton(m_wizard.getString("IDS_SCHEDULE_NOW"));
    m_later = new JRadioButton(m_wizard.getString("IDS_SCHEDULE_LATER"));
    ButtonGroup bg = new ButtonGroup();

    bg.add(m_now);
    bg.add(m_later);

    JLabel nowExplain =
      new JLabel(m_wizard.getString("IDS_SCHEDULE_NOW_EXPLAIN"));
    JLabel laterExplain =
      new JLabel(m_wizard.getString("IDS_SCHEDULE_LATER_EXPLAIN"));
    JLabel timePrefix =
      new JLabel(m_wizard.getString("IDS_SCHEDULE_TIME_PREFIX"));

    Calendar inAnHoursTime = Calendar.getInstance();
    // roll changes only the hour and never the date, so at 23:30 the result is 00:30 of the same
    // day; the check below catches that wrap by preselecting tomorrow.
    inAnHoursTime.roll(Calendar.HOUR_OF_DAY, 1);
    int defaultHour = inAnHoursTime.get(Calendar.HOUR_OF_DAY);
    int defaultMinutes = inAnHoursTime.get(Calendar.MINUTE);
    
    m_laterTime = new TimeField(TimeField.FORMAT_12HOUR, defaultHour, defaultMinutes);

    // If an hour from now is before now, choose tomorrow
    if (inAnHoursTime.before(Calendar.getInstance()))
      m_laterDay.setSelectedIndex(1);
    
    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 4;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.insets = new Insets(22, 20, 0, 0);
    // Rows 0 to 2 span all four columns; row 3 puts the later label, day combo, time prefix and
    // time field side by side.
    mainPanel.add(m_now, gc);

    gc.gridy++;
    gc.insets = new Insets(3, 20, 0, 0);
    mainPanel.add(nowExplain, gc);

    gc.gridy++;
    gc.insets = new Insets(45, 20, 0, 0);
    mainPanel.add(m_later, gc);

    gc.gridy++;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.insets = new Insets(0, 20, 0, 0);
    mainPanel.add(laterExplain, gc);

    gc.gridx++;
    gc.insets = new Insets(0, 4, 0, 0);
    mainPanel.add(m_laterDay, gc);

    gc.gridx++;
    gc.insets = new Insets(0, 4, 0, 0);
    mainPanel.add(timePrefix, gc);

    gc.gridx++;
    gc.insets = new Insets(0, 4, 0, 0);
    mainPanel.add(m_laterTime, gc);

    gc.gridx = 0;
    gc.gridy++;
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.weighty = 1;
    // This empty panel takes all spare weight, so the controls above stay packed at the top left
    // instead of being centred.
    mainPanel.add(new JPanel(), gc);
    
    return mainPanel;
  }

  /**
   * Respond to the now button.
   */
  public void nowSelected()
  {
    m_laterDay.setEnabled(false);
    m_laterTime.setEnabled(false);
  }

  /**
   * Respond to the later button.
   */
  public void laterSelected()
  {
    m_laterDay.setEnabled(true);
    m_laterTime.setEnabled(true);
  }

  public boolean checkFields()
  {
    boolean bRetVal = true;

    if (m_later.isSelected())
    {
      Date date = (Date) m_laterDay.getSelectedItem();
      int hour = m_laterTime.getHour();
      int minutes = m_laterTime.getMinutes();

      Calendar c = Calendar.getInstance();
      c.setTime(date);
      // Seconds and milliseconds are zeroed so the stored moment is exactly the chosen minute.
      c.set(Calendar.HOUR_OF_DAY, hour);
      c.set(Calendar.MINUTE, minutes);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      Calendar now = Calendar.getInstance();

      // The moment must be strictly after now: at 10:00, choosing today at 09:15 or at 10:00 shows
      // a warning and returns false.
      if(!c.getTime().after(now.getTime()))
      {
        m_wizard.showWarning(getActionPanel(), m_wizard.getString("IDS_LABEL_InvalidSchedule"));
        bRetVal = false;
      } 
      else
      {
        m_backupData.setScheduled(true);
        m_backupData.setScheduledDate(c.getTime());
      }
    } 
    else
    {
      // Choosing now clears any date stored on an earlier pass through this step.
      m_backupData.setScheduled(false);
      m_backupData.setScheduledDate(null);
    }

    return bRetVal;
  }

  public boolean finishValid()
  {
    return false;
  }


  //-----------------------------------------------------------------------------------------
  // Inner Classes


  static class DayListCellRenderer extends DefaultListCellRenderer
  {
    private SimpleDateFormat m_dateFormat;
    private final BWStepSchedule schedule;


    /**
     * Construct our date format (so we can change today, tomorrow and
     * others from their purely weekday labels).
     */
    public DayListCellRenderer(BWStepSchedule schedule)
    {
      this.schedule = schedule;
      DateFormatSymbols sym = new DateFormatSymbols();
      String[] weekdays = sym.getWeekdays();

      Calendar cal = Calendar.getInstance();
      // getWeekdays is indexed by Calendar.DAY_OF_WEEK, so this replaces the current weekday's
      // name; since the combo spans exactly one week, no other entry shares that weekday.
      weekdays[cal.get(Calendar.DAY_OF_WEEK)] =
        schedule.m_wizard.getString("IDS_SCHEDULE_TODAY");

      cal.add(Calendar.DATE, 1);
      // On a Friday, for example, Friday shows the today string, Saturday the tomorrow string, and
      // the other days keep their names.
      weekdays[cal.get(Calendar.DAY_OF_WEEK)] =
        schedule.m_wizard.getString("IDS_SCHEDULE_TOMORROW");

      sym.setWeekdays(weekdays);
      m_dateFormat = new SimpleDateFormat("EEEE", sym);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // Non-Date values go to the default renderer unchanged.
      if (value instanceof Date)
      {
        Date date = (Date) value;
        value = m_dateFormat.format(date);
      }

      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
