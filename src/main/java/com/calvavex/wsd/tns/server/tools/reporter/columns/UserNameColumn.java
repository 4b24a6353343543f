/*
 * Gives one VALUE with the user name of a node, preferring the network login session user, then
 * the phone's user first and last name, and otherwise the not-available text.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserNameColumn extends NodeColumn {

    /**
     * Constructor for UserNameColumn.
     */
    public UserNameColumn(Hashtable attributes) {
        super(attributes);
    }

    public UserNameColumn(UserNameColumn col) {
        super(col.getAttributes());
    }

    public String getName() {
        return getString("IDS_User_Name");
    }

    public Element[] getNodeValue(DRNodeInfo node, Document doc) {
        String name;
        if (node.getNetworkLoginInfo() != null) {
            name = node.getNetworkLoginInfo().getSessionUserName();
        } else if (node.getPhoneInfo() != null) {
            String fn = node.getPhoneInfo().getUserFirstName();
            String ln = node.getPhoneInfo().getUserLastName();

            // Missing parts are dropped: first name "Ann" with no last name gives "Ann " with a
            // trailing space, and both parts missing give an empty string.
            name = (fn == null ? "" : fn + " ") + (ln == null ? "" : ln);
        } else {
            name = getString("IDS_NA");
        }
        // An empty result from either source is replaced by the unknown text; a null name is left
        // unchanged.
        if (name != null && name.length() == 0)
            name = getString("IDS_Unknown");

        Element cell = doc.createElement("VALUE");
        DRTools.setText(cell, name);
        return new Element[]{cell};
    }

    public Object clone() {
        return new UserNameColumn(this);
    }

    public void reset() {
    }
}
