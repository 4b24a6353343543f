/*
 * Plain ViewItemID subtype; its class is its only distinction.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewLinkID extends ViewItemID
{

    public ViewLinkID()
    {
    }
}
