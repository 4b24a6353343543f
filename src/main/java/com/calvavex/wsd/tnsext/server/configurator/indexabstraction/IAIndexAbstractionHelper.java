package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Index Abstraction Helper.
 *
 * This class keeps track of all entities and their various indexes and provides user with interface
 * to retrieve using different methods.
 *
 */
public class IAIndexAbstractionHelper
{
    /**
     * Ctor.
     */
    public IAIndexAbstractionHelper()
    {
        // create interal variables
        m_abstrIndexToEntity = new HashMap();
        m_ifIndexToEntity    = new HashMap();
        m_bridgePortToEntity = new HashMap();
    }

    /**
     * Add entity to interal tables.
     *
     * @param entity The entity to add
     */
    public void addEntity(IAAbstractEntity entity)
    {
        // Each table holds one entity per key. A second entity with the same abstract index,
        // ifIndex or bridge port replaces the earlier one in that table.
        m_abstrIndexToEntity.put(entity.getAbstrIndex(), entity);

        // ifIndex and bridge port must be set before addEntity; setting them later does not update
        // these tables. Entities without them can be found only by abstract index.
        if (entity.getIfIndex() != null)
            m_ifIndexToEntity.put(entity.getIfIndex(), entity);

        if (entity.getBridgePort() != null)
            m_bridgePortToEntity.put(entity.getBridgePort(), entity);
    }

    /**
     * Get entity by abstract index.
     *
     * @param index Abstract index
     * @return Abstract entity or null if not found
     */
    public IAAbstractEntity getFromAbstrIndex(String index)
    {
        return (IAAbstractEntity)m_abstrIndexToEntity.get(index);
    }

    /**
     * Get entity by interface index.
     *
     * @param index Interface index
     * @return Abstract entity or null if not found
     */
    public IAAbstractEntity getFromIfIndex(String index)
    {
        return (IAAbstractEntity)m_ifIndexToEntity.get(index);
    }

    /**
     * Get entity by bridge port index.
     *
     * @param index Bridge port index
     * @return Abstract entity or null if not found
     */
    public IAAbstractEntity getFromBridgePort(String index)
    {
        return (IAAbstractEntity)m_bridgePortToEntity.get(index);
    }

    /**
     * Get all entities for given type.
     *
     * @param type What type to retrieve
     * @return ArrayList of entities
     */
    public ArrayList getAllOfType(String type)
    {
        // Each call builds a new list, sorted by numeric raw index, e.g. PORT 2 before PORT 10.
        Object values[] = m_abstrIndexToEntity.values().toArray();
        ArrayList list = new ArrayList();

        // find only those of the specified type
        for (int i=0;i<values.length;i++)
        {
            IAAbstractEntity entity = (IAAbstractEntity)values[i];

            // The type must equal the *_ENTITY constant exactly.
            if (entity.getType().equals(type))
                list.add(entity);
        }

        // sort the entities
        Collections.sort(list);

        return list;
    }

    //----------------------------- Variables ----------------------------------

    // Internal tables
    protected HashMap m_abstrIndexToEntity; // table maps abstract index to entities
    protected HashMap m_ifIndexToEntity;    // table maps ifIndex to entities
    protected HashMap m_bridgePortToEntity; // table maps bridge port to entities

    /*
     * To string.
     *
     * Formats data contained in the object into string, nice for printing to log files.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(500);
        Object values[] = m_abstrIndexToEntity.values().toArray();
        // Sorted by raw index across all types. A missing ifIndex or bridge port prints as "null".
        Arrays.sort(values);

        buf.append("Abstract index, ifIndex, Bridge Port\n");
        for (int i=0;i<values.length;i++)
        {
        	IAAbstractEntity entity = (IAAbstractEntity) values[i];
        	
        	buf.append(entity.getAbstrIndex()); buf.append(", ");
        	buf.append(entity.getIfIndex()); 	buf.append(", ");
        	buf.append(entity.getBridgePort());
        	buf.append("\n");
        }
        buf.append("\n");

        return buf.toString();
    }

}
