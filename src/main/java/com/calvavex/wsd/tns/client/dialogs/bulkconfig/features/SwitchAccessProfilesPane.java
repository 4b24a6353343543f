/*
 * Builds a bulk-configuration pane that shows a grid of three-choice combo boxes, one per access
 * type and user level, and converts those choices to and from the access table of a
 * SwitchAccessProfilesFTemplate. initPane copies each table row's boolean attributes into the
 * combos. getFeatureTemplates, which validatePane also calls, rebuilds the table from the combos
 * using the inverse mapping: not enabled is No change, enabled true is Enabled, and enabled false
 * is Disabled. Every combo reports to actionPerformed, which marks the pane CHANGED while any
 * enabled combo holds Enabled or Disabled, and DEFAULT otherwise. The combo array and m_template
 * are the state these methods share, and the constructor builds the combos before any other call.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchAccessProfilesFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Class SwitchAccessProfilesPane.
 */
public class SwitchAccessProfilesPane extends FeatureTemplatePane implements ActionListener
{
	/**
	 * Constructs a <code>SwitchAccessProfilesPane</code> with reference to its
	 * owning dialog.
	 * 
	 * @param parentDialog
	 *            the parent dialog
	 * @param server
	 *            server
	 */
	public SwitchAccessProfilesPane(ConfigurationEditorDialog parentDialog,
			ServerSession server)
	{
		super(parentDialog, server);
		// m_resources must be set before createComponents, which reads every label and combo text
		// from it.
		m_resources = ResourceHandler
				.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchAccessProfiles");
		createComponents();
	}

	/**
	 * Create and layout the GUI components for this dialog.
	 */
	private void createComponents()
	{
		JPanel mainPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		mainPanel.add(createAccessRightsElementsPanel());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 16 + 2, 5, 5));
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the components for access rights.
	 * 
	 * @return the panel
	 */
	private JPanel createAccessRightsElementsPanel()
	{
		// The item order fixes the index meaning used throughout: 0 is No change, 1 is Enabled and
		// 2 is Disabled, matching the ACCESS_OPTION constants.
		Object[] items = { m_resources.getString("IDS_CMB_NoChange"),
				m_resources.getString("IDS_CMB_Enabled"),
				m_resources.getString("IDS_CMB_Disabled") };

		// The first index is the access type (SNMP_INDEX to SSH_INDEX) and the second is the
		// user-level column: 0 security, 1 manager, 2 monitor, in the order of the header labels.
		m_AccessCmb = new JComboBox[ACCESS_TABLE_COLUMN_COUNT][ACCESS_TABLE_ROW_COUNT];
		for (int i = 0; i < ACCESS_TABLE_COLUMN_COUNT; i++)
		{
			for (int j = 0; j < ACCESS_TABLE_ROW_COUNT; j++)
			{
				m_AccessCmb[i][j] = new JComboBox<Object>(items);
				// The combo at [0][0] sits in the SNMP row under the first user label. It is
				// locked to Enabled and disabled, so onChangedCmb ignores it and
				// getFeatureTemplates writes it as a not-enabled attribute.
				if (j == 0 && i == 0)
				{
					m_AccessCmb[i][j].setEnabled(false);
					m_securityConsoleAccessSelection = (String) items[ACCESS_OPTION_ENABLED];
					m_AccessCmb[i][j]
							.setSelectedItem(m_securityConsoleAccessSelection);
				}
				else
				{
					m_AccessCmb[i][j].setEnabled(true);
				}
				// The listener is attached after the initial selection above, so that selection
				// does not run onChangedCmb. Later programmatic selections, such as those in
				// initPane, do run it.
				m_AccessCmb[i][j].addActionListener(this);
			}
		}
		// The grid holds one header row plus five access-type rows, each made of a label followed
		// by three combos, so it is 6 rows by 4 columns, or 24 cells. Cells fill left to right, so
		// the add order below is the layout.
		JPanel page = new JPanel(new GridLayout(ACCESS_TABLE_COLUMN_COUNT,
				ACCESS_TABLE_ROW_COUNT + 1, 10, 10));
		// Rows are added for indices 0 to 4 in turn, so each label's combos are m_AccessCmb at the
		// matching *_INDEX constant declared at the end of the class.
		int row = 0;
		page.add(new JLabel("  "));
		page.add(new JLabel(m_resources.getString("IDS_LAB_securityUser")));
		page.add(new JLabel(m_resources.getString("IDS_LAB_ManagerUser")));
		page.add(new JLabel(m_resources.getString("IDS_LAB_MonitorUser")));

		page.add(new JLabel(m_resources.getString("IDS_LAB_SNMPAccess")));
		for (int col = 0; col < ACCESS_TABLE_ROW_COUNT; col++)
		{
			page.add(m_AccessCmb[row][col]);
		}

		page.add(new JLabel(m_resources.getString("IDS_LAB_ConsoleAccess")));
		row = row + 1;
		for (int col = 0; col < ACCESS_TABLE_ROW_COUNT; col++)
		{
			page.add(m_AccessCmb[row][col]);
		}

		page.add(new JLabel(m_resources.getString("IDS_LAB_TelnetAccess")));
		row = row + 1;
		for (int col = 0; col < ACCESS_TABLE_ROW_COUNT; col++)
		{
			page.add(m_AccessCmb[row][col]);
		}

		page.add(new JLabel(m_resources.getString("IDS_LAB_WebAccess")));
		row = row + 1;
		for (int col = 0; col < ACCESS_TABLE_ROW_COUNT; col++)
		{
			page.add(m_AccessCmb[row][col]);
		}

		page.add(new JLabel(m_resources.getString("IDS_LAB_SSHAccess")));
		row = row + 1;
		for (int col = 0; col < ACCESS_TABLE_ROW_COUNT; col++)
		{
			page.add(m_AccessCmb[row][col]);
		}
		JPanel accessrightsComboAlign = new JPanel(new FlowLayout(
				FlowLayout.LEFT));
		accessrightsComboAlign.setBorder(BorderFactory.createEmptyBorder(
				40, 4 * 4, 0, 0));
		accessrightsComboAlign.add(page);
		JPanel centralPanel = new JPanel(new GridLayout(1, 1));
		centralPanel.add(accessrightsComboAlign);
		return centralPanel;
	}

	/**
	 * Handles a change in one of the access right combo boxes.
	 * 
	 * @param e
	 *            the ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Every combo shares this handler, so the state is recomputed from the whole grid rather
		// than from the event's source.
		onChangedCmb(e);
	}

	/**
	 * Action is performed when Access Right combo box state is changed.
	 * 
	 * @param e
	 *            the ActionEvent.
	 */
	private void onChangedCmb(ActionEvent e)
	{
		boolean setState = false;
		// DEFAULT is set for each combo checked until an enabled combo holding Enabled or Disabled
		// is found. At that point CHANGED is set and setState breaks both loops. For example,
		// [0][0] is disabled, so DEFAULT is set; if [0][1] then holds Enabled, the pane ends
		// CHANGED.
		for (int i = 0; i < ACCESS_TABLE_COLUMN_COUNT; i++)
		{
			for (int j = 0; j < ACCESS_TABLE_ROW_COUNT; j++)
			{
				if ((m_AccessCmb[i][j].getSelectedIndex() != ACCESS_OPTION_NOCHANGE)
						&& (m_AccessCmb[i][j].isEnabled()))
				{
					setPaneState(CHANGED);
					setState = true;
					break;
				}
				setPaneState(DEFAULT);
			}
			if (setState)
				break;
		}
	}

	/**
	 * Init the pane based on what arrives from the client.
	 * 
	 * @param templates
	 *            the feature templates
	 */
	public void initPane(FeatureTemplate[] templates)
	{
		BooleanAttribute boolAttrs;
		for (int t = 0; t < templates.length; t++)
		{
			// If several matching templates are passed, each one replaces m_template in turn, so
			// the last one wins.
			if (templates[t] instanceof SwitchAccessProfilesFTemplate)
			{
				m_template = (SwitchAccessProfilesFTemplate) templates[t];

				// This state can be recomputed below, because each setSelectedIndex call fires an
				// action event and so runs onChangedCmb.
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
				// Table row i is written to user-level column i, so the table may hold at most
				// ACCESS_TABLE_ROW_COUNT rows. Each row must also map every access type read below
				// to a BooleanAttribute.
				TableAttribute m_accessTable = m_template.getAccessTable();
				for (int i = 0; i < m_accessTable.getRowCount(); i++)
				{
					Map row = m_accessTable.getRow(i);
					// A not-enabled attribute becomes index 0 (No change). An enabled attribute
					// becomes index 1 (Enabled) when true or index 2 (Disabled) when false. The
					// same mapping repeats for the other four types.
					boolAttrs = (BooleanAttribute) row
							.get(SwitchAccessProfilesFTemplate.WEB_ACCESS);
					if (boolAttrs.isEnabled())
					{
						if (boolAttrs.getValue())
						{
							m_AccessCmb[WEB_INDEX][i].setSelectedIndex(1);
						}
						else
						{
							m_AccessCmb[WEB_INDEX][i].setSelectedIndex(2);
						}
					}
					else
					{
						m_AccessCmb[WEB_INDEX][i].setSelectedIndex(0);
					}

					boolAttrs = (BooleanAttribute) row
							.get(SwitchAccessProfilesFTemplate.CONSOLE_ACCESS);
					if (boolAttrs.isEnabled())
					{
						if (boolAttrs.getValue())
						{
							m_AccessCmb[CONSOLE_INDEX][i].setSelectedIndex(1);
						}
						else
						{
							m_AccessCmb[CONSOLE_INDEX][i].setSelectedIndex(2);
						}
					}
					else
					{
						m_AccessCmb[CONSOLE_INDEX][i].setSelectedIndex(0);
					}

					boolAttrs = (BooleanAttribute) row
							.get(SwitchAccessProfilesFTemplate.SNMP_ACCESS);
					if (boolAttrs.isEnabled())
					{
						if (boolAttrs.getValue())
						{
							m_AccessCmb[SNMP_INDEX][i].setSelectedIndex(1);
						}
						else
						{
							m_AccessCmb[SNMP_INDEX][i].setSelectedIndex(2);
						}
					}
					else
					{
						m_AccessCmb[SNMP_INDEX][i].setSelectedIndex(0);
					}

					boolAttrs = (BooleanAttribute) row
							.get(SwitchAccessProfilesFTemplate.SSH_ACCESS);
					if (boolAttrs.isEnabled())
					{
						if (boolAttrs.getValue())
						{
							m_AccessCmb[SSH_INDEX][i].setSelectedIndex(1);
						}
						else
						{
							m_AccessCmb[SSH_INDEX][i].setSelectedIndex(2);
						}
					}
					else
					{
						m_AccessCmb[SSH_INDEX][i].setSelectedIndex(0);
					}

					boolAttrs = (BooleanAttribute) row
							.get(SwitchAccessProfilesFTemplate.TELNET_ACCESS);
					if (boolAttrs.isEnabled())
					{
						if (boolAttrs.getValue())
						{
							m_AccessCmb[TELNET_INDEX][i].setSelectedIndex(1);
						}
						else
						{
							m_AccessCmb[TELNET_INDEX][i].setSelectedIndex(2);
						}
					}
					else
					{
						m_AccessCmb[TELNET_INDEX][i].setSelectedIndex(0);
					}
				}
			}
		}
	}

	/**
	 * Return the title for the pane.
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return m_resources.getString("IDS_TITLE_PaneTitle");
	}

	/**
	 * Returns the group which includes this pane.
	 * 
	 * @return the group
	 */
	public String getGroup()
	{
		return m_resources.getString("IDS_TITLE_PaneGroup");
	}

	/**
	 * Method called before changing sub panes or tabs. Populates the template
	 * from the current selections; this pane is always valid.
	 * 
	 * @return always true
	 */
	public boolean validatePane()
	{
		// Writes the current selections into m_template. The returned array is not needed here.
		getFeatureTemplates();
		return true;
	}

	/**
	 * The template attributes get populated and returned to the client.
	 * 
	 * @return the feature templates
	 */
	public FeatureTemplate[] getFeatureTemplates()
	{
		int AccessSelection;
		int i, j;
		boolean enabled = false;
		// The table is cleared and rebuilt from the combos on every call, so repeated calls, such
		// as those from validatePane, do not pile up rows.
		TableAttribute accessTable = m_template.getAccessTable();
		accessTable.clearRows();
		ColumnType[] columns = accessTable.getColumns();

		for (i = 0; i < ACCESS_TABLE_ROW_COUNT; i++)
		{
			Map newRow = new HashMap();
			// Rows 0, 1 and 2 are levels 1, 2 and 3 (security, manager, monitor). They are stored
			// as ACCESS_LEVEL values 5, 2 and 3 respectively.
			switch (i + 1)
			{
			case SECURITY_LEVEL:
				newRow.put(SwitchAccessProfilesFTemplate.ACCESS_LEVEL,
						new IntegerAttribute(5));
				break;
			case MANAGER_LEVEL:
				newRow.put(SwitchAccessProfilesFTemplate.ACCESS_LEVEL,
						new IntegerAttribute(2));
				break;
			case MONITOR_LEVEL:
				newRow.put(SwitchAccessProfilesFTemplate.ACCESS_LEVEL,
						new IntegerAttribute(3));
				break;
			default:
				break;
			}
			// j indexes both m_AccessCmb and m_accessTypesList, so columns.length - 1 must not
			// exceed the five entries of m_accessTypesList.
			for (j = 0; j < columns.length - 1; j++)
			{
				BooleanAttribute boolAttr = new BooleanAttribute(false);
				AccessSelection = m_AccessCmb[j][i].getSelectedIndex();

				// This inverts initPane. No change or a locked combo gives a not-enabled
				// attribute, Enabled gives enabled true, and Disabled gives enabled false. For
				// example, if Disabled is chosen only in [TELNET_INDEX][1], row 1 gets a
				// TELNET_ACCESS attribute that is enabled with value false, and the table ends
				// enabled.
				if ((AccessSelection == ACCESS_OPTION_NOCHANGE)
						|| (!m_AccessCmb[j][i].isEnabled()))
				{
					boolAttr.setEnabled(false);
				}
				else if (AccessSelection == ACCESS_OPTION_ENABLED)
				{
					boolAttr.setEnabled(true);
					boolAttr.setValue(true);
					enabled = true;

				}
				else if (AccessSelection == ACCESS_OPTION_DISABLED)
				{
					boolAttr.setEnabled(true);
					boolAttr.setValue(false);
					enabled = true;
				}
				newRow.put(m_accessTypesList[j], boolAttr);
			}
			if (newRow != null)
			{
				accessTable.addRow(newRow);
				m_template.setAccessTable(accessTable);
			}

		}
		// The table is enabled only when some row received an enabled attribute, that is, when at
		// least one unlocked combo is not on No change.
		accessTable.setEnabled(enabled);

		FeatureTemplate[] data = { m_template };

		return data;
	}

	/** The resources. */
	private ResourceHandler m_resources;

	/** The m_template. */
	private SwitchAccessProfilesFTemplate m_template = new SwitchAccessProfilesFTemplate();

	/**
	 * An ACCESS_TABLE_COLUMN_COUNT x ACCESS_TABLE_ROW_COUNT grid of access
	 * right combo boxes, indexed by access type and user level.
	 */
	private JComboBox[][] m_AccessCmb;

	static Map rowData;

	/**
	 * Sizes the first dimension of m_AccessCmb and the panel grid's rows, which hold a header row
	 * plus five access-type rows.
	 */
	private final int ACCESS_TABLE_COLUMN_COUNT = 6;
	/**
	 * The number of user levels, which is the combos per access type and the rows written to the
	 * table.
	 */
	private final int ACCESS_TABLE_ROW_COUNT = 3;
	/**
	 * Holds the Enabled text given to the locked combo at [0][0]. It is set once, during
	 * construction.
	 */
	private String m_securityConsoleAccessSelection;
	/**
	 * These must match the positions of the items built in createAccessRightsElementsPanel.
	 */
	private final int ACCESS_OPTION_NOCHANGE = 0;
	private final int ACCESS_OPTION_ENABLED = 1;
	private final int ACCESS_OPTION_DISABLED = 2;
	/**
	 * The order matches the *_INDEX constants, so position j names the access type whose combos
	 * are m_AccessCmb[j] in getFeatureTemplates.
	 */
	private final ColumnType[] m_accessTypesList = { SwitchAccessProfilesFTemplate.SNMP_ACCESS, // 0
			SwitchAccessProfilesFTemplate.CONSOLE_ACCESS, // 1
			SwitchAccessProfilesFTemplate.TELNET_ACCESS, // 2
			SwitchAccessProfilesFTemplate.WEB_ACCESS, // 3
			SwitchAccessProfilesFTemplate.SSH_ACCESS };
	/**
	 * One-based levels, compared against i + 1 in getFeatureTemplates, so combo column i holds
	 * level i + 1.
	 */
	private final int SECURITY_LEVEL = 1;
	private final int MANAGER_LEVEL = 2;
	private final int MONITOR_LEVEL = 3;

	/**
	 * First-dimension indices of m_AccessCmb. They also give the order in which the panel adds the
	 * access-type rows and in which m_accessTypesList lists the types.
	 */
	public static final int SNMP_INDEX = 0;
	public static final int CONSOLE_INDEX = 1;
	public static final int TELNET_INDEX = 2;
	public static final int WEB_INDEX = 3;
	public static final int SSH_INDEX = 4;
}
