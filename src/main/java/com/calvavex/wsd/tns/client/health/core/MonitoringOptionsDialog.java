/*
 * Offers a single shared dialog for choosing which links to monitor: core links, all links or
 * none. The first getInstance call constructs the dialog, which records itself as the shared
 * instance. Every call then resets the lead-in, rebuilds the option panel with core links
 * selected, positions the dialog and shows it. Callers read the choice through getSelection, which
 * reports the option's position in the list.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.help.HelpUtil;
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
 * Specifies a set of options for specifying what should be monitored. Link monitoring is configurable
 * using this class, but others objects are non-configurable.
 */

public class MonitoringOptionsDialog extends JDialog implements ButtonPanelListener
{
    /**
     * The constructor sets this shared instance, and later calls reuse it, keeping the owner frame
     * and m_rb from the first call; createOptionPanel reads m_rb, so the option texts always come
     * from that first bundle.
     */
    private static MonitoringOptionsDialog s_instance = null;
    
	private static final int OPTION_COUNT = 3;
	/**
	 * ALL_LINKS and CORE_LINKS are the options' enums, not their list positions, because core
	 * links is listed first.
	 */
	private static final int ALL_LINKS = 0; 
    private static final int CORE_LINKS = 1;
    private static final int NO_LINKS = 2;
    private WizardOptionList linkOptionList;
    private WizardOption[] linkOption;
    private WizardOptionListPanel optionPanel;
    
    private ButtonPanel buttons;
    private JTextArea leadin;
    private ResourceBundle m_rb;
     
    private JPanel p;

    private MonitoringOptionsDialog(Frame parent, ResourceBundle rb)
    {
        super(parent);
        m_rb = rb;
        Container c = getContentPane();

        c.setLayout(new BorderLayout());
        
        // The panel built here is never added to p; getInstance removes it and adds a fresh one on
        // each call, and removing a component that is not a child of p does nothing.
        createOptionPanel();
        
        String[] b = {ResourceFormatter.get(m_rb, "linksOKBtn"), 
                      ResourceFormatter.get(m_rb, "linksHelpBtn")
                      };
		// The label order fixes the indexes that buttonFired receives: 0 for OK and 1 for help.
		buttons = new ButtonPanel(b, this);
		
		leadin = new JTextArea(2, 30);
		Labelize.TextComponent(leadin, true, true, true, false);
		leadin.setWrapStyleWord(true);
		leadin.setLineWrap(true);
		
        p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			ResourceFormatter.get(rb, "monitoringOptionsFrameTitle")));

		p.add(leadin, BorderLayout.NORTH);
		p.add(new JLabel("         "), BorderLayout.WEST);

		c.add(buttons, BorderLayout.SOUTH);
		c.add(p, BorderLayout.CENTER);

		setTitle(ResourceFormatter.get(rb, "monitoringOptionsDialogTitle"));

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
		
		s_instance = this;
		pack();
    }
    
    public static MonitoringOptionsDialog getInstance(Frame parent, ResourceBundle rb)
    {
        // The constructor assigns s_instance itself, so the new object needs no assignment here.
        if (s_instance == null)
            new MonitoringOptionsDialog(parent, rb);
       
        s_instance.leadin.setText(ResourceFormatter.get(rb, "linkMonitoringLeadin"));
        // Swaps in a freshly built option panel so each opening starts from the same three
        // options, then lays out p again and repaints it.
        s_instance.p.remove(s_instance.optionPanel);
        s_instance.createOptionPanel();
        s_instance.p.add(s_instance.optionPanel, BorderLayout.CENTER);
        s_instance.p.doLayout();
        s_instance.p.repaint();
        // Selects core links, the first listed option, before the dialog is shown.
        s_instance.linkOption[0].setSelected(true);
        
        DialogPosition.set(s_instance, parent, 
			10, true, false);
        
        s_instance.setVisible(true);
        return s_instance;
    }

    /**
     * Rebuilds the list and the panel from scratch, replacing the array that getSelection compares
     * against.
     */
    private void createOptionPanel()
    {
    	linkOptionList = new WizardOptionList(1);
    	
    	
    	linkOption = new WizardOption[OPTION_COUNT];
    	
    	linkOption[0] = new WizardOption(ResourceFormatter.get(m_rb, "coreLinksOption"),
    			ResourceFormatter.get(m_rb, "coreLinksDescr"), CORE_LINKS, true, null);
    	linkOption[1] = new WizardOption(ResourceFormatter.get(m_rb, "allLinksOption"),
    			ResourceFormatter.get(m_rb, "allLinksDescr"), ALL_LINKS, false, null);
    	linkOption[2] = new WizardOption(ResourceFormatter.get(m_rb, "noLinksOption"),
    			ResourceFormatter.get(m_rb, "noLinksDescr"), NO_LINKS, false, null);
    	
		for (int x = 0; x < OPTION_COUNT; x++)
			linkOptionList.addOption(linkOption[x]);
		
		optionPanel = new WizardOptionListPanel(linkOptionList);
    }

    /**
     * OK only hides the dialog; the choice can still be read through getSelection afterwards.
     */
    public void buttonFired(int x)
	{
    	switch (x)
    	{
        	case 0:
        		setVisible(false);
        		break;
        	case 1:
            	showHelp();
            	break;
        default:
            break;
    	}
	}
    
    public void showHelp()
    {
    	HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/core", "monitoringOptionsHelp");
    }

	/**
	 * Returns the list position of the first selected option, not its enum: core links gives 0,
	 * all links gives 1, and anything else, including no links, gives 2. For example, picking all
	 * links returns 1 even though ALL_LINKS is 0.
	 */
	public int getSelection()
	{
		WizardOption[] selection = linkOptionList.getSelectedOptions();
		
		if (selection[0].equals(linkOption[0]))
			return 0;
		
		if (selection[0].equals(linkOption[1]))
			return 1;
		
		return 2;
	}
}
