package com.calvavex.wsd.tns.util.factory;

/**
 * The OS factory used on UNIX systems
 */
public class Unix_Factory extends AbstractOSFactory
{
}
