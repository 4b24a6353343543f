/*
 * Pairs a tree node's display name and icon with its map object, and toString returns the name for
 * display.
 */
package com.calvavex.wsd.tns.client.map.gui;

import javax.swing.Icon;

public class TreeNodeData {

  private String m_name = null;
  private Object m_data = null;

  private Icon m_icon = null;

  public String toString() {
    return m_name;
  }

  public TreeNodeData(String name, Object data, Icon icon) {
      m_name = name;
      m_data = data;
      m_icon = icon;
  }

  public Object getMapData() {
    return m_data;
  }

  public Icon getIcon() {
    return m_icon;
  }
  /**
   * Changes show on the next paint, since the renderer reads the icon on each call.
   */
  public void setIcon(Icon icon) {
    m_icon = icon;
  }
  public String getName() {
    return m_name;
  }
}
