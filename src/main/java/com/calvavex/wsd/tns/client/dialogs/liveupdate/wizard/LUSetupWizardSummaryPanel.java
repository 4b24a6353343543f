/*
 * Lays out the summary page with a read-only text area from the caller on top and a "show next
 * time" checkbox below it. The checkbox starts ticked, and its state is read through
 * isShowNextTimeSelected.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class LUSetupWizardSummaryPanel extends JPanel
{
    ResourceHandler m_bundle;           // Resource bundle
    ResourceHandler m_dialogBundle;     // Dialog resource bundle
    BVCFrame m_frame;

    // Fields
    JCheckBox m_showNextTime;

    public LUSetupWizardSummaryPanel(DisplayOnlyTextArea mainText, BVCFrame frame)
    {
        m_frame = frame;

        // Get my resources
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");
        m_dialogBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");

        setLayout(new BorderLayout());
        // The text area is built by the caller, so its content is already complete when it is
        // added here.
        add(mainText, BorderLayout.NORTH);

        // Show next time checkbox
        m_showNextTime = new JCheckBox();
        m_showNextTime.setText(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ShowNextTime"));
        m_showNextTime.setToolTipText(m_bundle.getString("IDS_TOOLTIP_LUSETUPWIZ_SUMMARY_ShowNextTime"));
        add(m_showNextTime, BorderLayout.SOUTH);

        // Each new panel starts ticked, and the summary step builds a new panel on every preShow,
        // so an earlier untick does not survive going back and forward.
        m_showNextTime.setSelected(true);

        // Set bounds, offset by the panel insets
        Insets insets = getInsets();
        mainText.setBounds(24 + insets.left, 12 + insets.top, 450, 235);
        m_showNextTime.setBounds(24 + insets.left, 262 + insets.top, 450, 26);
    }

    public boolean isShowNextTimeSelected()
    {
        return m_showNextTime.isSelected();
    }

    /**
     * Set the visibility of this panel.
     * @param bVisible Boolean
     */
    public void setVisible(boolean bVisible)
    {
        // Lays out and repaints before showing, so content added while hidden is drawn at once.
        if (bVisible)
        {
            validate();
            repaint();
        }

        super.setVisible(bVisible);
    }
}
