/*
 * Shows one health monitor's detailed chart in a window, with a row of Close and Help buttons
 * below it. DetailedChartFrameCache mostly creates these frames through the three-argument
 * constructor. constructFrame builds the layout and wires close, F1 and minimum-size handling.
 * populate and updateData pass data to the chart panel and then refresh the title. The plot-point
 * and scale-to-thresholds toggles are read from the shared sticky settings each time the frame is
 * shown, and written back when it closes.
 */
package com.calvavex.wsd.tns.client.health.chart.detailed;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.MinimumSizeEnforcer;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class DetailedChartFrame extends HealthFrame implements ButtonPanelListener,
		DetailedChartPanelClient {
	/**
	 * Sticky-settings key for the plot-point toggle; the scale-to-thresholds key is written inline
	 * in both the save and restore methods.
	 */
	private static final String PLOT_POINT_TOGGLE = "plotPointToggle";

	private static ResourceBundle s_resourceBundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartFrameResource");

	private ButtonPanel m_buttonPanel;
	protected DetailedChartPanel m_chartPanel;

	/**
	 * Builds no components, so m_chartPanel and m_buttonPanel stay null until constructFrame runs.
	 */
	public DetailedChartFrame() {
	}

	public DetailedChartFrame(Component parent, ClientHealthObject parentMonitoredItem,
			ClientHealthObject monitor) {
		constructFrame(monitor, parentMonitoredItem, parent);
	}

	protected void constructFrame(ClientHealthObject monitor,
			ClientHealthObject parentMonitoredItem, Component parent) {
		// Closing goes only through closeFrame, so the sticky settings are saved before the window
		// is disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeFrame();
			}
		});
		// Must run before the minimum-size enforcer is added, because buildComponents ends with
		// pack() and the enforcer takes the packed size as its minimum.
		buildComponents(monitor, parentMonitoredItem, parent);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F1) {
					e.consume();
					showHelp();
				}
			}
		});
		addComponentListener(new MinimumSizeEnforcer(getMinimumSize().width, getMinimumSize().height));
		setIconImage(ResourceFormatter.getImage(s_resourceBundle, "appIcon").getImage());
		DialogPosition.setPosition(this, parent, 10);
	}

	private void buildComponents(ClientHealthObject monitor,
			ClientHealthObject parentMonitoredItem, Component parent) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		getContentPane().setLayout(layout);
		Container contentPane = getContentPane();
		cons.fill = GridBagConstraints.BOTH;
		cons.anchor = GridBagConstraints.EAST;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.gridwidth = 2;
		// Overridable factory; the frame passes itself as the panel's client. The panel sits in
		// row 0, spans both columns and grows in both directions.
		m_chartPanel = createChartPanel(this, monitor, parentMonitoredItem, parent);
		layout.setConstraints(m_chartPanel, cons);
		contentPane.add(m_chartPanel);
		JPanel buttonPanel = buildButtonPanel();
		// The button panel goes to row 1, column 1, with zero vertical weight, so extra height
		// goes only to the chart.
		cons.gridy++;
		cons.gridx++;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		layout.setConstraints(buttonPanel, cons);
		contentPane.add(buttonPanel);
		pack();
	}

	protected DetailedChartPanel createChartPanel(DetailedChartPanelClient client,
			ClientHealthObject monitor, ClientHealthObject parentMonitoredItem, Component parent) {
		return new DetailedChartPanel(client, monitor, parentMonitoredItem, parent);
	}

	private JPanel buildButtonPanel() {
		String[] buttonNames = {
			ResourceFormatter.get(s_resourceBundle, "closeButton"),
			ResourceFormatter.get(s_resourceBundle, "helpButton") };
		// Button indexes follow this array: 0 is Close and 1 is Help, which buttonFired relies on.
		m_buttonPanel = new ButtonPanel(buttonNames, this);
		return m_buttonPanel;
	}

	public void show() {
		super.show();
		// Restores after super.show(), so the toggles are reapplied every time the frame is shown,
		// not only the first time.
		restoreStickySettings();
	}

	public void restoreStickySettings() {
		// Settings are keyed by getClass(), so a subclass keeps its own values; both toggles
		// default to false.
		m_chartPanel.setPlotPointsEnabled(s_stickySettings.getBooleanValue(getClass(), PLOT_POINT_TOGGLE, false));
		m_chartPanel.setScaleToThresholdsEnabled(s_stickySettings.getBooleanValue(getClass(), "scaleToThresholds", false));
	}

	public void populate(ClientHealthObject monitor, List dataList) {
		m_chartPanel.populate(monitor, dataList);
		updateTitle();
	}

	public void updateData(List dataList) {
		m_chartPanel.updateData(dataList);
		updateTitle();
	}

	public void showHelp() {
		HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/chart/detailed", "dialogHelp");
	}

	public void updateTitle() {
		String appName = SISystemInfo.getSystemInfo().getFullAppName();
		// The second argument joins the server object's name context and the monitor's detail name
		// with " : ", for example "ctxA : cpuLoad".
		setTitle(ResourceFormatter.get(s_resourceBundle, "frameTitle", appName, m_chartPanel.getMonitor().getServerObject().getNameContext() + " : " + m_chartPanel.getMonitor().getDetails().getName()));
	}

	public void buttonFired(int buttonIndex) {
		// Any index other than 0 shows help.
		if (buttonIndex == 0)
			closeFrame();
		else
			showHelp();
	}

	final void closeFrame() {
		saveStickySettings();
		dispose();
	}

	/**
	 * Persists both toggles on every close, then writes the whole property store.
	 */
	public void saveStickySettings() {
		s_stickySettings.setBooleanValue(getClass(), PLOT_POINT_TOGGLE, m_chartPanel.isPlotPointsEnabled());
		s_stickySettings.setBooleanValue(getClass(), "scaleToThresholds", m_chartPanel.isScaleToThresholdsEnabled());
		s_stickySettings.saveProperties();
	}

	public ClientHealthObject getMonitor() {
		return m_chartPanel.getMonitor();
	}

	public void setMonitor(ClientHealthObject monitor) {
		m_chartPanel.setMonitor(monitor);
	}

	public ClientHealthObject getClientHealthObject() {
		return m_chartPanel.getClientHealthObject();
	}

	public ClientHealthObject getParentMonitoredItem() {
		return m_chartPanel.getParentMonitoredItem();
	}

	/**
	 * Hides or shows only the button row; the chart stays visible.
	 */
	public void showControls(boolean show) {
		m_buttonPanel.setVisible(show);
	}
}
