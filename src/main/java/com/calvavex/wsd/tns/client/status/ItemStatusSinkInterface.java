/*
 * Callback that receives a new integer status for an identified item.
 */
package com.calvavex.wsd.tns.client.status;

public interface ItemStatusSinkInterface
{
    public void statusChanged(Object identifyingData,
                              int statusValue);

}
