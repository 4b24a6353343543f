/*
 * Tree node: key byte, sorted children, data offset and id, serialized position.
 */
package com.calvavex.wsd.tns.server.tools.palm;

import java.util.Vector;

public class PMtreeNode {
    public byte value;
    public Vector children;
    public boolean isroot;
    public int offset;
    public int offsetToNode;
    public int nodeid;

}
