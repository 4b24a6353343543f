/*
 * Offers one combo entry per device family and returns the list of device types behind the current
 * choice. The constructor takes a list of non-empty device-type lists, as getSupportedDeviceTypes
 * returns, and keys each list by the family type of its first type's device.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;

// This class represents a combo box which contains all supported device types. 
public class SupportedDevicesComboBox extends JComboBox
{
    /**
     * A TreeMap keeps the keys in String order, so items are added sorted; a later list with the
     * same family replaces the earlier one.
     */
    private TreeMap		m_map = new TreeMap();	// map devType string->list of DBDeviceType




	public SupportedDevicesComboBox(List devices)
	{
        for (int i = 0; i < devices.size(); i++) {
        	List types = (List)devices.get(i);
        	BaseApi_DBDeviceType dt = (BaseApi_DBDeviceType)types.get(0);
	    	m_map.put(getTypeString(dt), types);
        }

        Iterator i = m_map.entrySet().iterator();
        while (i.hasNext()) {
        	Map.Entry entry = (Map.Entry)i.next();
        	addItem(entry.getKey());
        }
	}


	public List getSelectedDeviceType() {
	
	    // Nothing is selected when the list given to the constructor was empty, and then null is
	    // returned.
	    if (getSelectedIndex() < 0) {
			return null;
		}
        
        String type = getSelectedItem().toString();
		return (List)m_map.get(type);
	}




	//-------------------------------------
	// private methods
	//-------------------------------------


	private String getTypeString(BaseApi_DBDeviceType dt)
	{
    	BaseApi_DBDeviceInterface dev = BaseApi_DBFactory.getDatabaseAccess().getDeviceInfo(dt.get(0));
    	return dev.getFamilyType(true);
	}
}
