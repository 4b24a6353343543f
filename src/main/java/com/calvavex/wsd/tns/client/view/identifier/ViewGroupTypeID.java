/*
 * Integer codes 0, 1 and 2 for a group type; ViewGroupID implements it.
 */
package com.calvavex.wsd.tns.client.view.identifier;

public interface ViewGroupTypeID
{

    public static final int GROUPS_ONLY = 0;
    public static final int DEVICES_ONLY = 1;
    public static final int DEVICES_AND_GROUPS = 2;
}
