package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DRUiMapItem implements DRCloneable, Serializable
{
	static final long serialVersionUID = 4542969776045007896L;

	/**
	 * map item X location
	 */
	protected int m_x;

	/**
	 * map item Y location
	 */
	protected int m_y;

	/**
	 * subnet ID the map item represents. only applicable to unmanaged cloud items
	 * and discovered subnet map items.
	 */
	protected DRSubmapID m_subnetID;

	/**
	 * Both coordinates start at -1 and the subnet ID at null until they are set.
	 */
	public DRUiMapItem()
	{
		m_x = -1;
		m_y = -1;
		m_subnetID = null;
	}

	/**
	 * The coordinates are copied by value, but the copy shares the same DRSubmapID object as the
	 * original.
	 */
	public DRUiMapItem(DRUiMapItem old)
	{
		m_x = old.m_x;
		m_y = old.m_y;
		m_subnetID = old.m_subnetID;
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException {
		// Override the default writer to use default behavior
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Override the default reader to use default behavior
		in.defaultReadObject();
	}


	@Override
	public Object clone()
	{
		// Cloning goes through the copy constructor, so the subnet ID object is shared with the
		// original.
		return new DRUiMapItem(this);
	}

	public int getX()
	{
		return m_x;
	}

	public void setX(int x)
	{
		m_x = x;
	}

	public int getY()
	{
		return m_y;
	}

	public void setY(int y)
	{
		m_y = y;
	}

	public DRSubmapID getSubnetID()
	{
		return m_subnetID;
	}

	public void setSubnetID(DRSubmapID subnetID)
	{
		this.m_subnetID = subnetID;
	}
}
