package com.calvavex.wsd.tns.server.tools.topology;

/**
 * Constants used to specify Nbx Topology Configurations
 *
 */

public interface TPNbxTopologyConfigurations {
  
  /**
   * CANT_BE_RESOLVED, value 0, means no configuration could be found.
   */
  public static final int CANT_BE_RESOLVED = 0;
  
  public static final int PHONE_AND_ENDSTATION = 1;
  
  public static final int NCP_AND_ALC = 2;
    
}
