package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the RMC_ExtFactory
 *  Classes that need to be RMC specific need to be absracted and built thru this factory
 *
 *  @see    AbstractExtFactory
 */
public class RMC_ExtFactory extends AbstractExtFactory
{
}
