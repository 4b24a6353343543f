package com.calvavex.pdd.util.datarep;

/**
 * This interface represents the base interface for all Data Repository classes that need public clone.
 * <p>
 *
 *
 */
public interface DRCloneable extends Cloneable
{
}
