package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;

import java.util.Vector;

/**
 * Contains the actual data returned from query.
 */
public class NWValue implements DRComparable
{

    /**
     * Codes below zero are local states rather than query errors. getErrorString needs a case for
     * each code, or it returns "Unknown error code".
     */
    public static final int NWR_NO_SECURITY_ACCESS = -3;
    public static final int NWR_DONE = -2;
    public static final int NWR_NO_VALUE = -1; //no value returned yet.
    public static final int NWR_OK = 0; // succeeded
    public static final int NWR_ERR = 1; // failed.
    
    public static final int NWR_ERR_NO_SUCH_VAR = 4;
    public static final int NWR_ERR_TIMEOUT = 12;
    public static final int NWR_ERR_NO_SUCH_NAME = 14;
    public static final int NWR_ERR_BAD_VALUE = 15;
    public static final int NWR_ERR_READ_ONLY = 16;
    public static final int NWR_ERR_CANNOT_SET = 17;
    public static final int NWR_ERR_TOOBIG = 18;
    public static final int NWR_ERR_GENERAL = 20;

    /**
     * The index OID identifies the row. A result holds either the typed MIB value or, failing
     * that, a plain string in m_strValue.
     */
    private NWObjectID m_index;         // index
    private NWMibVar m_value;           // value
    private NWMibNode m_mibNode;        // mib node
    private int m_result;               // error result
    private Vector m_mibTreeList;       // mib tree
    private String m_strValue;          // String representation of value
    
    /*==================================================================================
    NWValue
        (
        Vector mibTreeList, NWMibNode mibNode
        )
    ==================================================================================*/
    NWValue( 
            Vector mibTreeList, NWMibNode mibNode )
    {
        m_mibNode = mibNode;
        m_mibTreeList = mibTreeList;
        // A new value reports NWR_NO_VALUE until a value is set.
        setResult( NWR_NO_VALUE );
    }
    
    /*==================================================================================
    public boolean equals
        (
        NWValue val
        )
    ==================================================================================*/
    /**
     * Compares with another NWValue.
     * 
     * @param val The other value.
     * 
     * @return True if the two objects involved are equivalent.
     */ 
    public boolean equals( 
            NWValue val )
    {
        boolean res = true;
        
        // This overloads equals and does not override Object.equals(Object). val must not be null.
        // Two missing indexes count as equal.
        if(  (m_index != null && val.getIndexObj() == null) ||
                (m_index == null && val.getIndexObj() != null) )
        {
            res = false;
        }
        else
        {
            if ( m_index != null )
                res = m_index.equals( val.getIndexObj() );
        }
        
        // A value present on one side only makes the two unequal, whatever the index comparison
        // gave.
        if ( ( ( m_value != null ) && ( val.getValueObj() == null ) ) ||
                ( m_value == null && val.getValueObj() != null ) )
        res = false;
        
        else
        {
            if ( m_value != null )
                res = res && m_value.equals( val.getValueObj() );
        }
        
        return res;
    }
    
    /*==================================================================================
    public String getIndex
        (
        )
    ==================================================================================*/
    /**
     * Returns index as string.
     * @return index value
     */
    public String getIndex(
            )
    {
        String res = null;
        
        // Null when no index has been set.
        if ( m_index != null )
            res = m_index.toString();
        
        return res;
    }
    
    /*==================================================================================
    public String getValue
        (
        )
    ==================================================================================*/
    /**
     * Returns the value as string; object IDs are shown by their mib node name.
     * 
     * @return value
     */
    public String getValue(
            )
    {
        String res = null;
        
        if ( m_value != null )
        {
            try
            {
                Class oidClass =
                        Class.forName( "com.calvavex.wsd.tns.server.network.NWObjectID" );
                
                // An object-ID value with a MIB tree available is shown by its MIB node name.
                // Otherwise, or if no name is found, toString is used.
                if ( m_mibTreeList != null && oidClass.isInstance( m_value ))
                    res = ( (NWObjectID)m_value ).getMibNodeName( m_mibTreeList );
            }
            catch ( ClassNotFoundException e ) {
            }
            
            if ( res == null )
                res = m_value.toString();
        }
        
        else
            res = m_strValue;
        
        return res;
    }
    
    /*==================================================================================
    public boolean setValue
        (
        String value
        )
    ==================================================================================*/
    /**
     * Sets the value.
     * 
     * @param  value           The value to be stored.
     * @return                 true if the set succeeded, false otherwise.
     */
    public boolean setValue( 
            String value )
    {
        boolean res = false;
        
        // The result is reset first, so a failed set leaves NWR_NO_VALUE.
        setResult( NWValue.NWR_NO_VALUE );
        
        if ( m_value == null && value != null )
        {
            // The typed variable is created from the MIB node only on the first set. Without a
            // node, the value is kept as a plain string.
            if ( m_mibNode != null )
            {
                m_value = m_mibNode.createMibVar();
                m_value.setMibNode(m_mibNode);
            }
        }
        
        if ( m_value != null && value != null )
        {
            // A parse failure keeps the existing typed variable but leaves the result at
            // NWR_NO_VALUE.
            res = m_value.setValue( value );
            
            if ( res )
                setResult( NWValue.NWR_OK );
        }
        
        else
        {
            /* setting a string value */
            
            m_strValue = null;
            // Reached when there is no typed variable or value is null. Both representations are
            // cleared first, so a null value leaves nothing set and returns false.
            m_value = null;
            
            if ( value != null )
            {
                // A plain string is always accepted.
                m_strValue = new String(value);
                setResult( NWValue.NWR_OK );
                res = true;
            }
        }
        
        return res;
    }
    
    /*==================================================================================
    public boolean setIndex
        (
        String index
        )
    ==================================================================================*/
    /**
     * Sets the index.
     * 
     * @param  index           index in string format
     * @return                 true if succeeded or false otherwise
     */
    public boolean setIndex( 
            String index )
    {
        boolean res = false;
        
        // The index object is created on first use and reused after that.
        if ( m_index == null )
            m_index = new NWObjectID();

        if ( m_index != null )
            res = m_index.setValue( index );
        
        return res;
    }
    
    /*==================================================================================
    public NWObjectID getIndexObj
        (
        )
    ==================================================================================*/
    /**
     * Gets the index object.
     * 
     * 'Raw' index object.
     * 
     * @return                 Index object
     */
    public NWObjectID getIndexObj( 
            )
    {
        return m_index;
    }
    
    /*==================================================================================
    public void setIndexObj
        (
        NWObjectID index
        )
    ==================================================================================*/
    /**
     * Raw interface to internal index object.
     * 
     * @param index             New index object
     */
    public void setIndexObj( 
            NWObjectID index )
    {
        m_index = index;
    }
    
    /*==================================================================================
    public NWMibVar getValueObj
        (
        )
    ==================================================================================*/
    /**
     * Gets the value object.
     * 
     * 'Raw' internal value object
     * 
     * @return                Value Object.
     */
    public NWMibVar getValueObj( 
            )
    {
        return m_value;
    }
    
    /*==================================================================================
    public void setValueObj
        (
        NWMibVar value
        )
    ==================================================================================*/
    /**
     * Sets the value object.
     * 
     * @param value           Value object.
     */
    public void setValueObj( 
            NWMibVar value )
    {
        m_value = value;

        if ( m_value != null )
        {
            // The plain string is dropped so getValue reports the typed value.
            m_strValue = null;
            setResult( NWR_OK );
            
            // A variable that already has a MIB node keeps it. Only a bare one gets this value's
            // node.
            if ( m_value.getMibNode() == null )
                m_value.setMibNode(m_mibNode);
        }
        
        else
            setResult( NWR_NO_VALUE );
    }
    
    /*==================================================================================
    public NWMibNode getMibNode
        (
        )
    ==================================================================================*/
    /**
     * Gets the mib node object.
     * 
     * @return                MIB node object.
     */
    public NWMibNode getMibNode( 
            )
    {
        return m_mibNode;
    }
    
    /*==================================================================================
    public int getResult
        (
        )
    ==================================================================================*/
    /**
     * Gets the result.
     * 
     * @return                Result code.
     */
    public int getResult( 
            )
    {
        return m_result;
    }
    
    /*==================================================================================
    public void setResult
        (
        int result
        )
    ==================================================================================*/
    /**
     * Sets the result.
     */
    public void setResult( 
            int result )
    {
        m_result = result;
    }

  /*==================================================================================
  public int compareTo
      (
      Object o
      )
  ==================================================================================*/
  /**
   * Interface to <DRComparable>.
   *
   * @param o           The Object to compare to.
   *
   * @return            <p>The value <b>0</b> if the argument is equal to this Object;
   *                    <p>a value <b>less than 0</b> if this Object is less than the argument;
   *                    <p>and a value <b>greater than 0</b> if this Object is greater than the argument.
   */
    public int compareTo(
        Object o )
    {
        // o must be an NWValue, and both objects need an index. Ordering depends on the index
        // alone.
        NWValue val2 = (NWValue)o;
        
        return m_index.compareTo(val2.getIndexObj());
    }
    
    /*==================================================================================
    public static String getErrorString
        (
        int error
        )
    ==================================================================================*/
    /**
     * Gets the error string.
     *
     * @return                Error string.
     */
    public static String getErrorString( 
            int error )
    {
        String s = null;
        
        switch (error)
        {
        case NWR_NO_SECURITY_ACCESS:
            s = "NO_SECURITY_ACCESS";
            break;
            
        case NWR_DONE:
            s = "DONE";
            break;
            
        case NWR_NO_VALUE:
            s = "NO_VALUE";
            break;
            
        case NWR_OK:
            s="OK";
            break;
            
        case NWR_ERR:
            s = "ERR";
            break;
            
        case NWR_ERR_NO_SUCH_VAR:
            s = "ERR_NO_SUCH_VAR";
            break;
            
        case NWR_ERR_TIMEOUT:
            s = "ERR_TIMEOUT";
            break;
            
        case NWR_ERR_NO_SUCH_NAME:
            s = "ERR_NO_SUCH_NAME";
            break;
            
        case NWR_ERR_BAD_VALUE:
            s = "ERR_BAD_VALUE";
            break;
            
        case NWR_ERR_READ_ONLY:
            s = "ERR_READ_ONLY";
            break;
            
        case NWR_ERR_CANNOT_SET:
            s = "ERR_CANNOT_SET";
            break;
            
        case NWR_ERR_TOOBIG:
            s = "ERR_TOOBIG";
            break;
            
        case NWR_ERR_GENERAL:
            s = "ERR_GENERAL";
            break;
            
        // Codes without a constant here, such as 2, 3 or 13, fall through to this text.
        default:
            s = "Unknown error code";
        }
        
        return s;
    }
}
