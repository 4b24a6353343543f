package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The ResourceWarningsStep Class.
 * <br><br>
 * This class is part of the Prioritisation Wizard.  Its purpose is to
 * display warnings about resource usage to the user.
 */
public class ResourceWarningsStep extends PrioritisationWizardStep
  implements LayoutConstantsIfc
{
  private static final String HELP_TOPIC_ID = "IDS_HLP_ResourceWarningsStep";
  
  JPanel m_panel;
  private JScrollPane m_scrollPane;
  private TabIndentedDisplayOnlyTextArea m_warningTextArea;


  // ********************************************
  // Constructor
  // ********************************************

  public ResourceWarningsStep(PrioritisationWizard wizard, ResourceBundle bundle,
                              String name, String description, ImageIcon imageIcon) {
    // Construct the super class
    super(bundle, name, description, imageIcon, 1);

    // Set up the panel
    setupPanel();
  }


  // ********************************************************
  // Interface Methods and subclass method overrides
  // ********************************************************

  // Returns the help topic for this step
  public String getHelpTopicName() {
    return m_bundle.getString(HELP_TOPIC_ID);
    
  }  // Override: getHelpTopicName()

  // ********************************************************
  // Non-inherited methods
  // ********************************************************

  /**
   * Sets up the panel.
   */
  private void setupPanel() {
    // Set up the panel
    m_panel = new JPanel(new GridBagLayout());

    // Set up the warning messages display
    m_warningTextArea = new TabIndentedDisplayOnlyTextArea("");
    // The tab size comes from the bundle as text. If the value is not a plain integer, parseInt
    // throws NumberFormatException and the step cannot be constructed.
    m_warningTextArea.setTabSize(Integer.parseInt(m_bundle.getString("IDS_LABEL_PRIOWIZARD_ResourceWarningsTabSize")));
    m_warningTextArea.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 0));
    m_scrollPane = new JScrollPane(m_warningTextArea);
    m_scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    // The scroll pane takes weight 1.0 in both directions with BOTH fill, so it takes all spare
    // space in the step.
    LayoutUtil.constrain(m_panel, m_scrollPane, 0, 0, 1, 1, GridBagConstraints.BOTH,
                         GridBagConstraints.NORTHWEST, 1.0, 1.0, 10,
                         0, 0, 0);

    // Add the panel to the step
    setActionPanel(m_panel);
    
  }  // Method: setupPanel()

  
  /**
   * Returns the panel of this step.
   *
   * @return The panel that was set up
   */
  public JPanel getPanel() {
    return m_panel;
    
  }  // Method: getPanel()

  
  
  /**
   * Sets the list of warnings that are currently being displayed in the
   * warning messages display area.
   */
  public void setResourceWarnings(Vector warnings) {
    StringBuffer warningsText = new StringBuffer();
    
    // A null vector counts as no warnings, so the text below becomes empty and clears any earlier
    // warnings.
    if (warnings != null) {
      Iterator iterator = warnings.iterator();
      while (iterator.hasNext()) {
        // The separator goes only between warnings. For example, ["A", "B"] gives "A\n\nB", with
        // no leading or trailing blank lines.
        if (warningsText.length() > 0) {
          warningsText.append("\n\n");
          
        }
        // Every element must be a String, or the cast throws ClassCastException.
        warningsText.append((String)iterator.next());
        
      }  // while (iterator.hasNext())
      
    }  // if (warnings != null)

    // This replaces the whole text each call, so warnings from an earlier call never remain.
    m_warningTextArea.setText(warningsText.toString());
    
  }  // Method: setResourceWarnings(Vector)

  
  /**
   * Be sure the "Finish" button is disabled if it has been enabled (on
   * revisiting this step).
   * <br><br>
   * Overrides PrioritisationWizardStep.finishValid(...)
   *
   * @return false.
   */
  public boolean finishValid() {
    return false;
    
  }  // finishValid()
  
}  // Class: ResourceWarningsStep
