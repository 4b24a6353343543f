package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard step that collects one telnet username and password and applies them to every selected
 * device whose base-unit SKU is listed under the "TelnetLoginRequired" resource key.
 */
public class UpdateWizTelnetLogin extends WizardStep
{
    private static final int USERNAME_MAX_CHARS = 32;
    private static final int PASSWORD_MAX_CHARS = 24;

    private JTextField m_username;
    private JPasswordField m_password;
    
    private AUWizardEnvironment m_env;
    
    private Set m_telnetDevices = new HashSet();

    // ---------------------------------------------------------------
    /** 
    *       Creates an instance of this class.
    *       
    *	    @param  env:  AUWizardEnvironment interface 
    */
    // ---------------------------------------------------------------    
    public UpdateWizTelnetLogin(AUWizardEnvironment env)
    {
        super(0);        
        m_env = env;
        String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false); 
        setImage(m_env.getImage("IDS_WizImage"));        	
        setTitle(m_env.getString("IDS_TelnetLogin"));
        setLeadin(MessageFormat.format(m_env.getString("IDS_TelnetLoginLEADIN"), appName));		        
        // getPanel creates m_username and m_password, so it must run before checkFields or
        // startActions can use them.
        setActionPanel(getPanel());
        
        //Create set containing telnet username/password required devices - used to determine
        // if telnet username/password is required for this upgrade session.
        String skus = m_env.getString("TelnetLoginRequired");
        // The list is split on commas only, so spaces around a comma stay part of the SKU and will
        // not match. An empty value yields no tokens, so no device needs a login. Duplicate
        // entries collapse in the set.
        StringTokenizer tok = new StringTokenizer(skus, ",");
        while(tok.hasMoreTokens()){
        	m_telnetDevices.add(tok.nextElement());
        }
    }        

    // ---------------------------------------------------------------
    /** 
    *       Builds the user input main panel
    *       
    *	    @param  none
    *	    
    *	    @return  The main panel
    */
    // ---------------------------------------------------------------
    private JPanel getPanel()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        
        //Add telnet login info. 
        JPanel loginInfoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        // gc is reused for all four cells, so each add below resets every field it depends on. The
        // WEST anchor is shared by all of them.
        gc.anchor = GridBagConstraints.WEST;
       
        //Add username components..
        JLabel usernameText = new JLabel(m_env.getString("IDS_TelnetUsernameTEXT"));
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.weighty = 0;
        // The 5 px below row 0 plus the 5 px above row 1 give a 10 px gap between the rows. The 20
        // px on the right separates each label from its field.
        gc.insets = new Insets(0, 0, 5, 20);
        loginInfoPanel.add(usernameText, gc);
        
        m_username = new FixedLengthTextField(USERNAME_MAX_CHARS, 16);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.NONE;
        // Only the field column has a weight, so it takes any extra width and the labels keep
        // their natural size. With fill NONE the field itself does not stretch.
        gc.weightx = 1;
        gc.weighty = 0;
        gc.insets = new Insets(0, 0, 5, 0);
        loginInfoPanel.add(m_username, gc);
        
        //Add password components.
        JLabel passwordText = new JLabel(m_env.getString("IDS_TelnetPasswordTEXT"));
        gc.gridx = 0;
        gc.gridy = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.insets = new Insets(5, 0, 0, 20);
        loginInfoPanel.add(passwordText, gc);
        
        m_password = new FixedLengthPasswordField(PASSWORD_MAX_CHARS, 16);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.insets = new Insets(5, 0, 0, 0);
        loginInfoPanel.add(m_password, gc);
        
        // NORTH keeps the grid at its preferred height at the top instead of stretching it.
        mainPanel.add(loginInfoPanel, BorderLayout.NORTH);
        
        return mainPanel;
    }

    // ---------------------------------------------------------------
    /** 
    *       Stores the entered telnet username and password on every
    *       selected device that requires a telnet login.
    *       
    *	    @param  None
    *	    
    *	    @return  Always true.
    */
    // ---------------------------------------------------------------
    public boolean checkFields()
    {     	
    	// Each call overwrites the stored credentials on the matching devices. Devices that do not
    	// match keep what they had. Empty fields store "".
    	List devices = m_env.getDevices();
        Iterator it = devices.iterator();
        while(it.hasNext()){
        	AUUpdateDeviceInfo device = (AUUpdateDeviceInfo) it.next();
        	if(isTelnetLoginRequired(device)){        		
        		device.setTelnetUsername(m_username.getText());
        		device.setTelnetPassword(new String(m_password.getPassword()));
        	}
        }
    	return true;
    }
    
    // ---------------------------------------------------------------
    /** 
    *  		Returns true if any of the devices selected to be updated require
    *       telnet username and password.  False otherwise.
    */
    // ---------------------------------------------------------------
    public boolean isTelnetLoginRequired(){
    	// Stops at the first matching device. An empty device list gives false.
    	List devices = m_env.getDevices();
    	boolean isTelnetLoginRequired = false;
        Iterator it = devices.iterator();
        while(it.hasNext()){
        	AUUpdateDeviceInfo device = (AUUpdateDeviceInfo) it.next();
        	if(isTelnetLoginRequired(device)){
        		isTelnetLoginRequired = true;
        		break;
        	}
        }    	
    	return isTelnetLoginRequired;
    }
    
    // A device needs a telnet login if its base unit SKU is in the configured list.
    private boolean isTelnetLoginRequired(AUUpdateDeviceInfo device){
    	
    	String sku = device.getBaseUnit3CNumber();
        // A device with no SKU never needs a login.
        return (sku != null)?(m_telnetDevices.contains(sku)):false; 
    }
    // ---------------------------------------------------------------
    /** 
    *       Invoked after the wizard page is displayed.
    *       
    *	    @param  None
    *
    *	    @return  Does not return anything
    */
    // ---------------------------------------------------------------
    public void startActions()
    {
    	m_username.requestFocus();
    }
    
    // ---------------------------------------------------------------
    /** 
    *       Determines if the finish button is enabled on this page.
    *	    
    *	    @return  Always false.
    */
    // ---------------------------------------------------------------
    public boolean finishValid()
    {
        // Finish stays disabled on this page, so the user has to move past it with Next.
        return false;
    }
    
    // ---------------------------------------------------------------
    /** 
    *       Displays the help utility for this container
    *       
    *	    @param  None
    *	    
    *	    @return  Does not return anything
    */
    // ---------------------------------------------------------------
    public void showHelp()
    {
        m_env.showHelp("IDS_HLP_TELNETPAGE");
    }
    
}
