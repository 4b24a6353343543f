package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnTools;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SimpleTableInfo extends TableInfo {

    // log4j logging support
	private static Logger s_logger =
		Logger.getLogger((SimpleTableInfo.simpleTableInfoClass == null ? (SimpleTableInfo.simpleTableInfoClass = loadClass("com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo")) : SimpleTableInfo.simpleTableInfoClass).getName());
	private final String SORT_ATTR = "sort";
	public ColumnGenerator[] m_columns;
	private boolean m_sort;

	// Initializes the generator with a blank table
	public SimpleTableInfo() {
		// The new element has no COLS child, so the table starts with zero columns.
		this(DRTools.getNewDocument().createElement("TABLE"));
	}

	public SimpleTableInfo(Element table) {
		super(table);

		// Only the exact value "yes" turns sorting on; a missing attribute reads as "" and gives
		// false.
		m_sort = m_data.getAttribute(SORT_ATTR).equals("yes");

		// Read in all of the columns
		Element cols = DRTools.getElement(table, "COLS");
		if (cols != null) {
			NodeList nodes = cols.getChildNodes();
			Vector v = new Vector();

			// Only element children become columns, so text and whitespace nodes are skipped.
			// Columns that fail to build are logged and dropped, so m_columns can be shorter than
			// the COLS children.
			for (int x = 0; x < nodes.getLength(); x++)
				if (nodes.item(x) instanceof Element) {
					// Create the column
					ColumnGenerator cg = ColumnTools.xmlToColumn((Element)nodes.item(x));

					// Add the column if it is valid
					if (cg == null) {
						if (s_logger.isEnabledFor(Level.ERROR)) {
							String msg = "Could not construct column for table, class " + ((Element)nodes.item(x)).getAttribute("class");
							s_logger.log(Level.ERROR, msg);
                        }
					} else {
						v.addElement(cg);
					}
				}

			m_columns = new ColumnGenerator[v.size()];
			v.copyInto(m_columns);
		} else {
			// m_columns is never null, only empty.
			m_columns = new ColumnGenerator[0];
		}
	}

	// Copy constructor
	public SimpleTableInfo(SimpleTableInfo sti) {
		super(sti);
		try {
			// The array is copied but the column objects are shared by both instances.
			m_columns = sti.m_columns.clone();
			m_sort = sti.m_sort;
		} catch(Throwable t) {
			throw t;
		}
	}

	public boolean isSorted() {
		return(m_sort);
	}

	public void setSorted(boolean sorted) {
		m_sort = sorted;
		// Keeps the field and the XML attribute in step; false removes the attribute rather than
		// writing "no".
		if (sorted)
			m_data.setAttribute(SORT_ATTR, "yes");
		else
			m_data.removeAttribute(SORT_ATTR);
	}

	public int getType() {
		// A missing or unknown type attribute reads back as NONE.
		return ReportType.attrToType(m_data.getAttribute("type"));
	}

	public void setType(int type) {
		String s = ReportType.typeToAttr(type);

		m_data.setAttribute("type", s);
	}

	public void setColumns(ColumnGenerator[] columns) {
		// The array is kept by reference, and the XML is rebuilt from it only here.
		m_columns = columns;

		// Remove the existing column data
		Element child = DRTools.getElement(m_data, "COLS");
		// The old COLS element is removed first so the table keeps only one.
		if (child != null)
			m_data.removeChild(child);

		if (m_data == null)
			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log( Level.DEBUG, "setColumns: m_data == null" );
		// Write out the new column information
		Element cols = m_data.getOwnerDocument().createElement("COLS");
		m_data.appendChild(cols);
		for (int x = 0; x < columns.length; x++)
			cols.appendChild(ColumnTools.columnToXML(columns[x], m_data.getOwnerDocument()));
	}

	public boolean hasContents() {
		// The table has contents when its data holds at least one cell
		Element data = DRTools.getElement(m_data, "DATA");
		return(data != null && DRTools.getElement(data, "CELL") != null);
	}

	public Element getTable() {
		return(m_data);
	}

	public int getRowCount() {
		int ret;
  		try {
			Element data = DRTools.getElement(m_data, "DATA");
			// Rows are CELL count divided by columns, e.g. 12 cells over 3 columns gives 4; a
			// partial row is dropped. Any exception, including zero columns, gives 0.
			ret = data.getElementsByTagName("CELL").getLength() / m_columns.length;
		} catch (Exception e) { ret = 0; }

		return(ret);
	}

	/**
	 * Gets the report contents in the given form
	 *
	 * @param form The type of report
	 * @return The contents
	 */
	protected String getContents(int form, ReportEnvironment env) {
		return getContents(form, env, new TableGenerator(this));
	}

	/**
	 * Gets the report contents in the given form
	 *
	 * @param form The type of report
	 * @return The contents
	 */
	protected String getContents(int form, ReportEnvironment env, TableGenerator tg) {
		StringBuffer ret = new StringBuffer();

		// Forms 2, 1 and 4 give text, HTML and CSV; any other form gives an empty string.
		if (! env.isGenerating()) {
			switch (form) {
				case 2: {
					ret.append(tg.getText());
					break;
				}

				case 1: {
					ret.append(tg.getHTML(env));
					break;
				}

				case 4: {
					ret.append(tg.getCSV());
					break;
				}
			};
		} else {
			// A null selection leaves the generator's current selection in place.
			tg.setFilter(env.getFilter());
			Vector sel = env.getNextSelection();
			if (sel != null)
				tg.setSelection(sel);

			GenerationData nData = tg.generate(env, form);

			// A generation with no content gives an empty string.
			if (nData.m_hasContent)
				switch (form) {
					case 2: {
						ret.append(nData.m_text);
						break;
					}

					case 1: {
						ret.append(nData.m_html);
						break;
					}

					case 4: {
						ret.append(nData.m_csv);
						break;
					}
				};
		}

		return ret.toString();
	}

	/**
	 * Only the columns, in order, are compared; type, id and sort are ignored.
	 */
	public boolean equals(Object obj) {
		boolean ret;

		if (obj == null)
			ret = false;
		else if (obj instanceof SimpleTableInfo) {
			ret = true;

			ColumnGenerator[] cols = ((SimpleTableInfo)obj).m_columns;
			if (cols.length != m_columns.length) {
				ret =false;
			} else {
				for (int x = 0; x < m_columns.length; x++)
					if (! m_columns[x].equals(cols[x])) {
						ret = false;
						break;
					}
			}
		} else {
			ret = false;
		}

		return(ret);
	}

	public boolean matches(Object obj) {
		boolean ret;

		if (obj == null)
			ret = false;
		else if (obj instanceof SimpleTableInfo) {
			ret = true;
			SimpleTableInfo sti = (SimpleTableInfo)obj;

			// A match needs the same type and a non-empty id equal to this one, so empty ids never
			// match.
			if (sti.getType() != getType())
				ret = false;
			else if (sti.getId().length() > 0 && sti.getId().equals(getId()))
				ret = true;
			else
				ret = false;
		} else {
			ret = false;
		}

		return(ret);
	}

	/**
	 * Sometimes it is useful to know the real structure of this element
	 *
	 * @return The real element structure[s] that make up this object
	 */
	public Element[] getXMLForm() {
		// Dynamic values are settled first; the live table element is returned, not a copy.
		fixDynamicValues();
		return(new Element[] {getTable()});
	}

	public Object clone() {
		return(new SimpleTableInfo(this));
	}

    // Looks up a class by name for the logger
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class simpleTableInfoClass;

}
