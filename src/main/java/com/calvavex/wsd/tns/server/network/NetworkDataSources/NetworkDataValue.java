package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Superclass is all of the concrete classes that represent the different data
 * values that can be populated through datasets. Subclasses will typically provide
 * access methods depending on the source of and type of information being represented.
 * <p>
 * This class implements Cloneable so that values for columns missing from a row
 * can be cloned from a template row.
 *
 * @see NetworkDataSource 
 * @see NetworkDataSet
 * @see NetworkDataRow
 *
 */
public class NetworkDataValue implements Cloneable {
    /**
     * The column descriptor associated with this value.
     */
    protected ColumnDesc m_descriptor;
    
    /**
     * The NetworkDataRow that owns this data value.
     */
    protected NetworkDataRowImpl m_parentRow;
    
    /**
     * Constructs the value for the given column descriptor.
     *
     * @param  desc the column descriptor
     */
    public NetworkDataValue(ColumnDesc desc) {
        m_descriptor = desc;
    }

    /**
     * Gets the column descriptor of this value.
     * @return the column descriptor
     */
    public ColumnDesc getDescriptor() {
        return m_descriptor;
    }
    
    /**
     * Creates a copy of the current data value.
     * @return a copy of the current data value, or null if cloning failed.
     */
    public Object clone() {
        // Object.clone copies the fields, so the descriptor and parent row are shared with the
        // original. The class implements Cloneable, so super.clone does not throw
        // CloneNotSupportedException. Any exception caught here gives null.
        Object obj = null;
        try {
            obj = super.clone();
        }
        catch(Exception e) {}
        return obj;
    }
    
   /**
    * sets the parent data row.
    * @param  row the data row associated with this data value.
    */
   void setDataRow(NetworkDataRowImpl row) {
       // Package-private. NetworkDataRowImpl.add calls this when the value joins a row.
       m_parentRow = row;
   }
   
   /**
    * Gets the device associated with the the data value.
    * @return  the device of the data source owning the parent row.
    */
   protected DRIpAddress getDevice() {
       // Works only after the value has been added to a row built with a data source.
       return m_parentRow.getDataSource().getDevice();
   }
   
   /**
    * Gets the read community of the owning data source.
    * @return  the read community, or null if the data source is not a MIB data source.
    */
   protected String getReadCommunityString(){
	   String readComm = null;
	   // A source that is not a MIBDataSource has no read community, so null is returned.
	   if(m_parentRow.getDataSource() instanceof MIBDataSource)
		   readComm =((MIBDataSource)m_parentRow.getDataSource()).getReadCommunity();
	   return readComm;
   }

   /**
    * Gets the data source associated with the data value.
    * @return  the data source associated with the data value.
    */
   protected NetworkDataSource getDataSource() {
       return m_parentRow.getDataSource();
   }
   
   /*
    * Performs the setup of a value cloned from a template row,
    * after it has been added to its new row.
    */ 
   protected void initialise(){
      
   }
}
