package com.calvavex.wsd.tns.baseapipublic.util.coordination;

import com.calvavex.wsd.tns.baseapiprivate.util.coordination.BaseApi_PackageCoordination;

import javax.swing.JFrame;

/**
 * This class provides methods for controlling a package level coordination
 * between tasks that run in a client, i.e., MAP, STMC.
 *
 */
public class BaseApi_PackageCoordinationFactory
{
  /**
   * The single instance of the package coordination class.
   */
  private static BaseApi_PackageCoordinationInterface ms_packageCoordination;
  
  /**
   * Returns the instance of the class that coordinates task execution within
   * privileged package.
   *
   * @param parent the Client main frame.
   */
  public static BaseApi_PackageCoordinationInterface getPackageCoordinator(
                                                             JFrame parent)
  {
    // Let call this method multiple times, but tolerate only the first one.
    if (ms_packageCoordination == null)
    {
      // Only the first call creates the coordinator. The parent frame passed on any later call is
      // ignored, and every caller shares that first instance.
      BaseApi_PackageCoordination coord;
      coord = new BaseApi_PackageCoordination(parent);
      ms_packageCoordination = coord;
    }
    
    // Never null after the first call, since the constructor result is stored before returning.
    return ms_packageCoordination;
  }
}
