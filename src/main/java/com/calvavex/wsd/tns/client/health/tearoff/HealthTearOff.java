package com.calvavex.wsd.tns.client.health.tearoff;

import com.calvavex.wsd.tns.client.health.advancedDialog.AdvancedFrame;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.core.ServerCallsIfc;
import com.calvavex.wsd.tns.client.health.healthBars.HealthBarList;
import com.calvavex.wsd.tns.client.health.tuneWizard.TuneWizard;
import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MODefaultRates;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This displays a list of the monitored health objects.  Each health
 * object is represented by a bar which shows the current average health
 * value of the object and commands to access the object.
 *
 */
public class HealthTearOff extends JPanel implements ActionListener,
                                                     ListSelectionListener {

   /**
    * Keys into the client properties. The custom rate is written by setUpdateRate and read back by
    * the constructor, where it overrides the default rate.
    */
   private static final String SECTION_TEAROFF = "tearOff";
   private static final String PROP_CUSTOM_REFRESH_RATE = "customRefreshRate";
   private static final String PROP_DEFAULT_REFRESH_RATE = "initialUpdateRate";

   BorderLayout borderLayout1 = new BorderLayout();
   JScrollPane jScrollPane1;
   JLabel statusBar = new JLabel();
   HealthBarList healthList = null;
   /**
    * Index i here is row i of healthList, because every change is followed by
    * refreshList(m_healthObjs). Selected indices from the list are therefore used directly as
    * indices into this vector.
    */
   private Vector m_healthObjs;  // Containes ClientHealthObjects

   private ServerCallsIfc m_server;
   private JFrame m_parent;  // the parent frame
   private HealthClientManager m_hcm; // our manager


   private Action explainAction;   // Explain() Action
   private Action advancedAction;  // Advanced() Action
   private Action refreshAction;   // Refresh() Action
   private Action deleteAction;    // Delete() Action
   private Action alertAttachAction;     // Alert Attach Action
   private Action eventListAction;       // Event List Action
   private Action eventSettingsAction;   // Event Settings Action
   private Action monitoringStateAction; // Monitoring State Action


   private JButton m_explainButton;  // our button for Explain() command
   private JButton m_advancedButton; // our button for Advanced() command
   private JButton m_tuneButton;     // our button for Tune() command
   /**
    * Held in seconds. The timer delay is this value times 1000, so a rate of 30 gives 30000 ms.
    */
   private int m_updateRate; // the current refresh rate (sec)
   private int m_defaultUpdateRate; // the default refresh rate (sec)
   private Timer updateTimer; // the refresh rate timer

   /**
    * Selects and scrolls to the first row whose object equals the argument. Does nothing if no row
    * matches.
    */
   public void selectObject(ClientHealthObject object) {
      for (int i=0; i < m_healthObjs.size(); i++) {
         if (((ClientHealthObject)m_healthObjs.elementAt(i)).equals(object)) {
            healthList.setSelectedIndex(i);
            healthList.ensureIndexIsVisible(i);
            break;
         }
      }
   }
   private ResourceBundle m_rb;
   private Vector m_advancedDialogs;

   /**
    * Method to make sure that the advanced dialog is visible, active 
    * and on top 
    */
   public void raiseAdvancedDialog(AdvancedFrame f) {
       // The frame is made visible first, because a hidden window cannot be brought to the front
       // or take focus.
       f.setVisible(true);
       f.toFront();
       f.requestFocus();
   }
   
   /**
    * Checks to see if an advanced dialog with the input id exists
    */
   public AdvancedFrame findAdvancedDialog(Object id) {
      // Returns the first frame that monitors id, or null. createAdvancedDialog uses null to
      // decide whether to build a new frame.
      for (int i=0; i< m_advancedDialogs.size(); i++)  {
         AdvancedFrame f = (AdvancedFrame) m_advancedDialogs.elementAt(i);
         if (f.isMonitoring(id)) {
            return f;
         }
      }
      return null;
   }

   void explain_actionPerformed(ActionEvent e) {
      // An index below zero means no row is selected, so a message is shown instead of a lookup.
      int selectedObjectIndex = healthList.getSelectedIndex();
      if (selectedObjectIndex < 0) {
         // Nothing is selected
         JOptionPane.showMessageDialog(this,
           ResUtil.get(m_rb, "nothingSelected"));
      }
      else {
         ClientHealthObject clientHealthObject =
           (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);
         m_hcm.displayExplainDialog(clientHealthObject.getExternalID(),
           m_parent);
      }
   }


   void refresh_actionPerformed(ActionEvent e) {
      // Disabled around the dialog call so the Refresh command cannot fire again during it. The
      // dialog gets the live timer state and the current rate.
      refreshAction.setEnabled(false);
      RefreshRateDialog.getInstance(m_parent, this, 10,  updateTimer.isRunning(), m_updateRate);
      refreshAction.setEnabled(true);
   }

   /**
    * Find the AdvancedDialog and fail it.
    */
   public void failAdvancedDialog(ClientHealthObject cho) {
      // Only the first frame that monitors cho is failed.
      for (int i=0; i< m_advancedDialogs.size(); i++)  {
         AdvancedFrame f = (AdvancedFrame) m_advancedDialogs.elementAt(i);
         if (f.isMonitoring(cho)) {
            f.startMonitoringFailed();
            break;
         }
      }
   }

   /**
    * Refreshes the advanced dialog of an item whose structure has changed
    */
   public void itemStructureChanged(Object id) {
       // Stop refreshing
       stopRefreshing(false);

       // Kick off the update tree updator for this item
       AdvancedFrame f = findAdvancedDialog(id);
       // The caller passes false to stopRefreshing, so server rates stay as they are while the
       // tree is rebuilt. startRefreshing then restores both the timer and the rates.
       if (f != null) {
           f.itemStructureChanged();
       }
       
       // Resume updating
       startRefreshing();
   }

   /**
    * Starts the refresh timer
    */
   public void startRefreshing() {
      // Starts the timer only if it is stopped. The server rates are then reapplied, because
      // stopRefreshing(true) may have switched them to their defaults.
      if (!updateTimer.isRunning()) {
         updateTimer.start();
      }
      // reset server update rate
      setHealthObjectRefreshRate(m_updateRate);
      // setDelay takes effect from the next firing. Example: 15 s gives 15000 ms.
      updateTimer.setDelay(m_updateRate * 1000);
      statusBar.setText(ResUtil.get(m_rb, "updatingStatus",
             new Integer(m_updateRate)));
   }

   /**
    * Stops the refresh timer
    */
   public void stopRefreshing(boolean resetHealthObjectsRefreshRate) 
   {
      // Passing true hands every object back to its default monitor rate. Passing false leaves the
      // server rates untouched, for short pauses that end with startRefreshing.
      updateTimer.stop();
      if (resetHealthObjectsRefreshRate)
      {
         setHealthObjectRefreshRate(0);
      }
      statusBar.setText(ResUtil.get(m_rb, "stoppedStatus"));
   }

   /**
    * The timer path: it never forces recalculation.
    */
   private void getHealths() {
      getHealths(false);
   }
   
   private void getHealths(boolean forceRecalculate) {
      // Update the healthObject
      if (m_healthObjs != null && m_healthObjs.size() > 0) {
         // One server call covers all objects. An empty list skips that call, but the open
         // advanced dialogs are still updated.
         int count = m_healthObjs.size();
      
         // Build an array of the server objects
         ClientHealthObjectIfc[] ifcs = 
           new ClientHealthObjectIfc[count];
         for (int i = 0; i < count; i++) {
            ifcs[i] = ((ClientHealthObject)
              m_healthObjs.elementAt(i)).getServerObject();
         }
      
         // Get the health values
         HealthValue[] values = m_server.getHealth(ifcs, forceRecalculate);
      
         // Update the health objects
         for (int i = 0; i < count; i++) {
            ClientHealthObject ho = (ClientHealthObject)
              m_healthObjs.elementAt(i);
            // Values are matched to objects by position: values[i] belongs to the object at index
            // i.
            ho.setHealthValue(values[i]);
            // Writes back the same instance. The vector's contents do not change identity.
            m_healthObjs.setElementAt(ho, i);
         }
      
         // Refresh the list (this will repaint)
         healthList.refreshList(m_healthObjs);
      }
      
      // Update each open advanced dialog
      if (m_advancedDialogs != null && m_advancedDialogs.size() > 0) {
            // Each open frame is polled with the same force flag, even when the bar list is empty.
            for (int i=0; i < m_advancedDialogs.size(); i++) {
               AdvancedFrame f = (AdvancedFrame) m_advancedDialogs.elementAt(i);
               f.getHealths(forceRecalculate);
            }
      }
   }

   /**
    * toolBar is ignored. Only a menu entry is added, with its icon cleared so the menu shows text
    * only.
    */
   public void addViewMenuItems(JMenu viewMenu, JToolBar toolBar) {
      JMenuItem menuItem = null;
      // Refresh item
      if (viewMenu != null) {
         menuItem = viewMenu.add(refreshAction);
         // Refresh icon removed
         menuItem.setIcon(null);
      }
   }

   /**
    * Nothing is added to the File menu.
    */
   public void addFileMenuItems(JMenu fileMenu, JToolBar toolBar) {
   }

   /**
    * Closes all of the advanced dialogs
    */
   public void closeAdvancedFrames() {
      // Closing frames can shrink m_advancedDialogs, because advancedDialogClosed removes each
      // closed frame. Enumerating a snapshot lets every frame be reached.
      Vector localAdvancedDialogs = new Vector();
      // Copy the vector, the original will be altered
      for ( Enumeration keys = m_advancedDialogs.elements(); keys.hasMoreElements(); ) {
              localAdvancedDialogs.addElement((AdvancedFrame) keys.nextElement());
      }

      // Actually close the frames
      for ( Enumeration el = localAdvancedDialogs.elements(); el.hasMoreElements(); ) {
         AdvancedFrame f = (AdvancedFrame)el.nextElement();
         f.closeAdvDlg();
      }
   }

   // Removes a healthObject from the list of all health objects
   public void deleteHealthObject(int selectedObjectIndex) {
      // Delete it
      m_healthObjs.removeElementAt(selectedObjectIndex);
      // Refresh, selecting the object before the deleted one
      healthList.refreshList(m_healthObjs);
      // Selects the row before the deleted one, so deleting row 3 selects row 2. Deleting row 0
      // selects the new row 0, if there is one.
      if (selectedObjectIndex > 0) {
         healthList.setSelectedIndex(selectedObjectIndex-1);
      } else {
         healthList.setSelectedIndex(0);
      }
      // Disable health actions if there are no more health objs to manage
      if (m_healthObjs.size() == 0) {
         // refreshAction is not part of this set, so Refresh stays usable when the list is empty.
         this.healthActionsSetEnabled(false);
      }
   }

   /**
    * This panel is the listener of updateTimer. Each tick polls health without forcing
    * recalculation.
    */
   public void actionPerformed(ActionEvent e) {
      this.getHealths();
   }
   void delete_actionPerformed(ActionEvent e) {
      // Expects a selection. valueChanged disables this action when the index is -1. Removal goes
      // by object, so removeHealthObject also restores the server-side defaults.
      int selectedObjectIndex = healthList.getSelectedIndex();
      this.removeHealthObject(
        (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex));
   }

   /**
    * Manages the display of the Event List Dialog
    */
   void eventList_actionPerformed() {
      // Expects a selection. The action is disabled by valueChanged when there is none.
      int selectedObjectIndex = healthList.getSelectedIndex();
      ClientHealthObject clientHealthObject =
         (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);
      m_server.openEventBrowser(clientHealthObject);
    }

   /**
    * Refresh is left out of this set on purpose. It applies to the timer, not to a selected
    * object.
    */
   private void healthActionsSetEnabled(boolean enabled) {
      explainAction.setEnabled(enabled);
      advancedAction.setEnabled(enabled);
      deleteAction.setEnabled(enabled);

      alertAttachAction.setEnabled(enabled);
      eventListAction.setEnabled(enabled);
      eventSettingsAction.setEnabled(enabled);
      monitoringStateAction.setEnabled(enabled);
   }



   void advanced_actionPerformed(ActionEvent e) {
      // With no selection, a message is shown instead.
      int selectedObjectIndex = healthList.getSelectedIndex();
      if (selectedObjectIndex < 0) {
         // Nothing is selected
         JOptionPane.showMessageDialog(this,
           ResUtil.get(m_rb, "nothingSelected"));
      }
      else {
         ClientHealthObject clientHealthObject =
           (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);
         this.createAdvancedDialog(m_parent, clientHealthObject);
      }
   }

   void tune_actionPerformed(ActionEvent e) {
      // Expects a selection, just like the other per-object commands.
      int index = healthList.getSelectedIndex();

      ClientHealthObject clientHealthObject =
        (ClientHealthObject)m_healthObjs.elementAt(index);

      new TuneWizard(null, 0,
        clientHealthObject.getServerObject(), null);
   }

   /**
    * Manages the display of the Event Settings Dialog
    */
   void eventSettings_actionPerformed() {
      // Expects a selection. The event-settings dialog is keyed by external id.
      int selectedObjectIndex = healthList.getSelectedIndex();
      ClientHealthObject clientHealthObject =
         (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);

      Vector ids = new Vector();
      ids.addElement(clientHealthObject.getExternalID());
      m_hcm.displayEventSettingsDialog(ids);
   }

   public void addEditMenuItems(JMenu editMenu, JToolBar toolBar) {
      JMenuItem menuItem = null;
      // Delete item
      if (editMenu != null) {
         // toolBar is ignored. Delete appears only as a text menu entry.
         menuItem = editMenu.add(deleteAction);
         // No image, etc.
         menuItem.setIcon(null);
      }
   }
   /**
    * Must run after openResourceBundle, because texts and icons come from m_rb. Delete is the only
    * action that starts disabled.
    */
   private void createActions() {
      explainAction = new ExplainAction(this,
        ResUtil.get(m_rb, "explainText"),
        ResUtil.getImage(m_rb, "explainIcon"));
      advancedAction = new AdvancedAction(this,
        ResUtil.get(m_rb, "advancedText"),
        ResUtil.getImage(m_rb, "advancedIcon"));
      refreshAction = new RefreshAction(this,
        ResUtil.get(m_rb, "refreshText"));
      deleteAction = new DeleteAction(this,
        ResUtil.get(m_rb, "deleteText"));
      deleteAction.setEnabled(false);
      
      alertAttachAction = new AlertAttachAction(this,
        ResUtil.get(m_rb, "alertAttachText"));
      eventListAction = new EventListAction(this,
        ResUtil.get(m_rb, "eventListText"));

      eventSettingsAction = new EventSettingsAction(this,
        ResUtil.get(m_rb, "eventSettingsText"));

      monitoringStateAction = new MonitoringStateAction(this,
        ResUtil.get(m_rb, "monitoringStateText"));
   }


   /**
    * Method to look up a Client Health Object based upon an external id
    * from our list of health objects, null is returned if
    * none is found
    */
   public ClientHealthObject lookupObject(Object externalId) {
      // Returns the first object whose external id equals externalId, or null. externalId must not
      // be null, since equals is called on it.
      if (m_healthObjs == null) {
         return (ClientHealthObject) null;
      }
      ClientHealthObject cho = null;
      for (Enumeration e = m_healthObjs.elements(); e.hasMoreElements(); ) {
            // Step thru each object and return the first one with the same id
            ClientHealthObject currentCho = (ClientHealthObject) e.nextElement();
            if ( externalId.equals(currentCho.getExternalID())) {
                  cho = currentCho;
                  break;
            }
      }
      return cho;
   }
   /**
    * Adds a health object to our list - called by manager and is responsible for
    * display of the new health bar
    */
   public void addHealthObject(ClientHealthObject chObj) {
      // While the object is shown here, its server object uses the tear-off rate and knows its
      // health bar is open. removeHealthObject and advancedDialogClosed tell it the bar has
      // closed.
      m_healthObjs.addElement(chObj);
      if (chObj.getServerObject() != null) {
         // Use the current refresh rate and tell the object its health bar
         // is open while the item is monitored here
         chObj.getServerObject().setRefreshRate(m_updateRate);
         chObj.getServerObject().healthBarOpened();
      }
      
      // Change max preferredSize if needed, the preferredSize is used by
      // the outer scroller
      int maxVisibleRows = ResUtil.getInteger(m_rb, "maxVisibleRows");
      // Rows currently visible are the viewport height divided by the row height; 200 px with 40
      // px rows gives 5. The preferred height grows by one row while the count exceeds that and
      // stays at or below maxVisibleRows. Otherwise the size is frozen and scrolling takes over.
      Dimension tempVector = jScrollPane1.getViewport().getExtentSize();
      int currentSize = tempVector.height / healthList.getRowHeight();
      if ((m_healthObjs.size() > currentSize)
         && (m_healthObjs.size() <= maxVisibleRows)) {
         Dimension d = jScrollPane1.getPreferredSize();
         d.height += healthList.getRowHeight();
         jScrollPane1.setPreferredSize(d);
      } else {
         jScrollPane1.setPreferredSize(jScrollPane1.getSize());
      }


      // refresh the list, selecting the newly added item
      healthList.refreshList(m_healthObjs);
      // Selects the new last row. Actions are also enabled explicitly, without waiting for
      // valueChanged.
      healthList.setSelectedIndex(m_healthObjs.size() - 1);
      this.healthActionsSetEnabled(true);
      // pack lets the frame adopt the new preferred size. Scrolling to the new row comes after
      // pack, once the viewport has its final size.
      m_parent.pack();
      m_parent.toFront();
      healthList.ensureIndexIsVisible(m_healthObjs.size() - 1);
   }
   /**
    * Method to change update an existing healthBar with new timer settings
    * and/or subscription info.
    */
   public void updateHealthObject(ClientHealthObject chObj) {
      for (int i=0; i < m_healthObjs.size(); i++) {
         ClientHealthObject ho = (ClientHealthObject)m_healthObjs.elementAt(i);
         // Every equal entry is updated. copyIn fills the held instance, so that instance stays in
         // the vector.
         if (ho.equals(chObj)) {
            if (chObj.getServerObject() != null) {
               // Set the refresh rate
               chObj.getServerObject().setRefreshRate(m_updateRate);
            }
            ho.copyIn(chObj);
            m_healthObjs.setElementAt(ho, i);
         }
      }
      // Cause repaint
      healthList.refreshList(m_healthObjs);
      // Notify each open advanced dialog
      for (int i=0; i< this.m_advancedDialogs.size(); i++)  {
         // Reapplies the same current rate once per open frame, before the frame is notified.
         if (chObj.getServerObject() != null) {
            // Set the refresh rate
            chObj.getServerObject().setRefreshRate(m_updateRate);
         }
         ((AdvancedFrame)m_advancedDialogs.elementAt(i)).
            healthObjectDetailsChanged(chObj);
      }
   }

   public void valueChanged(ListSelectionEvent e) {
      // Actions are enabled only when the list is non-empty and a row is selected.
      if ( (m_healthObjs.size() == 0) ||
           (healthList.getSelectedIndex() == -1) ) {
         this.healthActionsSetEnabled(false);
      }
      else {
         this.healthActionsSetEnabled(true);
      }
   }

   /**
    * Closes all of the currently monitored items
    */
   public void parentHasClosed() {
      // Remove all health objects
      while (m_healthObjs.size() != 0) {
         // Always removes index 0, since each removal shrinks the vector. The loop ends when the
         // vector is empty.
         this.removeHealthObject((ClientHealthObject)m_healthObjs.elementAt(0));
      }
      // Refresh the list
      healthList.refreshList(m_healthObjs);
      // Set the visible rows back to the initial default
      int initialRow = ResUtil.getInteger(m_rb, "initialVisibleRows");
      // Resets the visible row count that addHealthObject may have grown.
      healthList.setVisibleRowCount(initialRow);
   }
   /**
    * Called when an advanced frame closes - if the item is no longer in
    * the health bar list, the object is told its health bar has closed and the
    * default refresh rate is restored
    */
   public void advancedDialogClosed(AdvancedFrame dlg) {
      ClientHealthObject cho = dlg.getClientHealthObject();
      // Defaults are restored only when the bar list no longer holds the item. Otherwise the item
      // keeps the tear-off rate. createAdvancedDialog allows one frame per external id, so no
      // other frame can hold it.
      boolean stillMonitored = (lookupObject(cho.getExternalID()) != null);
      if (!stillMonitored) {
         ClientHealthObjectIfc ifc = cho.getServerObject();
         if (ifc != null) {
            // Reset it's refresh rate
            int rate = MODefaultRates.getDefaultMonitorRefreshRate(ifc);
            ifc.setRefreshRate(rate);
            ifc.healthBarClosed();
         }
      }
      // Remove from our vector
      m_advancedDialogs.removeElement(dlg);
   }
   /**
    * Recalculates health for each monitored item
    */
   public void recalculateHealth() {
      // Same as a timer tick, but the server is asked to recalculate.
      getHealths(true);
   }
   
   /**
    * Builds the tear off panel and starts the refresh timer
    */
   public HealthTearOff(JFrame parent, ServerCallsIfc server) {
      // Open the resource bundle
      this.openResourceBundle();

      // Get or construct our manager
      m_hcm = HealthClientManager.getInstance();

      // The bundle is opened first, because actions and labels read it. With no property set, the
      // default falls back to NETWORK_ACCESS_TIME_TICK. A non-numeric value throws
      // NumberFormatException out of the constructor.
      String strDefaultUpdateRate =
              SDConstantsIfc.SDClientInfo.getProperty(SECTION_TEAROFF,
                                                      PROP_DEFAULT_REFRESH_RATE);

      if (strDefaultUpdateRate == null) {
          m_defaultUpdateRate = NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK;
      }
      else {
          m_defaultUpdateRate = Integer.valueOf(strDefaultUpdateRate).intValue();
      }
      String strCustomUpdateRate =
              SDConstantsIfc.SDClientInfo.getProperty(SECTION_TEAROFF,
                                                      PROP_CUSTOM_REFRESH_RATE);

      // The saved custom rate, when present, overrides the default rate as the starting rate.
      if (strCustomUpdateRate == null) {
          m_updateRate = m_defaultUpdateRate;
      }
      else {
          m_updateRate = Integer.valueOf(strCustomUpdateRate).intValue();

      }

      // The JFrame acting as our parent
      m_parent = parent;

      m_server = server;

      // Both vectors exist before the timer starts, because its first tick reads them.
      m_healthObjs = new Vector();

      m_advancedDialogs = new Vector();

      this.createActions();

      healthList = new HealthBarList(m_parent, false);
      healthList.addListSelectionListener(this);

      this.setLayout(new BorderLayout());
      statusBar.setText(ResUtil.get(m_rb, "waitingStatus"));
      statusBar.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createLoweredBevelBorder(),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));

      // Initialize the health bar list scroller
      jScrollPane1 = new JScrollPane(healthList);
      jScrollPane1.setBackground(healthList.getBackground());
      jScrollPane1.setOpaque(true);
      jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      // Display a corner component
      JPanel corner = new JPanel();
      corner.setBackground(Color.lightGray);
      jScrollPane1.setCorner(JScrollPane.LOWER_RIGHT_CORNER, corner);

      // Set the size of the scrolled pane
      int initialRows = ResUtil.getInteger(m_rb, "initialVisibleRows");
      healthList.setVisibleRowCount(initialRows);

      // Display a title panel for the health bars
      JPanel titlePanel = new JPanel();
      titlePanel.setLayout(new BorderLayout());
      titlePanel.setBackground(healthList.getBackground());
      // Title
      JLabel titleLabel = new JLabel(
        ResUtil.get(m_rb, "healthBarListTitle"));
      titleLabel.setBackground(Color.lightGray);
      titleLabel.setOpaque(true);
      titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      titlePanel.add(titleLabel, BorderLayout.NORTH);
      titlePanel.add(jScrollPane1, BorderLayout.CENTER);
      this.add(titlePanel, BorderLayout.CENTER);
      this.add( statusBar, BorderLayout.SOUTH);

      // Created last, after all fields exist. An initial delay of 0 makes the first tick poll at
      // once. Coalescing merges backed-up ticks into one, so a slow server call does not queue a
      // burst.
      updateTimer = new Timer(m_updateRate * 1000, this);
      updateTimer.setInitialDelay(0);
      updateTimer.setCoalesce(true);
      updateTimer.start();

   }

   void alertAttach_actionPerformed() {
      // Disabled during the call so the command cannot be activated a second time.
      this.alertAttachAction.setEnabled(false);
      int selectedObjectIndex = healthList.getSelectedIndex();
      ClientHealthObject clientHealthObject =
         (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);

      m_server.openAlertAttach(clientHealthObject, m_parent);
      this.alertAttachAction.setEnabled(true);
   }

   void monitoringState_actionPerformed() {
      int selectedObjectIndex = healthList.getSelectedIndex();
      ClientHealthObject clientHealthObject =
         (ClientHealthObject)m_healthObjs.elementAt(selectedObjectIndex);

      Vector ids = new Vector();
      ids.addElement(clientHealthObject.getExternalID());
      m_hcm.displayMonitoredStateDialog(ids);
   }
   /**
    * Manages a change of the update rate
    */
   public void setUpdateRate(int seconds) {
      // Update the global rate setting
      m_updateRate = seconds;

      // Reset each server object automonitored rate
      m_server.setUpdateRate(m_healthObjs, seconds);

      // Save it as the current rate setting in client properties
      SDConstantsIfc.SDClientInfo.setProperty(SECTION_TEAROFF,
                                              PROP_CUSTOM_REFRESH_RATE,
                                              m_updateRate + "");

      // Do the rate changed operation
      stopRefreshing(false);
      // Restarting with initial delay 0 polls at once at the new rate. stopRefreshing(false) keeps
      // server rates, and startRefreshing then sets them to seconds. The value is saved as a
      // decimal string, which the constructor parses.
      startRefreshing();
   }

   /*
    * Helper method which will set refresh rate for each HO
    */
   private void setHealthObjectRefreshRate(int refreshRate)
   {
      // A refreshRate of 0 means each object's default from MODefaultRates. Other values are
      // applied as given. Objects without a server object are skipped.
      for ( int i = 0; i< m_healthObjs.size(); i++)
      {
         ClientHealthObject clientHealthObject =
               (ClientHealthObject)m_healthObjs.elementAt(i);

         ClientHealthObjectIfc clientHealthObjectIfc =
               clientHealthObject.getServerObject();

         if (clientHealthObjectIfc != null)
         {
            if (refreshRate == 0) // set defaults
            {
               clientHealthObjectIfc.setRefreshRate(
                  MODefaultRates.getDefaultMonitorRefreshRate(
                  clientHealthObjectIfc));
            }
            else
            {
               clientHealthObjectIfc.setRefreshRate(refreshRate);
            }
         }
      }
   }

   /**
    * The rate from initialUpdateRate, or NETWORK_ACCESS_TIME_TICK when that property is unset.
    */
   public int getDefaultUpdateRate() {
       return m_defaultUpdateRate;
   }

   /**
    * Accesses the current update rate
    */
   public int getUpdateRate() {
      return m_updateRate;
   }
   /**
    * Creates an Advanced Frame to manage the input health bar
    * Adds the frame to its list so it can update it when needed.
    */
   public void createAdvancedDialog(Frame parent, ClientHealthObject clientHealthObject) {
      // Check for an existing dialog for this object
      AdvancedFrame dlg = findAdvancedDialog(clientHealthObject.getExternalID());
      // One frame per external id. An existing frame is raised rather than duplicated.
      if (dlg != null) {
         // Bring the dialog to front
         this.raiseAdvancedDialog(dlg);
      }
      else {

            // Create the dialog
            // Set the client healthobject's refresh rate to current update
            if (clientHealthObject.getServerObject() != null) {
                  clientHealthObject.getServerObject().setRefreshRate(m_updateRate);
            }


            // Registered in m_advancedDialogs so getHealths, updateAllItems and
            // itemMonitorsChanged reach it. advancedDialogClosed removes it again.
            dlg = new AdvancedFrame(parent,
                              10,
                              clientHealthObject,
                              m_server,
                              m_updateRate,
                              this);
            // Add to our vector
            m_advancedDialogs.addElement(dlg);
      }
   }
   /** 
    *  Accesses the list of ids of objects currently monitored in
    *  advanced frames
    */
   public Enumeration getAdvancedFrameList() {
      // Returns a copy, so later opens and closes do not change an enumeration already handed out.
      Vector retVec = new Vector();
      AdvancedFrame advF = null;
      for ( Enumeration e = m_advancedDialogs.elements(); e.hasMoreElements(); ) {
            advF = (AdvancedFrame) e.nextElement();
            retVec.addElement(advF.getClientHealthObject().getExternalID());
      }
      return retVec.elements();
   }

   /**
    * Notifies the tear off that a subscription has changed.
    */
   public void itemMonitorsChanged(ClientHealthObjectIfc iFace) {
      // Stop refreshing
      stopRefreshing(false);
      
      // Revise each open advanced dialog
      AdvancedFrame f = null;
      HealthBarList hbl = null;
      int selectedIndex;
      
      // With the timer paused, each frame redisplays the panel for its own selected bar index.
      for (int i=0; i < this.m_advancedDialogs.size(); i++) {
            // Check each advanced frame
            f = (AdvancedFrame) m_advancedDialogs.elementAt(i);
            hbl = f.getHealthBarList();
            // Redisplay the panel of the currently selected bar
            selectedIndex = hbl.getSelectedIndex();
            f.updateHealthBarPanel(selectedIndex);
      }
      
      // Resume updating
      startRefreshing();
      
   }

   public void addEventsMenuItems(JMenu eventsMenu, JToolBar toolBar) {
      JMenuItem menuItem = null;
      // toolBar is ignored. These three commands appear only as text menu entries.
      if (eventsMenu != null) {
            // AlertAttach menu item
            menuItem = eventsMenu.add(this.alertAttachAction);
            menuItem.setIcon(null);
            // EventSettings menu item
            menuItem = eventsMenu.add(this.eventSettingsAction);
            menuItem.setIcon(null);
            // EventList menu item
            menuItem = eventsMenu.add(this.eventListAction);
            menuItem.setIcon(null);
      }
   }
   private void openResourceBundle() {
         // Obtain the resource bundle for the module
         TaskResult errResult = new TaskResult();
         // Loaded by package-style path plus base name; keys such as explainText and
         // maxVisibleRows come from it.
         String rbName = "com/calvavex/wsd/tns/client/health/tearoff/" +
                   "tearOff";
         m_rb = ResUtil.getBundle(rbName, errResult);
   }
   /**
    * Adds the monitoring menu items and toolbar buttons
    */
   public void addMonitoringMenuItems(JMenu monitorMenu, JToolBar toolBar) {
         // Add buttons and menu items
         JMenuItem menuItem = null;
         if (monitorMenu != null) {
               // Explain menu item
               menuItem = monitorMenu.add(this.explainAction);
               // No icon, etc.
               menuItem.setIcon(null);
               // Advanced menu item
               menuItem = monitorMenu.add(this.advancedAction);
               // No icon, etc.
               menuItem.setIcon(null);
         }
         if (toolBar != null) {
               // JToolBar.add(Action) returns the JButton it creates. The buttons are kept so they
               // can be customized here.
               m_explainButton = toolBar.add(this.explainAction);
               m_explainButton.setToolTipText(ResUtil.get(m_rb,
                  "explainToolTip"));
               CustomizeToolbar.customizeJButton(m_explainButton);
               m_advancedButton = toolBar.add(this.advancedAction);
               m_advancedButton.setToolTipText(ResUtil.get(m_rb,
                  "advancedToolTip"));
               CustomizeToolbar.customizeJButton(m_advancedButton);
         }
   }
   /**
    * Updates the health bar list and the tree of each open
    * advanced dialog.
    */
   public void updateAllItems() {
      // Update the HealthBarList
      healthList.refreshList(m_healthObjs);
      
      // Update each open advanced dialog
      for (int i=0; i < this.m_advancedDialogs.size(); i++) {
            // Repaints the bar list and rebuilds each open frame's tree without polling the
            // server.
            AdvancedFrame f = (AdvancedFrame) m_advancedDialogs.elementAt(i);
            f.updateTree();
      }
   }

   /**
    * Deletes a healthbar matching the input object
    * and sets flag to resume automonitoring  if 
    * that item is not monitored by any advanced dialog.
    */
   public void removeHealthObject(ClientHealthObject clientHealthObject) {
      
      // Delete the healthBar
      for (int i=0; i < m_healthObjs.size(); i++) {
            // Deletes every equal entry, each by its current index via deleteHealthObject.
            ClientHealthObject ho = (ClientHealthObject)m_healthObjs.elementAt(i);
            if (ho.equals(clientHealthObject)) {
               this.deleteHealthObject(i);
               i--;
            }
      }
         
      // Check if an advanced dialog still monitors this item
      ClientHealthObjectIfc iFace = clientHealthObject.getServerObject();
      if (iFace != null) {
            // Defaults are restored only when no open frame still monitors the item. Otherwise
            // advancedDialogClosed restores them when that frame closes.
            boolean stillMonitored = false;
            for (int i=0; i < m_advancedDialogs.size(); i++) {
                  if (((AdvancedFrame)m_advancedDialogs.elementAt(i)).isMonitoring(clientHealthObject)) {
                        stillMonitored = true;
                        break;
                  }
            }
            if (!stillMonitored) {
                  // Tell the object its health bar has closed and reset the refresh rate            
                  iFace.setRefreshRate(MODefaultRates.getDefaultMonitorRefreshRate(iFace));
                  iFace.healthBarClosed();
            }
      } 
      
      // Change max preferredSize if needed, the preferredSize is used by
      // the outer scroller
      jScrollPane1.setPreferredSize(jScrollPane1.getSize());
      
      // Update the list
      healthList.refreshList(m_healthObjs);
      
      // Fit frame to layout manager
      m_parent.pack();      
   }
}
