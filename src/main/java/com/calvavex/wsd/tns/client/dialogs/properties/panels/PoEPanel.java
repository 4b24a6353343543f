package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel displays power over Ethernet details.
 */
public abstract class PoEPanel extends PropertiesPanel
{
	/**
     * Panel to display when there's an error retrieving the data to display.
     */
    protected JPanel m_errMsgPanel;

    /**
     * Panel to display when we can correctly retrieve the data to display for the
     * power over Ethernet item.
     */
    protected JPanel m_poEPanel;

	/** 
	 * Displays the power mode for the power over Ethernet item.
	 */
	protected JLabel m_powerModeField;

	/**
	 * Displays the profile name of the power over Ethernet item.
	 */
	protected JLabel m_profileNameField;

	/** 
	 * Displays the state of the power over Ethernet item.
	 */
	protected JLabel m_stateField;

	/** 
	 * Displays the average power of the power over Ethernet item.
	 */
	protected JLabel m_averagePowerField;

	/** 
	 * Displays the peak power of the power over Ethernet item.
	 */
	protected JLabel m_peakPowerField;

	/** 
	 * Displays the current power of the power over Ethernet item.
	 */
	protected JLabel m_currentPowerField;

	/**
	 * Displays error messages if the data cannot be retrieved properly.
	 */
	protected DisplayOnlyTextArea m_errorMsg;

	/**
     * Constructor
     * @param parent the parent dialog
     */
    public PoEPanel(PropertiesDialog parent)
    {
        super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.PoEPanel");

        setTitle(getLocalString("IDS_TITLE_Panel"));
        
        createPoEPanels();
    }

	/**
     * Creates both the detailed and the error panels to be used in the display.
     */
    protected void createPoEPanels()
    {
        m_errMsgPanel = getErrorMsgPanel();
        m_poEPanel = getPoEPanel();
    }

	/**
	 * Creates the the panel used to display informational messages.
	 */
	protected JPanel getErrorMsgPanel() 
	{
		JPanel errorMsgPanel = new JPanel();
		errorMsgPanel.setLayout(new BorderLayout());
		errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		m_errorMsg = new DisplayOnlyTextArea();
		errorMsgPanel.add(m_errorMsg, BorderLayout.NORTH);
		return errorMsgPanel;
	}

	/**
     * Creates the panel used to display PoE data.
     */
    protected JPanel getPoEPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        LayoutUtil.constrain(panel, getPoEFrame(), 0, 0, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0);
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(panel, spaceFiller, 0, 1, 1, 1, 
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);

        return panel;
    }

    /**
     * Creates the frame containing the panel used to display
     * specific PoE data.
     */
    protected JPanel getPoEFrame()
    {
        JPanel informationPanel = new JPanel(new GridBagLayout());
        informationPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PoE")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		/*
		 * Power mode
		 */
		JLabel powerMode = new PropertiesLabel(this, getLocalString("IDS_LABEL_PowerMode"));
		LayoutUtil.constrain(informationPanel, powerMode, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
		m_powerModeField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_powerModeField, 1, 0, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);

		/*
		 * Profile name
		 */
		JLabel profileName = new PropertiesLabel(this, getLocalString("IDS_LABEL_ProfileName"));
		LayoutUtil.constrain(informationPanel, profileName, 0, 1, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_profileNameField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_profileNameField, 1, 1, 1, 1, 
			  GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

		/*
		 * State
		 */
		JLabel state = new PropertiesLabel(this, getLocalString("IDS_LABEL_PoEState"));
		LayoutUtil.constrain(informationPanel, state, 0, 2, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_stateField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_stateField, 1, 2, 1, 1, 
			  GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

		/*
		 * Average Power
		 */
		JLabel averagePower = new PropertiesLabel(this, getLocalString("IDS_LABEL_AveragePower"));
		LayoutUtil.constrain(informationPanel, averagePower, 0, 3, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_averagePowerField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_averagePowerField, 1, 3, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

		/*
		 * Peak Power
		 */
		JLabel peakPower = new PropertiesLabel(this, getLocalString("IDS_LABEL_PeakPower"));
		LayoutUtil.constrain(informationPanel, peakPower, 0, 4, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_peakPowerField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_peakPowerField, 1, 4, 1, 1, 
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

		/*
		 * Current Power
		 */
		JLabel currentPower = new PropertiesLabel(this, getLocalString("IDS_LABEL_CurrentPower"));
		LayoutUtil.constrain(informationPanel, currentPower, 0, 5, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_currentPowerField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_currentPowerField, 1, 5, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);

        return informationPanel;
    }
    
    /**
     * Retrieves information to be displayed from the server/temporary database.
     * 
     * @param items the items to be displayed.
     */
    protected abstract void getInfoFromDB(DRItemInfo[] items);

    /**
     * Determines whether sufficient data has been collected to show
     * the PoE tab in the properties dialog.
     * 
     * @return <code>true</code> if all data successfully retrieved,
     * else <code>false</code>
     */
    protected abstract boolean shouldShowPoETab(); 
	
	/**
	 * Determines if we have access to the information that we need to 
	 * display the PoE data.
	 * 
	 * @return <code>true</code>if we can display the PoE data, 
	 * <code>false</code> otherwise
	 */
	protected abstract boolean canShowDetailedInfo();

	/**
	 * Updates the PoE frame with information for the power over Ethernet
	 * item.
	 */
	protected abstract void updatePoEFrame();
 
 	/**
 	 * Updates the frame with special error messages for incomplete data.
 	 */
	protected abstract void updateErrorFrame();

	/**
	 * @see PropertiesPanel#shouldShow(DRItemInfo[])
	 * 
	 * This panel cannot be displayed if we are not able to retrieve valid data.
	 */
	public boolean shouldShow(DRItemInfo [] items)
	{
		getInfoFromDB(items);
		return shouldShowPoETab();
	}
	
	/**
	 * @see PropertiesPanel#updateCustomInfo(DRItemInfo[])
	 */
	public void updateCustomInfo (DRItemInfo[] items) {}

	/**
	 * @see PropertiesPanel#updatePanelWithData(DRItemInfo[])
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		JPanel panel;
		if (canShowDetailedInfo())
		{
			panel = m_poEPanel;
			updatePoEFrame();
		}
		else
		{
			panel = m_errMsgPanel;
			updateErrorFrame ();
		}
		
		this.removeAll();

		this.setLayout(new GridBagLayout());
		LayoutUtil.constrain(this, panel,
			 0, 0, 1, 1, 
			 GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller,
			 0, 1, 1, 1, 
			 GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	}
}
