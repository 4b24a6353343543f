package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBInfoEventInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsFactory;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressFactory;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressListenerInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.server.configurator.Core;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.processor.Request;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRError;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRListener;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRRequest;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRWarning;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;
import com.calvavex.wsd.tnsext.server.configurator.util.DeviceBackUpFileManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Abstract base class for all wizard progress dialogs.<p>
 *
 *  Classes extending this class must implement the following methods:
 *  <ul>
 *    <li>getFeatureWeight - returns the weight for the specified feature relative
 *    to the other features of the operation.</li>
 *    <li>getTotalFeatureWeight - returns the total of all feature weights, so that
 *    the progress of a feature is its weight relative to the total weight.</li>
 *    <li>doCancel - cancels a pending or running operation.</li>
 *    <li>handleFinished - performs additional actions when the operation completes.</li>
 *  </ul>
 *
 */
public abstract class WCProgressDlg extends JDialog
    implements KeyListener, BRListener,
        BaseApi_DBInfoEventInterface, BaseApi_StatusProgressProviderInterface,
        BaseApi_CommandLockoutInterface, BaseApi_ShutdownInterface
{

  private static Logger s_logger = Logger.getLogger(WCProgressDlg.class.getName());

  /**
   *  Resource handler for providing localised strings
   */
  protected BaseApi_ResourceHandlerInterface m_rb;

   /**
   *  Resource handler for providing localised strings used for this dialog
   */
  protected BaseApi_ResourceHandlerInterface m_rb2;

  protected JButton m_cancel;
  protected JButton m_help;
  protected JButton m_hide;
  protected JLabel m_animlabel;
  protected Icon m_anim, m_nonanim;
  protected JProgressBar m_overallBar;
  protected JProgressBar m_deviceBar;
  protected double m_completedFeatureWeight;
  protected CancelDialog m_cancelDlg;
  protected DisplayOnlyTextArea m_deviceProgLabel;
  protected boolean m_bCancelled = false;
  protected boolean m_bComplete = false;
  protected HelpUtility m_helpUtil;
  protected BaseApi_BVCFrameInterface m_bvcFrame = null;

  protected JTable m_table;
  protected ProgressTableModel m_dataModel;

  protected AgentTemplateInventory m_inv;
  protected BaseApi_DBDatabaseAccessInterface m_database;
  protected Core m_core;
  protected WCTaskListenerInterface m_listener;
  protected boolean m_bStartMinimised;
  protected boolean m_bIsMinimised;
  protected BaseApi_StatusProgressListenerInterface m_progressListener;
  protected String m_statusBarProgressText;

  /** List of DeviceStructs to perform the operation against */
  protected ArrayList m_deviceStructList;
  protected ArrayList m_sizedDeviceStructList;
  protected boolean m_bSingleDeviceFormat;
  private int m_currDeviceNum;
  /**
   * this is the current request being performed
   */
  protected BRRequest m_request;

  /** If this is non-null then the value specifies the key for the
   *  message format for the text. The text is then reformatted with the device number
   *  and the total number of devices inserted.
   */
  protected String m_deviceProgressKey;
  protected String m_deviceProgressText;

  public static final String STATUS_PENDING = "IDS_STATUS_Pending";
  public static final String STATUS_SIZING = "IDS_STATUS_Sizing";
  public static final String STATUS_BACKING = "IDS_STATUS_ReadingConfig";
  public static final String STATUS_WRITING = "IDS_STATUS_WritingConfig";
  public static final String STATUS_SUCCESS = "IDS_STATUS_Success";
  public static final String STATUS_FAILED = "IDS_STATUS_Failed";

  public static final int OP_BACKUP = 1;
  public static final int OP_RESTORE = 2;
  public static final int OP_SETUP = 3;

  public static final String SIZING_NAME = "SIZING";
  public static final double SIZING_WEIGHT = 1;

  /**
   *  Constructor.
   *
   * @param mainFrame a reference to the main GUI frame
   * @param resourcePath the resource path for this dialog's localised strings
   * @param helpUtil a reference to the help utility
   * @param listener notified when the task completes
   * @param startMinimised true to start in the shared status progress bar
   */
  public WCProgressDlg(BaseApi_BVCFrameInterface mainFrame, String resourcePath, HelpUtility helpUtil, WCTaskListenerInterface listener, boolean startMinimised)
  {
    super(mainFrame.getJFrame());
    m_bvcFrame = mainFrame;
    m_helpUtil = helpUtil;
    m_listener = listener;
    m_bStartMinimised = startMinimised;
    m_bIsMinimised = startMinimised;

    // A failure to load the dialog's resources is ignored. m_rb2 then stays null, and lookups fall
    // back to the common resources.
    try
    {
      BaseApi_ResourceHandlerInterface rb = BaseApi_ResourceHandlerFactory.getResourceHandler(resourcePath);
      setResources(rb);
    }
    catch(Exception ex){}

    m_inv = Controller.getInstance().getAgentInventory();
    m_core = Core.getCore();

    // Starts empty so the getters never return null before setDeviceStructs is called.
    m_deviceStructList = new ArrayList();
    m_sizedDeviceStructList = new ArrayList();
    m_deviceProgressText = "";
    m_bSingleDeviceFormat = false;
    m_database = BaseApi_DBFactory.getDatabaseAccess();

    // The progress listener will allow us to associate this progress component
    // with the shared status progress bar
    m_progressListener = BaseApi_StatusProgressFactory.createStatusProgressListener(m_bvcFrame, this);
  }

  /** Sets the device progress key to the specified key
   *  @param key the key of the device progress message
   */
  protected void setDeviceProgressKey(String key)
  {
    m_deviceProgressKey = key;
  }

  /** Sets whether the dialog uses the
   *  single device format - no table and no overall progress bar
   *  @param bSingleDev
   */
  protected void setSingleDevFormat(boolean bSingleDev)
  {
    m_bSingleDeviceFormat = bSingleDev;
  }

  /** Sets the devices for the operation
   *  @param devStructs the devices for the operation
   */
  protected void setDeviceStructs(ArrayList devStructs)
  {
    m_deviceStructList = devStructs;
  }

  public ArrayList getDeviceStructs()
  {
    return m_deviceStructList;
  }

  public ArrayList getSizedDeviceStructs()
  {
    return m_sizedDeviceStructList;
  }

  /** Examines the sizing info for the specified device struct and identifies any sizing
   *  failure reason in its opStatus
   *  @param sizedDeviceStruct the device struct with sizing results
   *  @return true if sizing was successful
   */
  protected boolean checkSizingInfo(DeviceStruct sizedDeviceStruct)
  {
    // The result is appended even when null or unsupported, so this list gets one entry per call
    // in call order.
    m_sizedDeviceStructList.add(sizedDeviceStruct); // include sizing info based list for return to usual dialog processing
    // The failure status is written to the current device, so the sizing result must belong to the
    // device at m_currDeviceNum.
    DeviceStruct mapDeviceStruct = getCurrDevStruct();
    boolean bOK = true;
    // The checks run in this order, and only the first failure is recorded in the op status.
    if (sizedDeviceStruct == null)
    {
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Sizing failed : " + mapDeviceStruct.getName());
      bOK = false;
      mapDeviceStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_ERROR);
    }
    else if (!sizedDeviceStruct.isHardwareSupported())
    {
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Sized hardware not supported : " + mapDeviceStruct.getName());
      mapDeviceStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_HARDWARE_NOT_SUPPORTED);
      bOK = false;
    }
    else if (!sizedDeviceStruct.isSoftwareSupported())
    {
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Sized software not supported : " + mapDeviceStruct.getName());
      mapDeviceStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_AGENT_NOT_SUPPORTED);
      bOK = false;
    }
    else if (!sizedDeviceStruct.isSoftwareLicensed())
    {
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Sized software not licensed : " + mapDeviceStruct.getName());
      mapDeviceStruct.setOpStatus(2, 268435456);
      bOK = false;
    }

    return bOK;
  }

  /** Retrieve the current device structure
   */
  protected DeviceStruct getCurrDevStruct()
  {
    // Throws when the index has moved past the last device, for example after incCurrDevice on the
    // final device.
    return(DeviceStruct)m_deviceStructList.get(m_currDeviceNum);
  }


  /**
   *  Creates the GUI
   */
  protected void constructDialog()
  {
    m_anim = getIcon("IDS_IMG_Anim");
    m_nonanim = getIcon("IDS_IMG_NonAnim");
    m_statusBarProgressText = getLocalString("IDS_STATUS_PROGRESS");

    // Set up the dialog

    getContentPane().setLayout(new BorderLayout());
    // Order matters. getNorth reads m_nonanim set above, and getCenter sizes the table from
    // m_deviceStructList and reads m_bSingleDeviceFormat. Both must be set before this method
    // runs.
    JPanel south = getSouth();
    JPanel north = getNorth();
    JPanel center = getCenter();
    getContentPane().add(south, BorderLayout.SOUTH);
    getContentPane().add(north, BorderLayout.NORTH);
    getContentPane().add(center, BorderLayout.CENTER);

    // final dialog setup
    this.setTitle(getLocalString("IDS_TITLE_Progress"));

    // Needs the buttons created by getSouth.
    setTabOrder();

    pack();

    DialogPosition.set(this, m_bvcFrame.getJFrame(), 10, false, false);
    setResizable(false);

  }

  /**
   *  Set the tab order for the dialog buttons
   */
  protected void setTabOrder()
  {
    // The hide button is not part of this focus cycle.
    m_cancel.setNextFocusableComponent(m_help);
    m_help.setNextFocusableComponent(m_cancel);
    m_cancel.requestFocus();
  }

  /*
   *  Create the south panel
   *  @return the south panel
   */
  protected JPanel getSouth() // creates the lower panel
  {
    JPanel south = new JPanel(new BorderLayout());
    m_cancel = new JButton(getLocalString("IDS_BTN_Cancel"));
    m_help = new JButton(getLocalString("IDS_BTN_Help"));
    m_hide = new JButton(getLocalString("IDS_BTN_Hide"));
    m_cancel.addActionListener(new ButtonActionListener());
    m_help.addActionListener(new ButtonActionListener());
    m_hide.addActionListener(new ButtonActionListener());

   //Add keylisteners to buttons
    m_cancel.addKeyListener(this);
    m_help.addKeyListener(this);
    m_hide.addKeyListener(this);

    // Because the row count is nonzero, GridLayout ignores the column count, and the three buttons
    // form one row of three.
    JPanel buttons = new JPanel(new GridLayout(1, 2, 10, 10));
    buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttons.add(m_hide);
    buttons.add(m_cancel);
    buttons.add(m_help);
    south.add(buttons, BorderLayout.EAST);
    JSeparator separator = new JSeparator();
    Dimension size = separator.getPreferredSize();
    size.width = 500;
    separator.setPreferredSize(size);
    south.add(separator, BorderLayout.NORTH);

    return south;
  }

  /**
   *  Create the north panel
   *  @return the north panel
   */
  protected JPanel getNorth()
  {
    JPanel north = new JPanel(new BorderLayout());
    north.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    DisplayOnlyTextArea text = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_PleaseWait"));
    JPanel textpanel = new JPanel(new GridLayout(1, 1));
    textpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    textpanel.add(text);
    JPanel animpanel = new JPanel(new GridLayout(1, 1, 0, 0));
    animpanel.setBorder(BorderFactory.createLoweredBevelBorder());
    m_animlabel = new JLabel(m_nonanim);
    animpanel.add(m_animlabel);
    north.add(textpanel, BorderLayout.CENTER);
    north.add(animpanel, BorderLayout.EAST);
    return north;
  }

  /*
   *  Create the center panel
   *  @return the center panel
   */
  protected JPanel getCenter()
  {
    JPanel center = new JPanel(new BorderLayout()); // create the Center Panel
    center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel tablePanel = new JPanel(new GridLayout(1, 1)); // create panel for table
    tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // construct the progressbar stuff

    m_overallBar = new JProgressBar();
    m_overallBar.setMinimum(0);
    m_overallBar.setMaximum(100);
    m_overallBar.addKeyListener(this); //Add keylistener to progress bar


    JPanel overallBarPanel = new JPanel(new BorderLayout());
    overallBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));

    overallBarPanel.add(m_overallBar, BorderLayout.CENTER);

    JPanel overallPanel = new JPanel(new GridLayout(2, 1));
    overallPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

    DisplayOnlyTextArea overallText = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_OverallProgress"));
    overallPanel.add(overallText);
    overallPanel.add(overallBarPanel);

    m_deviceBar = new JProgressBar();
    m_deviceBar.setMinimum(0);
    m_deviceBar.setMaximum(100);
    m_deviceBar.addKeyListener(this); //Add keylistener to progress bar

    JPanel deviceBarPanel = new JPanel(new BorderLayout());
    deviceBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));

    deviceBarPanel.add(m_deviceBar, BorderLayout.CENTER);

    JPanel devicePanel = new JPanel(new BorderLayout());
    devicePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

    m_deviceProgLabel = new DisplayOnlyTextArea();

    // sniff out the single device format
    if (m_bSingleDeviceFormat)
    {
      // text area has a border, so force it to a
      // height of 2 lines
      JPanel labelPanel = new JPanel(new GridBagLayout());
      labelPanel.setPreferredSize(new JTextArea(2, 0).getPreferredSize());

      GridBagConstraints gc = new GridBagConstraints();
      gc.weighty = 1;
      labelPanel.add(Box.createGlue(), gc);

      gc.weightx = 1;
      gc.weighty = 0;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.SOUTHWEST;
      labelPanel.add(m_deviceProgLabel, gc);

      devicePanel.add(labelPanel, BorderLayout.NORTH);
    }
    else
      devicePanel.add(m_deviceProgLabel, BorderLayout.NORTH);

    devicePanel.add(deviceBarPanel, BorderLayout.SOUTH);

    // the progress panel is either 1 or 2 rows dependent on whether it's a single dev
    JPanel progBarsPanel = null;
    if (m_bSingleDeviceFormat)
    {
      progBarsPanel = new JPanel(new GridLayout(1, 1));
      progBarsPanel.add(devicePanel);
    }
    else
    {
      progBarsPanel = new JPanel(new GridLayout(2, 1));
      progBarsPanel.add(overallPanel);
      progBarsPanel.add(devicePanel);
    }


    // construct the list of devices here
    String[] headers = new String[2];
    headers[0] = getLocalString("IDS_HEADER_Name");
    headers[1] = getLocalString("IDS_HEADER_Status");

    // The model fixes its status array at the current list size. Replacing the device list after
    // this point leaves the rows and statuses out of step.
    m_dataModel = new ProgressTableModel(this, headers, m_deviceStructList, getLocalString(STATUS_PENDING));
    m_table = new JTable(m_dataModel);
    m_table.setRowSelectionAllowed(false);
    m_table.setShowGrid(false);

    TableColumnModel model = m_table.getColumnModel();
    TableColumn c1 = model.getColumn(0);
    TableColumn c2 = model.getColumn(1);
    c1.setPreferredWidth(203);
    c2.setPreferredWidth(275);

    JScrollPane scrollpane = new JScrollPane(m_table);
    scrollpane.setPreferredSize(new Dimension(470, 300));

    tablePanel.add(scrollpane); // add scrollpane to panel

    // Now add it all together
    center.add(progBarsPanel, BorderLayout.NORTH);

    // In single device format there is no table and no overall bar, but both are still created.
    if (!m_bSingleDeviceFormat) // single device does not require table
      center.add(tablePanel, BorderLayout.CENTER);

    return center;
  }

  /** Updates the table of devices, setting the status for the current device.
   *  Also updates the progress text for the device.
   *  @param statusKey the key for a localised status text - set to one of the defined
   *  constants
   */
  protected void updateCurrDevStatus(String statusKey)
  {
    // With a device progress key set, the formatted text is left alone; only the table status
    // changes.
    if (m_deviceProgressKey == null)
      updateProgressText(m_deviceProgressText+" - "+getLocalString(statusKey));

    m_dataModel.updateStatus(m_currDeviceNum,getLocalString(statusKey));
  }

  /** Takes a device and its header and uses their info
   *  to create a BRDevice to perform the command and
   *  returns it. Also sets its BRHeader appropriately.
   *  @param devStruct the DeviceStruct to construct
   *  @param header the header to construct for
   *  @return the constructed device
   */
  protected BRDevice makeBRDevice(DeviceStruct devStruct, BRHeader header)
  {
    BRDevice device = new BRDevice(
      devStruct.getIP(), devStruct.getIPAddresses(), header.getLabel(), header.getDescr(),
      devStruct.getReadCommunity(), devStruct.getWriteCommunity(),
      devStruct.getTelnetUsername(), devStruct.getTelnetPassword(),
      devStruct.getHttpTelnetTimeout(), devStruct.getHttpTelnetRetries(),
      devStruct.get3CNumber(), devStruct.getAgentVersion(),
      header.getBackupFile(), header);
    devStruct.setBRDevice(device);
    devStruct.setBRHeader(header);
    // create blank status
    devStruct.setOpStatus(DeviceStruct.OP_PENDING, DeviceStruct.OPR_NONE);
    return device;
  }

  /** Return the value specifying whether the units of two
   *  devices are compatible with each other
   *  @param dev1 the first device
   *  @param dev2 the second device
   */
  protected boolean areConfigsEqual(DeviceStruct dev1, DeviceStruct dev2)
  {
    BackupRetriever retriever = Controller.getInstance().getBackupRetriever();
    return retriever.areDevicesCompatible(dev1.getUnits(), dev2.getUnits());
  }

  /** Sets the passed string section as the resources for this class.
   *  @param rb2 the string section
   */
  protected void setResources(BaseApi_ResourceHandlerInterface rb2)
  {

    m_rb2 = rb2;

  }

  /** Sets the current device state to the passed value
   *  @param currDev the current device
   */
  private void setCurrDevice(int currDev)
  {
    m_currDeviceNum = currDev;
  }

  /** Increments the current device, and returns it.
   *  Calls the boolean variant with the
   *  skip event set to false.
   *  @return the new current device
   */
  protected int incCurrDevice()
  {
    return incCurrDevice(false);
  }

  /** Increments the current device, and returns it.
   *  Unless skipped, an event is added for the device just completed.
   *  @param bSkipEvent set to true to skip events handling
   *  @return the new current device
   */
  protected int incCurrDevice(boolean bSkipEvent)
  {
    // The event is raised before the index moves on, so it describes the device just finished.
    if (!bSkipEvent)
    {
      // add event on completion of device
      DeviceStruct currDev = getCurrDevStruct();
      WCMessageInfo messageInfo = WCMessageInfo.constructMessage(
        currDev, getBackupLabel(), getSourceDevice());
      String eventTitle = messageInfo.getTitle();

      // The base getBackupLabel and getSourceDevice return empty strings. An event is added only
      // when the message title is non-empty.
      if (eventTitle != null && eventTitle.length() > 0)
      {
        BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
        eventIfc.addEvent(currDev.getDeviceID(), WCEventsInfo.class, messageInfo.getSeverity(),
          eventTitle, new String[]{messageInfo.getExplanation()});
      }
    }
    // The index is returned after the increment, so it may equal the list size once the last
    // device is done.
    m_currDeviceNum++;
    return m_currDeviceNum;
  }

  /** Return the number of whichever device this object is currently on
   *  @return the number of the current device
   */
  protected int getCurrDevice()
  {
    return m_currDeviceNum;
  }

  /**
   *  Hook for subclasses to prepare the dialog; does nothing here.
   */
  protected void prepareDialog()
  {}

  /**
   *  Start the dialog
   */
  public void start()
  {
    // Register interfaces for the command lockout, and the shutdown management
    BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
    // These registrations are removed by finished() or cancelComplete(). Until then, the listed
    // commands are locked out and shutdown is refused.
    ir.registerInterface(BaseApi_CommandLockoutInterface.class.getName(), this);
    ir.registerInterface(BaseApi_ShutdownInterface.class.getName(), this);

    m_currDeviceNum=0;

    // Register to associate progress control to the shared status progress bar
    m_progressListener.addStatusProgress();

    // If the dialog is to start minimised, then we must display the status
    // text and progress bar in the shared status progress bar
    if (m_bStartMinimised)
    {
      m_progressListener.showStatusProgress();
    }
    else
    {
      m_animlabel.setIcon(m_anim); // start the animation

      SafeDialogLauncher.launchDialog(m_bvcFrame.getJFrame(), this);
    }

    // Runs on the caller's thread after the dialog is launched or the shared status bar is shown.
    doCurrentRequest();
  }

  /** Perform the current request. Does nothing here; override to
   *  construct and execute the appropriate BRRequest.
   */
  protected void doCurrentRequest()
  {}


  /**
   *  Reset the progress bars for the start of operations on a new device
   */
  protected void startDeviceProgress()
  {
    // initially ensure progress bars are at zero, regardless.
    m_completedFeatureWeight = 0;
    updateProgressBars(SIZING_NAME, 0);
  }

  /**
   *   Update the device and overall progress bars and the shared status progress bar.
   *
   * @param featureName the feature currently in progress
   * @param percentComplete the percentage complete of that feature
   */
  protected void updateProgressBars(String featureName, int percentComplete)
  {
    double totalWeight = getTotalFeatureWeight() + SIZING_WEIGHT; // includes sizing
    double currWeight = featureName.equals(SIZING_NAME) ? SIZING_WEIGHT : getFeatureWeight(featureName);

    // Progress is the finished weight plus the current feature's share of the total, where the
    // total includes sizing. For example, with getTotalFeatureWeight() 3 the total is 4; with
    // sizing done (completed weight 1) and a weight-2 feature at 50%, the result is 25 + 50 * 2/4
    // = 50. Only values above 100 are clamped.
    double completedProgress = 100 * (m_completedFeatureWeight / totalWeight);
    final double currDevProgress = completedProgress
        + (Math.min(percentComplete, 100) * (currWeight / totalWeight));

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        m_deviceBar.setValue((int)Math.ceil(currDevProgress));

        // Each finished device counts as 100, so the average runs over the whole list. For
        // example, device index 1 of 2 at 50 gives (100 + 50) / 2 = 75. The list must not be
        // empty. m_currDeviceNum is read when this runnable runs, not when it was queued.
        int overallTotal = ((m_currDeviceNum * 100) + (int)Math.ceil(currDevProgress))
                    / m_deviceStructList.size();
        m_overallBar.setValue(overallTotal);

        // Update the shared status progress bar
        m_progressListener.updateStatusProgress(overallTotal);
      }
    });
  }

  /**
   * Returns a value representing the amount that the specified feature
   * weights in proportion to the other features in the operation.
   */
  protected abstract double getFeatureWeight(String featureName);

  protected abstract double getTotalFeatureWeight();

  /** Sets the text as the text to display in the dialog's
   *  progress area, replacing any device progress key.
   *  @param text the constant progress text
   */
  protected void forceProgressText(String text)
  {
    // Clearing the key makes later status updates append to this text instead of reformatting the
    // key.
    m_deviceProgressKey = null;
    m_deviceProgressText = text;
    updateProgressText(text);
  }

  /** Updates the current progress text.
   *  If non-null, the m_deviceProgressKey value is reformatted
   *  with the current device number and total number
   *  of devices. If null, the m_deviceProgressText value is used
   */
  protected void updateProgressText()
  {
    String text = m_deviceProgressText;
    if (m_deviceProgressKey != null)
    {
      String[] values = new String[2];
      values[0] = Integer.toString(getCurrProgDev());
      values[1] = Integer.toString(getTotalProgDevs());
      // The key's pattern gets the 1-based device number and the total. For example, at index 1 of
      // 3 a pattern "{0} of {1}" gives "2 of 3".
      text = MessageFormat.format(getLocalString(m_deviceProgressKey), values);
    }
    updateProgressText(text);
  }

  /** Updated the text for the current progress text
   *  @param deviceProgressText the new progress text
   */
  protected void updateProgressText(final String deviceProgressText)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Both the shared status text and the dialog label are updated on the event dispatch
        // thread.
        m_progressListener.updateStatusProgress(m_statusBarProgressText);
        m_deviceProgLabel.setText(deviceProgressText);
      }
    });
  }

  /** Retrieve the total number of devices to show progress for.
   *  @return the total number devices
   */
  protected int getTotalProgDevs()
  {
    return m_deviceStructList.size();
  }

  /** Retrieve the number of whichever device this object is currently on for the purposes of progress
   *  text.
   *  @return the number of the current device
   */
  protected int getCurrProgDev()
  {
    return getCurrDevice() + 1;
  }


  /**
   *  Hide the dialog
   */
  public void hide()
  {
    // Component.setVisible(false) reaches this hide(), so this override also runs whenever the
    // window is made invisible, including from dismissDialog.
    super.hide();
    m_bIsMinimised = true;

    // Display the status text and progress bar for the task in the
    // shared status progress bar
    m_progressListener.showStatusProgress();
  }

  /**
   *  Restore the dialog
   */
  public void restore()
  {
    // Hide the status text and progress bar for the task in the
    // shared status progress bar
    m_progressListener.hideStatusProgress();

    // The shared entry is hidden before the dialog is shown again on the event dispatch thread,
    // restarting the animation.
    m_bIsMinimised = false;

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        m_animlabel.setIcon(m_anim);
        show();
      }
    });
  }

  /**
   *  Cancel the operation
   */
  public void cancel()
  {
    onCancel();
  }

  /**
   *  Implementation of DBInfoEventInterface interface
   */

  /**
   *  Database info events are ignored.
   *
   * @param devInterface the device the event relates to
   * @param reason the event that has occurred
   * @param itemID the item the event relates to
   * @param data the data for the event
   */

  public void handleInfoEvent(BaseApi_DBDeviceInterface devInterface, int reason, BaseApi_DRItemIDInterface itemID, Object data)
  {}

  /**
   *  Implementation of the BRListener interface, used for reporting progress as it happens.
   */

  /**
   *  A device has started
   *
   * @param dev the device which is starting
   */
  public void deviceStarted(BRDevice dev)
  {
    // Sizing is reported at 100% before its weight is added to the completed total. Adding the
    // weight first would count sizing twice in this update.
    updateProgressBars(SIZING_NAME, 100);
    m_completedFeatureWeight += SIZING_WEIGHT;
  }

  /**
   *  A device has completed.
   *
   * @param dev the device which is completing.
   */
  public void deviceCompleted(BRDevice dev)
  {
  }

  /**
   *  A device feature is starting.
   *
   * @param dev the device in question
   * @param featureName the name of the feature that is starting
   */
  public void deviceFeatureStarted(BRDevice dev, String featureName)
  {
    updateProgressBars(featureName, 0);
  }

  /**
   *  A device feature has completed
   *
   * @param dev the device in question
   * @param featureName the name of the feature which is completing
   */
  public void deviceFeatureCompleted(BRDevice dev, String featureName)
  {
    // Same order as in deviceStarted: draw the feature at 100% first, then fold its weight into
    // the completed total that later features build on.
    updateProgressBars(featureName, 100);
    m_completedFeatureWeight += getFeatureWeight(featureName);
  }

  /**
   *  A device object has started on a device feature
   *
   * @param dev the device in question
   * @param feature the name of the feature at this stage
   * @param object the name of the object being processed
   */
  public void objectStarted(BRDevice dev, String feature, String object)
  {}

  /**
   *  A device object has made some progress on a device feature
   *
   * @param dev the device in question
   * @param feature the name of the feature at the progress stage.
   * @param object the name of the object currently being processed
   * @param statusText overall status as text
   * @param percentageComplete the percentage complete for the current feature.
   */
  public void objectProgress(BRDevice dev,
    String feature, String object, String statusText, int percentageComplete)
  {
    updateProgressBars(feature, percentageComplete);

    // If indicated the update progress text to show entire status message
    if (statusText != null)
    {
      // Same rule as updateCurrDevStatus. Without a key, the status is appended to the fixed
      // progress text; the table row always gets the status.
      if (m_deviceProgressKey == null)
        updateProgressText(m_deviceProgressText+" - "+statusText);
      m_dataModel.updateStatus(m_currDeviceNum, statusText);
    }

    if (s_logger.isEnabledFor(Level.INFO))
      s_logger.log(Level.INFO, feature + "/" + object +
        ": progress = " + percentageComplete + "%");
  }

  /**
   *  A device object has completed on a device feature
   *
   * @param dev the device in question
   * @param feature the name of the feature which is completing
   * @param object the name of the object being processed
   */
  public void objectCompleted(BRDevice dev, String feature, String object)
  {}

  /**
   *  An error has occurred on the device
   *
   * @param dev the device in question
   * @param err the error that has occurred
   */
  public void deviceError(BRDevice dev, BRError err)
  {}

  /**
   *  Called when a warning has been generated whilst using the given device
   * @param dev the device for which the warning happened
   * @param warning the warning that occurred
   */
  public void deviceWarning(BRDevice dev, BRWarning warning)
  {}

  /**
   *  A device has been cancelled
   *  @param dev the device which is cancelling.
   */
  public void deviceCancelled(BRDevice dev)
  {}

  /**
   *  There was an error with the backup file for this device.
   *
   *   @param dev - the device for which the error happened
   *   @param err - the error
   */
  public void backupFileError(BRDevice dev, BRError err)
  {}

  /**
   *  A request is starting
   *
   * @param r the request
   */
  public void requestStarted(Request r)
  {}

  /**
   *  A request is completing
   *
   * @param r the request
   */
  public void requestCompleted(Request r)
  {}

  /**
   *  Intercept key presses; Escape requests a cancel
   * @param e the key detail
   */
  public void keyPressed(KeyEvent e)
  {
    char c = e.getKeyChar();
    switch(c)
    {
      // The Escape key's character and VK_ESCAPE have the same value (27), so comparing the key
      // char works here.
      case KeyEvent.VK_ESCAPE:
        e.consume();
        onCancel();
        break;
    }
  }

  /**
   *  Intercept key released
   * @param e the key detail
   */
  public void keyReleased(KeyEvent e)
  {}

  /**
   *  Intercept key typed
   *  @param e the key detail
   */
   public void keyTyped(KeyEvent e)
  {}

  /**
   *  Handle the cancel button for the dialog
   */
  protected void onCancel()
  {
    // Cancel may be invoked from the dialog itself (i.e., the Cancel button)
    // or from elsewhere; the confirmation is parented to the main frame when minimised
    synchronized (this)
    {
      // When minimised, the dialog is hidden, so the confirmation is parented to the main frame
      // instead.
      Component parent = m_bIsMinimised ? m_bvcFrame.getJFrame() : this;
      String title = OptionPane.getTitle(500);
      if (parent instanceof Frame)
        m_cancelDlg = new CancelDialog(this, (Frame)parent, title);
      else
        m_cancelDlg = new CancelDialog(this, (Dialog)parent, title);

      // A new confirmation replaces m_cancelDlg on every call; cancelComplete disposes only the
      // latest one.
      m_cancelDlg.show();
    }
  }

  public void cancelTask()
  {
    // The flag is set before doCancel, so a later finished() call goes to cancelComplete rather
    // than the normal finish.
    setCancelled();
    doCancel();
  }

  /**
   *  Do the cancel of a pending or running operation
   */
  protected abstract void doCancel();

  /**
   *  Cleanup after cancel is complete
   */
  protected void cancelComplete()
  {
    unsuppressEvents();

    // De-register interfaces for the command lockout, and the
    // shutdown management
    BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
    ir.deregisterInterface(BaseApi_CommandLockoutInterface.class.getName(), this);
    ir.deregisterInterface(BaseApi_ShutdownInterface.class.getName(), this);

    // The confirmation dialog is disposed here rather than when YES is chosen.
    if (m_cancelDlg != null)
      m_cancelDlg.dispose();

    dismissDialog();

    // The listener is notified only after the dialog has been dismissed.
    if (m_listener != null)
      m_listener.taskCompleted(this);
  }

  /**
   *  Test to see if we have been cancelled
   *  @return true if we have been cancelled, else false
   */
  protected boolean isCancelled()
  {
    return m_bCancelled;
  }

  /**
   *  Set that we have been cancelled
   */
  protected void setCancelled()
  {
    m_bCancelled = true;
  }

  /**
   *  Test to see if we have completed
   *  @return true if we have completed, else false
   */
  protected boolean isComplete()
  {
    return m_bComplete;
  }

  /**
   *  Set that we have been completed
   */
  protected void setComplete()
  {
    m_bComplete = true;
  }

  /**
   *  Display the help dialog (overide to link it as required)
   */
  public void showHelp()
  {
    m_helpUtil.callHelp(getLocalString("IDS_HLP_Section"), getLocalString("IDS_HLP_Topic"), -1);
  }

  /**
   * Remove self from dialog and status progress
   */
  protected void dismissDialog()
  {
    // Hides first, because hide() shows the shared status progress entry.
    setVisible(false);
    // Unregister from the shared status progress bar
    m_progressListener.removeStatusProgress();
    dispose();
  }

  /**
   *  Finish off the operation
   */
  protected void finished()
  {
    if(!isCancelled())
    {
      // Completion is flagged before taking the lock. A cancel confirmed from now on takes the
      // setCancelled/cancelComplete path instead of cancelTask.
      setComplete();

      synchronized(this)
      {
        // Checked again under the same monitor that onCancel holds. This way the finish cleanup
        // and the cancel dialog's creation never overlap.
        if (!isCancelled())
        {
          unsuppressEvents();

          // De-register interfaces for the command lockout, and the
          // shutdown management
          BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
          ir.deregisterInterface(BaseApi_CommandLockoutInterface.class.getName(), this);
          ir.deregisterInterface(BaseApi_ShutdownInterface.class.getName(), this);

          // Update the GUI on the event dispatch thread
          Runnable doFinalFinish = new Runnable()
          {
            public void run()
            {
              m_animlabel.setIcon(m_nonanim); // stop the animation

              // final GUI resets
              m_deviceProgLabel.setText(getLocalString("IDS_LABEL_FinishedProgress"));
              m_deviceBar.setValue(100);
              m_overallBar.setValue(100);

              // When handleFinished returns false, the dialog stays up and the listener is not
              // notified here.
              if (handleFinished())
              {
                dismissDialog();
                if (m_listener != null)
                  m_listener.taskCompleted(WCProgressDlg.this);
              }
            }
          };
          SwingUtilities.invokeLater(doFinalFinish);
        }
      }
    }
    else
      cancelComplete();
  }

  /** Loop through the devices involved in the operation
   *  and ensure their events are not being suppressed
   */
  protected void unsuppressEvents()
  {
    // ensure events are no longer suppressed for any devices
    BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();

    // Clears suppression for every device in the list, whether or not it was reached, with this
    // dialog as the owner.
    for (int i = 0; i < m_deviceStructList.size(); i++)
    {
      DeviceStruct devStruct = (DeviceStruct)m_deviceStructList.get(i);
      eventIfc.disableEventSuppression(devStruct.getDeviceID(), this);
    }
  }

  /**
   *  Additional actions when operation is completed.
   *
   *  @return true if additional actions are complete and the dialog may be dismissed,
   *  or false to stay displayed.
   */
  protected abstract boolean handleFinished();

  /**
   *  Handle and command lock out
   *
   * @param commandID the ID of the command to verify
   * @param failReason a string buffer to hold the reason we fail
   * @return true if the command is locked out else false
   */
  public boolean isCommandLockedOut(int commandID, StringBuffer failReason)
  {
    boolean isLockedOut = false;
    String msg;

    // Only these command IDs are locked out while this dialog is registered; any other ID passes.
    // The reason is appended to the caller's buffer.
    switch (commandID)
    {
      case COMMAND_NEW_MAP:
      case COMMAND_OPEN_MAP:
      case COMMAND_LIVE_UPDATE:
      case COMMAND_DELETE_MAP_ITEM:
      {
        msg = getLocalString("IDS_LABEL_CommandLockout");
        String[] args = new String[1];
        args[0] = getLocalString("IDS_OPERATION_NAME");
        failReason.append(MessageFormat.format(msg, args));
        isLockedOut = true;
        break;
      }
      default:
        break;
    }

    return isLockedOut;
  }

  /**
   *  Disallow shutdown in the dialog
   *  @param failReason receives the reason for refusal
   *  @return true if the shutdown can continue and false if it must be stopped
   */
  public boolean allowShutdown(StringBuffer failReason)
  {
    String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
    String opName = getLocalString("IDS_OPERATION_NAME");
    String[] failArgs = new String[]{opName, appName};
    String msg = getLocalString("IDS_LABEL_ShutdownPrevention");

    failReason.append(MessageFormat.format(msg, failArgs));
    // Always refuses while registered, appending a reason built from the operation and application
    // names.
    return false;  // do not allow shutdown
  }

  /**
   *  Stub method to perform shutdown
   *  @param failBuff receives a failure reason
   */
  public void shutdown(StringBuffer failBuff)
  {}

  /**
   *  Treat closing the window as a cancel request
   * @param e the event
   */
  protected void processWindowEvent(WindowEvent e)
  {
     switch(e.getID())
     {

        // Closing is routed to the cancel confirmation and not passed to super, so the default
        // close operation does not run.
        case WindowEvent.WINDOW_CLOSING:
        {
          onCancel();
          break;
        }
        default:
          super.processWindowEvent(e);
     }
  }

  /** Returns an empty string always in base. Subclasses that
   *  add event logging may choose to return something.
   *  @return an empty string
   */
  protected String getBackupLabel()
  {
    return "";
  }

  /** Returns an empty string always in base. Subclasses that
   *  add event logging may choose to return something.
   *  @return an empty string
   */
  protected String getSourceDevice()
  {
    return "";
  }

  /** Log an operation to the Transaction Log.
   *  @param oper the type of operation to log. One ot OP_BACKUP,
   *  OP_RESTORE or OP_SETUP.
   *  @param bSuccess value specifying whether the operation was
   *  successful for the current device
   *  @param reason the failure reason. Only valid if !bSuccess
   *  @param backup information about the backup
   *  @param srcDevice information about a source device
   */
  protected void logOperation(int oper, boolean bSuccess, int reason,
    WCBackupInfo backup, WCDeviceInfo srcDevice)
  {
    // add the record to the transaction logs
    BaseApi_TransactionLogInterface transactionLog = BaseApi_TransactionLogFactory.createTransactionLogIfc();

    DeviceStruct devStruct = getCurrDevStruct();

    Date date = new Date();
    int service = 0;

    switch(oper)
    {
      // A successful backup is logged with the backup's own time, so backup must be non-null in
      // that case. An unrecognised oper leaves service at 0.
      case OP_BACKUP:
      {
        service = 103;
        if (bSuccess)
          date = backup.getBackupTime();
        break;
      }
      case OP_RESTORE:
        service = 106;
        break;
      case OP_SETUP:
        service = 107;
        break;
    }

    // Status is 1 on success and 2 on failure; only a failure carries a message.
    int status = 2;
    String statusMsg = "";
    if (bSuccess)
      status = 1;
    else
      statusMsg = getLocalString("IDS_HISTORY_Failed");

    String srcDevIp = null;
    String srcDevType = null;
    String srcDevName = null;
    if (srcDevice != null)
    {
      // With a source device, all three source fields come from it; otherwise they are passed as
      // null.
      srcDevIp = srcDevice.getDevStruct().getIP();
      srcDevName = srcDevice.getDisplayName();
      srcDevType = srcDevice.getDevStruct().getLongType();
    }

    String backupLabel = null;
    String backupFilename = null;
    if (backup != null)
    {
      backupLabel = backup.getBackupLabel();

      backupFilename = backup.getBackupFilename();
      // Strip the backup archive path to leave just the file name
      int pathLength = DeviceBackUpFileManager.getBackupArchivePath().length();
      backupFilename = backupFilename.substring(pathLength, backupFilename.length());
    }

    transactionLog.addConfigurationRecord(
                    devStruct.getName(),
                    devStruct.getIP(),
                    devStruct.getLongType(),
                    devStruct.getAgentVersion(),
                    devStruct.getType(),
                    service,
                    status,
                    statusMsg,
                    date,
                    null,
                    backupLabel,
                    null,
                    srcDevIp,
                    srcDevName,
                    srcDevType,
                    backupLabel,
                    null,
                    backupFilename,
                    devStruct.getMacAddress());
  }

  /**
   *  Returns the localised string for the supplied key, looked up first
   *  in this dialog's resources and then in the common progress resources.
   *
   *  @param key - the key required into the resource bundle string table
   *  @return the string for the given key, or an empty string if not found
   */
  public String getLocalString(String key)
  {
    String s = "";

    // Ensure we have a class specific resource bundle instance stored in it's
    // own member variable
    if (m_rb == null)
    {
      try
      {
        m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler(
          "com.calvavex.wsd.tnsext.client.wizardcommon.WCProgress");
      }
      catch(Exception ex){}
    }

    // Looks in this dialog's resources first, then the common progress resources. If m_rb2 is null
    // or lacks the key, the exception falls through to m_rb. When neither has the key, the result
    // is the empty string.
    try { s = m_rb2.getString(key); }
    catch (Exception ex)
    {
      try { s = m_rb.getString(key); }
      catch (Exception ex2) {}
    }

    return s;
  }

  /** Returns an icon for the passed key
   *  @param key the key to the icon
   *  @return the icon
   */
  public Icon getIcon(String key)
  {
    if (m_rb == null)
    {
      try
      {
        m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler(
          "com.calvavex.wsd.tnsext.client.wizardcommon.WCProgress");
      }
      catch(Exception ex){}
    }

    ImageIcon ico;
    ico = (m_rb2 != null) ? m_rb2.getImage(key) : null;
    // Falls back to the common resources when this dialog's resources are missing or return null
    // for the key.
    if (ico == null)
      ico = m_rb.getImage(key);

    return ico;
  }

   /**
    * A dialog to confirm whether to cancel the progress
    */
   public static class CancelDialog extends JDialog
   {
      final WCProgressDlg owner;
      CancelDialog(WCProgressDlg owner, Frame parent, String title)
      {
         super(parent, title, true);
         this.owner = owner;
         init();
      }
      CancelDialog(WCProgressDlg owner, Dialog parent, String title)
      {
         super(parent, title, true);
         this.owner = owner;
         init();
      }
      protected void init()
      {
         JOptionPane optionPane = new JOptionPane(
            owner.getLocalString("IDS_LABEL_CancelQuestion"),
            JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.YES_NO_OPTION);
         getContentPane().setLayout(new BorderLayout());
         getContentPane().add(optionPane, BorderLayout.CENTER);
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);

         setResizable(false);
         pack();
         setLocationRelativeTo(getParent());
         optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener()
         {
            public void propertyChange(PropertyChangeEvent e)
            {
               // Once a cancel is underway, further option changes are ignored, so cancelTask or
               // cancelComplete runs at most once per dialog.
               if (!owner.isCancelled())
               {
                  Object val = e.getNewValue();
                  if (val instanceof Integer && ((Integer)val).intValue() == JOptionPane.YES_OPTION)
                  {
                     // block further input while the cancel is carried out
                     setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                     setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                     Component glassPane = getGlassPane();
                     glassPane.addMouseListener(new MouseAdapter(){});
                     glassPane.addKeyListener(new KeyAdapter(){});
                     glassPane.setVisible(true);
                     glassPane.requestFocus();
                     // A finished operation has nothing left to stop, so the cleanup runs directly
                     // instead of through doCancel.
                     if (!owner.isComplete())
                        owner.cancelTask();
                     else
                     {
                        owner.setCancelled();
                        owner.cancelComplete();
                     }
                  }
                  else
                     CancelDialog.this.dispose();
               }
            }
         });

      }
   }

  // Handles the Cancel, Help and Hide buttons
  protected class ButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();

      // Each branch matches the action command against a localised label; buttons created above
      // use their label as the command. The button stays disabled while the call runs, which for
      // Cancel covers the whole modal confirmation.
      if (cmd.equals(getLocalString("IDS_BTN_Cancel")))
      {
        ((JButton)e.getSource()).setEnabled(false);
        onCancel();
        ((JButton)e.getSource()).setEnabled(true);
      }

      if (cmd.equals(getLocalString("IDS_BTN_Help")))
      {
        ((JButton)e.getSource()).setEnabled(false);
        showHelp();
        ((JButton)e.getSource()).setEnabled(true);
      }

      if (cmd.equals(getLocalString("IDS_BTN_Hide")))
      {
        ((JButton)e.getSource()).setEnabled(false);
        hide();
        ((JButton)e.getSource()).setEnabled(true);
      }
    }
  }

  /** Table model which allows info on devices to be displayed
   *  in a table
   */
  protected static class ProgressTableModel extends AbstractTableModel
  {
    String[] m_headers;
    ArrayList m_devices;
    String[] m_status;
    private final WCProgressDlg owner;

    /** Creates a ProgressTableModel
     *  @param owner the owning progress dialog
     *  @param headers the headers to use
     * @param devices the DeviceStruct list for this device model
     * @param defaultStatus the status for an unstarted device
     */
    public ProgressTableModel(WCProgressDlg owner, String[] headers, ArrayList devices, String defaultStatus)
    {
      this.owner = owner;
      m_headers = headers;
      m_devices = devices;
      // The status array length is fixed here. updateStatus and getValueAt index it directly, so
      // row numbers must stay below the list size at construction.
      m_status = new String[devices.size()];
      for (int i = 0; i < m_status.length; i++)
        m_status[i] = defaultStatus;
    }

    /** Updated the status of the passed device.
     *  @param deviceNum the device's number
     *  @param status the status to set
     */
    public void updateStatus(int deviceNum, String status)
    {
      m_status[deviceNum] = status;
      // Fires a full data change, so every row is redrawn even though only one status changed.
      fireTableDataChanged();
    }

    /** Retrieve the status of the passed device.
     *  @param deviceNum the device's number
     *  @return the status of the device
     */
    public String getStatus(int deviceNum)
    {
      return m_status[deviceNum];
    }

    /**
     * Returns the number of columns in the data model.
     */
    public int getColumnCount()
    {
      return m_headers.length;
    }

    public String getColumnName(int i)
    {
      return m_headers[i];
    }

    /**
     * Returns the number of rows in the data model.
     */
    public int getRowCount()
    {
      return m_devices.size();
    }

    public Object getValueAt(int row, int col)
    {
      String retval = null;
      switch (col)
      {
        // Any column beyond 1 yields null.
        case 0:
          retval = ((DeviceStruct)m_devices.get(row)).getName();
          break;

        case 1:
          retval = m_status[row];
          break;
      }
      return retval;
    }
  }
}
