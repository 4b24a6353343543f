package com.calvavex.wsd.tns.server.tools.reporter;

/**
 * Defines the various tags used within the XML files that describe
 * report templates.
 *
 */
public class ReportTags
{
	/** The cell data XML tag */
	public static final String CELL_ID = "CELL";

  /** The tag used to denote the dynamic value of data contained within the report namespace */
  public static final String VALUE_ID = "VALUE";

  /** The data contained within a report */
  public static final String DATA_ID = "DATA";

	/** The summary data for an existing table within the namespace */
  public static final String SUMMARY_ID = "SUMMARY";

  /** The tag definition for a table (static definition) */
  public static final String TABLE_ID = "TABLE";

	/**
	 * The tag used for complex tables.
	 */
  public static final String COMPOUNDTABLE_ID = "COMPOUND_TABLE";

	/** The tag definition for a description */
  public static final String DESCR_ID = "DESCR";

  /** The tag definition for static, unchanging text */
  public static final String TEXT_ID = "TEXT";

  /** The tag definition for text info on a table (dynamic text values, such as classname) */
  public static final String DYN_TEXT_ID = "DYNAMIC_TEXT";

	/**
	 * The tag definition used for text info on a summary table (not a report summary but a
	 * summary table).
	 */
	public static final String TABLE_TOTAL_ID = "TABLE_TOTAL";

	/**
	 * The tag used to designate reports identifying table repeat constructs.
	 */
	public static final String REPEAT_ID = "REPEAT";

	/**
	 * Every value here must match the template XML exactly. XML names are case sensitive, so
	 * "COMP" and "comp" are different tags. Element tags are uppercase and attributes lowercase,
	 * and changing any value stops matching templates that use the old name.
	 */
	public static final String COMPONENT_ID = "COMP";

  /** The xml attribute for category of report objects */
  public static final String TYPE_ATTR = "type";

  /** The xml attribute for identification of report objects */
  public static final String ID_ATTR = "id";

  /** The xml attribute for bookmarked report options */
  public static final String BOOK_ATTR = "bookmark";

  /** The xml attribute for class type report options */
  public static final String CLASS_ATTR = "class";

	/** The bookmark title */
	public static final String TITLE_ATTR = "title";

  /** The xml attribute for dynamic report options */
  public static final String DYNAMIC_ATTR = "dynamic";

  /** The xml attribute for bold view options on a report */
  public static final String BOLD_ATTR = "bold";

  /** The xml attribute for font size options on a report */
  public static final String FONT_SIZE_ATTR = "fontsize";

  /** The xml attribute for italic view options on a report */
  public static final String ITALIC_ATTR = "italic";

  /** The xml attribute for underline options on a report */
  public static final String UNDERLINED_ATTR = "underlined";

}
