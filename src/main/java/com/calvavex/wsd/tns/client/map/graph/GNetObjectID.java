package com.calvavex.wsd.tns.client.map.graph;

/**
 * Process-wide counter shared by every map. The first index handed out is 1, so 0 never comes from
 * it.
 */
public class GNetObjectID
{
    // Graphical object's unique id inside the map.
    private static int s_graphicalObjectIndex = 0;

    /**
     * Increments and returns the graphical object index which is attached
     * to a GNetObject.
     * @return Index which should be assigned to GNetObject.
     */
    public static int getIncrementedGraphicalObjectIndex()
    {
       s_graphicalObjectIndex++;
       return s_graphicalObjectIndex;

    }

    /**
     * Returns the current graphical object index without incrementing it.
     * @return Non-incremented GNetObject id.
     */
    public static int getGraphicalObjectIndex()
    {
        return s_graphicalObjectIndex;
    }
}
