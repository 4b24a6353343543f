package com.calvavex.wsd.tns.client.dialogs.bgimageoptions;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextField;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog box used to allow user to set user preferences with respect to
 * Background Images.
 */
public class BackgroundImageOptionsDlg extends BTDialog implements ButtonPanelListener
{
    /**
     * Reset on every show() and set only by OK, so it reports only the most recent closing.
     */
    private boolean m_closedUsingOK;
    private JCheckBox m_keepAspectRatio;
    private JRadioButton m_scaleToWindow;
    private JRadioButton m_scaleToMap;
    private DisplayOnlyTextField m_fileNameField;

    /**
     * Calls the real constructor with scale-to-window and keep-aspect-ratio
     * selected by default.
     *
     * @param       parent          Parent frame.
     * @param       imageFilename   Name of image file to display.
     */
    public BackgroundImageOptionsDlg(BVCFrame parent, String imageFilename)
    {
        this(parent, imageFilename, true, true);
    }

    /**
     * The real constructor.
     * Sets up dialog to display the given current filename and checkbox values
     * which will be used if the user does not change them.
     *
     * @param       parent      Parent frame.
     * @param       imageFilename   Name of image file to display.
     * @param       scaleToWindow   TRUE if the image should be scaled to the window.
     * FALSE if the image should be scaled to the map.
     * @param       keepAspectRatio TRUE if the aspect ratio should be kept.  FALSE
     * if we're not fussy about keeping it.
     */
    public BackgroundImageOptionsDlg(BVCFrame parent, String imageFilename,
                                     boolean scaleToWindow, boolean keepAspectRatio)
    {
        super(parent, parent, "com.calvavex.wsd.tns.client.dialogs.bgimageoptions.BGImageOptionsDlg");
        setTitle(getLocalString("IDS_TITLE"));
        buildDialogContents(imageFilename, scaleToWindow, keepAspectRatio);
        packDialog();
        setResizable(false);

        // Make sure that the field displays the rightmost part of the name so that
        // the files can be easily distinguished.
        m_fileNameField.setCaretPosition(m_fileNameField.getText().length());
    }

    private void buildDialogContents(String imageFilename, boolean scaleToWindow,
                                     boolean keepAspectRatio)
    {
        Container content;
        GridBagConstraints constraints = new GridBagConstraints();

        // Every add goes into column 0 with a relative row, so the order of the adds below is the
        // top-to-bottom order.
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.BOTH;

        content = getContentPane();
        content.setLayout(new GridBagLayout());
        content.add(getCurrentFilenameComponent(imageFilename), constraints);
        content.add(getScaleComponent(scaleToWindow), constraints);
        content.add(getAspectRatioComponent(keepAspectRatio), constraints);
        content.add(new ButtonPanel(this), constraints);
    }

    private Component getCurrentFilenameComponent(String imageFilename)
    {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        JLabel label = new JLabel(getLocalString("IDS_LABEL_Filename"));
        // A null filename is shown as the localised "unknown" text.
        String filenameToDisplay = (imageFilename != null) ? imageFilename
                                   : getLocalString("IDS_LABEL_Unknown");

        // Falls back to 20 columns if the resource is not a number.
        m_fileNameField = new DisplayOnlyTextField(filenameToDisplay, getLocalInteger(
                    "IDS_MEASUREMENT_TextFieldColumns", 20));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        int margin;

        margin = getLocalInteger("IDS_MEASUREMENT_Margin", 5);
        constraints.insets = new Insets(margin, margin, margin, margin);
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;

        panel.add(label, constraints);
        // Set after the label is added, so only the text field takes the extra width.
        constraints.weightx = 1;
        panel.add(m_fileNameField, constraints);

        return panel;
    }

    // Parses a localised integer, falling back to the default if the value
    // is not a number.
    private int getLocalInteger(String key, int defaultValue)
    {
        try
        {
            return Integer.parseInt(getLocalString(key));
        }
        catch (NumberFormatException nfex)
        {
            // Ignore it
        }

        return defaultValue;
    }

    private Component getScaleComponent(boolean scaleToWindow)
    {
        JPanel panel = new JPanel(new GridLayout(2, 1));
        // The group keeps exactly one button selected. One is always selected below, so
        // isScaleToWindow() false means scale to map.
        ButtonGroup group = new ButtonGroup();
        // Unlike the filename row, there is no fallback here: a non-numeric margin throws
        // NumberFormatException.
        int margin = Integer.parseInt(getLocalString("IDS_MEASUREMENT_Margin"));

        panel.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ScaleFrame")),
                            BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
        m_scaleToWindow = new JRadioButton(getLocalString("IDS_LABEL_ScaleToWindow"));
        m_scaleToMap = new JRadioButton(getLocalString("IDS_LABEL_ScaleToMap"));
        panel.add(m_scaleToWindow);
        group.add(m_scaleToWindow);
        panel.add(m_scaleToMap);
        group.add(m_scaleToMap);

        if (scaleToWindow)
        {
            m_scaleToWindow.setSelected(true);
        }
        else
        {
            m_scaleToMap.setSelected(true);
        }

        return panel;
    }

    private Component getAspectRatioComponent(boolean keepAspectRatio)
    {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        int margin = Integer.parseInt(getLocalString("IDS_MEASUREMENT_Margin"));

        panel.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_AspectRatioFrame")),
                            BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
        m_keepAspectRatio = new JCheckBox(getLocalString("IDS_LABEL_KeepAspectRatio"));
        panel.add(m_keepAspectRatio);
        m_keepAspectRatio.setSelected(keepAspectRatio);

        return panel;
    }

    public void show()
    {
        m_closedUsingOK = false;
        super.show();
    }

    // ButtonPanelListener: 0 = OK, 1 = Cancel, 2 = Help
    public void buttonFired(int button)
    {
        switch (button)
        {
            case 0 :
            {
                doOk();
                break;
            }

            case 1 :
            {
                doCancel();
                break;
            }

            case 2 :
            {
                showHelp();
                break;
            }

            default :
                // Do nothing
        }
    }

    /**
     * The flag is set before hiding, so a caller reading it after show() returns sees OK.
     */
    private void doOk()
    {
        m_closedUsingOK = true;
        hideDialog();
    }

    private void doCancel()
    {
        hideDialog();
    }

    private void hideDialog()
    {
        setVisible(false);
        dispose();
    }

    // METHODS CALLED BY CLIENT
    public boolean isClosedUsingOK()
    {
        return m_closedUsingOK;
    }

    /**
     * Reads the live radio button state, which also holds any changes made before Cancel. Check
     * isClosedUsingOK() first.
     */
    public boolean isScaleToWindow()
    {
        return m_scaleToWindow.isSelected();
    }

    /**
     * Reads the live checkbox state. As with the scale choice, this includes changes made before
     * Cancel.
     */
    public boolean isKeepAspectRatio()
    {
        return m_keepAspectRatio.isSelected();
    }
}
