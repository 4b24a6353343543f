package com.calvavex.wsd.tns.server.commands.options;

/**
 * The OptionsSecuritySinkInterface that defines the custom API that should
 * be exposed to the OptionsSecurityMux.
 */
public interface OptionsSecuritySinkIf
{
    /** The Constant to use when registering with the CFComponentFactory. */
    public static final String OPTIONS_SECURITY_SINK = "OptionsSecuritySink";

    /** Event for when an option for Security has been changed. */
    public void securityOptionsChanged(OptionsSecurityHandler securityOptions);
}
