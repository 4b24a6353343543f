/*
 * Lets TableClickHandler map a clicked row to its ViewItem, and lets callers replace a model's
 * data vector and reset its row mappings.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.ViewItem;

import java.util.Vector;

public interface TableModelInterface
{

    public abstract ViewItem getViewItemForRow(int row);

    public abstract void setViewItemForRow(ViewItem viewItem, int row);

    public abstract void clearRowToViewItemMappings();

    public abstract void setDataVector(Vector dataVector);
}
