package com.calvavex.wsd.tns.server.models.indextranslator;

import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMIndexTranslator;

/**
 * Service (VLAN) index translation class.  This index translation strategy adds the
 * index of the service to the beginning of the port index.
 */
public class ITService
    extends NMIndexTranslator
{
    static final String PORT_SERVICE_ID = "lsConPortVLANid";

    /**
     * Translate a model index to a node index.
     *
     * @param model The model requesting the translator.
     * @param index The model index.
     * @return A node index.
     */
    public String translateToMIB(NMBaseElement model, String index)
    {
        // A null or empty index is returned unchanged, with no service prefix.
        if (index != null && !index.equals(""))
        {
            // Retrieve the service for the end port.
            String value = "1";
            // Without a model or a cached value the service defaults to "1", so index "7" becomes
            // "1.7".
            if (model != null)
            {
                NWValueInfo valInfo = new NWValueInfo();
                // The service is taken only from the cache, keyed by the port index. Nothing is
                // polled here.
                if (model.getValueFromCache(null, PORT_SERVICE_ID, index, valInfo))
                    value = valInfo.getValue();
            }

            // Construct the index.
            StringBuffer buf = new StringBuffer();
            buf.append(value);
            buf.append(".");
            buf.append(index);
            index = buf.toString();
        }
        return index;
    }

    /**
     * Translate a node index to a model index.
     *
     * @param model The model requesting the translator.
     * @param index The node index.
     * @return A model index.
     */
    public String translateFromMIB(NMBaseElement model, String index)
    {
        if (index != null)
        {
            // Strip the leading service index.
            int i = index.indexOf('.') + 1;
            // Everything up to the first dot is removed, so "10.7" becomes "7" and "10.3.7"
            // becomes "3.7". An index with no dot, or ending in a dot, is returned unchanged.
            if (i > 0 && i < index.length())
                index = index.substring(i);
        }
        return index;
    }
}
