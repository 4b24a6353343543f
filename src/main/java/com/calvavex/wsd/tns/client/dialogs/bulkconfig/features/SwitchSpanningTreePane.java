/*
 * Swing pane that edits one spanning-tree feature template through a mode combo box, four spinners
 * (bridge priority, hello time, max age, forward delay) and a path-cost combo box, each with its
 * own applied checkbox. The constructor builds the widgets and seeds the pane's own template with
 * defaults from the resource file. initPane resets the widgets and then copies the enabled values
 * of a spanning-tree template from the given array into them; getFeatureTemplates writes the
 * widget state back into that same template object. While the user edits, stateChanged enables or
 * disables fields by mode, snaps bridge priority to multiples of 4096, and nudges the timers so
 * max age stays between 2*(helloTime+1) and 2*(forwardDelay-1).
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This pane is used to manipulate the rules representing the templates for the
 * spanning-tree feature.
 */
public class SwitchSpanningTreePane extends FeatureTemplatePane
		implements ChangeListener
{
	/* used for error reporting and debugging */
	private static Logger s_logger = Logger.getLogger(SwitchSpanningTreePane.class.getName());

	//------------------------------------
	// private constants
	//------------------------------------
	private static final int DISABLED_INDEX = 0; // constant used to indicate disabled spanning tree.
	/**
	 * These indices are positions in the mode combo's item array built in createComponents
	 * (disabled, STP, RSTP); reordering that array means changing these constants too.
	 */
	private static final int RSTP_INDEX = 2; // constant used to indicate RSTP
	private static final int STP_INDEX = 1; // constant used to indicate STP
	/**
	 * Bridge priority is kept to multiples of this value by stateChanged, e.g. 5000 becomes 4096.
	 */
	private static final int PRIORITY_STEP = 4096;

	/**
	 * Replaced by the spanning-tree template found in initPane; getFeatureTemplates mutates and
	 * returns whichever instance is held here, so edits land in the caller's object.
	 */
	private SwitchSpanningTreeFTemplate m_template;
	
	// checked components
	private CheckedComboBox m_stpMode;
	/**
	 * Every spinner and combo box is registered with this pane as change listener, so all their
	 * edits pass through stateChanged.
	 */
	private CheckedSpinner m_bridgePriority;
	private CheckedSpinner m_helloTime;
	private CheckedSpinner m_maxAge;
	private CheckedSpinner m_forwardDelay;
	private CheckedComboBox m_pathCost;

	/**
	 * Field initializers run before the constructor body, so the resources and the labels below
	 * are ready when createComponents uses them.
	 */
	private ResourceHandler m_resources = ResourceHandler.getResourceHandler(
		"com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchSpanningTree");

	/**
	 * These labels are both shown in the combo boxes and compared with equals in
	 * getFeatureTemplates to map a selection back to a template constant.
	 */
	private final String m_disabled	= m_resources.getString("IDS_CMB_Disabled");
	private final String m_stp		= m_resources.getString("IDS_CMB_STP");
	private final String m_rstp		= m_resources.getString("IDS_CMB_RapidSTP");
	private final String m_dot1D	= m_resources.getString("IDS_CMB_PCDot1D");
	private final String m_dot1T	= m_resources.getString("IDS_CMB_PCDot1T");

	/**
	 * createComponents must follow template creation because it writes the resource defaults into
	 * m_template.
	 */
	public SwitchSpanningTreePane(ConfigurationEditorDialog parentDialog, ServerSession server)
	{
		super(parentDialog, server);
		m_template = new SwitchSpanningTreeFTemplate();
		createComponents();
	}


	public String getTitle()
	{
		return m_resources.getString("IDS_TITLE_PaneTitle");
	}

	public String getGroup()
	{
		return m_resources.getString("IDS_TITLE_PaneGroup");
	}


	/**
	 * templates must not be null, since its length is read directly. If no spanning-tree template
	 * is present the widgets keep the reset defaults and m_template keeps its previous instance;
	 * if several are present, the last one wins because the loop does not stop at a match.
	 */
	public void initPane(FeatureTemplate[] templates)
	{
		resetComponents();
		
		/* find spanning-tree templates in the set */
		for (int i=0; i < templates.length; i++)
		{
			if (templates[i] instanceof SwitchSpanningTreeFTemplate)
			{
				// From here on, the template in the caller's array is the object
				// getFeatureTemplates will update.
				m_template = (SwitchSpanningTreeFTemplate) templates[i];
				
				/* set pane check-box state: 1 = checked, 0 = unchecked */
				int paneState = (m_template.hasEnabledAttributes()) ? 
					CHANGED : DEFAULT;
				setPaneState(paneState);
				
				if (m_template.hasEnabledAttributes())
				{
					/* set combo-box state */
					if (m_template.getStpMode().isEnabled())
					{
						// Only when the mode itself is enabled are the dependent fields
						// considered; otherwise the else branch greys them all out.
						m_stpMode.setEnabled(true);
						m_stpMode.setSelected(true);
						m_stpMode.setApply(true);
						m_stpMode.setComboBoxEnabled(true);

						/* set mode: 1 = disabled, 2 = STP, 3 = RSTP */
						if (m_template.getStpMode().getValue() == SwitchSpanningTreeFTemplate.MODE_DISABLED)
							m_stpMode.setSelectedIndex(DISABLED_INDEX);
						else if (m_template.getStpMode().getValue() == SwitchSpanningTreeFTemplate.MODE_RSTP)
							m_stpMode.setSelectedIndex(RSTP_INDEX);
						else if (m_template.getStpMode().getValue() == SwitchSpanningTreeFTemplate.MODE_STP)
							m_stpMode.setSelectedIndex(STP_INDEX);
						

						// For a disabled mode the remaining parameters are left out; only the
						// widgets are disabled below.
						if (m_template.getStpMode().getValue() != SwitchSpanningTreeFTemplate.MODE_DISABLED) // Only handle the other params if enabled
						{
							/* set bridge-priority */
							if (m_template.getBridgePriority().isEnabled())
							{
								m_bridgePriority.setEnabled(true);
								m_bridgePriority.setApply(true);
								m_bridgePriority.setValue(m_template.getBridgePriority().getValue());
							}
							else
								m_bridgePriority.setApply(false);
							
							/* set hello-time, max-age & forward-delay */
							if (m_template.getHelloTime().isEnabled())
							{
								// Hello time, max age and forward delay are loaded together, keyed
								// only on the hello-time enabled flag, matching stateChanged which
								// applies or clears all three when hello time is toggled.
								int helloTime = m_template.getHelloTime().getValue();
								int maxAge = m_template.getMaxAge().getValue();
								int forwardDelay = m_template.getForwardDelay().getValue();
								
								s_logger.log(Level.DEBUG, "Setting the following values from the template to the GUI:");
								s_logger.log(Level.DEBUG, new StringBuffer().append("HT=").append(helloTime)
									.append(", MA=").append(maxAge).append(", FD=").append(forwardDelay).toString());

								m_helloTime.setEnabled(true);
								m_helloTime.setApply(true);
								m_helloTime.setValue(helloTime);
								
								m_maxAge.setEnabled(true);
								m_maxAge.setApply(true);
								m_maxAge.setValue(maxAge);
								
								m_forwardDelay.setEnabled(true);
								m_forwardDelay.setApply(true);
								m_forwardDelay.setValue(forwardDelay);
							}
							else
							{
								m_helloTime.setApply(false);
								m_maxAge.setApply(false);
								m_forwardDelay.setApply(false);
							}
							
							/* set path-cost */
							if (m_template.getPathCostAlgorithm().isEnabled())
							{
								m_pathCost.setEnabled(true);
								m_pathCost.setApply(true);
								// The template constant maps to combo positions 1 (802.1t label)
								// and 0 (802.1d label) as ordered in createComponents; any other
								// value falls to index 0.
								int pathCostAlg = m_template.getPathCostAlgorithm().getValue();
								// we are using combobox so we have to find out what is the
								// corresponding index in the options it represent (2 = 802.1t)
								int selIndex = (pathCostAlg == SwitchSpanningTreeFTemplate.PCALGORITHM_RSTP) ? 1 : 0;
								m_pathCost.setSelectedIndex(selIndex);
							}
							else
								m_pathCost.setApply(false);
						}
						else
						{
							// Path cost is only un-applied here while its enabled state is left as
							// it was.
							m_bridgePriority.setEnabled(false);
							m_helloTime.setEnabled(false);
							m_maxAge.setEnabled(false);
							m_forwardDelay.setEnabled(false);
							m_pathCost.setApply(false);
						}	
					}
					else 
						setSTPModeEnabled(false);
				}
			}
		}
	}


	/**
	 * Each field's enabled flag comes from its applied checkbox; a value is only written when it
	 * can be read, so an unmatched label or non-Integer spinner value leaves the template's
	 * previous value in place.
	 */
	public FeatureTemplate[] getFeatureTemplates()
	{
		// STP mode
		m_template.getStpMode().setEnabled(m_stpMode.isApplied());
		// getSelectedItem must not return null here, since equals is called on it.
		String strValue = (String) m_stpMode.getSelectedItem();
		if (strValue.equals(m_disabled))
			m_template.getStpMode().setValue(SwitchSpanningTreeFTemplate.MODE_DISABLED);
		else if (strValue.equals(m_stp))
			m_template.getStpMode().setValue(SwitchSpanningTreeFTemplate.MODE_STP);
		else if (strValue.equals(m_rstp))
			m_template.getStpMode().setValue(SwitchSpanningTreeFTemplate.MODE_RSTP);

		// bridge priority
		m_template.getBridgePriority().setEnabled(m_bridgePriority.isApplied());
		// The value is written only if the spinner holds an Integer, whether or not the checkbox
		// is applied.
		Object objValue = m_bridgePriority.getValue();
		int priority;
		if (objValue instanceof Integer)
		{
			priority = ((Integer) objValue).intValue();
			m_template.getBridgePriority().setValue(priority);
		}

		// hello time
		m_template.getHelloTime().setEnabled(m_helloTime.isApplied());
		// Left at 0 when not applied, so the debug line below then shows 0 rather than the
		// template's stored value.
		int helloTime = 0;
		if (m_helloTime.isApplied())
		{
			Integer value = (Integer) m_helloTime.getValue();
			helloTime = value.intValue();
			m_template.getHelloTime().setValue(helloTime);
		}

		// max age
		m_template.getMaxAge().setEnabled(m_helloTime.isApplied());
		int maxAge = 0;
		if (m_maxAge.isApplied())
		{
			Integer value = (Integer) m_maxAge.getValue();
			maxAge = value.intValue();
			m_template.getMaxAge().setValue(maxAge);
		}

		// forward delay
		m_template.getForwardDelay().setEnabled(m_helloTime.isApplied());
		int forwardDelay = 0;
		if (m_forwardDelay.isApplied())
		{
			Integer value = (Integer) m_forwardDelay.getValue();
			forwardDelay = value.intValue();
			m_template.getForwardDelay().setValue(forwardDelay);
		}

		s_logger.log(Level.DEBUG, "Setting the following values from the GUI to the template:");
		s_logger.log(Level.DEBUG, new StringBuffer().append("HT=").append(helloTime)
			.append(", MA=").append(maxAge).append(", FD=").append(forwardDelay).toString());

		// path cost algorithm: 1 = 802.1d, 2 = 802.1t
		m_template.getPathCostAlgorithm().setEnabled(m_pathCost.isApplied());
		// Same label-to-constant mapping as the mode above, matching the item order used in
		// createComponents.
		strValue = (String) m_pathCost.getValue();
		if (strValue.equals(m_dot1D))
			m_template.getPathCostAlgorithm().setValue(SwitchSpanningTreeFTemplate.PCALGORITHM_STP);
		else if (strValue.equals(m_dot1T))
			m_template.getPathCostAlgorithm().setValue(SwitchSpanningTreeFTemplate.PCALGORITHM_RSTP);

		// A single-element array wrapping the held template, not a copy.
		return new FeatureTemplate[] { m_template };
	}


	/**
	 * Called at the start of each initPane so a template set without spanning-tree values shows
	 * defaults. All checkboxes are cleared and the dependent widgets disabled.
	 */
	private void resetComponents()
	{
		// mode (default is RSTP)
		m_stpMode.setApply(false);				
		// If DEFAULT_STPMODE matches none of the three cases, the mode combo keeps its current
		// selection.
		switch(SwitchSpanningTreeFTemplate.DEFAULT_STPMODE)				
		{
			case SwitchSpanningTreeFTemplate.MODE_DISABLED :
				m_stpMode.setSelectedItem(m_disabled);
				break;
	
			case SwitchSpanningTreeFTemplate.MODE_STP :
				m_stpMode.setSelectedItem(m_stp);
				break;
	
			case SwitchSpanningTreeFTemplate.MODE_RSTP :
				m_stpMode.setSelectedItem(m_rstp);
				break;
		}				

		// bridge priority
		m_bridgePriority.setEnabled(false);
		m_bridgePriority.setApply(false);
		// These fixed defaults satisfy the timer rules: hello time 2 needs max age at least 6, max
		// age 20 needs forward delay at least 11, and forward delay 15 allows max age up to 28.
		m_bridgePriority.setNumber(32768);

		// hello-time
		m_helloTime.setEnabled(false);
		m_helloTime.setApply(false);
		m_helloTime.setNumber(2);

		// max-age
		m_maxAge.setEnabled(false);
		m_maxAge.setApply(false);
		m_maxAge.setNumber(20);

		// forward-delay
		m_forwardDelay.setEnabled(false);
		m_forwardDelay.setApply(false);
		m_forwardDelay.setNumber(15);

		// path-cost
		m_pathCost.setEnabled(false);
		m_pathCost.setApply(false);
		String defPCost = m_dot1D;
		m_pathCost.setSelectedItem(defPCost);
	}


	/**
	 * Pushes the current widget state into the template as a side effect and always reports the
	 * pane as valid.
	 */
	public boolean validatePane()
	{
		getFeatureTemplates();
		return true;
	}


	/**
	 * Implementation of the abstract method declared in ChangeListener interface,
	 * will be called each time one of the components changes state, meaning
	 * that the user checks or un-checks it or changes its value.
	 */
	public void stateChanged(ChangeEvent e)
	{	// STP Mode check box state has changed
		if (e.getSource() == m_stpMode)
		{ 
			// The pane's own checkbox mirrors the mode checkbox, so applying the mode marks the
			// whole pane as changed.
			setPaneState(m_stpMode.isApplied() ? CHANGED : DEFAULT);
			if (m_stpMode.isApplied())	// pane is checked
			{
				if (m_stpMode.getSelectedIndex() == DISABLED_INDEX)	// disabled
					setSTPModeEnabled(false);
				else if (m_stpMode.getSelectedIndex() == STP_INDEX)
				{
					// STP and RSTP each read their own bridge-priority maximum from the resource
					// file, so switching mode changes the spinner's upper bound.
					int max = Integer.parseInt(m_resources.getString("IDS_SPN_bpMaximumStp"));
					m_bridgePriority.setMaximum(max);
					setSTPModeEnabled(true);
				}
				else if (m_stpMode.getSelectedIndex() == RSTP_INDEX)
				{
					int max = Integer.parseInt(m_resources.getString("IDS_SPN_bpMaximumRstp"));
					m_bridgePriority.setMaximum(max);
					setSTPModeEnabled(true);
				}
			}
			else
				setSTPModeEnabled(false);
		} 
		// This is a separate if, not an else-if, so a mode event still falls through the chain
		// below; the other sources compare false and nothing more happens.
		if (e.getSource() == m_bridgePriority)
		{ /* PRIORITY GOES BY STEPS OF 4096 -- MAKE SURE THAT THE USER DOESN'T RUN BETWEEN THE STEPS*/
			Object value = m_bridgePriority.getValue();
			if (value instanceof Integer)
			{
				// Rounds to the nearest multiple of 4096, ties going down. Example: 7000 leaves
				// 2904, above 2048, so it rises by 1192 to 8192; 5000 leaves 904, so it falls to
				// 4096. If setValue raises another event, the remainder is then 0 and nothing
				// changes.
				int offset = (((Integer) value).intValue()) % PRIORITY_STEP;
				if (offset != 0) // Not dividable by step - we are in the middle of a step.
				{
					if (offset > (PRIORITY_STEP/2)) // We should go up !
						offset = PRIORITY_STEP - offset;
					else // We go down..
						offset = 0 - offset;
					// Now do the offset.
					m_bridgePriority.setValue(((Integer) value).intValue() + offset);
				}
			}
		} 
		else if (e.getSource() == m_helloTime)
		{ /* RULES BETWEEN HELLO-TIME AND MAX-AGE & FORWARD-DELAY */
			// Applying hello time also applies max age and forward delay, and clearing it clears
			// them, so the three timers are always sent together.
			if (m_helloTime.isApplied())
			{
				m_maxAge.setApply(true);
				m_forwardDelay.setApply(true);
				
				// Only max age is adjusted here; forward delay follows only when a max-age event
				// reaches its own branch.
				int helloTime = ((Integer) m_helloTime.getValue()).intValue();
				int maxAge = ((Integer) m_maxAge.getValue()).intValue();
				
				// get new max age according to new hello time
				int newMaxAge = getMaxAgeFromHelloTime(maxAge, helloTime);
				if (newMaxAge != maxAge)
				{
					m_maxAge.setValue(newMaxAge);
					s_logger.log(Level.DEBUG, "Changing max age as a result of hello time.");
				}
			}
			else
			{
				m_maxAge.setApply(false);
				m_forwardDelay.setApply(false);
			}
		} 
		else if (e.getSource() == m_maxAge)
		{ /* RULES BETWEEN MAX-AGE AND HELLO-TIME & FORWARD-DELAY */
			if (m_maxAge.isApplied())
			{
				// Max age is checked against both neighbours: forward delay is raised if too
				// small, and hello time is lowered if too large.
				int maxAge = ((Integer) m_maxAge.getValue()).intValue();
				int helloTime = ((Integer) m_helloTime.getValue()).intValue();
				int forwardDelay = ((Integer) m_forwardDelay.getValue()).intValue();
				
				// get new forward delay according to new max age
				int newForwardDelay = getForwardDelayFromMaxAge(forwardDelay, maxAge);
				if (newForwardDelay != forwardDelay)
				{
					m_forwardDelay.setValue(newForwardDelay);
					s_logger.log(Level.DEBUG, "Changing forward delay as a result of max age.");
				}	
				
				// get new hello time according to new max age
				int newHelloTime = getHelloTimeFromMaxAge(helloTime, maxAge);
				if (newHelloTime != helloTime)
				{
					m_helloTime.setValue(newHelloTime);
					s_logger.log(Level.DEBUG, "Changing hello time as a result of max age.");
				}
			}
		} 
		else if (e.getSource() == m_forwardDelay)
		{ /* RULES BETWEEN FORWARD-DELAY AND MAX-AGE */
			// Only max age is adjusted, lowered so that it does not exceed 2*(forwardDelay-1).
			if (m_forwardDelay.isApplied())
			{
				int forwardDelay = ((Integer) m_forwardDelay.getValue()).intValue();
				int maxAge = ((Integer) m_maxAge.getValue()).intValue();
				
				// get new max age according to new forward delay
				int newMaxAge = getMaxAgeFromForwardDelay(maxAge, forwardDelay);
				if (newMaxAge != maxAge)
				{
					m_maxAge.setValue(newMaxAge);
					s_logger.log(Level.DEBUG, "Changing max age as a result of forward delay.");
				}
			}
		}
	}


	/**
	 * create the GUI components.
	 */
	private void createComponents()
	{
		// Combo item order must match DISABLED_INDEX, STP_INDEX and RSTP_INDEX; RSTP is
		// preselected and also written into the template.
		String stpModeName = m_resources.getString("IDS_CHK_STPMode");
		Object[] stpModeItems = { m_disabled, m_stp, m_rstp };
		m_stpMode = new CheckedComboBox(stpModeName, stpModeItems, RSTP_INDEX);
		m_stpMode.addChangeListener(this);
		m_template.getStpMode().setValue(SwitchSpanningTreeFTemplate.MODE_RSTP);

		String bpName = m_resources.getString("IDS_CHK_BridgePriority");
		int bpValue = Integer.parseInt(m_resources.getString("IDS_SPN_bpDefault"));
		int bpMin = Integer.parseInt(m_resources.getString("IDS_SPN_bpMinimum"));
		// The bridge-priority maximum starts at the STP bound; stateChanged swaps it when the mode
		// changes.
		int bpMax = Integer.parseInt(m_resources.getString("IDS_SPN_bpMaximumStp")); // Init to STP
		int	bpStep = Integer.parseInt(m_resources.getString("IDS_SPN_bpStep"));
		m_bridgePriority = new CheckedSpinner(bpName, bpValue, bpMin, bpMax, bpStep);
		m_bridgePriority.addChangeListener(this);
		m_bridgePriority.setEnabled(false);
		m_template.getBridgePriority().setValue(bpValue);
		m_template.getBridgePriority().setEnabled(false);

		String htName = m_resources.getString("IDS_CHK_HelloTime");
		int htValue = Integer.parseInt(m_resources.getString("IDS_SPN_htDefault"));
		int htMin = Integer.parseInt(m_resources.getString("IDS_SPN_htMinimum"));
		int	htMax = Integer.parseInt(m_resources.getString("IDS_SPN_htMaximum"));
		int	htStep = Integer.parseInt(m_resources.getString("IDS_SPN_htStep"));
		m_helloTime = new CheckedSpinner(htName, htValue, htMin, htMax, htStep);
		m_helloTime.addChangeListener(this);
		m_helloTime.setEnabled(false);
		m_template.getHelloTime().setValue(htValue);
		m_template.getHelloTime().setEnabled(false);

		String maName = m_resources.getString("IDS_LAB_MaxAge");
		int maValue = Integer.parseInt(m_resources.getString("IDS_SPN_maDefault"));
		int maMin = Integer.parseInt(m_resources.getString("IDS_SPN_maMinimum"));
		int	maMax = Integer.parseInt(m_resources.getString("IDS_SPN_maMaximum"));
		int	maStep = Integer.parseInt(m_resources.getString("IDS_SPN_maStep"));
		m_maxAge = new CheckedSpinner(maName, maValue, maMin, maMax, maStep, false);
		m_maxAge.addChangeListener(this);
		m_maxAge.setEnabled(false);
		m_template.getMaxAge().setValue(maValue);
		m_template.getMaxAge().setEnabled(false);

		String fdName = m_resources.getString("IDS_LAB_ForwardDelay");
		int fdValue = Integer.parseInt(m_resources.getString("IDS_SPN_fdDefault"));
		int fdMin = Integer.parseInt(m_resources.getString("IDS_SPN_fdMinimum"));
		int	fdMax = Integer.parseInt(m_resources.getString("IDS_SPN_fdMaximum"));
		int	fdStep = Integer.parseInt(m_resources.getString("IDS_SPN_fdStep"));
		m_forwardDelay = new CheckedSpinner(fdName, fdValue, fdMin, fdMax, fdStep, false);
		m_forwardDelay.addChangeListener(this);
		m_forwardDelay.setEnabled(false);
		m_template.getForwardDelay().setValue(fdValue);
		m_template.getForwardDelay().setEnabled(false);

		String pcAlgorithmName = m_resources.getString("IDS_CHK_PCAlgorithm");
		Object[] pcAlgorithmItems = new Object[] { m_dot1D, m_dot1T };
		m_pathCost = new CheckedComboBox(pcAlgorithmName, pcAlgorithmItems, 0);
		m_pathCost.addChangeListener(this);
		m_pathCost.setEnabled(false);
		m_template.getPathCostAlgorithm().setValue(SwitchSpanningTreeFTemplate.PCALGORITHM_STP);
		m_template.getPathCostAlgorithm().setEnabled(false);

		// layout components
		setLayout(new BorderLayout());
		
		// Six rows in one column with 5-pixel gaps, one row per widget added below; the empty
		// border pads top, left and right by 20 pixels.
		JPanel componentGrid = new JPanel(new GridLayout(6, 1, 5, 5));
		componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		componentGrid.add(m_stpMode);
		componentGrid.add(m_bridgePriority);
		componentGrid.add(m_helloTime);
		componentGrid.add(m_maxAge);
		componentGrid.add(m_forwardDelay);
		componentGrid.add(m_pathCost);
		
		// Placed in the NORTH region, so the grid keeps its preferred height instead of stretching
		// to fill the pane.
		add(componentGrid, BorderLayout.NORTH);
	}
	
	
	/**
	 * Get max age according to hello time.
	 * @param maxAge  current max age
	 * @param helloTime  new hello time
	 * @return new max age (if needed)
	 */
	private int getMaxAgeFromHelloTime(int maxAge, int helloTime)
	{	
		// Max age must be at least twice hello time plus one step: hello time 2 gives 6, so a max
		// age of 4 is raised to 6 and 20 is kept.
		int minMaxAge = 2 * (helloTime + 1);
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("changed hello time to ").append(helloTime)
				.append(", max age is ").append(maxAge).append(" and minimum possible max age is ").append(minMaxAge).toString());
		if (maxAge < minMaxAge)
			maxAge = minMaxAge;
		return maxAge;
	}
	
	
	private int getHelloTimeFromMaxAge(int helloTime, int maxAge)
	{
		// The float cast and int truncation round the half down: max age 7 gives 3 minus 1, so 2;
		// a hello time of 5 would be lowered to 2.
		int maxHelloTime = (int)((float)maxAge / 2)  - 1;
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("changed max age to ").append(maxAge)
				.append(", hello time is ").append(helloTime).append(" and maximum possible hello time is ").append(maxHelloTime).toString());
		if (helloTime > maxHelloTime)
			helloTime = maxHelloTime;
		return helloTime;
	}
	
	
	private int getForwardDelayFromMaxAge(int forwardDelay, int maxAge)
	{
		// Forward delay must be at least half the max age plus 1, with the half rounded up. Max age
		// 20 gives 11, and 21 gives 12.
		int minForwardDelay = (maxAge + 1) / 2 + 1;
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("changed max age to ").append(maxAge)
				.append(", forward delay is ").append(forwardDelay).append(" and minimum possible forward delay is ").append(minForwardDelay).toString());
		if (forwardDelay < minForwardDelay)
			forwardDelay = minForwardDelay;
		return forwardDelay;
	}
	
	
	private int getMaxAgeFromForwardDelay(int maxAge, int forwardDelay)
	{
		// Max age may be at most 2*(forwardDelay-1): forward delay 15 gives 28, so a max age of 30
		// is lowered to 28.
		int maxMaxAge = 2 * (forwardDelay - 1);
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("changed forward delay to ").append(forwardDelay)
				.append(", max age is ").append(maxAge).append(" and maximum possible max age is ").append(maxMaxAge).toString());
		if (maxAge > maxMaxAge)
			maxAge = maxMaxAge;
		return maxAge;
	}
	
	
	/**
	 * Only the enabled state changes; applied flags and values stay as they are.
	 */
	private void setSTPModeEnabled(boolean enabled)
	{
		m_bridgePriority.setEnabled(enabled);
		m_helloTime.setEnabled(enabled);
		m_maxAge.setEnabled(enabled);
		m_forwardDelay.setEnabled(enabled);
		m_pathCost.setEnabled(enabled);
	}
}
