/*
 * Produces report text from a MessageFormat pattern read from an XML element, filled at render
 * time with arguments that the environment's report client supplies.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.text.MessageFormat;

import org.w3c.dom.Element;

public class DynamicTextComponent
	extends BaseTextComponent
{
	public String m_format;
	
	public DynamicTextComponent(Element node)
	{
		super(node);
		
		m_format = DRTools.getText(node);
	}

	public DynamicTextComponent(DynamicTextComponent dtc)
	{
		super(dtc);
		m_format = dtc.m_format;
	}
	
	public String getString(int form, ReportEnvironment env)
	{
		// Table index -1 is passed because this text is not tied to a table row; for example, the
		// pattern "Found {0} devices" with arguments {"12"} gives "Found 12 devices".
		m_contents = MessageFormat.format(m_format,
		                                  env.getClient()
		                                     .getArguments(m_id, m_context,
		                                                 -1));

		// form 1 is the HTML form
		if(form == 1 && m_contents.length() > 0)
		{
			// Formatted text that is empty skips the HTML path and comes back as the empty string
			// in every form.
			StringBuffer contentBuffer = new StringBuffer();
			generateHTMLString(contentBuffer);

			return contentBuffer.toString();
		}
		else
		{
			return m_contents;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// The copy shares the same format pattern string.
		return new DynamicTextComponent(this);
	}
	
}
