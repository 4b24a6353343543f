package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * DRComparable is an interface. Global Call common objects that do not use child
 * class names in their names will instead implement this interface to provide a
 * way to compare objects.
 *
 */
public interface DRComparable extends Comparable
{

}
