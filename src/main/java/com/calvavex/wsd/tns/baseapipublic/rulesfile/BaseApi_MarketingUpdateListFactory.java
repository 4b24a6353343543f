package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of marketing update records.
 * @see BaseApi_MarketingUpdateRecordFactory
 * @see #m_data ArrayList in which the records are stored
 */
public class BaseApi_MarketingUpdateListFactory {
    
    public List m_data;
    
    /**
    * 
    * Creates a new, empty list.
    * @see ArrayList
    */
    public BaseApi_MarketingUpdateListFactory(){
        m_data = new ArrayList();
    }
    
    /**
    * 
    * Adds a record to the <code>data</code> <code>ArrayList</code>.
    * @param newAgent the record to add
    * @see #size
    */
    public void add_m(BaseApi_MarketingUpdateRecordFactory newAgent){
        m_data.add(newAgent);
    }
    
    /**
    * 
    *   Retrieves a particular record from the <code>data</code> <code>ArrayList</code>.
    * @param position value that defines the position of the record in the ArrayList
    * @return the record at the given position
    * @see #add_m 
    * @see #size
    */
    
    public BaseApi_MarketingUpdateRecordFactory get(int position){
        return ((BaseApi_MarketingUpdateRecordFactory)m_data.get(position));
    }
    
    /**
    * 
    * Returns the size of the data <code>ArrayList</code>.
    * @return returns the number of items in the data <code>ArrayList</code>
    * @see #add_m
    * @see #get     
    */
    
    public int size(){
        return m_data.size();
    }
}
