package com.calvavex.wsd.tns.server.tools.reporter;

import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Basic table class for data stored in DR schema.
 */
public abstract class TableInfo extends ReportComponent {
    
	/** line separator */
    protected static String LS = System.getProperty("line.separator");
	
	private final static String ALT_TAG = "ALT";
	
	/** where full doc fragment is stored */
	protected Element m_data;
	
	/** cached title, resolved once */
	private String m_title;
	
	/** cached description, resolved once */
	private String m_description;
	
	/** cached alternate text, resolved once */
	private String m_altText;

	/** the index of this table in the current report. This is needed for dynamic tables */
	protected int m_tableIndex;
	
    public TableInfo(Element tableData) {
        super(tableData);
        // The table index starts at -1 and is passed as is to getArguments for dynamic text.
        init(tableData, -1);
    }

    public TableInfo(TableInfo table) {
        super(table);
        // The copy shares the same m_data element as the source until setOwnerDocument imports it,
        // so attribute changes through either object show in both.
        init(table.m_data, table.m_tableIndex);
    }
    
    public abstract boolean hasContents();
    
    /**
     * Returns true if this table has an id value present, and it
     * matches the argument.
     * @param id	id
     * @return		boolean true if id matches
     */
    public abstract boolean matches(Object id);
    
    /**
     * Returns the row count in this table.
     * @return	int row count
     */
    public abstract int getRowCount();
	
	/**
	 * Returns the title for this component, taking into account the possibility of
	 * a dynamic title.
	 * @param env		ReportEnvironment
	 * @return			String title
	 */
	public String getTitle(ReportEnvironment env) {
        // The title is resolved only on the first call and cached. Later calls return the cached
        // value, whatever environment they are given, until setTitle clears it.
        if (m_title == null) {
		    m_title = m_data.getAttribute("title");
		    String id = DRTools.getDynamicId(m_data);
		    if (id != null) {
	    	    // The title attribute is used as a MessageFormat pattern, so braces and quotes in
	    	    // it are interpreted. For example, "{0} rows" with arguments ["5"] gives "5 rows".
	    	    m_title = MessageFormat.format(m_title,
		    		                           env.getClient().getArguments(id, m_context, m_tableIndex));
		    }
        }
	    return m_title;
	}

    /**
     * Sets the title for this component. If dynamic, the dynamic flag is removed.
     * @param title     new title
     */
    public void setTitle(String title) {
    	// Removing the flag stops fixDynamicValues from overwriting this title with a cached
    	// resolved one.
    	m_data.removeAttribute("dynamic");
    	m_data.setAttribute("title", title); 
    	m_title = null;
    }

    /**
     * Returns the id of the server object originally modelled by this object.
     */
    public String getId() { return m_data.getAttribute("id"); }

    /**
     * Sets the id of the server object originally modelled by this object.
     */
    public void setId(String id) {m_data.setAttribute("id", id);}

	/**
	 * Returns the description for this component, taking into account the possibility of
	 * a dynamic description.
	 * @param env		ReportEnvironment
	 * @return			String description
	 */
	public String getDescription(ReportEnvironment env) {
        if (m_description == null) m_description = getDynamicText(env,"DESCR");
	    return m_description;
	}
	
	/** 
	 * Imports the table data into the given document.
	 */
	public void setOwnerDocument(Document document) {
	    // importNode returns a deep copy owned by the given document, and m_data then points at
	    // that copy. Element references taken before this call keep pointing at the old tree.
	    m_data = (Element)document.importNode(m_data, true);
	}

	/**
	 * Returns the representation of this component in the given form.
	 * If the table has contents, returns the contents with title & description.
	 * If not, it renders the alternative text, if present and the form is HTML.
	 * Otherwise, an empty string is returned.
	 * @param form			int member value of ReportComponent type
	 * @param env	        ReportEnvironment
	 * @return				String representation
	 */
	public String getString(int form, ReportEnvironment env) {
	    StringBuffer retBuffer = new StringBuffer();
	    String s = null;
	    // Contents are built while generating even if the table is empty, but they are appended
	    // only when hasContents() is true.
	    if (hasContents() || env.isGenerating()) s = getContents(form, env);
	    
	    // print alternative text if present, no contents, and HTML (form 1)
	    boolean hasAlternative = (DRTools.getElement(m_data, ALT_TAG) != null 
	                              && form == 1);

	    // if there are contents, or alternative text is present and this is HTML output
		if (hasContents() || hasAlternative) {
            env.setTablePresent();

		    // get title, and choose appropriate version depending on form
		    String title = getTitle(env);
		    if (title.length() > 0) {
			    // Form 1 is HTML, where the title becomes a heading. Other forms get plain text.
			    if (form == 1) {
			    	retBuffer.append("<H2>");
			    	retBuffer.append(title);
                    retBuffer.append("</H2>");
                    retBuffer.append(LS);
                    retBuffer.append(LS);
                } else {
			    	retBuffer.append(title);
                    retBuffer.append(LS);
                    retBuffer.append(LS);
                }
		    }
		    
		    // the description is only added here for HTML output
		    String descr = getDescription(env);
            if (form == 1 && descr.length() > 0) {
            	applyHTMLAttributes(retBuffer, descr);
            }
            
            // add alternate text if no contents and present & HTML output
            if (!hasContents() && hasAlternative) {
                String alt = getAlternativeText(env);
                applyHTMLAttributes(retBuffer, alt);
            }
            
            // add contents only if there are contents, even if alt text was
            // added
            if (hasContents()) retBuffer.append(s);
		}
		return retBuffer.toString();
	}
	
	private String getAlternativeText(ReportEnvironment env) {
		if (m_altText == null) m_altText = getDynamicText(env,ALT_TAG);
	    return m_altText;
	}

	/**
	 * Render dynamic text in for a dynamic tag. This is used for getting the contents
	 * of any dynamic tag- e.g. description, alternate text.
	 */
	private String getDynamicText(ReportEnvironment env, String tag) {
		Element data = DRTools.getElement(m_data, tag);
		String ret;
		// A missing tag yields an empty string, which callers check by length.
		if (data == null) ret = "";
		else {
		    ret = DRTools.getText(data);
		    // Check for dynamic text
		    String id = DRTools.getDynamicId(data);
		    if (id != null) {
		    	ret = MessageFormat.format(ret, env.getClient().getArguments(id, m_context, m_tableIndex));
		    }
        }
	    return ret;
	}

	private void applyHTMLAttributes(StringBuffer retBuffer, String descr) {
		Element descrElement = DRTools.getElement(m_data, "DESCR");
		// Formatting is always read from the DESCR element, even when the text being written is
		// the alternative text. Without a DESCR element the text is written unformatted.
		if (descrElement == null) {
			retBuffer.append(descr);
			retBuffer.append("\n");
			return;
		}
		boolean boldSet = descrElement.getAttribute("bold").equalsIgnoreCase("yes");
		boolean italicSet = descrElement.getAttribute("italic").equalsIgnoreCase("yes");
		boolean underlineSet = descrElement.getAttribute("underlined").equalsIgnoreCase("yes");
		String fontSize = descrElement.getAttribute("fontsize");
		int fontSizeValue = -1;
		if (fontSize.length() > 0) {
			try {
				fontSizeValue = Integer.valueOf(fontSize).intValue();
				// Only sizes 1 to 7 produce a FONT tag. A value like "9" or a non-number such as
				// "abc" leaves -1, so no tag is written.
				if (fontSizeValue < 1 || fontSizeValue > 7) fontSizeValue = -1;
			} catch (NumberFormatException e) {}
		}
		
		if (boldSet) retBuffer.append("<B>");
		if (italicSet) retBuffer.append("<I>");
		if (underlineSet) retBuffer.append("<U>");
		if (fontSizeValue > 0) {
		    retBuffer.append("<FONT size=");
		    retBuffer.append(fontSizeValue);
            retBuffer.append(">");
		}
		retBuffer.append(descr);
		if (fontSizeValue > 0) {
		    retBuffer.append("</FONT>");
		}
        // Closing tags are written in the reverse order of the opening tags, so the markup stays
        // properly nested.
        if (underlineSet) retBuffer.append("</U>");
        if (italicSet)retBuffer.append("</I>");
        if (boldSet) retBuffer.append("</B>");
        retBuffer.append("\n");
	}

    /**
     * Return the XML form of this component.
     */
    public Element[] toXML(Document document) {
        setOwnerDocument(document);
        return getXMLForm();
    }

    /**
     * Writes the cached title, description and alternate text back into the
     * element data, removing their dynamic flags.
     */
    protected void fixDynamicValues() {
        Element descr = DRTools.getElement(m_data, "DESCR");
        // title & description
        if (m_title != null && m_data.getAttribute("dynamic").length() > 0) {
        	m_data.removeAttribute("dynamic");
        	m_data.setAttribute("title", m_title); 
        }

        if (m_description != null && descr != null && descr.getAttribute("dynamic").length() > 0) {
        	descr.removeAttribute("dynamic");
            DRTools.setText(descr, m_description);
        }
        
        // alternate text
        if (m_altText != null) {
        	Element alt = DRTools.getElement(m_data, "ALT");
	        if (alt != null && alt.getAttribute("dynamic").length() > 0) {
	            alt.removeAttribute("dynamic");
	            DRTools.setText(alt, m_altText);
	        }
        }
    }
    
    private void init(Element tableData, int tableIndex) {
		m_data = tableData;
		m_tableIndex = tableIndex;
    }
	
	/** 
	 * Returns string representation using a given format. Only
	 * needs to return table contents, since header information is inserted
	 * by this class.
	 * @param form	member of ReportComponent describing desired representation
	 * @param env	ReportEnvironment
	 * @return		String representation
	 */
	protected abstract String getContents(int form, ReportEnvironment env);
	
	/**
	 * Returns the XML form of this component.
	 */
	protected abstract Element[] getXMLForm();
}
