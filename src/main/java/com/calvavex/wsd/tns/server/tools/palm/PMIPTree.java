package com.calvavex.wsd.tns.server.tools.palm;

import java.util.Vector;

public class PMIPTree extends PMtree {
    private Vector info;
    private int nodecount;          //Number of nodes in the tree

    public PMIPTree() {
        root= new PMtreeNode();
        root.value=(byte)0x00;
        nodecount=1;
        root.children=null;
        root.isroot=true;
    }

    //Adds the four bytes of an IP address as a path in the tree
    public boolean addIP(byte chars[],int offsetToData,int nodeid) {

        // One tree level per address byte. The intermediate nodes get a zero offset and id, and
        // only the fourth node carries the data. chars needs at least four bytes.
        PMtreeNode addTo=addTreeNode(root,chars[0],0,0);
        addTo=addTreeNode(addTo,chars[1],0,0);
        addTo=addTreeNode(addTo,chars[2],0,0);
        addTo=addTreeNode(addTo,chars[3],offsetToData,nodeid);

        return true;
    }
}
