package com.calvavex.wsd.tns.shelf.gui.table;

/**
 * base class for table values which can be cloned and compared
 * 
 */
public abstract class TableValue
    implements Cloneable, Comparable 
{
    /**
     * Declared public here, so every subclass must provide a public clone.
     */
    public abstract Object clone();
    public abstract int compareTo(Object o);
}
