/*
 * Holds a display name, an integer type code and an optional Swing icon for one health item, with
 * a multi-line text dump from toString.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTypes;

import javax.swing.ImageIcon;

public class HealthItemDetails implements MonitoredObjectTypes {

  private String m_name;
  private int    m_type;
  private ImageIcon m_icon;

  
  public HealthItemDetails(String name, int type, ImageIcon icon) {
    m_name = name;
    m_type = type;
    m_icon = icon;
  }
  
  public HealthItemDetails(String name, int type) {
    m_name = name;
    m_type = type;
    m_icon = null;
  }
  
  /**
   * The type defaults to 0 and the icon to null through the two-argument constructor.
   */
  public HealthItemDetails(String name) {
    this(name, 0);
  }

  public String getName() { return m_name; }
  public int getType() { return m_type; }
  public ImageIcon getIcon() {return m_icon; }
  /**
   * An icon can be attached after construction, since the shorter constructors leave it null.
   */
  public void setIcon(ImageIcon icon) { m_icon = icon; }
  public void setName(String name) {this.m_name = name;}
  
  public String toString() {
    String str = "HealthItemDetails:\n";
    str += "\tName='" + getName() + "', type = " + getType();
    str += ", icon = " + getIcon();
    str += "\n";
    return str;
  }

}
