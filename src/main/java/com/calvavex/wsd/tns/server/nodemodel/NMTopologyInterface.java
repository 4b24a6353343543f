package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Vector;

/**
 * Interface for data which is available in the topology elements (ex: AllBridge
 * NM element)
 * 
 */

public interface NMTopologyInterface extends NMInterface
{

  /**
   * The NMTopologyElement version returns null, never an empty array, when no port qualifies as
   * connected.
   */
  public abstract DRPortInfo[] getConnectedPorts();

  public abstract Vector getTopologyExclusiveMACs();

  public abstract Object createCache();

  public abstract Object getCache();

  public abstract boolean setCache(Object in_cache);

}
