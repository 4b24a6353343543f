/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

class DynamicLaunchCommand$1
{
}
