/*
 * Keeps a browser-style history of maps in the Vector itself, with idx marking the current entry
 * and -1 meaning empty. push drops every entry after the current one before appending. up and down
 * move the cursor without removing anything. pop removes the current entry and steps the cursor
 * back.
 */
package com.calvavex.wsd.tns.client.map.graph;

import java.util.Vector;

public class GNavStack extends Vector
{
    int idx = -1;

    public void push(GMap map)
    {
        idx++;
        // With [A,B,C] and idx 0, idx becomes 1, then B and C are removed so the new map lands at
        // index 1.
        while (idx < size())
        {
            removeElementAt(size() - 1);
        }

        addElement(map);
    }

    public GMap pop()
    {
        GMap map = null;
        if (idx >= 0)
        {
            map = (GMap) elementAt(idx);
            // Removes at the old index, then the cursor points at the previous entry; popping the
            // only entry leaves idx at -1.
            removeElementAt(idx--);
        }
        return map;
    }

    public GMap up()
    {
        // Requires idx > 0, so up from the first entry returns null and leaves idx unchanged.
        if (idx > 0)
        {
            return (GMap) elementAt(--idx);
        }
        else
        {
            return null;
        }
    }

    public GMap down()
    {
        if (idx + 1 < size())
        {
            return (GMap) elementAt(++idx);
        }
        else
        {
            return null;
        }
    }

    public void reset()
    {
        removeAllElements();
        idx = -1;
    }

    public int getIndex()
    {
        return idx;
    }

    public String getMapName(int index)
    {
        if (index < size())
        {
            return ( (GMap) elementAt(index)).getName();
        }
        return null;
    }

    public GMap getMap(int index)
    {
        if (index < size())
        {
            return (GMap) elementAt(index);
        }
        return null;
    }

    public GMap getCurrentMap()
    {
        if (idx >= 0)
        {
            return (GMap) elementAt(idx);
        }
        return null;
    }

    public GMap setToMap(int index)
    {
        GMap map = null;
        // Only the upper bound is checked; entries after the chosen index are kept, so down still
        // works afterwards.
        if (index < size())
        {
            idx = index;
            map = (GMap) elementAt(idx);
        }
        return map;
    }
}
