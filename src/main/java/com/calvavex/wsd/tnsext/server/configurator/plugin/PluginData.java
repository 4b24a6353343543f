package com.calvavex.wsd.tnsext.server.configurator.plugin;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * All objects that contain data handled by plugins should implement this
 * interface as a bare minimum.  This allows plugin objects to record how they
 * processed an object and save that information off for future reference.
 */
public interface PluginData {
    /**
     * Writes the object to a sub-node
     */
    public Node toXML(Document doc);

    /**
     * Reads the data off the specified node
     */
    public void fromXML(Node node);

}
