/*
 * Builds a dialog that shows an information icon beside two localized text labels. The constructor
 * first looks up the priority analysis command. If that lookup runs out of memory, it shows a
 * localized error message and carries on instead of failing. It then lays out the panel and
 * attaches Escape-key and window-close listeners. The default close is switched off, so clicking
 * the window's close control acts only through the attached close listener.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ConfiguringWaitDlg extends PrioritisationDialog
                               implements LayoutConstantsIfc
{
    private JFrame m_frame;
    private JPanel m_panel;
    private JLabel m_upperLabel;
    private JLabel m_lowerLabel;
    private JLabel m_icon;

    private PriorityAnalysisSrvCommand m_command;


    public ConfiguringWaitDlg(JFrame   frame,
                             Component parent,
                             String    title,
                             String    resBundle,
                             boolean   isModal,
                             boolean   isResizable)
    {
        super(frame, parent, title, resBundle, isModal, isResizable);

        m_frame = frame;

        // Catching OutOfMemoryError lets construction go on with m_command left null once the user
        // has seen the message. The message text is the localized string passed through
        // formatFullAppName.
        try {
            m_command = PriorityAnalysisSrvCommand.getCommand();
        } catch (OutOfMemoryError oom) {
            OptionPane.showMessageDialog(this,
                SISystemInfo.getSystemInfo().formatFullAppName(getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
                OptionPane.ERROR_MESSAGE);
        }

        // setupPanel runs after the command lookup, so the labels are built whether or not the
        // lookup succeeded.
        setupPanel();

        addKeyListener(new SimpleEscListener(this));

        addWindowListener(new SimpleWindowClose(this));
        // With the default close disabled, clicking the window's close control does nothing unless
        // the SimpleWindowClose listener added above acts on it, so that listener must stay in
        // place.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    private void setupPanel()
    {
        m_upperLabel = new JLabel(getLocalString("IDS_LABEL_PRIOWIZARD_ConfiguringWaitText1"));
        m_lowerLabel = new JLabel(getLocalString("IDS_LABEL_PRIOWIZARD_ConfiguringWaitText2"));
        m_icon = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));

        //
        // Create panel
        //

        GridBagLayout layout = new GridBagLayout();
        m_panel = new JPanel(layout);

        // The icon gets grid values 0,0 with a size of 1 by 2, against the labels at 1,0 and 1,1,
        // so it sits left of both text lines. Its 1.0 is the only nonzero weight passed in this
        // panel.
        LayoutUtil.constrain(m_panel, m_icon,
            0, 0,
            1, 2,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 1.0,
            5, 5, 0, 5);

        LayoutUtil.constrain(m_panel, m_upperLabel,
            1, 0,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0,
            5, 5, 0, 5);

        LayoutUtil.constrain(m_panel, m_lowerLabel,
            1, 1,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0,
            0, 5, 10, 5);

        getContentPane().add(m_panel);
    }
}
