package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class configures an agent feature.  It contains agent objects.
 *  
 *
 */
public class AgentFeature extends ConfigurableEntity
	implements Dependency
{
	/**
	 * The log4j logger
	 */
	private static Logger s_logger = Logger.getLogger(AgentFeature.class.getName());
	
	/** the name of the feature threadgroup */
	public static final String FEATURE_GROUP = "Feature";
	
	/** the default weight for a feature */
	private final static double DEFAULT_FEATURE_WEIGHT = 1;
	
	/**
	 * This constant holds the same attribute name as ATTRIBUTE_ESTIMATED_GET_TIME, so both read
	 * the get-time attribute.
	 */
	public static final String ATTRIBUTE_ESTIMATED_TIME = "estimatedGetTime";
	
	public static final String ATTRIBUTE_ESTIMATED_GET_TIME = "estimatedGetTime";
	
	/**
	 * The set time is a separate attribute from the get time.
	 */
	public static final String ATTRIBUTE_ESTIMATED_SET_TIME = "estimatedSetTime";
	
	/** the pull weight of this feature */
	protected double m_pullWeight = DEFAULT_FEATURE_WEIGHT;
	
	/** the push weight of this feature */
	protected double m_pushWeight = DEFAULT_FEATURE_WEIGHT;
	
	/** the list of objects, by name, this feature waits for before completion */
	protected LinkedList m_objects;
	
	/** set to true when all the objects in this feature have had their Set operations executed */
	protected boolean m_doneSet;
	
	/** set to true when all the objects in the feature have had their Get operations executed */
	protected boolean m_doneGet;
	
	/** saved agent feature config nodes */
	protected org.w3c.dom.Node m_fNode;

    /**
     * Collects the messages of FeatureExceptions raised by individual children during
     * loadFeatureFile, one indented line per failure.
     */
    private String m_errors = "";

	/**
	 * Creates an empty feature with no objects.
	 */
	public AgentFeature()
	{
		// m_objects starts empty. The entities loaded below go into m_entities, not into this
		// list.
		m_objects = new LinkedList();
		m_doneSet = false;
		m_doneGet = false;
	}
	
	/**
	 * Initializes this feature from the given node if it has children,
	 * otherwise loads it from its file.
	 */
	public void initialize(ConfigurableEntity parent, String filename, Node fNode)
	{
		super.initialize(parent);
		m_fNode = fNode;
		// A node with children takes precedence over the file. A null or childless node makes the
		// feature load from the file instead.
		if(m_fNode != null && m_fNode.hasChildNodes())
		{
			loadNode(m_fNode);
			loadFeatureBackup();
		}
		else
		{
		    loadFeatureFile(filename);
		}
	}
	
	/**
	 * Sets this feature's node and reloads the feature from it if it has children.
	 */
	public void setNode(Node n)
	{
		// A null or childless node is stored, but the current entities are kept, not reloaded.
		m_fNode = n;
		if(m_fNode != null && m_fNode.hasChildNodes())
		{
			loadNode(m_fNode);
			loadFeatureBackup();
		}
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.configurator.entity.Dependency#getThreadGroup()
	 */
	public String getThreadGroup()
	{
		return FEATURE_GROUP;
	}
	
	/**
	 * @return this feature's current node
	 */
	public org.w3c.dom.Node getFeatureNode()
	{
		return m_fNode;
	}
	
	/**
	 * Stores the xml file's subnodes in a list
	 */
	public void loadFeatureFile(String filename)
	{
		try
		{
			Document doc = XMLUtils.getDocument(filename);
			Node root = doc.getDocumentElement();

			//if this is our first time loading, convert the regular node into a saved node
		    Element e = (Element)m_fNode;
		    if(e == null)
		    {
				e = doc.createElement(AgentTemplate.TAG_FEATURE);
		    		m_fNode = e;
		    }
		    // The root's NAME is copied, or "" when the root has none.
		    e.setAttribute("NAME", XMLUtils.getAttribute("NAME", root, ""));
		    
		    loadNode(root);
		    
		    NodeList children = root.getChildNodes();
		    // Entities from any earlier load are discarded and rebuilt from this file.
		    m_errors = "";
		    m_entities = new LinkedList();
		    m_entityMap = new Hashtable();
		    for(int x = 0; x < children.getLength(); x++)
		    {
		    		try
		    		{
			        Node child = children.item(x);
			        // Every child is copied into the saved node, text included. Only OBJECT and
			        // PLUGIN children, matched ignoring case, become entities.
			        Node newChild = XMLUtils.duplicateNode(child, m_fNode.getOwnerDocument());
			    		if (newChild != null)
			    		{
				        ConfigurableEntity ce = null;
				        // The copy is appended before its entity is built, so it stays in the
				        // saved node even if the factory throws.
				        m_fNode.appendChild(newChild);
				        
					    if(newChild.getNodeName().equalsIgnoreCase("OBJECT"))
					   		ce = AgentObjectFactory.getAgentObject(newChild, this);
				        else if(newChild.getNodeName().equalsIgnoreCase("PLUGIN"))
				            ce = AgentPluginFactory.getAgentPlugin(newChild, this);
				        else
				        	continue;
				        
					    m_entities.add(ce);
					    // Entities with the same name are both kept in the list, but the map holds
					    // only the last one.
					    m_entityMap.put(ce.getName(), ce);
			    		}
		    		}
		    		catch (Exception e1)
		    		{
		    			if (s_logger.isEnabledFor(Level.DEBUG))
		    			{
		    				s_logger.log(Level.DEBUG, "handling..");
		    				if (e1 instanceof RuntimeException == false)
		    					s_logger.log(Level.DEBUG, "Not a runtime exception!", e1);
		    			}
		    			// Handle errors.
						if(e1 instanceof FeatureException)
						{
							m_errors = m_errors + "\n    " + e1.getMessage();					
						}
						else
						{
							if(s_logger.isEnabledFor(Level.DEBUG))
							{
								s_logger.log(Level.DEBUG,
									e1.getMessage(), e1);		
							}							
                            String message = e1.getMessage();
                            throw new FeatureException(message);
						}
		    		}
		    }
			// Recorded child errors are thrown together only after every child has been tried.
			if (m_errors.length() > 0)
	            throw new FeatureException(m_errors);
		}
		catch(Exception e)
		{
			String message = e.getMessage();
		    // Every failure, including the FeatureExceptions thrown above, leaves as a
		    // FeatureException with the same message. An IOException instead reports the path
		    // relative to the features folder.
		    if(e instanceof IOException)
		    	    message = "Feature file \"" + getFeaturePath(filename) + "\" does not exist.";
	        if(s_logger.isEnabledFor(Level.DEBUG))
			{
	            s_logger.log(Level.DEBUG, e.getMessage(), e);		
			}							
            throw new FeatureException(message);
		}
	}
	
    /** Returns the feature path name by deleting the generic featurePath prefix of the absolute path.
     * @see Pathnames#getFeaturesDirPath() */
    private String getFeaturePath(String absolute)
    {
        String ret = absolute;
        String featurePath = Pathnames.getFeaturesDirPath();
        // The text up to and including the features folder is removed: a folder "/f/" and path
        // "/f/a.xml" give "a.xml". A path without it is returned unchanged.
        int index = absolute.indexOf(featurePath);
        if(index != -1)
        {
            try
            {
                ret = absolute.substring(index + featurePath.length());
                
            }
            catch(Exception e){}
        }
        return ret;
    }
    
	/**
	 * Loads up this feature from an backup agent feature node
	 */
	public void loadFeatureBackup()
	{
	    // m_fNode must be non-null. Unlike loadFeatureFile, factory exceptions here propagate
	    // unchanged and stop the load.
	    NodeList children = m_fNode.getChildNodes();
	    
	    m_entities = new LinkedList();
	    m_entityMap = new Hashtable();
	    for(int x = 0; x < children.getLength(); x++)
	    {
	        Node child = children.item(x);
	        ConfigurableEntity ce = null;
		    if(child.getNodeName().equalsIgnoreCase("OBJECT"))
		        ce = AgentObjectFactory.getAgentObject(child, this);
	        else if(child.getNodeName().equalsIgnoreCase("PLUGIN"))
	            ce = AgentPluginFactory.getAgentPlugin(child, this);
	        else
	        		continue;
	        
		    m_entities.add(ce);
		    m_entityMap.put(ce.getName(), ce);
	    }
	    

	}
	    
	/**
	 * Passes data down into each agent object
	 */
	public void setData(Object o)
	{
		// Expects a Hashtable keyed by entity name. Names not in this feature are ignored, and
		// every entity with a matching name gets the value.
		Hashtable values = (Hashtable)o;
		
		//the object name is the key
		Enumeration e = values.keys();
		while(e.hasMoreElements())
		{
			String name = (String)e.nextElement();
			
			//if the object is in this feature, add it in
			for(int x = 0; x < m_entities.size(); x++)
			{
				ConfigurableEntity ce = (ConfigurableEntity)m_entities.get(x);
				if(ce.getName().equals(name))
					ce.setData(values.get(name));
			}
		}
	}
	
	/**
	 * Returns a combined hashtable for all the data for objects
	 * in the Feature.
	 */
	public Object getData()
	{
		Hashtable data = new Hashtable();
		for(int x = 0; x < m_entities.size(); x++)
		{
			ConfigurableEntity ce = (ConfigurableEntity)m_entities.get(x);
			// Entities with null data or a null name are left out, since Hashtable rejects null
			// keys and values.
			if((ce.getData() != null) && (ce.getName() != null))
				data.put(ce.getName(), ce.getData());
		}
	    
		return data;
	}
	
	/**
	 * Returns the list of agent objects this feature has
	 */
	public LinkedList getObjects()
	{
	    // Returns m_objects, not the entities loaded from the feature file or node.
	    return m_objects;
	}
	
	/**
	 * @return true if the feature is done with its Set operations; false otherwise
	 */
	public boolean doneSet()
	{
		return m_doneSet;
	}
	
	/** 
	 * @return true if the feature is done with its Get operations; false otherwise
	 */
	public boolean doneGet()
	{
		return m_doneGet;
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.configurator.entity.Dependency#getPullWeight()
	 */
	public double getPullWeight()
	{
		return m_pullWeight;
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.configurator.entity.Dependency#setPullWeight(double)
	 */
	public void setPullWeight(double pullWeight)
	{
		m_pullWeight = pullWeight;
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.configurator.entity.Dependency#getPushWeight()
	 */
	public double getPushWeight()
	{
		return m_pushWeight;
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.configurator.entity.Dependency#setPushWeight(double)
	 */
	public void setPushWeight(double pushWeight)
	{
		m_pushWeight = pushWeight;
	}

}
