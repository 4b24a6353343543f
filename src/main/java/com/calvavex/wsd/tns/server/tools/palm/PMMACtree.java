package com.calvavex.wsd.tns.server.tools.palm;

import java.util.Vector;

public class PMMACtree extends PMtree {
    private Vector info;
    private int nodecount;          //Number of nodes in the tree

    public PMMACtree() {
        root= new PMtreeNode();
        root.value=(byte)0x00;
        nodecount=1;
        root.children=null;
        root.isroot=true;
    }

    //Adds the six bytes of a MAC address as a path in the tree
    public boolean addMAC(byte chars[],int offsetToData,int nodeid) {

        // One tree level per address byte. Only the sixth node carries offsetToData and nodeid,
        // and the five above it get zeros. chars needs at least six bytes.
        PMtreeNode addTo=addTreeNode(root,chars[0],0,0);
        addTo=addTreeNode(addTo,chars[1],0,0);
        addTo=addTreeNode(addTo,chars[2],0,0);
		addTo=addTreeNode(addTo,chars[3],0,0);
        addTo=addTreeNode(addTo,chars[4],0,0);
        addTo=addTreeNode(addTo,chars[5],offsetToData,nodeid);

        return true;
    }
}
