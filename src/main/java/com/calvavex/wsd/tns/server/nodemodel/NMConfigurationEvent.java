/*
 * Carries the outcome of a configuration request back to a client as a CMCommand: runCommand()
 * hands this event to the client's handleConfigurationEvent. The error code starts at 0
 * (ERROR_NONE) as an int field default, so the event reports success unless
 * setConfigurationError() sets another code.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class NMConfigurationEvent extends CMCommand
{
    public static final int ERROR_NONE                                 = 0;
    public static final int ERROR_GENERAL                              = 1;
    public static final int ERROR_TIMEOUT                              = 2;
    public static final int ERROR_SNMP                                 = 3;
    public static final int ERROR_INVALID_VLAN_NAME                    = 4;
    public static final int ERROR_TRUNK_MUST_HAVE_UNTAGGED_VLAN        = 5;
	public static final int ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN  = 6;

    public NMConfigurationEvent(NMConfigurationEventInterface client, CMCommandQueue queue)
    {
        super(queue);

        m_client = client;
    }

    public void runCommand()
    {
        m_client.handleConfigurationEvent(this);
    }

    /**
     * Any code other than ERROR_NONE counts as failure, including values outside the listed
     * constants.
     */
    public boolean wasConfigurationSuccessful()
    {
        return m_configurationError == ERROR_NONE;
    }

    public int getConfigurationError()
    {
        return m_configurationError;
    }

    public void setConfigurationError(int error)
    {
        m_configurationError = error;
    }


    private NMConfigurationEventInterface   m_client;
    private int m_configurationError;
}
