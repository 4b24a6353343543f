package com.calvavex.wsd.tns.client.map.common;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Command class, a javax.swing.Action based on AbstractAction.
 */

public abstract class Command extends AbstractAction implements MenuListener {

	/**
	 * Shared by every command; used only to log missing resources and failed image loads.
	 */
	private static Logger s_logger = Logger.getLogger(Command.class.getName());

	/**
	 * Command type given to the constructors and returned by getType; this class stores it but
	 * does not act on it.
	 */
	public final static int APPLICATION_COMMAND = 1;
	public final static int CONNECTED_SERVER_COMMAND = 2;
	public final static int DISCONNECTED_SERVER_COMMAND = 3;
	public final static int OPEN_DOCUMENT_COMMAND = 4;
	public final static int ACTIVE_VIEW_COMMAND = 5;
	public final static int ENABLED_ON_DEMAND_COMMAND = 11;
	
	/** This type of command is "not yet implemented" */
	public final static int NOT_YET_COMMAND = 12;
	public final static int PLACEBO_COMMAND = 13;
	
	/** Action key holding the toggle state. */
	public static final String TOGGLE = "Toggle";

	// these are used to determine whether or not a command participates (or
	// its state) in a toolbar button pull right menu
	public final static int PULL_RIGHT_PARTICIPATE_NO = 1;
	public final static int PULL_RIGHT_PARTICIPATE_ENABLED = 2;
	public final static int PULL_RIGHT_PARTICIPATE_DISABLED = 3;

	/**
	 * Selection modifiers held in m_selType and tested in participateInPullRight;
	 * CommandHelper.getSelType maps resource strings onto them.
	 */
	public final static int SINGLESEL_ONLY = 1;  // only participates if 1 item is selected
       	public final static int MULTISEL_ONLY = 2; // only participates is multiple items are selected
       	public final static int MINSINGLESEL = 3; // at lest one item is selected.
	public final static int ANYSEL = 4; // the command is _always_ available (modifier not really applicable) - default.
     
    /**
     * Prefix that getImageIcon puts in front of image names containing no slash.
     */
    protected static final String DEFAULT_IMAGE_PATH = "/images/";
    
	/** Command helper class which consolidates some of the resource and initialisation stuff. */
	private static CommandHelper m_helper = new CommandHelper();

	/** The name of the command, which identifies it to the underlying system. */
	protected String name;

	/** A tooltip string. */
	protected String tooltip;
	/** An image prefix (e.g. "cut" loads cut_hot.gif) */
	protected String imagePrefix;
	/** A shortcut key (virtual key code). */
	protected int shortcutKey;

    /** flag which maintains whether this cmd init is finished. */
    protected boolean cmdInitialised = false;
	/** The command type, which affects the state of the command. */
	protected int commandType;
    /** whether this command is a toggle or not.  */
	protected boolean isToggle;
	/** Whether or not the command is enabled. */
	protected boolean isEnabled;

	String m_name;
    String m_shortDesc;
	String m_longDesc;
	ImageIcon m_icon;
	/**
	 * Defaults to ANYSEL, so a command never passed through initCommand takes part for any
	 * selection size.
	 */
	int m_selType = ANYSEL;   //participation level (# selected items) required by this command for inclusion in checkbox pullrights.

	/** Constructor - for derived classes which want to initialise individual variables, or - perhaps - have a different
	 * set of parameters for the constructor.
	 *
	 */
	public Command(int commandType) {
	    // The isEnabled field and the Action's enabled state are kept separately; getEnabled reads
	    // only the Action's.
	    isEnabled = false;
	    setEnabled(false);
        isToggle = false;
        // cmdInitialised is still false here, so the TOGGLE value is always stored and
        // getIsToggleOn reads a stored false.
        setIsToggleOn(false);
		this.commandType = commandType;
		name = "";

		tooltip = "";
		imagePrefix = "";
		shortcutKey = 0;
	}

	public Command(int commandType, boolean bDisplayResourceErrors) {
		this(commandType);
	}

	/** Constructor method. Initialises the command with the given name, tooltip and image prefix.
	 */
	public Command(String name, int commandType, String tooltip, String imagePrefix) {
	    isEnabled = false;
	    setEnabled(false);
        isToggle = false;
        setIsToggleOn(false);
		this.commandType = commandType;
		// This constructor fixes the shortcut at 0, no mnemonic and ANYSEL.
		initCommand(name, tooltip, imagePrefix, 0, null, ANYSEL );
	}

	/**
	 * Copy constructor for cloning.
	 */
	public Command(Command cmd) {
		// Only these fields and the toggle state are copied; isToggle, the icon, the descriptions
		// and the Action values set by initCommand are not carried over.
		name = cmd.name;
		commandType = cmd.commandType;
		tooltip = cmd.tooltip;
		imagePrefix = cmd.imagePrefix;
		shortcutKey = cmd.shortcutKey;
		isEnabled = cmd.isEnabled;

		m_selType = cmd.m_selType;
		// cmdInitialised is false in the new copy, so the TOGGLE value is always stored.
		setIsToggleOn(cmd.getIsToggleOn());
	}

	/**
	 * Executes the command.
	 */
	public abstract void execute(Point point);

	/**
	 * Overridden setEnabled that will invoke super.setEnabled() within the event dispatch thread.
	 */
	public void setEnabled(final boolean newValue) {
		// Off the event dispatch thread the change is queued, so isEnabled() can still return the
		// old value right after this call.
		if (SwingUtilities.isEventDispatchThread()) {
			super.setEnabled(newValue);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Command.super.setEnabled(newValue);
				}
			});
		}
	}

	/**
	 * Check to see if the command is toggled.
	 */
	public boolean getToggle() {
		// Says whether the command is a toggle at all; its on/off state is read by getIsToggleOn.
		return isToggle;
	}

	/**
	 * Set the command as a toggle.
	 */
	public void setToggle(boolean isToggle) {
		this.isToggle = isToggle;
	}

	/**
	 * Returns whether this command is a toggle and its current state (on or off).
	 * @return true if toggled on, false if toggled off or not a toggle.
	 */
	public boolean getIsToggleOn() {
		// A missing TOGGLE value reads as off.
		Boolean toggleOnValObj = (Boolean) getValue(TOGGLE);

		return (toggleOnValObj != null) ? toggleOnValObj.booleanValue() : false;
	}

	/**
	 * Sets the toggle state for this action (if it is a toggle).
	 * @param newValue true if this command should be in a pushed down state, false otherwise.
	 */
	public void setIsToggleOn(boolean newValue) {
	       // Until initCommand finishes the value is always stored; after that it is written only
	       // when it changes.
	       if (! cmdInitialised || getIsToggleOn() != newValue ) {
			Boolean toggleOnValObj = new Boolean(newValue);

			putValue(TOGGLE, toggleOnValObj);
	       }
	}

	/**
	 * Check to see if the command is enabled.
	 */
	public boolean getEnabled() {
		// Reads the Action's enabled state, not the isEnabled field.
		return isEnabled();
	}

	public void setShortcut(int keyCode) {
		shortcutKey = keyCode;
	}

	public int getShortcut() {
		return shortcutKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public int getType() {
		return commandType;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getImagePrefix() {
		return imagePrefix;
	}

	/**
	 * Invoked when the actions are performed
	 * This implementation is just an accomodation for actions that don't care where the point is.
	 * @param		e	the action event
	 */
	public void actionPerformed(ActionEvent e) {
		// Subclass execute implementations must accept a null point.
		execute(null);
	}

	public void initCommand(	String name, String tooltip, String imagePrefix,
					String shortcutKey, String selType) {

	    // shortcutKey must not be null; a null selType gives ANYSEL.
	    initCommand(name, tooltip, imagePrefix, m_helper.getShortCutKeyVal(shortcutKey), null, m_helper.getSelType(selType));
	}

	public void initCommand(	String name, String tooltip, String imagePrefix, 
					String shortcutKey, Integer mnemonicKey, String selType) {
	   
	    initCommand(name, tooltip, imagePrefix, m_helper.getShortCutKeyVal(shortcutKey), mnemonicKey, m_helper.getSelType(selType));
	}


	private void initCommand (	String name, String tooltip, String imagePrefix, 
					int shortcutKey, Integer mnemonicKey, int selType) {

	    this.name = name;

	    this.tooltip = tooltip;

	    this.imagePrefix = imagePrefix;

	    // Reset first; the parsed value is applied by setShortcut below.
	    this.shortcutKey = 0;

	    // imagePrefix must not be null. The prefix "cut" is looked up as "/images/cut_hot.gif".
	    if (imagePrefix.length() > 0) {
		// attempt to set the icon
		m_icon =  getImageIcon( imagePrefix + "_hot.gif" );
	    }
	    else {
        m_icon = null;
    }

        // The tooltip serves as both the short and the long description.
        m_longDesc = m_shortDesc = tooltip;
        this.setShortcut(shortcutKey);
        m_selType = selType;

        // standard action key names, which can be used to access current command svalues.
        putValue(Action.NAME, name);
        // Stored under the standard Action keys so components built from this action show them.
        putValue(Action.LONG_DESCRIPTION, m_longDesc);
        putValue(Action.SHORT_DESCRIPTION, m_shortDesc);

        // Without a mnemonic, any MNEMONIC_KEY value already present is left in place.
        if (mnemonicKey != null)
		putValue(Action.MNEMONIC_KEY, mnemonicKey);

        // If the image is not found, SMALL_ICON is left in place.
        if (m_icon != null) {
            putValue(Action.SMALL_ICON, m_icon);
        }
        
        // Set last; from here on setIsToggleOn writes only changed values.
        cmdInitialised = true;

	}


	/**
	 * Method which determines whether the command participates in a toolbar button and
	 * menu pulldown, based on the number of selected items:
	 *
	 * 	PULL_RIGHT_PARTICIPATE_NO 		- the command does not participate in this situation
	 * 	PULL_RIGHT_PARTICIPATE_ENABLED	- the command participates as an enabled menu item
	 * 	PULL_RIGHT_PARTICIPATE_DISABLED	- the command participates as a disabled menu item
	 */
	public int participateInPullRight(Vector selObjList, boolean notInCommonSubset) {
       		int retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
		// selObjList must not be null.
		int numItemsSelected = selObjList.size();

		// Only the count matters. MULTISEL_ONLY gives NO for 1 item and ENABLED for 2;
		// MINSINGLESEL gives NO for 0. ANYSEL and unknown values always give ENABLED, and DISABLED
		// is never returned.
		switch (m_selType) {
	       case Command.SINGLESEL_ONLY: {
		   if (numItemsSelected == 1) {
		       retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
	           }
		   else {
	               retVal = PULL_RIGHT_PARTICIPATE_NO;
                   }
	       } break;

 	       case Command.MULTISEL_ONLY: {
		   if (numItemsSelected > 1) {
		       retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
	           }
		   else {
	               retVal = PULL_RIGHT_PARTICIPATE_NO;
                   }
	       } break;
	   
            case Command.MINSINGLESEL: {
               if (numItemsSelected >= 1) {
                   retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
               }
	       else {
           	   retVal = PULL_RIGHT_PARTICIPATE_NO;
               }
	    } break;

	    default: {
            retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
        } break;
		}

		return retVal;
	}

    /** Returns the string  that identifies the resource in the resources object.
     * @return string that identifies the resource in the resources bundle.
	 */
    protected static String getResourceString(Object callingObj, ResourceBundle resources, String key, boolean showErrs) {
		// A missing key gives an empty string instead of an exception; it is logged only when
		// showErrs is set.
		String retString = "";

		try {
	    	retString = resources.getString(key);
		}
		catch (MissingResourceException e) {
	    	if (showErrs && s_logger.isEnabledFor(Level.ERROR)) {
	        	s_logger.log(Level.ERROR, "Command.getResourceString: Unable to get value for key " +
					    key +
					    "(missing resource exception).",
					    e);
			}
		}

		return retString;
    }


    /** Returns the named image icon - try to ensure relative directory name set before calling this method.
     * @param imageName image name.
     * @return newImage image icon created.
     */
    protected static ImageIcon getImageIcon(String imageName) {
	    ImageIcon newImage = null;

	    // imageName must be non-empty. A name with no slash goes under DEFAULT_IMAGE_PATH, and
	    // otherwise a leading slash is added: "cut_hot.gif" becomes "/images/cut_hot.gif",
	    // "icons/a.gif" becomes "/icons/a.gif".
	    if (imageName.indexOf("/") == -1) {
	    	imageName = DEFAULT_IMAGE_PATH + imageName;
		}
	    if ( imageName.charAt(0) != '/') {
	    	imageName = "/" + imageName;
        }

        URL imageUrl = FileFind.getURL(imageName);

	    // Returns null when the resource is not found or the icon cannot be created.
	    if (imageUrl != null) {
			try {
				newImage = new ImageIcon( imageUrl );
			}
			catch (Exception e) {
				if  (s_logger.isEnabledFor(Level.ERROR)) {
			       s_logger.log(Level.ERROR, "Error " + e + " trying to create image");
				}
			}
	    }

	    return newImage;
    }


    /**
     * Returns the selection modifier (ie what type of selection is needed for the command to participate).
     */
    public int getSelType() {
        return m_selType;
    }


    public abstract boolean checkState();

    /**
     * These MenuListener callbacks do nothing here; subclasses may override them.
     */
    public void menuSelected(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
    
    /**
     * One static instance serves every command; its only state is the fixed key table.
     */
    private static class CommandHelper {

        /**
         * Pairs a resource key name with a KeyEvent virtual key code.
         */
        private class keyEntry {
	    String m_keyName;
	    int m_keyVal;
	    
	    public keyEntry(String key, int val) {
		m_keyName = key;
		m_keyVal = val;
	    }
        }


	// known special keys
	private final keyEntry[] m_specialcaseKeys = { 
	    new keyEntry("Enter", KeyEvent.VK_ENTER),
	    new keyEntry("BackSpace", KeyEvent.VK_BACK_SPACE),
	    new keyEntry("Tab", KeyEvent.VK_TAB),
	    new keyEntry("Cancel", KeyEvent.VK_CANCEL),
	    new keyEntry("Clear", KeyEvent.VK_CLEAR),
	    new keyEntry("Shift", KeyEvent.VK_SHIFT),
	    new keyEntry("Control", KeyEvent.VK_CONTROL),
	    new keyEntry("Alt", KeyEvent.VK_ALT),
	    new keyEntry("Pause", KeyEvent.VK_PAUSE),
	    new keyEntry("Caps", KeyEvent.VK_CAPS_LOCK),
	    new keyEntry("Escape", KeyEvent.VK_ESCAPE),
	    new keyEntry("Space", KeyEvent.VK_SPACE),
	    new keyEntry("PageUp", KeyEvent.VK_PAGE_UP),
	    new keyEntry("PageDown", KeyEvent.VK_PAGE_DOWN),
	    new keyEntry("End", KeyEvent.VK_END),
	    new keyEntry("Home", KeyEvent.VK_HOME),
	    new keyEntry("Left", KeyEvent.VK_LEFT),
	    new keyEntry("Up", KeyEvent.VK_UP),
	    new keyEntry("Right", KeyEvent.VK_RIGHT),
	    new keyEntry("Down", KeyEvent.VK_DOWN),
	    new keyEntry(",", KeyEvent.VK_COMMA),
        new keyEntry(".", KeyEvent.VK_PERIOD),
        new keyEntry("\\", KeyEvent.VK_BACK_SLASH),
    	    new keyEntry("Delete", KeyEvent.VK_DELETE),
	    };


        /**
         * shortCutString must not be null, and any '+' must be followed by at least one character.
         * Only the text after the first '+' counts, so the modifier is dropped: "Ctrl+Enter" gives
         * VK_ENTER, "Ctrl+S" gives 83 and "Ctrl+s" also gives 83.
         */
        public int getShortCutKeyVal(String shortCutString) {
        
            if (shortCutString.length() == 0)
                return 0;
                
            int plusIndex = shortCutString.indexOf("+");
	    String shortcutKey = "";
	    int shortcutKeyVal = 0;


	    if (plusIndex != -1) {
	    	shortcutKey = shortCutString.substring(plusIndex+1);
	    }
	    else {
		shortcutKey = shortCutString;
	    }

	    // Names must match exactly and case-sensitively: "enter" is not found.
	    for (int i = 0; i < m_specialcaseKeys.length; i++) {
	    	if (shortcutKey.equals(m_specialcaseKeys[i].m_keyName)) {
		    shortcutKeyVal = m_specialcaseKeys[i].m_keyVal;
		    break;
	    	}
	    }

	    if (shortcutKeyVal == 0 && shortcutKey.length() > 1 && shortcutKey.charAt(0) == 'F') {
		// function key names "F1" to "F24"
		try {
		    int fNum = Integer.parseInt(shortcutKey.substring(1));
		    if (fNum >= 1 && fNum <= 12) {
			shortcutKeyVal = KeyEvent.VK_F1 + fNum - 1;
		    }
		    else if (fNum >= 13 && fNum <= 24) {
			shortcutKeyVal = KeyEvent.VK_F13 + fNum - 13;
		    }
		}
		catch (NumberFormatException e) {
		    shortcutKeyVal = 0;
		}
	    }

	    if (shortcutKeyVal == 0) {
		// not a special key: use the first character's byte value
		byte[] keyBytes = shortcutKey.getBytes();
		// Takes the first byte in the platform default encoding; lowercase letters map to their uppercase key codes.
		shortcutKeyVal = (int) keyBytes[0];
		if (shortcutKeyVal >= 'a' && shortcutKeyVal <= 'z') {
		    shortcutKeyVal = shortcutKeyVal - 'a' + 'A';
		}
	    }

          return shortcutKeyVal;
        }

        /**
         * Null, "any" or an unrecognised string gives ANYSEL. Matching is exact and
         * case-sensitive.
         */
        public int getSelType(String selTypeString) {

           int retType = Command.ANYSEL;   // default;

	    if (selTypeString != null) {	    // for those commands without selection modifiers.
		if (selTypeString.equals(ResKeyConsts.SELMODIFIER_SINGLESEL_VALUE)) {
                    retType =  Command.SINGLESEL_ONLY;
	   	}
	    	else if (selTypeString.equals(ResKeyConsts.SELMODIFIER_MULTISEL_VALUE)) {
                    retType =  Command.MULTISEL_ONLY;
	    	}

	    	if (selTypeString.equals(ResKeyConsts.SELMODIFIER_MINSINGLESEL_VALUE)) {
                    retType =  Command.MINSINGLESEL;
	    	}
	    }
            
            return retType;
        }

    }

}
