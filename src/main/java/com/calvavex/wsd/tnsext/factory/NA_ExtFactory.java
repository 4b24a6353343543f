package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the NA_ExtFactory
 *  Classes that need to be NA specific need to be absracted and built thru this factory
 *
 *  @see    AbstractExtFactory
 */
public class NA_ExtFactory extends AbstractExtFactory
{
}
