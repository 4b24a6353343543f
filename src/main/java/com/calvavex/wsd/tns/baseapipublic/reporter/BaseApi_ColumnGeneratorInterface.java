package com.calvavex.wsd.tns.baseapipublic.reporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column of a report. Columns are serializable: they cross to a remote client inside the report
 * descriptors.
 */
public interface
BaseApi_ColumnGeneratorInterface extends java.io.Serializable
{
	/**
	 * Type codes returned by getType. TYPES equals the number of codes listed before it.
	 */
	public static final int NODE = 0;
	public static final int MANAGED_NODE = 1;
	public static final int LINK = 2;
	public static final int ANY = 3;
	public static final int NONE = 4;
	public static final int MULTIPLE = 5;
	public static final int TYPES = 6;

	/**
	 * Builds one report cell for arg inside document. The get*Value methods render that cell per
	 * output format.
	 */
	public Element
	getCell(
		Object        arg,
		Document document
		);

	public String
	getHTMLValue( Element cell );

	public String
	getTextValue( Element cell );

	public String
	getCSVValue( Element cell );

	/**
	 * Summary counterpart of getCell, rendered by the get*Summary methods.
	 */
	public Element
	getSummary(
		Document document
		);

	public String
	getHTMLSummary( Element summaryElement );

	public String
	getTextSummary( Element summaryElement );

	public String
	getCSVSummary( Element summaryElement );

	public int
	getType();

	public String
	getName();

	public Object
	clone();

	/*
	 *	Reset all column values, this API is called by the report generator
	 *	as it processes its list of report items.  In your implementation
	 *	you may ignore this API
	 */
	 public void
	 reset();
}
