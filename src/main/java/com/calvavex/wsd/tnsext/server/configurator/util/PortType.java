package com.calvavex.wsd.tnsext.server.configurator.util;

/**
* This class represents a Port on a device
* It holds the port number, interface type and media type
*/
public class PortType
{
	/**
	* ctor
	*
	* @param portNum 	The number of the port
	* @param ifType 	The type of interface
	* @param mediaType 	The type of media
	*/
	public PortType( int portNum, int ifType, int mediaType )
	{
		// Plain mutable holder. The values are stored without any range check.
		m_portNum = portNum;
		m_ifType = ifType;
		m_mediaType = mediaType;
	}

	/**
	* setPortNum
	*
	* @param port number
	*/
	public void setPortNum( int portNum )
	{
		m_portNum = portNum;
	}
	/**
	* getPortNum
	*
	* @return port number
	*/
	public int getPortNum()
	{
		return m_portNum;
	}
	/**
	* setIfType
	*
	* @param interface type
	*/
	public void setIfType( int ifType )
	{
		m_ifType = ifType;
	}
	/**
	* getIfType
	*
	* @return interface type
	*/
	public int getIfType()
	{
		return m_ifType;
	}
	/**
	* setMediaType
	*
	* @param media type
	*/
	public void setMediaType( int mediaType )
	{
		m_mediaType = mediaType;
	}
	/**
	* getMediaType
	*
	* @return media type
	*/
	public int getMediaType()
	{
		return m_mediaType;
	}

   /**
     *   equals
     *
     *   @param o      port type
     *
     *   @return true if this element is same as given port type
     */
	public boolean equals( Object o )
   {
   	// Two ports are equal only when port number, interface type and media type all match.
   	boolean bEqual = false;

      // Null and objects of other types are never equal to a port.
      if ( o instanceof PortType )
      {
	      PortType p = (PortType)o;
         if( ( p.getPortNum() == this.getPortNum() &&
            p.getIfType() == this.getIfType() &&
            p.getMediaType() == this.getMediaType() ) )
         	bEqual = true;
      }

      return ( bEqual );

   }  // equals(port type)

   /**
     *   hashCode
     *
     *   @return hash code consistent with equals
     */
	public int hashCode()
   {
      int h = m_portNum;
      h = 31 * h + m_ifType;
      h = 31 * h + m_mediaType;
      return ( h );
   }  // hashCode()

   private int m_portNum;	//Associated port number
   private int m_ifType;	//Associated interface type
   private int m_mediaType;
}
