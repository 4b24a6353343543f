/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvavex.wsd.tns.client.health.core;

public class MonitoringOptionPanel
{
}
