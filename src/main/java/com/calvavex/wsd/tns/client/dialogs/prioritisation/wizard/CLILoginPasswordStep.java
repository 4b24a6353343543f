package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetClassDataEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.EOSDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSData;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Step that prompts for username and password for logging into the CLI of an
 * EOS device.
 */
public class CLILoginPasswordStep extends PrioritisationWizardStep implements LayoutConstantsIfc, PrioritisationEventHandler
{
    /** Help topic entry for step related help. */
    private static final String HELP_TOPIC_ID = "IDS_HLP_CLILoginPasswordStep";

    /** Reference to wizard controller. */
    private PrioritisationWizard    m_wizard;

    /** Username field. */
    private JTextField              m_username;

    /** Username label. */
    private JLabel                  m_usernameLabel;

    /** Password field. */
    private JPasswordField          m_password;

    /** Password label. */
    private JLabel                  m_passwordLabel;

    /** Explaination text field. */
    private DisplayOnlyTextArea     m_explainText;

    /** Filler component. */
    private Component               m_filler;

    /** Default button. */
    private JRadioButton            m_defaultButton;

    /** Custom entry button. */
    private JRadioButton            m_customButton;

    /** Reference to database buffer. */
    private PriorityAnalysisSrvCommand m_databaseBuffer;

    /** Retrieved data. */
    private EOSData                 m_eosData;

    /** Flag to indicate whether or not class data has already been retrieved. */
    private boolean                 m_init = false;

    /** 
     * Constructor
     * 
     * @param wizard wizard controller reference.
     * @param bundle message bundle.
     * @param title step title.
     * @param leadin step lead in.
     * @param image step image.
     */
    public CLILoginPasswordStep( PrioritisationWizard wizard, ResourceBundle bundle, String title, String leadin, ImageIcon image )
    {
        // The value 1 is passed through to PrioritisationWizardStep as given.
        super( bundle, title, leadin, image, 1 );

        m_wizard = wizard;

        try
        {
            m_databaseBuffer = PriorityAnalysisSrvCommand.getCommand();
        }
        catch( OutOfMemoryError e )
        {
            // If the command cannot be obtained for lack of memory, the user is told and the panel
            // is still built; m_databaseBuffer then stays null.
            OptionPane.showMessageDialog( m_wizard.getFrame(), SISystemInfo.getSystemInfo().formatFullAppName( bundle
                    .getString( "IDS_MSG_PRIOWIZARD_OutOfMemory" ) ), OptionPane.ERROR_MESSAGE );
        }

        setupPanel();
    }

    /**
     * Called before stepping into this step.
     */
    public synchronized void beforeDisplay()
    {
        // Class data is fetched only once per step instance; handleServerEvent sets m_init after
        // applying the reply, so later visits skip both the request and the wait.
        if( !m_init )
        {
            // The reply comes back through handleServerEvent with this step as handler. Both
            // methods synchronise on this step, so wait() must release the monitor for the reply
            // to be applied and notify() to wake this thread; the reply therefore has to arrive on
            // another thread.
            m_databaseBuffer.getClassData( this, EOSDeviceConfig.NAME );
            try
            {
                wait();
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    /**
     * Returns name of help topic.
     * 
     * @return name of help topic.
     */
    public String getHelpTopicName()
    {
        return m_bundle.getString( HELP_TOPIC_ID );
    }

    /** 
     * Helper method to setup panel.
     */
    private void setupPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout() );

        //
        // Setup the step's action panel.
        //

        // Username.
        m_usernameLabel = new JLabel( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_CLILoginUsername" ) );
        // The fields start disabled to match the default radio button selected below, since the
        // listener only reacts to later changes.
        m_usernameLabel.setEnabled( false );
        m_username = new JTextField();
        // At most 15 characters. An insertion that would go past the limit is dropped whole, not
        // cut short: with 13 characters present, pasting 3 more adds nothing.
        m_username.setDocument( new LimitedSizeDocument( this, 15 ) );
        m_username.setEnabled( false );

        // Password.
        m_passwordLabel = new JLabel( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_CLILoginPassword" ) );
        m_passwordLabel.setEnabled( false );
        m_password = new JPasswordField();
        m_password.setDocument( new LimitedSizeDocument( this, 15 ) );
        m_password.setEnabled( false );

        // Explain text.
        m_explainText = new DisplayOnlyTextArea( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_CLILoginExplain" ) );
        
        m_defaultButton = new JRadioButton( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_CLILoginDefault" ), true );
        m_customButton  = new JRadioButton( m_bundle.getString( "IDS_LABEL_PRIOWIZARD_CLILoginCustom" ), false );
        ButtonGroup bg = new ButtonGroup();
        bg.add( m_defaultButton );
        bg.add( m_customButton );
        // On a switch, both the deselected and the newly selected button fire an event; the
        // listener tells them apart by the event's item.
        m_defaultButton.addItemListener( new RadioActionListener() );
        m_customButton.addItemListener( new RadioActionListener() );
        
        m_filler = Box.createHorizontalStrut( 10 );

        // Layout.
        LayoutUtil.constrain( panel, m_explainText, 0, 0, 3, 1, 
            2, 18, 1.0, 0.0, 20, 0, 0, 0 );
        LayoutUtil.constrain( panel, m_defaultButton, 0, 1, 3, 1,
            0, 18, 0.0, 0.0, 10, 20, 0, 0 );
        LayoutUtil.constrain( panel, m_customButton, 0, 2, 3, 1,
            0, 18, 0.0, 0.0, 10, 20, 0, 0 );
        LayoutUtil.constrain( panel, m_usernameLabel, 0, 3, 1, 1,
            0, 18, 0.0, 0.0, 10, 20, 0, 0 );
        LayoutUtil.constrain( panel, m_username, 1, 3, 1, 1,
            2, 18, 0.5, 0.0, 10, 5, 0, 0 );
        LayoutUtil.constrain( panel, m_filler, 2, 3, 1, 1,
                2, 18, 0.5, 0.0, 10, 5, 0, 0 );
        LayoutUtil.constrain( panel, m_passwordLabel, 0, 4, 1, 1, 
            0, 18, 0.0, 1.0, 10, 20, 0, 0 );
        LayoutUtil.constrain( panel, m_password, 1, 4, 1, 1, 
            2, 18, 0.5, 1.0, 10, 5, 0, 0 );

        setActionPanel( panel );
    }

    /**
     * Called when starting actions associated with this step.
     */
    public void startActions()
    {
    }

    /** 
     * Used to make state changes dependent on step processing.
     */
    public void makeChange()
    {
        // With the default option chosen, anything typed in the fields is ignored and the stored
        // defaults are written back.
        if( m_customButton.isSelected() )
        {
            m_eosData.setUsername( m_username.getText() );
            m_eosData.setPassword( new String( m_password.getPassword() ) );
        }
        else
        {
            m_eosData.setUsername( m_eosData.getDefaultUsername() );
            m_eosData.setPassword( m_eosData.getDefaultPassword() );
        }

        // The data goes back under the same EOSDeviceConfig.NAME key it was fetched with, for the
        // frame the wizard was launched from.
        m_databaseBuffer.setClassData( m_wizard.getLaunchedFrom(), EOSDeviceConfig.NAME, m_eosData );
    }

    /**
     * Completion actions to perform?
     * 
     * @return true if completion actions to perform, false otherwise.
     */
    public boolean finishValid()
    {
        // This step never offers completion actions.
        return false;
    }

    /**
     * Called when a server event is received.
     * 
     * @param ev server event.
     */
    public synchronized void handleServerEvent( ServerEvent ev )
    {
        // Events of other types or for other class names are ignored and do not wake
        // beforeDisplay.
        if( ev instanceof PriorityAnalysisGetClassDataEvent )
        {
            PriorityAnalysisGetClassDataEvent rev = (PriorityAnalysisGetClassDataEvent)ev;

            if( rev.getName().equals( EOSDeviceConfig.NAME ) )
            {
                m_eosData = (EOSData)rev.getData();

                // Default is chosen only when both username and password equal their defaults; any
                // difference in either selects custom. The default username and password must not
                // be null here.
                if( m_eosData.getDefaultUsername().equals( m_eosData.getUsername() ) &&
                    m_eosData.getDefaultPassword().equals( m_eosData.getPassword() )) 
                {
                    // setSelected fires RadioActionListener, which enables or disables the fields
                    // to match.
                    m_defaultButton.setSelected( true );
                    // The text goes through LimitedSizeDocument, so a value longer than 15
                    // characters leaves the field empty rather than truncated.
                    m_username.setText( m_eosData.getDefaultUsername() );
                    m_password.setText( m_eosData.getDefaultPassword() );
                }
                else  
                {
                    m_customButton.setSelected( true );
                    m_username.setText( m_eosData.getUsername() );
                    m_password.setText( m_eosData.getPassword() );
                }

                // Formatting happens only while the lead-in still holds {0}; once substituted, a
                // repeat event leaves it unchanged. {0} receives the application name and {1} the
                // device-type list.
                if( getLeadin().indexOf( "{0}" ) != -1 )
                {
                    String[] completes = { SISystemInfo.getSystemInfo().getAppName( 0 ), getDeviceTypes() };
    
                    setLeadin( MessageFormat.format( getLeadin(), completes ) );
                }
    
                // m_init is set before notify() so the woken beforeDisplay, and any later call,
                // sees the data as loaded.
                m_init = true;
    
                notify();
            }
        }
    }

    /**
     * Retrieves list of device types as a single string.
     * 
     * @return device types as single string.
     */
    public String getDeviceTypes()
    {
        // Types A, B, C give "A sep B sep C", with the bundle's separator padded by single spaces;
        // one type gives just that type, none gives an empty string. Each element must be a
        // String.
        Iterator types = m_eosData.getTypes().iterator();
        StringBuffer typelist = new StringBuffer();

        boolean first = true;

        while( types.hasNext() )
        {
            if( !first )
            {
                typelist.append( ' ' );
                typelist.append( m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_CLILoginLeadinSeparator" ) );
                typelist.append( ' ' );
            }
            else
                first = false;

            typelist.append( (String)types.next() );
        }

        return typelist.toString();
    }

    /**
     * Retrieves username.
     * 
     * @return username.
     */
    public String getUsername()
    {
        return m_username.getText();
    }

    /**
     * Retrieves password.
     * 
     * @return password.
     */
    public char[] getPassword()
    {
        // Returns the field's characters even while the default option is selected and the field
        // is disabled.
        return m_password.getPassword();
    }

    /**
     * Is the username/password custom?
     * 
     * @return true of custom, false otherwise.
     */
    public boolean isCustomPassword()
    {
        return m_customButton.isSelected();
    }

    /**
     * PlainDocument implementation that allows its content to 
     * be limited in size.
     */
    protected static class LimitedSizeDocument extends PlainDocument
    {
        /** size. */
        private int m_size;

        /** Owning step. */
        private final CLILoginPasswordStep m_step;

        /**
         * Constructor.
         * 
         * @param step the owning step.
         * @param size the maximum size.
         */
        public LimitedSizeDocument( CLILoginPasswordStep step, int size )
        {
            m_step = step;
            m_size = size;
        }

        /**
         * Sets the maximum size.
         * 
         * @param size the maximum size.
         */
        public void setSize( int size )
        {
            m_size = size;
        }

        /**
         * Retrieves the maximum size.
         * 
         * @return maximum size.
         */
        public int getSize()
        {
            return m_size;
        }

        /**
         * Inserts string into document.
         * 
         * @exception BadLocationException offset is invalid.
         */
        public void insertString( int offset, String text, AttributeSet attributes ) throws BadLocationException
        {
            // Only lengths are checked, not the offset. setSize does not trim existing content, so
            // lowering the limit only blocks later inserts.
            if( getLength() + text.length() <= getSize() )
                super.insertString( offset, text, attributes );
        }
    }

    /**
     * Listener for radio button changes.
     */
    protected class RadioActionListener implements ItemListener
    {
        /**
         * Called when the action events occur.
         * 
         * @param e event.
         */
        public void itemStateChanged( ItemEvent e )
        {
            // Selected and deselected events are not told apart: any event from the default button
            // disables the fields, any from the custom button enables them. On a switch both
            // buttons fire, so the end state relies on the newly selected button's event coming
            // after the old one's deselection.
            Object item = e.getItem();
            
            // disable custom fields...
            if( item.equals( m_defaultButton ) )
            {
                m_usernameLabel.setEnabled( false );
                m_passwordLabel.setEnabled( false );
                m_username.setEnabled( false );
                m_password.setEnabled( false );

                m_usernameLabel.repaint();
                m_passwordLabel.repaint();
            }

            // enable custom fields...
            if( item.equals( m_customButton ))
            {
                m_usernameLabel.setEnabled( true );
                m_passwordLabel.setEnabled( true );
                m_username.setEnabled( true );
                m_password.setEnabled( true );

                m_usernameLabel.repaint();
                m_passwordLabel.repaint();
            }
        }
    }
}
