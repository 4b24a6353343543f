package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the NS_ExtFactory
 *  Classes that need to be NS specific need to be absracted and built thru this factory
 *
 *  @see    AbstractExtFactory
 */
public class NS_ExtFactory extends AbstractExtFactory
{
}
