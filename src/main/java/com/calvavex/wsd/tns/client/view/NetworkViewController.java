/*
 * An empty abstract base type with no state or behavior of its own.
 */
package com.calvavex.wsd.tns.client.view;

public abstract class NetworkViewController
{
}
