package com.calvavex.wsd.tns.client.health.advancedDialog;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.core.ServerCallsIfc;
import com.calvavex.wsd.tns.client.health.explain.MoreDetailDialog;
import com.calvavex.wsd.tns.client.health.healthBars.HealthBarList;
import com.calvavex.wsd.tns.client.health.healthBars.HealthListRefreshListener;
import com.calvavex.wsd.tns.client.health.healthTable.HealthTableRefreshListener;
import com.calvavex.wsd.tns.client.health.tearoff.HealthTearOff;
import com.calvavex.wsd.tns.client.health.threshold.ThresholdDialog;
import com.calvavex.wsd.tns.client.health.threshold.WorkingConfigurationDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The frame listens to its own device tree, health bar list, button panel and health refreshes, so
 * selection, button state and health values stay in step inside one class.
 */
public class AdvancedFrame extends JFrame implements TreeSelectionListener, ButtonPanelListener, HealthListRefreshListener, HealthTableRefreshListener, ListSelectionListener
{
  private JToolBar m_toolbar;
  private JPanel m_devicePanel;
  JTree m_deviceList;
  private JPanel m_healthPanel;
  private JButton m_explainButton;
  JButton m_thresholdButton;
  private JButton m_eventButton;
  private JScrollPane m_deviceListPane;
  private JScrollPane m_healthListPane;
  private JSplitPane m_splitPane;
  private JLabel m_healthTitle;
  private ButtonPanel m_buttonPanel;
  private JTextArea m_notMonitoredMessage;
  private ResourceBundle m_rb;
  private HealthBarList m_healthList;
  DevicePortListModel m_deviceListModel;
  private Object m_treeSelection;
  ClientHealthObject m_device;
  private Vector m_monitors;
  private ServerCallsIfc m_server;
  private int m_updateRate;
  private Component m_parent;
  private HealthTearOff m_tearoff;

  /** Closes the dialog. */
  public void closeAdvDlg(){
    this.setVisible(false);
    m_tearoff.advancedDialogClosed(this);  // alerts HealthTearOff that this frame has been closed.
  }

  /** Enables or disables the toolbar buttons based on the item selected in the health panel. */
  private void updateButtons(){
    // A selected index of -1 means no bar is selected.
    boolean isLinkSelected = !(m_healthList.getSelectedIndex() == -1);
    if(isLinkSelected && m_monitors != null){
    // the double check of isLinkSelected && the following if condition is necessary because
    // it's possible the dialog can be open without any selection, and with an empty m_monitors vector.
      if(m_monitors.size() == 0){
        m_explainButton.setEnabled(false);
        m_thresholdButton.setEnabled(false);
        return;
      }

      int index = m_healthList.getSelectedIndex();
      // The list can hold a stale selection beyond the current monitors after the tree selection
      // changes; falling back to 0 keeps elementAt in range.
      if(index >= m_monitors.size()) index = 0;
      boolean isBooleanHealthSource = ((ClientHealthObject)m_monitors.elementAt(index)).getServerObject().getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS;

      m_explainButton.setEnabled(true);
      // Explain works for every health source, but thresholds only apply to non-boolean sources.
      m_thresholdButton.setEnabled(!isBooleanHealthSource);
    }else{
      m_explainButton.setEnabled(false);
      m_thresholdButton.setEnabled(false);
    }
  }

  /** Builds the panel holding the device and ports list. */
  private JPanel buildDeviceListArea(){
    JPanel deviceListPanel = new JPanel();          // this is the actual Panel holding the other components.
    deviceListPanel.setLayout(new BorderLayout());

    // m_device must already be set; the model is built from its server object.
    m_deviceListModel = new DevicePortListModel(m_device.getServerObject());
    m_deviceList = new JTree(m_deviceListModel);
    m_deviceList.setEditable(false);
    m_deviceList.addTreeSelectionListener(this);
    m_deviceList.setCellRenderer(new DevicePortListCellRenderer(m_rb));
    m_deviceList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // This title is later replaced in the constructor by the server object's name or the no-name
    // text.
    String deviceName = m_device.getDetails().getName();
    if(deviceName != null) this.setTitle(ResUtil.get(m_rb, "dialogTitleDeviceName", deviceName));
                                // set the title with the name of the clicked device.

    m_deviceListPane = new JScrollPane(m_deviceList);
    m_deviceListPane.setPreferredSize(new Dimension( ResUtil.getInteger(m_rb, "deviceListXDimension"), ResUtil.getInteger(m_rb, "deviceListYDimension")));

    JLabel deviceMessage = new JLabel(" " + ResUtil.get(m_rb, "devicePanelTitle"));
    deviceMessage.setBorder(BorderFactory.createBevelBorder(2));

    deviceListPanel.add(deviceMessage, BorderLayout.NORTH);
    deviceListPanel.add(m_deviceListPane, BorderLayout.CENTER);

    return deviceListPanel;
  }

  /** Fix the tree model after some sort of change. */
  public void updateTree(){
    // JTree.setModel clears the selection, so the selected rows are saved and restored. They are
    // restored by row number, so a changed tree shape can select a different node.
    int[] rows = m_deviceList.getSelectionRows();
    m_deviceListModel = new DevicePortListModel(m_device.getServerObject());
    m_deviceList.setModel(m_deviceListModel);
    m_deviceList.setSelectionRows(rows);
  }

  /** Responds to tree selection events. */
  public void valueChanged(TreeSelectionEvent e){
    // The tree is single-selection, so the last component of the event path is the one selected
    // node, either a DeviceAndPorts or a ClientHealthObjectIfc.
    TreePath path = e.getNewLeadSelectionPath();
    if(path == null) return;
    m_treeSelection = path.getLastPathComponent();             // for later use by the threshold and explanation methods.

    updateHealthBarPanel();
    updateButtons();
  }

  /** Responds to list selection events. */
  public void valueChanged(javax.swing.event.ListSelectionEvent e){
    updateButtons();
  }

// HealthListRefreshListener implementation
  /** Replaces the preexisting device with the given one if they are both the same device. */
  public void healthObjectDetailsChanged(ClientHealthObject co)
  {
    // Updates for other devices are ignored; copyIn keeps the same m_device instance, so
    // references to it stay valid.
    if (!m_device.equals(co)) return;

    m_device.copyIn(co);
    String deviceName = co.getDetails().getName();
    if(deviceName != null) this.setTitle(ResUtil.get(m_rb, "dialogTitleDeviceName", deviceName));
                                // set the title with the name of the clicked device.

    updateTree();
  }

  /** Returns true if the given object matches the device this frame is monitoring. */
  public boolean isMonitoring(Object x){
    // x is wrapped so the comparison uses ClientHealthObject.equals, the same test as
    // healthObjectDetailsChanged.
    return new ClientHealthObject(x).equals(m_device);
  }

  /** The constructor that HealthTearOff calls directly.  It initializes
  * the dialog box, and populates the state elements. The
  * <code>ServerCalls</code> object is necessary for Health Retrieval
  * calls.
  * @param frame the <code>Component</code> that will be this
  * dialog's parent.
  * @param position where to place this dialog with respect to its
  * parent.
  * @param device the ClientHealthObject of the clicked link or unit.
  * @param server a reference to the server so that we can later send
  * getHealth requests.
  * @param updateRate the rate of automatic updates
  * @param tearoff a reference to the Tear Off dialog, which is notified
  * when this Advanced dialog is closed.
  */
  public AdvancedFrame(Frame frame, int position, ClientHealthObject device, ServerCallsIfc server, int updateRate, HealthTearOff tearoff){
    super();
    // The resource bundle must load first, because every builder below reads m_rb.
    openResourceBundle();
    // Fields are assigned before the builders run, because buildDeviceListArea reads m_device.
    m_device = device;
    m_server = server;
    m_parent = frame;
    m_tearoff = tearoff;
    m_updateRate = updateRate;
    m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    m_devicePanel = buildDeviceListArea();
    m_splitPane.setLeftComponent(m_devicePanel);
    m_splitPane.setRightComponent(buildHealthBarsArea());

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(m_splitPane, BorderLayout.CENTER);
    getContentPane().add(buildToolBar(), BorderLayout.NORTH);
    getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);

    String name;
    {
      BaseHealthObjectIfc ifc = m_device.getServerObject();
      // A null server object gives the no-name title instead of a NullPointerException.
      name = (ifc == null) ? null : ifc.getName();
    }
    if (name != null)
    {
      setTitle(ResUtil.get(m_rb, "dialogTitleDeviceName", name));
    }
    else
    {
      setTitle(ResUtil.get(m_rb, "dialogTitleNoDeviceName"));
    }

    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        closeAdvDlg();
      }
    });

    setIconImage(ResUtil.getImage(m_rb, "appIcon").getImage());
    // pack sets the size before DialogPosition places the frame relative to its parent.
    pack();
    DialogPosition.set(this, frame, position, true);

    // Selecting the root fires valueChanged, which fills the health panel and sets the buttons.
    // This only works after the toolbar and health panel exist.
    m_deviceList.setSelectionRow(0);
    Dimension dim = getSize();
    // Adds 15 pixels so a vertical scroll bar does not cover the content.
    dim.width += 15;        // for the scroll pane.
    setSize(dim);
    setVisible(true);

    getHealths();
  }

// methods from HealthListRefreshListener.
  /** Rebuilds the device tree after the item structure has changed. */
  public void itemStructureChanged(){
    // Queued on the event thread because the tree model must not be swapped from another thread.
    javax.swing.SwingUtilities.invokeLater(new DeviceListAreaBuilder());
  }

  /** Resets the health of every monitored item to zero until fresh values arrive. */
  private void zeroHealths(){
    if(m_monitors == null) return;

    int numMonitors = m_monitors.size();
    // One HealthValue instance is shared by every monitor.
    HealthValue zero = new HealthValue((byte)0,false);
    ClientHealthObject cho;

    for(int i = 0; i < numMonitors; i++){
      cho = (ClientHealthObject)m_monitors.elementAt(i);
      cho.setHealthValue(zero);
      m_monitors.setElementAt(cho, i);
    }
    m_healthList.refreshList(m_monitors);
  }

  /** Implementation of HealthListRefreshListener. Sends a request to the middleware for new network health information. */
  public void getHealths(boolean immediate){
    int[] rows = m_deviceList.getSelectionRows();
	// The selection rows are read and set again around the repaint, so the current tree selection
	// is kept.
	m_deviceList.repaint();
    m_deviceList.setSelectionRows(rows);

    // The device-level request uses the caller's immediate flag; its return value is not used.
    ClientHealthObjectIfc[] coListOne = { m_device.getServerObject() };
    m_server.getHealth(coListOne, immediate);               // this call does NOT actually return the health.

    // m_monitors is null until a tree node has been selected.
    if(m_monitors == null) return;
    int numMonitors = m_monitors.size();

    ClientHealthObjectIfc[] coListTwo = new ClientHealthObjectIfc[numMonitors];
    for(int i = 0; i < numMonitors; i++) coListTwo[i] = ((ClientHealthObject)m_monitors.elementAt(i)).getServerObject();

    // The returned array lines up index for index with coListTwo and therefore with m_monitors.
    HealthValue[] healthValues = m_server.getHealth(coListTwo, false);       // this one does.
    ClientHealthObject cho;

    for(int i = 0; i < numMonitors; i++){
      cho = (ClientHealthObject)m_monitors.elementAt(i);
      cho.setHealthValue(healthValues[i]);
      m_monitors.setElementAt(cho, i);
    }
    m_healthList.refreshList(m_monitors);
  }

  /** A delegate method for calls from the Health BarList. */
  public void getHealths(){
    getHealths(false);
  }

  /** Displays a dialog showing more detail for the selected item. */
  void explainButtonPressed(){
    // The button stays disabled while MoreDetailDialog.getInstance runs, so the dialog cannot be
    // started again before it has finished populating.
    m_explainButton.setEnabled(false);                     // some disposal methods can't be called before the populating methods finish.
    int index = m_healthList.getSelectedIndex();
    ClientHealthObjectIfc monitor = ((ClientHealthObject)m_monitors.elementAt(index)).getServerObject();
    MoreDetailDialog.getInstance(this, monitor.getHealthObjectID().getDeviceID(), monitor);
    m_explainButton.setEnabled(true);
  }

  public void startMonitoringFailed(){
  	JOptionPane.showMessageDialog(this,"Start monitoring for this dialog has failed");
  }

  private void openResourceBundle(){
    m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/advancedDialog/advancedDialog", new TaskResult());
  }

  public ClientHealthObject getClientHealthObject()
  {
  	return m_device;
  }

  /** Builds the panel holding the health bar list. */
  private JPanel buildHealthBarsArea(){
    m_healthList = new HealthBarList(this);
    m_healthList.addListSelectionListener(this);
    m_healthList.setVisibleRowCount(ResUtil.getInteger(m_rb, "healthPanelVisibleItems"));
    m_healthListPane = new JScrollPane(m_healthList);

    m_healthListPane.setBackground(m_healthList.getBackground());
    m_healthListPane.setOpaque(true);
    m_healthListPane.setViewportBorder(BorderFactory.createEmptyBorder( 5,5,5,5));

    JComponent buttonCorner = new JPanel();
    buttonCorner.setBackground(Color.lightGray);
    m_healthListPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, buttonCorner);

    m_healthTitle = new JLabel(" " + ResUtil.get(m_rb, "healthPanelTitle"));
    m_healthTitle.setBorder(BorderFactory.createBevelBorder(2));

    // for lower level ports, a "Link Not Monitored" message is substituted for the drawing area.
    m_healthTitle.setOpaque(true);
    m_healthTitle.setBackground(Color.lightGray);
    m_notMonitoredMessage = new JTextArea(4, 40);
    Labelize.TextComponent(m_notMonitoredMessage, true, true, true, false);
    m_notMonitoredMessage.setBackground(m_healthList.getBackground());
    m_notMonitoredMessage.setText(ResUtil.get(m_rb, "linkNotMonitoredtext"));

    m_healthPanel = new JPanel();
    m_healthPanel.setBackground(m_healthList.getBackground());
    m_healthPanel.setLayout(new BorderLayout());
    m_healthPanel.add(m_healthTitle, BorderLayout.NORTH);
    m_healthPanel.add(m_healthListPane, BorderLayout.CENTER);

    return m_healthPanel;
  }

  /** Builds the JToolBar with the threshold and explain buttons. */
  private JToolBar buildToolBar(){
    m_thresholdButton = new JButton(ResUtil.get(m_rb, "thresholdText"), ResUtil.getImage(m_rb, "thresholdIcon"));
    m_explainButton = new JButton(ResUtil.get(m_rb, "explainText"), ResUtil.getImage(m_rb, "explainIcon"));

    m_toolbar = new JToolBar();

    CustomizeToolbar.customizeJButton(m_thresholdButton);
    m_thresholdButton.setToolTipText(ResUtil.get(m_rb, "thresholdToolTip"));
    m_toolbar.add(m_thresholdButton, null);

    CustomizeToolbar.customizeJButton(m_explainButton);
    m_explainButton.setToolTipText(ResUtil.get(m_rb, "explainToolTip"));
    m_toolbar.add(m_explainButton, null);

    m_thresholdButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disabled while the threshold dialog is created, then enabled again.
        m_thresholdButton.setEnabled(false);
        thresholdButtonPressed();
        m_thresholdButton.setEnabled(true);
      }
    });

    m_explainButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        explainButtonPressed();
      }
    });

    return m_toolbar;
  }

  public HealthBarList getHealthBarList()
  {
    return m_healthList;
  }

  /** Asks the health client manager to recalculate health. */
  public void requestRefresh(){
    HealthClientManager.getInstance().recalculateHealth();
  }

  /** Responds to button presses: 0 closes the frame, 1 shows help. */
  public void buttonFired(int buttonIndex){
    // Case 0 does the same work as closeAdvDlg.
    switch(buttonIndex){
      case 0:
        this.setVisible(false);
        m_tearoff.advancedDialogClosed(this);  // alerts HealthTearOff that this frame has been closed.
        break;
      case 1:
        HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/advancedDialog", "dialogHelp");
        break;
    }
  }

  /** Builds the panel with the close and help buttons. */
  private JPanel buildButtonPanel(){
    // The array order sets the indexes that buttonFired switches on.
    String[] buttonNames = new String[2];
    buttonNames[0] = ResUtil.get(m_rb, "closeButton");
    buttonNames[1] = ResUtil.get(m_rb, "helpButton");
    m_buttonPanel = new ButtonPanel(buttonNames, this);
    return m_buttonPanel;
  }

  /** Responds to value-change tree selection events.
  * This leads to a queries of the health values from the middleware.
  */
  public void updateHealthBarPanel(){
    // Bars are first zeroed and then overwritten by fetched values, so stale values from the
    // previous selection are never shown.
    m_monitors = m_deviceListModel.getMonitorsFor(m_treeSelection);     // get each leaf level child of the selection.

    zeroHealths();                // to reflect the actuality, not our last known state...
    getHealths();

    // With no monitor vector, the panel is left exactly as it was.
    if(m_monitors == null) return;
    Component[] deviceComponents = m_healthPanel.getComponents();

    if(m_monitors.size() == 0){
      // selection isn't being monitored. Replace the bar display with a message.
      ClientHealthObjectIfc cho;
      // Device nodes are DeviceAndPorts wrappers, so their inner device is used. Any other node is
      // taken as a ClientHealthObjectIfc itself.
      if(m_treeSelection instanceof DeviceAndPorts){
        DeviceAndPorts dap = (DeviceAndPorts)m_treeSelection;
        cho = dap.device;
      }else cho = (ClientHealthObjectIfc)m_treeSelection;

      int unitType = cho.getHealthItemDetails().getType();
      // Types 2 and 3 get the unit text, or the top-level text when they have no parent. All other
      // types get the link text.
      if (unitType == 2 || unitType == 3) {
        if(cho.getParent() != null){
          m_notMonitoredMessage.setText(ResUtil.get(m_rb, "unitNotMonitoredtext", cho.getNameContext()));
        }else m_notMonitoredMessage.setText(ResUtil.get(m_rb, "topLevelNotMonitoredtext"));

      }else m_notMonitoredMessage.setText(ResUtil.get(m_rb, "linkNotMonitoredtext"));

      // The swap happens only if the list pane is still in the panel. BorderLayout would keep the
      // old child if a new one were just added to CENTER, so it is removed explicitly.
      for(int i = 0; i < deviceComponents.length; i++){
        if(deviceComponents[i] == m_healthListPane){
          m_healthPanel.remove(m_healthListPane);
          m_healthPanel.add(m_notMonitoredMessage, BorderLayout.CENTER);
          m_healthPanel.doLayout();
          m_healthPanel.repaint();
        }
      }
      return;
    }else{
    // selection or port is being monitored.
      for(int i = 0; i < deviceComponents.length; i++){
        if(deviceComponents[i] == m_notMonitoredMessage){
          m_healthPanel.remove(m_notMonitoredMessage);
          m_healthPanel.add(m_healthListPane, BorderLayout.CENTER);
          m_healthPanel.doLayout();
          m_healthPanel.repaint();
        }
      }
    }
    // Selecting the first bar fires the list listener, so the buttons are enabled for it.
    m_healthList.setSelectedIndex(0);
  }

  // same as updateHealthBarPanel(), but restores the given list selection index when it is not negative
  public void updateHealthBarPanel(int lastSelectedIndex){
    m_monitors = m_deviceListModel.getMonitorsFor(m_treeSelection);     // get each leaf level child of the selection.

    zeroHealths();                // to reflect the actuality, not our last known state...
    getHealths();

    if(m_monitors == null) return;
    Component[] deviceComponents = m_healthPanel.getComponents();

    if(m_monitors.size() == 0){
      // selection isn't being monitored. Replace the bar display with a message.
      ClientHealthObjectIfc cho;
      if(m_treeSelection instanceof DeviceAndPorts){
        DeviceAndPorts dap = (DeviceAndPorts)m_treeSelection;
        cho = dap.device;
      }else cho = (ClientHealthObjectIfc)m_treeSelection;

      int unitType = cho.getHealthItemDetails().getType();
      if (unitType == 2 || unitType == 3) {
        if(cho.getParent() != null){
          m_notMonitoredMessage.setText(ResUtil.get(m_rb, "unitNotMonitoredtext", cho.getNameContext()));
        }else m_notMonitoredMessage.setText(ResUtil.get(m_rb, "topLevelNotMonitoredtext"));

      }else m_notMonitoredMessage.setText(ResUtil.get(m_rb, "linkNotMonitoredtext"));

      for(int i = 0; i < deviceComponents.length; i++){
        if(deviceComponents[i] == m_healthListPane){
          m_healthPanel.remove(m_healthListPane);
          m_healthPanel.add(m_notMonitoredMessage, BorderLayout.CENTER);
          m_healthPanel.doLayout();
          m_healthPanel.repaint();
        }
      }
      return;
    }else{
    // selection or port is being monitored.
      for(int i = 0; i < deviceComponents.length; i++){
        if(deviceComponents[i] == m_notMonitoredMessage){
          m_healthPanel.remove(m_notMonitoredMessage);
          m_healthPanel.add(m_healthListPane, BorderLayout.CENTER);
          m_healthPanel.doLayout();
          m_healthPanel.repaint();
        }
      }
    }
    if(lastSelectedIndex > -1) m_healthList.setSelectedIndex(lastSelectedIndex);
    else m_healthList.setSelectedIndex(0);
  }

  /** Selects the top level node of the tree. */
  public void selectTopLevelNode(){ m_deviceList.setSelectionRow(0); }

  /** Creates a <code>ThresholdDialog</code> for the selected item. */
  void thresholdButtonPressed(){
    int index = m_healthList.getSelectedIndex();
    // The list index maps directly into m_monitors, because refreshList is given that vector in
    // order.
    ClientHealthObject cho = (ClientHealthObject)m_monitors.elementAt(index);
    new ThresholdDialog(this, 10, cho.getServerObject(), this);
  }

  /** Creates a <code>WorkingConfigurationDialog</code> where the user can view information for the selected item. */
  public void workingConfigButtonPressed(){
    int index = m_healthList.getSelectedIndex();
    ClientHealthObject cho = (ClientHealthObject)m_monitors.elementAt(index);
    new WorkingConfigurationDialog(this, cho.getServerObject(), this);
  }

  // Rebuilds the device tree model; run on the event dispatch thread.
  private class DeviceListAreaBuilder implements java.lang.Runnable{
    public void run(){
      updateTree();
    }
  }
}
