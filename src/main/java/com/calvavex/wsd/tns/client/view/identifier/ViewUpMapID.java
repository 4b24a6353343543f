/*
 * Bare ViewItemID subtype adding no fields or methods at all.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewUpMapID extends ViewItemID
{

    public ViewUpMapID()
    {
    }
}
