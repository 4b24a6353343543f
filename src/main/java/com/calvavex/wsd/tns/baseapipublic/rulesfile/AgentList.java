/*
 * Keeps an untyped list of PartRecord entries in the public data field; add, remove and set save
 * the whole list through BaseApi_IoUtils.saveAgentList after each change, while add_m appends
 * without saving.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

public class AgentList 
{
	
	public List data;
	
	public AgentList()
	{
		data = new ArrayList();
	}
	
	public void add( PartRecord part )
	{
		data.add( part );
		BaseApi_IoUtils.saveAgentList( data );
	}
	
	public void add_m( PartRecord part )
	{
		data.add( part );
	}
	
	public void remove( int pos )
	{
		data.remove( pos );
		BaseApi_IoUtils.saveAgentList( data );
	}
	
	public void set( int pos, PartRecord part )
	{
		data.set( pos, part );
		BaseApi_IoUtils.saveAgentList( data );
	}
	
	public PartRecord get( int pos )
	{
		return (PartRecord)data.get( pos );
	}
	
	public int size()
	{
		return data.size();
	}
	
}
