/*
 * Shows a dialog that changes a continuous monitor's threshold and applies it to this monitor, to
 * chosen items or to all items. The constructor stacks lead-in text, the sensitivity, threshold
 * and event estimate panels, the apply-to panel and the OK, Cancel and Help buttons, then shows
 * itself. While the dialog is open, the child panels report the working value through
 * setThresholdSetting, which stores it and refreshes the threshold label and the event estimates.
 * On OK, changeThreshold parses and checks the number typed in the sensitivity panel's field
 * again, sends it to the monitor or the server according to the apply-to choice, and asks the
 * health table to refresh.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanel;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanelListener;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.healthTable.HealthTableRefreshListener;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleField;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ThresholdDialog 
extends BTDialog
implements ButtonPanelListener, ApplyToPanelListener
{
    private SensitivityPanel   m_sensitivityPanel; 
    private ThresholdPanel     m_thresholdPanel;
    private EventEstimatePanel m_eventEstimatePanel;
    ApplyToPanel m_applyToPanel;
    
    ClientHealthObjectIfc m_monitor;
    
    private Component m_parent;
    
    private HealthTableRefreshListener m_healthListRefresher;
    
    /**
     * Working threshold shared with the child panels. It starts at the monitor's threshold and
     * follows each slider move, typed value and suggestion. OK does not apply this value; it
     * parses the text field again.
     */
    private double m_thresholdSetting;
    
    private boolean m_okPressed = false;
    
    ResourceBundle m_rb;
    
    public ThresholdDialog(JFrame parent, int position, ClientHealthObjectIfc monitor,
                           HealthTableRefreshListener listRefresher)
    {
        super(parent, parent, "com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources");
        
        openResourceBundle();
        
        // only numeric monitors have a threshold
        if (monitor.getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS) {
        	// For a non-continuous data type the panels are never built and the dialog is never
        	// shown; the fields stay null and wasOKPressed stays false.
        	OptionPane.showMessageDialog(this.getParent(), ResourceFormatter.get(m_rb, "noThresholdSettingForBooleans"));
        	return;
        }        

        m_monitor = monitor;
        m_parent = parent;
        m_healthListRefresher = listRefresher;
        m_thresholdSetting = monitor.getThreshold();
        
        DisplayOnlyTextArea context = new DisplayOnlyTextArea(ResourceFormatter.get(m_rb, 
                "leadinText",
                monitor.getName(), monitor.getNameContext()));
        DisplayOnlyTextArea intro = new DisplayOnlyTextArea(ResourceFormatter.get(m_rb, 
                "leadinTextFollow"));
        
        // F1 opens help; the event is consumed so it is not processed further.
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
 
        // One column of four rows: lead-in text, follow-on text, the settings panels and the
        // button row.
        this.getContentPane().setLayout(new GridBagLayout());

        LayoutUtil.constrain(getContentPane(), context, 0,0, 1,1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST,
                             1.0, 1.0, 15,5,5,5);
        LayoutUtil.constrain(getContentPane(), intro, 0,1, 1,1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.SOUTHEAST,
                1.0, 1.0, 5,5,5,5);
        LayoutUtil.constrain(getContentPane(), getThresholdPanels(), 0,2, 1,1,
                             1,
                             GridBagConstraints.NORTHWEST,
                             1.0, 1.0, 5,5,5,5);
        LayoutUtil.constrain(getContentPane(), getButtonPanel(), 0,3, 1,1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.SOUTHEAST,
                             1.0, 1.0, 5,5,5,5);
         
        setTitle(ResourceFormatter.get(m_rb, "dialogTitle"));
        
        // Packing after every row is added sizes the dialog to its contents before it is
        // positioned and shown.
        pack();
        
        DialogPosition.set(this, parent, position, true, false);

        setVisible(true);
    }
    
    public boolean wasOKPressed(){return m_okPressed;}

    
   
    /**
     * Build order matters. The sensitivity panel must exist before createThresholdPanel, which
     * takes the suggestions button from it. The event estimate panel is created last.
     */
    private JPanel getThresholdPanels()
    {
        JPanel thresholdSettingPanel = new JPanel();
        thresholdSettingPanel.setLayout(new BorderLayout());
        thresholdSettingPanel.add(createSensitivityPanel(), BorderLayout.NORTH);
        thresholdSettingPanel.add(createThresholdPanel(), BorderLayout.CENTER);
        
        JPanel southSettingPanel = new JPanel();
        
        southSettingPanel.setLayout(new BorderLayout());
        
        //explanatory text and EventEstimatePanel
        southSettingPanel.add(createEventDetailsPanel(), BorderLayout.NORTH);
        
        // add applyTo panel to bottom of dialog
        m_applyToPanel = new ApplyToPanel(HealthClientManager.getInstance().getMapFrame(), this, isParentDevice() ? 0 : 1, this);
        // The apply-to panel starts with a single item, the ID of the monitor's parent.
        Vector items = new Vector();
        items.add(((ClientHealthObjectIfc)m_monitor.getParentItem()).getID());
        m_applyToPanel.populateItems(items);

        southSettingPanel.add(m_applyToPanel, BorderLayout.SOUTH);
        
        //add a panel for the explanatory text and for the EventEstimatePanel at bottom of dialog. 
        thresholdSettingPanel.add(southSettingPanel, BorderLayout.SOUTH);
        
        return thresholdSettingPanel;
    }
    
    private JPanel getButtonPanel()
    {
        String[] buttonNames = {ResourceFormatter.get(m_rb, "okButton"),
                                ResourceFormatter.get(m_rb, "cancelButton"),
                                ResourceFormatter.get(m_rb, "helpButton")};
        return (new ButtonPanel(buttonNames, this));
    }
    
    /**
     * Called by the slider panel for each slider move, typed value and suggestion. The null checks
     * let it run before the threshold panel or the event estimate panel has been created.
     */
    public void setThresholdSetting(double threshold)
    {
        m_thresholdSetting = threshold;
        // update the thresholdPanel label and the eventEstimatePanel

        if (m_thresholdPanel != null)
        	m_thresholdPanel.updateLabel();
        if (m_eventEstimatePanel != null)
        	m_eventEstimatePanel.updateLabels(threshold);
    }
    public double getThresholdSetting(){return m_thresholdSetting;}
    
    private JPanel createSensitivityPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
         panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                            ResourceFormatter.get(m_rb, "sensitivityFrameTitle")));
         m_sensitivityPanel = new SensitivityPanel(m_monitor, this);
         panel.add(m_sensitivityPanel);
         
         return panel;
        
    }
    
    private JPanel createThresholdPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                        ResourceFormatter.get(m_rb, "thresholdFrameTitle")));

        m_thresholdPanel = new ThresholdPanel(this, m_monitor, this);
        
        // Create a panel for the Auto-Fill Suggested button. 
        JPanel suggestionsPanel = new JPanel();
        
        suggestionsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        suggestionsPanel.add(m_sensitivityPanel.getThresholdSlider().getSuggestionsButton());
        
        panel.add("Center",m_thresholdPanel);
        panel.add("South",suggestionsPanel);
        
        return panel;
    }
    
    // wrapped by caller on south, uses border layout for explanatory text&panel
    private JPanel createEventDetailsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceFormatter.get(m_rb, "eventFrameTitle")));
        
        JPanel innerPanel = new JPanel();
        BorderLayout layout = new BorderLayout();
        layout.setVgap(8);
        innerPanel.setLayout(layout);
        innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // explanatory text
        // create the two lines of text for this estimates panel
        JTextArea eventDetailsArea = new JTextArea(ResourceFormatter.get(m_rb, "eventDetailsText"),2,40);
        
        Labelize.TextComponent(eventDetailsArea, true, true,true,false);
        eventDetailsArea.setWrapStyleWord(true); 
        eventDetailsArea.setLineWrap(true); 
        
        // event estimate panel itself
        m_eventEstimatePanel = new EventEstimatePanel(m_parent, m_monitor, this);
        
        innerPanel.add(eventDetailsArea, BorderLayout.NORTH);
        innerPanel.add(m_eventEstimatePanel, BorderLayout.CENTER);
        
        panel.add(innerPanel);
                
        return panel;
    }
    
    // OK button has been clicked
    private boolean changeThreshold()
    {
    	// Returns false and leaves the monitor unchanged when the field is empty, cannot be parsed
    	// or is below the monitor's minimum. Every path past those checks returns true.
    	boolean result = true;
        double thresh;
        try 
        {
             DoubleField df = m_sensitivityPanel.getThresholdSlider().getDoubleField();
            // get the thresh as the parsed threshold field value, NOT the sensitivity slider value...
            String s =  df.getText();
            if (s.length()==0) 
            {
            	OptionPane.showMessageDialog(this.getParent(), ResourceFormatter.get(m_rb, "thresholdFieldError"));
            	return false;
            }
            // Parses with the default locale's NumberFormat, so the decimal and grouping
            // separators follow the user's locale.
            thresh = NumberFormat.getInstance().parse(df.getText()).doubleValue();

            // threshold OK?
            if ( thresh< m_monitor.getMinimumThreshold() ) {
            	OptionPane.showMessageDialog(this.getParent(), ResourceFormatter.get(m_rb, "thresholdLessThanMin", Formatter.format(m_monitor.getMinimumThreshold())));
            	// Focus and selection go back to the field so the value can be retyped at once.
            	df.requestFocus();
            	df.selectAll();
            	return false;
            }
        }
        catch(Exception e) 
        {
        	// Any failure in the block above, including a parse error, shows the same message as
        	// an empty field.
        	OptionPane.showMessageDialog(this.getParent(), ResourceFormatter.get(m_rb, "thresholdFieldError"));
            return false;
        }
        
        // 0: this monitor only, 1: selected items, 2: all items
        switch(m_applyToPanel.getApplyToChoice()) 
        {
            case 0:
                m_monitor.setCustomThreshold(thresh);
                break;
            case 1:
                HealthClientManager.getInstance().getServer().updateMonitorThreshold(
                	m_applyToPanel.getSelectedItems(), m_monitor, thresh);
                break;
            case 2:
                HealthClientManager.getInstance().getServer().updateMonitorThreshold(
                                                 m_monitor, thresh);
                break;
        }
        // The refresh runs for every apply-to choice, including a value outside 0 to 2 that
        // updates nothing, and is skipped only when no refresher was given.
        if (m_healthListRefresher != null)
            m_healthListRefresher.requestRefresh();
        
        return result;
    }
    
    
    /**************************************************************************/
    
    
    public SensitivityPanel   getSensitivityPanel()   {return m_sensitivityPanel;   }
    public ThresholdPanel     getThresholdPanel()     {return m_thresholdPanel;     }
    public EventEstimatePanel getEventEstimatePanel() {return m_eventEstimatePanel; }
    public ApplyToPanel       getApplyToPanel()       {return m_applyToPanel;       }
   
    /**
     * Button indexes follow the order of the names in getButtonPanel. A failed OK keeps the dialog
     * open with m_okPressed false.
     */
    public void buttonFired(int button)
    {
        switch (button)
        {
            case 0: // OK
            	// This flag is true only once the threshold has been applied. Cancel
            	// resets it.
            	m_okPressed= changeThreshold();
                if (m_okPressed)
                  setVisible(false);
               break;
            case 1: // Cancel
            	m_okPressed= false;
                setVisible(false);
                break;
            case 2: // Help
                // "Devices" or "Links" topic depending on the parent item type
                String helpTopic;
                if (isParentDevice())
    				helpTopic = this.getLocalString("IDS_HLP_Topic_Device");
    			else
    				helpTopic = this.getLocalString("IDS_HLP_Topic_Link");
                HelpUtil.callHelp(getLocalString("IDS_HLP_Section"), helpTopic);
                break;
        }
    }
    
    private void openResourceBundle()
    {
        
        TaskResult r = new TaskResult();
        
        m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", r);
    }
    
    /**
     * Mirrors a value within the range from min to max, so applying it twice gives back the
     * original: with min 0 and max 100, 30 maps to 70 and 70 maps back to 30. Note that the
     * arguments come as value, max, min. Values outside the range map outside it, e.g. 150 gives
     * -50.
     */
    public static double toSensitivity(double value, double max, double min)
    {
        return max + min - value;
    }
    
    /**
     * Asks the server in the background which selected items have this monitor, matched by monitor
     * ID. It warns if any do not, then narrows the selection to those that do. The dialog stays
     * busy until finished has rebuilt the list.
     */
    public void selectionUpdated()
	{
		setBusy(true);
		
		SwingWorker s = new SwingWorker()
		{
			private Hashtable resultTable;
			
			public Object construct()
			{
				// The table maps each selected item to Boolean.TRUE or Boolean.FALSE; finished
				// reads both values.
				resultTable = HealthClientManager.getInstance().getServer().isMonitorPresent(m_applyToPanel.getSelectedItems(),m_monitor.getHealthObjectID().getMonitorID());
				return null;
			}
			
			public void finished()
			{
		   
		        // One warning covers all items without the monitor; the message names links or
		        // devices according to isParentDevice.
		        if (resultTable.values().contains(Boolean.FALSE)) 
			    	{
			    		Object[] m_contextMessageParams = new Object [1];
			    		m_contextMessageParams[0] = !isParentDevice() ?
			    														m_rb.getString("LinkText") :
			    														m_rb.getString("DeviceText");             			    		
							OptionPane.showMessageDialog(ThresholdDialog.this, MessageFormat.format( m_rb.getString("SelectionFilterWarning"), m_contextMessageParams ), OptionPane.WARNING_MESSAGE);
					 }
					
				// keep only the items that have this monitor
				m_applyToPanel.getSelectedItems().clear();
				
				// The selected-items collection is cleared and refilled in place. Only items
				// mapped to TRUE stay, in the table's key order rather than the earlier selection
				// order.
				Iterator resultIter = resultTable.keySet().iterator();
				while(resultIter.hasNext())
				{
					Object item = resultIter.next();
					if(resultTable.get(item).equals(Boolean.TRUE))
						m_applyToPanel.getSelectedItems().add(item);
				}
				m_applyToPanel.populateItems(m_applyToPanel.getSelectedItems());
				
				// Busy is cleared only here, after the narrowed list has been shown.
				setBusy(false);
			}
		};
		
		s.startWorking();
	}
    
    /**
     * True when the parent item's ID is a DRNodeID. The result picks the device help topic and
     * device wording, and makes the ApplyToPanel's third argument 0 instead of 1.
     */
    final boolean isParentDevice() {return ((ClientHealthObjectIfc)m_monitor.getParentItem()).getID() instanceof DRNodeID;} 

}
