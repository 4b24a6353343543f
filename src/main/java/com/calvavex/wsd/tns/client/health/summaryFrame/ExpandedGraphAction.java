package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;

import java.awt.event.ActionEvent;

/**
 * An action for bringing up the expanded performance display
 * for the currently selected item.
 */
public class ExpandedGraphAction extends MonitorSummaryFrameAction
{
    /**
     * @return true only if super.isEnabled() && the feature is enabled
     */
    public boolean isEnabled()
    {
        // The feature is looked up on every call, so the result follows changes to the feature
        // without any re-enabling.
        BaseApi_FeatureInventoryInterface inventory =
            BaseApi_FeatureInventoryFactory.getInventory();

        BaseApi_FeatureInterface feature =
            inventory.getFeature(9);

        return super.isEnabled() && feature.isEnabled();
    }

    /**
     * Changes the enabled state only when the feature is enabled.
     *
     * @param newValue the new enabled state
     */
    public void setEnabled(boolean newValue)
    {
        BaseApi_FeatureInventoryInterface inventory =
            BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface feature =
            inventory.getFeature(9);

        // While the feature is off, enable requests are dropped, not remembered. Once it is on
        // again, the state is whatever was last set while it was on.
        if (feature.isEnabled())
        {
            super.setEnabled(newValue);
        }
    }

    /**
     * Tells the frame to show the expanded graph.
     *
     * @param e the generated event.
     */
    public void actionPerformed(ActionEvent e)
    {
        getFrame().expandedGraphButtonPressed();
    }
}
