package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base for sub-factories that build the element list of one node. Detection can finish
 * asynchronously, so the client is notified only once no detector is still pending.
 */
public abstract class NMElementSubFactory extends NMAbstractElementFactory
{
	private static Logger s_logger = Logger.getLogger(NMElementSubFactory.class.getName());
	
	protected DBDatabaseAccessInterface m_db;			//data base
	protected DRNodeInfo m_currNodeInfo;				//info about the current node
	protected boolean m_bNwAccessEnabled;				//network access
	private Vector m_elementList;						//list of elements
	protected String m_currContext;
	/**
	 * Counts detectors started by handleGetUnitIndexesResponse whose handleGetComponentsResponse
	 * has not yet come back.
	 */
	protected int m_pendingDetectors;
	
	/**
	 * Constructor.
	 */
	public NMElementSubFactory()
	{
		super();
	}
	
	public NMElementSubFactory(String factoryDirName, String defaultFileName) throws FileNotFoundException, IOException, NMInvSyntaxException
	{
		super(factoryDirName, defaultFileName);
	}

	protected void getUnitIndexes()
	{
		// do nothing
	}
	
	/**
	 * Stores the node and access mode used by later callbacks. getUnitIndexes is expected to end
	 * in handleGetUnitIndexesResponse.
	 */
	public void getElements(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo, boolean bNwAccessEnabled)
	{
		m_db = db;
		m_currNodeInfo = nodeInfo;
		m_bNwAccessEnabled = bNwAccessEnabled;
		
		//re-initialise element list. Contexts of existing elements will be extended
		//if they are re-discovered.
		m_elementList = new Vector();
		
		getUnitIndexes();
	}

	/**
	 * The three vectors are parallel: entry i of each belongs to the same model directory. Each
	 * indexList entry is a Vector of Strings with at least one item, because item 0 is read
	 * unconditionally. mgmtIpList is read only when network access is disabled.
	 */
	void handleGetUnitIndexesResponse(Vector dirList, Vector indexList, Vector mgmtIpList)
	{
		//go through the generated list and get the MIB indexes:
		m_pendingDetectors = 0;
		
		if (!m_bNwAccessEnabled)
		{
			//loadup default inventory:
			//build the context
			//the detector name is mapped to a file containing element information
			//no dependencies are checked
			for(int i=0;i<dirList.size();i++)
			{
				// Without network access, elements are loaded straight from the model directory,
				// and no detector is involved.
				String dirName = (String)dirList.elementAt(i);
				String mgmtAddr = (String)mgmtIpList.elementAt(i);

				//build context
				Vector context = (Vector)indexList.elementAt(i);
						
				//join the context items into a comma separated string
				m_currContext = (String)context.elementAt(0);
				// Joins the context items with commas, e.g. ["1","3"] becomes "1,3".
				for(int j=1;j<context.size();j++)
					m_currContext = m_currContext + "," + (String)context.elementAt(j);
			
				//add elements to the list
				loadElements(dirName, mgmtAddr);
			}
		}
		else
		{
			//get indices for detectors:
			String className;
			// With network access, one detector per directory is created and asked for its
			// components.
			for(int i=0;i<dirList.size();i++)
			{
				String dirName = (String)dirList.elementAt(i);
				className = getDetectorClassName(dirName);
				if (className != null)
				{
					try
					{
						Class detectorClass = Class.forName(className);
						try
						{
							NMCompoundComponentDetector detector = (NMCompoundComponentDetector)detectorClass.newInstance();

							// The detector reports back through handleGetComponentsResponse on
							// this factory.
							detector.init(m_db, m_currNodeInfo, m_bNwAccessEnabled, this);
							detector.getComponents(dirName, (Vector)indexList.elementAt(i));

							// Counted only when getComponents returned without an exception. A
							// detector that failed to load or instantiate is skipped, so it cannot
							// hold up the notification.
							m_pendingDetectors++;
						}
						catch(Exception e)
						{
							if (s_logger.isEnabledFor(Level.ERROR) )
							{
								s_logger.log(Level.ERROR, "Component detector: Unable to instantiate object of class " + className + ".", e );
							}
						}
					}
					catch(ClassNotFoundException ce)
					{
						if (s_logger.isEnabledFor(Level.ERROR) )
						{
							s_logger.log(Level.ERROR, "Component detector: Unable to load class " + className + ".", ce );
						}
					}
				}
			}
		}
		
		//this is the case where we don't need Compound Detectors
		if (m_pendingDetectors == 0)
			notifyClient();
	}
	
	//get the class name of the detector belonging to this directory
	private String getDetectorClassName(String modelDir)
	{
		//build the resource path of the model directory's description file
		String fileName = new String(m_modelsRelativeDir + "/" + modelDir + "/" + modelDir );
		// Reads the key CompoundComponentDetector from the directory's description file. When the
		// key is missing, the default detector class is used. Path example: relative dir "models"
		// and modelDir "sw" give "models/sw/sw".
		String className = null;
		
		try
        {
        	ResourceHandler rb = ResourceHandler.getResourceHandler(fileName);
        	className = rb.getString("CompoundComponentDetector");
        }
        catch(MissingResourceException mrex)
        {
			// no detector specified, fall back to the default detector
        	className = "com.calvavex.wsd.tns.server.nodemodel.NMCompoundComponentDetector";
        }
		
		return className;
	}
	
	/**
	 * Called once per started detector. Only the call that brings the pending count back to zero
	 * notifies the client.
	 */
	public void handleGetComponentsResponse(Vector components)
	{
		m_pendingDetectors--;
		
		for(int i=0;i<components.size();i++)
		{
			NMCompoundComponent component = (NMCompoundComponent)components.elementAt(i);

			//build context
			Vector context = component.getContext();
			
			//join the context items into a comma separated string
			m_currContext = (String)context.elementAt(0);
			// Every component needs a non-empty context, since item 0 is read unconditionally.
			for(int j=1;j<context.size();j++)
				m_currContext = m_currContext + "," + (String)context.elementAt(j);
			
			//add elements to the list
			loadElements(component.getModelDir(), component.getMgmtAddress().toString());
		}
		
		if (m_pendingDetectors == 0)
			notifyClient();
	}
	
	private void loadElements(String modelDir, String mgmtIp)
	{
		//build an address structure:
		DRIpAddress mgmtDrIp = new DRIpAddress();
		// An address that does not parse is treated as not set (null), not as an error.
		if (!mgmtDrIp.setValue(mgmtIp))
			mgmtDrIp = null;

		//get list of elements for this model DIR
		Vector subElementList = processElementDir(modelDir, new NMContext(m_currContext));
		
		if (subElementList != null)
		{
			//add this list to the existing list of elements, however:
			//compare with elements already present in list
			//only add if not present (check topology ingredients) otherwise add context
			//if management address is set (not null), it can check it as well, but and should only match if both addresses have been set
			//if only one has been set, it can add it to the set one in the existing element. 
			for(int i=0;i<subElementList.size();i++)
			{
				NMElement element = null;
				NMElement subElement = (NMElement)subElementList.elementAt(i);
				
				//look for equality in the existing elements
				for(int j=0;j<m_elementList.size();j++)
				{
					// An element merges into the first existing element that is equal to it and
					// whose management address is unset on either side or is the same.
					if (subElement.equals(m_elementList.elementAt(j)) )
					{
						//found an equal element, make sure they both have the same (or not set) management IP address
						NMElement existing = (NMElement)m_elementList.elementAt(j);
						if (mgmtDrIp == null || existing.getMgmtIp() == null || existing.getMgmtIp().equals(mgmtDrIp) )
						{
							element = existing;
							break;
						}
					}
				}
				
				//not already there, just add it:
				if (element == null)
				{
					//set the address if it was specified:
					subElement.setMgmtIp(mgmtDrIp);
					// A new element takes this call's address, which may be null.
					m_elementList.addElement(subElement);
				}
				//if found equal element in list, add context (!)
				else
				{
					//get the context from the subelement in the loop, that is the recently scanned contexts
					NMContext context = subElement.getContext();
					Enumeration eContext = context.getItems();
				
					//only the first context member and its directory are added
					if (eContext.hasMoreElements())
					{
						// Only the first item of the new element's context, with its base
						// directory, is added to the existing element.
						String currentContextItem = (String)eContext.nextElement();
						//add that context and its (child) directory to the one in element
						element.addContext(context, subElement.getBaseDir(currentContextItem));
					}
				}
			}
		}
	}
	
	/** Set the context of a new element from the current context and the given model directory path. */
	protected void setElemContext(NMElement elementObj, String modelDirPath)
	{
		// Each element gets its own NMContext built from the current context string.
		NMContext newContext = new NMContext(m_currContext);
		elementObj.setContext(newContext, modelDirPath);
		
	}
	
	/**
	 * An empty element list is reported as null.
	 */
	private void notifyClient()
	{
		//return the result
		if (!m_elementList.isEmpty())
			invokeDefNotificationProtocol(m_elementList);
		else
			invokeDefNotificationProtocol(null);
	}
}
