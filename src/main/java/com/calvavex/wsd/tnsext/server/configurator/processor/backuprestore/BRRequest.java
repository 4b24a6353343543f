package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.processor.Request;
import com.calvavex.wsd.tnsext.server.configurator.processor.RequestListener;

import java.util.Hashtable;
import java.util.List;

/**
 * This class is used for all Backup and Restore requests.
 * The constructors for the requests access the filenames for the BRDevice objects and dynamically build
 * the AgentTemplate which this BRRequest needs. One of the 2 constructors should be used depending
 * on the type of request (Detect and Backup, or Restore).
 * 
 *
 */
public class BRRequest extends Request
	{

	/**
	 * Use this constructor for Detect and Backup requests
	 * @param devices - the List of BRDevice objects to be included in this request.
	 * @param operationType - the operation type: 0 for detect, 1 for backup, 2 for restore
	 */
	public BRRequest(List devices, int operationType)
	{
		setRequestProcessor("backuprestore.BRRequestProcessor");

		// Only a backup writes to file; detect (0), restore (2) and any other value leave the flag
		// false.
		if (operationType == 1)
		{
			setWriteToFile(true);
		}

		m_operationType = operationType;
		// The caller's list is kept as is, so devices added to it after construction get no
		// template.
		m_devices = devices;

		//now load all the templates which we will need for the devices in this request
		loadTemplates();
	}

	/**
	 * Use this constructor for Restore requests
     *
	 * @param source - the AgentTemplate whose data is copied into the template of every device
	 * @param devices
	 */
	public BRRequest(AgentTemplate source, List devices)
	{
		setRequestProcessor("backuprestore.BRRequestProcessor");

		m_devices = devices;

		//load the templates with the backup type so that they are not read from file
		m_operationType = 1;
		// A restore builds its templates as if for a backup, so loadTemplates does not read them
		// from the device files; the source data is copied in below instead. m_operationType
		// becomes 2 only after the templates exist.
		loadTemplates();

		m_operationType = 2;

		//loop through the BRDevice objects, and get the AgentTemplate for each one - 
		//then copy the source data into it
		for (int x = 0; x < m_devices.size(); x++)
		{
			// Looked up by the same device object that loadTemplates used as the key. source must
			// not be null unless the device list is empty, since getData is called on it for each
			// device.
			AgentTemplate at = (AgentTemplate) m_templates.get(m_devices.get(x));
			at.setData(source.getData());
		}
	}


	private void loadTemplates()
	{
		//templates are read from file for detect and restore operations
		boolean bLoadFromFile =
			(m_operationType == 0 || m_operationType == 2);

		for (int x = 0; x < m_devices.size(); x++)
		{
			// Every entry of devices must be a BRDevice, or this cast throws ClassCastException.
			// An empty list yields no templates.
			BRDevice device = (BRDevice) m_devices.get(x);

			AgentTemplate at = new AgentTemplate();
			at.initialize("BR", device.getType(), device.getAgentVersion(), device.getFilename(), bLoadFromFile);

			if (at != null)
			{
				m_templates.put(device, at);
			}
		}
	}

	/**
	 * Returns the List of devices in this request
	 * @return List
	 */
	public List getDevices()
	{
		return m_devices;
	}

	/**
	 * Returns the operation type for this BRRequest: 0 for detect, 1 for backup, 2 for restore
	 * @return int
	 */
	public int getOperationType()
	{
		return m_operationType;
	}

	/**
	 * Returns flag indicating whether this request will write the parameters to a file
	 * @return boolean
	 */
	public boolean getWriteToFile()
	{
		return m_writeToFile;
	}

	/**
	 * Sets the flag indicating whether this request will write parameters to a file
	 * @param b
	 */
	public void setWriteToFile(boolean b)
	{
		m_writeToFile = b;
	}

	/**
	 * Gets the template for the device object
	 * @param dev
	 * @return AgentTemplate
	 */
	public AgentTemplate getTemplateFor(BRDevice dev)
	{
		return (AgentTemplate) m_templates.get(dev);
	}


	public void addRequestListener(RequestListener l)
	{
		// Other listener types are dropped silently because every fire method casts each listener
		// to BRListener.
		if (l instanceof BRListener)
		{
			super.addRequestListener(l);
		}
	}

	public void removeRequestListener(RequestListener l)
	{
		if (l instanceof BRListener)
		{
			super.removeRequestListener(l);
		}
	}


	public void fireDeviceFeatureStarted(BRDevice dev, String featureName)
	{
		// Listeners run while the lock on m_listeners is held, so a slow listener delays any other
		// thread that locks the list.
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceFeatureStarted(dev, featureName);
			}
		}
	}

	public void fireDeviceFeatureCompleted(BRDevice dev, String featureName)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceFeatureCompleted(dev, featureName);
			}
		}
	}

	public void fireDeviceStarted(BRDevice dev)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceStarted(dev);
			}
		}
	}

	public void fireObjectProgress(BRDevice dev, String featureName, String objectName, String statusText, int percentageComplete)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.objectProgress(dev, featureName, objectName, statusText, percentageComplete);
			}
		}
	}

	public void fireObjectStarted(BRDevice dev, String featureName, String objectName)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.objectStarted(dev, featureName, objectName);
			}
		}
	}

	public void fireObjectCompleted(BRDevice dev, String featureName, String objectName)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.objectCompleted(dev, featureName, objectName);
			}
		}
	}

	public void fireDeviceCompleted(BRDevice dev)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceCompleted(dev);
			}
		}
	}

	public void fireDeviceWarning(BRDevice dev, BRWarning warning)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceWarning(dev, warning);
			}
		}
	}

	public void fireDeviceError(BRDevice dev, BRError err)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceError(dev, err);
			}
		}
	}

	public void fireDeviceCancelled(BRDevice dev)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.deviceCancelled(dev);
			}
		}
	}

	public void fireBackupFileError(BRDevice dev, BRError err)
	{
		synchronized (m_listeners)
		{
			for (int x = 0; x < m_listeners.size(); x++)
			{
				BRListener l = (BRListener) m_listeners.get(x);
				l.backupFileError(dev, err);
			}
		}
	}


	protected List m_devices;

	protected boolean m_writeToFile = false;

	//we keep a map here of all AgentTemplate objects for this BRRequest - 
	//this allows the same AgentTemplate object to be used throughout the life of this request,
	//and the AgentTemplate for a particular device can also be obtained later in the request.
	protected Hashtable m_templates = new Hashtable();

	//store the operation type for this request here.
	//The operation type is set at construction.
	protected int m_operationType;
}
