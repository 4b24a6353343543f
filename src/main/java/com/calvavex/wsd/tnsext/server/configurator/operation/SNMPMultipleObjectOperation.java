package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWAttribInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentObject;
import com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.entity.SNMPEntity;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Groups the objects by MIB file and sends one SNMP request per group, as a get or a set. It then
 * waits until handleSnmpEvent has counted every object before copying values back into the
 * AgentObjects.
 */
public class SNMPMultipleObjectOperation
	extends MultipleObjectOperation
	implements BaseApi_NWSnmpEventInterface
{

	//
	// Protected Members
	//
	protected boolean m_requestDone = false;
	/**
	 * Objects answered or skipped so far. execute() waits on this object's monitor until the count
	 * reaches m_objects.size().
	 */
	protected int m_objectsDone = 0;
	
	//
	//	Values Hashtable
	//
	private Hashtable m_snmpData = new Hashtable();
	
	public static final String ATTRIBUTE_INDEX = "index";
	public static final String ATTRIBUTE_OBJECT_NAME = "objectName";


	/**
	 * Suffixes that form the two m_snmpData keys for an attribute. For example, "sysName" keeps
	 * its values under "sysName_values" and its indexes under "sysName_indeces".
	 */
	public static final String VALUES = "_values";
	public static final String INDECES = "_indeces";

	/**
	 * Index used when an object has no "index" attribute, both when building the request and when
	 * looking values up.
	 */
	public static final String DEFAULT_INDEX = "0";

	
	//
	// Constructor
	//
	public SNMPMultipleObjectOperation(LinkedList objects, Device dev, int opType)
	{
		super(objects, dev, opType);
	}


	private static Logger s_logger =
		Logger.getLogger(SNMPMultipleObjectOperation.class.getName());


	/**
	 * Handler method that is called when a network access event occurs as per
	 * the BaseApi_NWSnmpEventInterface interface.  We pull out relevant data
	 * (indeces and values) so that it can be retrieved later via getValue().
	 *
	 * @param req Request that generated the event
	 * @param data User data; not used here
	 */
	public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object data)
	{
		
		BaseApi_NWAttribInterface attribInfo = BaseApi_NWFactory.createAttrib();
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		String attribute = "";
		String index = "";
		String value = "";
		int result = 0;
		int scope = 0;
		// Counted locally and added to m_objectsDone once, under the lock, at the end of the
		// event.
		int objectsDone = 0;

		// Loop through each object and attempt to get the value;
		// in some cases, we may do sets, in which case only store the
		// attribute and index from the call to nextAttribute
		// TODO: for SNMP, need to track scope -- then we know for sure that we
		// can set the given attribute via Active Set
		while(req.nextAttribute(attribute, scope, attribInfo))
		{
			attribute = attribInfo.getName();
			scope = attribInfo.getScope();

			// can we change the default index for snmp?
			index = "";

			// An attribute with a nonzero result is still counted as done, so execute() does not
			// wait for values that never arrive.
			result = attribInfo.getResult();

			// If error, store that error so we know not to bother with get
			if(result != 0)
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "Object: " + attribute +
							", Error: " +
							BaseApi_NWFactory.createNetworkAccess().getErrorString(attribInfo.getResult()) +
							"\n");
				}
				m_errorDescr += "Object: " + attribute +
						", Error: " +
						BaseApi_NWFactory.createNetworkAccess().getErrorString(attribInfo.getResult()) +
						"\n";
				// Only the first error sets m_errorCode: result 12 gives 2, any other result gives
				// 3. Later errors only add to m_errorDescr.
				if(!m_error)
				{
					if(result == 12)
					{
						m_errorCode = 2;
					}
					else
					{
						m_errorCode = 3;
					}
					m_error = true;
				}
				objectsDone++;
				continue;
			}

			while(req.nextValue(attribute, scope, index, valInfo))
			{
				index = valInfo.getIndex();
				value = valInfo.getValue();

				if(valInfo.getResult() != BaseApi_NWValueInterface.NWR_OK)
				{
					m_errorDescr += "Object: " + attribute +
							", Error: " + BaseApi_NWFactory.createNetworkAccess().getErrorString(valInfo.getResult()) +
							"\n";
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Object: " + attribute +
								", Error: " +
								BaseApi_NWFactory.createNetworkAccess().getErrorString(valInfo.getResult()) +
								"\n");
					}
					// A value error sets m_error but leaves m_errorCode as it was.
					m_error = true;
					objectsDone++;
					continue;
				}
				// May very well be null if we're setting a value.  No error
				// if that's the case
				addValue(attribute, index, value);
				// Every returned index counts once, so an attribute that returns several indexes
				// adds several to the count.
				objectsDone++;
			}
		}

		
		// Wake up execute(), which waits for all objects to be answered
		synchronized(this)
		{
			m_objectsDone += objectsDone;
			// execute() checks the count again in a loop, so one notify per event is enough.
			notify();
		}

	}


	/**
	 * Internal value information for SNMP
	 */
	public void addValue(String attr, String index, String value)
	{
		// The two lists are created together and appended together, so position x in one matches
		// position x in the other. A repeated attr and index pair is appended again, not replaced.
		List values = (List)m_snmpData.get(attr + VALUES);
		List indeces = (List)m_snmpData.get(attr + INDECES);

		if(values == null)
		{
			values = new LinkedList();
			indeces = new LinkedList();
			m_snmpData.put(attr + VALUES, values);
			m_snmpData.put(attr + INDECES, indeces);
		}

		values.add(value);
		indeces.add(index);

		return;
	}

	/**
	 * Get value
	 */
	public String getValue(String attr, String index)
	{
		List values = (List)m_snmpData.get(attr + VALUES);
		List indeces = (List)m_snmpData.get(attr + INDECES);
		String curIndex;
		if(values == null)
		{
			return(null);
		}
		// The first matching index wins, so a repeated index keeps its earliest value.
		for(int x = 0;x<indeces.size();x++)
		{
			curIndex = (String)indeces.get(x);
			if(curIndex.equals(index))
			{
				return((String)values.get(x));
			}
		}
		return(null);
	}

	/**
	 * Get value, but assume default index value
	 */
	public String getValue(String attr)
	{
		return(getValue(attr, DEFAULT_INDEX));
	}


	/**
	 * In order to provide most efficient communication with the agent, we
	 * attempt to do a single GET with multiple object names (very similar to
	 * an SQL SELECT statement in functionality).  We construct a request with
	 * all the objects involved and sort out the responses when we get them
	 * back.
	 */
	public void execute()
	{

		// If collect is cancelled, jump out
		if(isCancelled())
		{
			fireOperationCancelled();
			return;
		}

		fireOperationStarted();

		//
		// Get Handles
		//
		BaseApi_NWNetworkAccessInterface nwa =
			BaseApi_NWFactory.createNetworkAccess();
		
		m_objectsDone = 0;

		String mibName = null;

		LinkedList objectsGotten = new LinkedList();
		// Grouping removes entries from this copy; m_objects stays whole for the wait count and
		// the result loop.
		LinkedList objects = (LinkedList)m_objects.clone();
		LinkedList objectsToGet;
		
		// iterate through objects one MIB file at a time, building a Request
		// object by adding each object to the request; after the request is
		// built, call nwa.get() or nwa.set()
		while(objects.size() > 0)
		{
			objectsToGet = new LinkedList();
			ConfigurableEntity entity;
			SNMPEntity snmpEntity;
			// Matched entities are removed from the list, so x only advances
			// past entities that belong to another MIB file
			int x = 0;
			while(x < objects.size())
			{
				entity = (ConfigurableEntity)objects.get(x);
				if(entity instanceof SNMPEntity) {
					snmpEntity = (SNMPEntity)entity;
				} else {
					m_objectsDone+=1;
					objects.remove(entity);
					continue;
				}
				// The first entity taken in a pass fixes mibName. Later entities join only if
				// their MIB name equals it, with null matching null.
				if((objectsToGet.size() == 0) || (
					(mibName == null) && (snmpEntity.getMIBName() == null)) || (
					(mibName != null) && (mibName.equals(snmpEntity.getMIBName()))))
				{
					mibName = snmpEntity.getMIBName();
					// Skip over ones that have no data for set operations
					if((entity.getData() == null) && (m_opType != GET))
					{
						m_objectsDone+=1;
					}
					else
					{
						objectsToGet.add(entity);						
					}
					objectsGotten.add(entity);
					objects.remove(entity);
				}
				else
				{
					x++;
				}
			}
			// If every entity in this group was skipped, no request is built, and the loop moves
			// on to the remaining objects.
			if(objectsToGet.size() == 0)
			{
				continue;
			}
			// A group with no MIB name uses this fixed name for the .pcm path.
			if(mibName == null)
			{
				mibName = "tonga";
			}			
			
			// For example, mibName "IF-MIB" gives "/devconfig/mibs/IF-MIB.pcm". m_community is
			// passed for both community arguments.
			BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest("/devconfig/mibs/" + mibName + ".pcm", m_ip, m_community, m_community);
			
			// Iterate object we need to get and build the SNMP object list
			String index;
			AgentObject object;
			for(int y = 0; y< objectsToGet.size(); y++)
			{
				object = (AgentObject)objectsToGet.get(y);
				// TODO Where do these index values come from during a GET?
				index = object.getAttribute(ATTRIBUTE_INDEX, DEFAULT_INDEX);
				// A missing objectName is sent as a placeholder text, and a null value is sent as
				// "".
				req.addAttribute(object.getAttribute(ATTRIBUTE_OBJECT_NAME,
						"<no objectName in xml>"), 	0,
						index,
						object.getValue() == null ? "" : object.getValue(),
						0);
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG,
							"Added" + object.getAttribute(ATTRIBUTE_OBJECT_NAME, "") +
							 "." + index +
							 "==" + object.getValue() +
							" to request");
				}
			}
			if(m_opType == GET)
			{
				req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
				nwa.get(this, req, null);
			}
			else
			{
				req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
				nwa.set(this, req, null);
			}
		}

		// Wait until every object has been answered by handleSnmpEvent()
		synchronized(this)
		{
			// Waiting in a loop covers spurious wakeups and interrupts. It ends only when every
			// object in m_objects is counted.
			while(m_objectsDone < m_objects.size())
			{
				try
				{
					wait();
				}
				catch(java.lang.InterruptedException ie)
				{
					// we should be getting nofity()'ed
				}
			}
		}
		
			
		// Object data should be populated already.  Now we just need to send it
		// back to the client.

			
		AgentObject ao;
		String objectName;
		for(int x=0;x<m_objects.size();x++)
		{
			ao = (AgentObject)m_objects.get(x);
			objectName = ao.getAttribute(ATTRIBUTE_OBJECT_NAME, "");
			// Results are matched by objectName plus index. An object with no returned value keeps
			// its old value but is still marked done.
			String value = getValue(objectName, ao.getAttribute(ATTRIBUTE_INDEX, DEFAULT_INDEX));
			if(value != null)
			{
				ao.setValue(value);
			}
			ao.setDoneGet(true);
		}

		fireOperationCompleted();

		return;
	}

	// Resolves a class by name, rethrowing a missing class as an error
	static Class class$(String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw(new NoClassDefFoundError(e.getMessage()));
		}
	}

	static Class snmpMultipleObjectOperationClass = null;

}
