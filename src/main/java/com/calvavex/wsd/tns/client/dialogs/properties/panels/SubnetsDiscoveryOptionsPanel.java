/*
 * Shows and edits the discovery type of every subnet reached from the selected submaps, as one
 * panel of the properties dialog. When the panel is filled, it asks the database command for each
 * submap's multinet, collects their subnets, then asks the inheritable-values command for each
 * subnet's discovery values and sets a three-state "use defaults" checkbox and three three-state
 * radio buttons. When the dialog applies changes, updateCustomInfo writes the edited values back
 * for each subnet. Every server read follows one pattern: the caller locks the panel, sends a
 * request naming the panel as handler, and waits. handleServerEvent stores the reply in a shared
 * field and notifies, and the caller then takes the reply and resets that field to null.
 * updateCustomInfo depends on the per-subnet array that the last updateControls built.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateButtonGroup;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButton;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButtonModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The panel is its own ServerEventHandler, so it can pass itself as the reply target of each read
 * request and block until handleServerEvent delivers the answer.
 */
public class SubnetsDiscoveryOptionsPanel extends PropertiesPanel
                    implements ServerEventHandler{

    private static Logger s_logger =
        Logger.getLogger(SubnetsDiscoveryOptionsPanel.class.getName());

    /**
     * Used only by updateCustomInfo to reach the server for writes. All reads go through
     * m_parentDialog.getServer() instead.
     */
    private CustomPropertiesInterface     m_cpi;
    /**
     * Single reply slot for discovery-value reads. handleServerEvent fills it, and the waiting
     * caller copies it and sets it back to null so a later request cannot mistake an old reply for
     * its own.
     */
    private InheritedDiscoveryValues      m_discoValues            = null;
    
    /**
     * Holds the result of the last noConflictingInformation call. updateControls refreshes it on
     * each update.
     */
    private boolean                       m_noConflictingInformation = true;
    /**
     * Set by constructGui. When false, no controls exist, so updatePanelWithData and
     * updateCustomInfo do nothing.
     */
    private boolean                       m_featureEnabled           = true;
    /**
     * Reply slot for multinet reads. It is reset to null after each submap is processed.
     */
    private DRMultinetInfo                m_multinetInfo             = null;

    private JLabel                        m_discoveryTypeQuestionLabel;
    private JLabel                        m_coreDevicesDescrText;
    private JLabel                        m_allIpDevicesDescrText;
    private JLabel                        m_allDevicesDescrText;

    public TristateCheckBox               m_useDefaults;
    public TristateRadioButton            m_coreDevicesRadio;
    public TristateRadioButton            m_allDevicesWithIpRadio;
    public TristateRadioButton            m_allDevicesRadio;
    public TristateButtonGroup            m_discoTypeRadioGroup;
    
    /**
     * Holds the DRSubnetInfo elements gathered from every multinet, in request order. Index i here
     * matches index i of m_subnetDiscoveryValues.
     */
    private Vector                        m_allSubnets               = new Vector();
    private InheritedDiscoveryValues    [] m_subnetDiscoveryValues;

    public SubnetsDiscoveryOptionsPanel(PropertiesDialog parent,
                                        CustomPropertiesInterface cpi) {
        super(parent,
              SubnetsDiscoveryOptionsPanel.class.getName());

        // Set the title...
        setTitle(getLocalString("IDS_TITLE_PROPERTIES_DiscoOptions"));

        // Save the custom properties interface for later use
        m_cpi   = cpi;

        // Construct the GUI interface...
        constructGui();
    }

    /**
     * Feature 0 of the inventory decides the whole layout. If it is disabled, the panel is
     * disabled with a message and none of the controls are created, so the control fields stay
     * null; this is why the other entry points check m_featureEnabled first.
     */
    protected void constructGui() {
        setLayout(new GridBagLayout());

        BaseApi_FeatureInventoryInterface inventory =
            BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface scalabilityFeature =
            inventory.getFeature(0);

        // Only show controls if scalability is enabled..
        if (!scalabilityFeature.isEnabled()) {
            // Disable the panel...
            disablePanel(getLocalString("IDS_FEATURE"),false);
            m_featureEnabled = false;
        } else {
            // The options frame sits in row 0 and stretches only horizontally with no vertical
            // weight.
            LayoutUtil.constrain(this,
                                 getDiscoveryOptionsFrame(),
                                 0,0,1,1,
                                 GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST,
                                 1.0,0.0,
                                 5,0,2,0);
            // The empty filler in row 1 takes all the spare space (weights 1.0, 1.0), which keeps
            // the options frame pinned to the top.
            JPanel spaceFiller = new JPanel();
            LayoutUtil.constrain(this,
                                 spaceFiller,
                                 0,1,1,1,
                                 GridBagConstraints.BOTH,
                                 GridBagConstraints.NORTHWEST,
                                 1.0,1.0,
                                 0,0,0,0);
            m_featureEnabled = true;
        }
    }

    /**
     * Creates every control and stacks them in one column, rows 0 to 7: the checkbox, the question
     * label, then each radio followed by its description. The radios are not put into the group
     * here; addRadiosToGroup does that whenever their states are set.
     */
    protected JPanel getDiscoveryOptionsFrame() {
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PROPERTIES_DiscoveryOptionsFrame")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        m_useDefaults             = new TristateCheckBox(getLocalString("IDS_BTN_PROPERTIES_DiscoveryOptions_UseDefaults"));
        // The listener enables or disables the discovery-type controls as the user toggles the
        // checkbox.
        m_useDefaults.addItemListener(new CheckBoxActionListener());
        
        m_discoveryTypeQuestionLabel = new JLabel(getLocalString("IDS_LABEL_PROPERTIES_DiscoveryOptions_Question"));
        
        m_coreDevicesDescrText	  = new JLabel(getLocalString("IDS_LABEL_PROPERTIES_DiscoveryOptions_CoreDescription"));
        // Each description label gets the font of a freshly made JLabel, which is the look and
        // feel's default label font.
        m_coreDevicesDescrText.setFont(new JLabel().getFont());
        m_allIpDevicesDescrText	  = new JLabel(getLocalString("IDS_LABEL_PROPERTIES_DiscoveryOptions_AllIpDescription"));
        m_allIpDevicesDescrText.setFont(new JLabel().getFont());
        m_allDevicesDescrText	  = new JLabel(getLocalString("IDS_LABEL_PROPERTIES_DiscoveryOptions_AllDescription"));
        m_allDevicesDescrText.setFont(new JLabel().getFont());
        
        m_coreDevicesRadio    	  = new TristateRadioButton(getLocalString("IDS_BTN_PROPERTIES_DiscoveryOptions_Core"));
        m_allDevicesWithIpRadio   = new TristateRadioButton(getLocalString("IDS_BTN_PROPERTIES_DiscoveryOptions_AllIp"));
        m_allDevicesRadio    	  = new TristateRadioButton(getLocalString("IDS_BTN_PROPERTIES_DiscoveryOptions_All"));

        // The group stays empty until addRadiosToGroup runs during a refresh.
        m_discoTypeRadioGroup     = new TristateButtonGroup();
        
        LayoutUtil.constrain(centerPanel,
                             m_useDefaults,
                             0,0,1,1,
                             GridBagConstraints.BOTH,
                             GridBagConstraints.NORTHWEST,
                             1.0,1.0,5,5,15,10);
        LayoutUtil.constrain(centerPanel,
        					 m_discoveryTypeQuestionLabel,
        					 0,1,1,1,
		                     GridBagConstraints.NONE,
		                     GridBagConstraints.NORTHWEST,
		                     0.0,0.0,0,25,10,5);
        LayoutUtil.constrain(centerPanel,
				 			 m_coreDevicesRadio,
				 			 0,2,1,1,
						     GridBagConstraints.NONE,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,0,25,0,10);
		LayoutUtil.constrain(centerPanel,
				 			 m_coreDevicesDescrText,
				 			 0,3,1,1,
						     GridBagConstraints.BOTH,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,0,25,10,10);
		LayoutUtil.constrain(centerPanel,
				 			 m_allDevicesWithIpRadio,
				 			 0,4,1,1,
						     GridBagConstraints.NONE,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,5,25,0,10);
		LayoutUtil.constrain(centerPanel,
				 			 m_allIpDevicesDescrText,
				 			 0,5,1,1,
						     GridBagConstraints.BOTH,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,0,25,10,10);
		LayoutUtil.constrain(centerPanel,
				 			 m_allDevicesRadio,
				 			 0,6,1,1,
						     GridBagConstraints.NONE,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,5,25,0,10);
		LayoutUtil.constrain(centerPanel,
				 			 m_allDevicesDescrText,
				 			 0,7,1,1,
						     GridBagConstraints.BOTH,
						     GridBagConstraints.NORTHWEST,
						     0.0,0.0,0,25,10,20);

        return centerPanel;
    }

    public String getHelpID() {
        return getLocalString("IDS_HLP_TOPIC_DiscoveryOptionsPanel");
    }

    /**
     * The database command object is looked up by class name. If the lookup returns null, the
     * previous subnet list and control states stay as they were.
     */
    public void updatePanelWithData(DRItemInfo[] info) {
        if (m_featureEnabled) {
        	
        	ServerSession server = m_parentDialog.getServer();
        	DatabaseInterface dbi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        	if (dbi != null) {
            	// The subnet list is replaced entirely before updateControls reads values for the
            	// new set.
            	m_allSubnets = getAllSubnets(info, dbi);
        		updateControls();
            }
        }
    }
    
    /**
     * Every item is cast to DRSubmapInfo, so callers must pass only submaps. Submaps with no
     * multinet are skipped. Subnets are appended with no duplicate check, so two submaps sharing a
     * multinet add its subnets twice.
     */
    private Vector getAllSubnets(DRItemInfo[] items, DatabaseInterface dbi) {
        Vector allSubnets = new Vector();
        
        for (int i = 0; i< items.length; i++) {
            if (((DRSubmapInfo)items[i]).getMultinet() != null) {
            	// The request is sent while holding the monitor. The reply handler needs the same
            	// monitor to notify, so it can only get it once wait() releases it, and the
            	// notification cannot slip in before the wait.
            	synchronized (this) {
            		try {
            			dbi.getMultinet((((DRSubmapInfo)items[i]).getMultinet()), this);
            			this.wait();
            		} catch (ServerException e) {
            			if (s_logger.isEnabledFor(Level.ERROR)) {
            				s_logger.log(Level.ERROR, "Unable to get multinet info", e);
            			}
            		} catch (InterruptedException e) {
            			if (s_logger.isEnabledFor(Level.ERROR)) {
            				s_logger.log(Level.ERROR, "Interrupted", e);
            			}
            		}
            	}
            	if (m_multinetInfo != null) {}
            	// If the request failed or the wait was interrupted, no reply was stored, and this
            	// submap adds no subnets.
            	Vector subnets = m_multinetInfo != null ? m_multinetInfo.getSubnets() : null;
            	for (int subCount = 0; subnets != null && subCount < subnets.size(); subCount++) {
            		allSubnets.addElement(subnets.elementAt(subCount));
            	}
                // Cleared so the next submap cannot reuse this multinet's reply.
                m_multinetInfo = null;
            }
        }
        return allSubnets;
    }
    
    /**
     * The conflict check runs before the empty test because it also rebuilds
     * m_subnetDiscoveryValues, sized to the current list. With no subnets the controls keep their
     * previous states.
     */
    private void updateControls() {
    	
    	m_noConflictingInformation = noConflictingInformation();
    	
    	if (m_allSubnets.isEmpty())
    		return;
    	if (m_noConflictingInformation)
    		updateControlsNoConflictingInformation();
    	else
    		updateControlsConflictingInformation();
    	
    }
    
	/**
     * This method will return a boolean that will determine if any of the
     * subnets selected contain different discovery values. The value of this
     * attribute will be used to dictate how the discovery settings of the
     * subnets will be displayed.
     *   
     * @return true if all subnets have the same discovery values.
     */
    private boolean noConflictingInformation() {
        
    	// Subnet 0 is the reference that every other subnet is compared with through equals.
    	boolean noConflict = true;
        InheritedDiscoveryValues discoType = new InheritedDiscoveryValues();
        
        // Rebuilt on every refresh. Entry i holds the values of element i of m_allSubnets, or null
        // if they could not be read, and updateCustomInfo edits and writes back these same objects.
        m_subnetDiscoveryValues = new InheritedDiscoveryValues[m_allSubnets.size()];
        // The array is already sized to zero here, so updateCustomInfo's loop over m_allSubnets
        // stays aligned with it.
        if (m_allSubnets.isEmpty()) return true;
        
        try {
	        synchronized (this) {
	        	InheritableValuesInterface valuesInterface = (InheritableValuesInterface)
	            m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
	        	// Requests subnet 0's values, the reference for every later comparison.
	        	valuesInterface.getSubnetDiscoveryType((DRSubnetID) ((DRSubnetInfo)m_allSubnets.elementAt(0)).getId(),
	        			this);
	        	this.wait();
	        }
        } catch(Exception serverException) {
        	if (s_logger.isEnabledFor(Level.ERROR)) {
        		s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:noConflictingInformation",
        				serverException);
        	}
        }
        // The reply is taken only if one arrived. After a failed request the subnet is compared as
        // having a fresh InheritedDiscoveryValues and its array entry stays null. Resetting the
        // slot to null keeps the next subnet from reusing this reply.
        if (m_discoValues != null) {
        	discoType = m_discoValues;
        	m_discoValues = null;
        	// Put this initial discovery values in the array that holds all of the discovery values
        	m_subnetDiscoveryValues[0] = discoType;
        }
        
        // The loop keeps going after the first mismatch because every subnet's values must still
        // be stored for updateCustomInfo. For example, values A, A, B give false, with all three
        // entries filled.
        for (int i = 1; i < m_allSubnets.size(); i++) {
        	try {
        		synchronized (this) {
        			InheritableValuesInterface valuesInterface = (InheritableValuesInterface)
        															m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
        			valuesInterface.getSubnetDiscoveryType((DRSubnetID) ((DRSubnetInfo)m_allSubnets.elementAt(i)).getId(), this);
        			this.wait();
        		}
        	} catch(Exception serverException) {
        		if (s_logger.isEnabledFor(Level.ERROR)) {
        			s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:noConflictingInformation",
        					serverException);
        		}
        	}
        	
        	InheritedDiscoveryValues currentDiscoType = new InheritedDiscoveryValues();
        	if (m_discoValues != null) {
        		currentDiscoType = m_discoValues;
        		m_discoValues = null;
        		// Put the current DiscoveryValue in the array
        		m_subnetDiscoveryValues[i] = currentDiscoType;
        	}
            
        	// Compared with InheritedDiscoveryValues.equals. A failed read is compared as a
        	// freshly constructed object.
        	if (!currentDiscoType.equals(discoType)) {
        		noConflict = false;
        	}
        	
        }
        
        return noConflict;
    }

    /**
     * Sets the controls when subnets differ. countSubnetsUsingDefaults reads every subnet once,
     * and the loop below reads them all again, so a refresh with n subnets makes 2n reads here.
     * The first step sorts the subnets by default use: 3 subnets with 1 using defaults is the
     * mixed case.
     */
    private void updateControlsConflictingInformation() {
    	
    	int numSubnetsUsingDefaults = 0;
    	boolean allUsingDefault = true;
    	boolean allUsingCustom = true;
    	boolean allCustomSettingsMatch = true;
    	boolean selectAllDevices = false;
    	boolean selectIPOnly = false;
    	boolean selectCoreDevices = false;
    	
    	numSubnetsUsingDefaults = countSubnetsUsingDefaults();
    	
    	// All subnets use defaults. Clearing allCustomSettingsMatch sends this case to the second
    	// branch below.
    	if (numSubnetsUsingDefaults == m_allSubnets.size()) {
    		allUsingCustom = false;
    		allUsingDefault = true;
    		allCustomSettingsMatch = false;
    	} else if (numSubnetsUsingDefaults == 0) {
    		allUsingCustom = true;
    		allUsingDefault = false;
    		allCustomSettingsMatch = false;
    	} else {
    		// In the mixed case, allCustomSettingsMatch keeps its initial true unless the loop
    		// finds a discovery type that differs from subnet 0.
    		allUsingCustom = false;
    		allUsingDefault = false;
    		// allCustomSettingsMatch will be set below
    	}
    	
        InheritedDiscoveryValues discoType = new InheritedDiscoveryValues();
        try {
            synchronized (this) {
                InheritableValuesInterface valuesInterface =
                    (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj( 
                                                        "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                valuesInterface.getSubnetDiscoveryType(
                										(DRSubnetID) ((DRSubnetInfo)m_allSubnets.elementAt(0)).getId(),
                										this);
                this.wait();
            }
        } catch(Exception serverException) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:updateControlsConflictingInformation",
                             serverException);
            }
        }
        // Subnet 0's type is the reference. If its read failed, a fresh InheritedDiscoveryValues
        // stands in for it.
        if (m_discoValues != null) {
            discoType = m_discoValues;
            m_discoValues = null;
        }
    	
        for (int i = 1; i < m_allSubnets.size(); i++) {
        	DRSubnetInfo drSubnetInfo = (DRSubnetInfo) m_allSubnets.elementAt(i);
            try {
                synchronized (this) {
                    InheritableValuesInterface valuesInterface =
                        (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj( 
                                                            "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                    valuesInterface.getSubnetDiscoveryType((DRSubnetID) drSubnetInfo.getId(),
                											 this);
                    this.wait();
                }
            } catch(Exception serverException) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:updateControlsConflictingInformation",
                                 serverException);
                }
            }
            InheritedDiscoveryValues currentSubnetDiscoType =  new InheritedDiscoveryValues();

            if (m_discoValues != null) {
                currentSubnetDiscoType = m_discoValues;
                m_discoValues = null;
            }
            // Only the discovery type is compared here, not the defaults flag. Each mismatch with
            // subnet 0 marks both types involved. For example, CORE, ALL, CORE marks core and all
            // but not IP, while CORE, IP, ALL marks all three.
            if (!currentSubnetDiscoType.getDiscoveryType().equals(discoType.getDiscoveryType())) {
            	allCustomSettingsMatch = false;
            	if (currentSubnetDiscoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_ALL_DEVICES) ||
            			discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_ALL_DEVICES)) {
            		selectAllDevices = true;
            	}
            	if (currentSubnetDiscoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY) ||
            			discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY)) {
            		selectIPOnly = true;
            	}
            	if (currentSubnetDiscoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY) ||
            			discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY)) {
            		selectCoreDevices = true;
            	}
            }
        }
        
        // Find out what to put for the state of the defaults check box
        if (allUsingCustom) {
        	m_useDefaults.ignoreThirdState(true);
        	m_useDefaults.setSelected(TristateCheckBoxModel.State.DESELECTED);
        	selectAllRelevantRadios(selectCoreDevices, selectIPOnly, selectAllDevices);
    		enableAllNonDefaultControls();
        }else if (allUsingDefault) {
        	m_useDefaults.ignoreThirdState(true);
        	m_useDefaults.setSelected(TristateCheckBoxModel.State.SELECTED);
        	selectAllRelevantRadios(selectCoreDevices, selectIPOnly, selectAllDevices);
    		disableAllNonDefaultControls();
        }else if (!allUsingCustom && !allUsingDefault && !allCustomSettingsMatch){
        	// Mixed defaults with differing types: the checkbox and radios show tristate as
        	// needed, and the type controls are disabled.
        	m_useDefaults.ignoreThirdState(false);
        	m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
        	selectAllRelevantRadios(selectCoreDevices, selectIPOnly, selectAllDevices);
    		disableAllNonDefaultControls();
        }else if (!allUsingCustom && !allUsingDefault && allCustomSettingsMatch) {
	        // Mixed defaults but one common type: subnet 0's type is selected outright instead of
	        // being tristated.
	        m_useDefaults.ignoreThirdState(false);
	        m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
	        setNonDefaultRadioButton(discoType.getDiscoveryType());
			disableAllNonDefaultControls();
        }
        
        return;
        
    }
    
    /**
     * This method will put each radio button into the tristate state when its
     * discovery type occurs among subnets with differing settings, and
     * deselect it otherwise.
     * 
     * @param selectCore whether the core devices radio is tristated
     * @param selectIP whether the IP devices radio is tristated
     * @param selectAll whether the all devices radio is tristated
     */
    private void selectAllRelevantRadios(boolean selectCore, boolean selectIP, boolean selectAll) {
    	
    	// Each radio's model state is set directly through TristateRadioButtonModel, bypassing the
    	// button's own selection method, so that TRISTATE can be reached.
    	if (selectCore) {
    		((TristateRadioButtonModel)m_coreDevicesRadio.getModel()).setState(TristateCheckBoxModel.State.TRISTATE);
    	} else {
    		((TristateRadioButtonModel)m_coreDevicesRadio.getModel()).setState(TristateCheckBoxModel.State.DESELECTED);
    	}
    	
    	if (selectIP) {
    		((TristateRadioButtonModel)m_allDevicesWithIpRadio.getModel()).setState(TristateCheckBoxModel.State.TRISTATE);
    	} else {
    		((TristateRadioButtonModel)m_allDevicesWithIpRadio.getModel()).setState(TristateCheckBoxModel.State.DESELECTED);
    	}
    	
    	if (selectAll) {
    		((TristateRadioButtonModel)m_allDevicesRadio.getModel()).setState(TristateCheckBoxModel.State.TRISTATE);
    	} else {
    		((TristateRadioButtonModel)m_allDevicesRadio.getModel()).setState(TristateCheckBoxModel.State.DESELECTED);
    	}

    	// Runs after the states are set. The group receives the same three buttons again on each
    	// refresh.
    	addRadiosToGroup();
    	
    }
    
    /**
     * This method will count the number of subnets that are using the default 
     * discovery values.
     * 
     * @return the number of subnets that use defaults
     */
    private int countSubnetsUsingDefaults() {
    	
    	int subnetsUsingDefaults = 0;
    	
    	for (int i = 0; i < m_allSubnets.size(); i++) {
    		
    		DRSubnetInfo drSubnetInfo = (DRSubnetInfo) m_allSubnets.elementAt(i);
            try {
                synchronized (this) {
                    InheritableValuesInterface valuesInterface =
                        (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj( 
                                                            "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                    valuesInterface.getSubnetDiscoveryType((DRSubnetID) drSubnetInfo.getId(),
                                                             this);
                    this.wait();
                }
            } catch(Exception serverException) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:countSubnetsUsingDefaults",
                                 serverException);
                }
            }
            // A failed read counts through a fresh InheritedDiscoveryValues, so whether it adds to
            // the count depends on that class's default isUsingDefaults.
            InheritedDiscoveryValues discoType =  new InheritedDiscoveryValues();

            if (m_discoValues != null) {
                discoType = m_discoValues;
                m_discoValues = null;
            }
            if (discoType.isUsingDefaults()) subnetsUsingDefaults ++;
    	}
    	
    	return subnetsUsingDefaults;
    	
    }
    
    /**
     * Enables the question label, the three radios and their descriptions together. The checkbox
     * itself is never disabled by this method or its counterpart.
     */
    private void enableAllNonDefaultControls() {

    	m_discoveryTypeQuestionLabel.setEnabled(true);
		m_coreDevicesRadio.setEnabled(true);
		m_coreDevicesDescrText.setEnabled(true);
		m_allDevicesWithIpRadio.setEnabled(true);
		m_allIpDevicesDescrText.setEnabled(true);
		m_allDevicesRadio.setEnabled(true);
		m_allDevicesDescrText.setEnabled(true);
    	
    }
    
    /**
     * Disables the same seven components that enableAllNonDefaultControls enables, leaving only
     * the checkbox usable.
     */
    private void disableAllNonDefaultControls() {

    	m_discoveryTypeQuestionLabel.setEnabled(false);
		m_coreDevicesRadio.setEnabled(false);
		m_coreDevicesDescrText.setEnabled(false);
		m_allDevicesWithIpRadio.setEnabled(false);
		m_allIpDevicesDescrText.setEnabled(false);
		m_allDevicesRadio.setEnabled(false);
    	m_allDevicesDescrText.setEnabled(false);
    	
    }

    /**
     * The radios are put into the group before their selection changes. Any type other than
     * core-only or IP-only, including an unrecognised one, selects the all-devices radio.
     */
    private void setNonDefaultRadioButton(DiscoveryType discoType) {

        addRadiosToGroup();

    	if (discoType.equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY)) {
    		m_coreDevicesRadio.setSelected(true);
    		m_allDevicesWithIpRadio.setSelected(false);
    		m_allDevicesRadio.setSelected(false);
    	} else if (discoType.equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY)) {
    		m_allDevicesWithIpRadio.setSelected(true);
    		m_coreDevicesRadio.setSelected(false);
    		m_allDevicesRadio.setSelected(false);
    	} else {
    		m_allDevicesRadio.setSelected(true);
    		m_coreDevicesRadio.setSelected(false);
    		m_allDevicesWithIpRadio.setSelected(false);
    	}

    }
    
    private void addRadiosToGroup() {

        m_discoTypeRadioGroup.add(m_coreDevicesRadio);
        m_discoTypeRadioGroup.add(m_allDevicesWithIpRadio);
        m_discoTypeRadioGroup.add(m_allDevicesRadio);

    }
    
    /**
     * Since every subnet was found equal, only subnet 0 is read, again, and its values decide the
     * display for all of them.
     */
    private void updateControlsNoConflictingInformation() {
        try {
            synchronized (this) {
                InheritableValuesInterface valuesInterface =
                    (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj( 
                                                        "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                valuesInterface.getSubnetDiscoveryType(
                													(DRSubnetID) ((DRSubnetInfo)m_allSubnets.elementAt(0)).getId(),
                													this);
                this.wait();
            }
        } catch(Exception serverException) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:updateControlsNoConflictingInformation",
                             serverException);
            }
        }
        // If the read failed, the defaults of a fresh InheritedDiscoveryValues decide the checkbox
        // and radios.
        InheritedDiscoveryValues discoType = new InheritedDiscoveryValues();
        if (m_discoValues != null) {
            discoType = m_discoValues;
            m_discoValues = null;
        }
    	
        // The checkbox is forced to two states here because there is no disagreement to show. The
        // radio is set from the type in both branches but is enabled only when the subnets do not
        // use defaults.
        m_useDefaults.ignoreThirdState(true);
    	if (discoType.isUsingDefaults()) {
    		m_useDefaults.setSelected(TristateCheckBoxModel.State.SELECTED);
    		setNonDefaultRadioButton(discoType.getDiscoveryType());
    		disableAllNonDefaultControls();
    	} else {
    		m_useDefaults.setSelected(TristateCheckBoxModel.State.DESELECTED);
    		setNonDefaultRadioButton(discoType.getDiscoveryType());
    		enableAllNonDefaultControls();
    	} 
    	
    }
    
    /**
     * Writes the panel's state into the value objects read at the last refresh and sends each one
     * back. A tristate checkbox leaves each subnet's defaults flag untouched, and any tristate
     * radio leaves each subnet's type untouched. For example, checkbox checked and core selected
     * gives every readable subnet defaults on and type core-only.
     */
    public void updateCustomInfo(DRItemInfo[] info) {
        if (m_featureEnabled) {
        	
        	for (int i = 0; i < m_allSubnets.size(); i++) {
        		
        		// A subnet whose values could not be read keeps its stored settings
        		if (m_subnetDiscoveryValues[i] == null) continue;
        		
        		// First see if the default checkbox is set the same. If not, set it to the proper value
        		if (!m_useDefaults.isTristate()) {
        			if ((m_subnetDiscoveryValues[i].isUsingDefaults() != m_useDefaults.isSelectedState())) {
        				m_subnetDiscoveryValues[i].setUseDefaults(m_useDefaults.isSelectedState());
        			}
        		}
        		
        		// Now update the discovery type of the custom information
        		if (!isAnyRadioButtonTristated()) {
        			// Starts as all-devices, which is also the result when neither of the other
        			// two radios is selected.
        			DiscoveryType discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
        			if (m_coreDevicesRadio.isSelected()) {
        				discoveryType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
        			} else if (m_allDevicesWithIpRadio.isSelected()) {
        				discoveryType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
        			} else {
        				discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
        			}
        			if (!m_subnetDiscoveryValues[i].getDiscoveryType().equals(discoveryType)) {
        				m_subnetDiscoveryValues[i].setDiscoveryType(discoveryType);
        			}
        		}
	        	
	            try {
	                synchronized (this) {
	                    InheritableValuesInterface valuesInterface =
	                        (InheritableValuesInterface) m_cpi.getServer().getServerCmdObj( 
	                                                            "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
	                    // Each subnet that was read is written, whether or not anything changed.
	                    // No wait follows the write, so its reply is not waited for.
	                    valuesInterface.setInheritableDiscoveryType( ((DRSubnetInfo) m_allSubnets.elementAt(i)).getId(),
	                    												 m_subnetDiscoveryValues[i]);
	                }
	            } catch(Exception serverException) {
	                if (s_logger.isEnabledFor(Level.ERROR)) {
	                    s_logger.log(Level.ERROR, "SubnetsDiscoveryOptionsPanel:UpdateCustomInfo",
	                                 serverException);
	                }
	            }
        	}
        	
        }
    }
    
    /**
     * True if any of the three radios is in tristate. updateCustomInfo uses this to avoid forcing
     * one type onto subnets that disagreed.
     */
    private boolean isAnyRadioButtonTristated() {
    	
    	if (m_coreDevicesRadio.isTristate()) return true;
    	else if (m_allDevicesWithIpRadio.isTristate()) return true;
		else if (m_allDevicesRadio.isTristate()) return true;
		else return false;
    	
    }

    /**
     * Runs for each server event. A database event of type 5 is cast to DatabaseGetMultinetEvent,
     * and other database events are ignored. Any InheritableValuesEvent is taken as the reply to
     * the pending discovery-value read. Both cases store the reply and wake the waiting caller
     * under the panel's monitor.
     */
    public void handleServerEvent(ServerEvent ev) throws ServerException {
    	if (ev instanceof DatabaseEvent) {
    		DatabaseEvent de = (DatabaseEvent)ev;
    		// Type 5 carries the requested multinet information
    		if (de.m_type == 5) {
    			synchronized (this) {
    				DatabaseGetMultinetEvent event = (DatabaseGetMultinetEvent)ev;
    				m_multinetInfo = event.getInfo();
    				this.notifyAll();
    			}
    		}
    	}else if (ev instanceof InheritableValuesEvent) {
            synchronized (this) {
                m_discoValues = (InheritedDiscoveryValues)((InheritableValuesEvent) ev).getInheritableValue();
                this.notifyAll();
            }
        }
    }
    
    /**
     * Reacts to any item-state change of the checkbox. Both branches drop the third state, so
     * after a user click the checkbox is only two-state; it then enables the type controls when
     * unchecked and disables them when checked.
     */
    protected class CheckBoxActionListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {

            // The listener is attached only to m_useDefaults, so this check only guards against
            // events from other items.
            Object item = e.getItem();

            // When the useDefaults checkbox is selected or unselected
            // disable or enable the contained components respectively
            if (item.equals(m_useDefaults)) {
                if (!m_useDefaults.isSelected()) {
                    m_useDefaults.ignoreThirdState();
                    enableAllNonDefaultControls();
                } else {
                    m_useDefaults.ignoreThirdState();
                    disableAllNonDefaultControls();
                }
            }
        }
    }

}
