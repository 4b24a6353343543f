/*
 * Lets the user choose which columns a report includes, and in what order. It is a panel with two
 * lists: available columns on the left and included columns on the right. Include and exclude
 * buttons sit between the lists, up and down buttons sit beside the included list, and a report
 * type combo box sits on top. The constructor sets the type and any saved columns, then asks the
 * environment for column info, whose handler fills both models for each supported type. The two
 * ColumnsListModel instances are linked with setSlave, and include and exclude move selected rows
 * between them through getFromTwin. After each move or selection change the buttons' enabled
 * states are recomputed from the current selections.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.UserNameColumn;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
  * Displays the columns available for a report and the columns included in it
  */
public class ReportWizColumnsPanel extends JPanel 
{
	private static Logger s_logger = Logger.getLogger(ReportWizColumnsPanel.class.getName());

	/**
	  * The environment
	  */
	private ReportWizardEnv	m_env;

	/**
	  * Models for the two lists
	  */
	private ColumnsListModel	m_allModel,
							m_currModel;

	/**
	  * Lists of available and included columns
	  */
	private JList				m_allList,
							m_currList;

	/**
	  * Buttons to manipulate the columns
	  */
	private JButton			m_includeButton,
							m_excludeButton;
	private JButton			m_upButton,
							m_downButton;

	/**
	  * Report type
	  */
	private ReportTypeComboBox	m_typeCBox = new ReportTypeComboBox();

	/**
	 * The order matters here. initLists must create the models before the column handler writes
	 * into them, and initPanel must create the buttons before allListChange and currListChange set
	 * their enabled states.
	 */
	protected ReportWizColumnsPanel(ReportWizardEnv env)
	{
		m_env = env;

		initLists();
		m_env.getColumns(new ReportHandlerAdapter()
			{
				public void columnsRetrieved(ColumnInfo columns)
				{
					int[] types = columns.getSupportedTypes();
					for(int i = 0; i < types.length; i++)
					{
						m_allModel.setContents(types[i], columns.getColumns(i));
						// When editing, the included list for the report's own type keeps the
						// saved columns that initLists loaded; other types get their default
						// columns.
						if(!(m_env.editing() && 
							 m_env.getReportType() == types[i]))
						{
							m_currModel.setContents(types[i], columns.getDefaultColumns(i));
						}
					}
				}
			});
		initPanel();
		initListeners();
		allListChange();
		currListChange();
	}

	/**
	 * The included columns, as the included model returns them from getCurrentList.
	 */
	public Vector getColumns()
	{
		return m_currModel.getCurrentList();
	}

	public int getType()
	{
		return m_typeCBox.getType();
	}

	/**
	 * Include is enabled only while at least one available column is selected.
	 */
	private void allListChange()
	{
		m_includeButton.setEnabled(m_allList.getSelectedIndex() != -1);
	}

	/**
	 * Exclude works on any non-empty selection, but up and down need exactly one selected row that
	 * can move. For example, with 4 included columns and row 3 selected, down is disabled (3 < 3
	 * is false) and up is enabled.
	 */
	private void currListChange()
	{
		int[] indices = m_currList.getSelectedIndices();

		m_excludeButton.setEnabled(indices.length > 0);
		m_downButton.setEnabled(indices.length == 1 && 
				indices[0] < m_currModel.getSize() - 1);
		m_upButton.setEnabled(indices.length == 1 && indices[0] > 0);
	}

	/**
	 * Moves the selected available columns into the included list. A UserNameColumn is dropped
	 * from the move when inventory feature 3 is disabled, and the user is told why.
	 */
	private void doInclude()
	{
		int[] indices = m_allList.getSelectedIndices();
		for(int i = 0; i < indices.length; i ++)
		{
			if(m_allModel.getValueAt(indices[i]) instanceof UserNameColumn)
			{
				BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
				BaseApi_FeatureInterface feature = inventory.getFeature(3);
				if(!feature.isEnabled())
				{
					String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(
                        m_env.getLocalString("IDS_NL_Feature"));
					OptionPane.showMessageDialog(this, msg); 
					//drop the disabled column from the selection
					int[] ninds = new int[indices.length - 1];
					int oi = 0, ni = 0;
					while(ni < ninds.length)
					{
						if(oi == i)
						{
							oi++;
						}
						ninds[ni++] = indices[oi++];
					}
					indices = ninds;
					// Only the first disabled user-name column is removed; the loop stops here
					// because indices has been replaced.
					break;
				}
			}
		}
		// Pulls the chosen rows from the linked available model into the included model. Both
		// button sets are then refreshed because both lists changed.
		m_currModel.getFromTwin(indices);
		currListChange();
		allListChange();
	}

	/**
	 * Sends the selected included rows back to the available model, then refreshes the buttons as
	 * doInclude does.
	 */
	private void doExclude()
	{
		m_allModel.getFromTwin(m_currList.getSelectedIndices());
		currListChange();
		allListChange();
	}

	/**
	 * The button is only enabled for a single selection that is not the top row. Moving the
	 * selection with the row keeps it selected, and the selection listener then re-evaluates up
	 * and down.
	 */
	private void doUp()
	{
		if(m_currList.getSelectedIndex() != -1)
		{
			m_currModel.moveUp(m_currList.getSelectedIndex());
			m_currList.setSelectedIndex(m_currList.getSelectedIndex() - 1);
		}
	}

	private void doDown()
	{
		if(m_currList.getSelectedIndex() != -1)
		{
			m_currModel.moveDown(m_currList.getSelectedIndex());
			m_currList.setSelectedIndex(m_currList.getSelectedIndex() + 1);
		}
	}

	/**
	 * Both models follow the combo box type, so the lists show that type's columns. The buttons
	 * are refreshed because the selections and sizes may no longer match.
	 */
	private void doTypeChange()
	{
		int type = getType();

		m_currModel.setType(type);
		m_allModel.setType(type);
		allListChange();
		currListChange();
	}

	/**
	 * Picks the starting type from the edited report's descriptor, or type 1 for a new report,
	 * then builds both models and lists with it. Saved columns are loaded into the included model;
	 * if they are null, only an error is logged and that type's included list gets no defaults
	 * from the column handler.
	 */
	private void initLists()
	{
		if(m_env.editing())
		{
			m_typeCBox.setType(m_env.getReportDescriptor().getTableType());
		}
		else
		{
			m_typeCBox.setType(1);
		}
		m_allModel = new ColumnsListModel(getType());
		m_allList = new JList(m_allModel);
		m_currModel = new ColumnsListModel(getType());
		m_currList = new JList(m_currModel);
		m_currModel.setSlave(m_allModel);

		if(m_env.editing())
		{
			SimpleTableInfo ti = m_env.getReportDescriptor().getSimpleTable();
			if(ti.m_columns == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Null columns");
			}
			else
			{
				m_currModel.setContents(getType(), ti.m_columns);
			}
		}
	}

	/**
	 * Keeps the enabled states of the four buttons in step with each list's selection.
	 */
	private void initListeners()
	{
		m_allList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					allListChange();
				}
			});

		m_currList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					currListChange();
				}
			});
	}

	/**
	 * The panel uses four grid columns: available list, include/exclude, included list, up/down.
	 * Row 0 holds the type selector across three columns, and row 1 holds 200-pixel struts that
	 * set the lists' minimum width. Each list spans rows 3 and 4. The buttons are anchored south
	 * in row 3 and north in row 4, so each pair meets at the lists' vertical middle.
	 */
	private void initPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.insets = new Insets(4, 4, 4, 4);
		gc.anchor = GridBagConstraints.NORTH;

		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(m_env.getLocalString("IDS_ContentCOL")), BorderLayout.WEST); //$NON-NLS-1$
		p.add(m_typeCBox, BorderLayout.EAST);
		gc.weightx = 0.0;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = 3;
		add(p, gc);

		gc.gridy ++;
		gc.gridwidth = 1;
		gc.weightx = 0.5;
		add(Box.createHorizontalStrut(200), gc);

		gc.gridy ++;
		JLabel l2 = new JLabel(m_env.getLocalString("IDS_Available_columnsCOL")); //$NON-NLS-1$
		add(l2, gc);
		gc.gridy ++;
		gc.gridheight = 2;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(m_allList), gc);

		gc.anchor = GridBagConstraints.SOUTH;
		gc.gridheight = 1;
		gc.gridx ++;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		m_includeButton = new JButton(m_env.getLocalString("IDS_IncludeARR")); //$NON-NLS-1$
		add(m_includeButton, gc);
		gc.anchor = GridBagConstraints.NORTH;
		gc.gridy ++;
		m_excludeButton = new JButton(m_env.getLocalString("IDS_ExcludeARR")); //$NON-NLS-1$
		add(m_excludeButton, gc);

		// Goes back to row 1 to lay out the included column the same way as the available one.
		gc.gridy = 1;
		gc.gridx ++;
		gc.weightx = 0.5;
		add(Box.createHorizontalStrut(200), gc);

		gc.gridy ++;
		JLabel l1 = new JLabel(m_env.getLocalString("IDS_Included_columnsCOL")); //$NON-NLS-1$
		add(l1, gc);
		gc.gridy ++;
		gc.gridheight = 2;
		gc.weightx = 0.5;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(m_currList), gc);

		gc.anchor = GridBagConstraints.SOUTH;
		gc.gridheight = 1;
		gc.gridx ++;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		m_upButton = new JButton(m_env.getLocalString("IDS_Move_Up")); //$NON-NLS-1$
		add(m_upButton, gc);
		gc.gridy ++;
		gc.anchor = GridBagConstraints.NORTH;
		m_downButton = new JButton(m_env.getLocalString("IDS_Move_Down")); //$NON-NLS-1$
		add(m_downButton, gc);

		m_includeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doInclude();
				}
			});
		m_excludeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doExclude();
				}
			});
		m_upButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doUp();
				}
			});
		m_downButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doDown();
				}
			});
		m_typeCBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doTypeChange();
				}
			});
	}
}
