package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Element;

/**
 * The base class for all static and dynamic table components.
 */
public abstract class ReportTableComponent extends ReportComponent
{
	/**
	 * True if the table has been evaluated.
	 */
	protected boolean m_evaluated;

	/**
	 * Constructs a new ReportTableComponent instance using the given XML element
	 *
	 * @param node The corresponding XML element for this table.
	 */
	public ReportTableComponent(Element node)
	{
		// A table starts unevaluated for each instance built from XML.
		super(node);
		m_evaluated = false;
	}

	/**
	 * Copy constructor.
	 */
	public ReportTableComponent(ReportTableComponent comp)
	{
		super(comp);
		// A copy keeps the source's evaluated state rather than resetting it.
		m_evaluated = comp.m_evaluated;
	}

	/**
	 * Returns the table id for this table.
	 *
	 * @return String The id for this table.
	 */
	public String getTableId()
	{
		return m_id;
	}

	/**
	 * Designates that the table has been evaluated.
	 * @param table The table information.
	 * @see ReportTags
	 */
	public void setTableEvaluated(TableInfo table)
	{
		// The flag is set before the callback, so subclasses see m_evaluated as true inside
		// tableEvaluated. Nothing here resets it.
		m_evaluated = true;
		tableEvaluated(table);
	}

	/**
	 * Notifies derived classes that the table has been evaluated
	 * within the current report.
	 *
	 * @param table The table information.
	 */
	protected abstract void tableEvaluated(TableInfo table);
}
