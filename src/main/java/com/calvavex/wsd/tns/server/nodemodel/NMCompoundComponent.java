package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.util.Vector;

/**
 *
 * This class is used by the NMCompoundComponentDetector objects so that a Vector of <code>NMCompoundComponent</code>
 * instances can be associated with the calling NMElementSubFactory.  The purpose of these objects
 * is to provide enough information to the observer so that the
 * correct compound component can be created (i.e. the list of
 * component indexes, the management IP address, and the device model directory).
 *
 */
public class NMCompoundComponent
{
    private Vector m_context;
    private DRIpAddress m_mgmtAddress;
    private String m_modelDir;
    /**
     * context holds the component indexes. The Vector is kept by reference, so later changes by
     * the caller show through getContext().
     */
    public NMCompoundComponent(Vector context, DRIpAddress address,
                                                    String modelDir)
    {
        m_context = context;
        m_mgmtAddress = address;
        m_modelDir = modelDir;
    }

    Vector getContext()
    {
        return m_context;
    }

    DRIpAddress getMgmtAddress()
    {
        return m_mgmtAddress;
    }

    String getModelDir()
    {
        return m_modelDir;
    }
}
