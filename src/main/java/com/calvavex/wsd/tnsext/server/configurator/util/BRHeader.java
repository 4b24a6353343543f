/*
 * Describes a backup's header by adding a description, begin and end times, a map string and a
 * list of stack units to the backup record, and turns all of it into a DOM "head" element. Name,
 * IP, MAC, serial and type are not stored here but are read from the control unit, found by
 * scanning the unit list in order. toXMLNode writes six simple child elements plus a "stack"
 * element holding one "unit" per list entry, each with its ports and intelligent modules. Call
 * constructName after filling the unit list to copy the control unit's name into the device name.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BRHeader extends BRBackupInfo
{

  static public final String NAME_TAG = "name";
  static public final String IP_TAG = "ip";
  static public final String MAC_TAG = "mac";
  static public final String UNIT_TAG = "unit";
  static public final String TYPE_TAG = "type";
  static public final String LABEL_TAG = "label";
  static public final String DESCR_TAG = "description";
  static public final String BEGIN_TAG = "begin";
  static public final String END_TAG = "end";
  static public final String MAP_TAG = "map";
  static public final String BACKUP_HEAD = "head";
  static public final String SN_TAG = "serial";
  static public final String OPTIME_TAG = "optime";
  static public final String STACK_TAG = "stack";
  static public final String POS_TAG = "position";
  static public final String CON_TAG = "controller";
  static public final String AGENT_TAG = "agent";
  static public final String MODE_TAG = "mode";
  static public final String READ_TAG = "read";
  static public final String WRITE_TAG = "write";

  static public final String PORT_TYPES_TAG = "ports";
  static public final String PORT_TAG = "port";
  static public final String PORT_NUMBER_TAG = "number";
  static public final String PORT_IFTYPE_TAG = "iftype";
  static public final String PORT_MEDIATYPE_TAG = "mediatype";

  static public final String MODULE_TYPES_TAG = "intelligent_modules";
  static public final String MODULE_TAG = "intelligent_module";
  static public final String MODULE_POSITION_TAG = "position";
  static public final String MODULE_TYPE_TAG = "type";
  /**
   * Number of xml nodes in the header
   */
  private static final int HEAD_ITEMS = 7; // number of items in <head> node
  private String m_description = "";
  private Date m_begin = null;
  private Date m_end = null;
  private String m_map = "";
  /**
   * Every reader casts the elements to StackUnit; the default constructor supplies an empty list.
   */
  private Vector m_unitList = null;

  public BRHeader()
  {
    m_begin = new Date();
    m_end = new Date();
    m_unitList = new Vector();
  }

  /**
   * Returns the first unit flagged as control unit. If none is flagged it returns the last unit
   * scanned, and it returns null for an empty or null list.
   */
  public StackUnit getControlUnit()
  {
    if (null == m_unitList)
      return null;

    StackUnit su = null;
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        return su;
    }
    return su;
  }

  public int numberUnits()
  {
    return m_unitList.size();
  }

  /**
   * Uses the same scan as getControlUnit, so with no flagged unit the last unit's name is used; an
   * empty list sets the device name to "".
   */
  public void constructName()
  {
    String name = "";
    StackUnit su = null;
    /* check to see if we have a controlling unit */
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        break;
    }

    if (su != null)
    {
      name = su.getUnitName();
    }
    setDevname(name);
  }

  /**
   * Returns the control unit's IP, or the last unit's when none is flagged, and "" for an empty
   * list; the MAC, serial and type getters below follow the same pattern.
   */
  public String getIP()
  {
    /* find control unit */
    StackUnit su = null;
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        break;
    }

    if (su != null)
    {
      return su.getIP();
    }

    return "";
  }


  public String getMACAddr()
  {
    /* find control unit */
    StackUnit su = null;
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        break;
    }

    if (su != null)
    {
      return su.getMACAddr();
    }

    return "";
  }


  public String getSerial()
  {
    /* find control unit */
    StackUnit su = null;
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        break;
    }

    if (su != null)
    {
      return su.getSerial();
    }

    return "";
  }


  public String getType()
  {
    /* find control unit */
    StackUnit su = null;
    for (int i = 0; i < m_unitList.size(); i++)
    {
      su = (StackUnit) m_unitList.get(i);
      if (su.isControlUnit())
        break;
    }

    if (su != null)
    {
      return su.getType();
    }

    return "";
  }


  public void setBegin(Date t)
  {
    m_begin = t;
  }

  public Date getBegin()
  {
    return m_begin;
  }

  public void setEnd(Date t)
  {
    m_end = t;
  }

  public Date getEnd()
  {
    return m_end;
  }

  public void setMap(String m)
  {
    m_map = m;
  }

  public String getMap()
  {
    return m_map;
  }

  public void setDesc(String d)
  {
    m_description = d;
  }

  public String getDescr()
  {
    return m_description;
  }

  /**
   * Replaces the list reference; its elements must be StackUnit objects for the control-unit scans
   * and toXMLNode.
   */
  public void setUnitList(Vector ul)
  {
    m_unitList = ul;
  }

  public Vector getUnitList()
  {
    return m_unitList;
  }

  /**
   * Builds the header elements in a fixed order into the items array, then appends them to a new
   * "head" element. Every node is created from doc, so the result must be inserted into that same
   * document.
   */
  public Element toXMLNode(Document doc)
  {
    Element headnode = doc.createElement(BACKUP_HEAD);
    StackUnit unit = null;
    Element items[] = new Element[HEAD_ITEMS];
    Element unit_items[] = new Element[m_unitList.size()];
    Element e;
    int i, j;
    // i indexes the items array and ends at 6, the stack slot, which the unit loop below fills.
    i = 0;

    items[i] = doc.createElement(LABEL_TAG);
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(getLabel()));
    i++;

    items[i] = doc.createElement(DESCR_TAG);
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(m_description));
    i++;

    items[i] = doc.createElement(BEGIN_TAG);
    // Dates use DateFormat.getInstance(), the default-locale short date and time style, so the
    // text depends on the server's locale.
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(DateFormat.getInstance().format(m_begin)));
    i++;

    items[i] = doc.createElement(END_TAG);
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(DateFormat.getInstance().format(m_end)));
    i++;

    items[i] = doc.createElement(OPTIME_TAG);
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(DateFormat.getInstance().format(getOptime())));
    i++;

    items[i] = doc.createElement(MAP_TAG);
    items[i].appendChild(items[i].getOwnerDocument().createTextNode(m_map));
    i++;
    // i is not incremented after the stack element, so the unit loop can attach units and the
    // controller attribute to items[6].
    items[i] = doc.createElement(STACK_TAG);

    for (j = 0; j < m_unitList.size(); j++)
    {
      /**
       * Each unit in the list has the following attributes.
       *  (In addition, the control unit has the following tags.)
       * UNIT_TAG       (ELEMENT)
       * POS_TAG        (ATTRIBUTE)
       * TYPE_TAG       (ATTRIBUTE)
       * AGENT_TAG      (ATTRIBUTE)
       * NAME_TAG       (ELEMENT)
       * IP_TAG         (ELEMENT)
       * MODE_TAG       (ATTRIBUTE)
       * MAC_TAG        (ELEMENT)
       * SN_TAG         (ELEMENT)
       */
      unit_items[j] = doc.createElement(UNIT_TAG);
      unit = (StackUnit) m_unitList.get(j);
      // The stack element gets a controller attribute holding the control unit's position; if
      // several units are flagged, the last one written wins because setAttribute replaces the
      // value.
      if (unit.isControlUnit())
      {
        items[i].setAttribute(CON_TAG, Integer.toString(unit.getPosition()));
      }
      unit_items[j].setAttribute(POS_TAG, Integer.toString(unit.getPosition()));
      unit_items[j].setAttribute(TYPE_TAG, unit.getType());
      unit_items[j].setAttribute(AGENT_TAG, unit.getAgent());

      // Only the control unit carries name, IP with its address mode, MAC, serial and the read and
      // write community strings. Other units get just position, type and agent attributes plus
      // their ports and modules.
      if (unit.isControlUnit())
      {
        e = doc.createElement(NAME_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getUnitName()));
        unit_items[j].appendChild(e);

        e = doc.createElement(IP_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getIP()));
        e.setAttribute(MODE_TAG, unit.getIPMode());
        unit_items[j].appendChild(e);

        e = doc.createElement(MAC_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getMACAddr()));
        unit_items[j].appendChild(e);


        e = doc.createElement(SN_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getSerial()));
        unit_items[j].appendChild(e);

        e = doc.createElement(READ_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getReadCommunity()));
        unit_items[j].appendChild(e);

        e = doc.createElement(WRITE_TAG);
        e.appendChild(e.getOwnerDocument().createTextNode(unit.getWriteCommunity()));
        unit_items[j].appendChild(e);


      }

      // create ports tag here
      Element portListElem = doc.createElement(PORT_TYPES_TAG);
      int portNum, ifType, mediaType;
      // Each port becomes a "port" element whose number, interface type and media type are written
      // as decimal attributes, e.g. port 3 gives number="3"; the unit's port list must be
      // non-null.
      Vector portList = unit.getPortList();
      for (int k = 0; k < portList.size(); k++)
      {
        PortType port = (PortType) portList.elementAt(k);
        portNum = port.getPortNum();
        ifType = port.getIfType();
        mediaType = port.getMediaType();
        Element portItemElem = doc.createElement(PORT_TAG);
        portItemElem.setAttribute(PORT_NUMBER_TAG, Integer.toString(portNum));
        portItemElem.setAttribute(PORT_IFTYPE_TAG, Integer.toString(ifType));
        portItemElem.setAttribute(PORT_MEDIATYPE_TAG, Integer.toString(mediaType));
        portListElem.appendChild(portItemElem);
      }
      unit_items[j].appendChild(portListElem);


      // create tags for CompoundType elements here
      Element moduleListElem = doc.createElement(MODULE_TYPES_TAG);
      String position;
      String type;
      // Module position and type are already strings and are written as attributes exactly as
      // returned.
      Vector moduleList = unit.getCompoundList();

      for (int m = 0; m < moduleList.size(); m++)
      {
        CompoundType module = (CompoundType) moduleList.elementAt(m);
        position = module.getPosition();
        type = module.getType();
        Element moduleItemElem = doc.createElement(MODULE_TAG);
        moduleItemElem.setAttribute(MODULE_POSITION_TAG, position);
        moduleItemElem.setAttribute(MODULE_TYPE_TAG, type);
        moduleListElem.appendChild(moduleItemElem);
      }

      unit_items[j].appendChild(moduleListElem);
      items[i].appendChild(unit_items[j]);
    }

    // Appends all seven elements in array order, so the label always comes first and the stack
    // last in the output.
    if (null != items)
    {
      for (i = 0; i < items.length; i++)
      {
        headnode.appendChild(items[i]);
      }
      return headnode;
    }
    return headnode;
  }
}

/* vi: set shiftwidth=2 ts=2: */
