/*
 * A modal dialog that lets the user pick either every monitored object or a chosen subset as the
 * event source. The constructor builds two exclusive radio buttons and a multi-select list. It
 * then loads the monitored objects from the event service session through a SwingWorker and adds
 * those the name cache can resolve. Finally it preselects entries that match the filter panel's
 * current filter. Once the dialog is disposed, callers read okPressed and
 * getSelectedMonitoredObjects, where null stands for all objects.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.middleware.events.MOEventService;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.events.MOEventServiceImpl;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This dialog allows the user to select which monitored object should
 * be displayed, or if events for all objects should be returned.
 */
public class MonitoredObjectSelectionDialog extends BTDialog implements ButtonPanelListener
{
  /**
   * Used only to log a RemoteException raised while loading the monitored objects.
   */
  static Logger s_logger = Logger.getLogger(MonitoredObjectSelectionDialog.class.getName());

  /**
   * Set to true only when OK passes selectionOK, so it stays false after Cancel or a window close.
   */
  private boolean           m_okPressed = false;
  private JRadioButton      m_allItemsRadio;
  private JRadioButton      m_specificItemRadio;
  private JList             m_moListBox;
  /**
   * Filled in the worker's finished step. Entries are DRItemID values, or other objects that are
   * displayed through toString.
   */
  DefaultListModel          m_moListBoxModel;
  ResourceBundle            m_bundle;
  /**
   * Supplies the network element text and the source filter that drive the initial selection.
   */
  private MonitoredObjectEventFilterPanel m_filterPanel;

  /**
   * Constructor to create the monitored object selection dialog
   */
  public MonitoredObjectSelectionDialog(JDialog parent, MonitoredObjectEventFilterPanel filterPanel)
  {
    super(parent, "com/calvavex/wsd/tns/client/events/browser", true);
    m_filterPanel = filterPanel;

    m_bundle = MonitoredObjectEventDisplayInfo.getResources();
    setTitle(ResourceFormatter.get(m_bundle, "SelectItemDialogTitle"));
    getContentPane().setLayout(new BorderLayout());

    JPanel framePanel = new JPanel();
    framePanel.setLayout(new BorderLayout());
    framePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    getContentPane().add("Center", framePanel);

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());

    JPanel comboPanel = new JPanel();
    GridLayout layout = new GridLayout(2,1);
    comboPanel.setLayout(layout);

    m_allItemsRadio = new JRadioButton(ResourceFormatter.get(m_bundle, "allDevicesRadio"), true);
    m_specificItemRadio = new JRadioButton(ResourceFormatter.get(m_bundle, "specificDevicesRadio"), false);

    ButtonGroup bg = new ButtonGroup();
    bg.add(m_allItemsRadio);
    bg.add(m_specificItemRadio);

    // Each button has its own listener, and each listener checks the event's item. A deselection
    // event on the all-items button therefore also clears and disables the list.
    m_allItemsRadio.addItemListener(new RadioActionListener());
    m_specificItemRadio.addItemListener(new RadioActionListener());

    comboPanel.add(m_allItemsRadio);
    comboPanel.add(m_specificItemRadio);
    framePanel.add("North", comboPanel);
    framePanel.add("Center", mainPanel);

    m_moListBoxModel = new DefaultListModel();

    // create the list box with the monitored objects
    m_moListBox = new JList(m_moListBoxModel);
    // Multiple intervals let the user pick any number of objects, and getSelectedValues returns
    // all of them.
    m_moListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_moListBox.setCellRenderer(new MonitoredObjectListCellRenderer(this));
    JScrollPane scrollPane = new JScrollPane(m_moListBox);
    mainPanel.add("Center", scrollPane);

    // Index 0 is OK and index 1 is Cancel, matching the cases in buttonFired.
    String[] buttons = { ResourceFormatter.get(m_bundle, "okBtn"),
                         ResourceFormatter.get(m_bundle, "cxBtn")
                       };

    ButtonPanel buttPanel = new ButtonPanel(buttons, this);
    getContentPane().add("South", buttPanel);

    framePanel.setPreferredSize(new Dimension(300, 200));
    framePanel.setMinimumSize(new Dimension(300, 200));

    // This must run after the radios and list exist, because the worker's finished step sets their
    // selection.
    initialiseNetworkElementList();

    DialogPosition.set(this, parent, 10, true, true);
  }

  /**
   * Loads the monitored objects off the calling thread and returns once the worker has disabled
   * the content pane. Filling and preselecting the list happen later, in finished.
   */
  private void initialiseNetworkElementList()
  {
    // Make this operation asynchronous.
    SwingWorker worker = new SwingWorker()
    {
      // Records a failed server call so that finished shows an error instead of filling the list.
      private Exception m_exception = null;
      private Object[]  m_monitoredObjects;

      public Object construct()
      {
        // The constructor holds this lock until it calls wait. This block therefore runs only
        // after that wait has begun, and its notifyAll cannot be missed.
        synchronized (this)
        {
          getContentPane().setEnabled(false);
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          super.notifyAll();
        }

        Thread.yield();

        try
        {
          MOEventService server = MOEventServiceImpl.getInstance();
          MOEventServiceSession session = server.getSession();
          // A null result is tolerated, and finished then leaves the list empty.
          m_monitoredObjects = session.getMonitoredObjects();
        }
        catch (RemoteException e)
        {
          if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR,e.toString(),e);
          m_exception = e;
        }

        // The results travel through fields rather than through the return value.
        return null;
      }

      // On error the list stays empty and no preselection is made. Either way the pane is
      // re-enabled and the cursor restored.
      public void finished()
      {
        if (m_exception != null)
        {
          OptionPane.showMessageDialog(MonitoredObjectSelectionDialog.this,
                                        ResourceFormatter.get(m_bundle, "FailedToGetItemsFromServer"),
                                        JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          // get the string array from the server and add to the list
          if (m_monitoredObjects != null)
          {
            for (int i = 0; i < m_monitoredObjects.length; i++)
            {
              // filter out any items unknown to the name resolver
              boolean showObject = true;
              // A non-DRItemID entry is always shown. A DRItemID for which the name cache returns
              // null is dropped, so three IDs with one unresolved name give two list entries.
              if (m_monitoredObjects[i] instanceof DRItemID)
              {
                String name = MonitoredObjectEventNameCache.getInstance().getName((DRItemID)m_monitoredObjects[i]);
                if (name == null)
                {
                  showObject = false;
                }
              }

              if (showObject)
              {
                m_moListBoxModel.addElement(m_monitoredObjects[i]);
              }
            }
          }

          // Preselection matches against the model, so it has to wait until the model is filled.
          initialiseNetworkElementSelection();
        }

        getContentPane().setEnabled(true);
        setCursor(Cursor.getDefaultCursor());
      }
    };

    // Holding the lock across startWorking and wait ensures the constructor continues only after
    // construct has disabled the pane and notified.
    synchronized (worker)
    {
      worker.startWorking();

      try
      {
        // An interrupt is ignored, and construction continues without waiting further.
        worker.wait();
      }
      catch (InterruptedException iex)
      {
          // do nothing
      }
    }
  }

  /**
   * Maps the filter panel's current state onto the radios and list. The field text "All" in any
   * case, or a null filter, selects all objects; otherwise matching entries are selected by ID
   * and/or by name.
   */
  public void initialiseNetworkElementSelection()
  {
    // get the network element. Select all (if "All ", or null)
    String text = m_filterPanel.getNetworkElementField().getText();
    MonitoredObjectEventSourceFilter filter = m_filterPanel.getMOEventSourceFilter();

    // If no filter select all
    if (text.equalsIgnoreCase("All") || filter == null)
    {
      m_allItemsRadio.setSelected(true);
      m_moListBox.setEnabled(false);
      try
      {
        // Any exception from passing null is swallowed, so the all-items state is still applied.
        m_moListBox.setSelectedIndices(null);
      }
      catch (Exception excp)
      {
      }
    }
    else
    {
      // This must come before any entries are selected. Deselecting the all-items radio fires its
      // listener, which clears the list selection.
      m_specificItemRadio.setSelected(true);

      // get the items from the monitoredObjectEventSourceFilter
      // and make them selected
      if (filter.isModeSet(3))
      {
        // Each filter ID selects the first DRItemID entry equal to it. A duplicate ID just
        // reselects the same index.
        DRItemID items[] = filter.getItems();
        if (items != null)
        {
          for (int i = 0; i < items.length; i++)
          {
            // now find this item in the list
            for (int j = 0; j < m_moListBoxModel.getSize(); j++)
            {
              Object listItem = m_moListBoxModel.getElementAt(j);
              if (listItem instanceof DRItemID)
              {
                if (listItem.equals(items[i]))
                {
                  // Adds the single index j and keeps earlier selections, so matches accumulate.
                  m_moListBox.addSelectionInterval(j, j);
                  break;
                }
              }
            }
          }
        }
      }

      // Checked independently of the ID mode, so both modes can add to the same selection.
      if (filter.isModeSet(4))
      {
        // Names are compared with the cached name of a DRItemID entry, or with toString for other
        // entries. Entries whose name is null never match.
        String names[] = filter.getItemNames();
        if (names != null)
        {
          for (int i = 0; i < names.length; i++)
          {
            // now find this item in the list
            for (int j = 0; j < m_moListBoxModel.getSize(); j++)
            {
              Object listItem = m_moListBoxModel.getElementAt(j);
              String name = null;
              if (listItem instanceof DRItemID)
              {
                name = MonitoredObjectEventNameCache.getInstance().getName((DRItemID)listItem);
              }
              else
              {
                name = listItem.toString();
              }

              if (name != null)
              {
                // The comparison is exact and case-sensitive.
                if (name.equals(names[i]))
                {
                  m_moListBox.addSelectionInterval(j, j);
                  break;
                }
              }
            }
          }
        }
      }

      // Ensure first selected is visible
      int index = m_moListBox.getMinSelectionIndex();
      // getMinSelectionIndex returns -1 when nothing matched, and then no scrolling is done.
      if (index >= 0)
      {
        m_moListBox.ensureIndexIsVisible(index);
      }
    }
  }

  /*
   * If the "Ok" button is pressed
   */
  public boolean okPressed()
  {
    return m_okPressed;
  }

  /*
   * Returns the selected objects, null if all selected
   */
  public Object[] getSelectedMonitoredObjects()
  {
    // With the specific radio on and two entries selected, this returns those two values. With the
    // all-items radio on it returns null, whatever is selected.
    Object[] returnItems;

    if (m_specificItemRadio.isSelected())
    {
      returnItems = m_moListBox.getSelectedValues();
    }
    else
    {
      returnItems = null;
    }

    return returnItems;
  }

  public void buttonFired(int button)
  {
    switch (button)
    {
      // If the selection check fails, the dialog stays open and m_okPressed stays false.
      case 0:
        // make sure selection ok
        if (selectionOK())
        {
          m_okPressed = true;
          dispose();
        }
        break;

      case 1:
        dispose();
        break;
    }
  }

  /**
   * Only the specific-items mode needs validation; all-items is always accepted. An empty
   * selection shows an error and keeps the dialog open.
   */
  private boolean selectionOK()
  {
    boolean ok = true;
    if (m_specificItemRadio.isSelected())
    {
      // check for some selection
      Object items[] = getSelectedMonitoredObjects();

      if (items == null || items.length == 0)
      {
        OptionPane.showMessageDialog(this, ResourceFormatter.get(m_bundle, "NoItemSelected"),
                                      JOptionPane.ERROR_MESSAGE);
        ok = false;
      }
    }
    return ok;
  }

  /**
   * This renderer is used to display names of the objects. The items in the list could either
   * be device names, or DRItemID objects that need to be resolved to names using the cache
   */
  protected static class MonitoredObjectListCellRenderer extends JLabel implements ListCellRenderer
  {
    private final MonitoredObjectSelectionDialog dialog;

    protected MonitoredObjectListCellRenderer(MonitoredObjectSelectionDialog dialog)
    {
      this.dialog = dialog;
    }

    // This is the only method defined by ListCellRenderer.
    // We just reconfigure the JLabel each time we're called.
    public Component getListCellRendererComponent(
      JList list,
      Object value,              // value to display
      int index,                 // cell index
      boolean isSelected,        // is the cell selected
      boolean cellHasFocus) // the list and the cell have the focus
    {
      // DRItemID entries without a cached name were filtered out when the list was filled, so this
      // normally yields a name.
      String label;
      if (value instanceof DRItemID)
      {
        label = MonitoredObjectEventNameCache.getInstance().getName((DRItemID)value);
      }
      else
      {
        label = value.toString();
      }

      setText(label);

      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // In all-items mode the list is disabled, so each label is drawn disabled as well.
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // A JLabel is not opaque by default, so without this the selection background would not be
      // painted.
      setOpaque(true);
      return this;
    }
  }

  /**
   * This listener is used to enable and disable the items listbox
   */
  protected class RadioActionListener implements ItemListener
  {
    /**
     * Selecting all-items clears the selection and disables the list, and selecting specific-items
     * enables it. Because a deselection event also reaches these checks, the final state follows
     * whichever event fires last.
     */
    public void itemStateChanged(ItemEvent e)
    {
      // find which button was selected
      Object item = e.getItem();

      if (item.equals(m_allItemsRadio))
      {
        try
        {
          m_moListBox.setSelectedIndices(null);
        }
        catch (Exception excp)
        {
        }

        m_moListBox.setEnabled(false);
      }

      if (item.equals(m_specificItemRadio))
      {
        m_moListBox.setEnabled(true);
      }
    }
  }
}
