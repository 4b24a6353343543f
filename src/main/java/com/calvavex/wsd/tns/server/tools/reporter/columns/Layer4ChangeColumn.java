package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGNodeChange;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* The NodeChangeColumn is a column that shows changes from an old
* network state to a new one.
*
* The Layer4ChangeColumn shows the layer 4 switch information.
*/
public class Layer4ChangeColumn extends NodeChangeColumn {

    public Layer4ChangeColumn(Hashtable attributes) {
        super(attributes);
    }

    public Layer4ChangeColumn(Layer4ChangeColumn col) {
        super(col.getAttributes());
    }

    /**
    * Get the layer 4 settings of the node that have changed.
    *@param change A MergeNodeChange
    *@param node The node that the change applies to.
    *@return The VALUE elements, one per changed setting.
    */
    public Element[] getChangeValue(MGNodeChange change, DRNodeInfo node, Document document) {

        // Capacity 2 because at most two settings are reported.
        ArrayList vals = new ArrayList(2);

        // 1: redirection setting, 2: free cache entries
        if (change.hasChanged(1)) {
            vals.add(getNodeChange(node, 1, document));
        } 
        if(change.hasChanged(2)) {
            vals.add(getNodeChange(node, 2, document));
        }
        

        return ((Element[])vals.toArray(new Element[vals.size()]));
    }

    public Object clone() {
        return (new Layer4ChangeColumn(this));
    }

    /**
    * All column parts and features must be set to their default state. As the 
    * previous usage of a table could have changed these states.
    */
    public void reset() {
    }

    /**
    * Get the description of a layer 4 change of a node.
    *@param node The changed node.
    *@param change The type of change that occurred.
    */
    private Element getNodeChange(DRNodeInfo node, int change, Document document) {
        // The text is the label followed directly by the value, with no separator added here. An
        // unknown change code yields a VALUE with empty text.
        StringBuffer sb = new StringBuffer(24);
        switch(change)
        {
            case 1:
                sb.append(getString("IDS_WEB_REDIR_ENABLE"));
                // Without layer 4 info the node shows IDS_NA instead of a yes or no value.
                if(node.getLayer4Info() == null)//must be N/A
                {
                    sb.append(getString("IDS_NA"));
                    break;
                }
                // The value shown is read from the node passed in, not from the change object.
                boolean enabled = node.getLayer4Info().getL4RedirectionEnabled();
                sb.append(getString((enabled?"IDS_yes":"IDS_no")));
            break;
            case 2:
                sb.append(getString("IDS_WEB_CACHE_ENTRIES"));
                if(node.getLayer4Info() == null)//DO NOT PUT 0, this node has no webcache settings
                {
                    sb.append(getString("IDS_NA"));
                    break;
                }
                sb.append(String.valueOf(node.getLayer4Info().getFreeCacheEntries()));
            break;
            default:
            break;    
        }

        Element val = document.createElement("VALUE");
        DRTools.setText(val, sb.toString());

        return (val);
        
    }
}
