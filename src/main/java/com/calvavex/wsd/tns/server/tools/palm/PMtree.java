/*
 * Builds a prefix tree keyed by bytes and flattens it into a byte list. Callers such as the IP and
 * MAC subclasses call addTreeNode once per key byte, feeding each returned node into the next
 * call. Every key thus becomes a path from root whose last node holds the data offset and id.
 * getTreeAsVector then writes a 6-byte header, an 8-byte record per node in post-order and, after
 * them, one array of 2-byte child offsets per inner node, with all positions counted from byte 4
 * of the list.
 */
package com.calvavex.wsd.tns.server.tools.palm;

import java.util.Vector;

public class PMtree {
    public PMtreeNode root = new PMtreeNode();
    private Vector info;
    private int offsetToRoot;
    /**
     * Holds the node count between serializations; during getTreeAsVector it is the next free
     * offset-array position.
     */
    private int nodecount;
    private int offset;
    /**
     * Bytes after the 4-byte size field: 8 per node, 2 per child pointer, plus 2 for the root
     * offset field.
     */
    private int TreeInBytes;

    public PMtree() {
        root.value=(byte)0x00;
        nodecount=1;
        root.children=null;
        root.isroot=true;
    }

    /**
     * Returns the child of addTo holding c, creating it when absent. An existing child keeps its
     * first offsetToNode and nodeid, so adding the same key twice does not change its data.
     */
    public PMtreeNode addTreeNode(PMtreeNode addTo,byte c,int offsetToNode,int nodeid) {

        PMtreeNode holder= new PMtreeNode();
        boolean present=false;
        if(addTo.children!=null) {
            for(int x=0;x<addTo.children.size();x++){
                holder=(PMtreeNode)addTo.children.elementAt(x);
                if(holder.value==c) {
                    present=true;x=addTo.children.size()+1;
                }
            }
                    if(present==false) {
                        holder=new PMtreeNode();
                        holder.value=c;
                        holder.children=null;
                        holder.isroot=false;
                        holder.offsetToNode=offsetToNode;
                        holder.nodeid=nodeid;
                        addTo.children.addElement(holder);
                        nodecount+=1;

                        //Keep the children sorted by unsigned value
                        if(addTo.children.size()>1) {
                        for(int i=0;i<addTo.children.size();i++) {
                            for(int j=0;j<addTo.children.size()-1;j++) {

                                PMtreeNode one=(PMtreeNode)addTo.children.elementAt(j);
                                PMtreeNode two=(PMtreeNode)addTo.children.elementAt(j+1);
                                // Bytes are compared as unsigned, so 0x80 (128) sorts after 0x7F.
                                // The repeated bubble-sort passes leave the children in ascending
                                // order, which sets the order of the offset arrays.
                                short i1=(short)(one.value & 0x00ff);
                                short i2=(short)(two.value & 0x00ff);
                                if(i1>i2) {
                                    addTo.children.setElementAt(one,j+1);
                                    addTo.children.setElementAt(two,j);
                                }
                            }
                        }
                        }
                    }

                   
        } else {
            // First child of addTo; a one-element list needs no sorting.
            holder= new PMtreeNode();
            holder.value=c;
            holder.children=null;
            holder.isroot=false;
            holder.nodeid=nodeid;
            addTo.children=new Vector();
            holder.offsetToNode=offsetToNode;
            addTo.children.addElement(holder);
            nodecount+=1;
        }

        return holder;
    }

    public Vector getTreeAsVector() {
        Vector info;
        info= new Vector();
        // Six placeholder bytes are filled in at the end: the 4-byte TreeInBytes and the 2-byte
        // offsetToRoot, both big-endian.
        for(int x=0;x<6;x++) {
            info.addElement(new Byte((byte)0x00));
        }
        TreeInBytes=0;
        offset=0;
        int count=nodecount;
	    // Until it is restored below, nodecount does not count nodes. It holds the running byte position of the
	    // next offset array. For example, 3 nodes give 3*8+2 = 26.
	    nodecount=(nodecount*8)+2;     //Array of data is not taken into account
                                    // to nodecount. So set it here.
        root.isroot=true;
        saveTreeNode(root,info);
        nodecount=count;

        // Runs in the same post-order as saveTreeNode, so each offset array lands at the position
        // reserved for it. For a root with one leaf child, the leaf is at 2, the root at 10 and
        // the root's array at 18, and TreeInBytes is 20.
        savePointersToData(root,info);
        TreeInBytes+=2;
        info.setElementAt(new Byte((byte)(TreeInBytes>>24)),0);
        info.setElementAt(new Byte((byte)(TreeInBytes>>16)),1);
        info.setElementAt(new Byte((byte)(TreeInBytes>>8)),2);
        info.setElementAt(new Byte((byte)(TreeInBytes)),3);
        info.setElementAt(new Byte((byte)(offsetToRoot>>8)),4);
        info.setElementAt(new Byte((byte)offsetToRoot),5);
        return info;
    }

    private void saveTreeNode(PMtreeNode current,Vector out) {

		
        if(current.children!=null) {
        for(int x=0;x<current.children.size();x++){
            PMtreeNode node=(PMtreeNode)current.children.elementAt(x);
            saveTreeNode(node,out);
        }
		}

        if(current.isroot) {
            // The root is written last, so its position is out.size() minus the 4 size bytes; with
            // the header's 2 offset bytes this is 8*(n-1)+2 for n nodes.
            offsetToRoot=out.size()-4;
        }

        out.addElement(new Byte(current.value));
        if(current.children!=null) {
        out.addElement(new Byte((byte)(current.offsetToNode>>8)));
        out.addElement(new Byte((byte)(current.offsetToNode)));
        out.addElement(new Byte((byte)(current.children.size())));
        // Where this node's child-offset array will go; 2 bytes are reserved per child.
        out.addElement(new Byte((byte)(nodecount>>8)));         //In fact this part tells us
        out.addElement(new Byte((byte)(nodecount)));            //that an array of offsets exist.
                                                // So it is not an isolated data point.
        out.addElement(new Byte((byte)0x00));
        out.addElement(new Byte((byte)0x00));
        nodecount+=(current.children.size()*2);
        TreeInBytes+=8;
        } else {
        // Leaves carry nodeid in their last two bytes instead of an array position.
        out.addElement(new Byte((byte)(current.offsetToNode>>8)));
        out.addElement(new Byte((byte)(current.offsetToNode)));
        out.addElement(new Byte((byte)0x00));
        out.addElement(new Byte((byte)0x00));
        out.addElement(new Byte((byte)0x00));
        out.addElement(new Byte((byte)(current.nodeid>>8)));
        out.addElement(new Byte((byte)(current.nodeid)));
        TreeInBytes+=8;
        }
		// The post-order index times 8; savePointersToData adds 2 to skip the root offset field,
		// matching how offsetToRoot is counted.
		current.offset=offset*8;
		offset++;
	}

    private void savePointersToData(PMtreeNode current,Vector out) {



        if(current.children!=null) {
            for(int x=0;x<current.children.size();x++){
                PMtreeNode node=(PMtreeNode)current.children.elementAt(x);
                savePointersToData(node,out);
            }
        }

        if(current.children!=null) {
        for(int i=0;i<current.children.size();i++) {
            PMtreeNode node=(PMtreeNode)current.children.elementAt(i);
            // Each child's offset is written big-endian; 2 is added here because saveTreeNode
            // counted from the first node record.
            node.offset+=2;

            out.addElement(new Byte((byte)(node.offset>>8)));
            out.addElement(new Byte((byte)(node.offset)));
            TreeInBytes+=2;
	 	}
        }
       
    }

}
