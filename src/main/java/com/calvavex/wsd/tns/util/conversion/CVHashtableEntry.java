package com.calvavex.wsd.tns.util.conversion;

/**
* Implement the key/value contract.
*/

class CVHashtableEntry {
   /**
   * Store the hash table leaf information.
   */
   int m_hash;
   Object m_key;
   Object m_value;
   CVHashtableEntry m_next;
   
/**
   * Clones the entry.
   */
   protected Object clone() {
      CVHashtableEntry entry = new CVHashtableEntry();
      entry.m_hash = m_hash;
      entry.m_key = m_key;
      entry.m_value = m_value;
      // Copies the rest of the chain recursively, while the key and value objects stay shared with
      // the original.
      entry.m_next = (m_next != null) ? (CVHashtableEntry)m_next.clone() : null;
      return entry;
   }
 }
