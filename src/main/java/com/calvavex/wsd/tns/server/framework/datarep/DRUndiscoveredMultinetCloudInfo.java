package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Additional cloud information for cloud representing not-yet-discovered
 * MultinetID.
 */
public class DRUndiscoveredMultinetCloudInfo extends DRCloudInfo
{
    /**
     * MultinetID cloud represents, if applicable.
     */
    private DRMultinetID m_multinetID;

    public DRUndiscoveredMultinetCloudInfo()
    {
        super();
        m_multinetID = null;
    }

    /**
     * Used by clone so the copy keeps this concrete type. The multinet ID reference is shared, not
     * copied.
     */
    protected DRUndiscoveredMultinetCloudInfo(DRUndiscoveredMultinetCloudInfo old)
    {
        super(old);
        m_multinetID = old.m_multinetID;
    }

    @Override
    public Object clone()
    {
        // Overridden so a clone stays a DRUndiscoveredMultinetCloudInfo and carries the multinet
        // ID.
        return new DRUndiscoveredMultinetCloudInfo(this);
    }

    public void setUndiscoveredMultinetID(DRMultinetID multinetID)
    {
        m_multinetID = multinetID;
    }

    public DRMultinetID getUndiscoveredMultinetID()
    {
        return m_multinetID;
    }

	/**
	 * Java serialization writes only this class's own fields here; DRCloudInfo's fields are
	 * handled at its own level.
	 */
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

}
