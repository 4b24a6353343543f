package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the Win_ExtFactory
 *  Items that need to be abstracted in a WIN environment need to be derived here
 *
 *  @see    AbstractExtOSFactory
 */
public class Win_ExtFactory extends AbstractExtOSFactory
{
}
