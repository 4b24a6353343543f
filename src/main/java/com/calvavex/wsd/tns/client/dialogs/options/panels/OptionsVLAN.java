package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Description: A panel for displaying General VLAN option.
 *
 * <br>
 * <b>Responsibilities: </b>
 * <br>
 * <ul>
 * <li>Allow user to modify/view the VLAN display options.</li>
 * <li>Upon OK, send the options back to the server.</li>
 * </ul>
 *
 * <br>
 * <b>Collaborators: </b>
 * <br>
 *     BTPanel, OptionsDlg
 */

public class OptionsVLAN extends BTPanel
implements ServerEventHandler, LayoutConstantsIfc
{
    /**
     * Trace logger object
     */
    private static Logger s_logger = Logger.getLogger(OptionsVLAN.class
                                                      .getName());

    /**
     * A reference to the frame.
     */
    BVCFrame m_frame;

    /**
     * The OptionsDlg object.
     */
    OptionsDlg m_parent;

    /**
     * Radio buttons
     */
    JRadioButton m_radioConfiguredOnly, m_radioAll;
    /**
     * Mirrors m_vlanDisplayUniqueOnly in the VLAN handler.
     */
    private JCheckBox m_showUniqueVlanIds;

    /**
     * Server options handler for the VLAN options.
     */
    OptionsVlanHandler m_vlanoh;

    /**
     * Constructor. Retrieves the VLAN options from the server to
     * initialize the panel.
     *
     * @param frame
     *            The frame providing the server session.
     * @param parent
     *            The dialog that contains this panel.
     */
    public OptionsVLAN(BVCFrame frame, OptionsDlg parent)
    {
        super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsVLAN");
        m_frame = frame;
        m_parent = parent;
        ServerSession server = frame.getServer();

        try
        {
            // Same handshake as in OptionsSecurity: the synchronized handleServerEvent can only
            // notify after this wait() starts. The wait has no timeout, and only an
            // OptionsVlanHandler reply releases it.
            synchronized (this)
            {
                OptionsInterface oi = (OptionsInterface) server
                .getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                oi.getOptions(
                        "com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler",
                        this);
                this.wait();
            }
        }
        catch (Exception e)
        {
            // A failed request is only logged, and the panels below are still built.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger
                .log(
                        Level.ERROR,
                        "OptionsVLAN.init (Remote Exception): Unable to "
                        + "get properties from server.",
                        e);
            }
        }

        // Both builders read m_vlanoh, so they must run after the wait returns.
        JPanel idPanel = getIDPanel();
        JPanel memberPanel = getMembershipPanel();

        setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTH;
        cons.weightx = 1.0;
        cons.insets = new Insets(10, 10, 10, 10);

        // ID panel is always shown
        add(idPanel, cons);
        // The ID panel keeps weighty 0 while the membership panel takes all spare height. With the
        // NORTH anchor, both stay packed at the top.
        cons.gridy++;
        cons.weighty = 1;
        add(memberPanel, cons);

    }

    /**
     * Create the panel for selecting option.
     *
     * @return a JPanel containing various components relating to the option.
     */
    protected JPanel getIDPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        panel
        .setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(getLocalString("IDS_IdPaneTitle")),
                BorderFactory.createEmptyBorder()));

        m_showUniqueVlanIds = new JCheckBox(
                getLocalString("IDS_Label_VLANList"));
        m_showUniqueVlanIds.setEnabled(true);

        m_showUniqueVlanIds.setSelected(m_vlanoh != null && m_vlanoh.m_vlanDisplayUniqueOnly);

        // add components to panel
        LayoutUtil.constrain(panel, m_showUniqueVlanIds, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 5, 10, 0);

        return panel;
    }

    /**
     * Create the panel used for selecting membership,configured devices only or
     * All devices.
     *
     * @return a JPanel containing various components relating to the
     *         membership options.
     */
    protected JPanel getMembershipPanel()
    {
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2
        .setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(getLocalString("IDS_MembershipTitle")),
                BorderFactory.createEmptyBorder()));

        m_radioConfiguredOnly = new JRadioButton(
                getLocalString("IDS_Label_ConfiguredDevicesOnly"));

        m_radioAll = new JRadioButton(getLocalString("IDS_Label_AllDevices"));

        // The group allows at most one selected button. The switch below always selects one, so
        // handleOK sees exactly one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radioConfiguredOnly);
        bg.add(m_radioAll);


        LayoutUtil.constrain(panel2, m_radioConfiguredOnly, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 5, 5, 0);
        LayoutUtil.constrain(panel2, m_radioAll, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 5, 10, 0);

        // 0 = configured devices only, 1 = all devices
        switch (m_vlanoh == null ? OptionsVlanHandler.CONFIGURED_AND_INFER_MEMBERS : m_vlanoh.m_showConfiguredSwitchesOnly)
        {
        case OptionsVlanHandler.CONFIGURED_SWITCHES_ONLY:
            m_radioConfiguredOnly.setSelected(true);
            break;
        case OptionsVlanHandler.CONFIGURED_AND_INFER_MEMBERS:
            m_radioAll.setSelected(true);
            break;
        // Any value other than 0 or 1 falls back to All devices, so a selection always exists.
        default:
            m_radioAll.setSelected(true);
            break;
        }
        return panel2;
    }

    /**
     * Handle the OK button selection by one of the radio buttons.
     *
     * @param dlg
     *            The parent dialog of all panels.
     */
    public void handleOK(final BTDialog dlg)
    {
        // Options that could not be fetched leave nothing to save.
        if (m_vlanoh == null)
        {
            ((OptionsDlg) dlg).doneOK();
            return;
        }
        // Only one of these branches can apply, since the two buttons share a ButtonGroup.
        if (m_radioConfiguredOnly.isSelected())
        {
            m_vlanoh.m_showConfiguredSwitchesOnly = OptionsVlanHandler.CONFIGURED_SWITCHES_ONLY;
        }
        if (m_radioAll.isSelected())
        {
            m_vlanoh.m_showConfiguredSwitchesOnly = OptionsVlanHandler.CONFIGURED_AND_INFER_MEMBERS;
        }

        m_vlanoh.m_vlanDisplayUniqueOnly = m_showUniqueVlanIds.isSelected();

        // Runs on the calling thread and sends the options even if nothing changed.
        ServerSession server = m_frame.getServer();

        try
        {
            OptionsInterface oi = (OptionsInterface) server
            .getServerCmdObj(
                    "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            oi.setOptions(m_vlanoh, this);
            ((OptionsDlg) dlg).doneOK();
        }

        catch (Exception e)
        {
            // A failed send is logged and the dialog stays open.
            if (s_logger.isEnabledFor(Level.ERROR))
            {

                {
                    s_logger.log(Level.ERROR,
                    "OptionsGeneral.init (Remote Exception): Unable to "
                    + "get properties from server.",
                    e);
                }
            }
        }
    }

    /**
     * Handle the Cancel button for the panel.
     *
     * @param dlg
     *            The parent dialog containing all panels.
     */
    public void handleCancel(final BTDialog dlg)
    {
        ((OptionsDlg) dlg).doneCancel();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvavex.wsd.tns.client.dialogs.BTPanel#getHelpID()
     */
    public String getHelpID()
    {
        return getLocalString("IDS_HLP_TOPIC");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
     */
    public synchronized void handleServerEvent(ServerEvent e)
    {
        // Any other event is ignored without notifying, so a waiting constructor keeps waiting.
        if ((e instanceof OptionsEvent))
        {
            OptionsEvent oe = (OptionsEvent) e;

            if (oe.m_oh instanceof OptionsVlanHandler)
            {
                m_vlanoh = (OptionsVlanHandler) oe.m_oh;
                notifyAll();
            }
        }
    }

}
