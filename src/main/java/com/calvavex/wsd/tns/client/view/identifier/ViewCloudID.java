/*
 * Adds nothing to ViewItemID; only its class tells it apart.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewCloudID extends ViewItemID
{

    public ViewCloudID()
    {
    }
}
