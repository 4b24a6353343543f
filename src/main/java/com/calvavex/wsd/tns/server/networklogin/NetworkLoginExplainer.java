/*
 * Produces the human-readable explanation for a node-limit event whose context is a
 * NetworkLoginData. getExplainText loads the networklogin Events resource bundle, fills seven
 * positional arguments from the login data, the limit, the application name and a link built by
 * getLink, and formats the "netlogin.detail" pattern with them. If either resource key is missing,
 * a fixed marker string is returned instead of throwing.
 */
package com.calvavex.wsd.tns.server.networklogin;

import com.calvavex.wsd.tns.server.events.nodelimit.EventContext;
import com.calvavex.wsd.tns.server.events.nodelimit.EventContextExplainerIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NetworkLoginExplainer implements EventContextExplainerIfc {
    
    private static Logger s_logger = Logger.getLogger(NetworkLoginExplainer.class.getName());
    
    public String getExplainText(int limit, DRItemID id, String name, EventContext context) {
        // The context must be a NetworkLoginData; any other type throws ClassCastException outside
        // the try block.
        NetworkLoginData data = (NetworkLoginData)context;
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/networklogin/Events");
            // Array positions map to pattern placeholders {0} through {6}, so reordering them
            // changes the rendered text.
            Object[] params = new Object[7];
            params[0] = data.m_mac;
            params[1] = new Integer(data.m_unitNum);
            params[2] = new Integer(data.m_portNum);
            params[3] = data.m_user;
            params[4] = new Integer(limit);
            params[5] = SISystemInfo.getSystemInfo().getAppName(0);
            // getLink also reads a resource, so a missing "LinkFormat" key is caught by the same
            // handler.
            params[6] = getLink(rb, id, name);
            return MessageFormat.format(rb.getString("netlogin.detail"), params);
        } catch (MissingResourceException m) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "NetworkLoginExplainer: Missing resources!", m);
            return "!! NO RESOURCES !!";
        }
    }

    private String getLink(ResourceHandler rb, DRItemID itemId, String name) {
        // Fills the LinkFormat pattern with {0} the item's ID string and {1} the display name.
        return MessageFormat.format(rb.getString("LinkFormat"), itemId.toIDString(), name);
    }
}
