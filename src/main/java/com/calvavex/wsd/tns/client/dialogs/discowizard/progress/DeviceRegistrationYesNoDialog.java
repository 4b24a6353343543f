package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationInterface;
import com.calvavex.wsd.tns.server.commands.deviceregistration.RegisteredDevicesEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * <P>   A dialog box which is displayed to the user to tell the 'user interface'
 *       client that there are devices which can be registered.
 *       
 *       Also allows the user to answer yes or no.
 *       
 *       Finally, gives the user the option to not be informed again.  The
 *       exact meaning of this is a property in SIAppInfo.
 */
public class DeviceRegistrationYesNoDialog extends BTDialog implements KeyListener,
                                                                       LayoutConstantsIfc,
                                                                       ActionListener,
                                                                       ItemListener,
                                                                       ServerEventHandler
{   
    /*
    * Constants used for the user's choice.
    */
    public final static int OK = 0;
    /**
     * DETAILS and YES share the value 1. m_userChoice is only ever set to UNKNOWN, YES or NO.
     */
    public final static int DETAILS = 1;
    
    /**
     * This holds 0 until the constructor sets it to UNKNOWN after the server reply.
     */
    private int m_userChoice;
    
    public static final int UNKNOWN = -1;
    public static final int YES = 1;
    public static final int NO = 2;
    public static final int FINISHED = 3;
    public static final String INFO_IMAGE = "\\com\\coms\\wsd\\tns\\client\\" +
    										 "map\\images\\Info.gif";
    
    /*
    * GUI components.
    */
    protected JCheckBox m_showAgain;    
    
    private JButton m_yesButton;
    private JButton m_noButton;
        
   /**
    * The newly added devices reported by the server.
    */
   private Vector m_newlyAddedDevices = null;

    /**
    * Constructor.
    */
    public DeviceRegistrationYesNoDialog( BVCFrame frame,
    									  Component parent )
    {
        super( frame,
               parent,
               "com.calvavex.wsd.tns.client.dialogs.discowizard.progress.DeviceReg" );      
        
        //Ask the server for the newly added devices and wait for the reply.
        DeviceRegistrationInterface dri = (DeviceRegistrationInterface)(frame.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationSrvCommand"));
        try
        {        	
            // The monitor is held while the request is sent. A reply on another thread then cannot
            // run notifyAll until wait() releases the monitor, so that notification is not lost.
            synchronized(this)
            {
	        	dri.addNewDevicesToDeviceRegistrationList(null, true, this);
	        	// The wait has no timeout. It returns only on a subtype 3 registered-devices
	        	// event, or on an interrupt.
	        	wait();
            }
        }
        catch(InterruptedException ie)
        {
        	//Swallow
        }
        catch(ServerException se)
        {
        	//Swallow
        }
        
        initControls();
        
        m_userChoice = UNKNOWN;

        setTitle(getLocalString("IDS_TITLE_DevReg"));

        packDialog();
    } //Constructor
    
    /**
     * @return TRUE if there are new devices which the user could register,
     * 		   FALSE otherwise.
     */
    public boolean hasNewDevices()
    {
    	// Both a missing reply and an empty list count as having no new devices.
    	return ((m_newlyAddedDevices != null) && (m_newlyAddedDevices.size() > 0));
    }
    
    /**
     * Initialises the dialog box controls.
     */
    private void initControls()
    {
    	JPanel mainPanel = new JPanel(new GridBagLayout());
    	
        JLabel informationIcon = new JLabel
        	(UIManager.getIcon("OptionPane.informationIcon"));

        String introText = getLocalString("IDS_LABEL_Intro");
        // The app's full name is substituted into placeholder {0} of the intro text.
        introText = MessageFormat.format(introText,
        	new String[]{SISystemInfo.getSystemInfo().getFullAppName()});
        DisplayOnlyTextArea informationText
            = new DisplayOnlyTextArea(introText);
        DisplayOnlyTextArea questionText
            = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_Question"));
        
        //Make sure the line breaks match the message.
        informationText.setLineWrap(false);
        questionText.setLineWrap(false);
        
        LayoutUtil.constrain(mainPanel, informationIcon, 0, 0, 1, 1,
    		GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, 0.0, 1.0,
    		5, 5, 0, 5);
        LayoutUtil.constrain(mainPanel, informationText, 1, 0, 2, 1,
    		GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
    		5, 5, 5, 5);
        LayoutUtil.constrain(mainPanel, questionText, 1, 1, 2, 1,
    		GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
    		5, 5, 5, 5);
        
        //Buttons, in their own panel
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        m_yesButton = new JButton(getLocalString("IDS_YES"));
        m_noButton = new JButton(getLocalString("IDS_NO"));
        m_yesButton.addActionListener(this);
        m_noButton.addActionListener(this);
        
        LayoutUtil.constrain(buttonPanel, m_yesButton, 0, 0, 1, 1,
        	GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, 0.0, 1.0,
        	5, 5, 0, 5);
        LayoutUtil.constrain(buttonPanel, m_noButton, 1, 0, 1, 1,
        	GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, 0.0, 1.0,
        	5, 5, 0, 5);
        
        LayoutUtil.constrain(mainPanel, buttonPanel, 1, 2, 2, 1,
        	GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0, 1.0,
        	5, 5, 0, 5);
                
        //Display again checkbox defaults to selected.
        m_showAgain = new JCheckBox();
        m_showAgain.setText(getLocalString("IDS_LABEL_ShowAgain"));
        m_showAgain.addItemListener(this);        
        // The item listener is attached before the box is selected. Selecting it fires a SELECTED
        // event, so "true" is written to the setting as soon as the dialog is built.
        m_showAgain.setSelected(true);        

        LayoutUtil.constrain(mainPanel, m_showAgain, 0, 3, 3, 1,
    		GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0,
    		5, 10, 0, 5);
        
        //Finished laying out the controls.
        getContentPane().add(mainPanel);
    } //initControls()

    /*
     * Handles the escape key.
     */
    public void keyPressed( KeyEvent e )
    {
        char c = e.getKeyChar();

        // The typed character is compared with the escape key code. Escape counts as choosing NO.
        if( c == KeyEvent.VK_ESCAPE )
        {
            e.consume();
            m_userChoice = NO;
            setVisible(false);
        }
    } //keyPressed( KeyEvent e )

    public void keyReleased( KeyEvent e )
    {
    }

    public void keyTyped( KeyEvent e )
    {
    }
    
    /**
     * @return YES if the user wants to register devices, NO if not, or
     * 		   UNKNOWN if the user has not chosen yet.
     */
    public int getUserChoice()
    {
    	return m_userChoice;
    } //getUserChoice()

    public void actionPerformed(ActionEvent event)
    {
        if( event.getSource() == m_yesButton )
        {
        	m_userChoice = YES;
            setVisible( false );
        }
        else if( event.getSource() == m_noButton )
        {
            m_userChoice = NO;
            setVisible( false );
        }
    } //actionPerformed( ActionEvent event )
    
    public void itemStateChanged( ItemEvent event )
    {
        if( event.getItemSelectable() == m_showAgain )
        {
        	// The setting is stored as the string "true" or "false" under
        	// options.general/showRegistrationDialog in the "bt" app info.
        	SIAppInfo info = SIAppInfo.getAppInfo("bt");
            
        	if ( event.getStateChange() == ItemEvent.SELECTED )
            {
        		info.setProperty("options.general", "showRegistrationDialog", "true");          
            }
            else if( event.getStateChange() == ItemEvent.DESELECTED )
            {
            	info.setProperty("options.general", "showRegistrationDialog", "false");
            }
        }
    }
    
    public void handleServerEvent(ServerEvent e)
    {
    	if (e instanceof RegisteredDevicesEvent)
    	{
    		RegisteredDevicesEvent rde = (RegisteredDevicesEvent)e;
    		
    		// Only subtype 3 carries the device list. Other subtypes are ignored and do not wake
    		// the waiting constructor.
    		switch(rde.getEventSubType())
    		{
    			case 3:
    				synchronized(this)
    				{
    					// The event's info is expected to be a Vector of the newly added devices.
    					m_newlyAddedDevices = (Vector)(rde.getInfo());
    					// This wakes the constructor, which is blocked in wait() on this same
    					// monitor.
    					this.notifyAll();
    				}
    			break;
    		} 		
    	}    			
    }
    
} //class DeviceRegistrationYesNoDialog
