/*
 * Shows one device's health monitors in a window: a tree of the device and its parts on the left,
 * and a table of the monitors for the chosen tree node on the right. Choosing a tree node fills
 * the shared m_monitors list from DevicePortListModel.getMonitorsFor and refreshes the table.
 * Choosing a table row then decides which menu and toolbar actions are enabled. JMenuBuilder
 * builds the actions and hands each one to processAction, which links it to this frame and caches
 * it by class; the actions call back into the package-private button methods. Requests to select a
 * monitor are merged into one invokeLater call, and the scale-to-thresholds flag is read from
 * s_stickySettings on show and written back on close.
 */
package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.core.HealthFrame;
import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;
import com.calvavex.wsd.tns.client.health.explain.MoreDetailDialog;
import com.calvavex.wsd.tns.client.health.healthTable.HealthTable;
import com.calvavex.wsd.tns.client.health.healthTable.HealthTableRefreshListener;
import com.calvavex.wsd.tns.client.health.threshold.ThresholdDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitorIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.MinimumSizeEnforcer;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.menu.ActionProcessor;
import com.calvavex.wsd.tns.shelf.gui.menu.JMenuBuilder;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.listener.ModifierRemovalKeyListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The frame is its own listener for tree selection, table selection, window events and action
 * processing, so every user event comes back through methods of this class.
 */
public class MonitorSummaryFrame extends HealthFrame
	implements TreeSelectionListener,
		HealthTableRefreshListener,
		ListSelectionListener,
		ActionProcessor,
		WindowListener
{

	/* GUI Components */
    JPopupMenu m_popupMenu;
	private JPanel m_devicePanel;
	private JTree m_deviceList;
	private JPanel m_healthPanel;
	/**
	 * Maps each action's concrete Class to the one instance cacheAction stored. A lookup returns
	 * null for any class the menu builder never produced, which is why each caller checks for
	 * null.
	 */
	private Hashtable m_actions = new Hashtable();

	private JScrollPane m_deviceListPane;
	private JScrollPane m_healthListPane;
	private JSplitPane m_splitPane;
	private JLabel m_healthTitle;
	private JTextArea m_notMonitoredMessage;
	private ResourceBundle m_rb;
	HealthTable m_healthTable;

	/* support data */
	private DevicePortListModel m_deviceListModel;
	/**
	 * The last tree node selected, either a DeviceAndPorts wrapper or a ClientHealthObjectIfc. It
	 * is passed to getMonitorsFor on every rebuild of the table.
	 */
	private Object m_treeSelection;
	private ClientHealthObject m_device;
	/**
	 * ClientHealthObject list behind the table, so table row i is element i. It is replaced on
	 * each updateHealthBarPanel and may be null if the model returns null.
	 */
	private Vector m_monitors;
	private HealthFrameHandler m_healthFrameHandler;

	/**
	 * Target of the pending selectMonitor request; the flag below is true while one invokeLater
	 * runnable is queued, so at most one runnable is pending.
	 */
	private HealthObjectID m_desiredSelection = null;
	private boolean m_selectionRequestQueued = false;

    public MonitorSummaryFrame (
			Frame parent,
			int position,
			ClientHealthObject device,
			HealthFrameHandler tearoff)
    {
		// The bundle must be loaded first, because both build methods and the JMenuBuilder below
		// read m_rb.
		openResourceBundle();

		// Closing the window does nothing by itself; windowClosing sends it to closeFrame, which
		// saves the scale setting before dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		m_device = device; //saves this for updating clientHealthObjects
		m_healthFrameHandler = tearoff;
		m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// buildDeviceListArea reads m_device and buildHealthTableArea reads m_healthFrameHandler,
		// so both fields must be set above this line.
		m_devicePanel = buildDeviceListArea();
		m_splitPane.setLeftComponent(m_devicePanel);
		m_splitPane.setRightComponent(buildHealthTableArea());

		/* Actions */
		JMenuBuilder menuBuilder = new JMenuBuilder(m_rb, this);
		// While building, JMenuBuilder calls processAction for each action, which fills m_actions;
		// getAction finds nothing before this point.
		m_popupMenu = menuBuilder.createPopupMenu ();
		setJMenuBar(menuBuilder.createMenuBar());

		//construct the grid bag layout
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints cons = new GridBagConstraints ();
		getContentPane().setLayout (layout);

		// Toolbar
		cons.fill = GridBagConstraints.BOTH;
		// The toolbar row spans both columns and stretches only horizontally. The split pane on
		// the next row gets weighty 1, so it takes all extra height.
		cons.anchor = GridBagConstraints.EAST;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.gridwidth = 2;
		getContentPane().add(menuBuilder.createToolbar(), cons);
		cons.gridy++;
		cons.gridwidth = 1;
		cons.weighty = 1;
		getContentPane().add(m_splitPane, cons);

		String s;
		// The server object's name takes priority for the title; this overrides the title set from
		// the details name in buildDeviceListArea.
		ClientHealthObjectIfc cho = m_device.getServerObject();
		if (cho == null)
			s = null;
		else
			s =  cho.getName();
		String appName = SISystemInfo.getSystemInfo().getFullAppName();
		if (s != null)
			this.setTitle(ResourceFormatter.get(m_rb, "dialogTitleDeviceName", appName, s));
		else
			this.setTitle(ResourceFormatter.get(m_rb, "dialogTitleNoDeviceName", appName));

		//attach the help system
		addKeyListener (new KeyAdapter () {
			// F1 anywhere in the frame opens help, and the event is consumed so no other handler
			// acts on it.
			public void keyPressed (KeyEvent e) {
				if (e.getKeyCode () == KeyEvent.VK_F1) {
					e.consume ();
					showHelp ();
				}
			}
		});
		setIconImage(ResourceFormatter.getImage(m_rb, "appIcon").getImage());

		// Packing before DialogPosition.set lets the position use the frame's final packed size.
		pack ();
		DialogPosition.set (this, parent, position, true);

		//default selection
		m_deviceList.setSelectionRow(0);

		// widen the frame by 40 pixels
		Dimension size = getSize();
		// Example: a packed width of 600 becomes 640, while the height stays as packed.
		size.width += 40;
		setSize(size);

		// The enforcer is given the layout's minimum size, and it then applies to every later
		// resize.
		addComponentListener(new MinimumSizeEnforcer(getMinimumSize().width,
				getMinimumSize().height));

		setVisible (true);
        // Fills the table from m_monitors, which was set by the row-0 selection above through
        // valueChanged.
        refreshHealthList();
    }

	/**
	 * After showing, reads the stored scale-to-thresholds flag (false if never saved) into the
	 * cached action and applies it to the charts. If no such action was built, nothing is
	 * restored.
	 */
	public void show() {
        super.show();
		ScaleToThresholdsAction action = (ScaleToThresholdsAction) 
				getAction(scaleToThresholdsActionClass == null? (scaleToThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ScaleToThresholdsAction")) : scaleToThresholdsActionClass);
		if (action != null) {
			action.setScaleToThresholdsEnabled(s_stickySettings.getBooleanValue(getClass(), "scaleToThresholds", false));
			updateScaleToThresholdOption(action.isScaleToThresholdsEnabled());
		}
    }
    // saves the scale-to-thresholds setting and disposes the frame
    void closeFrame() {
		ScaleToThresholdsAction action = (ScaleToThresholdsAction)
			getAction(scaleToThresholdsActionClass == null? (scaleToThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ScaleToThresholdsAction")) : scaleToThresholdsActionClass);
		// The setting is stored and saved only when the action exists; the frame is disposed in
		// both cases.
		if (action != null) {
			s_stickySettings.setBooleanValue (getClass (), "scaleToThresholds",
			action.isScaleToThresholdsEnabled ());
			s_stickySettings.saveProperties ();
		}
		dispose();
	}
	                       
	/**
	 * Builds the left panel: a single-selection tree over a DevicePortListModel for the device,
	 * with this frame as its selection listener.
	 */
	private JPanel buildDeviceListArea () {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		m_deviceListModel = new DevicePortListModel(m_device.getServerObject());
		m_deviceList = new JTree(m_deviceListModel);
		m_deviceList.setEditable (false);
		m_deviceList.addTreeSelectionListener (this);
	    // The six navigation keys listed here, together with SHIFT_MASK, are given to a
	    // ModifierRemovalKeyListener on the tree.
	    java.util.ArrayList removeModifierFromKeys = new java.util.ArrayList();
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_UP));           //38
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_DOWN));         //40
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_HOME));         //36
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_END));          //35
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_LEFT));         //37
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_RIGHT));        //39
	    m_deviceList.addKeyListener(new ModifierRemovalKeyListener(
					removeModifierFromKeys, InputEvent.SHIFT_MASK));
		m_deviceList.setCellRenderer(new DevicePortListCellRenderer(m_rb));
		m_deviceList.getSelectionModel (). setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// This title comes from the details name; the constructor replaces it afterwards when the
		// server object has a name.
		String s = m_device.getDetails().getName ();
		if (s != null)
			this.setTitle(ResourceFormatter.get(m_rb, "dialogTitleDeviceName", SISystemInfo.getSystemInfo().getFullAppName(), s));

		m_deviceListPane = new JScrollPane(m_deviceList);
		// Preferred and minimum size both come from the bundle, so the split pane cannot shrink
		// the tree below this size.
		Dimension devicePaneDim = new Dimension (ResourceFormatter.getInteger(m_rb, "deviceListXDimension"), ResourceFormatter.getInteger(m_rb, "deviceListYDimension"));
		m_deviceListPane.setPreferredSize (devicePaneDim);
		m_deviceListPane.setMinimumSize (devicePaneDim);

		JLabel title = new JLabel (" " + ResourceFormatter.get (m_rb, "devicePanelTitle"));
		title.setBorder (BorderFactory.createBevelBorder (2));
		panel.add(title, BorderLayout.NORTH);
		panel.add (m_deviceListPane, BorderLayout.CENTER);

		return panel;
	}

	private void openResourceBundle()
	{
		TaskResult r = new TaskResult ();
		// Loads the frame's bundle by path; the TaskResult receives the load status.
		m_rb = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/client/health/summaryFrame/MonitorSummaryFrame", r);
	}

	/**
	 * Builds the right panel: title on top and the table's scroll pane in the centre, which
	 * updateHealthBarPanel swaps with the message area when there are no monitors.
	 */
	private JPanel buildHealthTableArea() {
		/* build & cache data table */
		m_healthTable = new HealthTable(m_healthFrameHandler);
		m_healthTable.addListSelectionListener(this);
		m_healthTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click opens details only when a row is selected, so
				// moreDetailButtonPressed gets an index that is not -1.
				if (e.getClickCount() >= 2 && m_healthTable.getSelectedRow() != -1)
					moreDetailButtonPressed();
			}
            
            public void mouseReleased(MouseEvent e) {
                // The popup appears at the mouse position when the release event is the platform's
                // popup trigger.
                if (e.isPopupTrigger())
                    m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
  		});

		m_healthListPane = new JScrollPane(m_healthTable);
		// The viewport and the pane use the table's background, so the space below the last row
		// matches the rows.
		m_healthListPane.getViewport().setBackground(m_healthTable.getBackground());
		m_healthListPane.setBackground(m_healthTable.getBackground());
		m_healthListPane.setOpaque(true);
		m_healthListPane.setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
		// add a grey empty panel to the lower right corner.
		JPanel corner = new JPanel();
		corner.setBackground(Color.lightGray);
		m_healthListPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, corner);
		
		m_healthTitle = new JLabel (" " + 
			ResourceFormatter.get(m_rb, "healthPanelTitle"));
		m_healthTitle.setBorder(BorderFactory.createBevelBorder (2));
		m_healthTitle.setOpaque(true);
		m_healthTitle.setBackground(Color.lightGray);

		// The message area is built now but not added; it replaces the table pane only when the
		// selected node has no monitors.
		m_notMonitoredMessage = new JTextArea(4, 40);
		Labelize.TextComponent (m_notMonitoredMessage, true, true, true, false);
		m_notMonitoredMessage.setBackground(m_healthTable.getBackground());
		m_notMonitoredMessage.setText(getNoMonitorsAvailableText());

		m_healthPanel = new JPanel();
		m_healthPanel.setBackground (m_healthTable.getBackground());
		m_healthPanel.setLayout(new BorderLayout());
		m_healthPanel.add(m_healthTitle, BorderLayout.NORTH);
		m_healthPanel.add(m_healthListPane, BorderLayout.CENTER);

		return m_healthPanel;
	}

	private String getNoMonitorsAvailableText()
	{
		// Joins the no-monitors text and the monitoring-tab hint with a newline.
		StringBuffer text = new StringBuffer (ResourceFormatter.get (m_rb, "noMonitorsAvailableText"));
		text.append ('\n') . append (ResourceFormatter.get (m_rb, "viewMonitoringTabText"));
		return text.toString();
	}

	private String getNoMonitorsAvailableAtTopLevelText()
	{
		// Same as the no-monitors text, plus a blank line and a hint to click in the tree, for
		// top-level nodes.
		StringBuffer text = new StringBuffer (ResourceFormatter.get (m_rb, "noMonitorsAvailableAtTopLevelText"));
		text.append ('\n') . append (ResourceFormatter.get (m_rb, "viewMonitoringTabText"));
		text.append ('\n') . append ('\n') . append (ResourceFormatter.get (m_rb, "clickInTree"));
		return text.toString();
	}
	private void updateScaleToThresholdOption (boolean scaleCharts) {
		// Changes the range mode of the renderer's chart, then rebuilds the table so the rows
		// repaint with the new scale.
		m_healthTable.getHealthRenderer().getChart().autoRangeToThresholds(scaleCharts);
		updateHealthBarPanel();
	}

	public void valueChanged (TreeSelectionEvent e) {
		// Records the new node, rebuilds the table for it and recomputes the actions.
		Object o = e.getPath().getLastPathComponent();
		m_treeSelection = o;
		updateHealthBarPanel();
		updateActions ();
	}

	public void selectTopLevelNode () {
		// Row 0 is the root of the device tree.
		m_deviceList.setSelectionRow (0);
	}

	public void selectMonitor (HealthObjectID monitor) {
		// An explicit request always replaces any request that is still pending.
		selectMonitor (monitor, true);
	}
	private void selectMonitor (HealthObjectID monitor, boolean overrideOldRequests) {
		// With override false, a pending target is kept. Example: selectMonitor(X) followed by
		// updateTree's selectMonitor(Y, false) before the runnable runs selects X. With override
		// true, the later target wins.
		if (!m_selectionRequestQueued || overrideOldRequests)
			m_desiredSelection = monitor;

		if (!m_selectionRequestQueued) {
			m_selectionRequestQueued = true;
			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					// The pending target is read when the runnable runs, not when it was queued,
					// and the flag is cleared only after the selection is done.
					doSelectMonitor (m_desiredSelection);
					m_selectionRequestQueued = false;
				}
			});
		}
	}
	/**
	 * A null or unknown monitor falls back to the root node and the first table row. Otherwise it
	 * selects the tree path holding the monitor. That fires valueChanged and rebuilds m_monitors
	 * before the loop below searches the new list for the monitor's row.
	 */
	private void doSelectMonitor (HealthObjectID monitor) {
		Object o;
		TreePath path;
		int i;

		if (monitor == null) {
			m_deviceList.setSelectionRow (0);
			if (m_healthTable.getRowCount () != 0)
				m_healthTable.setSelectedIndex (0);
			return;
		}
		path = findTreePathContainingMonitor (new TreePath (m_deviceListModel.getRoot ()), monitor);
		if (path == null) {
			m_deviceList.setSelectionRow (0);
			if (m_healthTable.getRowCount () != 0)
				m_healthTable.setSelectedIndex (0);
			return; // selection failed!
		}
		else {
			// Expanding first makes the target node visible before it is selected.
			m_deviceList.expandPath (path);
			m_deviceList.setSelectionPath (path);
		}
		for (i = 0; i < m_monitors.size (); i++) {
			o = m_monitors.elementAt (i);
			ClientHealthObject cho = (ClientHealthObject) o;
			if (cho.getServerObject ().getHealthObjectID ().equals (monitor)) {
				m_healthTable.setSelectedIndex (i);
				m_healthTable.ensureIndexIsVisible (i);
				break;
			}
		}
	}
	/**
	 * Depth-first search that tests each node before its children and returns the first path whose
	 * node doesObjectContainMonitor accepts, or null if none does.
	 */
	private TreePath findTreePathContainingMonitor (TreePath treePath, HealthObjectID monitor) {
		Object o, o2;
		TreePath ret;
		int i, count;

		o = treePath.getLastPathComponent ();
		if (m_deviceListModel.doesObjectContainMonitor (o, monitor))
			return (treePath);
		if (!m_deviceListModel.isLeaf (o)) {
			count = m_deviceListModel.getChildCount (o);
			for (i = 0; i < count; i++) {
				o2 = m_deviceListModel.getChild (o, i);
				ret = findTreePathContainingMonitor (treePath.pathByAddingChild (o2), monitor);
				if (ret != null)
					return (ret);
			}
		}
		return (null);
	}
	/**
	 * Returns the ID of the monitor in the selected row, or null when no row is selected or the
	 * index is past the end of m_monitors.
	 */
	private HealthObjectID getSelectedMonitor () {
		int selection;
		ClientHealthObject cho;
		selection = m_healthTable.getSelectedIndex ();
		if (selection == -1 || selection >= m_monitors.size ())
			return (null);
		cho = (ClientHealthObject) m_monitors.elementAt(selection);
		if (cho != null)
			return (cho.getServerObject().getHealthObjectID());
		return (null);
	}

    public void updateHealthBarPanel() {
        // Passes the current row so the rebuild can keep the same row selected.
        updateHealthBarPanel(m_healthTable.getSelectedIndex());
		updateActions ();
    }

    /**
     * Reloads the monitors for the tree selection and refreshes the table. It then shows either
     * the table or the message area, and reselects a row: an index inside the new row count is
     * kept, any other index gives row 0. Example: index 3 with 5 rows keeps row 3; with 2 rows,
     * row 0 is selected.
     */
    private void updateHealthBarPanel(int index) {
		m_monitors = m_deviceListModel.getMonitorsFor(m_treeSelection);
		refreshHealthList();
			
		if (m_monitors == null)
			return;
		Component[] c = m_healthPanel.getComponents();
			
		if (m_monitors.size() == 0) {
			ClientHealthObjectIfc cho;
			
			// A DeviceAndPorts node is tested through its device; any other node is cast directly.
			if (m_treeSelection instanceof DeviceAndPorts) {
				DeviceAndPorts d = (DeviceAndPorts) m_treeSelection;
				cho = d.device;
			}
			else
				cho = (ClientHealthObjectIfc) m_treeSelection;
			
			// For health item types 2 and 3, a node with a parent gets a message naming its
			// context, and a node without a parent gets the top-level text; all other types get
			// the default text.
			if ((cho.getHealthItemDetails ().getType () == 2) ||
					(cho.getHealthItemDetails ().getType () == 3)) {
				if (cho.getParent () != null)
					m_notMonitoredMessage.setText(ResourceFormatter.get (m_rb, "unitNotMonitoredtext",
					cho.getNameContext()));
				else
					m_notMonitoredMessage.setText(getNoMonitorsAvailableAtTopLevelText());
			}
			else {
				m_notMonitoredMessage.setText(getNoMonitorsAvailableText());
			}
			
			// The swap happens only while the table pane is in the panel, so repeated calls with
			// no monitors do not add the message twice.
			for (int i = 0; i < c.length; i++) {
				if (c[i] == m_healthListPane) {
					m_healthPanel.remove(m_healthListPane);
					m_healthPanel.add(m_notMonitoredMessage, BorderLayout.CENTER);
					m_healthPanel.doLayout();
					m_healthPanel.repaint();
				}
			}
			return;
		}
	
		// The reverse swap puts the table back only if the message area is currently shown.
		for (int i = 0; i < c.length; i++) {
			if (c[i] == m_notMonitoredMessage) {
				m_healthPanel.remove(m_notMonitoredMessage);
				m_healthPanel.add(m_healthListPane, BorderLayout.CENTER);
				m_healthPanel.doLayout();
				m_healthPanel.repaint();
			}
		}
		if (index > -1 && index < m_healthTable.getRowCount())
			m_healthTable.setSelectedIndex(index);
		else
			m_healthTable.setSelectedIndex(0);
	}

	/**
	 * With no selected row or no monitors, all five row actions are disabled. Otherwise More
	 * Detail is on, Change Thresholds only for data type 0, Disable and Enable follow isEnabled so
	 * exactly one is on, and Expanded Graph only when the handler has cached data for the monitor.
	 */
	private void updateActions () {
		java.util.List cachedData;
		ClientHealthObject cho;
		boolean actionsAvailable;
		boolean isStateMonitor;
		boolean isEnabledMonitor;

		actionsAvailable = m_healthTable.getSelectedIndex () != -1;
		if (!actionsAvailable || m_monitors == null || m_monitors.size () == 0) {
			setEnabledStateOfAction (moreDetailActionClass == null? (moreDetailActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.MoreDetailAction")) : moreDetailActionClass, false);
			setEnabledStateOfAction (changeThresholdsActionClass == null? (changeThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ChangeThresholdsAction")) : changeThresholdsActionClass, false);
			setEnabledStateOfAction (disableActionClass == null? (disableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.DisableAction")) : disableActionClass, false);
			setEnabledStateOfAction (enableActionClass == null? (enableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.EnableAction")) : enableActionClass, false);
			setEnabledStateOfAction (expandedGraphActionClass == null? (expandedGraphActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ExpandedGraphAction")) : expandedGraphActionClass, false);
			return;
		}
		cho = getSelectedClientHealthObject ();
		isStateMonitor = cho.getServerObject ().getDataType () != 0;
		isEnabledMonitor = cho.getServerObject ().isEnabled ();
		setEnabledStateOfAction (moreDetailActionClass == null? (moreDetailActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.MoreDetailAction")) : moreDetailActionClass, true);
		setEnabledStateOfAction (changeThresholdsActionClass == null? (changeThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ChangeThresholdsAction")) : changeThresholdsActionClass, !isStateMonitor);
		setEnabledStateOfAction (disableActionClass == null? (disableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.DisableAction")) : disableActionClass, isEnabledMonitor);
		setEnabledStateOfAction (enableActionClass == null? (enableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.EnableAction")) : enableActionClass, !isEnabledMonitor);
		cachedData = m_healthFrameHandler.getCachedData (cho.getServerObject ());	
		setEnabledStateOfAction (expandedGraphActionClass == null? (expandedGraphActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ExpandedGraphAction")) : expandedGraphActionClass, cachedData != null && cachedData.size () > 0);
	}
	/**
	 * An index at or past the end of m_monitors falls back to row 0.
	 */
	private ClientHealthObject getSelectedClientHealthObject () {
		int selection;
		ClientHealthObject cho;

        selection = m_healthTable.getSelectedIndex();
		if (selection >= m_monitors.size ())
			selection = 0;
        cho = (ClientHealthObject) m_monitors.elementAt(selection);
		return (cho);
	}
    /**
     * Any action class with no cached instance is skipped.
     */
    private void setEnabledStateOfAction(Class actionClass, boolean enabledState) {
		Action action;

		action = getAction (actionClass);
		if (action != null)
			action.setEnabled (enabledState);
    }

	/* ListSelectionListener methods */
	public void valueChanged(ListSelectionEvent e) {
		// A change of table row changes only which actions are enabled; the table contents stay as
		// they are.
		updateActions ();
	}

	private void refreshHealthList () {
        // Passes the current list, which may be null, straight to the table.
        m_healthTable.refreshList (m_monitors);
    }
	
	/**
	 * Disables Change Thresholds around the dialog call. It then refreshes the table and asks the
	 * handler to update the frames for this device before enabling the action again.
	 */
	void changeThresholdsButtonPressed() {
		int selection;
		ClientHealthObject cho;

		setEnabledStateOfAction (changeThresholdsActionClass == null? (changeThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ChangeThresholdsAction")) : changeThresholdsActionClass, false); 
		selection = m_healthTable.getSelectedIndex();
		cho = (ClientHealthObject) m_monitors.elementAt(selection);
		new ThresholdDialog (this, 10, cho.getServerObject (), this);
		m_healthTable.refreshList(m_monitors);
		m_healthFrameHandler.updateFrames(getClientHealthObject());
		setEnabledStateOfAction (changeThresholdsActionClass == null? (changeThresholdsActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ChangeThresholdsAction")) : changeThresholdsActionClass, true);
	}

	/**
	 * Disables More Detail while the detail dialog is requested for the selected monitor, with the
	 * device ID of this frame's device, then enables it again.
	 */
	void moreDetailButtonPressed() {
		int selection;
		ClientHealthObject cho;

		setEnabledStateOfAction (moreDetailActionClass == null? (moreDetailActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.MoreDetailAction")) : moreDetailActionClass, false);
		selection = m_healthTable.getSelectedIndex();
		cho = (ClientHealthObject) m_monitors.elementAt(selection);
		MoreDetailDialog.getInstance(this, m_device.getServerObject().getHealthObjectID().getDeviceID(), cho.getServerObject());
		setEnabledStateOfAction (moreDetailActionClass == null? (moreDetailActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.MoreDetailAction")) : moreDetailActionClass, true);
	}

	/**
	 * Interface monitors are charted against a new ClientHealthObject for their link, whose
	 * external ID is set to the link's ID and which is registered with the handler. All other
	 * monitors are charted against this frame's device.
	 */
	void expandedGraphButtonPressed() {
		int selection;
		ClientHealthObject cho;
		ClientHealthObject link;

		setEnabledStateOfAction (expandedGraphActionClass == null? (expandedGraphActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ExpandedGraphAction")) : expandedGraphActionClass, false); 
		selection = m_healthTable.getSelectedIndex();
		cho = (ClientHealthObject) m_monitors.elementAt(selection);
		if (cho.getServerObject() instanceof InterfaceMonitorIfc) {
			link = new ClientHealthObject(((InterfaceMonitorIfc) cho.getServerObject()).getLink());
			link.setExternalID(link.getServerObject().getID());
			m_healthFrameHandler.addHealthObject (link);
			m_healthFrameHandler.showDetailedChartFrame(link, cho);
		} else {
			m_healthFrameHandler.showDetailedChartFrame(m_device, cho);
		}
		setEnabledStateOfAction (expandedGraphActionClass == null? (expandedGraphActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.ExpandedGraphAction")) : expandedGraphActionClass, true); 
	}

	void scaleToThresholdsButtonToggled(boolean isScaleToThresholdsEnabled) {
		updateScaleToThresholdOption(isScaleToThresholdsEnabled);
	}
	void disableEnableToggled(boolean isMonitorEnabled) {
		// Both toggles stay disabled here; only a later updateActions turns them on again.
		setEnabledStateOfAction (disableActionClass == null? (disableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.DisableAction")) : disableActionClass, false);
		setEnabledStateOfAction (enableActionClass == null? (enableActionClass = classForName("com.calvavex.wsd.tns.client.health.summaryFrame.EnableAction")) : enableActionClass, false);
		ClientHealthObject cho = getSelectedClientHealthObject();
		// A monitor the user may not disable gets an error message naming its parent item instead
		// of a change.
		if (!(cho.getServerObject().canBeDisabledByUser())) {
			String label = 	ResourceFormatter.get (m_rb, "monitorOffInvalid",
							cho.getServerObject().getParentItem().getName());
			OptionPane.showMessageDialog (this, label, OptionPane.ERROR_MESSAGE);
		} else {
			disableEnableMonitor (isMonitorEnabled, cho);
		}
	}

	private void disableEnableMonitor(boolean isMonitorEnabled, ClientHealthObject cho) {
		EnableDisableMonitorSingleOrAllDialog.enableDisableMonitor (this, isMonitorEnabled, cho.getServerObject ());
	}

	void showHelp() {
		HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/summaryFrame", "dialogHelp");
	}

	public void requestRefresh() {
		// Asks the shared manager to update every client frame, not only this one.
		HealthClientManager.getInstance().updateClientFrames();
	}
	/**
	 * Ignores updates for other devices. It copies the new data into the existing m_device, so
	 * references held elsewhere see the change, and then rebuilds the tree.
	 */
	public void healthObjectDetailsChanged (ClientHealthObject device) {
		String s;

		if (!m_device.equals (device))
			return;
		m_device.copyIn (device);
		s = m_device.getDetails ().getName ();
		if (s != null)
			this.setTitle(ResourceFormatter.get (m_rb, "dialogTitleDeviceName", SISystemInfo.getSystemInfo().getFullAppName(), s));
		updateTree ();
	}
	public boolean isMonitoring (Object o)  {
		// Wraps the object and compares it to the device through ClientHealthObject.equals.
		ClientHealthObject cho = new ClientHealthObject (o);
		return (cho.equals (m_device));
	}
	public void startMonitoringFailed () {
		OptionPane.showMessageDialog (this, "Start monitoring for this dialog has failed");
	}

	public ClientHealthObject getClientHealthObject()
	{
		return m_device;
	}
	/**
	 * Rebuilds the tree model for the device and keeps the selected monitor. The monitor is read
	 * before the model is replaced, and it is queued with override false so an explicit request
	 * still pending takes priority.
	 */
	public void updateTree () {
		HealthObjectID selectedMonitor;

		selectedMonitor = getSelectedMonitor ();
		m_deviceListModel = new DevicePortListModel (m_device.getServerObject ());
		m_deviceList.setModel (m_deviceListModel);
		selectMonitor (selectedMonitor, false);
	}

	/* ActionProcessor methods */
	public void processAction(String actionResourceName, Action action) {
		// Only MonitorSummaryFrameAction instances are linked to this frame and cached; a later
		// action of the same class replaces the earlier one.
		if (action instanceof MonitorSummaryFrameAction) {
			((MonitorSummaryFrameAction)action).setFrame(this);
			cacheAction(action);
		}
    }

	/* ActionProcessor methods */
	public void processButtonForAction(String actionResourceName, Action action,
							AbstractButton button) {
		// Registers each button built for the scale action with that action.
		if (action instanceof ScaleToThresholdsAction) {
			((ScaleToThresholdsAction)action).addScaleToThresholdsButton(button);
		}
    }

	private void cacheAction(Action action) {
		// Keyed by concrete class, so each action class has at most one cached instance.
		m_actions.put(action.getClass(), action);
	}

	private Action getAction(Class actionClass) {
		return (Action) m_actions.get(actionClass);
	}

	/* WindowListener methods */
	public void windowOpened(WindowEvent e) {
	}
	/**
	 * The only path to closeFrame from the window, because the default close operation is
	 * disabled.
	 */
	public void windowClosing(WindowEvent e) { 
		closeFrame();
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}

  	/**
  	 * Turns a class name into the Class used as a key for m_actions; a name that cannot be found
  	 * raises NoClassDefFoundError, an unchecked Error.
  	 */
  	static Class classForName(String className) {
  		try {
  			return (Class.forName(className));
  		} catch (ClassNotFoundException e) {
  			throw (new NoClassDefFoundError(e.getMessage()));
  		}
  	}
	/**
	 * Class caches that the expressions at each call site fill on first use; they are static, so
	 * all frames share them.
	 */
	static Class scaleToThresholdsActionClass;
	static Class moreDetailActionClass;
	static Class changeThresholdsActionClass;
	static Class disableActionClass;
	static Class enableActionClass;
	static Class expandedGraphActionClass;
}
