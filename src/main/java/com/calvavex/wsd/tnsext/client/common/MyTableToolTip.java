/*
 * Mouse motion listener that sets a JTable's tooltip to the IP and control-unit MAC address of the
 * device under the pointer. The value in the row's last model column is matched as an IP string
 * against the devices given to setDevices, and drags are ignored.
 */
package com.calvavex.wsd.tnsext.client.common;

import com.calvavex.wsd.tnsext.server.configurator.util.StackUnit;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JTable;

public class MyTableToolTip implements MouseMotionListener {

	protected Vector m_devices = new Vector();
	
  public void mouseMoved(MouseEvent e) 
  {
     JTable table=(JTable)e.getSource();
     Point pt   = e.getPoint();
     int col    = table.columnAtPoint(pt); 
     int row    = table.rowAtPoint(pt);
     String mac = "";
     String ip = "";
     int lastcolumn = table.getModel().getColumnCount() - 1;
     // Outside any cell the tooltip is left as it was.
     if (row < 0 || col < 0 ) {
           return;
     }
     for (int i=0; i< m_devices.size(); i++) {
           DeviceStruct dev = (DeviceStruct)(m_devices.elementAt(i));
           String val = (String)(table.getModel().getValueAt(row,lastcolumn));
           
		   //Display the MAC address of the control unit of the matching device
		   if(dev.getIP().equals(val)){
               mac = getMACAddr(dev.getUnits());
			   ip = dev.getIP();           		  		   
               break;
           }                     
        }
     // When no device matches, the tooltip is still set, with empty IP and MAC.
     table.setToolTipText("IP:  " + ip + " MAC address: " + mac);     
  }



  public void mouseDragged(MouseEvent e) 
  {
  }

   /**
    * Returns the MAC of the first unit flagged as control unit, or an empty string for an empty
    * list or one without a control unit. The check after the loop is needed because, when no break
    * occurs, unit still holds the last element.
    */
   public String getMACAddr(Vector unitList)
   {
         StackUnit unit = null;
         for (int i = 0; i < unitList.size(); i++)
         {
             unit= (StackUnit)unitList.get(i);
             if (unit.isControlUnit() )
             {
                break;
             }
         }

         if (unit != null && unit.isControlUnit())
            return unit.getMACAddr();
         else
            return "";
    }
	public void setDevices(Vector devices)
	{
		m_devices = devices;
	}
}
