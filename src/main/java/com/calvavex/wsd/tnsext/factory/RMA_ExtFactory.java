package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the RMA_ExtFactory
 *  Classes that need to be RMA specific need to be absracted and built thru this factory
 *
 *  @see    AbstractExtFactory
 */
public class RMA_ExtFactory extends AbstractExtFactory
{
}
