package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpVar;

public abstract class NWMibVar implements Cloneable
{
    protected NWMibNode     m_mibNode;
    
    public abstract boolean setValue(String value);

/**
 * Return raw value of data item. Primarily for internal/developer usage. Must call manager functions
 * to get the data in a usable format.
 *
 * @return Object.
 */
    public abstract Object getRawValue();

/**
 * Convert raw data back into your data structure. To be used internally for developer purposes
 *
 * @param data
 */
    public abstract void convertData(Object data);

    public abstract Object clone();

/**
 * Set the MIB node that this data variable refers to.
 *
 * @param node
 */
    public void setMibNode(NWMibNode node)
    {
        m_mibNode = node;
    }

/**
 * Return a reference to the corresponding MIB node.
 *
 * @return NWMibNode.
 */
    public NWMibNode getMibNode()
    {
        return m_mibNode;
    }

/*
 * create from raw value, and raw value type
 */
    public static NWMibVar createFromRaw(String varValue, int varValueType)
    {
        NWMibVar newVar = null;

        // Type codes not listed return null. The result of setValue is ignored, so a value that
        // fails to parse still returns an object.
        switch (varValueType)
        {
            case 0:
            newVar = new NWInteger();
            break;

            case 1:
            newVar = new NWCounter();
            break;

            case 2:
            newVar = new NWGauge();
            break;

            case 3:
            newVar = new NWTimeticks();
            break;

            case 4:
            newVar = new NWOctetString();
            break;

            case 5:
            newVar = new NWIpAddress();
            break;

            case 6:
            newVar = new NWObjectID();
            break;

            case 7:
            newVar = new NWOpaque();
            break;
        }
        if (newVar != null)
            newVar.setValue(varValue);

        return newVar;
    }

/*
 * create from raw Type and raw value. This uses a reference to the Mib node
 * from within the compiled MIB. If node is null, then best guess is used
 * based on the SnmpVar type tag.
 */
    public static NWMibVar createFromRaw(NWMibNode node, Object mibvar)
    {
        NWMibVar newVar = null;

        // With a node, its leaf type decides the class and the value's tag is not consulted; the
        // result may be null.
        if (node != null)
            newVar = node.createMibVar();

        else
        {
            // Without a node, mibvar must be an SnmpVar, and this cast is outside the try below.
            // Tags not listed return null.
            switch (((SnmpVar)mibvar).Type)
            {
                case 2:
                newVar = new NWInteger();
                break;

                case 4:
                newVar = new NWOctetString();
                break;

                case 6:
                newVar = new NWObjectID();
                break;

                case 64:
                newVar = new NWIpAddress();
                break;

                case 65:
                newVar = new NWCounter();
                break;

                case 66:
                newVar = new NWGauge();
                break;

                case 67:
                newVar = new NWTimeticks();
                break;

                case 68:
                newVar = new NWOpaque();
                break;
            }
        }

        if (newVar != null)
        {
            try
            {
                newVar.convertData(mibvar);
            }
            catch (java.lang.ClassCastException ex)
            {
                newVar = null;
            }
        }

        return newVar;
    }
}
