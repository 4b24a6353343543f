package com.calvavex.wsd.tns.client.map.common;

/**
 * A linked entry of an int-keyed hash table.
 */
class IHashtableEntry {
	int key;
	Object value;
	IHashtableEntry next;

	/**
	 * Copies the whole chain after this entry but shares the value objects.
	 */
	protected Object clone() {
		IHashtableEntry entry = new IHashtableEntry();
		
		entry.key = key;
		entry.value = value;
		// Recursion depth equals the length of the remaining chain.
		entry.next = (next != null) ? (IHashtableEntry) next.clone() : null;
		
		return entry;
	}
}
