package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>Title: MultipleObjectOperation.java</p>
 * <p>Description:</p>
 * <p>An operation dealing with a LinkedList of ConfigurableEntity(s)</p>
 */
public abstract class MultipleObjectOperation extends EntityOperation
{
    /**
     * The caller's list is stored as given, not copied.
     */
    protected LinkedList m_objects;

    /**
     * @param objects The objects to handle
     * @param dev The device these objects are on
     * @param opType The type of operation to be performed on the objects
     */
    public MultipleObjectOperation(LinkedList objects, Device dev, int opType)
    {
        super(dev, opType);
        // Subclasses are built by name from FeatureOperation, so each needs a public constructor
        // with exactly these parameter types.
        m_objects = objects;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#getData()
     * Returns nothing, returns null always
     */
    public Object getData()
    {
        return null;
    }

    /**
     * Gets the number of objects that are dealt with
     */
    public int getObjectCount()
    {
        // On success, FeatureOperation adds this to its progress, so it must equal the number of
        // entities handled.
        return m_objects.size();
    }

    /**
     * Gets the objects that are dealt with
     */
    public List getObjects()
    {
        return m_objects;
    }
}
