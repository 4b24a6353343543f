/*
 * Holds the state and default behaviour of one wizard page: its title, lead-in, image, family id
 * and action panel. WizardGUI shows these for the current step, asks the validity and focus hooks
 * how to set up its buttons, and then calls startActions. WizardStepController uses the family id
 * and familyComplete to skip steps, and calls makeChange when the wizard finishes. Subclasses
 * override only the hooks they need; showHelp must always be written.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.Component;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//************************************************
//   Class WizardStep
//************************************************

public abstract class WizardStep
{
    private static Logger s_logger = Logger.getLogger(WizardStep.class.getName());

    //   Text to display for step title
    private String      m_title;

    //   Text to display below the title
    private String      m_leadin;

    //   Image to display for step
    private ImageIcon             m_image;

    //   Family id of this step
    private int         m_family;

    //   Panel to display for this step
    private JPanel      m_panel;

    public WizardStep(String title, String leadin, ImageIcon image, int family)
    {
        m_title = title;
        m_leadin = leadin;
        setImage(image);
        m_family = family;

        setActionPanel(new JPanel());
    }

    /**
     * Reads the "defaultImage" key from the wizard bundle and resolves it through FileFind. If the
     * bundle or key is missing, or the icon cannot be built, the image stays null. The title and
     * lead-in start empty.
     */
    public WizardStep(int family)
    {
        // Create the default step image
        ResourceBundle rb = null;
        ImageIcon image = null;
        try
        {
            rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/shelf/gui/wizard/wizard");
            URL url = FileFind.getURL(rb.getString("defaultImage"));
            if (url != null)
            {
                try
                {
                    image = new ImageIcon(url);
                }
                catch (Exception e)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "WizardStep: Error " +e+ " trying to create image icon");
                    }
                }
            }
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "WizardStep: can't find resource", e);
            }
        }
        // A null image leaves the step picture label with no icon.
        setImage(image);

        m_title = "";
        m_leadin = "";
        m_family = family;
        setActionPanel(new JPanel());
    }

    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String title)
    {
        m_title = title;
    }

    public String getLeadin()
    {
        return m_leadin;
    }

    public void setLeadin(String leadin)
    {
        m_leadin = leadin;
    }

    public ImageIcon getImage()
    {
        return m_image;
    }

    public void setImage(ImageIcon image)
    {
        m_image = image;
    }

    public int getFamily()
    {
        return m_family;
    }

    public JPanel getActionPanel()
    {
        return m_panel;
    }

    public void setActionPanel(JPanel p)
    {
        m_panel = p;
    }

    /**
     * wizardFinished calls this on every step in index order, including steps the user never
     * visited.
     */
    public void makeChange()
    {

    }
    /**
     * When this returns true, nextStep jumps to the first later step whose family differs. For
     * example, with families 1, 1, 2 at steps 0 to 2, step 0 moves straight on to step 2.
     */
    public boolean familyComplete()
    {
        return false;
    }
    /**
     * Returning false keeps the wizard on this step for both Next and Finish.
     */
    public boolean checkFields()
    {
        return true;
    }
    public boolean backValid()
    {
        return true;
    }
    public boolean nextValid()
    {
        return true;
    }
    public boolean finishValid()
    {
        return true;
    }
    /**
     * WizardGUI asks these four hooks in the order back, next, cancel, finish, and calls
     * requestFocus for each one that returns true.
     */
    public boolean backWantsFocus()
    {
        return false;
    }
    public boolean nextWantsFocus()
    {
        return false;
    }
    public boolean cancelWantsFocus()
    {
        return false;
    }
    public boolean finishWantsFocus()
    {
        return false;
    }

    // Prepare the panel to be shown
    public void beforeDisplay()
    {

    }

    // pretend the operator clicked next
    public void forceNext()
    {
        Component componentWithNextButton = getActionPanel();

        // Climbs the parent chain to the enclosing wizard, so the action panel must already be
        // added to a WizardGUI.
        while (! (componentWithNextButton instanceof WizardGUI))
        {
            componentWithNextButton = componentWithNextButton.getParent();
        }

        ((WizardGUI) componentWithNextButton).doNext();
    }

    // Begin any actions associated with this step
    public void startActions()
    {

    }

    /**
     * Called for the current step by both the Help button and F1.
     */
    public abstract void showHelp();

}
