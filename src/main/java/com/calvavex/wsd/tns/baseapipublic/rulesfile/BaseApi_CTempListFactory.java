package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  This class provides data abstraction to the CTempListFactory and the CSO xml file.
 *
 */

public class BaseApi_CTempListFactory
{
	/**
	 *  There is only one member, which is the data list
	 */
	public List 							m_data;
	
	/**
	 * Creates an empty list.
	 */
	public BaseApi_CTempListFactory ()
	{
		m_data = new ArrayList() ;  
	}

	/**
	 *  This method appends a BaseApi_CTemplateRecordFactory
	 *  at the end of the list and saves the list.
	 *
	 *  @param BaseApi_CTemplateRecordFactory newCTemp
	 */
	public void add( BaseApi_CTemplateRecordFactory newCTemp)
	{
		// Every change through add, remove or set rewrites the whole CSO file, so n calls to add
		// write it n times.
		m_data.add( newCTemp);
		BaseApi_CTempListIOFactory.saveCTempList ( m_data);					
	}
	
	/**
	 *  This method appends a BaseApi_CTemplateRecordFactory
	 *  at the end of the list. This method only affects the
	 *  internal member data.
	 *
	 *  @param BaseApi_CTemplateRecordFactory newCTemp
	 */
	public void add_m( BaseApi_CTemplateRecordFactory newCTemp)
	{
		// The parser uses this method so that loading the file does not write it back once per
		// row.
		m_data.add( newCTemp);
	}	


	/**
	 *  This method removes the BaseApi_CTemplateRecordFactory
	 *  at the specified position of the list.
	 */
	public void remove( int i)
	{
		// An index out of range throws from the list before the save, so the file stays unchanged.
		m_data.remove( i);
		BaseApi_CTempListIOFactory.saveCTempList ( m_data);					
	}

	/**
	 *  This method saves a BaseApi_CTemplateRecordFactory
	 *  at the specified position of the list
	 */
	public void set( int i, BaseApi_CTemplateRecordFactory newCTemp)
	{
		m_data.set( i, newCTemp);
		BaseApi_CTempListIOFactory.saveCTempList ( m_data);					
	}


	/**
	 *  This method returnes the BaseApi_CTemplateRecordFactory
	 *  at the specified position of the list
	 */
	public BaseApi_CTemplateRecordFactory get( int i)
	{
		// The cast fails if anything other than a BaseApi_CTemplateRecordFactory was put into the
		// public m_data.
		return ( BaseApi_CTemplateRecordFactory ) m_data.get( i);
	}


	/**
	 *  This method returns the size of the current list
	 */
	 public int size()
	 {
	 	return( m_data.size());
	 }
}
