/*
 * Keeps a list of device RegistrationData entries in memory and stores the whole list as one
 * Java-serialized Vector in a file under the base directory's bin folder. The constructor loads
 * any saved list. Lookups, updates and the filtered views all rely on isInList, which finds an
 * entry by serial number or, failing that, by a shared MAC address. addToList and updateData
 * change only memory, so the caller must call saveList for a change to persist, whereas
 * removeFromList saves at once.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RegisteredDeviceList
{
	private static Logger s_logger = Logger.getLogger(RegisteredDeviceList.class.getName());
	
	private static final String REGISTERED_DEVICE_LIST = "RegisteredDeviceList.bin";
	private static final String FROM_BASE_DIR = java.io.File.separator + "bin" + java.io.File.separator;
	
	/**
	 * Each method casts every element to RegistrationData. loadList replaces this whole Vector
	 * rather than filling it.
	 */
	private Vector m_registeredDeviceList;
	/**
	 * Built once in the constructor; loadList and saveList both read and write this same path.
	 */
	private String m_fileLocation;
	
	public RegisteredDeviceList()
	{
		SISystemInfo si = SISystemInfo.getSystemInfo();
		String tempdir = si.getBottletopBaseDir();
		
		// The path is joined with the platform's separators, so the base directory is expected
		// without a trailing separator.
		m_fileLocation = new String(tempdir + FROM_BASE_DIR + REGISTERED_DEVICE_LIST);
		
		// An empty list is set before loading, so when the file is missing or unreadable the
		// object still works, starting with no entries.
		m_registeredDeviceList = new Vector();
		loadList();
	}

	/**
	 * Replaces the in-memory list with the Vector read from the file and returns true. It returns
	 * false on any class or stream failure, including a missing file, since FileNotFoundException
	 * is an IOException. A successful load discards any changes that were never saved.
	 */
	public boolean loadList()
	{
		boolean success = true;
		try
		{
			FileInputStream fis = new FileInputStream(m_fileLocation);
			try
			{
				ObjectInputStream ois = new ObjectInputStream(fis);
				
				// The field is assigned only after a complete read, so a failed read leaves the
				// previous list in place.
				m_registeredDeviceList = (Vector)ois.readObject();

				ois.close();
			}
			finally
			{
				// This runs even when the object stream's constructor or readObject throws, so the
				// file handle is always released.
				fis.close();
			}
		}
		catch(ClassNotFoundException e0)
		{
			success = false;
		}
		catch(InvalidClassException e1)
		{
			success = false;
		}
		catch(StreamCorruptedException e2)
		{
			success = false;
		}
		catch(OptionalDataException	e3)
		{
			success = false;
		}
		catch(IOException e4)
		{
			// The stream exceptions caught above are subclasses of IOException and get the same
			// result. This catch handles the remaining cases, such as a file that does not exist.
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Walks the list in order and returns the index of the first entry that isSameRegistrationData
	 * matches with newdata. It returns -1 when nothing matches or the list is empty. The index is
	 * valid only until the list changes, because addToList moves entries to the end.
	 */
	public int isInList(RegistrationData newdata)
	{
		int inList = -1;
		if(m_registeredDeviceList != null && m_registeredDeviceList.size() != 0)
		{
			RegistrationData data = null;
			for(int i = 0; i < m_registeredDeviceList.size(); i++)
			{
				data = (RegistrationData)m_registeredDeviceList.elementAt(i);
				if(isSameRegistrationData(newdata, data))
				{
					inList = i;
					break;
				}
			}			
		}
		return inList;
	}
	
	/**
	 * Does nothing for a device with no matching entry, so it never adds new devices. For a match,
	 * it copies the stored registerNow and registered flags into newData, so fresh device data
	 * does not reset registration state. If the stored entry is registered, it also keeps that
	 * entry's date and contact information. The old entry is then replaced, which moves it to the
	 * end, and nothing is saved.
	 */
	public void updateData(RegistrationData newData)
	{
		int index = isInList(newData);
		if(index != -1)
		{
			RegistrationData data = (RegistrationData)m_registeredDeviceList.elementAt(index);
			newData.setRegisterNow(data.registerNow());
			newData.setRegistered(data.isRegistered());
			
			if(data.isRegistered())
			{
				newData.setDate(data.getDate());
				newData.setContactInformation(data.getContactInformation());
			}
			
			// addToList searches again and removes the same first match before appending newData.
			addToList(newData);
		}
	}
	
	public boolean isRegistered(RegistrationData data)
	{
		int index = isInList(data);
		if(index != -1)
		{
			return ((RegistrationData)m_registeredDeviceList.elementAt(index)).isRegistered();
		}
		return false;
	}
	
	/**
	 * Example: serials "12345" and "5678" never match, even when the MACs are equal. If either
	 * serial is null or empty, a match needs any MAC in one entry whose text equals any MAC in the
	 * other. Null MACs never match.
	 */
	private boolean isSameRegistrationData(RegistrationData data1, RegistrationData data2)
	{
		// Serial numbers decide when both are present; MAC addresses are compared otherwise.
		if(data1.getSerialNumber() != null && data2.getSerialNumber() != null &&
		   data1.getSerialNumber().length() > 0 && data2.getSerialNumber().length() > 0 )
		{
			if(data1.getSerialNumber().equals(data2.getSerialNumber()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			boolean isSameData = false;
			
			Vector v1 = data1.getMacAddresses();
			Vector v2 = data2.getMacAddresses();
			
			DRMacAddress mac1 = null;
			DRMacAddress mac2 = null;
			
			// The !isSameData test in both loop conditions, together with the breaks, stops the
			// search at the first equal pair.
			for(int i = 0; i < v1.size() && !isSameData; i++)
			{
				mac1 = ((DRMacAddressInfo)v1.elementAt(i)).getMacAddress();
				for(int j=0; j < v2.size() && !isSameData; j++)
				{
					mac2 = ((DRMacAddressInfo)v2.elementAt(j)).getMacAddress();
					if(mac1 != null && mac2 != null &&
					   mac1.toString().equals(mac2.toString()))
					{
						isSameData = true;
						break;
					}
				}
				if(isSameData)
				{
					break;
				}
			}
			return isSameData;
		}
	}

	/**
	 * Replace-or-append: removes only the first matching entry, then appends data at the end.
	 * Nothing is written to the file.
	 */
	public void addToList(RegistrationData data)
	{
		int index = isInList(data);
		if(index != -1)
		{
			m_registeredDeviceList.removeElementAt(index);
		}
		m_registeredDeviceList.addElement(data);
	}
	
	/**
	 * Removes the first match and saves the list at once. It returns false when there is no match
	 * or when the save fails; in that second case the in-memory removal has already happened.
	 */
	public boolean removeFromList(RegistrationData data)
	{
		int index = isInList(data);
		if(index != -1)
		{
			m_registeredDeviceList.remove(index);
			return saveList();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns a new Vector that shares references with the stored entries, so changing a returned
	 * entry changes the list. An empty list gives an empty Vector, never null.
	 */
	public Vector getNonRegisteredDevices()
	{
		Vector nonRegisteredDevices = new Vector();
		if(m_registeredDeviceList != null && m_registeredDeviceList.size() > 0)
		{
			RegistrationData data = null;
			for(int i = 0; i < m_registeredDeviceList.size(); i++)
			{
				data = (RegistrationData)m_registeredDeviceList.elementAt(i);
				if(!data.isRegistered())
				{
					nonRegisteredDevices.addElement(data);
				}
			}
			return nonRegisteredDevices;
		}
		return nonRegisteredDevices;
	}
	
	/**
	 * Same filtering as getNonRegisteredDevices, but it keeps only the entries whose registered
	 * flag is true.
	 */
	public Vector getRegisteredDevices()
	{
		Vector registeredDevices = new Vector();
		if(m_registeredDeviceList != null && m_registeredDeviceList.size() > 0)
		{
			RegistrationData data = null;
			for(int i = 0; i < m_registeredDeviceList.size(); i++)
			{
				data = (RegistrationData)m_registeredDeviceList.elementAt(i);
				if(data.isRegistered())
				{
					registeredDevices.addElement(data);
				}
			}
			return registeredDevices;
		}
		return registeredDevices;
	}
	
	/**
	 * Selects entries not yet registered whose registerNow flag is set.
	 */
	public Vector getNonRegisteredDevicesToBeRegistered()
	{
		Vector nonRegisteredDevicesToBeRegistered = new Vector();
		if(m_registeredDeviceList != null && m_registeredDeviceList.size() > 0)
		{
			RegistrationData data = null;
			for(int i = 0; i < m_registeredDeviceList.size(); i++)
			{
				data = (RegistrationData)m_registeredDeviceList.elementAt(i);
				if(!data.isRegistered() && data.registerNow())
				{
					nonRegisteredDevicesToBeRegistered.addElement(data);
				}
			}
			return nonRegisteredDevicesToBeRegistered;
		}
		return nonRegisteredDevicesToBeRegistered;
	}

	/**
	 * Overwrites the file with the whole current list. It returns false on any IOException, for
	 * example when the bin directory does not exist, since FileOutputStream does not create
	 * directories.
	 */
	public boolean saveList()
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(m_fileLocation);
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(m_registeredDeviceList);
				oos.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch(IOException e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Manual exercise of the class: it builds two entries with different serial numbers, then
	 * adds, saves, reloads, checks membership and removes the first entry. Because removeFromList
	 * saves, running this rewrites the real list file.
	 */
	public static void main(String args[])
	{
		LoggingConfigurator.getInstance().initialiseLogging();

		DRMacAddress mac = new DRMacAddress();
		mac.setValue("080808080808");
		DRContactInformation info = new DRContactInformation();
		String serialNo = "12345";
		String deviceType = "3Com SuperStack 4 Switch 10100";
		String threeC = "3Cxxxx";
		Date date = new Date(System.currentTimeMillis());
		RegistrationData regData1 = new RegistrationData(mac, /*DRMacAddress parentMacAddress*/null, info, serialNo, "Device 1", deviceType, threeC,
							   true/*isRegistered*/, true/*register now*/, 1/*unit index*/, new DRNodeID(1), date);
		RegisteredDeviceList list = new RegisteredDeviceList();
		s_logger.log(Level.DEBUG, "DATA1 = \n" + regData1 + "\n");
		s_logger.log(Level.DEBUG, "Adding DATA1 to list...\n");
		list.addToList(regData1);
		s_logger.log(Level.DEBUG, regData1);
		s_logger.log(Level.DEBUG, "THE LIST\n--------\n" + list + "\n");
		s_logger.log(Level.DEBUG, "Saving List");
		list.saveList();
		s_logger.log(Level.DEBUG, "Reloading List");
		// The reloaded copy of DATA1 has its transient unit index and node ID reset, but isInList
		// still finds it by serial number.
		list.loadList();
		s_logger.log(Level.DEBUG, "Is DATA1 in the list: " + list.isInList(regData1));
		
		mac = new DRMacAddress();
		mac.setValue("123456789012");
		info = new DRContactInformation();
		serialNo = "5678";
		deviceType = "3Com SuperStack 4 Switch 10100";
		threeC = "3Cxxxx";
		date = new Date(System.currentTimeMillis());
		RegistrationData regData2 = new RegistrationData(mac, /*DRMacAddress parentMacAddress*/null, info, serialNo, "Device 2", deviceType, threeC,
				   			   true/*isRegistered*/, true/*register now*/, 1/*unit index*/, new DRNodeID(2), date);
		
		s_logger.log(Level.DEBUG, "DATA2 = \n" + regData2 + "\n");
		s_logger.log(Level.DEBUG, "Is DATA2 in the list: " + list.isInList(regData2));
		s_logger.log(Level.DEBUG, "Adding DATA2 to list...\n");
		list.addToList(regData2);
		
		s_logger.log(Level.DEBUG, "THE LIST\n--------\n" + list + "\n");
		s_logger.log(Level.DEBUG, "Is DATA2 in the list: " + list.isInList(regData2));
		
		s_logger.log(Level.DEBUG, "Removing DATA1 from list...");
		// This saves the list, so the file ends up holding only DATA2.
		list.removeFromList(regData1);
		
		s_logger.log(Level.DEBUG, "THE LIST\n--------\n" + list + "\n");
	}
	
	/**
	 * Each entry's text is followed by a dashed separator line. An empty list gives an empty
	 * string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < m_registeredDeviceList.size(); i++)
		{
			RegistrationData data = (RegistrationData)m_registeredDeviceList.elementAt(i);
			sb.append(data.toString() + "\n--------\n");
		}
		return sb.toString();
	}
}
