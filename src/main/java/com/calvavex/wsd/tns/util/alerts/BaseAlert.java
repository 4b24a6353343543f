/*
 * Holds the state shared by every alert (name, description, enabled flag, ID, severity list and
 * config panel) and leaves reading, writing, firing and panel filling to subclasses. The overloads
 * that take a dialog forward to the no-argument forms of createPanel and populatePanel.
 * getConfigPanel records the parent dialog before returning whatever panel a subclass built. Each
 * fireAlert overload ends in the abstract Component form, and one of them installs a variable
 * provider first. createID turns a name into an identifier that ends with the subclass type.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base class for all alert types.
 */
public abstract class BaseAlert
{
	protected String alertName;
	protected String alertDescription;
	protected boolean alertEnabled = true;
	protected String alertID;
	protected Vector alertSeverities;
	protected JPanel alertConfigPanel;
	protected VariableProvider varProvider;
	protected JDialog parentDialog;

	/**
	 * Characters that createID removes from a name, one character per pass.
	 */
	protected final char[] specialChars = {',', ' ', ':','='};
	/**
	 * Prefix that createID adds when a name does not start with an ASCII letter.
	 */
	protected final String dummyString = new String("my");
	
	protected void createPanel()
	{
		
	}
	
	protected void createPanel(JDialog dialog)
	{
		createPanel();
	}
	
	public void populatePanel(JDialog dialog)
	{
		populatePanel();
	}
	
	/**
	 * Stores the parent before returning; the panel is whatever a subclass assigned to
	 * alertConfigPanel, or null if none did.
	 */
	public JPanel getConfigPanel(JDialog parent)
	{
		parentDialog = parent;
		return alertConfigPanel;
	}
	
	public abstract void populatePanel();
	
	public abstract String getType();
	
	public abstract void readAlert(String alert);
	
	public boolean canPanelBeClosed()
	{
		return true;
	}
	
	public abstract boolean okClicked(String alert);
	
	public abstract void writeAlert(FileOutputStream writer) throws IOException;
	
	protected void dumpAlert()
	{
		
	}
	
	public final String getName()
	{
		return alertName;
	}
	
	public final void setName(String name)
	{
		alertName = name;
	}
	
	public final String getDescription()
	{
		return alertDescription;
	}
	
	public final void setDescription(String descr)
	{
		alertDescription = descr;
	}
	
	public final boolean isEnabled()
	{
		return alertEnabled;
	}

	public final Vector getSeverities()
	{
		return alertSeverities;
	}
	
	public final void setSeverities(Vector sevs)
	{
		alertSeverities = sevs;
	}
	

	

	public boolean isValid()
	{
		return true;
	}

	

	
	/**
	 * A null or empty severity list never fires; otherwise the severity's toString text must
	 * appear in the list.
	 */
	public final boolean firesAll(Severity sev)
	{
		if (alertSeverities != null && alertSeverities.size() > 0)
			return alertSeverities.contains(sev.toString());
		
		return false;			
	}
		
	public final void setEnabled( boolean enabled )
	{
		alertEnabled = enabled;
	}
	
	public final void setEnabled( String enabled )
	{
		// Any text other than "true", in any letter case, disables the alert; a null argument
		// throws NullPointerException.
		alertEnabled = enabled.equalsIgnoreCase( "true" );
	}
	
	public final void setEnabled( Boolean enabled )
	{
		alertEnabled = enabled.booleanValue();
	}
	
	public final String getID()
	{
		return alertID;
	}
	
	public final void setID( String id )
	{
		alertID = id;
	}

	public final void setVarProvider(VariableProvider vars)
	{
		varProvider = vars;
	}

	public abstract boolean fireAlert(Component parent);

	public boolean fireAlert()
	{
		return fireAlert( (Component) null);
	}
	
	/**
	 * The provider is set before firing so that the Component form can see it.
	 */
	public boolean fireAlert(VariableProvider vp)
	{
		setVarProvider(vp);
		
		return fireAlert( (Component) null);
	}
	
	public void helpClicked()
	{
		AlertUtil.helpClicked(getType()+"AlertHelp");
	}
	
	public final String createID(String name)
	{
		// Example: "1 Disk:C" gets the prefix and becomes "my1 Disk:C", stripping gives
		// "my1DiskC", then the type is appended. An empty name gets no prefix and yields just the
		// type.
		StringBuffer buf = new StringBuffer(name);
		
		//if the alert is a number or other special char, prefix it with a char
		if (buf.length() > 0 && (
			(buf.charAt(0) < 'a' || buf.charAt(0) > 'z') &&
			(buf.charAt(0) < 'A' || buf.charAt(0) > 'Z')))
				buf = new StringBuffer(dummyString).append(buf);
		
		
		StringBuffer tempBuff = null;
		
		// strip every special character from the name
		for (int i = 0; i < specialChars.length; i++)
		{
			tempBuff = new StringBuffer();
			// Joining the tokens drops every occurrence of the delimiter, including runs of it.
			StringTokenizer st = new StringTokenizer(buf.toString(), String.valueOf(specialChars[i]));
			while (st.hasMoreTokens())
				tempBuff.append(st.nextToken());
			buf = tempBuff;
		}
		
		return new StringBuffer().append(buf.toString()).append(getType()).toString(); 				
	}
}
