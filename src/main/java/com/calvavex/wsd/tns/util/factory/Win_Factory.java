package com.calvavex.wsd.tns.util.factory;

/**
 * The OS factory used on Windows systems
 */
public class Win_Factory extends AbstractOSFactory
{
}
