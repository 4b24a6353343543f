package com.calvavex.wsd.tns.server.commands.map;

import java.io.Serializable;

/**
 * Used for Atlas information which gets passed between the client and
 * the server.
 */
public class AtlasRef
implements Serializable
{
	public static final long serialVersionUID = 5876417058996148307L; 
	// The name of the Atlas (used as a key)
	private String m_name = "";

	/**
	 * Creates an AtlasRef with an empty name.
	 */
	public AtlasRef() {
		// The empty name makes isNewlyCreated return true until a real name is given.
		this("");
	}

	/**
	 * Creates an AtlasRef with the given name.
	 * @param name java.lang.String
	 */
	public AtlasRef(String name) {
		super();
		setName(name);
	}

	/**
	 * Copy constructor.
	 * @param atlas AtlasRef
	 */
	public AtlasRef(AtlasRef atlas) {
		super();
		this.m_name = atlas.m_name;
	}
	/**
	 * @return java.lang.String
	 */
	public String getName() {
		return m_name;
	}
	/**
	 * Sets the name, ignoring null.
	 * @param name java.lang.String
	 */
	private void setName(String name) {
		// Ignoring null keeps m_name non-null, which equals, hashCode and isNewlyCreated depend
		// on.
		if (name != null) {
			m_name = name;
		}
	}
	/**
	 * This checks to see if an Atlas name, which should be a database name,
	 * seems to be one that just got created or not
	 * 
	 * @return true if a newly created Atlas database name
	 */
	public boolean isNewlyCreated() {
		// Either an empty name or a "tempdb" prefix counts, so "tempdb7" is new and "TempDB7" is
		// not.
		return m_name.length() == 0 || m_name.startsWith("tempdb");
	}
	/**
	 * We are only concerned about the name, so to base an equality on that.
	 */
	public boolean equals(Object obj) {
		boolean ret = false;

		try {
			// A null or non-AtlasRef argument throws here and is reported as not equal.
			ret = ((AtlasRef) obj).m_name.equals(m_name);
		} catch (Exception e) {
			// Keep ret false...
		}
		return ret;
	}
	/**
	 * We just use the hash code of the name as ours since the name
	 * is what we used to base our equality check on.
	 */
	public int hashCode() {
		return m_name.hashCode();
	}
	/**
	 * @return java.lang.String
	 */
	public String toString() {
		return new StringBuffer("Atlas name = ").append(m_name).toString();
	}
}
