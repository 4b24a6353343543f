/*
 * Groups the device find panels and creates them lazily. The first getPanels call passes the class
 * list to buildGroupPanels and caches the resulting array on this instance, so later calls return
 * the same panel objects.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import java.util.MissingResourceException;

public class FindDeviceByPanelGroup extends FindByPanelGroup
{
    /**
     * Thirteen panel classes, handed to buildGroupPanels in this order.
     */
    private static final Class [] s_panelClasses = 
    {
        FindMapItemByNamePanel.class,
        FindMapItemByUserNamePanel.class,
        FindMapItemByIPAddressPanel.class,
        FindMapItemByMACAddressPanel.class,
        FindMapItemByDeviceTypePanel.class,
        FindMapItemByVLANPanel.class,
        FindMapItemBySoftwareVersionPanel.class,
        FindMapItemBySerialNumberPanel.class,
        FindMapItemByProductNumberPanel.class,

        FindMapItemBySysObjectIDPanel.class,
        FindMapItemBySysContactPanel.class,
        FindMapItemBySysLocationPanel.class,
        FindMapItemByCommentPanel.class
     };

    private FindByPanel [] m_panels = null;

    /**
     * The label comes from the resource key, with a fixed English fallback when the key is
     * missing.
     */
    public String toString()
    {
        try
        {
            return getResourceHandler().getString("IDS_LABEL_FIND_Devices");
        }
        catch (MissingResourceException mrex)
        {
            return "Devices";
        }
    }

    public FindByPanel[] getPanels()
    {
        if (m_panels == null)
        {
            m_panels = buildGroupPanels(s_panelClasses);
        } 
        return m_panels;
    }
}
