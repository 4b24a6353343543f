package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.NetworkLocalInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetDeviceTypesByIpAddressEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetServerListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

  /**
  * The ServersStep Class.
  * <br><br>
  * This class is part of the Prioritisation Wizard.  Its purpose is to let
  * the user place the servers into prioritised, normal and blocked lists,
  * and to store the resulting server list.
  */
public class ServersStep extends PrioritisationWizardStep
  implements LayoutConstantsIfc, PrioritisationEventHandler, ActionListener,
             DragDropPriorityListChangeVetoerIfc
{
  private static final String HELP_TOPIC_ID = "IDS_HLP_ServersStep";
  
  // Properties that define this particular slide
  private PrioritisationWizard m_wizard;
  private JPanel m_panel;
  private JButton m_setupServers;           // button to popup SetupServersDlg
  private SetupServersDlg m_setupServersDialog;  // SetupServersDlg instance

  private DragDropListPanel m_listsPanel;   // panel containing priority lists
  /**
   * Holds exactly three DragAndDropLabelVectors, in the order prioritised (level 1), normal (0),
   * blocked (-1).
   */
  private Vector m_dragAndDropLabelVectorVector;

  private boolean m_visited = false;        // state, if this step was visited

  /**
   * Keys are display names in the format built by generateDisplayName, and the lists on the panel
   * show the same strings. Servers with the same name, DNS name and IP address share one key, so
   * only the last one put is kept.
   */
  private Hashtable m_serverInfoHashtable;  // ServerInfo keyed by display name
  
  private PriorityAnalysisSrvCommand m_databaseBuffer;
  private Vector m_retrievedServers = new Vector();  // list of retrieved servers
  /**
   * Set only by handleServerEvent once the first server list arrives. After that, beforeDisplay
   * never asks for the list again.
   */
  private boolean m_init = false;        // flag, if list of servers was retrieved
  private NetworkAccessInterface m_networkInterface;  // network access

  /**
   * Stays null until the network command first answers. A failed later query leaves the previous
   * value in place.
   */
  private String m_localIpAddress = null;
  
  /**
   * A bit set of device types, written by handleServerEvent. Only bits 4 and 8 are tested, in
   * isPriorityListChangeAllowed.
   */
  private int m_foundDeviceTypes;   // types of stored device(s) for IP address

  
  /**
   * Constructs the step which determines priority of servers.
   *
   * @param wizard The wizard to which this step belongs
   * @param bundle The resource bundle to use
   * @param name The name of the step
   * @param description The wizard description
   * @param imageIcon The image icon for the slide
   */
  public ServersStep(PrioritisationWizard wizard, ResourceBundle bundle,
                     String name, String description, ImageIcon imageIcon) {
    // Construct the super class
    super(bundle, name, description, imageIcon, 1);

    // Assign members
    m_wizard = wizard;

    // Start with empty lists; the servers are retrieved in beforeDisplay()
    m_retrievedServers = new Vector(); 
    // m_retrievedServers is empty here, so this builds three empty lists and an empty hashtable.
    // It must run before setupPanel, which hands m_dragAndDropLabelVectorVector to the
    // DragDropListPanel.
    createListsVector();

    // Get the prioritisation command
    try {
      // On OutOfMemoryError the user sees a message and m_databaseBuffer stays null. Construction
      // still continues.
      m_databaseBuffer = PriorityAnalysisSrvCommand.getCommand();
      
    } catch (OutOfMemoryError e) {
      OptionPane.showMessageDialog(m_wizard.getFrame(),
        SISystemInfo.getSystemInfo().formatFullAppName
          (m_bundle.getString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
        OptionPane.ERROR_MESSAGE);
      
    }  // catch (OutOfMemoryError)
    
    
    // Get the network access command
    m_networkInterface = (NetworkAccessInterface) ((BVCFrame)m_wizard.getFrame()).
      getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");

    // Set up the panel
    setupPanel();
    
  }  // Constructor: ServersStep(PrioritisationWizard, ResourceBundle, String, String, ImageIcon)
  
  
  // ****************************************************************
  // Interface methods and subclass overrides
  // ****************************************************************

  // Returns the help topic for this step
  public String getHelpTopicName() {
    return m_bundle.getString(HELP_TOPIC_ID);
    
  }  // Override: getHelpTopicName()

  
  // *********************************************
  // Non-inherited methods
  // *********************************************
  
  /**
   * Creates and initializes a Vector containing 3 DragAndDropLabelVector's,
   * one of which represents prioritised devices,
   * one of which represents unprioritised devices, and
   * one of which represents blocked devices.
   */
  private void createListsVector() {
    // Create the three vectors which need to go into the Vector.
    // These can be childless JLabel's, because they just represent the
    // table contents, and the rest of the information (such as their
    // locations) is not important.
    Vector prioritisedLabelVector = new Vector();
    Vector normalLabelVector = new Vector();
    Vector blockedLabelVector = new Vector();

    // Set up the components lists from the servers vector.
    m_serverInfoHashtable = new Hashtable();
    // A server whose level is not 1, 0 or -1 gets no label, but it is still put into the hashtable
    // and so is still saved by makeChange.
    for (int i = 0; i < m_retrievedServers.size(); i++) {
      // Get a copy of the server to work with
      ServerInfo existingServerInfo = (ServerInfo)m_retrievedServers.elementAt(i);
      ServerInfo serverInfoToAdd = new ServerInfo(existingServerInfo);

      // Generate the display name, which is what will be displayed in the
      // step.
      String labelString = generateDisplayName(serverInfoToAdd);

      // The priority level decides which vector to put each device into
      switch (serverInfoToAdd.getPriorityLevel()) {
        case PriorityLevelIfc.PRIORITISED:
          prioritisedLabelVector.addElement(new JLabel(labelString));
          break;

        case PriorityLevelIfc.DROP:
          blockedLabelVector.addElement(new JLabel(labelString));
          break;

        case PriorityLevelIfc.NOT_PRIORITISED:
          normalLabelVector.addElement(new JLabel(labelString));
          break;

        default:
          break;
      }

      // Also place the ServerInfo into the device Hashtable, using the label
      // string as the key.
      m_serverInfoHashtable.put(labelString, serverInfoToAdd);

    }  // for (int i = 0; i < m_retrievedServers.size(); i++)

    // Put the three label vectors (with priority levels) into DragAndDropLabelVector objects.
    DragAndDropLabelVector prioritisedLabels =
      new DragAndDropLabelVector(prioritisedLabelVector, PriorityLevelIfc.PRIORITISED);
    DragAndDropLabelVector normalLabels =
      new DragAndDropLabelVector(normalLabelVector, PriorityLevelIfc.NOT_PRIORITISED);
    DragAndDropLabelVector blockedLabels =
      new DragAndDropLabelVector(blockedLabelVector, PriorityLevelIfc.DROP);

    // Sort these list alphabetically.
    prioritisedLabels.sort();
    normalLabels.sort();
    blockedLabels.sort();

    // Lastly, place the three vectors into the vector of vectors,
    // known as m_dragAndDropLabelVectorVector.
    m_dragAndDropLabelVectorVector = new Vector();
    // The order prioritised, normal, blocked must match the title and label order in setupPanel.
    m_dragAndDropLabelVectorVector.addElement(prioritisedLabels);
    m_dragAndDropLabelVectorVector.addElement(normalLabels);
    m_dragAndDropLabelVectorVector.addElement(blockedLabels);
    
  }  // Method: createListsVector(...)

  
  /**
   * Sets up the panel.
   */
  private void setupPanel() {
    // Get the titles that go with the lists
    Vector listTitles = new Vector();
    // The order of these titles and component labels must match the order of the vectors in
    // m_dragAndDropLabelVectorVector.
    listTitles.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevPrioritisedListTitle"));
    listTitles.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevNormalListTitle"));
    listTitles.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevDroppedListTitle"));

    // Get the labels to go with the components
    Vector componentLabels = new Vector();
    componentLabels.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevPrioritisedComponentText"));
    componentLabels.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevNormalComponentText"));
    componentLabels.addElement(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DevBlockedComponentText"));

    // Set up the panel
    m_panel = new JPanel(new GridBagLayout());

    // Get the local host address
    String hostAddress = "";
    try{
       InetAddress inetAddress = InetAddress.getLocalHost();
       hostAddress = inetAddress.getHostAddress();
    } catch (UnknownHostException uhe) {}

    // Create the drag and drop panel which we will use to display our lists.
    m_listsPanel = new DragDropListPanel
      (m_dragAndDropLabelVectorVector, m_panel, componentLabels, listTitles, 
       false, true, true, this, this);

    // Set up the button to popup the servers list dlg
    m_setupServers = new JButton
      (m_bundle.getString("IDS_LABEL_PRIOWIZARD_ServerSetupButton"));
    // Button presses are handled in actionPerformed, which compares the source with
    // m_setupServers.
    m_setupServers.addActionListener(this);

    // Add the Set Up Servers button to the drag-drop panel.
    LayoutUtil.constrain(m_listsPanel, m_setupServers, 1, 2, 1, 1,
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST,
                         1.0, 0.0, 5, 0, 0, 0);

    // Add the panel to the step
    setActionPanel(m_panel);
    
  }  // Method: setupPanel()

  
  /**
   * Return if this Slide was visited.
   */
  public boolean isVisited() {
    return m_visited;
    
  }  // Method: isVisited()

  
  /**
   * Obtain the device information for a given device name.
   *
   * @param deviceName The full name of the device whose information is needed
   */
  public ServerInfo getServerInfoByName(String deviceName) {
    // Returns null for a name that is not a current display name.
    return (ServerInfo)m_serverInfoHashtable.get(deviceName);
    
  }  // Method: getServerInfoByName(String)

  /**
   * Update the priority levels for all the ServerInfo objects in the list.
   */
  public void updatePriorityLevels() {
    // Get the vector of item lists on the panel.
    Vector itemLists = m_listsPanel.getItemLists();

    // For each list, for each component within that list, set the ServerInfo's
    // priority level to the list's priority level (this has to be done in case
    // the priority level has changed.)
    for (int i = 0; i < itemLists.size(); i++) {
      // Get the current list from the vector of lists.
      DragAndDropLabelVector thisList = (DragAndDropLabelVector)itemLists.elementAt(i);

      // For each item (server) on the current list, update the priority level.
      for (int j = 0; j < thisList.size(); j++) {
        // Get the name of this list item and a copy of its ServerInfo object
        // to modify.
        String thisItemText = thisList.elementAt(j).getText();
        // Each server takes the level of the list it currently sits in. A new object replaces the
        // entry only when that level differs, so unchanged servers keep their existing entry.
        ServerInfo thisServer = new ServerInfo((ServerInfo)m_serverInfoHashtable.get(thisItemText));

        // Update the ServerInfo's priority level.
        if (thisServer.getPriorityLevel() != thisList.getPriorityLevel()) {
          thisServer.setPriorityLevel(thisList.getPriorityLevel());
          m_serverInfoHashtable.remove(thisItemText);
          m_serverInfoHashtable.put(thisItemText, thisServer);
          
        }  // if (thisServer.getPriorityLevel != thisList.getPriority
        
      }  // for (int j = 0; j < thisList.size(); j++), for each item on list i
      
    }  // for (int i = 0; i < itemLists.size(); i++), for each list in Vector
    
  }  // Method: updatePriorityLevels()

  /**
   * Returns the hashtable with the important devices in it.
   *
   * @return The hashtable with important devices in it.
   */
  public Hashtable getImportantDevices() {
    // Returns the field itself. updateLists clears and refills this same table, so callers holding
    // it see the new contents.
    return m_serverInfoHashtable;
    
  }  // Method: getImportantDevices()

  
  /**
   * Returns the wizard for this step.
   *
   * @return The PrioritisationWizard for this step.
   */
  public PrioritisationWizard getWizard() {
    return m_wizard;
    
  }  // Method: getWizard()


  /**
   * Retrieves the server list from the database before the step is displayed.
   * <br> Overrides PrioritisationWizardStep.beforeDisplay(...)
   */
  public synchronized void beforeDisplay() {
    m_visited = true;
    
    // Initialize the list of servers (we need this, because retrieve happens
    // in another thread.)
    if (!m_init) {
      // Holds the monitor. wait() releases it so that the synchronized handleServerEvent can store
      // the list and notify. The list is fetched only until m_init becomes true.
      m_databaseBuffer.getServerList(this);
      
      // Wait for the retrieval to happen.
      try {
        // If the wait is interrupted, the step is shown with whatever lists already exist.
        wait();
        
      } catch (InterruptedException e) {}
    
    }  // if (!m_init)

    
  }  // Override: beforeDisplay()

  
  /**
   * Be sure the "Finish" button is disabled if it has been enabled (on
   * revisiting this step).
   * <br><br>
   * Overrides PrioritisationWizardStep.finishValid(...)
   *
   * @return false.
   */
  public boolean finishValid() {
    return false;
    
  }  // Method: finishValid()
  
  // *****************************************************************
  // Implements ActionListener
  // *****************************************************************
  /**
   * Invoked when the set up servers button is pressed.
   *
   * @param ev The ActionEvent (in this case, a button press).
   */
  public void actionPerformed(ActionEvent ev) {
    // If the source is the setup servers button, open the SetupServersDlg.
    if (ev.getSource() == m_setupServers) {
      // Be sure to save the latest changes the user has made, so that they
      // are on the dlg.
      updatePriorityLevels();
      
      // Open the dlg.  Because it may have been modified since last opening,
      // repack this one.
      if (m_setupServersDialog == null) {
        // The dialog is built once and reused. Later presses refill its table model instead of
        // building a new dialog.
        m_setupServersDialog = new SetupServersDlg
                (this, m_wizard.getFrame(), m_panel,
                 m_bundle.getString("IDS_TITLE_PRIOWIZARD_ServersSetupDialogTitle"),
                 "com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties", true, true);
        
      } else {
        // The table model is a member to the dialog
        // we need to tell it to get the latest data
        m_setupServersDialog.refillTableModel();

      }  // if dialog was already initialized

      // The dialog is repacked on every opening because the table contents may have changed since
      // the last one.
      m_setupServersDialog.packDialog(); 
      m_setupServersDialog.setVisible(true);
        
    }  // if the source was the setup servers button.
    
  }  // Override: actionPerformed(ActionEvent)


  /**
   * Handle a change by the user to the list of servers by storing all
   * servers in the database.<br>
   * Invoked by the SetupServersDlg if the user made a change.
   */
  public void makeChange() {
    // First, convert the Hashtable into a Vector.
    Vector vectorToSet = new Vector();
    // Hashtable enumeration order is not specified, so the saved vector does not follow the
    // display order. It holds every entry, including servers whose level matched no list.
    Enumeration entries = m_serverInfoHashtable.elements();
    while (entries.hasMoreElements())
      vectorToSet.addElement((ServerInfo)entries.nextElement());

    // Now set this vector in the database.
    m_databaseBuffer.setServerList(m_wizard.getLaunchedFrom(), vectorToSet);
    
  }  // Method: makeChange()
  
  
  /**
   * Catches event(s) the module of this class created. 
   * 
   * @param ev The event to handle. In this case, we handle events of the types
   *            PriorityAnalysisGetServerListEvent, NetworkLocalInfoEvent,
   *            and PriorityAnalysisGetDeviceTypesByIpAddressEvent.
   *         
   * Implements PrioritisationEventHandler.handleServerEvent(...)
   */
  public synchronized void handleServerEvent(ServerEvent ev) {
    // Each branch stores its result and then calls notify(), which wakes the one thread waiting in
    // beforeDisplay, getLocalIpAddress or isPriorityListChangeAllowed. Events of any other type
    // are ignored.
    if (ev instanceof PriorityAnalysisGetServerListEvent) { 
      // The server list was retrieved
      // save the list of servers and display
      m_retrievedServers = ((PriorityAnalysisGetServerListEvent)ev).getServerList();
      
      // set flag, that we have retrieved the server list
      m_init = true;

      // update list(s)
      updateLists(m_retrievedServers);

      // Now free our wait
      notify();

    } else if (ev instanceof NetworkLocalInfoEvent) {
      // The user has requested this PC's IP address
      m_localIpAddress = ((NetworkLocalInfoEvent) ev).getLocalInfo().getIpAddress().toString();
      notify();

    } else if (ev instanceof PriorityAnalysisGetDeviceTypesByIpAddressEvent) {
      // The device types for the requested IP addresses were retrieved
      m_foundDeviceTypes = ((PriorityAnalysisGetDeviceTypesByIpAddressEvent) ev).getDeviceTypes();
      notify();

    }  // else if (ev instanceof PriorityAnalysisGetDeviceTypesByIpAddressEvent)  
    
  }  // Method: handleServerEvent(...)

  
  /**
   * Update the vector of component lists when the server list is retrieved.
   * 
   * @param servers The list of servers to use to set up the lists.
   */
  public void updateLists(Vector servers) {
    // Reinitialize the 3 priority level lists.
    Vector prioritisedLabels = new Vector();
    Vector normalLabels = new Vector();
    Vector blockedLabels = new Vector();
    
    // Get the number of rows in the server list
    int numRows = servers.size();

    // Clear the server hashtable
    m_serverInfoHashtable.clear();

    // Clear the drag-and-drop list vector
    m_dragAndDropLabelVectorVector.clear();
    
    // Iterate through rows, to set up the hashtable according to the lists.
    for (int i = 0; i < numRows; i++) {
      // Get the server
      ServerInfo retrievedServer = (ServerInfo) servers.get(i);

      // Compute the short description (full device name)
      String dnsName = retrievedServer.getDnsName();
      String ipAddress = retrievedServer.getIpAddress();
      String bracketedPortion;
      // getDnsName must not return null, or equals throws NullPointerException. This rule must
      // stay the same as in generateDisplayName, because labels are the hashtable keys.
      if ((dnsName.equals(ipAddress)) || (dnsName.equals("")))
        bracketedPortion = ipAddress;
      else
        bracketedPortion = dnsName + ", " + ipAddress;
      
      String label = retrievedServer.getName() + " (" + bracketedPortion + ")";

      // Write the "label" into the hashtable, to use in a String list.
      m_serverInfoHashtable.put(label, retrievedServer);

        // Now put the label into the appropriate vector.
      switch (retrievedServer.getPriorityLevel()) {
        case PriorityLevelIfc.PRIORITISED:
          prioritisedLabels.addElement(new JLabel(label));
          break;

        case PriorityLevelIfc.DROP:
          blockedLabels.addElement(new JLabel(label));
          break;

        case PriorityLevelIfc.NOT_PRIORITISED:
          normalLabels.addElement(new JLabel(label));
          break;

        default: 
          break;
      }

    }  // for (int i...) In order to get list and write hashtable ..

    // Put the three label vectors (with priority levels) into DragAndDropLabelVector objects.
    DragAndDropLabelVector prioritisedLabelVector =
      new DragAndDropLabelVector(prioritisedLabels, PriorityLevelIfc.PRIORITISED);
    DragAndDropLabelVector normalLabelVector =
      new DragAndDropLabelVector(normalLabels, PriorityLevelIfc.NOT_PRIORITISED);
    DragAndDropLabelVector blockedLabelVector =
      new DragAndDropLabelVector(blockedLabels, PriorityLevelIfc.DROP);

    // Sort these list alphabetically.
    prioritisedLabelVector.sort();
    normalLabelVector.sort();
    blockedLabelVector.sort();

    // Lastly, place the three vectors into the vector of vectors,
    // known as m_dragAndDropLabelVectorVector.
    m_dragAndDropLabelVectorVector.addElement(prioritisedLabelVector);
    m_dragAndDropLabelVectorVector.addElement(normalLabelVector);
    m_dragAndDropLabelVectorVector.addElement(blockedLabelVector);

    // Now, tell the drag and drop list panel to repopulate the lists.
    m_listsPanel.repopulateLists(m_dragAndDropLabelVectorVector);
    
    
  }  // Method: updateLists(Vector servers)

  
  /**
   * This method is called just before the wizard displays this step to the
   * user.  Use it to do anything that needs to happen just before the step
   * is made visible.
   * <br><br>
   * Overrides PrioritisationWizardStep#startActions()
   */
  public void startActions() {
    // Adjust the panel to an appropriate size
    m_listsPanel.sizePanelToDialog(getWizardGUI().getSize());
    
  }  // Method: startActions()

  
  /**
   * Queries whether this PC is prioritized by the user.
   * This is done by finding the server whose IP address matches this PC's
   * and checking its priority level.
   *
   * @return false  in any of these cases:
   * Failed attempt to get the local IP address from the Network Interface.
   * Local IP address not found in the server list.
   * Local IP address found, but not in Prioritized list.
   * <br>
   * Return true in this one case:
   * Local IP address found in Prioritized list.
   */
  public boolean isThisPCPrioritized() {
    boolean ret = false;

    // Check to see if this PC was found in a prioritized IP range.
    getLocalIpAddress();
    // m_localIpAddress is null only until the network command first answers.
    if (m_localIpAddress != null) {
      // Iterate the list of servers.  If this PC's IP was found,
      // check whether that server is at prioritize level.  Also, leave loop.
      Iterator iterator = m_serverInfoHashtable.values().iterator();
      while (iterator.hasNext()) {
        ServerInfo server = (ServerInfo) iterator.next();
        if (m_localIpAddress.equals(server.getIpAddress())) {
          if (server.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
            ret = true;
          // The first server whose IP address matches decides the result. With duplicate IP
          // addresses, which one that is depends on the unspecified Hashtable order.
          break;
        }

      }  // while (iterator.hasNext())

    }  // if (m_localIpAddress != null)

    return ret;
    
  }  // Method: isThisPCPrioritized()

  
  /**
   * Queries whether the specified IP address is that of this PC.
   *
   * @param ipAddress The IP address to query about
   * @return true if the specified IP address is this PC's, false otherwise
   * <br>
   * Failed attempt to get the local IP address from the Network Interface.
   * Local IP address found, but does not match that passed.
   * <br>
   * Return true in this one case:
   * Local IP address found and matches the one that was passed.
   */
  public boolean isThisPCsIpAddress(String ipAddress) {
    boolean ret = false;

    // First make sure that we have this PC's IP address and then compare it
    // to the one passed into this method.
    getLocalIpAddress();
    if ((m_localIpAddress != null) && (m_localIpAddress.equals(ipAddress)))
      ret = true;

    // Return whether or not the IP address matched (true or false).
    return ret;
    
  }  // Method: isThisPCsIpAddress()

  
  /**
   * Generates the display name for a ServerInfo object.
   * The display name is formatted as follows: <br>
   * Name (DNS name, IP address) <br>
   * if the DNS name is not empty and not the same as the IP address, or else <br>
   * Name (IP address)
   *
   * @param server The ServerInfo object to use to create the display name
   */
  public String generateDisplayName(ServerInfo server) {
    // Compute the short description (full device name)
    String dnsName = server.getDnsName();
    String ipAddress = server.getIpAddress();
    String bracketedPortion;
    if ((dnsName.equals(ipAddress)) || (dnsName.equals("")))
      bracketedPortion = ipAddress;
    else
      bracketedPortion = dnsName + ", " + ipAddress;

    // Form the display name
    return server.getName() + " (" + bracketedPortion + ")";
    
  }  // Method: generateDisplayName(ServerInfo)


  // **********************************************************************
  // Implements DragDropPriorityListChangeVetoerIfc
  // **********************************************************************

  /**
   * An action has occurred (drop or moving a list item) which may alter one or
   * more lists.
   *
   * @param fromList The list index to drop/move from.
   * @param toList The list index to drop/move to.
   * @param names The list of names to be dropped/moved.
   *
   * Implements DragDropPriorityListChangeVetoerIfc.isPriorityListChangeAllowed()
   */
  public boolean isPriorityListChangeAllowed(int fromList, final int toList,
                                             final Vector names) {
    // Assume the change is allowed.
    boolean allowChange = true;

    // Get the IP address of this PC and check whether this PC is among the
    // moved servers.
    boolean thisPCInSelection = false;
    String thisPCName = "";
    // Each name must be a current display name. Otherwise getServerInfoByName returns null and the
    // IP address lookup throws NullPointerException.
    getLocalIpAddress();        // local IP address is in m_localIpAddress
    if (m_localIpAddress != null) {
      Iterator iterator = names.iterator();
      while (iterator.hasNext() && !thisPCInSelection) {
        ServerInfo server = getServerInfoByName((String)iterator.next());
        if (m_localIpAddress.equals(server.getIpAddress())) {
          thisPCInSelection = true;
          // Only the first matching server in the selection is recorded, so the messages name only
          // that one.
          thisPCName = server.getName();

        }  // if (m_localIpAddress.equals(server.getIpAddress()))
          
      }  // while (iterator.hasNext() && !thisPCInSelection)
        
    }  // if (m_localIpAddress != null)

    
    // Check to see if the user tried to remove the current PC from the
    // prioritized list.
    // Allow the prioritized list change if the user moved multiple servers, but
    // did not move this one.
    // Allow the prioritized list change if ApplicationsStep.isSNMPBlocked() is false.
    if ((fromList == 1) && thisPCInSelection
        && ((ApplicationsStep)m_wizard.getStep(7)).isSNMPBlocked()) {
      // Disallow this change.  Give the user brief explanation.
      allowChange = false;
      // Reached when fromList is 1, this PC is among the moved servers, and the step at index 7
      // reports SNMP as blocked. That step must be an ApplicationsStep, or the cast throws
      // ClassCastException.
      OptionPane.showMessageDialog(getWizardGUI().getOwner(),
        MessageFormat.format(m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersUnprioritizeDisallowedText"),
        new Object[]{SISystemInfo.getSystemInfo().getAppName(0),
          thisPCName}),
        m_bundle.getString("IDS_TITLE_PRIOWIZARD_ServersUnprioritizeDisallowedTitle"),
        OptionPane.WARNING_MESSAGE);

      // Refresh the lists panel to undo the user's drag and drop.
      m_listsPanel.repaint();
      
    }  // (if fromList == 1 && thisPCInSelection)

    
      
    // Check to see if the user tried to block this PC or a network device.
    // Be sure to get the device types first.
    if (allowChange && (toList == -1)) {
      // Find the device types for all the devices.  To do that we need to get
      // the IP addresses of the devices whose names are passed.
      // Create a new Vector that contains the IP addresses of the devices.
      Vector ipAddresses = new Vector();

      // For each of the device names one-by-one, find the device, get its IP
      // address, and add it to ipAddresses
      Iterator iterator = names.iterator();
      // Every name must resolve to a server here too, or getIpAddress throws NullPointerException.
      while (iterator.hasNext())
        ipAddresses.add
          ((getServerInfoByName((String)iterator.next())).getIpAddress());

      // Now ask the prioritisation command for the device types based on
      // the IP addresses.
      synchronized(this) {
        // The synchronized block makes this thread own the monitor for wait(). handleServerEvent
        // sets m_foundDeviceTypes and then notifies.
        m_databaseBuffer.getDeviceTypesByIpAddress(this, ipAddresses);
        try {
          this.wait();
          
        } catch (InterruptedException iex) {}
        
      }

      // Find out if any of the device types is one of the network types.
      // These indicate that a network device was found in the list passed in.
      boolean networkDeviceInSelection;
      // Bits 4 and 8 are the ones treated as network device types, and other bits are ignored. For
      // example, 12 or 5 gives true and 3 gives false.
      if (((m_foundDeviceTypes & 4) == 4) || 
          (((m_foundDeviceTypes & 8) == 8)))
        networkDeviceInSelection = true;
      else
        networkDeviceInSelection = false;
      
      // Create a string buffer to hold the reasons why the block is refused.
      StringBuffer list = new StringBuffer();

      // If this PC is in the selection, refuse to block it.
      if (thisPCInSelection)
        list.append(m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockDisallowedIndent")).
          append(MessageFormat.format(m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockDisallowed3NSText"),
          new Object[]{SISystemInfo.getSystemInfo().getAppName(0)})).append("\n");

      // If the selection contained a network device, complain.
      if (networkDeviceInSelection)
        list.append(m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockDisallowedIndent")).
          append(m_bundle.getString(names.size() > 1
                                    ? "IDS_MSG_PRIOWIZARD_ServersBlockDisallowedNetworkPluralText"
                                    : "IDS_MSG_PRIOWIZARD_ServersBlockDisallowedNetworkSingularText")).
          append("\n");

      // Complain if any reason to refuse the block was found.
      if (list.length() > 0) {
        // Disallow the block.  Give the user brief explanation.
        allowChange = false;
        // Returns at once, so the user is never asked to confirm a block that is already refused.
        OptionPane.showMessageDialog(getWizardGUI().getOwner(),
          MessageFormat.format(m_bundle.getString(names.size() > 1
                                                  ? "IDS_MSG_PRIOWIZARD_ServersBlockDisallowedPluralText"
                                                  : "IDS_MSG_PRIOWIZARD_ServersBlockDisallowedSingularText"),
                               new Object[]{list.toString()}),
          m_bundle.getString("IDS_TITLE_PRIOWIZARD_ServersBlockDisallowedTitle"),
          OptionPane.WARNING_MESSAGE);

        // Refresh the lists panel to undo the user's drag and drop.
        m_listsPanel.repaint();
        return allowChange;
        
      }  // if (list.length() > 0), 
      
      // Get the name list into a string and ask the user to confirm
      // blocking the selected servers.
      iterator = names.iterator();
      String indent = m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockWarningSrvIndent");
      list = new StringBuffer();
      // One indented line per selected name. The block is allowed only if showConfirmDialog
      // returns 0.
      while (iterator.hasNext())
        list.append(indent).append((String)iterator.next()).append("\n");

      // Construct the warning.  If the user confirmed, return true.
      allowChange = OptionPane.showConfirmDialog(
        getWizardGUI().getOwner(),
        MessageFormat.format(names.size() > 1
          ? m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockWarningPluralText")
          : m_bundle.getString("IDS_MSG_PRIOWIZARD_ServersBlockWarningSingularText"),
          new Object[]{list.toString()}),
        OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE) == OptionPane.YES_OPTION;

      // Refresh the lists panel to undo the user's drag and drop, if the user
      // decided to cancel.
      m_listsPanel.repaint();
      
    }  // if (allowChange && (toList == -1)), check block all list

    // False if either the unprioritise check or the block check refused the change, or if the user
    // declined the confirmation.
    return allowChange;

  }  // Method: isPriorityListChangeAllowed(int, int, Vector)


  // **********************************************************************
  // Private methods
  // **********************************************************************

  /**
   * Ask the network access command for this PC's IP address and wait for it.
   * The result is stored in m_localIpAddress.
   */
  private synchronized void getLocalIpAddress() {
    // Every call asks the network command again. On ServerException no wait happens and
    // m_localIpAddress keeps its previous value.
    try {
      m_networkInterface.getLocalInfo(this);
      // Released by the NetworkLocalInfoEvent branch of handleServerEvent after it stores the
      // address.
      this.wait();
      
    } catch (ServerException sex) {
      
    } catch (InterruptedException iex) {}

  }  // Method: getLocalIpAddress()

  
}  // Class: ServersStep
