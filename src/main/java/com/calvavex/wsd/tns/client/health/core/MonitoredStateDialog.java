/*
 * Lets the user switch a set of client health objects between full and ping monitoring.
 * Construction builds the option list from the objects' current monitoring types. Then init picks
 * a lead-in text from their working states, preselects the option that all non-null objects share,
 * sets the title and shows the dialog. The OK button applies the chosen type to every non-null
 * object, and null entries are skipped throughout.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Changes the monitoring type of a set of ClientHealthObjectIfc.
 */

public class MonitoredStateDialog extends JDialog implements ButtonPanelListener
{
	private static final int OPTION_COUNT = 3;
	/**
	 * The values 0 to 2 serve both as option enums and as positions in the option panel, so a
	 * prevailing type can be passed straight to setSelected.
	 */
	private static final int NO_CHANGE = 2;
    private static final int FULL_MONITORING = 0;
    private static final int PING_MONITORING = 1;
    private WizardOptionList m_optionList;
    private WizardOption[] m_option;
    private WizardOptionListPanel m_optionPanel;

    private ButtonPanel m_buttons;

    private JTextArea m_leadin;

    private ResourceBundle m_rb;

	private ClientHealthObjectIfc[] m_cho;
	/**
	 * Index of the first non-null object; createOptionPanel sets it, and it stays 0 if every entry
	 * is null.
	 */
	private int m_indexofFirst = 0; 
	private boolean m_variousOption = false;

	/**
	 * Holds FULL_MONITORING or PING_MONITORING, or NO_CHANGE when the non-null objects disagree.
	 */
	private int m_prevailingMonitoringType;

	private static final int MONITORING_ON = 0;
	private static final int MONITORING_OFF = 1;
	private static final int MONITORING_MIXED = 2;
	/**
	 * Holds MONITORING_ON, MONITORING_OFF or MONITORING_MIXED, derived from isWorking and used
	 * only to choose the lead-in text.
	 */
	private int m_monitorWorkingState;

    private JPanel p;

    private MonitoredStateDialog(Frame parent, ResourceBundle rb, ClientHealthObjectIfc[] cho)
    {
        super(parent);

        m_rb = rb;
        m_cho = cho;

        Container c = getContentPane();

        c.setLayout(new BorderLayout());

		m_buttons = new ButtonPanel(this);

		m_leadin = new JTextArea(3, 30);
		Labelize.TextComponent(m_leadin, true, true, true, false);
		m_leadin.setWrapStyleWord(true);
		m_leadin.setLineWrap(true);

        // Must run before init, which reads m_indexofFirst and selects an entry in m_optionPanel.
        createOptionPanel();

        p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			ResourceFormatter.get(rb, "monStateFrameTitle")));

		p.add(m_leadin, BorderLayout.NORTH);
		p.add(new JLabel("         "), BorderLayout.WEST);
		p.add(m_optionPanel, BorderLayout.CENTER);

		c.add(m_buttons, BorderLayout.SOUTH);
		c.add(p, BorderLayout.CENTER);

		setTitle(ResourceFormatter.get(rb, "monStateDialogTitle"));

        // F1 opens the help
        addKeyListener(new KeyAdapter()
        {
        	public void keyPressed(KeyEvent e)
        	{
            	if (e.getKeyCode() == KeyEvent.VK_F1)
                {
                	e.consume();
                    showHelp();
                }
            }
        });

		init();
		pack();
    }

    public static MonitoredStateDialog getInstance(Frame parent, ResourceBundle rb, ClientHealthObjectIfc[] cho)
    {
        return new MonitoredStateDialog(parent, rb, cho);
    }

    /**
     * The array must hold at least one element, since the entry at m_indexofFirst (0 when none is
     * non-null) is read unconditionally.
     */
    private void init()
    {
    	// Returns without showing the dialog when every entry is null, because the first non-null
    	// index then points at a null entry.
    	if (m_cho[m_indexofFirst] == null)
    		return;

    	boolean working = m_cho[m_indexofFirst].isWorking();
		m_monitorWorkingState = working ? MONITORING_ON : MONITORING_OFF;

		// Any non-null object whose working flag differs from the first makes the state mixed; for
		// example, flags true, null, false give MONITORING_MIXED.
		for (int x = m_indexofFirst + 1; x < m_cho.length; x++)
    	{
			if (m_cho[x] == null)
				continue;

			if (m_cho[x].isWorking() != working)
 			{
 				m_monitorWorkingState = MONITORING_MIXED;
 				break;
 			}
 		}

		switch (m_monitorWorkingState)
		{
			case MONITORING_ON:
				m_leadin.setText(ResourceFormatter.get(m_rb, "monitoringONLeadin"));
				break;
			case MONITORING_OFF:
				m_leadin.setText(ResourceFormatter.get(m_rb, "monitoringOFFLeadin"));
				break;
			default:
				m_leadin.setText(ResourceFormatter.get(m_rb, "monitoringMIXEDLeadin"));
				break;
		}

		int monitoringType = m_cho[m_indexofFirst].getMonitoringType();
		// Type 0 maps to full monitoring and every other value maps to ping, so types 0 and 0
		// preselect full, types 1 and 1 preselect ping, and types 0 and 1 become NO_CHANGE below.
		m_prevailingMonitoringType = (monitoringType == 0) ? FULL_MONITORING : PING_MONITORING;

		for (int x = m_indexofFirst + 1; x < m_cho.length; x++)
    	{
			if (m_cho[x] == null)
				continue;

			if (m_cho[x].getMonitoringType() != monitoringType)
 			{
 				m_prevailingMonitoringType = NO_CHANGE;
 				break;
 			}
 		}

		// NO_CHANGE is position 2, which exists here because createOptionPanel adds the third
		// option under the same condition: several objects with differing types.
		m_optionPanel.setSelected(m_prevailingMonitoringType, true);

		// With a single object, the title carries that object's name.
		if (m_cho.length > 1)
			setTitle(ResourceFormatter.get(m_rb, "monStateDialogMultiTitle"));
		else
		{
			setTitle(ResourceFormatter.get(m_rb, "monStateDialogTitle", m_cho[m_indexofFirst].getName()));
		}

		DialogPosition.set(this, getParent(),
			10, false, false);

		setVisible(true);
	}

	/**
	 * Finds the first non-null object, then offers full and ping monitoring, plus a no-change
	 * option when several objects disagree on monitoring type.
	 */
	private void createOptionPanel()
	{
		m_indexofFirst = 0;
		for (int x = 0; x < m_cho.length; x++)
		{
			if (m_cho[x] != null)
			{
				m_indexofFirst = x;
				break;
			}
		}

		m_optionList = new WizardOptionList(1);

		boolean allTheSameState = true;
		// Scanning from index 0 includes the first non-null object itself, which always matches,
		// so this gives the same answer as the scan in init.
		if (m_cho.length > 1 && m_cho[m_indexofFirst] != null)
		{
			int monitoringType = m_cho[m_indexofFirst].getMonitoringType();
			for (int x = 0; x < m_cho.length; x++)
			{
				if (m_cho[x] == null)
					continue;
				if (m_cho[x].getMonitoringType() != monitoringType)
				{
					allTheSameState = false;
					break;
				}
			}
		}

		// A single object, or several objects sharing one type, gets only the two real options.
		m_variousOption = ((m_cho.length > 1) && (! allTheSameState));
		int count = m_variousOption ? 3 : 2;
		m_option = new WizardOption[count];

		m_option[0] = new WizardOption(ResourceFormatter.get(m_rb, "fullMonitoringOption"),
			ResourceFormatter.get(m_rb, "fullMonitoringDescr"), FULL_MONITORING, false, null);
		m_option[1] = new WizardOption(ResourceFormatter.get(m_rb, "pingMonitoringOption"),
			ResourceFormatter.get(m_rb, "pingMonitoringDescr"), PING_MONITORING, false, null);
		if (m_variousOption)
			m_option[2] = new WizardOption(ResourceFormatter.get(m_rb, "noChangeMonitoringOption"),
			ResourceFormatter.get(m_rb, "noChangeMonitoringDescr"), NO_CHANGE, true, null);

		for (int x = 0; x < count; x++)
			m_optionList.addOption(m_option[x]);

		m_optionPanel = new WizardOptionListPanel(m_optionList);
	}

    /**
     * Button index 0 applies the selection and hides the dialog, 1 hides it without changes, and 2
     * opens help; other indexes are ignored.
     */
    public void buttonFired(int x)
	{
    	switch (x)
    	{
        	case 0:
       			applyChanges();
        		setVisible(false);
        		break;

        	case 1:
        		setVisible(false);
        		break;

        	case 2:
            	showHelp();
            	break;

        default:
            break;
    	}
	}

    public void showHelp()
    {
		HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/core", "monitoredStateHelp");
	}

	/**
	 * Only the first selected option is read; choosing no change matches neither branch and leaves
	 * every object untouched.
	 */
	private void applyChanges()
	{
		WizardOption[] selection = m_optionList.getSelectedOptions();

		// Full monitoring is sent as type 0 and ping as type 1, matching the mapping init uses
		// when it reads types.
		if (selection[0].getEnum() == FULL_MONITORING)
		{
			for (int x = 0; x < m_cho.length; x++)
			{
				if (m_cho[x] == null)
					continue;
				m_cho[x].applyMonitoringType(0);
			}
			return;
		}

		if (selection[0].getEnum() == PING_MONITORING)
		{
			for (int x = 0; x < m_cho.length; x++)
			{
				if (m_cho[x] == null)
					continue;
				m_cho[x].applyMonitoringType(1);
			}
			return;
		}
	}
}
