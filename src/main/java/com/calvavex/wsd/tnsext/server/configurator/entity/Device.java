/*
 * Describes a managed device: its type, MAC, agent version, IP address and address list, read and
 * write community strings, and telnet credentials. It also exposes HTTP/telnet retry and timeout
 * values, an index abstraction helper and an item ID. Type, MAC, agent version, IP, addresses and
 * communities have setters; the rest are read-only.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;

import java.util.List;

public interface Device {
    public String getType();

    public void setType(String type);

    public String getMac();

    public void setMac(String mac);

    public String getAgentVersion();

    public void setAgentVersion(String agentVersion);

    public String getIP();

    public void setIP(String ip);

    public List getIPAddresses();

    public void setIPAddresses(List ipAddresses);

    public String getReadCommunity();

    public void setReadCommunity(String readCommunity);

    public String getWriteCommunity();

    public void setWriteCommunity(String writeCommunity);

    public String getTelnetUsername();

    public String getTelnetPassword();

    public int getHttpTelnetRetries();

    public int getHttpTelnetTimeout();

    /** returns the device's index abstraction helper */
    public IAIndexAbstractionHelper getIAHelper();

    public BaseApi_DRItemIDInterface getItemID();
}
