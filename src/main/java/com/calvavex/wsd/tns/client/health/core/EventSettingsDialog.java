/*
 * Edits the event settings of a group of health objects at once: whether events are enabled, and
 * whether each one is a core device (major) or not (minor). Null entries in the array are skipped
 * throughout. The constructor first runs createOptionPanel, which finds the first non-null object
 * and decides whether a third "no change" option is needed. It then runs init, which preselects
 * the checkbox and option from the objects' current state and shows the dialog. Apply writes the
 * checkbox state to every object and changes core status only when major or minor is chosen;
 * cancel only hides.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Creates a Dialog for setting Event Options. 
 */
public class EventSettingsDialog extends JDialog 
								 implements ButtonPanelListener {
	
	/**
	 * These constants are used both as option indices and as the importance values. A major item
	 * is a core device. NO_CHANGE exists only as the third option.
	 */
	private static final int OPTION_COUNT = 3;
	/**
	 * NO_CHANGE also serves as the severity value init uses when the objects disagree.
	 */
	private static final int NO_CHANGE = 2;
	private static final int MAJOR_IMPORTANCE = 0;
	private static final int MINOR_IMPORTANCE = 1;
	
	private WizardOptionList m_optionList;
	private WizardOption[] m_option;
	private JCheckBox m_eventsCheckBox;
	private WizardOptionListPanel m_optionPanel;
	private ButtonPanel m_buttons;
	private ResourceBundle m_rb;
	private ClientHealthObjectIfc[] m_cho;
	private boolean m_eventsOn;
	private int m_severity;
	/**
	 * Index of the first non-null entry, set by createOptionPanel before init reads it.
	 */
	private int m_indexofFirst = -1;
	/**
	 * True when there is more than one object and their importance differs; only then does the
	 * third option exist.
	 */
	private boolean m_variousOption;
	private JPanel m_panel;
	
	/*
	 * Apply all the changes made on the optionPanel and checkbox into the Objects.
	 */
	private void applyChanges(){

	      for (int counter = 0; counter < m_cho.length; counter++) {
	                if (m_cho[counter] == null)
	                    continue;
	        	
	          // The checkbox value is written to every non-null object. For example, if one of
	          // three objects has events on, init checks the box, and applying unchanged turns
	          // events on for all three.
	          m_cho[counter].setEventsEnabled(m_eventsCheckBox.isSelected());
	        }
	        // Only the first selected option is read. Enum 2 (NO_CHANGE) matches neither branch,
	        // so core flags keep their current values.
	        WizardOption[] result = m_optionList.getSelectedOptions();

	        // apply only the Selected option.
	        if (result[0].getEnum() == 0) {
	          for (int counter = 0; counter < m_cho.length; counter++) {
	        	  if (m_cho[counter] == null)
	                      continue;
	        	  m_cho[counter].setIsCoreDevice(true);
	          }
	        } else if (result[0].getEnum() == 1) {
	          for (int counter = 0; counter < m_cho.length; counter++) {
	        	  if (m_cho[counter] == null)
	                      continue;
	        	  m_cho[counter].setIsCoreDevice(false);
	          }
	        }
		
	}
	
	/*
	 * Create a The EventSettings Dialog Box
	 */
	private EventSettingsDialog(Frame parent, ResourceBundle rb, ClientHealthObjectIfc[] objs)
	{
		super(parent);
		m_rb = rb;
		m_cho = objs;
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		
		m_buttons = new ButtonPanel(this);//Apply Cancel Help Buttons
		// Must run before init and before the panel is assembled, because it sets m_indexofFirst,
		// m_variousOption and m_optionPanel.
		createOptionPanel(); //creates the optionPanel...
		m_eventsCheckBox = new JCheckBox(ResUtil.get(rb, "eventsCheckBoxText"));//Checkbox
		
		//Create Panel and assemble everything into that panel.
		m_panel = new JPanel();
		m_panel.setLayout(new BorderLayout());
		
		m_panel.setBorder(BorderFactory
						  .createTitledBorder(BorderFactory
						  					.createCompoundBorder(BorderFactory
							  									  .createEtchedBorder(), 
							  								      BorderFactory
							  								      .createEmptyBorder(7, 7, 7, 7)),
							  								       ResUtil.get(rb, "eventSettingsFrameTitle")));
		//Padding:
		m_panel.add(m_eventsCheckBox, BorderLayout.NORTH);
		m_panel.add(new JLabel("         "), BorderLayout.WEST);
		m_panel.add(m_optionPanel, BorderLayout.CENTER);
		
		content.add(m_buttons, BorderLayout.SOUTH);
		content.add(m_panel, BorderLayout.CENTER);
		
		setTitle(ResUtil.get(rb, "eventSettingsDialogTitle"));
		// init replaces this title with the single or multiple form and also makes the dialog
		// visible.
		init();
		pack();
	}
	
	/*
	 * Initializes the option panel and checkBox for correct selections. 
	 */
	private void init(){

			// If the entry found is null, the checkbox and options keep their defaults and the
			// dialog is never positioned or shown.
			if ( m_cho[m_indexofFirst] == null) return;
				
           m_eventsOn = false;
      // The box is checked as soon as any non-null object has events enabled.
      for (int counter = m_indexofFirst, N = m_cho.length; counter < N; counter++) {
        if (m_cho[counter] == null)
            continue;
          if (m_cho[counter].eventsEnabled()) {
            m_eventsOn = true;
            break;
          }
        }
      // The severity starts as the first object's importance and becomes NO_CHANGE at the first
      // mismatch. A core device followed by a non-core one compares 0 with 1 and gives 2.
      m_severity = importance(m_cho[m_indexofFirst]);
          for (int counter = m_indexofFirst, N = m_cho.length; counter < N; counter++) {
    	  if (m_cho[counter] == null)
                  continue;
          if (importance(m_cho[counter]) != m_severity) {
            m_severity = NO_CHANGE;
            break;
          }
        }
      m_eventsCheckBox.setSelected(m_eventsOn);
      switch (m_severity) {
        case MAJOR_IMPORTANCE:
          m_optionPanel.setSelected(MAJOR_IMPORTANCE, true);
          break;
        case MINOR_IMPORTANCE:
          m_optionPanel.setSelected(MINOR_IMPORTANCE, true);
          break;
        default:
          // NO_CHANGE can be selected only when that option was created.
          if (m_variousOption)
            m_optionPanel.setSelected(NO_CHANGE, true);
          break;
		}
		
		// The length counts null slots too. With a single slot, the title is formatted with that
		// object's name.
		if ( m_cho.length > 1 ) {
			setTitle(ResUtil.get(m_rb, "eventSettingsDialogMultiTitle"));
		} else {
			setTitle(ResUtil.get(m_rb, "eventSettingsDialogTitle", m_cho[0].getName()));
		}
		
		DialogPosition.set(this, this.getParent(), 10, false, false);
		setVisible(true);
	}
   
	/*
	 * Intercept the Button events and perform suitable action.
	 */
	public void buttonFired(int buttonID) {
				
		
				// IDs follow the button order of the ButtonPanel: apply, cancel, help.
				switch ( buttonID ) {
		    		case 0 : // apply
		    			applyChanges();
		    			this.setVisible(false);
		    			break;
		    		case 1 : // cancel
		    			this.setVisible(false);
		    			break;
		    		case 2 : // help
		    			HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/core",
		    					  "eventSettingsHelp");

		                  break;
				}					
	}
	/*
	 * Create the OptionPanels and Add itto our list and set them properly.
	 */
	private void createOptionPanel() {

      // Stays 0 when no entry is non-null.
      m_indexofFirst = 0;
      for (int counter = 0, N = m_cho.length; counter < N; counter++) {
    	  if ( m_cho[counter] != null)
    	  {
    		  m_indexofFirst = counter;
    		  break;
    	  }
      }
      
      m_optionList = new WizardOptionList(1);

      boolean areAllEqual = true;
      // A single object cannot disagree with itself, so the comparison runs only for groups.
      if (m_cho.length > 1) {
        int desiredValue = importance(m_cho[m_indexofFirst]);
        for (int counter = 0, N = m_cho.length; counter < N; counter++) {
        	if (m_cho[counter] == null)
                continue;
          if (importance(m_cho[counter]) != desiredValue) {
            areAllEqual = false;
            break;
          }
        }
      }
      m_variousOption = (m_cho.length > 1 && !areAllEqual);

      // The option count is 3 with the "no change" choice and 2 without it. Options are added in
      // index order below, so each list position equals its enum value.
      int N = m_variousOption ? 3 : 2;

      m_option = new WizardOption[N];

      m_option[MAJOR_IMPORTANCE] = new WizardOption(
          ResUtil.get(m_rb, "majorImportanceOption"),
          ResUtil.get(m_rb, "majorImportanceDescr"),
          MAJOR_IMPORTANCE, false,
          null);

      m_option[MINOR_IMPORTANCE] = new WizardOption(
          ResUtil.get(m_rb, "minorImportanceOption"),
          ResUtil.get(m_rb, "minorImportanceDescr"),
          MINOR_IMPORTANCE, false,
          null);

      if (m_variousOption) {
        m_option[NO_CHANGE] = new WizardOption(
            ResUtil.get(m_rb, "noImportanceChangeOption"),
            ResUtil.get(m_rb, "noImportanceChangeDescr"),
            NO_CHANGE, false,
            null);
      }


      for (int counter = 0; counter < N; counter++) {
        m_optionList.addOption(m_option[counter]);
      }
      m_optionPanel = new WizardOptionListPanel(m_optionList);
	}
    
	/*
	 * The importance of an object: major for a core device, else minor.
	 */
	private static int importance(ClientHealthObjectIfc cho) {
		// A core device maps to 0 (major) and any other device to 1 (minor), matching the option
		// indices.
		return cho.isCoreDevice() ? MAJOR_IMPORTANCE : MINOR_IMPORTANCE;
	}

	/*
	 * Creates a new dialog for the given objects.
	 */
    public static EventSettingsDialog getInstance(Frame parent, ResourceBundle rb, ClientHealthObjectIfc[] objs) {
    	// Each call builds and shows a new dialog, unlike the cached About dialog.
    	return new EventSettingsDialog(parent, rb, objs);
    }
   
}
