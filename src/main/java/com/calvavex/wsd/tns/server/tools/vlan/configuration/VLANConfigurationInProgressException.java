package com.calvavex.wsd.tns.server.tools.vlan.configuration;

/**
 * Thrown by VLANConfigurationComponent when the user has already
 * initiated a VLAN configuration (either modifying or deleting)
 * that has not yet been completed.
 */
public class VLANConfigurationInProgressException extends Exception
{}
