package com.calvavex.wsd.tns.util.conversion;

/**
* Hashtable used by the CVConversion class. Keys are matched by
* object identity rather than by equals().
*/

public class CVHashtable {

   /**
   * The hash table data.
   */
   private transient CVHashtableEntry m_table[];
   /**
   * The total number of entries in the hash table.
   */
   private transient int m_count;
   /**
   * Rehashes the table when the public capacity exceeds this threshold.
   */
   private int m_threshold;
   /**
   * The load factor for the hashtable.
   */
   private float m_loadFactor;

   /**
   * Returns the value stored for the identical key, or null if there is none.
   */
   public synchronized Object get(Object key) {
      CVHashtableEntry tab[] = m_table;
      // The key's hashCode must not change while the key is stored, or its entry cannot be found
      // again. A null key throws NullPointerException here.
      int hash = key.hashCode();
      // Masking the sign bit keeps the index non-negative for negative hash codes.
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (CVHashtableEntry e = tab[index] ; e != null ; e = e.m_next) {
         // Identity match, so two equal but distinct objects are separate keys.
         if ((e.m_hash == hash) && (e.m_key == key)) {
            return e.m_value;
         }
      }
      return null;
   }

   public synchronized Object put(Object key, Object value) {
      // Make sure the value is not null
      if (value == null) {
         // Null values are rejected, which lets get use null to mean "absent".
         throw new NullPointerException();
      }

      // Makes sure the key is not already in the hashtable.
      CVHashtableEntry tab[] = m_table;
      int hash = key.hashCode();
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (CVHashtableEntry e = tab[index] ; e != null ; e = e.m_next) {
         if ((e.m_hash == hash) && (e.m_key == key)) {
            Object old = e.m_value;
            e.m_value = value;
            return old;
         }
      }

      // Checked before inserting. With the defaults of 101 buckets and threshold 75, the 76th new
      // key triggers a rehash to 203 buckets with threshold 152, and then put is retried.
      if (m_count >= m_threshold) {
         // rehash the table if the threshold is exceeded
         rehash();
         return put(key, value);
       }

      // Creates the new entry.
      CVHashtableEntry e = new CVHashtableEntry();
      e.m_hash = hash;
      e.m_key = key;
      e.m_value = value;
      e.m_next = tab[index];
      tab[index] = e;
      m_count++;
      return null;
   }

   /**
   * Constructs a new, empty hashtable with the specified initial 
   * capacity and the specified load factor. 
   * @param      initialCapacity   the initial number of buckets
   * @param      loadFactor        a number between 0.0 and 1.0, it defines 
   *             the threshold for rehashing the hashtable into
   *             a bigger one.
   */

   public CVHashtable(int initialCapacity, float loadFactor) {
      if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
             throw new IllegalArgumentException();
      }
      m_loadFactor = loadFactor;
      m_table = new CVHashtableEntry[initialCapacity];
      // Truncated toward zero, so 10 buckets at 0.75 give a threshold of 7.
      m_threshold = (int)(initialCapacity * loadFactor);
   }

   public CVHashtable(int initialCapacity) {
      this(initialCapacity, 0.75f);
   }

   /**
   * Constructs a new, empty hashtable. A default capacity and load factor 
   * is used. Note that the hashtable will automatically grow when it gets 
   * full.
   */
   public CVHashtable() {
      this(101, 0.75f);
   }

   /**
   * Clears this hashtable so that it contains no keys.
   */
   public synchronized void clear() {
      CVHashtableEntry tab[] = m_table;
      // Keeps the current bucket array size.
      for (int index = tab.length; --index >= 0; ) {
         tab[index] = null;
      }
      m_count = 0;
   }

   /**
   * Rehashes the contents of the hashtable into a hashtable with a 
   * bigger capacity. This method is called automatically when the capacity
   * of the hashtable exceeds its threashold.
   */
   protected void rehash() {

      int oldCapacity = m_table.length;
      CVHashtableEntry oldMap[] = m_table;

      // Always odd, so 101 grows to 203 and then to 407.
      int newCapacity = oldCapacity * 2 + 1;
      CVHashtableEntry newMap[] = new CVHashtableEntry[newCapacity];

      m_threshold = (int)(newCapacity * m_loadFactor);
      m_table = newMap;

      for (int i = oldCapacity ; i-- > 0 ;) {
         for (CVHashtableEntry old = oldMap[i] ; old != null ; ) {
            CVHashtableEntry e = old;
            old = old.m_next;

            int index = (e.m_hash & 0x7FFFFFFF) % newCapacity;
            e.m_next = newMap[index];
            newMap[index] = e;
         }
      }
   }
}
