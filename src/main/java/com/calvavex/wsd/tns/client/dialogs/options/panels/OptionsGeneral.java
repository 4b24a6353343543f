/*
 * Builds the general options page from an OptionsGeneralHandler obtained from the server, and on
 * OK writes the edited values back into that same handler. The constructor asks the options
 * command object for the handler while it holds this panel's monitor, then waits.
 * handleServerEvent, which is synchronized on the same monitor, stores the handler in m_oh and
 * wakes the constructor. Only then are the map, MAC and next-time groups built, each reading m_oh,
 * and stacked in one column. handleOK checks the map directory, copies the widget states into m_oh
 * and passes it to setOptions, while cancel leaves m_oh untouched.
 */
package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.dialogs.options.dirchooser.DirChooserDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Options panel for the map directory, MAC text and two "show next time" choices. The constructor
 * blocks until the server delivers the OptionsGeneralHandler that every builder below reads, and
 * builds nothing when it could not be fetched.
 */
public class OptionsGeneral extends BTPanel implements ServerEventHandler, LayoutConstantsIfc
{
    private static Logger s_logger=
        Logger.getLogger(OptionsGeneral.class.getName());

   	// defaults
    OptionsGeneralHandler m_oh;
    JCheckBox m_showWelcome;

    /**
     * Its initial state comes from m_oh.m_transMacs, and handleOK writes its state back to the
     * same field.
     */
    JCheckBox m_transMac;

    /**
     * OptionItems keeps this box paired with m_showWizard, but handleOK reads the box itself and
     * stores it in m_bAllowOptions.
     */
    JCheckBox m_showWizardNextTime;

    /**
     * OptionItems keeps this box paired with m_showDevRegDlg, and handleOK reads the box itself
     * into m_oh.m_showDevRegDlg.
     */
    JCheckBox m_showDevRegDlgNextTime;
   	// Text fields
    JTextField m_mapText;

   	// Variables
    BVCFrame m_frame;
    /**
     * Added as a key listener to the map field, the browse button and the MAC widgets, so their
     * key presses reach the dialog.
     */
    OptionsDlg m_parent;
    /**
     * Refers to the same object as this, and is passed to DirChooserDlg as its second argument.
     */
    Component m_self;

    JButton m_mapBrowse;

    /**
     * Starts as true but is overwritten from m_oh before any widget is built, and after that
     * OptionItems keeps it equal to the wizard box.
     */
    private boolean m_showWizard = true;

    /**
     * Overwritten from m_oh.m_showDevRegDlg before the widgets are built, then kept equal to its
     * box by OptionItems.
     */
    private boolean m_showDevRegDlg = true;

    public OptionsGeneral( BVCFrame frame, OptionsDlg parent )
    {
        super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionGeneral");

        // The frame is also the owner of the directory chooser and of the error dialogs shown by
        // this panel.
        m_frame = frame;   		// need for server access
        m_parent = parent;
        m_self = this;

        ServerSession server = frame.getServer();
        try
        {
            // The lock is held across getOptions and released only inside wait. A reply handled on
            // another thread therefore cannot run handleServerEvent, which needs the same lock,
            // before this thread is waiting.
            synchronized( this )
            {
   				// retrieve the option handler
                OptionsInterface oi = (OptionsInterface) server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand" );
                oi.getOptions( "com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this );
                // notifyAll in handleServerEvent wakes this thread. If the command lookup or the
                // request throws, the wait is skipped, the exception is logged below and m_oh
                // stays null.
                wait();     			// wait for the response
            }
        }
        catch (Exception e)
        {
            if ( s_logger.isEnabledFor(Level.ERROR) )
            {
            	s_logger.log(Level.ERROR,
            		"OptionsGeneral.init (Remote Exception):"+
            		" Unable to get properties from server.", e );
            }
        }

        // Options that could not be fetched leave the panel empty, and handleOK saves nothing.
        if (m_oh == null)
            return;

        // m_oh has been set by handleServerEvent. The wizard choice travels in
        // m_bAllowOptions, which handleOK writes back.
        m_showWizard = m_oh.m_bAllowOptions;
        m_showDevRegDlg = m_oh.m_showDevRegDlg;

        // Lays the page out as three rows in column 0. The two titled groups take their preferred
        // height at the top, and the next-time row takes all extra height.
        setLayout( new GridBagLayout() );
        JPanel general2 = getGeneral2();
        JPanel general3 = getGeneral3();
        JPanel showWizardPanel = getShowWizardPanel();

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTH;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(10, 10, 10, 10);
        add( general2, cons );
        cons.gridy++;
        add( general3, cons );

        cons.gridy++;
        // Weight 1 gives this last row every spare pixel of height, and the SOUTH anchor keeps the
        // two boxes at the bottom edge of the panel.
        cons.anchor = GridBagConstraints.SOUTH;
        cons.weighty = 1.0;
        add( showWizardPanel, cons );
        // Must run after the builders, because it links the components they create.
        setTabOrder();
    }

    /**
     * Each component keeps a single successor, so a later call for the same component replaces
     * an earlier one. The effective chain is m_mapText to m_mapBrowse to m_transMac to
     * m_showWizardNextTime to m_showDevRegDlgNextTime.
     */
    protected void setTabOrder()
    {
        m_mapText.setNextFocusableComponent(m_mapBrowse);

        m_mapBrowse.setNextFocusableComponent(m_transMac);

        m_transMac.setNextFocusableComponent(m_mapText);

        m_transMac.setNextFocusableComponent(m_showWizardNextTime);

        m_showWizardNextTime.setNextFocusableComponent(m_showDevRegDlgNextTime);
    }

    /**
     * Builds a titled one-column group with a single welcome checkbox seeded from
     * m_oh.m_showWelcome and wired to the dialog's key listener. The empty border pads the content
     * by 10 pixels on every side.
     */
    protected JPanel getGeneral1()
    {
        JPanel general1 = new JPanel();

        m_showWelcome = new JCheckBox( getLocalString( "IDS_LABEL_OPTIONSDLG_ShowWelcome" ));
        m_showWelcome.addKeyListener(m_parent);
        m_showWelcome.setSelected(m_oh.m_showWelcome);
        general1.setLayout(new GridLayout(0,1));
        general1.add(m_showWelcome);
        general1.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(getLocalString( "IDS_TITLE_OPTIONSDLG_General1" )), BorderFactory.createEmptyBorder(10,10,10,10) ));

        return general1;
    }

    /**
     * Lays out a single row holding the label, the map-directory field and the browse button. Only
     * the field has horizontal weight, so widening the dialog stretches the field and leaves the
     * label and button at their preferred width. It reads m_oh.m_mapFilesDir, so m_oh must already
     * be set.
     */
    protected JPanel getGeneral2()
    {
        JPanel general2 = new JPanel();
        general2.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(getLocalString( "IDS_TITLE_OPTIONSDLG_General2" )), BorderFactory.createEmptyBorder() ));
        GridBagConstraints cons = new GridBagConstraints();
        GridBagLayout gridBag = new GridBagLayout();
        general2.setLayout( gridBag );

        // map directory
        JLabel mapLabel = new JLabel( getLocalString( "IDS_LABEL_OPTIONSDLG_MapFiles" ));
        // The field starts with the server's map directory, and 15 is the column count used for
        // its preferred width.
        m_mapText = new JTextField( m_oh.m_mapFilesDir, 15 );
        m_mapText.setMargin( new Insets( 2, 2, 2, 2 ));
        m_mapText.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR));
        m_mapText.addKeyListener(m_parent);

        // The button runs getBrowseText on the map field, which replaces the field's text only
        // when a directory is chosen.
        Action mapBrowseAction = new AbstractAction( getLocalString( "IDS_BTN_OPTIONSDLG_Browse" )) {
            public void actionPerformed( ActionEvent e )
            { getBrowseText( m_mapText ); }
        };

        m_mapBrowse = new JButton( mapBrowseAction );
        m_mapBrowse.addKeyListener(m_parent);

        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 0;
        // Every cell of the row gets 10 pixels above and 15 below. The constraints object is
        // reused, and only gridx and weightx change from cell to cell.
        cons.insets = new Insets( 10, 5, 15, 5 );

        cons.gridx = 0; cons.gridy = 0;
        gridBag.setConstraints( mapLabel, cons );
        general2.add( mapLabel );

        cons.weightx = 1;
        cons.gridx = 1; cons.gridy = 0;
        gridBag.setConstraints( m_mapText, cons );
        general2.add( m_mapText );

        cons.weightx = 0;
        cons.gridx = 2; cons.gridy = 0;
        gridBag.setConstraints( m_mapBrowse, cons );
        general2.add( m_mapBrowse );

        return general2;
    }


    /**
     * Stacks the MAC checkbox over a read-only explanation. The text area is made transparent,
     * word-wrapped and given the default label font, so it reads like a wrapped label.
     */
    protected JPanel getGeneral3()
    {
        JPanel general3 = new JPanel();
        general3.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(getLocalString( "IDS_TITLE_OPTIONSDLG_General3" )), BorderFactory.createEmptyBorder() ));
        GridBagConstraints cons = new GridBagConstraints();
        GridBagLayout gridBag = new GridBagLayout();
        general3.setLayout( gridBag );

        m_transMac = new JCheckBox( getLocalString( "IDS_LABEL_OPTIONSDLG_MacText" ));
        m_transMac.addKeyListener(m_parent);
        m_transMac.setSelected(m_oh.m_transMacs);

        JTextArea macText = new JTextArea( getLocalString( "IDS_LABEL_OPTIONSDLG_MacTextFull" ));
        macText.setOpaque(false);
        macText.setEditable(false);
        macText.setLineWrap(true);
        macText.setWrapStyleWord(true);
        macText.setFont( (new JLabel()).getFont() );
        macText.addKeyListener(m_parent);

        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1;
        cons.insets = new Insets( 5, 5, 5, 5 );

        cons.gridx = 0; cons.gridy = 0;
        gridBag.setConstraints( m_transMac, cons );
        general3.add( m_transMac );

        cons.gridx = 0; cons.gridy = 1;
        // The explanation sits close under its checkbox, with no top gap and 15 pixels below.
        cons.insets = new Insets( 0, 5, 15, 5 );
        gridBag.setConstraints( macText, cons );
        general3.add( macText );

        return general3;
    }

    /**
     * Builds the two next-time boxes in two rows, seeding each from its copy field rather than
     * from m_oh directly. One OptionItems listener serves both boxes.
     */
    protected JPanel getShowWizardPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout() );
        panel.setBorder( BorderFactory.createEmptyBorder(10, 5, 10, 5) );

        // Show the wizard next time
        m_showWizardNextTime = new JCheckBox (
            getLocalString( "IDS_LABEL_FETCHCFGWIZ_ShowWizardChkBoxText" ) );
        m_showWizardNextTime.setToolTipText(
            getLocalString( "IDS_LABEL_FETCHCFGWIZ_ShowWizardChkBoxTooltip" ) );
        m_showWizardNextTime.setSelected( m_showWizard );

        OptionItems optionItemListener = new OptionItems();
        m_showWizardNextTime.addItemListener( optionItemListener );
        m_showWizardNextTime.setSelected( m_showWizard );

        // Show the device registration dialog next time
        m_showDevRegDlgNextTime = new JCheckBox (
            getLocalString( "IDS_LABEL_DEVREGDLG_ShowDlgChkBoxText" ) );
        m_showDevRegDlgNextTime.setToolTipText(
            getLocalString( "IDS_LABEL_DEVREGDLG_ShowDlgChkBoxTooltip" ) );
        m_showDevRegDlgNextTime.setSelected( m_showDevRegDlg );

        m_showDevRegDlgNextTime.addItemListener( optionItemListener );
        m_showDevRegDlgNextTime.setSelected( m_showDevRegDlg );

        LayoutUtil.constrain( panel, m_showWizardNextTime, 0, 0, 3, 1,
                            GridBagConstraints.HORIZONTAL,
                            GridBagConstraints.NORTHWEST,
                            1.0, 0.0, 10, 5, 5, 0 );
        LayoutUtil.constrain( panel, m_showDevRegDlgNextTime, 0, 1, 3, 1,
                            GridBagConstraints.HORIZONTAL,
                            GridBagConstraints.NORTHWEST,
                            1.0, 0.0, 0, 5, 10, 0  );

        return ( panel );
    }

    /**
     * Opens the directory chooser owned by the frame and this panel. After show returns, it copies
     * m_currentDir into the field only when the result is OK and a directory is set, so cancelling
     * leaves the text as it was.
     */
    final void getBrowseText( JTextField textField )
    {
        DirChooserDlg dlg = new DirChooserDlg( m_frame, m_self );
        dlg.show();
        if ( dlg.m_result == DirChooserDlg.OK && dlg.m_currentDir != null)
            textField.setText(dlg.m_currentDir);

    }


    /**
     * Returns false and shows one error dialog when the map field does not name an existing
     * directory. File resolves a relative path against the process working directory.
     */
    private boolean checkDefaultDirectories()
    {
        boolean areDirectoriesValid = true;
        String failureText = new String();

        File mapDirectory = new File(m_mapText.getText());

        if (!mapDirectory.isDirectory())
        {
            areDirectoriesValid = false;
            // The message is appended to failureText, which is shown in a single dialog below.
            failureText = failureText + getLocalString("IDS_MESSAGE_OPTIONSDLG_MapBrowseNotADirectory") + "   ";
        }

        if (!areDirectoriesValid)
            OptionPane.showMessageDialog(m_frame, failureText,JOptionPane.ERROR_MESSAGE);

        return areDirectoriesValid;
    }


    /**
     * If the directory check fails, nothing is stored and doneOK is not called, so the dialog
     * stays open. A failure while sending is logged and shown, and the dialog stays open.
     * Without fetched options there is nothing to store, and doneOK is called.
     */
    public void handleOK( BTDialog dlg )
    {
        if (m_oh == null)
            ((OptionsDlg)dlg).doneOK();
        else if (checkDefaultDirectories())
        {
            // update the option handler
            m_oh.m_mapFilesDir = m_mapText.getText();
            m_oh.m_transMacs = m_transMac.isSelected();
            m_oh.m_bAllowOptions = m_showWizardNextTime.isSelected();
            m_oh.m_showDevRegDlg = m_showDevRegDlgNextTime.isSelected();
            ServerSession server = m_frame.getServer();

            // m_oh has already been changed at this point. If the send fails, the handler keeps
            // the edited values and the next OK sends them again.
            try
            {   // send the updated options to the server
                OptionsInterface oi = (OptionsInterface) server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand" );

                // The same handler object that came from the server is sent back, with this panel
                // as the event target.
                oi.setOptions(m_oh, this);

            }
            catch (Exception e)
            {
                if ( s_logger.isEnabledFor(Level.ERROR) )
                {
                	s_logger.log(Level.ERROR,
                		"OptionsGeneral.init (Remote Exception):"+
                		" Unable to get properties from server.",e );
                }
                OptionPane.showMessageDialog(m_frame, e.toString(), JOptionPane.ERROR_MESSAGE);
                return;
            }

            ((OptionsDlg)dlg).doneOK();
        }
    }

    /**
     * Discards the edits: nothing is copied into m_oh, and the dialog is closed through
     * doneCancel.
     */
    public void handleCancel( BTDialog dlg )
    {
        ((OptionsDlg)dlg).doneCancel();
    }

    /**
     * Receives the options reply. Because it is synchronized on this, it can run only while the
     * constructor is inside wait, and notifyAll wakes the constructor. The casts throw
     * ClassCastException if the event or its handler has another type.
     */
    public synchronized void handleServerEvent( ServerEvent e )
    {
        OptionsEvent oe = (OptionsEvent)e;
        m_oh = (OptionsGeneralHandler)oe.m_oh;
        notifyAll();
    }
    /**
     * The help topic is itself a localized string, looked up under IDS_HLP_TOPIC.
     */
    public String getHelpID()
    {
        return getLocalString( "IDS_HLP_TOPIC" );
    }

    /**
     * Both next-time boxes share this listener. It tells them apart by comparing the event source
     * by identity and copies the new state into the matching field.
     */
    class OptionItems implements ItemListener
    {
        public void itemStateChanged( ItemEvent event )
        {
            Object object = event.getSource();

            if( object == m_showWizardNextTime )
            {
                m_showWizard = m_showWizardNextTime.isSelected();
            }
            if( object == m_showDevRegDlgNextTime )
            {
                m_showDevRegDlg = m_showDevRegDlgNextTime.isSelected();
            }

        }
    }
}
