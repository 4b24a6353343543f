/*
 * A non-search column whose cells show each row's stored matching text, with final overloads for
 * node, submap, cloud and link rows; a null match is shown as the model's not-applicable text.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

public class NodeTableMatchingTextColumn extends NodeTableColumn
{

    public NodeTableMatchingTextColumn(String columnName)
    {
        super(columnName, false);
    }

    public final String getValue(NodeTableModel.NodeRow row)
    {
        return row.getMatchingText();
    }

     public final String getValue(NodeTableModel.SubmapRow row)
    {
        return row.getMatchingText();
    }

    public final String getValue(NodeTableModel.CloudRow row)
    {
        return row.getMatchingText();
    }

    public final String getValue(NodeTableModel.LinkRow row)
    {
        return row.getMatchingText();
    }

}
