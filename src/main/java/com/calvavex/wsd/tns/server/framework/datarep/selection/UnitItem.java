/*
 * Moves a unit between a map's native ID and an abstract ID made of the parent node's abstract ID,
 * a space, and the unit's index, so that a selection can be carried from one map to another.
 * makeMapIndependent builds the abstract ID and the description from the current ID.
 * makeMapDependent reads that abstract ID back, resolves the node through NodeItem, and searches
 * that node's units for the matching index.
 */
package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A unit of selection
 */
public class UnitItem extends SelectionItem
{
    static final long serialVersionUID = -9132615238886700458L;
    private static Logger s_logger = Logger.getLogger( UnitItem.class.getName() );
    // The separator used in the abstract ID
    public static final char SEPARATOR = ' ';
    
    public UnitItem( DRItemID itemID )
    {
        super( itemID );
    }

    public void makeMapIndependent( MapDatabaseInterface map )
    {
        // With a null ID, the abstract ID and description keep their previous values.
        if( null != m_itemID )
        {
            m_abstractID = createAbstractID( map, (DRUnitID) m_itemID );
            m_description = createUnitDescription( map, (DRUnitID) m_itemID );
        }
    }

    public boolean makeMapDependent( MapDatabaseInterface map )
    {
        // The ID is overwritten even when lookup fails, leaving it null; the false result is what
        // Selection.makeMapDependent uses to add the item to its missing list.
        m_itemID = findUnitFromAbstractID( map, m_abstractID );
        return m_itemID != null;
    }

    /**
     * Convert a unit ID to a unit abstract ID
     */
    public static String createAbstractID(MapDatabaseInterface map, DRUnitID unitID)
    {
        StringBuffer abstractIDBuff = new StringBuffer();
        DRUnitInfo info = map.getUnit(unitID);
        String unitIndex = null;
        // An unknown unit yields an empty string, not null. For example, node abstract ID "core1"
        // and unit index "2" give "core1 2".
        if (null != info)
        {
            // combine the parent node's id with the Unit Index
            DRNodeID parentID = map.getNodeOfUnit( unitID );
            // The parent node's abstract ID is reused so the unit is located through its node
            // rather than by its own map ID.
            String nodeAbstrID = NodeItem.createAbstractID(map, parentID);
            unitIndex = info.getIndex();
            abstractIDBuff.append(nodeAbstrID).append(UnitItem.SEPARATOR).append(unitIndex);
        }
        else if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            String msg = "Could not find the unit id ({0}) in the database.";
            msg = MessageFormat.format(msg, unitID);
            s_logger.log(Level.DEBUG, msg);
        }
        return abstractIDBuff.toString();
    }

    /**
     * Convert a unit ID to a unit description
     */
    public static String createUnitDescription( MapDatabaseInterface map, DRUnitID unitID )
    {
        String unitDescription = null;
        DRUnitInfo info = map.getUnit(unitID);
        if (null != info)
        {
            // set the name
            unitDescription = info.getUnitDescription();
        }
        else if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            String msg = "Could not find the node ID ({0}) in the database.";
            msg = MessageFormat.format(msg, unitID);
            s_logger.log(Level.DEBUG, msg);
        }
        return unitDescription;
    }

    /**
     * finds the unit ID based on an abstract unit ID
     */
    public static DRUnitID findUnitFromAbstractID( MapDatabaseInterface map, String abstractID )
    {
        DRUnitID unitID = null;
        // The first token is the node's abstract ID and the second is the unit index; an abstract
        // ID with fewer than two tokens makes nextToken throw NoSuchElementException.
        StringTokenizer tok = new StringTokenizer(abstractID, String.valueOf(UnitItem.SEPARATOR));
        String abstrNode = tok.nextToken();
        String unitIndex = tok.nextToken();
        DRNodeID nodeID = NodeItem.findNodeFromAbstractID(map, abstrNode);
        if (null != nodeID)
        {
            DRNodeInfo nodeInfo = map.getFullNodeInfo(nodeID);
            Vector units = nodeInfo.getUnits();
            if (units != null)
            {
                Iterator i = units.iterator();
                while (i.hasNext())
                {
                    DRUnitInfo unitInfo = (DRUnitInfo)i.next();
                    // Indexes are compared as strings, and the first unit with an equal index is
                    // taken; if none matches, null is returned.
                    if (unitInfo.getIndex().equals(unitIndex))
                    {
                        unitID = (DRUnitID)unitInfo.getId();
                        break;
                    }
                }
            }
        }
        return unitID;
    }

    public String toString()
    {
        // Only the description and abstract ID are printed, so the text is blank-valued until
        // makeMapIndependent has run.
        StringBuffer output = new StringBuffer( "UnitItem (\"" );
        output.append( m_description ).append( "\", \"" );
        output.append( m_abstractID ).append( "\")" );
        return output.toString();
    }
}
