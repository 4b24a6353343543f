/*
 * Shows the caller's disabled events in a sortable two-column table of source name and event type,
 * and lets the user re-enable events or change which items an event covers before sending the
 * result to the event service session. Each IgnoredEvent from the vector passed in is wrapped in a
 * table entry, and the table model owns the list of entries. Removing rows only drops entries from
 * the model, while item changes are written straight into the shared IgnoredEvent objects. On OK,
 * a worker asks the session whether monitors must be enabled, may ask the user to confirm, and a
 * second worker sends the remaining list and closes the dialog. Button states follow the table
 * selection through updateButtonState.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanel;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.IgnoredEvent;
import com.calvavex.wsd.tns.server.events.IgnoredMonitorEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.dialogs.WaitingDialog;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DisabledEventsDialog extends BTDialog {

    static             Logger           s_logger = Logger.getLogger(DisabledEventsDialog.class.getName());
    static             ResourceBundle   s_bundle = null;
              BorderLayout              borderLayout1= new BorderLayout();
              GridLayout                gridLayout2= new GridLayout();
              JPanel                    jPanel1= new JPanel();
              JPanel                    jPanel2= new JPanel();
              JPanel                    m_contentPanel= new JPanel();
              /**
               * Must be non-null: jbInit reads its size and the model constructor copies its
               * elements. The model keeps its own vector of entries, so removing rows never
               * shrinks this vector, but the IgnoredEvent objects are the same instances.
               */
              Vector                    m_ignoredEvents = null;
              JTableWithClickableHeader m_disabledEventsTable = new JTableWithClickableHeader();
              TableSorter               m_sortedTableModel;
              DisabledEventsTableModel  m_disabledEventsTableModel;
              JTextArea                 m_dialogDescr;
              JButton                   m_enableButton= new JButton();
              JButton                   m_selectAllButton= new JButton();
            JButton m_changeSelectionButton = new JButton();
              Frame                     m_parent = null;
              MOEventServiceSession     m_session = null;
              /**
               * Reset to OK_OPTION at the start of each OK press. The monitor warning dialog may
               * overwrite it, and applyUserChanges only sends changes when it is still OK_OPTION.
               */
              int                       m_confirmResult= 0;

  /**
   * Source-column labels for an event whose item list holds several items, or is null so that it
   * covers all items.
   */
  private static String s_multipleEntryName;
    private static String s_allEntryName;
    /**
     * Runs once when the class loads, so the bundle and both labels are ready before any dialog or
     * table model uses them.
     */
    static
        {
            TaskResult  result = new TaskResult();

            s_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/events/disabledEventsDlg", result);
            s_multipleEntryName = ResourceFormatter.get(s_bundle, "MultipleEntryName");
            s_allEntryName = ResourceFormatter.get(s_bundle, "AllEntryName");
        }

    public DisabledEventsDialog(JFrame parent, Vector ignoredEvents, MOEventServiceSession session)
    {
        super(parent, parent, "com/calvavex/wsd/tns/client/events/disabledEventsDlg");

        m_parent = parent;
        m_ignoredEvents = ignoredEvents;
        m_session = session;

        // An exception while building the dialog is logged only at DEBUG level and is otherwise
        // swallowed, so the dialog is still returned, possibly half built.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                DisabledEventsDialog.s_logger.log(Level.DEBUG, e.getMessage(), e);
            }
        }
    }

    private void jbInit() throws Exception
    {
        this.setTitle(ResourceFormatter.get(s_bundle, "DisabledEventsTitle"));

        this.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    dispose();
                }
            } );

        getContentPane().setLayout(new BorderLayout());
        m_contentPanel.setLayout(new BorderLayout());
        m_contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        getContentPane().add("Center", m_contentPanel);

        // Requires m_ignoredEvents to be set first, because the model constructor reads it through
        // this dialog. That is why the constructor assigns the fields before calling jbInit.
        m_disabledEventsTableModel = new DisabledEventsTableModel(this);

        // The table shows the sorter's view. View row numbers can differ from model indices, so
        // every use of a selected row passes it through translateRow or translateRows first.
        m_sortedTableModel = new TableSorter(m_disabledEventsTableModel);
        m_disabledEventsTable.setModel(m_sortedTableModel);
        m_disabledEventsTable.setShowGrid(false);
        m_disabledEventsTable.setDefaultRenderer(Object.class, new TextCellRenderer());

        JScrollPane tableScrollpane = new JScrollPane(m_disabledEventsTable);

        m_disabledEventsTable.setPreferredScrollableViewportSize(new Dimension(400, 200));
        tableScrollpane.setMinimumSize(new Dimension(200, 200));
        tableScrollpane.setPreferredSize(new Dimension(400, 200));

        m_disabledEventsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Skips the intermediate events of a drag or click, so button state is
                    // recomputed once the selection has settled.
                    if (e.getValueIsAdjusting())
                    {
                        return;
                    }
                    updateButtonState();
                }

            });

        // Read once while the dialog is built, and used only for the initial state of Select All.
        boolean anyEventsDisabled = m_ignoredEvents.size()>0;

        jPanel1.setLayout(new GridBagLayout());

        // Enable button
        m_enableButton.setText(ResourceFormatter.get(s_bundle, "ReenableEvents"));
        // No row is selected yet at this point. The selection made at the end of jbInit turns the
        // button on through the selection listener.
        m_enableButton.setEnabled(m_disabledEventsTable.getSelectedRowCount() != 0);
        m_enableButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Selected view rows are mapped to model indices before removal, because
                // removeRows indexes the model's entry vector.
                int[] rows = m_sortedTableModel.translateRows(m_disabledEventsTable.getSelectedRows());
                m_disabledEventsTableModel.removeRows(rows);

                // Rows are never added back, so once the table is empty Select All stays disabled
                // for the rest of the dialog's life.
                if (m_disabledEventsTable.getRowCount() == 0)
                {
                    m_selectAllButton.setEnabled(false);
                }
            }
            } );
        LayoutUtil.constrain(jPanel1, m_enableButton, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0, 2, 6, 2, 0);

    // "Change Selection" button for changing the selection of event items
    m_changeSelectionButton.setText(ResourceFormatter.get(s_bundle,
          "ChangeSelection"));
    // Starts enabled only for exactly one selected row. updateButtonState then also checks the
    // selected event itself.
    m_changeSelectionButton
        .setEnabled(m_disabledEventsTable.getSelectedRowCount() == 1);
    m_changeSelectionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        changeSelection();
      }
    });
    LayoutUtil.constrain(jPanel1, m_changeSelectionButton, 0, 1, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0,
        2, 6, 2, 0);

        m_selectAllButton.setText(ResourceFormatter.get(s_bundle, "SelectAll"));
        // If nothing is displayed, disable the button.
        m_selectAllButton.setEnabled(anyEventsDisabled);
        m_selectAllButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Guard for an empty table, in case the button is still enabled.
                    if (m_disabledEventsTable.getRowCount() == 0)
                    {
                        return;
                    }
                    m_disabledEventsTable.selectAll();
                }
            } );
        LayoutUtil.constrain(jPanel1, m_selectAllButton, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0, 2, 6, 2, 0);

        // Bottom panel
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        // Buttonpanel
        bottomPanel.add(createButtonPanel(), "East");
        // Dialog description
        m_dialogDescr = new JTextArea(2, 40);
        Labelize.TextComponent(m_dialogDescr, true, true, true, false);
        m_dialogDescr.setWrapStyleWord(true);
        m_dialogDescr.setLineWrap(true);
        m_dialogDescr.setText(ResourceFormatter.get(s_bundle, "DialogDescription"));

        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(m_dialogDescr, "West");
        jPanel2.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

        m_contentPanel.add(tableScrollpane, "Center");
        m_contentPanel.add(jPanel1, "East");
        m_contentPanel.add(jPanel2, "North");
        m_contentPanel.add(bottomPanel, "South");

        // Packs the dialog before it is positioned relative to the parent, so the placement uses
        // the final size.
        this.pack();

        DialogPosition.set(this, m_parent, 10, true, true);

        // Row 0 is the first row in view order. Selecting it fires the selection listener, which
        // runs updateButtonState for that row.
        if(m_disabledEventsTable.getRowCount() > 0)
        {
            //needed to enable "change selection" button
            m_disabledEventsTable.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Builds the OK, Cancel and Help row in a one-by-three grid. Cancel only disposes the dialog
     * and sends nothing to the session, although item lists already changed by Change Selection
     * remain set on the IgnoredEvent objects.
     */
    private JPanel createButtonPanel()
    {
        // Buttonpanel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,0));
        buttonPanel.setLayout(new GridLayout(1, 3, 4, 4));

        TaskResult r = new TaskResult();
        ResourceBundle res = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/gui/panels/ButtonPanelResources", r);

        // Ok button
        JButton okButton = new JButton(ResourceFormatter.get(res, "okButton"));
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    confirmUserChanges();
                }
            } );

        // Cancel button
        JButton cancelButton = new JButton(ResourceFormatter.get(res, "cancelButton"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            } );

        // Help button
        JButton helpButton = new JButton(ResourceFormatter.get(res, "helpButton"));
        buttonPanel.add(helpButton);
        helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    HelpUtil.callHelp("com/calvavex/wsd/tns/client/events", "disabledEventsDialogHelp");
                }
            } );

        return buttonPanel;
    }

  /**
   * Reached only from the Change Selection button, which updateButtonState enables only for a
   * single selected row. The selected view row is translated to a model index before the entry is
   * read.
   */
  private void changeSelection() {
    DisabledEventTableEntry entry = m_disabledEventsTableModel
        .getEntryAt(m_sortedTableModel.translateRow(m_disabledEventsTable
            .getSelectedRow()));

    // A copy of the event's items in which health objects are replaced by their device IDs; null
    // means the event covers all items.
    Vector itemIDList = entry.getItemIDList();

    // Events that do not use items are left unchanged, and no dialog opens for them.
    if (entry.m_ignoredEvent.areEventItemsApplicable()) {
      int applyToContext;

      // context: 3 for "DOWN:" events, 1 for link items, 0 otherwise
      if (entry.m_ignoredEvent.getEventType().equalsIgnoreCase("DOWN:")) {
        applyToContext = 3;
      }
      else if (DRLinkID.class.isAssignableFrom(entry.m_ignoredEvent.getEventItemClass())) {
        applyToContext = 1;
      }
      else {
        applyToContext = 0;
      }

      // The cast holds because m_parent is the JFrame that was passed to the constructor.
      ChangeSelectionDialog changeSelectionDialog = new ChangeSelectionDialog(
        (JFrame) m_parent, m_parent, applyToContext, itemIDList,
          entry.m_ignoredEvent, m_session);
      changeSelectionDialog.show();

      // When the dialog is not confirmed, the event's item list stays as it was.
      if (changeSelectionDialog.isUpdateConfirmed()) {

        // choice 2 applies to all items, stored as a null item list
        entry.m_ignoredEvent
            .setEventItemList(changeSelectionDialog.getApplyToPanel()
                .getApplyToChoice() == ApplyToPanel.SELECTED_ALL ? null
                : changeSelectionDialog.getApplyToPanel()
                    .getSelectedItems());

        m_disabledEventsTableModel.fireTableRowsUpdated(m_disabledEventsTable
            .getSelectedRow(), m_disabledEventsTable.getSelectedRow());

      }

      // Needed after a change, because a "DOWN:" event switched to all items now has a null item
      // list, and that disables the button.
      updateButtonState();
    }

  }

  /**
   * Enable is on for any non-empty selection. Change Selection is on only for exactly one selected
   * row whose event uses items, and for a "DOWN:" event only when its item list is non-null.
   * Example: one selected "DOWN:" row with a null item list gives Enable on and Change Selection
   * off. With two rows selected, Change Selection is off whatever the events are.
   */
  private void updateButtonState() {
    ListSelectionModel lsm = m_disabledEventsTable.getSelectionModel();

        // Update buttonstate
        m_enableButton.setEnabled(!lsm.isSelectionEmpty());

    // Update "Change Selection" button state

    if (!lsm.isSelectionEmpty()
        && m_disabledEventsTable.getSelectedRowCount() == 1) {
      DisabledEventTableEntry entry = m_disabledEventsTableModel
          .getEntryAt(m_sortedTableModel
              .translateRow(m_disabledEventsTable.getSelectedRow()));
      if (entry.m_ignoredEvent.areEventItemsApplicable()) {
        if (entry.m_ignoredEvent.getEventType().equalsIgnoreCase("DOWN:"))
          m_changeSelectionButton.setEnabled(entry.m_ignoredEvent
              .getEventItemList() != null);
        else
          m_changeSelectionButton.setEnabled(true);
      }
      else {
        m_changeSelectionButton.setEnabled(false);
      }
    }
    else {
      m_changeSelectionButton.setEnabled(false);
    }
    }

    /**
     * OK runs in two stages. This worker asks the session whether re-enabling needs monitors
     * turned on, and its finished step may ask the user before calling applyUserChanges. The
     * dialog is marked busy while the session call runs and is cleared in finished.
     */
    private void confirmUserChanges()
    {
        final WaitingDialog waitingDialog = new WaitingDialog();
        final MOEventServiceSession session = m_session;
        m_confirmResult = JOptionPane.OK_OPTION;

        SwingWorker checkWorker = new SwingWorker()
        {
            private Exception   m_exception = null;
            private boolean     m_displayWarning = false;

            public Object construct()
            {
                try
                {
                    DisabledEventsDialog.this.setBusy(true);
                    // Sends the events still in the table, including any item changes, not the
                    // vector the dialog was opened with.
                    m_displayWarning = session.isMonitorEnablementRequired(m_disabledEventsTableModel.getIgnoredEvents());
                }
                catch (Exception e)
                {
                    if (DisabledEventsDialog.s_logger.isEnabledFor(Level.ERROR))
                    {
                        DisabledEventsDialog.s_logger.log(Level.ERROR, e.toString(), e);
                    }
                    m_exception = e;
                }
                return null;
            }

            public void finished()
            {
                waitingDialog.setVisible(false);
                DisabledEventsDialog.this.setBusy(false);
                // If the check fails, a failure message is shown and applyUserChanges is never
                // called, so the dialog stays open and the user can press OK again.
                if (m_exception != null)
                {
                    OptionPane.showMessageDialog(DisabledEventsDialog.this.getParent(), ResourceFormatter.get(s_bundle, "FailedToReenableEvents"));
                    return;
                }

                if (m_displayWarning)
                {
                    // If the user cancels this warning, m_confirmResult is no longer OK_OPTION, so
                    // applyUserChanges sends nothing and the dialog stays open.
                    m_confirmResult = OptionPane.showConfirmDialog(
                        DisabledEventsDialog.this.getParent(),
                        SISystemInfo.getSystemInfo().formatFullAppName(s_bundle.getString("MonitorEnableWarning")),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE );
                }

                // Also reached when no warning was needed, in which case m_confirmResult is still
                // OK_OPTION from the start of confirmUserChanges.
                applyUserChanges();
            }
            } ;

        checkWorker.startWorking();
    }

    /**
     * Sends the full remaining list of disabled events to the session in a worker. The dialog is
     * disposed only after the update succeeds. On failure a message is shown and the dialog stays
     * open for another attempt.
     */
    final void applyUserChanges()
    {
        if (m_confirmResult == JOptionPane.OK_OPTION)
        {
            final WaitingDialog waitingDialog = new WaitingDialog();
            final MOEventServiceSession session = m_session;

            SwingWorker worker = new SwingWorker()
            {
                private Exception m_exception = null;

                public Object construct()
                {
                    try
                    {
                        DisabledEventsDialog.this.setBusy(true);
                        // Events whose rows were removed with the enable button are simply absent
                        // from this list.
                        session.updateIgnoredEvents(m_disabledEventsTableModel.getIgnoredEvents());
                    }
                    catch (Exception e)
                    {
                        if (DisabledEventsDialog.s_logger.isEnabledFor(Level.ERROR))
                        { 
                            DisabledEventsDialog.s_logger.log(Level.ERROR, e.toString(), e); 
                        }
                        
                        m_exception = e;
                    }
                    return null;
                }

                public void finished()
                {
                    waitingDialog.setVisible(false);
                    DisabledEventsDialog.this.setBusy(false);
                    if (m_exception != null)
                    {
                        OptionPane.showMessageDialog(DisabledEventsDialog.this.getParent(), ResourceFormatter.get(s_bundle, "FailedToReenableEvents"));
                        return;
                    }
                    DisabledEventsDialog.this.dispose();
                }
                } ;

            worker.startWorking();
        }
    }

    /**
     * One table row, holding one IgnoredEvent. It is an inner class, so the static table model
     * creates it through its dialog reference.
     */
    private class DisabledEventTableEntry
    {
        private IgnoredEvent m_ignoredEvent;


        /**
         * Returns a shallow copy, so the removals and additions below do not touch the event's own
         * list. Items that are not DRItemIDs are dropped, except HealthObjectIDs, whose device IDs
         * are appended at the end. Example: [item A, health object H on device D, some other
         * object] becomes [A, D]. A null list stays null.
         */
        public Vector getItemIDList()
        {
            Vector itemList = (m_ignoredEvent.getEventItemList() != null) ? (Vector)m_ignoredEvent.getEventItemList().clone() : null;

            // map HealthObjectIDs to their DeviceIDs and drop other non-DRItemID items
            if(itemList != null)
            {
                Vector replacedItems = new Vector();
                Iterator itemIter = itemList.iterator();
              while(itemIter.hasNext())
                    {
                    Object item = itemIter.next();
                    if(!(item instanceof DRItemID))
                        {
                            if(item instanceof HealthObjectID)
                            {
                                replacedItems.add(((HealthObjectID)item).getDeviceID());
                            }
                            // Removal goes through the iterator, and replacement IDs are added
                            // only after the loop, because changing the vector directly during
                            // iteration would make the iterator fail.
                            itemIter.remove();
                        }
                    }
                    itemList.addAll(replacedItems);
            }

            return itemList;
      }


      /**
       * Chooses the Name column text by case. An event that uses no items shows its location. A
       * null item list shows the "all" label. A single item shows that item's name. Any other
       * list, including an empty one, shows the "multiple" label.
       */
      public String getSourceName()
        {
            String sourceName;
            if (!m_ignoredEvent.areEventItemsApplicable())
            {
                // event without items: use its location
                sourceName = m_ignoredEvent.getLocation();
            }
            else if (m_ignoredEvent.getEventItemList() == null
                && m_ignoredEvent.areEventItemsApplicable())
            {
                sourceName = s_allEntryName;
            }
            else if (m_ignoredEvent.getEventItemList() != null
                && m_ignoredEvent.getEventItemList().size() == 1)
            {
                // Monitor events may hold a DRItemID, a HealthObjectID or some other object, and
                // each is named in its own way. Other events have their single item cast to
                // DRItemID.
                if (m_ignoredEvent instanceof IgnoredMonitorEvent)
          {
            Object ignoredItem = m_ignoredEvent.getEventItemList().get(0);
            
            if (ignoredItem instanceof DRItemID) {
              sourceName = HealthClientManager.getInstance().getServer()
                  .getItemName((DRItemID) ignoredItem);
            }
            else if (ignoredItem instanceof HealthObjectID) {
              sourceName = ((ClientHealthObjectIfc)
                  EventServerToolkit.getHealthObject((HealthObjectID) ignoredItem))
                  .getNameContext();
            }
            else {
              sourceName = ignoredItem.toString();
            }
          }
          else sourceName = HealthClientManager.getInstance().getServer().getItemName((DRItemID)m_ignoredEvent.getEventItemList().get(0));
            }
            else
            {
                sourceName = s_multipleEntryName;
            }
            return sourceName;
        }


      public String getTypeName() {
    return m_ignoredEvent.getEventTypeName();
      }
    }



    /**
     * A static nested class that keeps an explicit reference to its dialog, which it needs both to
     * read the initial events and to create the inner entry objects.
     */
    static class DisabledEventsTableModel extends AbstractTableModel
    {
        private Vector m_tableEntries = null;
        private final DisabledEventsDialog dialog;

        /**
         * Creates one entry per ignored event, in the order of the dialog's vector, so model
         * indices start out matching that vector.
         */
        public DisabledEventsTableModel(DisabledEventsDialog dialog)
        {
            this.dialog = dialog;
            m_tableEntries = new Vector();
            for (int i = 0; i < dialog.m_ignoredEvents.size(); i++)
            {
                DisabledEventTableEntry entry = dialog.new DisabledEventTableEntry();
                entry.m_ignoredEvent = (IgnoredEvent)dialog.m_ignoredEvents.get(i);
                m_tableEntries.add(entry);
            }
        }

        /**
         * Builds a new vector on each call, listing the wrapped events in current model order.
         */
        public Vector getIgnoredEvents()
        {
            Vector  eventList = new Vector(m_tableEntries.size());

            for (Iterator tableIter = m_tableEntries.iterator();tableIter.hasNext();)
            {
                eventList.add(((DisabledEventTableEntry)tableIter.next()).m_ignoredEvent);
            }
            return eventList;
        }

        public int getRowCount()
        {
            return m_tableEntries.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        /**
         * Column 0 is the source name and column 1 is the event type name. Any other column gives
         * null.
         */
        public Object getValueAt(int row, int column)
        {
            Object ret = null;

            switch (column) {
            case 0: ret = ((DisabledEventTableEntry)m_tableEntries.get(row)).getSourceName(); break;
            case 1: ret = ((DisabledEventTableEntry)m_tableEntries.get(row)).getTypeName(); break;
            }

            return ret;
        }

        public String getColumnName(int index)
        {
            String ret = null;

            switch(index) {
            case 0: ret = ResourceFormatter.get(DisabledEventsDialog.s_bundle, "Name"); break;
            case 1: ret = ResourceFormatter.get(DisabledEventsDialog.s_bundle, "DisabledEvent"); break;
            }
            return ret;
        }

        /**
         * Sorts the indices, which come unordered from a sorted view, then works from the last
         * back to the first, so each removal leaves the indices still to be removed unchanged.
         */
        public void removeRows(int[] rows)
        {
            // Sorting also reorders the caller's array. Example: rows {3, 1} become {1, 3}, then
            // index 3 is removed and then index 1. Removing 1 first would shift the old row 3 to
            // index 2.
            Arrays.sort(rows);
            for (int i = rows.length - 1; i >= 0; --i)
            {
                m_tableEntries.remove(rows[i]);
            }

            // Removed rows can be scattered, so the whole table is reported as changed rather than
            // each row separately.
            fireTableDataChanged();
        }

        /**
         * Expects a model index. Callers pass view rows through the sorter before calling it.
         */
        private DisabledEventTableEntry getEntryAt(int row)
        {
            return (DisabledEventTableEntry)m_tableEntries.get(row);
        }
    }
}
