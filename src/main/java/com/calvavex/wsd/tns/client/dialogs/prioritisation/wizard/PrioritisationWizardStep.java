/*
 * Gives every prioritisation wizard step a common base: it keeps the message bundle, opens context
 * help using a section read from that bundle and a topic each subclass supplies, finds the
 * enclosing wizard dialog, and applies one cursor across a whole component tree.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/** 
 * Base class for all of the Prioritisation Wizard steps
 *
 */
public abstract class PrioritisationWizardStep extends WizardStep {

    private static final String HELP_SECTION_ID = "IDS_HLP_Section";
    protected ResourceBundle m_bundle;

    /**
     * Creates an initial prioritisation wizard step
     * @param bundle - text of messages
     * @param family - the family of this wizard
     */
    public PrioritisationWizardStep( ResourceBundle bundle, int family ) {
        super( family );
        m_bundle = bundle;
    }

    public PrioritisationWizardStep( 
                    ResourceBundle bundle,
                    String title,
                    String leadin,
                    ImageIcon leftImage,
                    int family ) {
        super( title, leadin, leftImage, family );
        m_bundle = bundle;
    }

    public abstract String getHelpTopicName();

    public String getHelpSectionName() {
        // ResourceBundle.getString throws MissingResourceException when the key is absent rather
        // than returning null.
        return m_bundle.getString(HELP_SECTION_ID);
    }

    public void showHelp() {
        String helpSection = getHelpSectionName();
        // Help opens only when both the section and the topic are non-empty; otherwise nothing
        // happens.
        if ( helpSection != null && helpSection.length() > 0 ) {
            String helpTopic = getHelpTopicName();
            if ( helpTopic != null && helpTopic.length() > 0 ) {
                HelpUtil.callHelp( helpSection, helpTopic );
            }
        }
    }

    public WizardGUI getWizardGUI() {
        // Precondition: the action panel must already sit inside a WizardGUI, or the walk reaches
        // a null parent and throws NullPointerException.
        Component nextComponentUp = getActionPanel();

        // walk up the component tree until the wizard dialog is found
        while( ! (nextComponentUp instanceof WizardGUI ) ) {
            nextComponentUp = nextComponentUp.getParent();
        }
        return (WizardGUI)nextComponentUp;
    }

    public void setCursor( Container container, int cursorType ) {
        container.setCursor( new Cursor( cursorType ));
        // setCursor and setSubCursor call each other, so the cursor spreads to every descendant of
        // the container.
        setSubCursor ( container, cursorType );
    }

    public void setSubCursor( Container container, int cursorType ) {
        Component[] components = container.getComponents();
        for(  int i = 0; i < components.length; i++ ) {
            components[i].setCursor( new Cursor( cursorType ));
            if ( components[i] instanceof Container ) {
                // Every Swing JComponent is a Container, so this recurses into all Swing children;
                // such a child gets its cursor set once above and again inside setCursor.
                setCursor( (Container)components[i], cursorType );
            }
        }
    }
}
