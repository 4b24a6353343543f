package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Point;

/**
 * Base class for commands that add or remove background images.
 *
 */
public abstract class BackgroundImageCommand extends ClientCommand implements ClientCommandCallbackIf
{
    //------------------------- Members ---------------------------------------------------
    private boolean m_disableWhenFeatureDisabled, m_disableWhenNoImageSet;

    /**
     * The two flags affect checkState only. The first disables the command while the feature is
     * off; the second disables it while no image is set.
     */
    public BackgroundImageCommand(BVCFactory factory, BVCFrame receiver, boolean disableWhenFeatureDisabled, boolean disableWhenNoImageSet) {
        super(factory, receiver, ENABLED_ON_DEMAND_COMMAND);
        m_disableWhenFeatureDisabled = disableWhenFeatureDisabled;
        m_disableWhenNoImageSet      = disableWhenNoImageSet;
    }

    public void execute(Point atLocation) {
        // The work runs on the shared client command queue, not on the caller's thread.
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    public void threadCallback() {
        // The feature is checked again here because checkState may leave the command enabled when
        // m_disableWhenFeatureDisabled is false. In that case the user gets the disabled message.
        if (isFeatureEnabled()) {
            // Let the subclass act on the active view director.
            MapViewDirector mvd = (MapViewDirector)m_parentFrame.getActiveViewDirector();
            // With no active map view nothing happens and no message is shown.
            if (mvd != null) {
                executeCommand(mvd);
            }
        } else {
            showFeatureDisabledMessage(m_parentFrame);
        }
    }

    /**
     * Static so both checkState and threadCallback can use it.
     */
    static boolean isFeatureEnabled() {
        BaseApi_FeatureInterface feature = BaseApi_FeatureInventoryFactory.getInventory().getFeature(11);
        return feature.isEnabled();
    }

    static void showFeatureDisabledMessage(Component parent) {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/BackgroundImageCmd");
        String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(rb.getString("IDS_LABEL_feature"), true);
        OptionPane.showMessageDialog(parent, msg);
    }

    /**
     * Override in subclass to perform the operation requested by the user.
     * @param mvd the active MapViewDirector.
     */
    protected abstract void executeCommand(MapViewDirector mvd);

    /**
     * Turn the show-background toggle on if it is currently off.
     */
    protected void forceShowBackgroundCommandOn() {
        Command showBackgroundCommand = m_parentFrame.getCommand("SHOWBACKGROUNDCOMMAND");
        // Runs the toggle only when it is off. If the command is not found, nothing happens.
        if (showBackgroundCommand != null && ! showBackgroundCommand.getIsToggleOn())
            showBackgroundCommand.execute(null);
    }

    public boolean checkState()
    {
        // Enabled only with an active map view that accepts this command, the
        // feature enabled and an image set, where those are required.
        MapViewDirector mvd = (MapViewDirector)m_parentFrame.getActiveViewDirector();
        // Short-circuiting keeps the mvd calls after the null check. For example, with both flags
        // false, only a map view that accepts the command is needed.
        enabled = (!m_disableWhenFeatureDisabled || isFeatureEnabled()) &&
                  mvd != null &&
                  mvd.checkCommandState(this) &&
                  ((!m_disableWhenNoImageSet) || mvd.isBackgroundImageSet());
        setEnabled(enabled);
        return enabled;
    }
}
