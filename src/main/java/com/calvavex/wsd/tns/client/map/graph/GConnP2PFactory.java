/*
 * Static creation methods for point-to-point connections. Every createP2PConn overload builds a
 * GBTConnP2P, while createVPNConn builds a GBTConnVPN. Each returns the object typed as GConnP2P,
 * so callers depend only on the base type.
 */
package com.calvavex.wsd.tns.client.map.graph;

/**
 * Factory class to create GConnP2P instances.  In this version we create instances of
 * GBTConnP2P types.
 * @see GConnP2P
 */
public class GConnP2PFactory
{

	private static final boolean m_bBottleTop = true;
	
	public static GConnP2P createP2PConn()
	{
		return (GConnP2P) new GBTConnP2P();
	}
	
	public static GConnP2P createP2PConn(int mediaType, long mediaSpeed)
	{
		return (GConnP2P) new GBTConnP2P(mediaType, mediaSpeed);
	}
	
	public static GConnP2P createP2PConn(String name, int mediaType, long mediaSpeed)
	{
		return (GConnP2P) new GBTConnP2P(name, mediaType, mediaSpeed);
	}
	
	/**
	 * Uses the two-argument constructor, so no name is passed, then hands if1 and if2 to setIf1
	 * and setIf2 before returning.
	 */
	public static GConnP2P createP2PConn( int mediaType, long mediaSpeed, GConnInterface if1, GConnInterface if2)
			{
				GConnP2P newObj = null;
				newObj = (GConnP2P) new GBTConnP2P( mediaType, mediaSpeed);
				newObj.setIf1(if1);
				newObj.setIf2(if2);
		
				return newObj;
			}
	
	public static GConnP2P createVPNConn(String name, int mediaType, long mediaSpeed)
	{
		return (GConnP2P) new GBTConnVPN(name, mediaType, mediaSpeed);
	}
	
}
