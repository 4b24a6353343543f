/*
 * Provides a properties-dialog panel for picking the SNMP community strings of the selected map
 * nodes, and on OK drives a chain of asynchronous server commands whose results all come back
 * through handleServerEvent. handleOK snapshots the typed strings and copies the nodes; the
 * options reply triggers a device-type request; that reply either starts an SNMP read check of the
 * copies or goes straight to doUpdate. doUpdate writes the settings into the original items and
 * saves them, after which doResize sizes qualifying nodes one by one and the chain ends in doneOK.
 * Paired vectors (m_items/m_types, m_readitems/m_readtypes) are kept index-aligned, and the flags
 * m_doUpdate and m_readChanged, set by typing and radio changes, decide which steps run.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseSetConfirmEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler;
import com.calvavex.wsd.tns.server.commands.sizing.SizingEvent;
import com.calvavex.wsd.tns.server.commands.sizing.SizingInterface;
import com.calvavex.wsd.tns.server.commands.snmp.SnmpReadEvent;
import com.calvavex.wsd.tns.server.commands.snmp.SnmpReadInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Acts as its own handler for every server command it starts, and as the key listener of both text
 * fields.
 */
public class NodesSecurity extends BTPanel implements ServerEventHandler,
		KeyListener 
{
	JRadioButton m_comDefault;
	JRadioButton m_comSystemDefault;
	JRadioButton m_comSpecify;
	JTextField m_read;
	JTextField m_write;
	JLabel m_readLabel;
	JLabel m_writeLabel;
	BVCFrame m_frame;
	PropertiesDlg m_parent;
	/**
	 * Selected items, pruned in the constructor to ids of type 1; m_types holds the matching entry
	 * at each index.
	 */
	Vector m_items;
	Vector m_types;
	/**
	 * True when the read community choice differs from what is stored; it decides whether the SNMP
	 * read check runs before saving.
	 */
	boolean m_readChanged = false;
	boolean m_success;
	Vector m_failedNodes;
	boolean m_gotTypes = false;
	Vector m_deviceTypes;
	boolean m_appHttpFactory;
	boolean m_appSnmpFactory;
	String m_appSnmpRead;
	String m_appSnmpWrite;
	String m_appHttpUsername;
	String m_appHttpPassword;
	/**
	 * Unlike m_snmpType, this field is never read or written by the shown code.
	 */
	int m_httpType;
	/**
	 * 0 for Defaults, 1 for System Defaults, 2 for Specify, taken from the radio buttons when
	 * device types arrive; with no radio selected it keeps its prior value, 0 at first.
	 */
	int m_snmpType;
	String m_susername;
	String m_spassword;
	String m_sread;
	String m_swrite;
	/**
	 * Set by any keystroke in either field or any radio change; when false, doUpdate skips saving
	 * and goes straight to resizing.
	 */
	boolean m_doUpdate = false;
	/**
	 * Copies of m_items made in handleOK, with m_readtypes aligned to them; the SNMP check may
	 * empty or prune them, and doUpdate applies read settings only to items whose id is still
	 * here.
	 */
	Vector m_readitems;
	Vector m_readtypes;
	ServerSession m_server;
	PropertiesDlg m_dlg;
	boolean m_resize;
	/**
	 * m_oldTypes and m_oldNames hold, at the same index, the type and name of each node before
	 * sizing, so SizingEvent can report what changed.
	 */
	Vector m_nodesToResize;
	int m_numResized;
	Vector m_oldTypes;
	Vector m_oldNames;

	/**
	 * Asks the device-types command for the entries of m_items; the reply arrives as a
	 * DeviceTypesEvent.
	 */
	protected void getDTs() {
		// Get device types
		try {
			DeviceTypesInterface iface = ((DeviceTypesInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand"));			
			iface.getTypes(m_items, this);
		} catch (Exception e) {
			ServerSession.processException(this, 2, 
					"Failed to use deviceTypes server command.", e );
		}

	}

	// Collect the nodes to resize and start resizing them
	protected void doResize() {
		// Lists are rebuilt on every call, so a second pass starts empty.
		m_nodesToResize = new Vector();
		m_oldTypes = new Vector();
		m_oldNames = new Vector();
		m_resize = false;

		// Resize the selected node if the dialog asks for it
		if (m_dlg.m_resizeNode) {
			// Only the first item is sized in this case, using its type from m_types.
			DRNodeInfo info = (DRNodeInfo) m_items.elementAt(0);
			m_resize = true;
			m_nodesToResize.addElement(info);
			m_oldTypes.addElement(m_types.elementAt(0));
			m_oldNames.addElement(info.getName());
		}

		// Resize
		if (!m_dlg.m_resizeNode && m_doUpdate) {
			// Nodes of family 7 that were not user-added are queued, from the copies that survived
			// the SNMP check.
			for (int m_i = 0; m_i < m_readitems.size(); ++m_i) {
				DRNodeInfo info = (DRNodeInfo) m_readitems.elementAt(m_i);

				if (info.getFamily() == 7 && !info.isUserAdded()) {
					m_resize = true;
					m_nodesToResize.addElement(info);
					m_oldTypes.addElement(m_readtypes.elementAt(m_i));
					m_oldNames.addElement(info.getName());
				}

			}
		} // if

		if (m_resize) {
			m_numResized = 0;
			// Sizing is sequential: each SizingEvent advances m_numResized and asks for the next
			// node.
			resizeNext();
		} // if m_resize
		else {
			m_dlg.doneOK();
		}
	}

	/**
	 * Return help id string
	 * 
	 * @return String id string for help contents object
	 */
	public String getHelpID() {
		return (getLocalString("IDS_HLP_TOPIC"));
	}



	public NodesSecurity(BVCFrame frame, PropertiesDlg parent, Vector items,
			Vector types) {
		super("com.calvavex.wsd.tns.client.dialogs.properties.panels.NodeSecurity");
		m_frame = frame;
		m_parent = parent;
		m_items = items;

		m_types = types;
		// Pruning runs before the panel is filled, so setCommStringPanelData counts only kept
		// items.
		pruneSelection();

		setLayout(new GridLayout(2, 1, 10, 10));

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(getComStringPanel());

		setCommStringPanelData();
		// Listeners are attached after the initial selection, so that setSelected call does not
		// set m_readChanged or m_doUpdate.
		m_comDefault.addItemListener(new RadioActionListener());
		m_comSystemDefault.addItemListener(new RadioActionListener());
		m_comSpecify.addItemListener(new RadioActionListener());
	}

	/**
	 * 
	 * Description: KeyListener Method Implementation
	 * 
	 * @param e
	 *            KeyEvent
	 * @return void
	 */
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		Component obj = e.getComponent();
		JTextField text = (JTextField) obj;
		// Enter and Escape in a text field act as OK and Cancel of the parent dialog.
		if (c == KeyEvent.VK_ENTER) {
			e.consume();
			m_parent.onOK();
		}

		if (c == KeyEvent.VK_ESCAPE) {
			e.consume();
			m_parent.onCancel();
		}

		// Caps the field at 32 characters: with 32 already present, the 33rd keystroke sees length
		// 32 >= 32, the text is trimmed to its first 32 characters (no change here) and the key is
		// consumed, so the character is not inserted.
		if (obj == m_read) {
			String data = m_read.getText();
			int off = data.length();
			if (off >= 32) {
				m_read.setText(data.substring(0, 32));
				e.consume();
			}
		}

		if (obj == m_read) {
			String data = m_read.getText();
			int off = data.length();
			if (off >= 32) {
				m_read.setText(data.substring(0, 32));
				e.consume();
			}
		}

		if (obj == m_write) {
			String data = m_write.getText();
			int off = data.length();
			if (off >= 32) {
				m_write.setText(data.substring(0, 32));
				e.consume();
			}
		}

		// Any keystroke in either field, even a rejected one, marks the settings for saving.
		if ((obj == m_write) || (obj == m_read))
			m_doUpdate = true;
	}

	/**
	 * 
	 * Description: KeyListener Method Implementation
	 * 
	 * @param e
	 *            KeyEvent
	 * @return void
	 */
	public void keyReleased(KeyEvent e) {

	}

	/**
	 * 
	 * Description: KeyListener Method Implementation
	 * 
	 * @param e
	 *            KeyEvent
	 * @return void
	 */
	public void keyPressed(KeyEvent e) {

	}

	/**
	 * Writes the chosen communities into the original items, not into the copies; the copies only
	 * decide which items get read settings. m_deviceTypes is indexed by the item's position in
	 * m_items.
	 */
	protected void doUpdate() {
		if (m_doUpdate == true) {
			DRNodeInfo info;
			DRMgmtInfo mgmtInfo;
			int chk, i;
			for (i = 0; i < m_items.size(); ++i) {
				info = (DRNodeInfo) m_items.elementAt(i);
				mgmtInfo = info.getMgmtInfo();

				// Linear search for the copy with the same node id; chk equals the size when none
				// matches.
				if (m_readitems != null) {
					for (chk = 0; chk < m_readitems.size(); ++chk) {
						if (((DRNodeID) ((DRNodeInfo) m_readitems.elementAt(chk)).getId())
								.equals(info.getId()))
							break;
					}

					// Items missing from m_readitems (cleared or pruned after a failed check) keep
					// their read settings.
					if (chk != m_readitems.size()) {
						if (mgmtInfo == null) {
							mgmtInfo = new DRMgmtInfo();
							info.setMgmtInfo(mgmtInfo);
						}

						mgmtInfo.setSnmpDefault(m_snmpType);

						// For Specify, both the active and the remembered specified read string
						// are set.
						if (m_snmpType == 2)
						{
							mgmtInfo.setSnmpRead(m_sread);
							mgmtInfo.setSnmpSpecifiedRead(m_sread);
						}

						// For System Defaults, the application-wide read string is used unless the
						// application option uses factory values, in which case the next test
						// falls back to the device type's value.
						if (m_snmpType == 1
								&& m_appSnmpFactory)
							;
						else if (m_snmpType == 1)
							mgmtInfo.setSnmpRead(m_appSnmpRead);
						if (m_snmpType == 0
								|| (m_appSnmpFactory == true && m_snmpType == 1)) {
							mgmtInfo.setSnmpRead(((DTDeviceTypeInfo) m_deviceTypes
									.elementAt(i)).getSnmpReadCommunity());
						}
					}

					// Write settings are applied to every item that has management info, whether
					// or not it passed the read check.
					if (mgmtInfo != null) {
						
						
						if (m_snmpType == 2)
						{
							mgmtInfo.setSnmpWrite(m_swrite);
							mgmtInfo.setSnmpSpecifiedWrite(m_swrite);
						}
						if (m_snmpType == 1
								&& m_appSnmpFactory)
							;
						else if (m_snmpType == 1)

							mgmtInfo.setSnmpWrite(m_appSnmpWrite);
						if (m_snmpType == 0
								|| (m_appSnmpFactory == true && m_snmpType == 1)) {
							mgmtInfo.setSnmpWrite(((DTDeviceTypeInfo) m_deviceTypes
									.elementAt(i)).getSnmpWriteCommunity());
						}
					}
				}

			}

			// set the map items to the server.
			try {
				DatabaseInterface iface = ((DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"));
				// The confirmed set replies with a DatabaseSetConfirmEvent, which continues with
				// doResize.
				iface.setMapItemsConfirmed(m_items, this);
			} catch (Exception e) {
				ServerSession.processException(this, 2,
						"OptionsGeneral.init (Remote Exception): "
								+ "Unable to set map item properties to server.",
						e);
			}
		}	//if (m_doUpdate == true)
		else	// Nothing to update, go straight to resizing
			doResize();
	}

	// Resize items
	protected void resizeNext() {
		// m_numResized selects the node; the server is fetched from the frame into a local that
		// hides the field.
		DRNodeInfo info = (DRNodeInfo) m_nodesToResize.elementAt(m_numResized);

		BVCFrame tmpFrame = m_frame;
		ServerSession m_server = tmpFrame.getServer();

		try {
			SizingInterface iface = ((SizingInterface) m_server
					.getServerCmdObj("com.calvavex.wsd.tns.server.commands.sizing.SizingSrvCommand"));
			// The result comes back as a SizingEvent.
			iface.sizeDevice(info, this);
		} catch (Exception e) {
			ServerSession.processException(this, 2,
					"Failed to use Sizing server command.", e);
		}
	}

	protected void setCommStringPanelData() {
		// With nothing selected, the fields show a not-applicable text and the radios are
		// disabled.
		if (m_items.size() == 0) {
			m_read.setText(getLocalString("IDS_LABEL_NA"));
			m_write.setText(getLocalString("IDS_LABEL_NA"));
			m_comDefault.setEnabled(false);
			m_comSystemDefault.setEnabled(false);
			m_comSpecify.setEnabled(false);
		} else if (m_items.size() == 1) {
			DRMgmtInfo mgmtInfo = ((DRNodeInfo) (m_items.elementAt(0)))
					.getMgmtInfo();
			if (mgmtInfo != null) {

				if (mgmtInfo.getSnmpDefault() == 0)
					m_comDefault.setSelected(true);
				else {
					if (mgmtInfo.getSnmpDefault() == 1)
						m_comSystemDefault.setSelected(true);
					else {
						m_comSpecify.setSelected(true);
						m_read.setEnabled(true);
						m_write.setEnabled(true);
						m_readLabel.setEnabled(true);
						m_writeLabel.setEnabled(true);
						m_readLabel.repaint();
						m_writeLabel.repaint();
					}

					// For non-Default choices the fields show the remembered specified strings,
					// not the active ones.
					m_read.setText(mgmtInfo.getSnmpSpecifiedRead());
					m_write.setText(mgmtInfo.getSnmpSpecifiedWrite());

					// No more change
					m_readChanged = false;
				}
			}
		} // else if(m_items.size() == 1)
	}

	/**
	 * @param dlg
	 *            BTDialog
	 * @return void
	 *  
	 */
	public void handleOK(BTDialog dlg) {
		// First call options so we have the passed in
		// user name and password
		m_sread = m_read.getText();
		// Truncation here repeats the 32-character cap, covering text that reached the field
		// without keyTyped, such as a paste.
		m_swrite = m_write.getText();

		if (m_sread.length() > 32)
			m_sread = m_sread.substring(0, 32);

		if (m_swrite.length() > 32)
			m_swrite = m_swrite.substring(0, 32);

		m_readitems = new Vector();
		m_readtypes = new Vector();

		// The dialog and server are stored because the later steps run from server events, not
		// from this call.
		m_dlg = (PropertiesDlg) dlg;
		BVCFrame tmpFrame = m_frame;
		m_server = tmpFrame.getServer();

		for (int i = 0; i < m_items.size(); ++i) {
			DRNodeInfo info = (DRNodeInfo) m_items.elementAt(i);
			// Each copy is a new DRNodeInfo built from the original, so the SNMP check settings
			// are applied to the copies and m_items is left for doUpdate.
			DRNodeInfo info1 = new DRNodeInfo(info);
			m_readitems.addElement(info1);
			m_readtypes.addElement(m_types.elementAt(i));
		} // for

		try {
			OptionsInterface iface = ((OptionsInterface) m_server
					.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"));
			// The options reply arrives as an OptionsEvent carrying the application security
			// settings.
			iface.getOptions(
					"com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler",
					this);
		} catch (Exception e) {
			ServerSession.processException(this,
					2,
					"Failed to use options server command.", e);
		}
	} // void HandleOK();

	/**
	 * @param dlg
	 *            BTDialog
	 * @return void
	 *  
	 */
	public void handleCancel(BTDialog dlg) {
		PropertiesDlg pdlg = (PropertiesDlg) dlg;
		pdlg.doneCancel();
	} // void HandleCancel(Dialog dlg) {

	protected void pruneSelection() {
		// Walks backwards so removing an entry does not shift entries not yet visited; for ids of
		// types [1, 3, 1] the middle entry is dropped from both vectors, leaving two aligned
		// entries.
		for (int i = m_items.size() - 1; i >= 0; --i) {
			DRItemInfo info = (DRItemInfo) m_items.elementAt(i);

			if (info.getId().getType() != 1) {
				m_items.removeElementAt(i);
				m_types.removeElementAt(i);
			}
		}
	}

	public void handleServerEvent(ServerEvent event) {
		// Reply to the SNMP read check of m_readitems.
		if (event instanceof SnmpReadEvent) {
			SnmpReadEvent sre = (SnmpReadEvent) event;

			if (sre.getSuccess() != true) {
				m_success = false;
				m_failedNodes = sre.getFailedNodes();
			} else
				m_success = true;

			if (m_success == false) {
				// show() is expected to block until the user picks how to treat the failed nodes.
				NodesSecurityCommStringDlg ncsDlg = new NodesSecurityCommStringDlg(
						m_frame, this, m_failedNodes);

				ncsDlg.show();

				// "None" clears the copies, so doUpdate applies no read settings and doResize
				// queues none of them.
				if (ncsDlg.m_none.isSelected()) {
					m_readitems = new Vector();
					m_readtypes = new Vector();
				}

				// The other choice drops just the failed nodes, matched by id, keeping m_readtypes
				// aligned.
				if (ncsDlg.m_recog.isSelected()) {
					/**
					 * Have to remove from the end to the beginning since we are
					 * modifying the vector.
					 */
					for (int i = m_readitems.size() - 1; i >= 0; --i) {
						DRItemID id = (DRNodeID) ((DRNodeInfo) m_readitems
								.elementAt(i)).getId();
						for (int j = 0; j < m_failedNodes.size(); ++j) {
							if (id.equals((DRNodeID) ((DRNodeInfo) m_failedNodes
									.elementAt(j)).getId())) {
								m_readitems.removeElementAt(i);
								m_readtypes.removeElementAt(i);
								break;
							}
						} // for j
					} // for i
				} // if(ncs.m_recog.isSelected())

			} // if (m_success == false)

			// doUpdate runs whatever the check result.
			doUpdate();
		} // if (event instanceof SnmpReadEvent)

		if (event instanceof DeviceTypesEvent) {
			m_deviceTypes = ((DeviceTypesEvent) event).getDevicetypes();

			DRNodeInfo info;
			DRMgmtInfo mgmtInfo;

			// Maps the selected radio to m_snmpType.
			if (m_comSpecify.isSelected()) {
				m_snmpType = 2;

				// For one node with Specify, the check is skipped if the typed read string equals
				// the stored read string; for example stored and typed both equal to the same text
				// leave m_readChanged false. If the node has no management info it stays true.
				if (m_items.size() == 1 && m_readChanged != true) {
					info = (DRNodeInfo) m_items.elementAt(0);
					mgmtInfo = info.getMgmtInfo();
					m_readChanged = true;
					String sread;
					
					if (mgmtInfo != null)
					{
						sread = mgmtInfo.getSnmpRead();
					
						if (sread != null && sread.equals(m_sread))
							m_readChanged = false;
						else
							m_readChanged = true;
					}
				} // if (m_items.size() == 1 && m_readChanged != true)
			} // if (m_comSpecify.isSelected())
			else if (m_comSystemDefault.isSelected())
				m_snmpType = 1;
			else if (m_comDefault.isSelected())
				m_snmpType = 0;

			if (m_readChanged) {
				int i;
				// m_deviceTypes is indexed with m_readitems positions, which still match m_items
				// because pruning of the copies happens only later on SnmpReadEvent.
				for (i = 0; i < m_readitems.size(); ++i) {
					info = (DRNodeInfo) m_readitems.elementAt(i);
					mgmtInfo = info.getMgmtInfo();

					if (mgmtInfo == null) {
						mgmtInfo = new DRMgmtInfo();
						info.setMgmtInfo(mgmtInfo);
					}

					mgmtInfo.setSnmpDefault(m_snmpType);

					if (m_snmpType == 2) {
						mgmtInfo.setSnmpRead(m_sread);
						mgmtInfo.setSnmpSpecifiedRead(m_sread);
						mgmtInfo.setSnmpWrite(m_swrite);
						mgmtInfo.setSnmpSpecifiedWrite(m_swrite);
					}

					if (m_snmpType == 1 && m_appSnmpFactory)
						;
					else if (m_snmpType == 1)
						mgmtInfo.setSnmpRead(m_appSnmpRead);
					
					if (m_snmpType == 0
							|| (m_appSnmpFactory == true && m_snmpType == 1)) {
						mgmtInfo.setSnmpRead(((DTDeviceTypeInfo) m_deviceTypes
								.elementAt(i)).getSnmpReadCommunity());
					} // if(...)
				} // for (i = 0; i < m_readitems.size(); ++i)

				try {
					SnmpReadInterface iface = ((SnmpReadInterface) m_server
							.getServerCmdObj("com.calvavex.wsd.tns.server.commands.snmp.SnmpReadSrvCommand"));
					// The check result arrives as an SnmpReadEvent.
					iface.checkNodes(m_readitems, this);
				} catch (Exception e) {
					ServerSession.processException(this,
							2,
							"Failed to use sizing server command.", e);
				}
			}	//if (m_readChanged) {
			else
				doUpdate();
		} // if (event instanceof DeviceTypesEvent)

		if (event instanceof OptionsEvent) {
			// Saves the application-wide SNMP and HTTP settings used by the System Defaults
			// choice, then requests device types.
			OptionsSecurityHandler os = (OptionsSecurityHandler) ((OptionsEvent) event).m_oh;
			m_appSnmpFactory = os.m_snmpDefault;
			m_appSnmpRead = os.m_snmpRead;
			m_appSnmpWrite = os.m_snmpWrite;
			m_appHttpFactory = os.m_httpDefault;
			m_appHttpUsername = os.m_httpUsername;
			m_appHttpPassword = os.m_httpPassword;
			getDTs();
		}

		if (event instanceof SizingEvent) {
			SizingEvent sizingEvent = (SizingEvent) event;
			DRNodeInfo info = sizingEvent.getInfo();
			String type = sizingEvent.getType();
			String msg = "";
			String[] args = new String[2];
			// args[0] is the name before sizing and args[1] the type the server reports.
			args[0] = (String) m_oldNames.elementAt(m_numResized);
			args[1] = type;

			// A rename is reported with the name message; otherwise only a type change is
			// reported.
			if (args[0].equals(info.getName())) {
				if (!type.equals(m_oldTypes.elementAt(m_numResized))) {
					msg = MessageFormat.format(
							getLocalString("IDS_LABEL_TypeChanged"), args);
					MessageDlg.ShowConfirmDialog(m_dlg,
							2, msg);
				} // if(...)
			} // if (args[0].equals(info.getName()))
			else {
				msg = MessageFormat.format(
						getLocalString("IDS_LABEL_NameChanged"), args);
				MessageDlg.ShowConfirmDialog(m_dlg,
						2, msg);
			}

			// Continue on with other elements if needed
			++m_numResized;
			// Once every queued node has replied, the dialog is closed through doneOK.
			if (m_numResized == m_nodesToResize.size())
				m_dlg.doneOK();
			else
				resizeNext();
		} // if (event instanceof SizingEvent)
		// Sent after doUpdate saves the items; resizing follows.
		if (event instanceof DatabaseSetConfirmEvent) {
			doResize();
		}
	} // void handleServerEvent(ServerEvent event) {}

	protected JPanel getComStringPanel() {
		// Five rows: the three radios, then a label-plus-field row each for read and write.
		JPanel panel = new JPanel(new GridLayout(5, 1, 10, 10));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(getLocalString("IDS_TITLE_ComString")),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		m_comDefault = new JRadioButton(getLocalString("IDS_LABEL_Defaults"));

		m_comSystemDefault = new JRadioButton(
				getLocalString("IDS_LABEL_SystemDefaults"));
		m_comSpecify = new JRadioButton(getLocalString("IDS_LABEL_Specify"));

		// Let the parent dialog handle keys typed on the radio buttons
		m_comDefault.addKeyListener(m_parent);
		m_comSystemDefault.addKeyListener(m_parent);
		m_comSpecify.addKeyListener(m_parent);

		ButtonGroup gb = new ButtonGroup();
		gb.add(m_comDefault);
		gb.add(m_comSystemDefault);
		gb.add(m_comSpecify);

		panel.add(m_comDefault);
		panel.add(m_comSystemDefault);
		panel.add(m_comSpecify);

		m_read = new JTextField(15);
		m_write = new JTextField(15);

		m_read.addKeyListener(this);
		m_write.addKeyListener(this);

		// Fields and labels start disabled and are enabled only by selecting Specify.
		m_read.setEnabled(false);
		m_write.setEnabled(false);
		
		m_read.setMargin(new Insets(2, 2, 2, 2));		
		m_write.setMargin(new Insets(2, 2, 2, 2));
		
		m_read.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		m_write.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		m_readLabel = new JLabel(getLocalString("IDS_LABEL_Read"));
		m_writeLabel = new JLabel(getLocalString("IDS_LABEL_Write"));
		m_readLabel.setEnabled(false);
		m_writeLabel.setEnabled(false);

		JPanel panel2 = new JPanel();
		JPanel panel3 = new JPanel();

		panel2.add(m_readLabel);
		panel2.add(m_read);
		panel3.add(m_writeLabel);
		panel3.add(m_write);

		panel.add(panel2);
		panel.add(panel3);

		return (panel);
	} // void getComStringPanel()

	// ItemListener for radio buttons
	protected class RadioActionListener implements ItemListener {
		/**
		 * Fires on both select and deselect; each branch sets both flags so any change of choice
		 * triggers a save and an SNMP check.
		 */
		public void itemStateChanged(ItemEvent e) {

			Object o = e.getItem();

			if (o.equals(m_comDefault)) {
				m_readLabel.setEnabled(false);
				m_writeLabel.setEnabled(false);
				m_read.setEnabled(false);
				m_write.setEnabled(false);

				m_readLabel.repaint();
				m_writeLabel.repaint();

				m_readChanged = true;
				m_doUpdate = true;
			}

			if (o.equals(m_comSystemDefault)) {
				m_readLabel.setEnabled(false);
				m_writeLabel.setEnabled(false);
				m_read.setEnabled(false);
				m_write.setEnabled(false);

				m_readLabel.repaint();
				m_writeLabel.repaint();

				m_readChanged = true;
				m_doUpdate = true;
			}

			// Only Specify enables the read and write fields.
			if (o.equals(m_comSpecify)) {
				m_readLabel.setEnabled(true);
				m_writeLabel.setEnabled(true);
				m_read.setEnabled(true);
				m_write.setEnabled(true);

				m_readLabel.repaint();
				m_writeLabel.repaint();

				m_readChanged = true;
				m_doUpdate = true;
			}
		} // void itemStateChanged(ItemEvent e) {
	} // class RadioActionListener implements ItemListener {
	

}
