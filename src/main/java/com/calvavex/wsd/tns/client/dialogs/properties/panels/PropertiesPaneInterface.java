package com.calvavex.wsd.tns.client.dialogs.properties.panels;

/**
 * <p>The <code>PropertiesPaneInterface</code> defines the view mask and tab
 * constants used by the panes of the PropertiesDialog.
 */
public interface PropertiesPaneInterface
{
    //
    // View mask constants.
    //
    /**
     * An invalid view mask.
     */
    public static final int INVALID = -1;
    /**
     * The view mask to set when the view mask supports only devices.
     */
    public static final int DEVICE = 1;
    /**
     * The view mask to set when the view mask supports only units.
     */
    public static final int UNIT = 2;
    /**
     * The view mask to set when the view mask supports only port aggregations.
     */
    public static final int PORT_AGG = 3;
    /**
     * The view mask to set when the view mask supports only ports.
     */
    public static final int PORT = 4;
    /**
     * The view mask to set when the view mask supports only Wan Ports.
     */
    public static final int WAN_PORT = 5;
    /**
     * The view mask to set when the view mask supports only Wan Links.
     */
    public static final int WAN_LINK = 6;
    /**
     * The view mask to set when the view mask supports only clouds.
     */
    public static final int CLOUD = 7;
    /**
     * The view mask to set when the view mask supports only submaps.
     */
    public static final int SUBMAP = 8;
    /**
     * The view mask to set when the view mask supports only subnets.
     */
    public static final int SUBNET = 9;
    /**
     * The view mask to set when the view mask supports only links (non-WAN).
     */
    public static final int LINK = 10;
    /**
     * The view mask to set when the view mask supports only link aggregations.
     */
    public static final int LINK_AGG = 11;
    /**
     * The view mask to set when the view mask supports only logical links.
     */
    public static final int LOGICAL_LINK = 12;
    /**
     * The view mask to set when the view mask supports only VPN tunnels.
     */
    public static final int VPN_TUNNEL = 13;
    /**
     * The view mask to set when the view mask supports only folders in the
     * network tree panel.
     */
    public static final int TREE_FOLDER = 14;
    /**
     * The view mask to set when the view mask supports only a ghost node.
     */
    public static final int GHOST_NODE = 15;
    /**
     * The view mask to set when the selection is multiple.
     */
    public static final int MULTIPLE = 16;


    //
    // Tab constants.
    //
    /**
     * An invalid tab.
     */
    public static final int INVALID_TABBED_PANE = 0;
    /**
     * General information about a device.
     */
    public static final int DEVICE_GENERAL = 1;
    /**
     * Unit information about a device.
     */
    public static final int DEVICE_UNIT = 2;
    /**
     * Address management information information about a device.
     */
    public static final int DEVICE_ADDRESSES = 3;
    /**
     * Security information about a device.
     */
    public static final int DEVICE_SECURITY = 4;
    /**
     * VLAN information about a device.
     */
    public static final int DEVICE_VLANS = 5;
    /**
     * Phone information about a device.
     */
    public static final int DEVICE_PHONE = 6;
    /**
     * General information about a subnet.
     */
    public static final int SUBNET_GENERAL = 7;
    /**
     * General information about a submap.
     */
    public static final int SUBMAP_GENERAL = 8;
    /**
     * General information about a cloud.
     */
    public static final int CLOUD_GENERAL = 9;
    /**
     * General information about a unit.
     */
    public static final int UNIT_GENERAL = 10;
    /**
     * Address management information information about a unit.
     */
    public static final int UNIT_ADDRESSES = 11;
    /**
     * General information about a port aggregation.
     */
    public static final int PORT_AGG_GENERAL = 12;
        /**
     * PoE information about a port aggregation.
     */
    public static final int PORT_AGG_POE = 13;
    /**
     * VLAN information about a port aggregation.
     */
    public static final int PORT_AGG_VLANS = 14;
    /**
     * General information about a port.
     */
    public static final int PORT_GENERAL = 15;
        /**
     * PoE information about a port.
     */
    public static final int PORT_POE = 16;
    /**
     * VLAN information about a port.
     */
    public static final int PORT_VLANS = 17;
    /**
     * General information about a link aggregation.
     */
    public static final int LINK_AGG_GENERAL = 18;
 /**
     * Port information about a link aggregation.
     */
    public static final int LINK_AGG_PORTS = 19;
  /**
     * PoE information about a link aggregation.
     */
    public static final int LINK_AGG_POE = 20;
    /**
     * VLAN information about a link aggregation.
     */
    public static final int LINK_AGG_VLANS = 21;
    /**
     * General information about a link.
     */
    public static final int LINK_GENERAL = 22;
    /**
     * Port information about a link.
     */
    public static final int LINK_PORTS = 23;
       /**
     * PoE information about a link.
     */
    public static final int LINK_POE = 24;
   /**
     * VLAN information about a link.
     */
    public static final int LINK_VLANS = 25;
    /**
     * General information about a logical link.
     */
    public static final int LOGICAL_LINK_GENERAL = 26;
        /**
     * General information about a Wan Port.
     */
    public static final int WAN_PORT_GENERAL = 27;
        /**
     * General information about a Wan Link.
     */
    public static final int WAN_LINK_GENERAL = 28;    
            /**
     * General information about a multiple selection.
     */
    public static final int MULTIPLE_GENERAL = 29;
              /**
     * Subnet discover options information.
     */
    public static final int SUBNET_DISCOVERY_OPTION = 30;
        /**
     * Device monitoring options information.
     */
    public static final int DEVICE_MONITORING_OPTION = 31;
        /**
     * Link monitoring options information.
     */
    public static final int LINK_MONITORING_OPTION = 32;
    /**
     * Subnet monitoring options information.
     */
    public static final int SUBNET_MONITORING_OPTION = 33;
        /**
     * VPN tunnel general information.
     */
    public static final int VPN_TUNNEL_GENERAL = 34;
 /**
     * VPN tunnel security zones information.
     */
    public static final int VPN_TUNNEL_SECURITY_ZONES = 35;
 /**
     * VPN tunnel routes.
     */
    public static final int VPN_TUNNEL_ROUTES = 36;
 /**
     * VPN tunnel destination networks.
     */
    public static final int VPN_TUNNEL_DESTINATION_NETWORKS = 37;
 /**
     * VPN tunnel client information.
     */
    public static final int VPN_TUNNEL_CLIENT = 38;
 /**
     * VPN tunnel display options.
     */
    public static final int VPN_TUNNEL_DISPLAY_OPTIONS = 39;
    /**
     * General folder information.
     */
    public static final int TREE_FOLDER_GENERAL = 40;
    /**
     * General ghost node information.
     */
    public static final int GHOST_NODE_GENERAL = 41;

    /**
     * Device retry options information.
     */
    public static final int DEVICE_RETRY_TIMEOUT_OPTION = 42;

    /**
     * Subnet retry options information.
     */
    public static final int SUBNET_RETRY_TIMEOUT_OPTION = 43;

}
