package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * This dialog asks the user to select whether the requested enable/disable
 * operation should be applied to the selected monitor only, or to all
 * monitors of the same type. It is part of the MonitorSummaryFrame package.
 */
public class EnableDisableMonitorSingleOrAllDialog
    extends JDialog
    implements ButtonPanelListener
{

    /**
    * The possible return values for the enableDisableMonitor() method.
    * These return values indicate the "scope" (single or all monitors
    * of the same type) to be used for the enable/disable operation.
    */
    public static final int ENABLEDISABLE_NONE = 0;
    /**
     * Values held in m_result and returned by enableDisableMonitor. NONE covers Cancel and closing
     * the window, since only OK sets a result.
     */
    public static final int ENABLEDISABLE_SINGLE = 1;
    public static final int ENABLEDISABLE_ALL = 2;

    /*
    * The objects used for the 'parameterized' text strings in the UI.
    */
    private static final Integer DEVICE = new Integer(0);
    /**
     * One of these becomes argument {0} of every formatted string; the resource text decides how 0
     * and 1 are shown.
     */
    private static final Integer LINK = new Integer(1);

    /*
    * Convenience handle to the text strings in the health resource bundle.
    */
    private static ResourceHandler s_resourceHandler = null;

    /*
    * The text string parameter values in the UI, tailored to the monitored
    * object (enable/disable)
    */
    private Object[] m_resourceParameters;

    /*
    * The enable flag, True to enable the monitors, False to disable.
    * Used to define the UI.
    */
    private boolean m_enableMonitor;

    /*
    * The object's health "description", used to determine whether
    * it is a link or a device.
    */
    private ClientHealthObjectIfc m_clientHealthObjectIfc;

    /*
    * The radio buttons (single/all monitors).
    * Used in the UI defintion.
    * Used to determine the scope choice made by the user
    */
    private JRadioButton m_singleRadioButton;
    private JRadioButton m_allRadioButton;

    /*
    * The result returned by the modal dialog to the invoker,
    * used to 'return' the scope choice made by the user.
    * Set When OK is pressed.
    */
    private int m_result = ENABLEDISABLE_NONE;

    /**
    * This method brings up a modal dialog to ask the user to choose between
    * enabling:
    * 1. a single (current) monitor
    * 2. all monitors of the same type
    * When the dialog is cancelled, nothing is enabled or disabled.
    *
    * @param parent the parent frame
    * @param enableMonitor the enable flag (enable/disable)
    * @param clientHealthObjectIfc the current selected monitor 'description'
    * @return the scope choice made by the user.
    */
    public static int enableDisableMonitor (JFrame parent,
                                    boolean enableMonitor,
                                    ClientHealthObjectIfc clientHealthObjectIfc
                                    )
    {
        // Must run before the dialog is constructed, because the constructor reads
        // s_resourceHandler for the title.
        initializeResourceHandler();

        EnableDisableMonitorSingleOrAllDialog dialog =
            new EnableDisableMonitorSingleOrAllDialog(parent,
                                                enableMonitor,
                                                clientHealthObjectIfc);
        dialog.show();

        // m_result is set only by doOK; any other way out leaves ENABLEDISABLE_NONE, and nothing
        // is changed.
        switch (dialog.m_result)
        {
            // Unknown values are handled like NONE.
            default:
            case ENABLEDISABLE_NONE:
                break;

            case ENABLEDISABLE_SINGLE:
                enableDisableSingleMonitor(enableMonitor, clientHealthObjectIfc);
                break;

            case ENABLEDISABLE_ALL:
                enableDisableMonitorType(enableMonitor, clientHealthObjectIfc);
                break;
        }

        // Client frames are refreshed on every outcome, including cancel.
        HealthClientManager.getInstance().updateClientFrames();

        return dialog.m_result;
    }

    private static void initializeResourceHandler()
    {
        // Loaded on first use and then shared by every dialog instance.
        if (s_resourceHandler == null)
        {
            s_resourceHandler =
                ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/health/summaryFrame/MonitorSummaryFrame");
        }
    }

    /**
     * Enables or disables the single given monitor, according to the
     * enableMonitor flag.
     *
     * @param enableMonitor the enable flag
     * @param serverObject the relevant Health Object
     */
    private static void enableDisableSingleMonitor (
                                 boolean enableMonitor,
                                 ClientHealthObjectIfc serverObject)
    {
        // Enabling goes through the health server with false for this monitor only. Disabling is
        // called on the object itself.
        if (enableMonitor)
        {
            // One single monitor
            SDToolkit.getHealthComponent().getHealthServer().
                enableMonitor(serverObject,false /* One specific monitor*/);
        }
        else
        {
            // Disable just this monitor
            serverObject.disableMonitoring();
        }
    }



    private static void enableDisableMonitorType (
                                boolean enableMonitor,
                                ClientHealthObjectIfc clientHealthObjectIfc)
    {
        // true applies the enable to all monitors of the same type. Disabling uses the server's
        // disableMonitor with the same object.
        if (enableMonitor)
        {
            // All monitors of the same type
            SDToolkit.getHealthComponent().getHealthServer().
                enableMonitor(clientHealthObjectIfc,true);
        }
        else
        {
            SDToolkit.getHealthComponent().getHealthServer().
                disableMonitor(clientHealthObjectIfc);
        }
    }


    private EnableDisableMonitorSingleOrAllDialog(JFrame parent,
                                                boolean enableMonitor,
                                                ClientHealthObjectIfc clientHealthObjectIfc)
    {
        // The title needs the static handler to be loaded already. The lookup is inline because
        // super must be the first statement.
        super(parent,
            s_resourceHandler.getString(enableMonitor ? "enableTitle" : "disableTitle"),
            true);

        m_enableMonitor = enableMonitor;
        m_clientHealthObjectIfc = clientHealthObjectIfc;
        // Must come before buildDialog, since every formatted string reads m_resourceParameters.
        setResourceParameters();

        buildDialog();
        }

    /**
    * Initializes the "parameterized" text strings in the UI,
    * based on whether the object is a link or a device, for use
    * with MessageFormat.
    * Used to construct the UI.
    */
    private void setResourceParameters()
    {
        m_resourceParameters = new Object[1];

        // Determine whether it is a link or a device
        BaseHealthObjectIfc parent = m_clientHealthObjectIfc.getParent();
        // A monitored connection as parent marks a link. Any other parent, including null, counts
        // as a device.
        if (parent instanceof  BaseMonitoredConnectionIfc)
        {
            m_resourceParameters[0] = LINK;
        }
        else
        {
            m_resourceParameters[0] = DEVICE;
        }
    }

    private void buildDialog()
    {
        Container pane = getContentPane();

        // Layout
        pane.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // With gridx fixed at 0 and the default gridy, each added component goes below the
        // previous one, in add order.
        constraints.gridx = 0;
        // The same constraints object is reused. GridBagLayout copies it, insets included, on each
        // add, so later inset changes affect only the components added after them.
        constraints.insets = new Insets(5,5,0,5);
        constraints.fill = GridBagConstraints.BOTH;

        // The description
        DisplayOnlyTextArea description =
            new DisplayOnlyTextArea(getSelectionDescription());
        description.setColumns(30);
        description.setRows(2);
        pane.add(description,constraints);

        // The radio buttons
        constraints.insets.top = 10;
        pane.add(getRadioButtonsPanel(),constraints);

        // OK/Cancel buttons
        constraints.insets.top = 5;
        pane.add(new JSeparator(JSeparator.HORIZONTAL),constraints);
        // Zero top and side insets let the button panel span the full width under the separator.
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        pane.add(getOKCancelPanel(),constraints);

        pack();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Positioned after pack so the final size is known.
        DialogPosition.set(this, getParent(), 10, true, false);
    }

    private JPanel getRadioButtonsPanel()
    {
        // Single is preselected, so pressing OK without a change applies to this monitor only.
        m_singleRadioButton =
            new JRadioButton(
                getFormatttedResourceString("singleDescription"),
                true);
        m_allRadioButton =
            new JRadioButton(
                getFormatttedResourceString("allDescription"),
                false);

        // The group makes the two choices mutually exclusive.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(m_singleRadioButton);
        radioButtonGroup.add(m_allRadioButton);

        JLabel label =
            new JLabel(getFormatttedResourceString("applyTo"));
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.add(label);
        panel.add(m_singleRadioButton);
        panel.add(m_allRadioButton);

        return panel;
    }

    private JPanel getOKCancelPanel()
    {
        return new ButtonPanel(this);
    }

    private String getSelectionDescription()
    {
        String resourceKey;
        if (m_enableMonitor)
        {
            resourceKey = "enableDescription";
        }
        else
        {
            resourceKey = "disableDescription";
        }

        return getFormatttedResourceString(resourceKey);
    }

    private String getFormatttedResourceString(String key)
    {
        // Every key is formatted with DEVICE or LINK as {0}. Under MessageFormat rules, a literal
        // apostrophe in the resource text must be doubled.
        return MessageFormat.format(
             s_resourceHandler.getString(key),
             m_resourceParameters);
    }

    public void buttonFired(int x)
    {
        // 0 = OK, 1 = Cancel, 2 = Help
        switch(x)
        {
        case 0:
            doOK();
            break;
        case 1:
            doCancel();
            break;
        // Help leaves the dialog open and the result unchanged.
        case 2:
            doHelp();
            break;
        }
    }

    private void doOK()
    {
        // All is chosen only when the single button is not selected.
        m_result = m_singleRadioButton.isSelected() ?
            ENABLEDISABLE_SINGLE : ENABLEDISABLE_ALL;
        closeDialog();
    }

    private void doCancel()
    {
        closeDialog();
    }

    private void closeDialog()
    {
        hide();
        dispose();
    }

    private void doHelp()
    {
        HelpUtil.callHelp(
            "com/calvavex/wsd/tns/client/health/summaryFrame",
            m_enableMonitor ? "enableDialog" : "disableDialog");
    }

}
