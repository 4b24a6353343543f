package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This provides the base class for HTML based report components.  In some cases, we simply need to provide the HTML and
 * these should be derived from this.
 *
 */
public abstract class HTMLComponent
	extends ReportComponent
{

	public HTMLComponent(Element node)
	{
		super(node);
	}
	
	public HTMLComponent(HTMLComponent comp)
	{
		super(comp);
	}
	
	/**
	 * Only form 1 produces output; every other form gets an empty string.
	 */
	public String getString(int form, ReportEnvironment env)
	{
		// form 1 is the HTML form
		if(form == 1)
		{
			return getHTML(env);
		}
		
		return "";
	}
	
	/**
	 * Classes based off HTMLComponent are not expected to create XML. 
	 */
	public Element[] toXML(Document document)
	{
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}
	
	/**
	 * Classes implementing this must generate a String containing the proper HTML.
	 */
	public abstract String getHTML(ReportEnvironment env);
}
