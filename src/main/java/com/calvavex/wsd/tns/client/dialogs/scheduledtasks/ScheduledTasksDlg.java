/*
 * Shows a dialog that lists tasks from the server's task scheduler and lets the user unschedule
 * the selected one. The constructor builds the controls and subscribes the dialog as a server
 * event handler. Each TaskListEvent is passed to the Swing event thread, where updateTable
 * rebuilds both the model rows and a parallel list of task objects in the same order. The
 * selection listener maps the chosen view row through the sorter back to that list to pick the
 * task that Remove unschedules, and every registered removal listener is then told. Closing hides
 * the dialog, marks it dismissed so later events are dropped, unsubscribes and disposes it.
 */
package com.calvavex.wsd.tns.client.dialogs.scheduledtasks;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskListEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.taskscheduler.TSSchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TableValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ScheduledTasksDlg extends BTDialog implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger( ScheduledTasksDlg.class.getName() );
   /**
    * Model column that holds the start time. getColumnClass reports DateOrStringValue for it, and
    * it must match the position of the second element updateTable puts in each row.
    */
   private static int START_TIME_COLUMN_INDEX = 1;

   private JLabel                   m_leader;
   private JTableWithClickableHeader m_taskTable;
	private TableSorter				  m_tableSorter;
   private JButton                  m_removeTask;
   private JButton                  m_ok;
   private JButton                  m_help;
   /**
    * Static, so it is shared by every dialog instance. It is created lazily on the first
    * registration and stays null until then.
    */
   private static Vector m_taskRemovalListeners;
   private Object[]                 m_colHeadings;
   private TaskTableModel           m_tableModel;
   /**
    * Holds the listed tasks in the same order as the model rows, so a model row index is also an
    * index here. Both updateTable and the selection listener synchronize on this list.
    */
   private ArrayList                m_tableTaskList = new ArrayList();
   /**
    * Last task picked in the table. Clearing the selection does not reset it.
    */
   private TSTaskInfo               m_selectedTask;
   private ServerSession            m_server;
   /**
    * Set by onClose. Once it is true, handleServerEvent ignores incoming events.
    */
   private boolean                  m_bDismissed = false;

    public ScheduledTasksDlg( BVCFrame parent, Component positioner) 
    {
        super( parent, positioner, "com.calvavex.wsd.tns.client.dialogs.scheduledtasks.ScheduledTasks");      
        setTitle(getLocalString("IDS_TITLE_ScheduledTasks_Title"));
        initControls();
        setTabOrder();
        packDialog();
        // The server is read from the parent frame only after the controls are built. The
        // subscription call below needs it.
        m_server = parent.getServer();
        try
        {
           TaskSchedulerInterface tsi = (TaskSchedulerInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
           // Registers this dialog to receive task-list events through handleServerEvent, and
           // onClose makes the matching stopTaskInfo call. If this fails, the error is only logged
           // and the table stays empty.
           tsi.startTaskInfo(this);
        }
        catch (Exception e)
        {
           if(s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR, "ScheduledTasksDlg init (Remote Exception): Unable to get task info.", e);
        }
    }

    protected void initControls()
    {
       // Lays out a single-column grid with rows 0 to 4: leader label, table, Remove button,
       // separator, then OK and Help.
       getContentPane().setLayout(new GridBagLayout());
       GridBagConstraints gc = new GridBagConstraints();

       m_leader = new JLabel(getLocalString("IDS_LABEL_Tasks"));
       gc.anchor = gc.NORTHWEST;
       gc.fill = gc.BOTH;
       gc.gridheight = 1;
       gc.gridwidth = 1;
       gc.gridx = 0;
       gc.gridy = 0;
       gc.insets = new Insets(8,6,8,6);
       gc.weightx = 1.0;
       gc.weighty = 0.0;
       getContentPane().add(m_leader, gc);

       initTable();
       // put the table in a scroll pane
       JScrollPane tablePane = new JScrollPane();
       tablePane.getViewport().add(m_taskTable);
       tablePane.getViewport().setBackground(m_taskTable.getBackground());
       gc.anchor = gc.CENTER;
       gc.fill = gc.BOTH;
       gc.gridheight = 1;
       gc.gridwidth = 1;
       gc.gridx = 0;
       gc.gridy = 1;
       gc.insets = new Insets(0,6,0,6);
       gc.weightx = 1.0;
       // Only the table row has vertical weight, so all extra height from resizing the dialog goes
       // to the table.
       gc.weighty = 1.0;
       getContentPane().add(tablePane, gc);

       m_removeTask = new JButton(getDialogString("IDS_BTN_Remove"));
       // Stays disabled until the selection listener sees a row selected.
       m_removeTask.setEnabled(false);
       m_removeTask.addActionListener(new ActionListener() 
       {
          public void actionPerformed(ActionEvent e)
          {
             // The button is disabled while onRemoveTask runs and is enabled again afterwards,
             // whether or not the removal succeeded.
             m_removeTask.setEnabled(false);
             onRemoveTask();
             m_removeTask.setEnabled(true);
          }
       });
       JPanel removePanel = new JPanel(new GridLayout(1, 1, 10, 0));
       removePanel.add(m_removeTask);
       gc.anchor = gc.SOUTHEAST;
       gc.fill = gc.NONE;
       gc.gridheight = 1;
       gc.gridwidth = 1;
       gc.gridx = 0;
       gc.gridy = 2;
       gc.insets = new Insets(8,6,8,6);
       gc.weightx = 1.0;
       gc.weighty = 0.0;
       getContentPane().add(removePanel, gc);

       JSeparator separator = new JSeparator();
       separator.setMinimumSize(new Dimension(0,2));
       gc.anchor = gc.NORTHWEST;
       gc.fill = gc.BOTH;
       gc.gridheight = 1;
       gc.gridwidth = 1;
       gc.gridx = 0;
       gc.gridy = 3;
       gc.insets = new Insets(0,6,0,6);
       gc.weightx = 1.0;
       gc.weighty = 0.0;
       getContentPane().add(separator, gc);

       m_ok = new JButton(getDialogString("IDS_BTN_OK"));
       // OK and Help take the Remove button's preferred size so all three buttons match.
       m_ok.setPreferredSize(m_removeTask.getPreferredSize());
       m_ok.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
            m_ok.setEnabled(false);
            onClose();
            m_ok.setEnabled(true);
         }
      });
       m_help = new JButton(getDialogString("IDS_BTN_Help"));
       m_help.setPreferredSize(m_removeTask.getPreferredSize());
       m_help.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
            m_help.setEnabled(false);
            showHelp();
            m_help.setEnabled(true);
         }
      });
       JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 10, 0));
       buttonPanel.add(m_ok);
       buttonPanel.add(m_help);
       gc.anchor = gc.SOUTHEAST;
       gc.fill = gc.NONE;
       gc.gridheight = 1;
       gc.gridwidth = 1;
       gc.gridx = 0;
       gc.gridy = 4;
       gc.insets = new Insets(8,6,8,6);
       gc.weightx = 1.0;
       gc.weighty = 0.0;
       getContentPane().add(buttonPanel, gc);

    }

    /**
     * Focus cycles OK, Help, Remove, table, then back to OK.
     */
    protected void setTabOrder()
    {
        m_ok.setNextFocusableComponent(m_help);
        m_help.setNextFocusableComponent(m_removeTask);
        m_removeTask.setNextFocusableComponent(m_taskTable);
        m_taskTable.setNextFocusableComponent(m_ok);
    }

    private void initTable()
    {
	    m_tableModel = new TaskTableModel(this);
		// The table views the model through the sorter, so once rows are sorted, view row indexes
		// differ from model row indexes. The selection listener translates between them.
		m_tableSorter = new TableSorter(m_tableModel);
      m_taskTable = new JTableWithClickableHeader(m_tableSorter);
      TableCellRenderer tcr = new TaskCellRenderer(this);
      // Registering the renderer for both column classes makes every column render through
      // TaskCellRenderer.
      m_taskTable.setDefaultRenderer(String.class, tcr);
      m_taskTable.setDefaultRenderer(DateOrStringValue.class, tcr);
      m_taskTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_taskTable.getSelectionModel().addListSelectionListener(new TaskSelectionListener());
      m_taskTable.setCellSelectionEnabled(false);
      m_taskTable.setRowSelectionAllowed(true);
      m_taskTable.setShowGrid(false);
      // Columns are created once here and not from the model. Later setDataVector calls replace
      // the data and fire a structure change, but they do not rebuild the columns, so the widths
      // set below are kept.
      m_taskTable.setAutoCreateColumnsFromModel(false);
      m_taskTable.setOpaque(false);
      m_taskTable.setPreferredScrollableViewportSize( new Dimension(520, 180) );
      m_taskTable.createDefaultColumnsFromModel();
      m_taskTable.getColumnModel().setColumnMargin(0);
      m_taskTable.getColumnModel().getColumn(0).setPreferredWidth(220);
      m_taskTable.getColumnModel().getColumn(1).setPreferredWidth(200);
      m_taskTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      m_taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

    /**
     * Rebuilds all rows from the given task array. Tasks with state 1 show their next scheduled
     * date, and tasks with state 2 show the blocked label in place of a date. Tasks in any other
     * state are left out of both the table and the task list. For example, for three tasks with
     * states 1, 3 and 2, the model gets two rows, and the list holds the first and third tasks at
     * indexes 0 and 1.
     */
    private void updateTable(TSTaskInfo[] tasks)
    {
       // Holds the list lock so the selection listener cannot read the task list while it is being
       // rebuilt.
       synchronized (m_tableTaskList)
       {
          m_tableTaskList.clear();
          Vector tableData = new Vector(tasks.length);
          for (int i = 0; i < tasks.length; i++)
          {
             TSTaskInfo currTask = tasks[i];
             int state = currTask.getState();
             if (1 == state)
             {
                Vector rowData = new Vector(3);
                rowData.addElement(currTask.getName());
                TSSchedule schedule = currTask.getSchedule();
                rowData.addElement(new DateOrStringValue(schedule.getNextScheduledDate()));
                rowData.addElement(schedule.getRepeatDescription());
                tableData.addElement(rowData);
                m_tableTaskList.add(currTask);
             }
             else if (2 == state)
             {
                // This task cannot be run.  Indicate this on the GUI.
                Vector rowData = new Vector(3);
                rowData.addElement(currTask.getName());
                rowData.addElement(new DateOrStringValue(getLocalString("IDS_LABEL_BlockedTask")));
                TSSchedule schedule = currTask.getSchedule();
                rowData.addElement(schedule.getRepeatDescription());
                tableData.addElement(rowData);
                m_tableTaskList.add(currTask);
             }
          }
          // The model rows are replaced last, after the task list is complete.
          m_tableModel.setDataVector(tableData);
       }
    }

    /**
     * Events other than TaskListEvent are ignored, and so is every event after dismissal. The
     * table update is queued with SwingUtilities.invokeLater, so the model changes on the Swing
     * event thread and not on the calling thread.
     */
    public void handleServerEvent(ServerEvent ev) throws ServerException
    {
       if (!m_bDismissed)
       {
          if (ev instanceof TaskListEvent)
          {
             Runnable doUpdates = new Runnable()
             {
                public void run()
                {
                   TaskListEvent tle = (TaskListEvent)ev;
                   TSTaskInfo[]  tasks = tle.getTaskInfo();
                   updateTable(tasks);
                }
             };
             SwingUtilities.invokeLater(doUpdates);
          }
       }
    }

    /**
     * Adds the listener to the shared static list. A listener added twice is held twice and is
     * notified twice for each removal.
     */
    public static void registerAsTaskRemovalListener(ScheduledTaskRemovalListener listener)
    {
       if (m_taskRemovalListeners == null)
          m_taskRemovalListeners = new Vector();
       m_taskRemovalListeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener. It does nothing if no listener was ever registered.
     */
    public static void deregisterAsTaskRemovalListener(ScheduledTaskRemovalListener listener)
    {
       if (m_taskRemovalListeners != null)
          m_taskRemovalListeners.removeElement(listener);
    }

    /**
     * Expects m_selectedTask to be set, which the selection listener does before enabling Remove.
     * Listeners are notified only after unscheduleTask returns normally. If unscheduleTask throws,
     * or a listener throws, the error is logged and the remaining listeners are skipped. The table
     * is not edited here; it changes only when a later TaskListEvent arrives.
     */
    private void onRemoveTask()
    {
       TSTaskID id = m_selectedTask.getId();
       try
       {
          TaskSchedulerInterface tsi = (TaskSchedulerInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
          tsi.unscheduleTask(id);
          if (m_taskRemovalListeners != null)
          {
             for (int i = 0; i < m_taskRemovalListeners.size(); i++)
             {
                ((ScheduledTaskRemovalListener) m_taskRemovalListeners.elementAt(i)).notifyTaskRemoval(m_selectedTask);
             }
          }
       }
       catch (Exception e)
       {
          if(s_logger.isEnabledFor(Level.ERROR))
             s_logger.log(Level.ERROR, "ScheduledTasksDlg init (Remote Exception): Unable to remove task.", e);
       }
    }

    /**
     * m_bDismissed is set before stopTaskInfo, so any events still delivered are ignored and are
     * not queued against a hidden dialog. If stopTaskInfo fails, the error is only logged and
     * dispose still runs.
     */
    private void onClose()
    {
       synchronized (this)
       {
          setVisible(false);
          m_bDismissed = true;
          try
          {
             TaskSchedulerInterface tsi = (TaskSchedulerInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
             tsi.stopTaskInfo(this);
          }
          catch (Exception e)
          {
             if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "ScheduledTasksDlg init (Remote Exception): Unable to get task info.", e);
          }
          dispose();
       }
    }

    protected void processWindowEvent( WindowEvent e )
    {
        switch( e.getID() )
        {
        // Closing the window goes to onClose without calling super, so the close box takes the
        // same unsubscribe-and-dispose path as OK.
        case WindowEvent.WINDOW_CLOSING:
            onClose();
            break;
        case WindowEvent.WINDOW_OPENED:
            super.processWindowEvent(e);
            // After the window opens, focus moves to OK.
            m_ok.requestFocus();
            break;
        default:
            super.processWindowEvent( e );
            break;
        }
    }

    /**
     * Read-only model with three columns: task name, start time and repeat description. The
     * headings come from the dialog's localized strings.
     */
    public static class TaskTableModel extends DefaultTableModel
    {
       private final ScheduledTasksDlg dialog;
       
       public TaskTableModel(ScheduledTasksDlg dialog)
       {
          this.dialog = dialog;
          Vector columnNames = new Vector(3);
          columnNames.addElement(new String(dialog.getLocalString("IDS_TITLE_ScheduledTasks_TaskName")));
          columnNames.addElement(new String(dialog.getLocalString("IDS_TITLE_ScheduledTasks_StartTime")));
          columnNames.addElement(new String(dialog.getLocalString("IDS_TITLE_ScheduledTasks_Repeat")));
          setColumnIdentifiers(columnNames);
          // Starts with an empty row vector, so the table shows no rows until the first task list
          // arrives.
          dataVector = new Vector();
          setNumRows(0);
       }

       // replaces all rows, keeping the current column identifiers
       public void setDataVector(Vector newData)
       {
          setDataVector(newData, columnIdentifiers);
       }

       public boolean isCellEditable(int row, int column)
       {
          return false;
       }
       /**
        * Column 1 reports DateOrStringValue, which matches the renderer registered for that class.
        * All other columns report String.
        */
       public Class getColumnClass(int columnIndex)
       {
          Class retVal = null;
          if (columnIndex == START_TIME_COLUMN_INDEX)
             retVal = DateOrStringValue.class;
          else
             retVal = String.class;
          return retVal;
       }
    }

    /**
     * Holds either a date or a text such as the blocked label. Each constructor sets only one of
     * the two fields and leaves the other null.
     */
    public class DateOrStringValue extends TableValue
    {
       private Date m_date;
       private String m_string;

       public DateOrStringValue(Date date)
       {
          m_date = date;
       }

       public DateOrStringValue(String string)
       {
          m_string = string;
       }

       public Date getDateValue()
       {
          return m_date;
       }

       public String getStringValue()
       {
          return m_string;
       }

		 /**
		  * Two dates compare by time and two strings compare lexically. For mixed values, a string
		  * sorts before a date: if this holds a string and o holds a date, the result is -1, and
		  * the reverse gives 1. The argument must be a DateOrStringValue or the cast throws.
		  */
		 public int compareTo(Object o)
		 {
			 int retVal = 0;
			 DateOrStringValue other = (DateOrStringValue)o;
			 if ((m_date != null) && (other.getDateValue() != null))
			 {
				 // both are date ...
				 retVal = m_date.compareTo(other.getDateValue());
			 }
			 else if ((m_string != null) && (other.getStringValue() != null))
			 {
				 // both are String ...
				 retVal = m_string.compareTo(other.getStringValue());
			 }
			 else if (m_string != null)
			 {
				// a string value sorts before a date value
				retVal = -1;
			 }
			 else
			 {
				// Reached when this holds a date and the other holds a string, or when neither
				// branch above found a matching non-null pair.
				retVal = 1;
			 }
			 return retVal;
		 }

		 /**
		  * Builds a new value of the same kind. A date takes precedence if one is set.
		  */
		 public Object clone()
		 {
			 DateOrStringValue retVal = null;
			 if (m_date != null)
				retVal = new DateOrStringValue(m_date);
			 else
				retVal = new DateOrStringValue(m_string);
			 return retVal;
		 }


       /**
        * Formats a date as weekday, day, abbreviated month and 12-hour time, using the localized
        * AM and PM strings. For today or tomorrow, the pattern is cut down to the time and the
        * localized Today or Tomorrow label is put in front, giving text like the Today label
        * followed by ", 9:05" and the PM string. A value without a date returns its string
        * unchanged, which may be null.
        */
       public String toString()
       {
          String retVal = null;
          if (m_date != null)
          {
             StringBuffer dateString = new StringBuffer();
             DateFormatSymbols sym  = new DateFormatSymbols();
             sym.setAmPmStrings(new String[] {getLocalString("IDS_LABEL_AM"),
                                              getLocalString("IDS_LABEL_PM")});
             SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM, h:mma", sym);
             if (isToday(m_date))
             {
                sdf.applyPattern(", h:mma");
                dateString.append(getLocalString("IDS_LABEL_Today"));
             }
             else if (isTomorrow(m_date))
             {
                sdf.applyPattern(", h:mma");
                dateString.append(getLocalString("IDS_LABEL_Tomorrow"));
             }
             // Appends after any label already placed in dateString.
             sdf.format(m_date, dateString, new FieldPosition(0));
             retVal = dateString.toString();
          }
          else
          {
             retVal = m_string;
          }
          return retVal;
       }

       /**
        * Compares day, month and year in the default calendar, so the time of day is ignored.
        */
       private boolean isToday(Date time)
       {
          boolean bRetVal = false;
          Calendar today = Calendar.getInstance();
          Calendar date  = Calendar.getInstance();
          date.setTime(time);
          if ((date.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) &&
              (date.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&
              (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)))
              bRetVal = true;
          return bRetVal;
       }

       private boolean isTomorrow(Date time)
       {
          boolean bRetVal = false;
          Calendar tomorrow = Calendar.getInstance();
          // Calendar.add rolls over months and years, so on the last day of a month, tomorrow is
          // day 1 of the next month.
          tomorrow.add(Calendar.DATE, 1);
          Calendar date  = Calendar.getInstance();
          date.setTime(time);
          if ((date.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH)) &&
              (date.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH)) &&
              (date.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)))
              bRetVal = true;
          return bRetVal;
       }
    }

    /**
     * A single label is reused for every cell and reconfigured on each call. Each call must
     * therefore set both colours and the text.
     */
    public static class TaskCellRenderer extends JLabel implements TableCellRenderer
    {
       private final ScheduledTasksDlg dialog;
       
       public TaskCellRenderer(ScheduledTasksDlg dialog)
       {
		   this.dialog = dialog;
          // Opaque, so the background colour set below is painted.
          setOpaque(true);
          setRequestFocusEnabled(false);
       }

       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
       {
          if (isSelected)
          {
             setBackground(table.getSelectionBackground());
             setForeground(table.getSelectionForeground());
          }
          else
          {
             setBackground(table.getBackground());
             setForeground(table.getForeground());
          }
          // The text comes from toString, which for the start column is DateOrStringValue's
          // formatting. A null cell shows blank.
          if (value != null)
             setText(value.toString());
          else
             setText("");

          return this;
       }
    }

    public class TaskSelectionListener implements ListSelectionListener
    {
       public void valueChanged(ListSelectionEvent e)
       {
          ListSelectionModel model = (ListSelectionModel)e.getSource();
          // Ignores intermediate events while the selection is still adjusting, so only the final
          // selection is handled.
          if (!(e.getValueIsAdjusting()))
          {
             synchronized (m_tableTaskList)
             {
                int newSel = -1;
                if (model.isSelectionEmpty())
                   m_removeTask.setEnabled(false);
                else
                {
                   // The table uses single selection mode, so the minimum index is the one
                   // selected view row.
                   newSel = model.getMinSelectionIndex();
                   if (newSel < m_tableSorter.getRowCount())
                   {
					   // Converts the view row to a model row. That index also addresses
					   // m_tableTaskList, because updateTable adds rows and tasks in the same
					   // order.
					   int index = m_tableSorter.translateRow(newSel);
					   m_selectedTask = (TSTaskInfo)m_tableTaskList.get(index);
                      m_removeTask.setEnabled(true);
                   }
                }
             }
          }
       }
    }
}
