package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

//**********************************************************************************
/**
 * The class for the General tab when user selects one of the phone items
 * Extends BTPanel for internationalization support.
 * -------------------------------------------------------------------------
 * Implements ServerEventHandler
 */
public class PhonesGeneral extends BTPanel implements ServerEventHandler
//**********************************************************************************
{
	////////////////////
	// Private Member Data
	////////////////////
	
	private JTextArea m_userField;
    private JTextArea m_numberField;
    private JTextArea m_locationField;
    private JTextArea m_typeField;
    private JTextArea m_ipAddressField;
    private JTextArea m_macAddressField;
    
    private boolean m_bResponded;
    private OptionsGeneralHandler m_oh;
    
    private BVCFrame m_frame;
    private PropertiesDlg m_parent;
    private Vector m_items; // vector of DRItemInfo objects
    private Vector m_types; // vector of strings
    
    //////////////////
	// Public Interface
	//////////////////

	/**
	 * Constructor
	 */
	public PhonesGeneral(BVCFrame frame, 
						 PropertiesDlg parent, 
						 Vector items, 
						 Vector types)
	{
		// The whole panel is built in the constructor, so the selection must already be pruned
		// when setPanelData reads it.
		super("com.calvavex.wsd.tns.client.dialogs.properties.panels.PhoneGeneral");
		
		m_frame = frame;
		m_parent = parent;
		m_items = items;
		m_types = types;
		
		// Remove non phone items from the list
		pruneSelection();
		
        // The inner panel goes in NORTH so it keeps its preferred height instead of stretching to
        // fill the dialog.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        add(getPanel(), BorderLayout.NORTH);
        
        // This must run after getPanel, because getPanel creates the text areas that setPanelData
        // writes to.
        setPanelData();
	}
	
	// ok was clicked
	public void handleOK(BTDialog dlg)
	{
		((PropertiesDlg)dlg).doneOK();
	}
	
	// cancel was clicked
	public void handleCancel(BTDialog dlg)
	{
		((PropertiesDlg)dlg).doneCancel();
	}
    
	/**
	 * Returns the help id to be used for this panel
	 */
    public String getHelpID()
	{
		// Return the topic number for this panel.
		return getLocalString("IDS_HLP_TOPIC");
	}
    
    // handle the event sent by the server when
    // options was retrieved
    public void handleServerEvent(ServerEvent e)
    {
    	// get the object returned by the server
    	m_oh = (OptionsGeneralHandler)
    			((OptionsEvent)e).m_oh;
    	
    	// notify our thread that server has responded
    	synchronized(this)
    	{
    		// The flag is set under the same monitor that setPanelData waits on. A response
    		// arriving before the wait is then seen through the flag rather than lost.
    		m_bResponded = true;
        	this.notify();
    	}
    }
    
    //////////////////
	// Implementation
	//////////////////
	
	/**
	 * Removes selected items that are not phones
	 */
	protected void pruneSelection()
	{
		// Initialize size
		int size = -1;
		
		// Types and items
		Vector types = null;
		// Both stay null unless the guard below passes. m_items then becomes null and setPanelData
		// leaves every field blank and enabled.
		Vector items = null;
		
		// Both vectors must not be null and have identical sizes
		if(m_items != null && m_types != null && m_items.size() == m_types.size()) 
		{
			// The capacity is the most phones the result can hold, since pruning only removes
			// entries.
			size = m_items.size();
			
			// Construct new vectors
			items = new Vector(size);
			types = new Vector(size);
			
			// Loop through vector
			for(int i=0; i<size; i++)
			{
				// Null entries are dropped along with their types, so they never reach
				// setPanelData.
				DRItemInfo item = (DRItemInfo)m_items.elementAt(i);
				
				// Make sure it exists
				if(item != null)
				{
					DRItemID id = item.getId();
					
					// Make sure it is a node of type 1
					if(id != null && id.getType() == 1)
					{
						// The cast assumes every item whose id type is 1 is a DRNodeInfo.
						DRPhoneInfo phone = ((DRNodeInfo)item).getPhoneInfo(); 
						
						// Make sure it is a phone
						if(phone != null)
						{
							// Add the item and its type
							items.addElement(item);
							// The type is taken at the same index as its item, so m_items and
							// m_types stay index-aligned after pruning.
							types.addElement(m_types.elementAt(i));
						}
					}
				}
			}
		}
		
		// Reset
		m_items = items;
		m_types = types;
	}
	
	/**
	 * Sets the data in the panel.
	 */
    protected void setPanelData()
	{
    	// This is null only when pruneSelection rejected missing or mismatched vectors.
    	if(m_items != null)
    	{
    		// Exactly one phone fills in real values. Zero phones, for example when nothing
    		// selected was a phone, falls to the multiple branch below.
    		if(m_items.size() == 1)
    		{
    			// Single selection
    			
    			// Not available string
    			String notavailS = getLocalString("IDS_LABEL_NA");
    			
    			// Get the item and phone
    			DRNodeInfo item = (DRNodeInfo)m_items.elementAt(0);
				// pruneSelection kept only items with phone info, so this is not null here.
				DRPhoneInfo phone = item.getPhoneInfo(); 
    			
    			// Name parts
				String first, last, all;
				
				
				// User field
				
    			// Var for storing user name string
    			all = "";
    			
    			// Get firstname
    			first = phone.getUserFirstName();
    			
    			// Make sure it is not null
    			if(first != null)
    				all += first;
    			
    			// Get lastname
    			last = phone.getUserLastName();
    			
    			// Put a space in between
    			all += " ";
    			
    			// Make sure it is not null
    			if(last != null)
    				all += last;
    			
    			// Set name field depending on whether or not first or
    			// last name was supplied.
    			m_userField.setText(all.trim().length() > 0 ? all : notavailS);
    			
    			
    			// Number field
    			
    			// Get the extension info
    			String extNumS = phone.getExtNum();
    			
    			// Make sure it is valid
    			if(extNumS == null)
    				extNumS = "";
    			
    			// Set extension string based on validity
    			m_numberField.setText(extNumS.length() > 0 ? extNumS : notavailS);
    			
    			
    			// Location field
    			
    			// Get the location info
    			String userLocS = phone.getUserLocation();
    			
    			// Make sure it is valid
    			if(userLocS == null)
    				userLocS = "";
    			
    			// Set location string based on validity
    			m_locationField.setText(userLocS.length() > 0 ? userLocS : notavailS);
    			
    			
    			// Type field
    			
    			// Get type for the selected item
    			String typeS = (String)m_types.elementAt(0);
    			
    			// Make sure it is valid
    			if(typeS == null)
    				typeS = "";
    			
    			// Set type string based on validity
    			m_typeField.setText(typeS.length() > 0 ? typeS : notavailS);
    			
    			
    			// IP address field
    			
    			// Var for storing ip string
    			String ipAddrS = null;
    			
    			// Make sure there is at least one ip address
    			if(item.getNumIpAddrs() > 0)
    			{
    				// Get the first ip address
    				DRDotDecString ipAddr = item.getIpAddressAt(0);
    				
    				// Make sure it is valid
    				if(ipAddr != null)
    					ipAddrS = ipAddr.toString();
    			}
    			
    			// Make sure it is valid
    			if(ipAddrS == null)
    				ipAddrS = "";
    			
    			// Set ip address string based on validity
    			m_ipAddressField.setText(ipAddrS.length() > 0 ? ipAddrS : notavailS);
    			
    			
    			// MAC address field
    			
    			// Var for storing mac string
    			String macAddrS = null;
    			
    			// Make sure there is at least one mac address
    			if(item.getNumMacAddrs() > 0)
    			{
    				// Get the first mac address
    				DRMacAddress macAddr = item.getMacAddressAt(0);
    				
    				// Make sure it is valid
    				if(macAddr != null)
    				{
    					// Get the server session
    					ServerSession svr =	m_frame.getServer();
    					
    					// The server round trip happens only for a single phone that has a
    					// non-null first MAC address. Every other case shows the not-available
    					// string without asking the server.
    					try
    					{
    						// Init the waiting flag
    						m_bResponded = false;
    						
    						// Send a command to server for getting the handler
    						((OptionsInterface)(svr.getServerCmdObj(
    							"com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"))).
    							getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
    						
    						// Use monitor to wait for server to respond
    						// with options handler
    						synchronized(this)
    						{
    							// The calling thread blocks here until handleServerEvent runs. The
    							// flag was cleared before the request, so a reply that came back
    							// during getOptions skips the wait.
    							if(!m_bResponded)
    								wait();
    						}
    						
    						// Set the string based on vendor info flag,
    						// plain form if the handler was not retrieved
    						if(m_oh != null && m_oh.m_transMacs)
    							macAddrS = macAddr.toVendorString();
    						else
    							macAddrS = macAddr.toString();
    					}
    					catch(java.lang.Exception ex)
    					{
    						// Error
    						ServerSession.processException(
    							this,
    							2,
    							"Unable to get options handler from server.",
    							ex);
    					}
    				}
    			}
    			
    			// Make sure it is valid
    			if(macAddrS == null)
    				macAddrS = "";
    			
    			// Set mac address string based on validity
    			m_macAddressField.setText(macAddrS.length() > 0 ? macAddrS : notavailS);
    		}
    		else
    		{
    			// Multiple selection
    			
    			// Set the string that indicates multiple at all places
    			String multS = getLocalString("IDS_LABEL_MULTIPLE");
    			// The same localized string goes into all six fields. No field shows a value from
    			// any one of the selected items.
    			m_userField.setText(multS);
    			m_numberField.setText(multS);
    			m_locationField.setText(multS);
    			m_typeField.setText(multS);
    			m_ipAddressField.setText(multS);
    			m_macAddressField.setText(multS);
    			
    			// Disable the field components
    			m_userField.setEnabled(false);
    			// Disabled fields mark the values as not belonging to a single phone.
    			m_numberField.setEnabled(false);
    			m_locationField.setEnabled(false);
    			m_typeField.setEnabled(false);
    			m_ipAddressField.setEnabled(false);
    			m_macAddressField.setEnabled(false);
    		}
    	}
    }
    
	/**
	 * Generates the inner panel
	 * @return The panel.
	 */
	protected JPanel getPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		Border eb5,b1,b2;
		
		b1 = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_INFO"));
        eb5 = BorderFactory.createEmptyBorder(5,5,5,5);
        // The title border is outside and the 5-pixel empty border inside, so content sits 5
        // pixels in from the titled frame.
        b2 = BorderFactory.createCompoundBorder(b1,eb5);
        panel.setBorder(b2);
		
		// Rows stack top to bottom in the order they are added: user, number, location, type, IP,
		// MAC.
		Box linkBox = Box.createVerticalBox();
        panel.add(linkBox, BorderLayout.CENTER);
        
        JPanel userPanel = new JPanel(new BorderLayout());
        // Each row gets 10 pixels above and below and 5 at the sides. Every row uses the same
        // values, so the spacing stays even.
        userPanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(userPanel);
        
        JPanel numberPanel = new JPanel(new BorderLayout());
        numberPanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(numberPanel);
        
        JPanel locationPanel = new JPanel(new BorderLayout());
        locationPanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(locationPanel);
        
        JPanel typePanel = new JPanel(new BorderLayout());
        typePanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(typePanel);
        
        JPanel ipAddrPanel = new JPanel(new BorderLayout());
        ipAddrPanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(ipAddrPanel);
        
        JPanel macAddrPanel = new JPanel(new BorderLayout());
        macAddrPanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        linkBox.add(macAddrPanel);
        
        // User label
        JTextArea userLabel = new JTextArea(getLocalString("IDS_LABEL_USER"), 1, 10);
        // The labels are read-only, transparent text areas with the JLabel font. They look like
        // labels but wrap long localized text by word.
        userLabel.setWrapStyleWord(true);
        userLabel.setLineWrap(true);
        userLabel.setOpaque(false);
        userLabel.setEditable(false);
        userLabel.setFont(new JLabel().getFont());
        // WEST keeps the label at its preferred width of 10 columns, so the values in every row
        // line up in one column.
        userPanel.add(userLabel, BorderLayout.WEST);
        
        // Number label
        JTextArea numberLabel = new JTextArea(getLocalString("IDS_LABEL_NUMBER"), 1, 10);
        numberLabel.setWrapStyleWord(true);
        numberLabel.setLineWrap(true);
        numberLabel.setOpaque(false);
        numberLabel.setEditable(false);
        numberLabel.setFont(new JLabel().getFont());
        numberPanel.add(numberLabel, BorderLayout.WEST);
        
        // Location label
        JTextArea locationLabel = new JTextArea(getLocalString("IDS_LABEL_LOCATION"), 1, 10);
        locationLabel.setWrapStyleWord(true);
        locationLabel.setLineWrap(true);
        locationLabel.setOpaque(false);
        locationLabel.setEditable(false);
        locationLabel.setFont(new JLabel().getFont());
        locationPanel.add(locationLabel, BorderLayout.WEST);
        
        // Type label
        JTextArea typeLabel = new JTextArea(getLocalString("IDS_LABEL_TYPE"), 1, 10);
        typeLabel.setWrapStyleWord(true);
        typeLabel.setLineWrap(true);
        typeLabel.setOpaque(false);
        typeLabel.setEditable(false);
        typeLabel.setFont(new JLabel().getFont());
        typePanel.add(typeLabel, BorderLayout.WEST);
        
        // IP address label
        JTextArea ipAddrLabel = new JTextArea(getLocalString("IDS_LABEL_IP"), 1, 10);
        ipAddrLabel.setWrapStyleWord(true);
        ipAddrLabel.setLineWrap(true);
        ipAddrLabel.setOpaque(false);
        ipAddrLabel.setEditable(false);
        ipAddrLabel.setFont(new JLabel().getFont());
        ipAddrPanel.add(ipAddrLabel, BorderLayout.WEST);
        
        // MAC address label
        JTextArea macAddrLabel = new JTextArea(getLocalString("IDS_LABEL_MAC"), 1, 10);
        macAddrLabel.setWrapStyleWord(true);
        macAddrLabel.setLineWrap(true);
        macAddrLabel.setOpaque(false);
        macAddrLabel.setEditable(false);
        macAddrLabel.setFont(new JLabel().getFont());
        macAddrPanel.add(macAddrLabel, BorderLayout.WEST);
        
        // User field
        m_userField = new JTextArea(1, 0);
        // The value fields use the same label-like styling as the labels.
        m_userField.setWrapStyleWord(true);
        m_userField.setLineWrap(true);
        m_userField.setOpaque(false);
        m_userField.setEditable(false);
        m_userField.setFont(new JLabel().getFont());
        // CENTER gives the field the remaining row width. With 0 columns it asks for no width of
        // its own, and long values wrap inside that space.
        userPanel.add(m_userField, BorderLayout.CENTER);
        
        
        // Number field
        m_numberField = new JTextArea(1, 0);
        m_numberField.setWrapStyleWord(true);
        m_numberField.setLineWrap(true);
        m_numberField.setOpaque(false);
        m_numberField.setEditable(false);
        m_numberField.setFont(new JLabel().getFont());
        numberPanel.add(m_numberField, BorderLayout.CENTER);
        
        // Location field
        m_locationField = new JTextArea(1, 0);
        m_locationField.setWrapStyleWord(true);
        m_locationField.setLineWrap(true);
        m_locationField.setOpaque(false);
        m_locationField.setEditable(false);
        m_locationField.setFont(new JLabel().getFont());
        locationPanel.add(m_locationField, BorderLayout.CENTER);
        
        // Type field
        m_typeField = new JTextArea(1, 0);
        m_typeField.setWrapStyleWord(true);
        m_typeField.setLineWrap(true);
        m_typeField.setOpaque(false);
        m_typeField.setEditable(false);
        m_typeField.setFont(new JLabel().getFont());
        typePanel.add(m_typeField, BorderLayout.CENTER);
        
        // IP address field
        m_ipAddressField = new JTextArea(1, 0);
        m_ipAddressField.setWrapStyleWord(true);
        m_ipAddressField.setLineWrap(true);
        m_ipAddressField.setOpaque(false);
        m_ipAddressField.setEditable(false);
        m_ipAddressField.setFont(new JLabel().getFont());
        ipAddrPanel.add(m_ipAddressField, BorderLayout.CENTER);
        
        // MAC address field
        m_macAddressField = new JTextArea(1, 0);
        m_macAddressField.setWrapStyleWord(true);
        m_macAddressField.setLineWrap(true);
        m_macAddressField.setOpaque(false);
        m_macAddressField.setEditable(false);
        m_macAddressField.setFont(new JLabel().getFont());
        macAddrPanel.add(m_macAddressField, BorderLayout.CENTER);
		
		return panel;
	}

}
