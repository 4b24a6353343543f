package com.calvavex.wsd.tns.client.dialogs;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.MinimumSizeEnforcer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* This is the base class that all dialogs in the BT system should be derived
* from.  It handles several almost generic tasks that all dialogs need but
* do not need to do themselves.
* <p>
* This class supports the F1 key to show help for the dialog.
*
 *
 */
public abstract class BTDialog extends JDialog
{
    /**
	 * The logger.
	 */
	private static Logger s_logger = Logger.getLogger(BTDialog.class.getName());
    
    /**
     * The default help section.
     */
    private static final String DEFAULT_HELP_SECTION_ID = "IDS_HLP_Section";
    
    /**
     * The default help topic.
     */
    private static final String DEFAULT_HELP_TOPIC_ID = "IDS_HLP_Topic";
    
    /**
	 * The dialog resource handler for retrieving data from the resource bundle.
     * This interface is visible to sub-classes so that they can make use of
     * bundle specific resources.
	 */
    public ResourceHandler m_resourceHandler;
    
    /**
     * The main dialog bundle.
     */
    private ResourceHandler m_dialogBundle;
    
    /**
     * This is the parent for this visible dialog.  This is used to position
     * this dialog in reference to some other control.  It is therefore used
     * as the default parent for the DialogPosition class.
     */
    protected Component m_parent;
    
    /**
     * This is the parent window for this visible dialog.  This is used to
     * initialize this dialog.
     */
    public JFrame m_frame;
    
    /**
     * This is used to prevent the dialog from resizing to a smaller size than
     * its minimum size.  That prevents the user from over resizing the dialog
     * and losing fields.
     */
    private MinimumSizeEnforcer m_sizeEnforcer;

    /**
     * Constructs a new modal dialog based on params.
     *
     * @param frame      The parent frame.
     * @param parent     The parent component used to position this dialog.
     * @param bundle     The name of the resource bundle to load. This
     *                   string/file should just be the base name of the
     *                   resource bundle (aka. no suffix or directory spec).
     */
    public BTDialog(JFrame frame, Component parent, String bundle)
    {
        // Always modal. Use the four-argument constructor for a modeless dialog.
        super(frame, true);
        commonConst(frame, parent, bundle);        
    }

    /**
     * Constructs a new dialog based on params.
     *
     * @param frame      The parent frame.
     * @param parent     The parent component used to position this dialog.
     * @param bundle     The name of the resource bundle to load. This
     *                   string/file should just be the base name of the
     *                   resource bundle (aka. no suffix or directory spec).
     * @param modal      true if this is a modal dialog.
     */
    public BTDialog(JFrame frame, Component parent, String bundle, boolean modal)
    {
        super(frame, modal);
        commonConst(frame, parent, bundle);
    }

    /**
     * Constructs a new dialog based on params.
     *
     * @param parent     The parent dialog.
     * @param bundle     The name of the resource bundle to load. This
     *                   string/file should just be the base name of the
     *                   resource bundle (aka. no suffix or directory spec).
     * @param modal      true if this is a modal dialog.
     */
    public BTDialog(Dialog parent, String bundle, boolean modal)
    {
        super(parent, modal);
        // No frame is given here, so m_frame stays null for dialogs owned by another dialog.
        commonConst(null, parent, bundle);
    }

    /**
     * This cleans up some of the common constructor stuff.
     * @param frame      The parent frame.
     * @param parent     The parent component used to position this dialog.
     * @param bundle     The name of the resource bundle to load. This
     *                   string/file should just be the base name of the
     *                   resource bundle (aka. no suffix or directory spec).
     */
    protected void commonConst(JFrame frame, Component parent, String bundle)
    {
        m_frame = frame;
        m_parent = parent;
        
        // Installed during construction, before any caller can use setBusy, which shows and hides
        // this pane.
        setGlassPane(new BusyGlassPane(this));

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		try
		{
			m_dialogBundle = ResourceHandler.getResourceHandler(
				"com.calvavex.wsd.tns.client.dialogs.Dialog");
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to load main dialog resource bundle - ",e);
			}
			// A fallback handler replaces a missing bundle so that later lookups never run against
			// a null field.
			m_dialogBundle = new FakeResourceHandler();
		}
        
        try
		{
			m_resourceHandler = ResourceHandler.getResourceHandler(bundle);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to load specific dialog resource bundle \""
						+bundle+"\" - ",e);
			}
			m_resourceHandler = new FakeResourceHandler();
		}
        
        JRootPane rootPane = getRootPane();
        KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so F1 reaches showHelp
        // whichever child has focus.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f1,"help");
        rootPane.getActionMap().put("help", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                showHelp();
            }
        });
        
        // The enforcer starts from the minimum size before any layout. pack later replaces it with
        // the laid-out minimum.
        m_sizeEnforcer = new MinimumSizeEnforcer(getMinimumSize().width, 
        	getMinimumSize().height);
        addComponentListener(m_sizeEnforcer);
    }
    
    /**
     * Packs the dialog and updates the minimum size enforced on it.
     */
    public void pack()
    {
        // m_sizeEnforcer is created at the end of commonConst, so pack must not be called before
        // the constructor finishes.
        super.pack();
        m_sizeEnforcer.updateMinimumSize(getMinimumSize().width, 
        	getMinimumSize().height);
    }
    
    /**
     * This returns the section identifier for help specific to this
     * dialog.  This default implementation returns a local string
     * ID for the section name.
     *
     * @return String The id of a string that contains the section name for this
     *                dialog.
     */
    public String getHelpSectionId()
    {
        return DEFAULT_HELP_SECTION_ID;
    }
    
    /**
     * This returns the topic identifier for help specific to this
     * dialog.  This default implementation returns a local string
     * ID for the topic name.
     *
     * @return String The id of a string that contains the topic name for this
     *                dialog.
     */
    public String getHelpTopicId()
    {
        return DEFAULT_HELP_TOPIC_ID;
    }
    
    /**
     * This returns the actual section name for help specific to this
     * dialog.
     *
     * @return String The actual section name to get help on.
     */
    public String getHelpSectionName()
    {
        // Looked up in the dialog's specific bundle through getLocalString, so the id must exist
        // there and not only in the main Dialog bundle.
        return getLocalString(getHelpSectionId());
    }
    
    /**
     * This returns the actual topic name for help specific to this
     * dialog.
     *
     * @return String The actual topic name to get help on.
     */
    public String getHelpTopicName()
    {
        return getLocalString(getHelpTopicId());
    }
    
    /**
     * This displays specific help for this dialog using the section
     * and topic ids from subclasses.  This is normally bound to the
     * F1 key.
     */
    public void showHelp()
    {
        String helpSection = getHelpSectionName();
        // A missing key yields an empty string when DEBUG is off, so help is skipped. With DEBUG
        // on the name is "ERROR", and help is still called with it.
        if (helpSection != null && helpSection.length() > 0)
        {
            String helpTopic = getHelpTopicName();
            if (helpTopic != null && helpTopic.length() > 0)
                HelpUtil.callHelp(helpSection,helpTopic);
        }
    }
    
    /**
     * This returns the local string specified by the identifier.
     *
     * @param key String identifier of the string to retrieve.
     *
     * @return String The actual string value.
     */
    public String getLocalString(String key)
    {
    	String s = null;
		try
		{
			s = m_resourceHandler.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to get string for resource named \""+
					key +"\" in local bundle - ",e);
			}
			// Missing keys never throw to the caller. The result is "ERROR" when DEBUG is enabled
			// and an empty string otherwise.
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s = "ERROR";
			}
			else
			{
				s = "";
			}
		}
		return(s);
    }
    
    /**
     * This returns the local string specified by the identifier.
     *
     * @param key String identifier of the string to retrieve.
     * @param args A set of arguments that need to be inserted into the string.
     *
     * @return String The actual string value.
     */
    public String getLocalString(String key, Object[] args)
    {
        String value = getLocalString(key);
        // MessageFormat treats braces as placeholders and single quotes as escapes, so a resource
        // string must double its apostrophes to show them. For example, "{0} of {1}" with args {3,
        // 5} gives "3 of 5".
        value = MessageFormat.format(value,args);
        
        return(value);
    }
    
    /**
     * This returns the dialog string specified by the identifier.  This
     * is used for looking up strings from the main Dialog bundle.
     *
     * @param key String identifier of the string to retrieve.
     *
     * @return String The actual string value.
     */
    public String getDialogString(String key)
    {
    	String s = null;
		try
		{
			s = m_dialogBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to get string for resource named \""+
					key +"\" in main dialog bundle - ",e);
			}
			// Same fallback as getLocalString, but for keys missing from the main Dialog bundle.
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s = "ERROR";
			}
			else
			{
				s = "";
			}
		}
		return(s);
	}
    
    /**
	 * Returns the ImageIcon for the given resource key.
	 * @param resourceKey The key lookup for the image.
	 * @return java.swing.ImageIcon The loaded image.
	 */
	public ImageIcon getImageIcon(String resourceKey)
	{
		return(m_resourceHandler.getImage(resourceKey));
	}

    /**
     * This packs this dialog and positions it relative to the m_parent.
     */
    public void packDialog()
    {
        // Packing first gives DialogPosition the final size to place the dialog against m_parent.
        pack();
        DialogPosition.set(
			this,               // Dialog to move.
			m_parent,	        // Parent of dialog.
			10,                 // Position.
			true,		    	// Modal Dialog (only works for first dialog)
			false		    	// Auto position (known size: false).
			);
        
    }

    /**
     * This packs this dialog and positions it relative to the m_parent.
     */
    public void packDialog(boolean modal)
    {
        pack();
        DialogPosition.set(
			this,                            // Dialog to
			m_parent,	                     // Parent of
			10,                              // Position.
			modal,		    	             // Modal Dialog (only works for first dialog)
			false		    	             // Auto position (known size: false).
			);
        
    }

    /**
     * This packs this dialog and positions it relative to the m_parent.
     */
    public void packDialog(boolean modal, boolean resizable)
    {
        pack();
        DialogPosition.set(
			this,                            // Dialog to
			m_parent,	                     // Parent of
			10,                              // Position.
			modal,		    	              // Modal Dialog (only works for first dialog)
			resizable		    	         // Resizable.
			);
        
    }
    
    /**
     * This sets the dialog to be busy and halts user input to the app while in
     * busy mode.  This takes the wait cursor by default.  This should only
     * be used to disable the dialog temporarily while something is going on.
     *
     * @param busy true for busy and false to reset to normal operation.
     */
    public void setBusy(boolean busy)
    {
        Component glassPane = getGlassPane();
        
        Cursor cursor = busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        
        // The cursor is set on both the dialog and the glass pane, since the visible pane covers
        // the dialog's content.
        setCursor(cursor);
        glassPane.setCursor(cursor);
        glassPane.setVisible(busy);
        // Focus moves to the pane so that its key listener, and not a field underneath, receives
        // typed keys while busy.
        glassPane.requestFocus();
    }

    /**
     * This class exists to fully fill the dialog and "swallow" events while
     * the dialog and parent are in a busy state.
     */
    private static class BusyGlassPane extends JPanel
    {
        private final BTDialog dialog;
        
        public BusyGlassPane(BTDialog dialog)
        {
            this.dialog = dialog;
            
            // Not opaque, so the dialog's content stays visible under the pane while busy.
            super.setOpaque(false);
            // Empty listeners make the pane the target for key and mouse events, so those events
            // do not reach the components below.
            addKeyListener(new KeyAdapter() {});
            addMouseListener(new MouseAdapter() {});
            super.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
}
