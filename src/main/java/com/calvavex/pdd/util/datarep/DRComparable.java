package com.calvavex.pdd.util.datarep;

/**
 * This interface represents the base interface for all Data Repository classes that are compareTo-able.
 * <p>
 *
 *
 */
public interface DRComparable
{
}
