/*
 * A ViewItemID with no extra state; ViewSubNetID builds on it.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewSubMapID extends ViewItemID
{

    public ViewSubMapID()
    {
    }
}
