package com.calvavex.wsd.tns.server.commands.options;

/**
 * The OptionsVPNTunnelsSinkInterface that defines the custom API that should
 * be exposed to the OptionsVPNTunnelsMux.
 */
public interface OptionsVPNTunnelsSinkIf
{
    /** The Constant to use when registering with the CFComponentFactory. */
    public static final String OPTIONS_VPN_TUNNELS_SINK = "OptionsVPNTunnelsSink";

    /** Event for when an option for VPN Tunnels has been changed. */
    public void VPNTunnelOptionsChanged(OptionsVPNTunnelsHandler vpnTunnelOptions);
}
