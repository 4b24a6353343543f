/*
 * Extends ViewSubMapID without additions, so it counts as one.
 */
package com.calvavex.wsd.tns.client.view.identifier;

public class ViewSubNetID extends ViewSubMapID
{

    public ViewSubNetID()
    {
    }
}
