/*
 * Singly linked node holding an item, its wait time and the next node.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

class TimeItem {
    long waitTime;
    Object item;
    TimeItem next;
    public TimeItem(long waitTime, Object item, TimeItem next) {
	this.waitTime = waitTime;
	this.item = item;
	this.next = next;
    }
}
