package com.calvavex.wsd.tns.client.map.common;

/**
 * Static, global resource key values.
 */
public interface ResKeyConsts {

	/**  Within the menubar, toolbar and pull-right sections, the items in a menu or
	 * toolbar are represented by an id, with the format
	 * 	-item1-item2-item3etc.
	 * This constant is used to split appart the id and add the values.
	 */
	public static final String SEPARATOR = "-";

        /** The key for the menu bar details, which contain the list of menu buttons.
	  */
        public static final String MENUBAR_DETAILS_KEY = "menubar";
	/** The key for the toolbar details, which contain the list of toolbar buttons for each toolbar.
	  */
        public static final String TOOLBAR_DETAILS_KEY = "toolbars";
        /** The key for the pull right object details (selection modifications and titles).
	  */
        public static final String PULLRIGHT_DETAILS_KEY = "pullrightObjectTypes";

	/**
	 * For any [Popup]pullright object, this is the item name that holds the list
	 * of possible items on the pullright. The vector is a list of command identifiers.
	 * For an object with the id "mymenu", the key in the menu bundle would be
	 * 	mymenu_PullRightCmds
	 * which would hold, say, something like this:
	 *	mymenu_PullRightCmds=abc-def-ghi-jkl
	 */
        public static final String PRCMDS_KEYSUFFIX = "_PullRightCmds";
        /** Class name used for pull right commands which have no object type.
 	 */
        public static final String PRCMDS_NOOBJ_CLASSNAME = "NoType";

	/** The main application icon name. */
	public static final String MAINAPP_ICON_KEY = "IDS_IMG_MainApp";

	/**
	 * Keys for keys associated with command objects.
	 * Selection modifier details:
	 * 	To make up a key to set a selection modifier for a command, use
	 *		String key = SELMODIFIER_KEY_PREFIX + cmdName
	 */
	public static final String SELMODIFIER_KEY_PREFIX = "SELTYPE_";
	/**
	 * getSelType matches these exactly and case-sensitively. "any", like any unknown value, gives
	 * ANYSEL through the default.
	 */
	public static final String SELMODIFIER_SINGLESEL_VALUE = "singleonly";
	public static final String SELMODIFIER_MULTISEL_VALUE = "multionly";
	public static final String SELMODIFIER_MINSINGLESEL_VALUE = "minsingle";
	public static final String SELMODIFIER_ANYSEL_VALUE = "any";

	/**
	 * Key prefixes for resource lookups.
	 * Example:
	 *	NewSubnet=newsubnet
	 *	IDS_TTP_newsubnet=New Subnet...\nNew Subnet
	 *	IDS_MNUDESC_newsubnet=Creates a new subnet object\nNew Subnet
	 *	IDS_IMG_newsubnet=NewSubnet
	 *	IDS_SCUT_newsubnet=
	 *	IDS_TBARNAME_newsubnet=
	 *	IDS_MNU_newsubnet=New Subnet...\nNew Subnet
	 */
	public static final String TOOLTIP_RES_PREFIX = "IDS_TTP_";
	public static final String MENUNAME_RES_PREFIX = "IDS_MNU_";
	public static final String MENUDESC_RES_PREFIX = "IDS_MNUDESC_";
	public static final String IMG_RES_PREFIX = "IDS_IMG_";
	public static final String SHORTCUT_RES_PREFIX = "IDS_SCUT_";
	public static final String TBARNAME_RES_PREFIX = "IDS_TBARNAME_";

        public static final String PULLRIGHT_ORDERING_KEY = "pullrightOrder";
}
