package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Element;

public class FixedTextComponent
	extends BaseTextComponent
{
	
	public FixedTextComponent(Element node)
	{
		super(node);
	}
	
	public FixedTextComponent(FixedTextComponent comp)
	{
		super(comp); 
	}
	
	/**
	 * Any form other than 1 gives an empty string, never null, so fixed text adds nothing to other
	 * outputs.
	 */
	public String getString(int form, ReportEnvironment env)
	{
		// form 1 is the HTML form; fixed text is only produced there
		if(form == 1)
		{
			return super.getString(form, env);
		}
		else
		{
			return "";
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		return new FixedTextComponent(this);
	}
	
}
