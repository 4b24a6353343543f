package com.calvavex.wsd.tns.util.bulkrequester;

/** 
 * Value object for holding SNMP Community information (read and write).  The read and write sources
 * will indicate where they came from.  The access value is used for sorting purposes of the community
 * object and can be assigned at any time to bring further information (NONE,READ,READ_WRITE) into the
 * object's sorting process.  The access field is set to zero in the constructor.
 */
public class BRSnmpCommunity implements Comparable {
   /** gleaned from user specified communities */
   public static final int SPECIFY = 0;
   /** were supplied prior to device being discovered */
   public static final int FACTORY = 1;

   /** where the read community came from */
   private int m_readSource;
   /** where the write community came from */
   private int m_writeSource;

   /** no access has been determined (yet) */
   public static final int NONE = 0;
   /** community where only read access is known */
   public static final int READ = 1;
   /** community where read/write access is known */
   public static final int READ_WRITE = 2;

   /** the access this object is currently experiencing */
   private int m_access;

   /** the read community */
   private String m_snmpRead;
   /** the write community */
   private String m_snmpWrite;

   /**
    * Creates an SNMP community object
    */
   public BRSnmpCommunity(String snmpRead, int readSource, String snmpWrite, int writeSource){
      m_snmpRead = snmpRead;
      m_snmpWrite = snmpWrite;
      m_readSource = readSource;
      m_writeSource = writeSource;
      // Access starts at NONE, so a new object ranks by source alone until setAccess is called.
      m_access = NONE;
   }

   /**
    * Compares this object with the given object.  Sorting order is:
    * <ol>
    *    <li>   The object that has the higher access defined is "better"
    *    <li>   Community gleaned from specify is preferred to one from factory
    * </ol>
    * @param o       the community object to compare with this one
    * @return        a negative number if this object is better;
    *                0 if this object sorts the same;
    *                a positive number if the other object is better
    */
   public int compareTo(Object o) throws ClassCastException{
      // Higher access sorts first. For example, READ_WRITE against READ gives -1. On equal access
      // the object with more SPECIFY sources sorts first, otherwise 0 is returned.
      int retVal = 0;

      // An object that is not a BRSnmpCommunity throws ClassCastException, as declared.
      BRSnmpCommunity other = (BRSnmpCommunity)o;

      if(m_access > other.getAccess()) {
         // this object is better than other
         retVal = -1;
      }
      else if( m_access < other.getAccess()) {
         retVal = 1;
      }
      else {
         // user specified is better than factory default
         // Read and write sources of SPECIFY are counted; the object with the higher count is better.
         int mine = ((m_readSource == SPECIFY) ? 1 : 0) + ((m_writeSource == SPECIFY) ? 1 : 0);
         int theirs = ((other.getReadSource() == SPECIFY) ? 1 : 0) + ((other.getWriteSource() == SPECIFY) ? 1 : 0);
         if(mine > theirs) {
            retVal = -1;
         }
         else if(mine < theirs) {
            retVal = 1;
         }
      }
      return(retVal);
   }

   /**
    * Determines whether this community object is the same as another one.  The
    * two objects are considered the same if the access and both sources are the
    * same.  The community strings are not considered.
    * @param o       the other object to compare with this one
    * @return        true if the other community is considered the same;
    *                false otherwise
    */
   public boolean equals(Object o) {
      // Community strings are ignored, so objects with different strings but the same access and
      // sources are equal.
      boolean retVal = false;
      if(o instanceof BRSnmpCommunity) {
         BRSnmpCommunity other = (BRSnmpCommunity) o;
         if( (other.getAccess() == m_access) &&
             (other.getReadSource() == m_readSource) &&
             (other.getWriteSource() == m_writeSource) ){
            retVal = true;
         }         
      }
      return(retVal);      
   }

   /**
    * Creates a clone of this community object.  The community strings and
    * sources are carried across.  The access field is reset.
    */
   public Object clone() {
      // The constructor resets access to NONE, so the clone ranks by source alone until access is
      // set again.
      BRSnmpCommunity clone = new BRSnmpCommunity(m_snmpRead, m_readSource, m_snmpWrite, m_writeSource);
      return(clone);
   }

   /**
    * Accesses the read part of the community
    */
   public String getSnmpRead(){
      return(m_snmpRead);
   }

   /**
    * Changes the read part of the community
    * @param snmpRead      the new value of read community
    */
   public void setSnmpRead(String snmpRead) {
      m_snmpRead = snmpRead;
   }

   /**
    * Accesses the write part of the community
    */
   public String getSnmpWrite(){
      return(m_snmpWrite);
   }

   /**
    * Changes the write part of the community
    * @param snmpWrite      the new value of the write community
    */
   public void setSnmpWrite(String snmpWrite) {
      m_snmpWrite = snmpWrite;
   }

   /**
    * Returns where the read part of the community came from
    */
   public int getReadSource() {
      return(m_readSource);
   }

   /**
    * Returns where the write part of the community came from
    */
   public int getWriteSource() {
      return(m_writeSource);
   }

   /**
    * Changes where the read part of the community came from
    * @param source     where to indicate the read community came from
    */
   public void setReadSource(int source) {
      m_readSource = source;
   }

   /**
    * Changes where the write part of the community came from
    * @param source     where to indicate the write community came from
    */
   public void setWriteSource(int source) {
      m_writeSource = source;
   }

   /**
    * Accesses the access field
    */
   public int getAccess() {
      return(m_access);
   }

   /**
    * Sets the access field
    * @param access   the access to set the access field to
    */
   public void setAccess(int access) {
      // There is no range check. Any larger number still sorts as better because the comparison is
      // numeric.
      m_access = access;
   }
}
