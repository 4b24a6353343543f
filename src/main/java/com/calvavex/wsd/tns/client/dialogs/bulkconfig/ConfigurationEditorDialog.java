package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePane;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneChangedEvent;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneListener;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneState;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneSummary;
import com.calvavex.wsd.tns.client.dialogs.selection.AbstractSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportDescription;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationDeviceSupportEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.filechooser.SimpleFileFilter;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.factory.VariantClass;
import com.calvavex.wsd.tns.util.gui.dialogs.DontShowMeAgainMessageBox;
import com.calvavex.wsd.tns.util.gui.dialogs.DontShowMeAgainEvent;
import com.calvavex.wsd.tns.util.gui.dialogs.DontShowMeAgainListener;
import com.calvavex.wsd.tns.util.gui.dialogs.ScheduleSelection;
import com.calvavex.wsd.tns.util.gui.dialogs.SelectScheduleDialog;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base BulkConfig dialog - contains common place GUI for editing a configuration.
**/

public abstract class ConfigurationEditorDialog extends BTDialog implements ConfigurationTreeViewListener, FeatureTemplatePaneListener
{
	/**
	 * Operation type for loading a configuration file.
	 */
	public final static int LOAD_CONFIG = 1;
	/**
	 * Operation type for saving a configuration file.
	 */
	public final static int	SAVE_CONFIG = 2;
	/**
	 * Used for creating filename extension.
	 */
	public final static String EXT_SEPERATOR = ".";
	/**
	 * The classes that a saved configuration holds; loading a file refuses any other class.
	 */
	private final static String CONFIG_CLASSES = "com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.*;"
		+ "com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;"
		+ "java.util.ArrayList;java.util.HashMap;java.util.Map$Entry;java.lang.Integer;java.lang.Number;java.lang.Object;!*";

	/**
	 * The configuration type.
	 */
	private ConfigurationTemplateType m_type;

	/**
  	 * The configuration being edited.
  	 */
	private ConfigurationTemplate	m_configuration;

	/**
	 * The current selected nodes.
	 */
  	protected NodePortSelection		m_selection;

	/**
	 * The current selected schedule.
	 */
  	private ScheduleSelection	m_schedule;

	/**
	 * The configration file name.
	 */
  	private String	m_configFilename;

	/**
  	 * The configration dialog pane summaries.
  	 */
  	private List m_paneSummaries;

	/**
  	 * The configration dialog panes.
  	 */
	private List m_panes;

	/**
  	 * The current pane index.
  	 */
  	private int m_curPaneIndex;
	
	/**
  	 * Flag set to indicate wether the configuration has changed.
  	 */
	private boolean	m_configChanged;

	/**
  	 * Flag set to indicate wether the user has seen the selection dialog.
  	 */
	boolean	m_seenSelection;

	/**
  	 * The serverSession handler.
  	 */
	private ServerSession	m_server;

	/**
  	 * The ResourceHandler for this dialog.
  	 */
	private ResourceHandler m_configResources;

	/**
  	 * OK button.
  	 */
	private JButton m_okBtn;

	/**
  	 * Help button.
  	 */
	private JButton m_helpBtn;

	/**
  	 * Cancel button.
  	 */
	private JButton m_cancelBtn;

	/**
  	 * Edit Selection button.
  	 */
	private JButton m_editSelectionBtn;

	/**
  	 * Save As button.
  	 */
	private JButton m_saveAsBtn;

	/**
  	 * load button.
  	 */
	private JButton m_loadBtn;

	/**
  	 * The title label of the current feature pane.
  	 */
	private JLabel	m_featureTitle;
	/**
  	 * The container of the current feature pane.
  	 */
	private JPanel	m_featurePanel;

	/**
  	 * The tree of configuration pane summaries.
  	 */
	private ConfigurationTreeView	m_treePanel;

	/**
  	 * Flag set to indicate wether the user has cancelled the dialog.
  	 */
	private boolean m_cancelled;

	/**
  	 * Logger instance for logging error messages.
  	 */
	private static Logger s_logger = Logger.getLogger(ConfigurationEditorDialog.class.getName());

	/**
	 * Constructor for the ConfigurationEditorDialog.
	 * @param  parent	parent frame
	 * @param	selection	the user selecting
	 * @param	type		the configuration type
	 * @param	resourceName	configuration resource name
	 * @param	paneResource	file listing the feature template pane classes
	 */

	public ConfigurationEditorDialog(BVCFrame parent, NodePortSelection selection, ConfigurationTemplateType type, String resourceName, String paneResource)
	{
		super(parent,parent, "com/calvavex/wsd/tns/client/dialogs/bulkconfig/ConfigurationEditor",false);

  	  	m_selection = selection;
  	  	m_type = type;
  	  	m_server = parent.getServer();
  	  	m_configResources = ResourceHandler.getResourceHandler(resourceName);

		//init flags.
  	  	m_curPaneIndex = 0;
		m_configChanged = false;
		m_seenSelection = false;

		//load the config dialog panes.
  	 	loadFeaturePanes(paneResource);

		//create a new empty config.
  	  	m_configuration = createEmptyConfiguration();

		//no schedule selected yet.
  	  	m_schedule = null;
	}

	/**
     * Initialize the dialog.
     */
	public void initDialog()
	{
		// flag to indicate that the user has cancelled
		// the configuration, set to true when the user cancels.
		m_cancelled = false;

		String title = getLocalString("IDS_TITLE_Dialog");
		String filename = getLocalString("IDS_FILE_NewConfig");
		title = MessageFormat.format(title, filename);
		setTitle(title);

		JPanel featureGroup = createFeatureGroup();
		JPanel configGroup = createConfigGroup();
		JPanel buttonPanel = createButtonPanel();

		Container contPane = getContentPane();
		contPane.setLayout(new BorderLayout());
		contPane.add(configGroup, BorderLayout.WEST);
		contPane.add(featureGroup, BorderLayout.EAST);
		contPane.add(buttonPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener (new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				onCancel();
			}
		});

		if(m_panes.size() > 0)
    	{
    		m_featurePanel.add((FeatureTemplatePane)m_panes.get(m_curPaneIndex));
    	}
	}

	/**
     * Display the dialog.
     */
	public void show()
	{
		packDialog(true, false);
		super.show();
	}

	/**
     * Returns cancel status.
     */
  	public boolean isCancelled()
  	{
  		return m_cancelled;
    }

	/**
     * Returns selected configuration.
     * @return	ConfigurationTemplate
     */
    public ConfigurationTemplate getConfiguration()
  	{
    	return m_configuration;
  	}

  	/**
     * Returns schedule.
     * @return	ScheduleSelection
     */
  	public ScheduleSelection getSchedule()
  	{
    	return m_schedule;
  	}

  	/**
     * Returns filename.
     * @return	String
     */
  	public String getConfigFilename()
  	{
    	return m_configFilename;
  	}

  	/**
     * Returns selected nodes.
     * @return	NodePortSelection
     */
	public NodePortSelection getSelection()
	{
  	  	return m_selection;
  	}

  	/**
     * Return selection editor for an empty selection.
     * @return	AbstractSelectionDlg
     */
	protected abstract AbstractSelectionDlg getSelectionEditor();

	/**
	* Retrieve the local value corresponding to the specified key.
	* First, look in own resource property, if not found go up hierarchy to BTDialog resource
	* @param	key		the key
	*/
	public String getLocalString(String key)
	{
		String value = null;
		try
		{
	  		value = m_configResources.getString(key);
		}
		catch (MissingResourceException mre)
		{
			value = super.getLocalString(key);
		}
  		return value;
	}

	/**
     * Handler method for FeatureTemplate selection events.
     * Controls swapping the currently selected <code>FeatureTemplatePane</code> in the feature panel.
     * @param	event		the treeview event
     */
	public void featureSelected(TreeViewSelectionChangedEvent event)
	{
		// First get the current pane and validate it.
    	FeatureTemplatePane currentPane = (FeatureTemplatePane) m_panes.get(m_curPaneIndex);

		if(currentPane.validatePane())
		{
    		FeatureTemplatePaneSummary currentPaneSummary = (FeatureTemplatePaneSummary)m_paneSummaries.get(m_curPaneIndex);
    		if(currentPaneSummary != null)
    		{
    			currentPaneSummary.setState(currentPane.getPaneState());
    		}
    	}
    	else
   		{
   			// If the pane is invalid, mark the previous selection as invalid.
    		FeatureTemplatePaneSummary oldSelection = event.getOldSelection();
   			oldSelection.setState(FeatureTemplatePaneState.WARNING);
    	}

		// Now get the new pane to display.
    	int newIndex = m_paneSummaries.indexOf(event.getNewSelection());
		FeatureTemplatePane newPane = (FeatureTemplatePane) m_panes.get(newIndex);

		// Change the title on the title bar and remove current pane, display new pane.
		m_featureTitle.setText(newPane.getTitle());
		m_curPaneIndex = newIndex;

		// Run on Swing dispacher thread to ensure that the pane is on display when
		// paneDisplayed is called.
		SwingUtilities.invokeLater(new RefreshDialog());

		m_treePanel.validate();
		m_treePanel.repaint();
	}

	/**
	* Called when a FeatureTemplatePane has changed; updates its summary if its state has changed.
	* @param	event	the change event
	*/
	public void featureTemplatePaneChanged(FeatureTemplatePaneChangedEvent event)
	{
		m_configChanged = true;

		if(event.isStateChanged())
		{
			// Update the state in the feature pane's summary.
			int pos = m_panes.indexOf(event.getFeatureTemplatePane());
			FeatureTemplatePaneSummary summary = (FeatureTemplatePaneSummary)m_paneSummaries.get(pos);
			summary.setState(event.getNewState());

			m_treePanel.validate();
			m_treePanel.repaint();
		}
	}

	/**
	* Determine wether a feature template pane is currently visible.
	* @param	pane	The featue template to test.
	* @return	true if the current template is on display false otherwise.
	*/
	public boolean isPaneVisible(FeatureTemplatePane pane)
	{
		boolean isVisible = false;
		if(m_panes.indexOf(pane) == m_curPaneIndex)
		{
			isVisible = true;
		}
		return isVisible;
	}

  	/**
	* Creates a configuration group.
	* @return	JPanel
	*/
	private JPanel createConfigGroup()
	{
		JPanel configPanel = new JPanel(new BorderLayout());
		configPanel.setBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ConfigGroup")));

		m_treePanel = new ConfigurationTreeView();
		m_treePanel.setPreferredSize(new Dimension(200, 0));

		m_treePanel.addSelectionListener(this);
		m_treePanel.initialiseFeaturePaneList(m_paneSummaries);

		JPanel treePanel = new JPanel(new GridLayout(1,1));
		treePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		treePanel.add(m_treePanel);
    	configPanel.add(treePanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_loadBtn = new JButton(getDialogString("IDS_BTN_Open"));
		m_saveAsBtn = new JButton(getDialogString("IDS_BTN_SaveAs"));
		buttonPanel.add(m_loadBtn);
		buttonPanel.add(m_saveAsBtn);
		m_saveAsBtn.addActionListener(new ConfigEditorActionListener());
		m_loadBtn.addActionListener(new ConfigEditorActionListener());
		configPanel.add(buttonPanel, BorderLayout.SOUTH);


		return configPanel;
	}

  	/**
	* Creates the feature group.
	* @return	JPanel
	*/
	private JPanel createFeatureGroup()
	{

		JPanel featureGroup = new JPanel(new BorderLayout());
		String title = getLocalString("IDS_TITLE_FeatureGroup");
		featureGroup.setBorder(BorderFactory.createTitledBorder(title));

		m_featureTitle = new JLabel();
		m_featureTitle.setFont(getFont().deriveFont(Font.BOLD, 14));
		m_featureTitle.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		m_featurePanel = new JPanel(new GridLayout(1, 1, 0, 0));
		m_featurePanel.setPreferredSize(new Dimension(494, 327));

		featureGroup.add(m_featureTitle, BorderLayout.NORTH);
		featureGroup.add(m_featurePanel, BorderLayout.CENTER);

		return featureGroup;
	}

  	/**
	* Creates the button panel.
	* @return	JPanel
	*/
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel grid = new JPanel(new GridLayout(1, 3, 5, 5));

		m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_helpBtn = new JButton(getDialogString("IDS_BTN_Help"));
		m_editSelectionBtn = new JButton(getLocalString("IDS_BTN_EditSelection"));

		ConfigEditorActionListener actionListener = new ConfigEditorActionListener();
		m_okBtn.addActionListener(actionListener);
		m_cancelBtn.addActionListener(actionListener);
		m_helpBtn.addActionListener(actionListener);
		m_editSelectionBtn.addActionListener(actionListener);

		getRootPane().setDefaultButton(m_okBtn);

		buttonPanel.add(m_editSelectionBtn);
		grid.add(m_okBtn);
		grid.add(m_cancelBtn);
		grid.add(m_helpBtn);
		buttonPanel.add(grid);

		return buttonPanel;
	}

	/**
	* Prompts the user to continue without saving changes.
	* @param	cancel	true if prompting during cancel, false otherwise.
	* @return	boolean
	*/
	private boolean continueWithoutSaving(boolean cancel)
	{
		int result = 0;
		if(m_configChanged)
		{
			String message = cancel ? getLocalString("IDS_MBTEXT_CancelSaveChanges") : getLocalString("IDS_MBTEXT_ContinueSaveChanges");
			result = OptionPane.showConfirmDialog(ConfigurationEditorDialog.this, message, OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE);
		}
		return result == OptionPane.YES_OPTION;
	}

	/**
     * Load the featureTemplatePanes
     * @param	classList	File containing classnames for the feature template panes
     **/
	private void loadFeaturePanes(String classList)
	{
		// Initialise the pane summaries and panes lists.
		m_paneSummaries = new ArrayList();
		m_panes = new ArrayList();

		File templatePaneList = FileFind.findFile(classList);
		LineNumberReader input = null;
		try
		{
			if(templatePaneList == null)
			{
				throw new FileNotFoundException(classList);
			}
			input = new LineNumberReader(new FileReader(templatePaneList));
		}
		catch(FileNotFoundException fnfe)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
						new StringBuffer().append("Could not find the resource file ").append(classList).toString(),
						fnfe);
			}
			return;
		}

		String classname = null;
		do
		{
			FeatureTemplatePane featurePane = null;
			try
			{
				classname = input.readLine();
				if(classname != null && classname.length() > 0)
				{
					// Try to load the template pane.
					Class paneClass = VariantClass.forName(classname);
					Constructor constructor = paneClass.getConstructor(new Class[]{ConfigurationEditorDialog.class, ServerSession.class});
					Object[] args = new Object[] { ConfigurationEditorDialog.this, ((BVCFrame)m_frame).getServer() };
					featurePane = (FeatureTemplatePane) constructor.newInstance(args);
					featurePane.addFeatureTemplatePaneListener(this);
				}
			}
			catch(IOException ioe)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						new StringBuffer().append("Could not read the resource file ").append(classList).toString(),
						ioe);
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						new StringBuffer().append("Could not find the FeatureTemplatePane ").append(classname).toString(),
						cnfe);
				}
			}
			catch(InstantiationException ie)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						new StringBuffer().append("Could not instantiate the FeatureTemplatePane").append(classname).toString(),
						ie);
				}
			}
			catch(IllegalAccessException iae)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						new StringBuffer().append("Could not construct the FeatureTemplatePane").append(classname).toString(),
						iae);
				}
			}
			catch(NoSuchMethodException nsme)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						"Could not construct the FeatureTemplatePane",
						nsme);
				}
			}
			catch(InvocationTargetException ite)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Explain the error here.", ite);
				}
			}

			if(featurePane != null)
			{
				featurePane.addFeatureTemplatePaneListener(this);
				FeatureTemplatePaneSummary summary = new FeatureTemplatePaneSummary(featurePane.getTitle(), featurePane.getGroup());
				summary.setState(featurePane.getPaneState());
				m_panes.add(featurePane);
				m_paneSummaries.add(summary);
			}
		}
		while(classname != null);
		try
		{
			input.close();
		}
		catch(IOException ioe)
		{}
	}

  	/**
	* Creates an empty <code>ConfigurationTemplate</code>.
	*/
	private ConfigurationTemplate createEmptyConfiguration()
	{
		ConfigurationTemplate newTemplate = null;
		if(m_panes != null && m_panes.size() > 0)
		{
			ArrayList newFeatures = new ArrayList();
			for(int i=0; i<m_panes.size(); i++)
			{
				FeatureTemplatePane thisPane = (FeatureTemplatePane)m_panes.get(i);
				FeatureTemplate[] paneFeatures = thisPane.getFeatureTemplates();
				for(int j=0; j<paneFeatures.length; j++)
				{
					boolean found = false;
					Iterator allFeatures = newFeatures.iterator();
					while(allFeatures.hasNext())
					{
						FeatureTemplate nextFeature = (FeatureTemplate) allFeatures.next();
						if(paneFeatures[j].getClass() == nextFeature.getClass())
						{
							found = true;
							break;
						}
					}
					if(!found)
					{
						newFeatures.add(paneFeatures[j]);
					}
				}
			}

			FeatureTemplate[] featureArray = (FeatureTemplate[])newFeatures.toArray(new FeatureTemplate[newFeatures.size()]);
			newTemplate = new ConfigurationTemplate(m_type, featureArray);
		}
		else
		{
			// Should not happen.
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Could not create a ConfigurationTemplate because no FeatureTemplatePanes were loaded.");
			}
		}
		return newTemplate;
	}

	/**
	* Inits the pane controls from the configuration.
	*/
	private void showConfig()
	{
		if(m_configuration != null && m_panes != null)
		{
			// Initialise the panes from the configuration and notify the user of invalid panes.
			int invalidPaneIndex = -1;
			int invalidPanes = 0;
			boolean curPaneInvalid = false;
			for(int i=0; i<m_panes.size(); i++)
			{
				FeatureTemplatePane pane = (FeatureTemplatePane)m_panes.get(i);

				// Ensure that the ConfigurationTemplate contains the features associated with this pane.
				FeatureTemplate[] templates = pane.getFeatureTemplates();
				for(int j=0; j<templates.length; j++)
				{
					if(!m_configuration.containsFeature(templates[j]))
					{
						Class templateClass = templates[j].getClass();
						try
						{
							m_configuration.addFeature((FeatureTemplate) templateClass.newInstance());
						}
					 	catch (InstantiationException ie)
					 	{
							if(s_logger.isEnabledFor(Level.ERROR))
							{
								String message = new StringBuffer().append("Failed to instansiate a new ").append(templateClass.getName()).toString();
								s_logger.log(Level.ERROR, message, ie);
							}
					 	}
					 	catch(IllegalAccessException iae)
						{
							if(s_logger.isEnabledFor(Level.ERROR))
							{
								String message = new StringBuffer().append("Unable to create a new ").append(templateClass.getName()).toString();
								s_logger.log(Level.ERROR, message, iae);
							}
					 	}
					}
				}

				pane.initPane(m_configuration.getFeatureTemplates());
				if(!pane.validatePane())
				{
					invalidPanes++;
					invalidPaneIndex = i;
					if(invalidPaneIndex == m_curPaneIndex)
					{
						curPaneInvalid = true;
					}
				}

				// Update the summary even if invalid.
				FeatureTemplatePaneSummary summary = (FeatureTemplatePaneSummary)m_paneSummaries.get(i);
				summary.setState(pane.getPaneState());
			}

			FeatureTemplatePane currentPane = (FeatureTemplatePane) m_panes.get(m_curPaneIndex);

			if(invalidPanes == 1)
			{
				// Select the invalid pane.
				FeatureTemplatePaneSummary currentSummary = (FeatureTemplatePaneSummary) m_paneSummaries.get(invalidPaneIndex);
				m_treePanel.setSelection(currentSummary);
			}
			else if(invalidPanes > 1)
			{
				// If the current pane is invalid, let it show its problems.
				if(curPaneInvalid)
				{
					currentPane.paneDisplayed();
				}
				else
				{
					// If not show a dialog warning that there are invalid panes.
					String message = getLocalString("IDS_MBTEXT_Warnings");
					showMessage(message, OptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
     * Check the current selected pane.
     */
	private boolean validateCurrentPane()
	{
		boolean result = true;
    	FeatureTemplatePane currentPane = (FeatureTemplatePane) m_panes.get(m_curPaneIndex);
		if(!currentPane.validatePane())
    	{
    		// Show the offending pane.
    		currentPane.paneDisplayed();
    		result = false;
    	}
    	return result;
	}

	/**
     * Check the hidden panes.
     */
	private boolean validateHiddenPanes()
	{
		boolean validConfiguration = true;
		for(int i=0; i<m_panes.size(); i++)
    	{
    		FeatureTemplatePane pane = (FeatureTemplatePane)m_panes.get(i);
    		// If i== m_curPaneIndex, then this has been validated already.
    		if(i != m_curPaneIndex)
    		{
    			if(!pane.validatePane())
    			{
    				// Was unsuccessful so display the message and stop validation.
    				OptionPane.showMessageDialog(ConfigurationEditorDialog.this,
					getLocalString("IDS_MBTEXT_Warnings"), OptionPane.WARNING_MESSAGE);
    				validConfiguration = false;
    				break;
    			}
    		}
    	}
    	return validConfiguration;
	}

	/**
     * Checks current configuration.
     * @return boolean
     */
	private boolean validateConfiguration()
	{
		// Check all panes in the ConfigurationTemplate to ensure that they have
		// at least one enabled attribute.
		boolean hasAttributes = false;
		FeatureTemplate[] templates = m_configuration.getFeatureTemplates();
		for(int i=0; i<templates.length; i++)
		{
			if(templates[i].hasEnabledAttributes())
			{
				hasAttributes = true;
			}
		}
		if(!hasAttributes)
		{
			// Show a message and allow the user to try again.
			OptionPane.showMessageDialog(ConfigurationEditorDialog.this,
							getLocalString("IDS_MBTEXT_ConfigEmpty"), OptionPane.WARNING_MESSAGE);
		}
		return hasAttributes;
	}

	/**
     * Check the selected nodes.
     * @param	unsupportedDevices	list of unsupported devices
     * @return	true if at least one selected device is supported
     */
	protected boolean validateSelection(List unsupportedDevices)
	{
		DRNodeID devices[] = m_selection.getNodes();
		return (unsupportedDevices.size() != devices.length);
	}

	/**
     * Remove the offending nodes.
     * @param	selection	the selected nodes
     */
	protected void removeUnsupportedDevices(NodePortSelection selection)
	{
		DeviceSupportGuide supportGuide = new ConfigDeviceSupportGuide();
		DRNodeID[] devices = m_selection.getNodes();
		DeviceSupportDescription[] deviceSupport = supportGuide.getDeviceSupport(devices);

		for (int i = 0; i < deviceSupport.length; i++)
		{
			ConfigDeviceSupportDescription support = (ConfigDeviceSupportDescription)deviceSupport[i];

			if (!support.isSoftwareSupported() || !support.isHardwareSupported())
			{
				// Remove the node from the selection.
				m_selection.remove(support.getNodeID());
			}
		}
	}

	/**
     * Handler method for the OK button.
     * Controls display of the schedule selection dialog, or if no devices support the
     * configuation items fires off message.
     */
	private void onOK()
	{
		if(validateCurrentPane() && validateHiddenPanes() && validateConfiguration())
    	{
      		SwingWorker worker = new SwingWorker()
      		{
				public Object construct()
				{
      				SelectionValidator validator = new SelectionValidator();
	                validator.run();
	  				return null;
      			}
      			public void finished()
      			{
      				setBusy(false);
      			}
      		};
      		setBusy(true);	
  			worker.startWorking();
  		}
	}

	/**
     * Handler method for the Cancel button.
     * Controls closing the dialog.
     */
	final void onCancel()
	{
		// Warn the user if he/she is about to lose changes.
		if(continueWithoutSaving(true))
		{
			// Set the status to cancelled.
			m_cancelled = true;
    		m_configuration = null;

			setVisible(false);
			dispose();
		}
	}

	/**
     * Handler method for saving the current configuration to file.
     */
	private void onSaveAs()
	{
		// First get the current pane and validate it.
    	if(validateCurrentPane() && validateHiddenPanes() && validateConfiguration())
    	{
    		ConfigurationFileChooser fileDlg = new ConfigurationFileChooser(this, JFileChooser.SAVE_DIALOG);
			if(fileDlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				final File config = fileDlg.getSelectedFile();
				SwingWorker worker = new SwingWorker()
				{
				  	public Object construct()
					{
						ConfigurationFileHandler fileHandler = new ConfigurationFileHandler(ConfigurationEditorDialog.SAVE_CONFIG, config.getPath(), ConfigurationEditorDialog.this);
						fileHandler.run();
				  		return null;
				  	}
				  	public void finished()
				  	{
				  		setBusy(false);
				  	}
				};
				setBusy(true);
				worker.startWorking();
    		}
    	}
	}

	/**
     * Handler method for loading the current configuration from file.
     */
	private void onLoad()
	{
		// Warn the user if he/she is about to lose changes.
		if(continueWithoutSaving(false))
		{
			ConfigurationFileChooser fileDlg = new ConfigurationFileChooser(this, JFileChooser.OPEN_DIALOG);
			if(fileDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				final File config = fileDlg.getSelectedFile();
				SwingWorker worker = new SwingWorker()
				{
				  	public Object construct()
					{
						ConfigurationFileHandler fileHandler = new ConfigurationFileHandler(ConfigurationEditorDialog.LOAD_CONFIG, config.getPath(), ConfigurationEditorDialog.this);
						fileHandler.run();
				  		return null;
				  	}
				  	public void finished()
				  	{
				  		setBusy(false);
				  	}
				};
				setBusy(true);
				worker.startWorking();
			}
		}
	}

	/**
     * Handler method for the editing of the current nodes.
     */
	protected void onEditSel()
	{
		setBusy(true);
		SwingWorker worker = new SwingWorker()
		{
	      	public Object construct()
      		{
              	return  getSelectionEditor();
      		}

      		public void finished()
      		{
  				setBusy(false);
  				AbstractSelectionDlg dlg = (AbstractSelectionDlg)get();
	      		dlg.show();
	      		if(!dlg.isCancelled())
	      		{
	      		 	m_selection = new NodePortSelection(dlg.getSelection());
	      		}
	      		m_seenSelection = true;
      		}
      	};
  		worker.startWorking();
	}

	/**
     * Handler method for the showing of the schedule dialog.
     */
	protected void showScheduleDialog()
	{
		String title = getLocalString("IDS_TITLE_PopupDialogs");
    	SelectScheduleDialog scheduleDlg = new SelectScheduleDialog(this, title);
    	scheduleDlg.initDialog();

    	// Perform remaining work on Swing dispatcher thread.
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    			scheduleDlg.show();
    			if(!scheduleDlg.isCanceled())
    			{
    				m_schedule = scheduleDlg.getSchedule();

    				// Remove any unsupported devices from the selection before
    				// disposing of the dialog.
					removeUnsupportedDevices(m_selection);

     				setVisible(false);
					dispose();
				}
    		}
    	});
	}

	/**
     * Helper method for message display.
     * Implements SwingUtilities.invokeLater() to make sure the message dialog appears in front of the parent dialog.
     * @param message	The object to display.
     * @param type One of JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE,
     *		 JOptionPane.WARNING_MESSAGE, JOptionPane.QUESTION_MESSAGE or JOptionPane.PLAIN_MESSAGE.
     */
	protected void showMessage(final Object message, final int type)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				OptionPane.showMessageDialog(ConfigurationEditorDialog.this, message, type);
			}
		});
	}

	/**
	* File chooser for loading and saving configuration files; asks before overwriting an existing file.
	*/
	private static class ConfigurationFileChooser extends JFileChooser
	{
		private final ConfigurationEditorDialog dialog;

		public ConfigurationFileChooser(ConfigurationEditorDialog dialog, int dialogType)
		{
			super(FileFind.findFileName(dialog.getLocalString("IDS_FILE_DefaultDirectory")));

			this.dialog = dialog;

			setDialogType(dialogType);
			if(dialogType == OPEN_DIALOG)
			{
				setDialogTitle(dialog.getLocalString("IDS_TITLE_LoadConfig"));
			}
			else if(dialogType == SAVE_DIALOG)
			{
				setDialogTitle(dialog.getLocalString("IDS_TITLE_SaveConfig"));
				if(dialog.m_configFilename != null)
				{
					setSelectedFile(new File(dialog.m_configFilename));
				}
			}

			SimpleFileFilter filter = new SimpleFileFilter();
			filter.addExtension(dialog.getLocalString("IDS_FILE_DefaultExt"));
			filter.setDescription(dialog.getLocalString("IDS_FILE_ExtDescription"));
			setFileFilter(filter);
		}

		public void approveSelection()
		{
			int result = OptionPane.YES_OPTION;
			if(getDialogType() == JFileChooser.SAVE_DIALOG)
			{
				File configFile = getSelectedFile();
				String defExt = dialog.getLocalString("IDS_FILE_DefaultExt");
				if(!configFile.getPath().endsWith(defExt))
				{
					configFile = new File(configFile.getPath() + EXT_SEPERATOR + defExt);
				}
				if(configFile.exists() && !configFile.getPath().equals(dialog.m_configFilename))
				{
					Object[] params = new Object[]{configFile.getPath()};
					String message = dialog.getLocalString("IDS_MBTEXT_OverwriteExisting", params);
					result = OptionPane.showOptionDialog(this, message, OptionPane.YES_NO_OPTION,
										OptionPane.WARNING_MESSAGE, null, null, null);
				}
			}
			if(result == OptionPane.YES_OPTION)
			{
				super.approveSelection();
			}
		}
	}

	/**
	* Device support information for a single node, as reported by the server.
	*/
	class ConfigDeviceSupportDescription implements DeviceSupportDescription
	{
		private DRNodeID	m_nodeID;
		private ConfigurationDeviceSupportEvent	m_support;

		ConfigDeviceSupportDescription(DRNodeID nodeID, ConfigurationDeviceSupportEvent ev)
		{
			m_nodeID = nodeID;
			m_support = ev;
		}

		public boolean isSoftwareSupported()
		{
			return m_support.isSoftwareSupported(m_nodeID);
		}

		public boolean isHardwareSupported()
		{
			return m_support.isHardwareSupported(m_nodeID);
		}

		public DRNodeID getNodeID()
		{
			return m_nodeID;
		}
	}

	/**
	* Queries the server for which devices support the current configuration.
	*/
	class ConfigDeviceSupportGuide implements DeviceSupportGuide, ServerEventHandler
	{
  	  	private DRNodeID[] m_ids;
		private DeviceSupportDescription[] m_descrs;

     	public DeviceSupportDescription[] getDeviceSupport(DRNodeID[] nodeIDs)
     	{
			try
			{
				synchronized(this)
				{
	  			  	if(nodeIDs != null && nodeIDs.length > 0)
     				{
	  		   			// Save the nodes as we will need them back in the handleServerEvent calls.
						m_ids = nodeIDs;

						ServerSession server = ((BVCFrame)m_parent).getServer();
						ConfigurationInterface ci = (ConfigurationInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
						ci.getSupportedDevices(nodeIDs, m_configuration.getFeatureTemplates(), this);

						// Wait for the results to arrive.
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{}
					}
		   			else
    		 		{
						m_descrs = new DeviceSupportDescription[0];
					}
				}
  			}
			catch (ServerException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Failed to get device support information from server", e);
				}
			}
			return m_descrs != null ? m_descrs : new DeviceSupportDescription[0];
  	  	}

		/**
		* Receives the device support results from the server and wakes the waiting caller.
 		* @param	ev	the server event
 		*/
		public void handleServerEvent(ServerEvent ev) throws ServerException
		{
			synchronized(this)
      		{
				if(ev instanceof ConfigurationDeviceSupportEvent)
				{
				   	m_descrs = new DeviceSupportDescription[m_ids.length];
    		   		for (int i=0; i<m_ids.length; i++)
       		 	   	{
           	 		   	DRNodeID nodeID = m_ids[i];
                   		m_descrs[i] = new ConfigDeviceSupportDescription(nodeID, (ConfigurationDeviceSupportEvent)ev);
					}
				}
				notify();
			}
		}
	}

	/**
     * Refreshes dialog.
     */
	private class RefreshDialog implements Runnable
	{
		/**
		* Run method to perform remaining work on Swing dispatcher thread.
		*/
		public void run()
		{
			FeatureTemplatePane currentPane = (FeatureTemplatePane) m_panes.get(m_curPaneIndex);
			m_featurePanel.removeAll();

			// Add the pane.
			m_featurePanel.add(currentPane);
			m_featurePanel.validate();
			m_featurePanel.repaint();

			m_treePanel.validate();
			m_treePanel.repaint();

			// Tell the new pane it has been displayed on screen.
			currentPane.paneDisplayed();
		}
	}

    /**
     * Utility class, to define and display the problems associated with the
     * validation of a node selection.
     */
	protected class SelectionValidator implements Runnable
	{
		private boolean m_bIsCancelled;

		public SelectionValidator()
		{
			super();
      		m_bIsCancelled = false;
		}

		public void run()
		{
			validate();
			if(!m_bIsCancelled)
			{
				if(!m_seenSelection)
		    	{
   		    		String id = getLocalString("IDS_ID_ReviewSelection");
  			 		final String message = getLocalString("IDS_MBTEXT_ReviewSelection");
  			 		DontShowMeAgainMessageBox msgBoxTmp = new DontShowMeAgainMessageBox(	m_server,
		    													ConfigurationEditorDialog.this,
		    													id,
		    													message,
		    													2,
		    													1);

		    		if(msgBoxTmp.dontShowMeAgain())
		    		{
		    			validationComplete();
		    		}
		    		else
		    		{
			    		final DontShowMeAgainMessageBox msgBox = msgBoxTmp;
			    		msgBox.addDontShowMeAgainListener(new DontShowMeAgainListener()
			    		{
			    			public void dialogClosed(DontShowMeAgainEvent event)
			    			{
			    				final int result = event.result();
			    				SwingWorker worker = new SwingWorker()
					    	   	{
					    	     	public Object construct()
					    	      	{
					    	  			if(result == OptionPane.YES_OPTION)
					    	  			{
					    	      			SelectionValidator.this.reviewSelection();
					    	      		}
					    	      		else if(result == OptionPane.NO_OPTION)
					    	      		{
					    	      			SelectionValidator.this.validationComplete();
					    	      		}
					    		 		return null;
					    	    	}
					    	  	};
					  			worker.startWorking();
					  		}
					  	});

				  		SwingUtilities.invokeLater(new Runnable()
				  		{
				  			public void run()
				  			{
				  				msgBox.show();
				  			}
					  	});
					}
		    	}
				else
    	  	  	{
					// Go straight to schedule dlg
					validationComplete();
				}
			}
		}

  		/**
    	 * Validates selection.
    	*/
		protected void validate()
		{
			while(!validateSelection() && !m_bIsCancelled)
		    {
				// ask user to correct errors or cancel
				String warning = getLocalString("IDS_MBTEXT_InvalidSelection");
				OptionPane.showMessageDialog(ConfigurationEditorDialog.this, warning, OptionPane.WARNING_MESSAGE);

				final AbstractSelectionDlg dlg = getSelectionEditor();

				try
				{
	      			// Display the selection editor on the Swing dispatcher thread.
					SwingUtilities.invokeAndWait(new Runnable()
	      			{
	      				public void run()
	      				{
	      					dlg.show();
				   	    	if(!dlg.isCancelled())
			    	   		{
				   	     	 	m_selection = new NodePortSelection(dlg.getSelection());
					  		}
				   	   		else
			    	   		{
			    	   			m_bIsCancelled = true;
			    	   		}
			    	   		m_seenSelection = true;
			    		}
			    	});
			    }
			    catch(InterruptedException ie)
			    {}
			    catch(InvocationTargetException ite)
			    {}
			}
		}

	    /**
    	 * Checks whether the selection contains at least one supported device.
    	 * @return boolean
	     */
		protected boolean validateSelection()
		{
			DeviceSupportGuide supportGuide = new ConfigDeviceSupportGuide();
	   		DRNodeID[] devices = m_selection.getNodes();
	   		DeviceSupportDescription[] deviceSupport = supportGuide.getDeviceSupport(devices);

	   		List unsupportedDevices = new ArrayList();

	   		for (int i = 0; i < deviceSupport.length; i++)
   			{
   				DRNodeID device = devices[i];
				DeviceSupportDescription support = deviceSupport[i];

	  				if (!support.isSoftwareSupported() || !support.isHardwareSupported())
      			{
	        		unsupportedDevices.add(device);
    				}
  			}

  			return ConfigurationEditorDialog.this.validateSelection(unsupportedDevices);
		}

	  	/**
    	 * Lets the user review the selection, then validates it again.
    	*/
		protected void reviewSelection()
		{
			final AbstractSelectionDlg dlg = getSelectionEditor();
		  	try
		   	{
	      	  	SwingUtilities.invokeAndWait(new Runnable()
	    	    {
	        	   	public void run()
	    	      	{
			       		dlg.show();
			       		m_seenSelection = true;

		      			if(!dlg.isCancelled())
	    	  	   		{
	    	      	   		m_selection = new NodePortSelection(dlg.getSelection());
	    	      		}
		      		}
		      	});
		    }
	       	catch(InterruptedException ie)
	       	{}
	       	catch(InvocationTargetException ite)
	       	{}

	     	validate();

			if(!m_bIsCancelled)
				validationComplete();
		}

		/**
    	 * Called once the selection is valid; shows the schedule dialog.
    	*/
	    protected void validationComplete()
	    {
	    	showScheduleDialog();
	    }
	}

	/**
     * Defines how to load and save a ConfigurationTemplate.
     */
	protected class ConfigurationFileHandler implements Runnable
  	{
		int m_opType;
   	  	String	m_filename;
		ConfigurationEditorDialog m_parent;

		public ConfigurationFileHandler(int opType, String filename, ConfigurationEditorDialog parent)
		{
	  		super();
		 	m_opType = opType;
		 	m_filename = filename;
		 	m_parent = parent;

		 	// Ensure that the correct extension is added to the filename before saving.
		 	String defExt = m_resourceHandler.getString("IDS_FILE_DefaultExt");
		 	if(opType == ConfigurationEditorDialog.SAVE_CONFIG && !m_filename.endsWith(defExt))
		 	{
		 		m_filename = m_filename + ConfigurationEditorDialog.EXT_SEPERATOR + defExt;
		 	}
		}

  		public void run()
    	{
    		boolean success = false;
			switch (m_opType)
			{
				case ConfigurationEditorDialog.LOAD_CONFIG :
				{
					try (ObjectInputStream fis = new ObjectInputStream(new FileInputStream(m_filename)))
					{
						fis.setObjectInputFilter(ObjectInputFilter.Config.createFilter(CONFIG_CLASSES));
						ConfigurationTemplate configuration = (ConfigurationTemplate) fis.readObject();

						// Check the type to ensure that we are only processing configurations we know about.
						if(configuration.getType() == ConfigurationEditorDialog.this.m_type)
						{
							ConfigurationEditorDialog.this.m_configuration = configuration;
				      		ConfigurationEditorDialog.this.showConfig();
				      		success = true;
						}
						else
						{
							diplayUnknownCfgError();
						}
					}
					catch (IOException e)
					{
						// Inform the user.
				    	ConfigurationEditorDialog.this.showMessage(ConfigurationEditorDialog.this.getLocalString("IDS_MBTEXT_LoadFailed"), OptionPane.WARNING_MESSAGE);
				    	if(s_logger.isEnabledFor(Level.ERROR))
				    	{
				    		s_logger.log(Level.ERROR,
				    				new StringBuffer().append("An exception occurred reading from ").append(m_filename).toString(),
				    				e);
				    	}
			   		}
			   		catch(ClassNotFoundException cnfe)
			   		{
			   			// Inform the user.
			   			diplayUnknownCfgError();
				    	if(s_logger.isEnabledFor(Level.ERROR))
				    	{
				    		s_logger.log(Level.ERROR,
				    					new StringBuffer().append("An exception occurred reading from ").append(m_filename).toString(),
				    					cnfe);
				    	}
			   		}
 			  		catch(ClassCastException cce)
 			 	 	{
 			 	 		// Inform the user.
 			 	 		diplayUnknownCfgError();
 			 	 		if(s_logger.isEnabledFor(Level.ERROR))
 			 	 		{
 			 	 			s_logger.log(Level.ERROR,
 			 	 						new StringBuffer().append("An exception occurred reading from ").append(m_filename).toString(),
 			 	 						cce);
 			 	 		}
 			  		}
		  			break;
				}

				case ConfigurationEditorDialog.SAVE_CONFIG :
				{
					try (ObjectOutputStream fis = new ObjectOutputStream(new FileOutputStream(m_filename)))
					{
						fis.writeObject(ConfigurationEditorDialog.this.m_configuration);
						success = true;
					}
					catch (IOException e)
					{
						// Inform the user.
						ConfigurationEditorDialog.this.showMessage(ConfigurationEditorDialog.this.getLocalString("IDS_MBTEXT_SaveFailed"), OptionPane.WARNING_MESSAGE);
					}
					break;
				}

				default :
					break;
			}

			// Update the filename.
			if(success)
			{
				ConfigurationEditorDialog.this.m_configFilename = m_filename;

				// Display the current filename on the dialog title bar.
				int index = m_filename.lastIndexOf(File.separatorChar);
				if(index != -1)
				{
					m_filename = m_filename.substring(index+1);
				}

				final String title = MessageFormat.format(ConfigurationEditorDialog.this.getLocalString("IDS_TITLE_Dialog"), m_filename);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ConfigurationEditorDialog.this.setTitle(title);
					}
				});

				// Indicate the state of the configuration
				ConfigurationEditorDialog.this.m_configChanged = false;
			}
		}


		/**
     	* Display an unknown configuration error message.
     	*/
		private void diplayUnknownCfgError()
		{
			String message = ConfigurationEditorDialog.this.getLocalString("IDS_MBTEXT_UnknownCfg");
			Object[] args = new Object[]{};
			if(ConfigurationEditorDialog.this.m_type.equals(ConfigurationTemplateType.SWITCH))
			{
				args = new Object[]{ConfigurationEditorDialog.this.getLocalString("IDS_TYPE_Switch")};
			}
			if(ConfigurationEditorDialog.this.m_type.equals(ConfigurationTemplateType.SWITCH_PORT))
			{

				args = new Object[]{ConfigurationEditorDialog.this.getLocalString("IDS_TYPE_SwitchPort")};
			}
			message = MessageFormat.format(message, args);
			ConfigurationEditorDialog.this.showMessage(message, OptionPane.WARNING_MESSAGE);
		}
	}

	/**
     * Defines action listener for button presses.
     */
	protected class ConfigEditorActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_okBtn))
            {
            	ConfigurationEditorDialog.this.onOK();
            }
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_cancelBtn))
            {
            	ConfigurationEditorDialog.this.onCancel();
            }
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_helpBtn))
            {
            	ConfigurationEditorDialog.this.m_helpBtn.setEnabled(false);
                ConfigurationEditorDialog.this.showHelp();
            	ConfigurationEditorDialog.this.m_helpBtn.setEnabled(true);
            }
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_saveAsBtn))
            {
            	ConfigurationEditorDialog.this.onSaveAs();
            }
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_loadBtn))
            {
            	ConfigurationEditorDialog.this.onLoad();
            }
            if(e.getSource().equals(ConfigurationEditorDialog.this.m_editSelectionBtn))
            {
              	ConfigurationEditorDialog.this.onEditSel();
            }
		}
    }
}
