package com.calvavex.wsd.tns.client.map.common;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The abstract class definition for defining a command which, instead of executing
 * immediately from the shelf, will generate a new, dynamic, pull-right menu
 * for dislay on the shelf.
 */
public abstract class DynamicCommand {

	/**
	 * Used only to log missing resources and failed image loads.
	 */
	private static Logger s_logger = Logger.getLogger(DynamicCommand.class.getName());

	/**
	 * Same values as the Command constants, but declared separately; changing one set leaves the
	 * other as it is.
	 */
	public final static int PULL_RIGHT_PARTICIPATE_NO = 1;
	public final static int PULL_RIGHT_PARTICIPATE_ENABLED = 2;
	public final static int PULL_RIGHT_PARTICIPATE_DISABLED = 3;

	/**
	 * Selection modifiers held in m_selType and tested in participateInPullRight.
	 */
	public final static int SINGLESEL_ONLY = 1;  // only participates if 1 item is selected
       	public final static int MULTISEL_ONLY = 2; // only participates is multiple items are selected
       	public final static int MINSINGLESEL = 3; // at lest one item is selected.
	public final static int ANYSEL = 4; // the command is _always_ available (modifier not really applicable) - default.
     
        protected static final String DEFAULT_IMAGE_PATH = "/images/";
        
	/** Command helper class which consolidates some of the resource and initialisation stuff. */
	private static CommandHelper m_helper = new CommandHelper();

	protected String name;	
	/** A tooltip string. */
	protected String tooltip;
	/** An image prefix (e.g. "cut" loads cut_hot.gif) */
	protected String imagePrefix;
	/** A shortcut key (virtual key code). */
	protected int shortcutKey;

	protected boolean isToggle;
	protected boolean isEnabled;

	String m_name;
        String m_shortDesc;
	String m_longDesc;
	ImageIcon m_icon;
	int m_selType = ANYSEL;   //participation level (# selected items) required by this command for inclusion in checkbox pullrights.

        protected BVCFactory m_factory;
        public BVCFrame m_parentFrame;
	
	/**
	 * The class constructor.
	 */
	public DynamicCommand(BVCFactory factory, BVCFrame parentFrame) {
		// These defaults hold until initCommand runs; m_selType stays ANYSEL until then.
		this.name = "";
		this.tooltip = "";
		this.imagePrefix = "";
		this.shortcutKey = 0;
		m_factory = factory;
		m_parentFrame = parentFrame;
	}
	
	/**
	 * Method to return a dynamic menu.
	 */
	public abstract Component[] getDynamicMenu();
	
	public void setShortcut(int keyCode) {
		shortcutKey = keyCode;
	}

	public int getShortcut() {
		return shortcutKey;
	}

	public String getName() {
		return name;
	}   

	public String getTooltip() {
		return tooltip;
	}

	public String getImagePrefix() {
		return imagePrefix;
	}

	public void initCommand(	String name, String tooltip, String imagePrefix, 
					String shortcutKey, String selType) {

	    initCommand(name, tooltip, imagePrefix, m_helper.getShortCutKeyVal(shortcutKey), null, m_helper.getSelType(selType));
	}

	public void initCommand(	String name, String tooltip, String imagePrefix, 
					String shortcutKey, Integer mnemonicKey, String selType) {
	   
	    initCommand(name, tooltip, imagePrefix, m_helper.getShortCutKeyVal(shortcutKey), mnemonicKey, m_helper.getSelType(selType));
	}


	/**
	 * This class is not an Action, so the values stay in fields and nothing is passed to putValue.
	 */
	private void initCommand (	String name, String tooltip, String imagePrefix, 
					int shortcutKey, Integer mnemonicKey, int selType) {

	    this.name = name;

	    this.tooltip = tooltip;
	    this.imagePrefix = imagePrefix;

	    // Reset, then replaced by setShortcut below.
	    this.shortcutKey = 0;

	    // imagePrefix must not be null. The prefix "cut" is looked up as "/images/cut_hot.gif".
	    if (imagePrefix.length() > 0) {
		// attempt to set the icon
		m_icon =  getImageIcon( imagePrefix + "_hot.gif" );
	    }
            else {
            m_icon = null;
        }

        m_longDesc = tooltip;
        m_shortDesc = tooltip;

	    this.setShortcut(shortcutKey);
	   
            m_selType = selType;
	}

    /** Returns the string  that identifies the resource in the resources object.
     * @return string that identifies the resource in the resources bundle.
     */
    public static String getResourceString(Object callingObj, ResourceBundle resources, String key, boolean showErrs) {
        // A missing key gives an empty string; it is logged only when showErrs is set.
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
     * @return newImage image icon created.
     */
    protected ImageIcon getImageIcon(String imageName) {

	    ImageIcon newImage = null;

	    // imageName must be non-empty. A name with no slash goes under "/images/"; otherwise a
	    // leading slash is added.
	    if (imageName.indexOf("/") == -1) {
		
		imageName = DEFAULT_IMAGE_PATH + imageName;
	    }

	    if ( imageName.charAt(0) != '/') {
		imageName = "/" + imageName;
	    }

            URL imageUrl = FileFind.getURL(imageName);

	    // Returns null when the resource is missing or the icon cannot be built.
	    if (imageUrl != null) {
		try {
		    newImage = new ImageIcon( imageUrl );
		}
		catch (Exception e1) {
			  if  (s_logger.isEnabledFor(Level.ERROR)) {
		       s_logger.log(Level.ERROR, "Error " + e1 + " trying to create image");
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
		int numItemsSelected = selObjList.size();

		// selObjList must not be null. Only its size matters: MULTISEL_ONLY gives NO for 1 item,
		// ANYSEL gives ENABLED for any count, and DISABLED is never returned.
		switch (m_selType) {
	       case SINGLESEL_ONLY: {
		   if (numItemsSelected == 1) {
		       retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
	           }
		   else {
	               retVal = PULL_RIGHT_PARTICIPATE_NO;
                   }
	       } break;

 	       case MULTISEL_ONLY: {
		   if (numItemsSelected > 1) {
		       retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
	           }
		   else {
	               retVal = PULL_RIGHT_PARTICIPATE_NO;
                   }
	       } break;
	   
            case MINSINGLESEL: {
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

    /**
     * Returns true if the selection is non-empty and every item is an undiscovered subnet.
     */
    public boolean isUndiscoveredSubnetsOnly(Vector selObjList) { 
        // A null or empty selection gives false. Every item must be a ViewItem. The loop stops at
        // the first item that is not an undiscovered GBTSubnet, so an undiscovered subnet followed
        // by a discovered one gives false.
        boolean ret = false;
        if (selObjList != null) {
            Iterator it = selObjList.iterator();
            while(it.hasNext ()) {
                ViewItem vi = (ViewItem) it.next();
                ret = vi instanceof GBTSubnet && !((GBTSubnet)vi).getDiscovered();
                if (!ret)
                    break;
            }
        }
        return ret;
    }

    /**
     * A separate copy of Command's helper; changing one does not change the other.
     */
    private static class CommandHelper {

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
         * shortCutString must not be null, and any '+' must be followed by a character. The text
         * before '+' is split off but does not change the result: "Alt+Tab" gives VK_TAB.
         */
        public int getShortCutKeyVal(String shortCutString) {
        
            if (shortCutString.length() == 0)
                return 0;
                
            int plusIndex = shortCutString.indexOf("+");
	    String modifierKey = "";
	    String shortcutKey = "";
	    int shortcutKeyVal = 0;


	    if (plusIndex != -1) {
	    	modifierKey = shortCutString.substring(0,plusIndex);
	    	shortcutKey = shortCutString.substring(plusIndex+1);
	    }
	    else {
		shortcutKey = shortCutString;
	    }

	    int specialKeyVal = 0;

	    for (int i = 0; i < m_specialcaseKeys.length; i++) {
	    	// Names must match exactly and case-sensitively.
	    	if (shortcutKey.equals(m_specialcaseKeys[i].m_keyName)) {
		    shortcutKeyVal = m_specialcaseKeys[i].m_keyVal;
		    break;
	    	}
	    }

	    int testval = 5;
	    if (shortcutKeyVal == 0) {
		// not a special key: use the first character's byte value
		byte[] keyBytes = shortcutKey.getBytes();
		// Takes the first byte in the default encoding, so "F5" gives the byte of 'F'.
		int key = (int) keyBytes[0];
		shortcutKeyVal = key;
	    }

          return shortcutKeyVal;
        }

        /**
         * Null, "any" or an unknown string gives ANYSEL.
         */
        public int getSelType(String selTypeString) {

           int retType = ANYSEL;   // default;

	    if (selTypeString != null) {	    // for those commands without selection modifiers.
		if (selTypeString.equals(ResKeyConsts.SELMODIFIER_SINGLESEL_VALUE)) {
                    retType =  SINGLESEL_ONLY;
	   	}
	    	else if (selTypeString.equals(ResKeyConsts.SELMODIFIER_MULTISEL_VALUE)) {
                    retType =  MULTISEL_ONLY;
	    	}

	    	if (selTypeString.equals(ResKeyConsts.SELMODIFIER_MINSINGLESEL_VALUE)) {
                    retType =  MINSINGLESEL;
	    	}
	    }
            
            return retType;
        }

    }

}
