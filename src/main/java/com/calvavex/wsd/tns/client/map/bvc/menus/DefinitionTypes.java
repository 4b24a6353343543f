package com.calvavex.wsd.tns.client.map.bvc.menus;

import java.util.Hashtable;

/**
 * Class containing the constants required for the definition module.
 */

public class DefinitionTypes
{
	/*
	 *  Constants for attributes.
	 */

	public final static String ID = "id";
	/**
	 * Attribute names. The string "cmdref" is also registered below as the element name for
	 * CMDREF.
	 */
	public final static String IDREF = "ref";
	public final static String PRECEDENCE = "precedence";
	public final static String CLASS = "class";


	public final static String LABEL = "label";
	public final static String TOOLTIP = "tooltip";
	public final static String IMAGE = "image";
	public final static String SHORTCUT = "shortcut";
	public final static String MNEMONIC = "mnemonic";
	public final static String SELECTIONTYPE = "selectiontype";
	public final static String DESCRIPTION = "description";
	public final static String COMMANDREF = "cmdref";

	/*
	 *  Constants for elements.
	 */

	public final static int MENUDEFINITION = 1;
	public final static int MENUBAR = 2;
	public final static int TOOLBARS = 3;
	public final static int PULLRIGHT = 4;
	public final static int MENUREF = 5;
	public final static int TOOLBARREF = 6;
	public final static int PRMENUREF = 7;
	public final static int CMDREF = 8;
	public final static int DYNCMDREF = 9;
	public final static int PROBJCMDREF = 10;
	public final static int PRORDERINGGROUP = 11;


	public final static int PULLRIGHTOBJECT = 12;
	public final static int SEPARATOR = 13;
	public final static int MENU = 14;
	public final static int PRMENU = 15;
	public final static int TOOLBAR = 16;
	public final static int COMMAND = 17;
	public final static int DYNCOMMAND = 18;

	// Initial capacity of the element table
	private final static int MAX_ELEMENTS =16;

	/**
	 * Maps each element tag name to its Integer code. The table grows past its initial capacity as
	 * entries are added.
	 */
	private static Hashtable s_enum = new Hashtable(MAX_ELEMENTS);

	/**
	 *Initialize the private static hash table, so that we can easily determine 
	 *the type of any element name in this data object file
	 *Here, in fact, 'hash-table' plays a role of the enum itself
	 */
	static
	{
		// Keys are exact, case-sensitive tag names. The tag for PRORDERINGGROUP is "prgroup" and
		// for DYNCOMMAND is "dynamiccommand", not the constant names.
		s_enum.put(new String("menudefinition"), new Integer(MENUDEFINITION));
		s_enum.put(new String("menubar"), new Integer(MENUBAR));
		s_enum.put(new String("toolbars"), new Integer(TOOLBARS));
		s_enum.put(new String("pullright"), new Integer(PULLRIGHT));
		s_enum.put(new String("prgroup"), new Integer(PRORDERINGGROUP));
		s_enum.put(new String("menuref"), new Integer(MENUREF));
		s_enum.put(new String("toolbarref"), new Integer(TOOLBARREF));
		s_enum.put(new String("cmdref"), new Integer(CMDREF));
		s_enum.put(new String("dyncmdref"), new Integer(DYNCMDREF));
		s_enum.put(new String("prmenuref"), new Integer(PRMENUREF));
		s_enum.put(new String("pullrightobject"), new Integer(PULLRIGHTOBJECT));
		s_enum.put(new String("probjcmdref"), new Integer(PROBJCMDREF));
		s_enum.put(new String("separator"), new Integer(SEPARATOR));
		s_enum.put(new String("menu"), new Integer(MENU));
		s_enum.put(new String("prmenu"), new Integer(PRMENU));
		s_enum.put(new String("toolbar"), new Integer(TOOLBAR));
		s_enum.put(new String("command"), new Integer(COMMAND));
		s_enum.put(new String("dynamiccommand"), new Integer(DYNCOMMAND));

	}


	// Not to create an instance of this class.
	private DefinitionTypes()
	{}


	/**
	 * This method gets the constant value for the element passed as the
	 * Parameter.
	 * @param elemVal the name for which type is to be returned
	 * @return the type associated with the element
	 * @exception IllegalArgumentException if the elemVal is not valid for this 
	 * data object file
	 */
	public static int getType(String elemVal) throws IllegalArgumentException
	{
		// Hashtable rejects a null key, so a null elemVal throws NullPointerException rather than
		// IllegalArgumentException.
		Integer val = (Integer)s_enum.get(elemVal);
		if(val == null)
			throw new IllegalArgumentException("The element "+elemVal+"is not valid");

		// Unboxes the stored Integer. Every value in the table is one of the element codes above.
		return  ((int) val);
	}





}
