/*
 * Holds a fixed display name and an icon loaded from the given file path, both set once at
 * construction.
 */
package com.calvavex.wsd.tns.client.health.core;

import javax.swing.ImageIcon;

public class DevicePortObject
{
  private String m_name;
  private ImageIcon m_image;
  
  public DevicePortObject(String name, String iconFile) 
  {
    m_name = new String(name);
    m_image = new ImageIcon(iconFile);
  }

  public ImageIcon getIcon()
  {
    return m_image;
  }
  
  public String getName()
  {
    return m_name;
  }
  
}
