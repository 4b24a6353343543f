package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;

/**
 * Graphical map helpers of the atlas handler.
 */
public class GrMapUtils
{
    /**
     * Builds atlases for trying the map views without a database.
     */
    public static class GrMapUtilsTest
    {
        /**
         * Adds a test map named after the atlas to the atlas.
         */
        public static void makeDummyAtlas(String atlasName, Atlas atlas)
        {
            atlas.addMap(MapUtils.createTestMap(new GMap(atlasName, 1)));
        }
    }
}
