/*
 * Pairs a position string with a type string and compares by value, so two instances with equal
 * position and type are equal and hash alike, as Hashtable or HashMap keys require.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

public class CompoundType
	{
	private String m_position, m_type;
	
	public CompoundType( String position, String type )
		{
		m_position = position;
		m_type = type;
		}
		
	public void setPosition( String position )
		{
		m_position = position;
		}
		
	public String getPosition()
		{
		return m_position;
		}
		
	public void setType( String type )
		{
		m_type = type;
		}
		
	public String getType()
		{
		return m_type;
		}
		
	public boolean equals( Object o )
		{
		boolean bEqual = false;
		
		if( o instanceof CompoundType )
			{
			CompoundType c = (CompoundType)o;
			
			if( 	( c.getPosition().equals( getPosition() ) )
				&& 	( c.getType().equals( getType() ) ) )
				{
				bEqual = true;
				}
			
			}
		
		return	bEqual;
		}
	
	public int hashCode()
		{
		int hash = ( m_position == null ) ? 0 : m_position.hashCode();
		
		// Combines both fields the usual 31-based way, treating null as 0; e.g. position "1" and
		// type "A" give 31*49+65 = 1584.
		return	31 * hash + ( ( m_type == null ) ? 0 : m_type.hashCode() );
		}
	}
