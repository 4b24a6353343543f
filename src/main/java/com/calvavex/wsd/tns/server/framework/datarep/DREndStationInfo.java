/*
 * Holds an end station's type code, major and minor version numbers and machine name, which are
 * set through the constructors or setters, read through the getters, and passed on by cloning or
 * default serialization.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DREndStationInfo
    implements DRCloneable, Serializable
{
    /**
     * Default serialization rejects a stream whose class carries a different value, so changing it
     * breaks reading of instances that already exist.
     */
    static final long serialVersionUID = -9211016592915368476L;
    private int m_endStationType;
    private int m_majorVersion;
    private int m_minorVersion;
    private String m_machineName;
     

    public DREndStationInfo()
    {
    }

    /**
     * The machine name stays null until setMachineName is called.
     */
    public DREndStationInfo(int esType, int nMajorVer, int nMinorVer)
    {
        m_endStationType = esType;
        m_majorVersion = nMajorVer;
        m_minorVersion = nMinorVer;
    }

    /**
     * Takes the type and both version numbers from old; a null old throws NullPointerException.
     */
    public DREndStationInfo(DREndStationInfo old)
    {
        m_endStationType = old.m_endStationType;
        m_majorVersion = old.m_majorVersion;
        m_minorVersion = old.m_minorVersion;
    }

    /**
     * This hook and readObject only call the default mechanism, so all four instance fields are
     * written and read as they are declared.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    public Object clone()
    {
        return new DREndStationInfo(this);
    }

    public int getEndStationType()
    {
        return m_endStationType;
    }

    public void setEndStationType(int nType)
    {
        m_endStationType = nType;
    }

    public int getMajorVersion()
    {
        return m_majorVersion;
    }

    public void setMajorVersion(int nMajorVersion)
    {
        m_majorVersion = nMajorVersion;
    }

    public int getMinorVersion()
    {
        return m_minorVersion;
    }

    public void setMinorVersion(int nMinorVersion)
    {
        m_minorVersion = nMinorVersion;
    }

    public String getMachineName()
    {
        return m_machineName;
    }

    public void setMachineName(String obj)
    {
        m_machineName = obj;
    }
    
}
