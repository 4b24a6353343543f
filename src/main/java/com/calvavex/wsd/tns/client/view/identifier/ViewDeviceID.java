/*
 * A ViewItemID subclass with no members of its own.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewDeviceID extends ViewItemID
{

    public ViewDeviceID()
    {
    }
}
