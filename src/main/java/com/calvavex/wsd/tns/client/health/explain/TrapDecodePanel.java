/*
 * Shows one received trap as a tree of text rows: enterprise OID, generic and specific
 * descriptions, source address, and one child for each variable binding. Each OID is resolved
 * through a blocking request to the network interface. Each OID node keeps three decodes, indexed
 * by NUM_DECODE, COLL_NAME_DECODE and NAME_DECODE, and octet-string bindings also keep a raw form
 * and a quoted display form. Radio buttons and a check box set two shared fields, and updateUI
 * then makes every node rebuild its label from them in toString. The constructor reads the
 * starting choices from sticky settings, and storeStickySettings writes them back.
 */
package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.server.commands.network.DecodeEvent;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.util.events.middleware.TrapFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TrapDecodePanel extends JPanel
{
	/**
	 * Fetched in the constructor and reused by storeStickySettings, so it is non-null once
	 * construction finishes.
	 */
	private ApplicationGuiStickySettings m_appGuiSet;

	/**
	 * These modes are also indexes into m_button and into each MIBVarNode's decodes array, so they
	 * must stay 0 to 2 in the order the Decoder fills its result.
	 */
	private static final int NUM_DECODE = 0;
	private static final int COLL_NAME_DECODE = 1;
	private static final int NAME_DECODE = 2;

	/**
	 * These values are also indexes into the octet-string formats array: 0 picks the raw toString
	 * form and 1 the quoted display form.
	 */
	private static final int NO = 0;
	private static final int YES = 1;

	/**
	 * Keys for the two stored settings, looked up with this class as the scope.
	 */
	private static final String DECODE_TYPE = "decodeType";
	private static final String DISPLAY_AS_ASCII = "displayAsAscii";

	private static final int DEFAULT_DECODE = NAME_DECODE;
	private static final int DEFAULT_FORMAT = YES;

	/**
	 * Shown for a decode that is not available and for an octet string with no display form.
	 */
	private static final String NULL_VALUE = "?";
	/**
	 * Must equal the resource key passed by getBindingNode, because getMIBVarNode compares against
	 * it before building octet-string formats.
	 */
	private static final String VARBIND = "Varbind";

	/**
	 * MIBVarNode reads these two fields directly each time a node is rendered.
	 */
	private int m_decodeMode;
	private int m_displayOctetAsAscii;

	private Decoder m_decoder;
	private ResourceBundle m_rb;

	/**
	 * The index matches the decode mode constants, so m_button[decode] selects the saved mode.
	 */
	private JRadioButton[] m_button = new JRadioButton[3];
	private JCheckBox m_displayOctetStringAsAscii;
	private JTree m_tree;

	/**
	 * When trap is null, setContents is skipped and the caller fills the tree later.
	 */
	public TrapDecodePanel(NetworkAccessInterface nw, DeviceTrapEventSource trap, String title)
	{
		m_decoder = new Decoder(nw);
		m_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.health.explain.Traps");

		// Layout this panel with tree etc. etc.
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// The inner panel is component 0 of this panel, and setContents relies on that index to
		// set its titled border.
		JPanel panel = new JPanel(new GridBagLayout());
		this.add(panel, BorderLayout.CENTER);
		m_tree = new JTree();
		m_tree.setCellRenderer(new TrapDecodeTreeRenderer());
		m_tree.setRootVisible(false);
		m_tree.setShowsRootHandles(true);
		JScrollPane pane = new JScrollPane(m_tree);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(5, 5, 0, 5);
		// The tree spans both columns of row 0, and the decode and format boxes share row 1.
		gc.gridwidth = 2;
		panel.add(pane, gc);
		gc.insets = new Insets(0, 0, 0, 0);
		gc.weightx = 1.0d;
		gc.weighty = 0.0d;
		++gc.gridy;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getDecodePanel(), gc);
		++gc.gridx;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(getFormatPanel(), gc);

		// Initialise config and put in appropriate values.

		m_appGuiSet = ApplicationGuiStickySettings.getMapSettings();
		// The stored value is used directly as an index into m_button.
		int decode = m_appGuiSet.getIntegerValue(
			(trapDecodePanelClass != null ? trapDecodePanelClass : (trapDecodePanelClass = classForName("com.calvavex.wsd.tns.client.health.explain.TrapDecodePanel"))),
			  DECODE_TYPE, DEFAULT_DECODE);
		m_button[decode].setSelected(true);
		modeChanged(decode);	// in case actionPerformed() not to be called.

		if( m_appGuiSet.getIntegerValue(
			  (trapDecodePanelClass != null ? trapDecodePanelClass : (trapDecodePanelClass = classForName("com.calvavex.wsd.tns.client.health.explain.TrapDecodePanel"))),
			  DISPLAY_AS_ASCII, DEFAULT_FORMAT) == NO)
		{
				m_displayOctetStringAsAscii.setSelected(false);	
		}
		else
			m_displayOctetStringAsAscii.setSelected(true);
		
		// A new check box starts unselected, so setSelected(false) fires no item event; this call
		// brings m_displayOctetAsAscii into line either way.
		formatChanged();

		// Both mode fields are set by this point, which matters because each MIBVarNode reads them
		// in its constructor.
		if (trap != null)
			setContents(trap, title);
	}

	/**
	 * The item listener calls formatChanged on every check and uncheck.
	 */
	private JPanel getFormatPanel()
	{
		JPanel format = new JPanel(new GridBagLayout());
		format.setBorder(BorderFactory.createTitledBorder(getString("FormatBorderTitle")));

		m_displayOctetStringAsAscii = new JCheckBox(getString("DisplayAscii"));
		m_displayOctetStringAsAscii.addItemListener(new CheckBoxActionListener());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		format.add(m_displayOctetStringAsAscii, constraints);
		return format;
	}

	/**
	 * Buttons are created in mode order so the button index equals the mode, and each listener
	 * captures its own copy of the index.
	 */
	private JPanel getDecodePanel()
	{
		JPanel decode = new JPanel(new GridBagLayout());
		decode.setBorder(BorderFactory.createTitledBorder(getString("DecodeBorderTitle")));
		ButtonGroup bg = new ButtonGroup();

		m_button[0] = new JRadioButton(getString("NumDecode"));
		m_button[1] = new JRadioButton(getString("CollNameDecode"));
		m_button[2] = new JRadioButton(getString("NameDecode"));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0d;
		constraints.weighty = 0.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		for( int i = 0; i < 3; ++i)
		{
			// gridy is raised before each add, so the three buttons occupy rows 1 to 3.
			++constraints.gridy;
			bg.add(m_button[i]);
			decode.add(m_button[i], constraints);
			final int mode = i;
			m_button[i].addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e)
				{
					modeChanged(mode);
				}
			});
		}
		
		return(decode);
	}

	/**
	 * Replaces the tree's root with a freshly built node for this trap, then formats title into
	 * the BorderTitle resource for the inner panel's border.
	 */
	public void setContents(DeviceTrapEventSource trap, String title)
	{
		DefaultMutableTreeNode node = createNode(trap);
		DefaultTreeModel m = (DefaultTreeModel)m_tree.getModel();
		m.setRoot(node);
		m.reload(node);

		((JPanel)this.getComponent(0)).setBorder(BorderFactory.createTitledBorder(
		  MessageFormat.format(getString("BorderTitle"), title)));
	}

	/**
	 * updateUI makes the tree re-read node labels, and MIBVarNode.toString picks the decode from
	 * m_decodeMode at that moment.
	 */
	private void modeChanged(int decodeMode)
	{
		m_decodeMode = decodeMode;
		m_tree.updateUI();
	}

	private void formatChanged()
	{
		if( m_displayOctetStringAsAscii.isSelected())
			m_displayOctetAsAscii = YES;
		else
			m_displayOctetAsAscii = NO;
		
		m_tree.updateUI();
	}

	/**
	 * Writes the current decode mode and check box state, then persists both with saveProperties.
	 */
	public void storeStickySettings()
	{
		m_appGuiSet.setIntegerValue(
		  (trapDecodePanelClass != null ? trapDecodePanelClass : (trapDecodePanelClass = classForName("com.calvavex.wsd.tns.client.health.explain.TrapDecodePanel"))),
		  DECODE_TYPE, m_decodeMode);

		if( m_displayOctetStringAsAscii.isSelected())
		{
			m_appGuiSet.setIntegerValue(
			  (trapDecodePanelClass != null ? trapDecodePanelClass : (trapDecodePanelClass = classForName("com.calvavex.wsd.tns.client.health.explain.TrapDecodePanel"))),
			  DISPLAY_AS_ASCII, YES);
		}
		else
		{
			m_appGuiSet.setIntegerValue(
			  (trapDecodePanelClass != null ? trapDecodePanelClass : (trapDecodePanelClass = classForName("com.calvavex.wsd.tns.client.health.explain.TrapDecodePanel"))),
			  DISPLAY_AS_ASCII, NO);
		}
			
		m_appGuiSet.saveProperties();
	}
	//-----------------------------------------------------------------

	private DefaultMutableTreeNode createNode(DeviceTrapEventSource trap)
	{
		// The root is hidden, so its children show as top-level rows.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// The trap name is passed only for a recognised trap, otherwise null.
		TrapFormatter tf = new TrapFormatter(trap.getNotifName(), trap.getEnterprise(),
		  (trap.isTrapRecognised() ? trap.getTrapName() : null));
		root.add(getEnterpriseNode(trap.getEnterprise()));
		root.add(new DefaultMutableTreeNode(tf.getGenericDescription()));
		root.add(new DefaultMutableTreeNode(tf.getSpecificDescription()));
		root.add(getStringNode("Source", new Object[] { trap.getSourceAddr() }));
		// The bindings row is added only when there is at least one variable.
		if( trap.getNumVars() > 0)
			root.add(getBindingsNode(trap));
		return(root);
	}
	
	private DefaultMutableTreeNode getEnterpriseNode(NWObjectID enterprise)
	{
		return(getMIBVarNode("Enterprise", enterprise));
	}

	private DefaultMutableTreeNode getBindingsNode(DeviceTrapEventSource trap)
	{
		int vars = trap.getNumVars();
		// The count fills the Varbinds header; for 3 variables, "3" is formatted in and three
		// children follow in binding order.
		Object[] pars = new Object[] { String.valueOf(vars) };
		DefaultMutableTreeNode root = getStringNode("Varbinds", pars);
		for( int i = 0; i < vars; ++i)
			root.add(getBindingNode(trap.getVarOID(i), trap.getVarValue(i)));
		return(root);
	}

	private DefaultMutableTreeNode getBindingNode(NWObjectID varOID, NWMibVar varValue)
	{
		// After MIBVarNode shifts these up one slot, the value and type description become {1} and
		// {2} of the Varbind format, with {0} holding the decode.
		Object[] pars = new Object[] { varValue, TrapFormatter.getTypeDescription(varValue) };
		return(getMIBVarNode("Varbind", varOID, pars));
	}

	private DefaultMutableTreeNode getStringNode(String resourceKey, Object[] pars)
	{
		return(new DefaultMutableTreeNode(MessageFormat.format(getString(resourceKey), pars)));
	}

	private DefaultMutableTreeNode getMIBVarNode(String formatKey, NWObjectID oid)
	{
		// The enterprise row has no extra parameters, so only {0}, the decode, is filled.
		return(getMIBVarNode(formatKey, oid, new Object[0]));
	}

	/*
	 * The MIBVarNode keeps every decode of the OID and, for octet string
	 * varbinds, both value formats; which of them is shown is picked from
	 * the panel's current settings each time the node is rendered.
	 */
	private DefaultMutableTreeNode getMIBVarNode(String formatKey, NWObjectID oid, Object[] pars)
	{
		String[] decodes;
		// A null OID shows "?" in every mode without contacting the server.
		if( oid == null)
			decodes = new String[] { NULL_VALUE, NULL_VALUE, NULL_VALUE };
		else
			decodes = m_decoder.decode(oid);

		String[] varBindFormats;
		// Only Varbind rows get value formats; other rows keep null, so setFormatMode leaves them
		// alone.
		if( formatKey.equals(VARBIND) && pars[0].getClass().isAssignableFrom((octetStringClass != null ? octetStringClass : (octetStringClass = classForName("com.calvavex.wsd.tns.server.network.NWOctetString")))))
			varBindFormats = m_decoder.getOctetStringFormats((NWOctetString)(pars[0]));
		else
			varBindFormats = null;

		return(new DefaultMutableTreeNode(new MIBVarNode(getString(formatKey), decodes, varBindFormats, pars)));
	}

	/**
	 * Stored as a tree node's user object, so the renderer displays its toString result; the
	 * cached modes start at -1 so the first fill always happens.
	 */
	private class MIBVarNode
	{
		private String m_formatKey;
		private Object[] m_pars;
		private String[] m_decodes;
		private String[] m_varBindFormats;
		private int m_dMode = -1;
		private int m_fMode = -1;

		MIBVarNode(String formatKey, String[] decodes, String[] varBindFormats, Object[] pars)
		{
			 m_formatKey = formatKey;
			 // Slot 0 is reserved for the decode, and the caller's parameters move one place up.
			 m_pars = new Object[pars.length + 1];
			 System.arraycopy(pars, 0, m_pars, 1, pars.length);
			 m_decodes = decodes;
			 m_varBindFormats = varBindFormats;
			 setDecodeMode(m_decodeMode);
			 setFormatMode(m_displayOctetAsAscii);
		}

		void setDecodeMode(int decodeMode)
		{
			// Reads the panel's m_decodeMode and refills slot 0 only when it differs from the
			// cached mode, which it then records.
			if( m_dMode != decodeMode)
				m_pars[0] = m_decodes[(m_dMode = m_decodeMode)];
		}

		void setFormatMode(int formatMode)
		{
			// Slot 1 holds the bound value; for octet strings it is replaced with the format
			// picked by m_displayOctetAsAscii, so YES (1) shows the quoted display string.
			if( m_varBindFormats != null && m_fMode != m_displayOctetAsAscii)
				m_pars[1] = m_varBindFormats[(m_fMode = m_displayOctetAsAscii)];
		}

		/**
		 * Runs on every render, so a mode change followed by updateUI shows without rebuilding the
		 * tree.
		 */
		public String toString()
		{
			setDecodeMode(m_decodeMode);
			setFormatMode(m_displayOctetAsAscii);
			return(MessageFormat.format(m_formatKey, m_pars));
		}
	}

	private String getString(String key)
	{
		// ResourceBundle.getString throws MissingResourceException for an absent key.
		return(m_rb.getString(key));
	}
	//-----------------------------------------------------------------

	private static class Decoder implements ServerEventHandler
	{
		private NetworkAccessInterface m_nw;
		/**
		 * Result slot shared by decode and handleServerEvent under this object's monitor, and
		 * replaced on each request.
		 */
		private String[] m_decodes;

		Decoder(NetworkAccessInterface nw)
		{
			m_nw = nw;
		}

		/**
		 * The monitor is held until wait() releases it, so a reply handled on another thread
		 * cannot run its notify() before this thread waits. On a server error or an interrupt, the
		 * numeric form of this OID is returned, with "?" for the name decodes.
		 */
		synchronized public String[] decode(NWObjectID oid)
		{
			// Seeded before the request so the same array is returned when the server call throws.
			m_decodes = new String[] { oid.toString(), NULL_VALUE, NULL_VALUE };
			try
			{
				m_nw.decode(oid, this);
				this.wait();
			}
			catch (ServerException e)
			{
				Logger l = Logger.getLogger(getClass());
				if (l.isEnabledFor(Level.ERROR))
					l.log(Level.ERROR, "Server failed decoding " + oid, e);
			}
			catch( InterruptedException e) {}

			return(m_decodes);
		}

		synchronized public void handleServerEvent(ServerEvent e)
		{
			// Builds a fresh result: the numeric OID, getDecode(true) at index 1 and
			// getDecode(false) at index 2, then wakes the waiting decode call while holding the
			// monitor that notify requires.
			DecodeEvent de = (DecodeEvent)e;
			m_decodes = new String[3];
			m_decodes[0] = de.getOID().toString();
			m_decodes[1] = de.getDecode(true);
			m_decodes[2] = de.getDecode(false);
			this.notify();
		}
		/**
		 * A null input gives null, which leaves the node's value object in place.
		 */
		public String[] getOctetStringFormats(NWOctetString octetString)
		{
			String[] values = null;
			if(octetString != null)
			{
				values = new String[2];
				values[0] = octetString.toString();
				String converted = octetString.toDisplayString(true);
				// A null display form gives "?", otherwise the text is wrapped in double quotes.
				values[1] = (converted == null ? NULL_VALUE : "\"" + converted + "\"");
			}
			return(values);
		}
	}

	private class CheckBoxActionListener implements ItemListener
	{
		/**
		 * Item events fire for both selecting and deselecting, so each toggle updates the flag.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			formatChanged();
		}
	}

	private static class TrapDecodeTreeRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		  boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// Passes false for selection and focus, so rows are never drawn highlighted.
			return(super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false));
		}
	}

	/**
	 * Class caches filled on first use by the conditional expressions at each use site.
	 */
	static Class trapDecodePanelClass;
	static Class octetStringClass;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the same message, so callers
	 * need no try block.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	        return(Class.forName(className));
	    }
	    catch( java.lang.ClassNotFoundException e)
	    {
	        throw(new java.lang.NoClassDefFoundError(e.getMessage()));
	    }
	}
}
