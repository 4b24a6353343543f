package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.tools.reporter.columns.NodeContainerInterface;

/**
*   This class is what is stored in the report manager's entity
*   list.  It maintains the feature and node ids for the feature
*   it represents.
*
*/
public class FeatureEntry implements NodeContainerInterface
{
	private FeatureTemplate     m_feature;
	private DRNodeID            m_nodeID;
	private ConfigurationSummary m_summary;


    /**
     * Constructor for the class.
     */
    public FeatureEntry( FeatureTemplate feature, DRNodeID nodeID, ConfigurationSummary summary)
    {
        // All three values are stored as given, with no null checks. getNodeInfo needs m_summary
        // to be non-null.
        m_feature = feature;
        m_nodeID  = nodeID;
        m_summary = summary;
    }

    /**
        Returns the feature represented by this entry.
     */
    public FeatureTemplate getFeature()
    {
    	return m_feature;
    }
    
    /**
    	Returns the node id of the node this entry refers to.
     */
    public DRNodeID getNodeID()
    {
        return m_nodeID;
    }

    public ConfigurationSummary getSummary()
    {
        return m_summary;
    }
    
    /**
     * Returns node info for this entry
     */
    public DRNodeInfo getNodeInfo()
    {
        // The node info is looked up through the summary on every call. The entry caches nothing.
        return m_summary.getNodeInfo(m_nodeID);
    }
}
