package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the NM_ExtFactory
 *  Classes that need to be NM specific need to be absracted and built thru this factory
 *
 *  @see    AbstractExtFactory
 */
public class NM_ExtFactory extends AbstractExtFactory
{
}
