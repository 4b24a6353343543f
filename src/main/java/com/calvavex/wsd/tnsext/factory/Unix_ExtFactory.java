package com.calvavex.wsd.tnsext.factory;

/**
 *  This is the Unix_ExtFactory
 *  Classes that need to be abstracted in a UNIX environment need to be bult here
 *
 *  @see    AbstractExtOSFactory
 */
public class Unix_ExtFactory extends AbstractExtOSFactory
{
}
