/*
 * Mutable record of one device's name, address, type and unit or slot, plus a raw Vector of that
 * device's history activities.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

import java.util.Vector;

public interface BaseApi_DevHistoryInterface
{
    public String getName();
    public void setName(String name);
    public String getIpAddress();
    public void setIpAddress(String address);
    public String getType();
    public void setType(String type);
    public String getUnitOrSlotInfo();
    public void setUnit(String unit);
    public Vector getActivities();
}
