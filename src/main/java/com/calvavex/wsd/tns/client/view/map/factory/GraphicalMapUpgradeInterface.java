package com.calvavex.wsd.tns.client.view.map.factory;

/**
 * GraphicalMapUpgradeInterface
 * Callbacks around a map upgrade.
 */
public interface GraphicalMapUpgradeInterface {
    /**************************************************************************
     * preMapUpgrade
     **************************************************************************/
    public void preMapUpgrade();
    /**************************************************************************
     * postMapUpgrade
     **************************************************************************/
    public void postMapUpgrade();
}
