/*
 * Subclass of ViewItemID with an empty constructor and nothing else.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewMapID extends ViewItemID
{

    public ViewMapID()
    {
    }
}
