/*
 * Swing pane in the bulk configuration dialog that edits a switch port's spanning-tree feature
 * template. It offers a port path cost choice of dynamic or custom, with a spinner for the custom
 * number, and a fast start choice of enabled, disabled or auto. initPane resets the controls to
 * defaults, then copies a matching template's enabled flags and values into them. stateChanged
 * keeps the spinner and the pane state in step as the user edits. getFeatureTemplates writes the
 * controls back into the same template object and returns it.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public 
class SwitchPortSpanningTreePane
	extends FeatureTemplatePane
	implements ChangeListener
{
	private CheckedComboBox 		m_portPathCostCMB;
	private CheckedComboBox 		m_treeFastStartCMB;
	private JSpinner 				m_customCostSpinner;
	private SpinnerNumberModel	m_customCostSpinnerModel;

	/**
	 * Localized choice strings used both as combo items and, through equals, to map selections to
	 * and from template values.
	 */
	private final String m_enabled;
	private final String m_disabled;
	private final String m_dynamic;
	private final String m_custom;
	private final String m_auto;

	private ResourceHandler 			m_resources;
	/**
	 * Starts as a fresh template so getFeatureTemplates has an object to fill before initPane
	 * finds one; initPane replaces it with the caller's object, which later edits then change in
	 * place.
	 */
	private SwitchPortSpanningTreeFTemplate   m_template = new SwitchPortSpanningTreeFTemplate();
	
	public
	SwitchPortSpanningTreePane(ConfigurationEditorDialog parentDialog, ServerSession server)
	{
		super(parentDialog, server);
		
		m_resources	= ResourceHandler.getResourceHandler(
							"com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchPortSpanningTreePane");
					
		m_enabled	= m_resources.getString("IDS_CMB_Enabled");
		m_disabled	= m_resources.getString("IDS_CMB_Disabled");
		m_dynamic	= m_resources.getString("IDS_CMB_Dynamic");
		m_custom	= m_resources.getString("IDS_CMB_Custom");
		m_auto	= m_resources.getString("IDS_CMB_Auto");

		// Must follow the string loads above, because the combo items are built from those
		// strings.
		createComponents();
	}

	private void
	createComponents()
	{
		String portPathCostLabel		= m_resources.getString("IDS_LAB_PortPathCost");
		String	treeFastStartLabel	= m_resources.getString("IDS_LAB_FastStart");

		// Spinner start value, bounds and step all come from the resource bundle rather than from
		// the template class.
		int		spinnerValue = m_resources.getInteger("IDS_SPN_PortPathValue");
		int		spinnerMax	= m_resources.getInteger("IDS_SPN_PortPathMax");
		int		spinnerMin	= m_resources.getInteger("IDS_SPN_PortPathMin");
		int		spinnerStep	= m_resources.getInteger("IDS_SPN_PortPathStep");

		Object[]	comboBoxItems =
		{
			m_dynamic,
			m_custom
		};

		m_portPathCostCMB = new CheckedComboBox(portPathCostLabel, comboBoxItems, 0);
		m_portPathCostCMB.addChangeListener(this);

		// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
		// min..max, so the resource bounds must contain the resource start value.
		m_customCostSpinnerModel	= new SpinnerNumberModel(spinnerValue, spinnerMin, spinnerMax, spinnerStep);
		m_customCostSpinner			= new JSpinner(m_customCostSpinnerModel);
		// Starts disabled because the path cost combo starts on its first item, dynamic.
		m_customCostSpinner.setEnabled(false);


		comboBoxItems = new Object[]
		{
			m_enabled,
			m_disabled,
			m_auto
		};

		m_treeFastStartCMB = new CheckedComboBox(treeFastStartLabel, comboBoxItems, 0);
		m_treeFastStartCMB.addChangeListener(this);

		setLayout(new BorderLayout());
		// Three rows: path cost combo, spinner row, fast start combo.
		JPanel componentGrid = new JPanel(new GridLayout(3, 1, 5, 5));

		JPanel spinnerGrid = new JPanel(new GridLayout(1, 2, 0, 0));
		// The empty left cell pushes the spinner into the right half of its row, under the combo's
		// choice.
		spinnerGrid.add(new JPanel());
		spinnerGrid.add(m_customCostSpinner);

		componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		componentGrid.add(m_portPathCostCMB);
		componentGrid.add(spinnerGrid);
		componentGrid.add(m_treeFastStartCMB);

		// NORTH keeps the grid at its preferred height at the top of the pane.
		add(componentGrid, BorderLayout.NORTH);
	}

	public void
	initPane(FeatureTemplate[] templates)
	{
		// Resetting first leaves the controls on their defaults when no template in the array
		// matches.
		resetComponents();

		// Each matching template overwrites m_template and the controls, so with several matches
		// the last one wins.
		for(int i = 0; i < templates.length; ++i)
		{
			if(templates[i] instanceof SwitchPortSpanningTreeFTemplate)
			{
				String selItem;

				m_template = (SwitchPortSpanningTreeFTemplate)templates[i];
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);

				// The dynamic path cost attribute's enabled flag governs the whole path cost row;
				// its value picks dynamic (true) or custom (false), and only in the custom case is
				// the stored custom number shown.
				boolean pathCostDynamicState = m_template.getDynamicPathCost().isEnabled();
				boolean fastStartState		 = m_template.getFastStart().isEnabled();

				int pathCostValue = m_template.getCustomPathCostValue().getValue();
				boolean pathCostDynamicValue 	= m_template.getDynamicPathCost().getValue();

				int		fastStartValue	 = m_template.getFastStart().getValue();

				if(pathCostDynamicState == true)
				{
					m_portPathCostCMB.setApply(true);
					m_portPathCostCMB.setSelected(true);

					if(pathCostDynamicValue == true)
					{
						m_portPathCostCMB.setSelectedItem(m_dynamic);
						m_customCostSpinner.setEnabled(false);
					}
					else
					{
						m_portPathCostCMB.setSelectedItem(m_custom);
						m_customCostSpinner.setEnabled(true);
						m_customCostSpinner.setValue(new Integer(pathCostValue));
					}
				}
				else
				{
						m_portPathCostCMB.setSelected(false);
						m_portPathCostCMB.setComboBoxEnabled(false);
						m_customCostSpinner.setEnabled(false);
				}
			
				m_customCostSpinner.repaint();
				m_portPathCostCMB.repaint();

				if(fastStartState == true)
				{
					m_treeFastStartCMB.setApply(true);
					m_treeFastStartCMB.setSelected(true);

					// 0 = disabled, 1 = enabled, anything else = auto
					selItem = m_auto;
					// Example: a stored value equal to FAST_START_ENABLE selects m_enabled; a
					// value matching neither case keeps the m_auto preset.
					switch(fastStartValue)
					{
						case SwitchPortSpanningTreeFTemplate.FAST_START_DISBALE:
							selItem = m_disabled;
							break;
							
						case SwitchPortSpanningTreeFTemplate.FAST_START_ENABLE:
							selItem = m_enabled;
							break;
					}

					m_treeFastStartCMB.setSelectedItem(selItem);
				}
				else
				{
					m_treeFastStartCMB.setSelected(false);
					m_treeFastStartCMB.setComboBoxEnabled(false);
				}

				m_treeFastStartCMB.repaint();
			}
		}
	}

	public void
	resetComponents()
	{
		String selItem;

		m_portPathCostCMB.setApply(false);
		selItem = m_dynamic;
		m_portPathCostCMB.setSelectedItem(selItem);
		m_customCostSpinner.setEnabled(selItem.equals(m_disabled));
		// Returning the spinner to DEFAULT_PATHCOST means a later switch to custom starts from
		// that number.
		m_customCostSpinner.setValue(new Integer(SwitchPortSpanningTreeFTemplate.DEFAULT_PATHCOST));

		m_treeFastStartCMB.setApply(false);
		// If DEFAULT_FASTSTART matches none of the three constants, the combo keeps whatever item
		// it already shows.
		switch(SwitchPortSpanningTreeFTemplate.DEFAULT_FASTSTART)
		{
			case SwitchPortSpanningTreeFTemplate.FAST_START_DISBALE:
				m_treeFastStartCMB.setSelectedItem(m_disabled);
				break;
				
			case SwitchPortSpanningTreeFTemplate.FAST_START_ENABLE:
				m_treeFastStartCMB.setSelectedItem(m_enabled);
				break;

			case SwitchPortSpanningTreeFTemplate.FAST_START_AUTO:
				m_treeFastStartCMB.setSelectedItem(m_auto);
				break;
		}
	}

	public String
	getTitle()
	{
		return(m_resources.getString("IDS_TITLE_PaneTitle"));
	}

	public String
	getGroup()
	{
		return(m_resources.getString("IDS_TITLE_PaneGroup"));
	}

	public boolean
	validatePane()
	{
		// Called only for its side effect of copying the controls into m_template; no input is
		// rejected.
		getFeatureTemplates();

		return(true);
	}

	public
	FeatureTemplate[]
	getFeatureTemplates()
	{
		// PortPathCost ///////////////////////////////////////////
		if(m_portPathCostCMB.isSelected() == true)
		{
			// One enabled flag on the dynamic path cost attribute marks the whole row as applied;
			// the custom value attribute is enabled only when custom is chosen.
			m_template.getDynamicPathCost().setEnabled(true);

			if(m_portPathCostCMB.getSelectedItem().equals(m_dynamic) == true)
			{
				m_template.getDynamicPathCost().setValue(true);
				m_template.getCustomPathCostValue().setEnabled(false);
			}
			else
			{
				Integer spinValue;

				m_template.getDynamicPathCost().setValue(false);
				m_template.getCustomPathCostValue().setEnabled(true);
				// The model was built from int values, so the spinner returns an Integer.
				spinValue = (Integer)(m_customCostSpinner.getValue());
				m_template.getCustomPathCostValue().setValue(spinValue);
			}
		}
		else
		{
			m_template.getDynamicPathCost().setEnabled(false);
			m_template.getCustomPathCostValue().setEnabled(false);
		}

		// FastStart ///////////////////////////////////////////
		if(m_treeFastStartCMB.isSelected() == true)
		{
			m_template.getFastStart().setEnabled(true);

			// A null or unrecognised value leaves the previous fast start value in the template,
			// although the attribute is still marked enabled.
			Object strValue = m_treeFastStartCMB.getValue();

			if(strValue != null)
			{
				if(strValue.equals(m_enabled) == true)
				{
					m_template.getFastStart().setValue(SwitchPortSpanningTreeFTemplate.FAST_START_ENABLE);
				}
				else if(strValue.equals(m_disabled) == true)
				{
					m_template.getFastStart().setValue(SwitchPortSpanningTreeFTemplate.FAST_START_DISBALE);
				}
				else if(strValue.equals(m_auto) == true)
				{
					m_template.getFastStart().setValue(SwitchPortSpanningTreeFTemplate.FAST_START_AUTO);
				}
			}
		}
		else
		{
			m_template.getFastStart().setEnabled(false);
			// Unchecked fast start is stored as disabled as well as not enabled, unlike path cost,
			// whose values are left as they were.
			m_template.getFastStart().setValue(SwitchPortSpanningTreeFTemplate.FAST_START_DISBALE);		}

		// One-element array wrapping the template object the pane has been editing.
		FeatureTemplate[] data = {m_template};

		return(data);
	}

	public void
	stateChanged(ChangeEvent e)
	{
		boolean bPathCost;
		boolean bFastStart;

		// The spinner is editable only while path cost is checked and custom is the chosen item.
		if(	(m_portPathCostCMB.isSelected() == true)
			&& (m_portPathCostCMB.getSelectedItem().equals(m_custom) == true))
		{
			m_customCostSpinner.setEnabled(true);
		}
		else
		{
			m_customCostSpinner.setEnabled(false);
		}

		bPathCost = m_portPathCostCMB.isSelected();
		bFastStart = m_treeFastStartCMB.isSelected();
		// Example: path cost checked and fast start unchecked gives CHANGED; only both unchecked
		// gives DEFAULT.
		setPaneState(((bPathCost == false) && (bFastStart == false)) ? DEFAULT : CHANGED);
	}
}
