package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Retry Timeout panel
 *
 */
public abstract class RetryTimeoutPanel
		extends PropertiesPanel
        implements ServerEventHandler
{
    protected static Logger s_logger = Logger.getLogger(RetryTimeoutPanel.class.getName());
	protected CustomPropertiesInterface m_cpi;
	protected InheritedRetryTimeoutValueForTopLevel m_topLevelRetryTimeoutValues;
	
	protected static final int SNMP_TYPE = 0;
	protected static final int HTTP_TYPE = 1;
	protected static final int TIMEOUT_MIN_ENTRY_NUM_INITIALISER = 0;
	
	protected static final int RETRY_FIELD_CHARS   = 4;
	protected static final int TIMEOUT_FIELD_CHARS = 6;	
	protected static final int EMPTY_FIELD = -1;
	
	// data values and display values are (strings) the same, so only need to
	// store one set of values for the min/max values of integers fields
	protected int              m_retryMin;
	protected int              m_retryMax;
	protected int              m_timeoutMin;
	protected int              m_timeoutMax;
	protected String           m_title;

	// checkbox to enable defaults
	protected TristateCheckBox m_useDefaults;
	
	// labels and text fields for the non default values
	protected JLabel m_firstRequestTypeLabel;
	protected JLabel m_firstRetryLabel;
	protected JLabel m_firstTimeoutLabel;

	protected IntegerTextField m_firstRetryTextField;
	protected IntegerTextField m_firstTimeoutTextField;

	// lock used to ensure top level values are returned before panel setup
	protected static Object s_topLevelValuesLock = new Object();

	// set once this panel's top level values reply has arrived, guarded by s_topLevelValuesLock
	private boolean m_topLevelValuesReceived;



	/**
	 * static function used to return correct type of subclass of retryTimeoutpanel
	 * differs according to i) feature enabled ii) type of panel i.e device or subnet
	 * @param panelType
	 * @param parent
	 * @param cpi
	 * @return retry timeout panel, or null for an unknown panel type
	 */
	public static RetryTimeoutPanel getPanel(RetryTimeoutPanelType panelType,
	                                     PropertiesDialog parent,
	                                     CustomPropertiesInterface cpi)
	{
		// determine if feature is enabled
		BaseApi_FeatureInventoryInterface inventory;
		// When the feature is off, an information-only device panel is returned whatever panelType
		// is. It is disabled with the feature message.
		inventory = BaseApi_FeatureInventoryFactory.getInventory();
		// feature 0 is the scalability feature
		BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);
		// If this feature has not been enabled, then just return the disabled panel
		if(!scalabilityFeature.isEnabled())
		{
			RetryTimeoutPanel rp = new DeviceRetryTimeoutInformationOnlyPanel(parent,cpi,true);
			rp.disablePanel(rp.getLocalString("IDS_FEATURE"),false);
            return rp;
		}
	
		// equals compares the wrapped values, and only the DEVICE and SUBNET constants can exist.
		if (panelType.equals(RetryTimeoutPanelType.DEVICE))
		{
			return DeviceRetryTimeoutOptionsPanel.getPanel(parent, cpi);
		}
		else if (panelType.equals(RetryTimeoutPanelType.SUBNET))
		{
			return new SubnetRetryTimeoutOptionsPanel(parent, cpi);
		}
		return null;
	}
	
	/**
	 * @param parent
	 * @param cpi
	 */
	protected RetryTimeoutPanel(PropertiesDialog parent,
	                            CustomPropertiesInterface cpi)
	{
        // Min/max values are set before the blocking fetch of top-level values. The constructor
        // does not return until the server reply wakes it.
        super(parent,"com.calvavex.wsd.tns.client.dialogs.properties.panels.RetryTimeoutPanels");
        m_cpi = cpi;
		
		// set title
		m_title=getLocalString("IDS_TITLE_PROPERTIES_RetryTimeout_retryTimeout");		

		initialiseMinMaxValuesForIntegerFields();
		getTopLevelRetryTimeoutValues();
		
		setTitle(m_title);		
	}
	
	/**
	 * Sends the request and waits while holding the static lock. wait() releases the lock so
	 * handleServerEvent can notify. Any exception is logged and leaves
	 * m_topLevelRetryTimeoutValues unset.
	 */
	private void getTopLevelRetryTimeoutValues()
	{
		try
		{
		    // ensure only one thread accesses top level values at one time
		    // this ensures top level values are returned before panel setup
		    synchronized(s_topLevelValuesLock)
			{
				InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_cpi.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
				valuesInterface.getTopLevelRetryTimeoutValue(this);
				// wait until top level values returned
				while (!m_topLevelValuesReceived)
				{
					s_topLevelValuesLock.wait();
				}
			}
		}
		catch (Exception serverException)
		{
		    if (s_logger.isEnabledFor(Level.ERROR))
		    {
		        s_logger.log(Level.ERROR, "RetryTimeout:getTopLevelRetryTimeoutValues",serverException);
		    }
		}		
	}
	
	// initialise min/max values for numeric fields, falling back to defaults if the resources don't parse
	private void initialiseMinMaxValuesForIntegerFields() 
	{
		// Each limit falls back on its own when its resource does not parse. The defaults give
		// retries 0 to 10 and timeout 1000 to 10000.
		try
		{
			m_retryMin = Integer.parseInt(getLocalString("IDS_VALS_PROPERTIES_MinRetries"));
		} 
		catch (NumberFormatException nfe)
		{
			m_retryMin = 0;
		}
			
		try
		{
			m_retryMax = Integer.parseInt(getLocalString("IDS_VALS_PROPERTIES_MaxRetries"));
		} 
		catch (NumberFormatException nfe)
		{
			m_retryMax = 10;
		}
			
		try
		{
			m_timeoutMin = Integer.parseInt(getLocalString("IDS_VALS_PROPERTIES_MinTimeout"));
		} 
		catch (NumberFormatException nfe)
		{
			m_timeoutMin = 1000;
		}
			
		try
		{
			m_timeoutMax = Integer.parseInt(getLocalString("IDS_VALS_PROPERTIES_MaxTimeout"));
		} 
		catch (NumberFormatException nfe)
		{
			m_timeoutMax = 10000;
		}
	}
	
	/**
	 * Lays out the options frame with a space filler below it
	 */

	public void constructGui()
	{
		// The options frame in row 0 has no vertical weight. The filler in row 1 takes all of it,
		// so the frame stays at the top.
		setLayout(new GridBagLayout());
		LayoutUtil.constrain(this,
							 getRetryTimeoutOptionsFrame(),
							 0,
							 0,
							 1,
							 1,
							 GridBagConstraints.HORIZONTAL,
							 GridBagConstraints.NORTHWEST,
							 1.0,
							 0.0,
							 5,
							 0,
							 2,
							 0);

		// space filler
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this,
							 spaceFiller,
							 0,
							 1,
							 1,
							 1,
							 GridBagConstraints.BOTH,
							 GridBagConstraints.NORTHWEST,
							 1.0,
							 1.0,
							 0,
							 0,
							 0,
							 0);
	}
	
	/** 
	 * called when controls on the custom panel have changed
	 * @param obj
	 */
	protected void adjustControlsOnCustomPanel(Object obj) 
	{

		// ignoreThirdState runs in both branches before the toggle. Unchecked enables the custom
		// value controls, and checked disables them.
		if (obj.equals(m_useDefaults)) 
		{
						
			if (!m_useDefaults.isSelected())
			{
				m_useDefaults.ignoreThirdState();			
				changeNonDefaultControlState(true);
			}
			else 
			{
				m_useDefaults.ignoreThirdState();			
				changeNonDefaultControlState(false);
			}
		}
	}


	/** 
	 * change state of non default controls
	 * @param enabled
	 */
	protected void changeNonDefaultControlState(boolean enabled) 
	{
		
		// set state of controls		
		m_firstRequestTypeLabel.setEnabled(enabled);
		
		m_firstRetryLabel.setEnabled(enabled);
		m_firstTimeoutLabel.setEnabled(enabled);			
		
		m_firstRetryTextField.setEnabled(enabled);			
		m_firstTimeoutTextField.setEnabled(enabled);
	}
	
	/* Subclasses override to provide subclass defined options frame
	 * @return JPanel containing properties using "Use Defaults" check box
	 */	
	protected abstract JPanel getRetryTimeoutOptionsFrame();
	
	public void handleServerEvent(ServerEvent ev) throws ServerException 
	{
		// Other event types are ignored and wake no waiter.
		if(ev instanceof InheritableValuesEvent)
		{

			// ensure top level values set before panel set up
		 	synchronized(s_topLevelValuesLock)
			{
				if(((InheritableValuesEvent)ev).getInheritableValue() instanceof InheritedRetryTimeoutValueForTopLevel)
				{
					m_topLevelRetryTimeoutValues = (InheritedRetryTimeoutValueForTopLevel)((InheritableValuesEvent)ev).getInheritableValue();
				}

				// Notifies even when the value is not a top-level retry/timeout value, so the
				// waiting constructor always resumes, with the field left unset.
				m_topLevelValuesReceived = true;
				s_topLevelValuesLock.notifyAll();
			}
		}
	}
		
	/**
	 * Passes check box item changes on to adjustControlsOnCustomPanel
	 */	
	protected class CheckBoxActionListener implements ItemListener
	{

	    /**
	     * Get notified of the event from the source which is registered for ItemListener.
	     * @param ie java.awt.event.ItemEvent
	     */
		public void itemStateChanged(ItemEvent ie)
        {
			// For a checkbox the item is the checkbox itself, so the comparison with m_useDefaults
			// matches.
			adjustControlsOnCustomPanel(ie.getItem());
        }
    }    
}
