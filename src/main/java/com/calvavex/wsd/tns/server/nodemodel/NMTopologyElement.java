package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract specialization of NMBaseElement for a topology element (ex:
 * Bridge). It has knowledge of the device sizing and the cache.
 */

public abstract class NMTopologyElement extends NMBaseElement
{

  public static final byte NO_MACADDR_SEEN[] =
  {
    '\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000'
  };

  public static final byte MULTIPLE_MACADDR_SEEN[] =
  {
    -1, -1, -1, -1, -1, -1
  };

  private NMSizingInterface m_sizingIf;

  protected NMBridgeTableCache m_cache;


  protected NMSizingInterface getSizingIf()
  {
    if (m_sizingIf == null)
    {
      m_sizingIf = (NMSizingInterface) m_parentContainer.getInterface(
        "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "");
    }
    return this.m_sizingIf;
  }

  /**
   * This method returns the ports that are considered to be "connected" for
   * this Topology Element. This definition is used for such purposes as: source
   * port identification in logical topology determination, topology graph
   * traversal, etc
   * <p>
   * If the port is a member of a Trunk, in some of the bridges designs, the
   * port should never be in a partitioned state. While in some other bridges,
   * if the port is in Partitioned state, then other member of the trunk has to
   * be in Forwarding state. This design takes the first approach where a port
   * can not be in a Partitioned state if it's a member of Trunk port. If any of
   * the membebr of the trunk port is in Forwarding state, then all the ports
   * are considered to be "connected".
   * <p>
   * This method can be modified later to support different types of bridges of
   * different design.
   * <p>
   *
   * @return The array of the connected ports
   */
  public DRPortInfo[] getConnectedPorts()
  {
    final DRPortInfo ports[];

    NMSizingInterface sizing = this.getSizingIf();
    ports = null;
    if (sizing != null)
    {
      Vector connectedPortList = new Vector();
      Enumeration enumContext = m_context.getItems();

      // collect connected ports from given context
      while (enumContext.hasMoreElements())
      {
        DRPortInfo[] portList = null;
        String context = (String) enumContext.nextElement();
        // equivalent to unit id "*"
        if (context.equals("*"))
        {
          // consider all ports
          portList = sizing.getAllPortsInfo();
        }
        else
        {
          // only one context
          DRUnitInfo unitInfo = sizing.getUnitInfo(context);
          if (unitInfo != null)
          {
            portList = sizing.getPortsInfo(unitInfo);
          }
        }
        if (portList != null)
        {
          for (int i = 0; i < portList.length; i++)
          {
            DRPortInfo portInfo = portList[i];
            // admin enabled, link up and not partitioned
            if (((portInfo.getAdminState() == 1)
                && (portInfo.getLinkState() == 1) && (portInfo
                .getPartitionState() == 0)))
            {
              connectedPortList.addElement(portInfo);
            }
            // check to see if the port is a trunk port and if so, add its
            // component ports
            else
            {
              int trunkId = portInfo.getTrunkID();
              if ((trunkId != -1)
                && isTrunkPortConnected(trunkId))
              {
                connectedPortList.addElement(portInfo);
              }
            }
          }
        }
      }

      // have to return connected ports for all context
      int numPorts = connectedPortList.size();
      if (numPorts > 0)
      {
        DRPortInfo[] ports1 = new DRPortInfo[numPorts];
        for (int i = 0; i < numPorts; i++)
        {
          ports1[i] = (DRPortInfo) connectedPortList.elementAt(i);
        }
        return ports1;
      }
    }
    return ports;
  }

  public Vector getTopologyExclusiveMACs()
  {
    return null;
  }

  /**
   * This method checks if any of the trunk member port is connected
   */
  private boolean isTrunkPortConnected(int trunkId)
  {
    Vector trunkPortList = getTrunkPortMembers(trunkId);
    boolean bIsConnected = false;
    // check to see if any fo the port is connected
    for (int i = 0; i < trunkPortList.size(); i++)
    {
      DRPortInfo portInfo = (DRPortInfo) trunkPortList.elementAt(i);
      // admin enabled, link up and not partitioned
      if (((portInfo.getAdminState() == 1)
        && (portInfo.getLinkState() == 1) && (portInfo
        .getPartitionState() == 0)))
      {
        // one of the trunk port member is connected
        bIsConnected = true;
        break;
      }
    }
    return bIsConnected;
  }

  /**
   * This method a port list and checks if any fo the portInfo has trunk id set.
   * If so, the corresponding component ports are collected
   *
   * @param portList array of DRPortInfo in which component ports of trunking
   *        are to be searched
   * @return DRPortInfo[] array of the component ports of the trunks found, or
   *         null if there are none
   */
  protected DRPortInfo[] getTrunkPortMembers(DRPortInfo[] portList)
  {
    // get trunking info
    Vector trunkIdList = new Vector();
    if (portList != null)
    {
      for (int i = 0; i < portList.length; i++)
      {
        DRPortInfo portInfo = portList[i];
        if (portInfo != null)
        {
          int trunkId = portInfo.getTrunkID();
          if (trunkId != -1)
          {
            Integer trunkIdInt = new Integer(trunkId);
            // check to see if trunkId is already added
            if (trunkIdList.indexOf(trunkIdInt) == -1)
            {
              trunkIdList.addElement(trunkIdInt);
            }
          }
        }
      }
    }

    // at this point add trunking ports if any
    int numTrunkIds = trunkIdList.size();

    // if no trunking group then there is nothing to return
    if (numTrunkIds == 0)
    {
      return null;
    }

    // have the trunk group list - so add component ports of each group
    Vector newPortVector = new Vector();
    for (int i = 0; i < numTrunkIds; i++)
    {
      int trunkId = ((Integer) trunkIdList.elementAt(i)).intValue();
      // get trunk info
      Vector memberPorts = getTrunkPortMembers(trunkId);
      for (int j = 0; j < memberPorts.size(); j++)
      {
        DRPortInfo portInfo = (DRPortInfo) memberPorts
          .elementAt(j);
        newPortVector.addElement(portInfo);
      }
    }

    // convert Vector to DRPortInfo array
    int numPorts = newPortVector.size();
    if (numPorts > 0)
    {
      DRPortInfo[] ports1 = new DRPortInfo[numPorts];
      for (int i = 0; i < numPorts; i++)
      {
        ports1[i] = (DRPortInfo) newPortVector.elementAt(i);
      }
      return ports1;
    }
    return null;
  }

  /**
   * This method takes a trunkId and return all the member ports available on
   * the device
   *
   * @param trunkId
   * @return Vector DRPortInfo added by reference
   */
  protected Vector getTrunkPortMembers(int trunkId)
  {
    Vector memberPorts = new Vector();

    NMSizingInterface sizing = this.getSizingIf();
    if (sizing != null)
    {
      Enumeration enumContext = m_context.getItems();
      while (enumContext.hasMoreElements())
      {
        DRPortInfo ports[] = null;
        String context = (String) enumContext.nextElement();
        if (context.equals("*"))
        {
          ports = sizing.getAllPortsInfo();
        }
        else
        {
          DRUnitInfo unitInfo = sizing.getUnitInfo(context);
          if (unitInfo != null)
          {
            ports = sizing.getPortsInfo(unitInfo);
          }
        }

        if (ports != null)
        {
          for (int i = 0; i < ports.length; i++)
          {
            DRPortInfo portInfo = ports[i];
            // check for trunk flag
            if (portInfo.getTrunkID() == trunkId)
            {
              // add the port to vector
              memberPorts.addElement(portInfo);
            }
          }
        }
      }
    }
    return memberPorts;
  }

  public Object createCache()
  {
    m_cache = new NMBridgeTableCache();
    return m_cache;
  }

  public Object getCache()
  {
    return m_cache;
  }

  public boolean setCache(Object in_cache)
  {
    if (in_cache instanceof NMBridgeTableCache)
    {
      m_cache = (NMBridgeTableCache) in_cache;
      return true;
    }
    return false;
  }

}
