package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;

import java.util.Vector;

/**
 * Mapper for RRD Data
 */
public class RRDDataMapper {

  //
  //  Setup the id we need to map on
  //
  private static final MonitorDataInfoID AVAIL_ID = new MonitorDataInfoID("AVAIL");

  /**
   * Checks the data values to verify it is using the correct units for the full down partially down
   * monitors.  Needed because of the difference between the ui and the data stored in the rrd DB
   */
  public static void checkDataValues(MonitoredObjectIfc mo, MonitorDataValue[] data, int numValues) {
    // Nothing changes unless the monitor is a bi-state link monitor, including when getMonitor
    // returns null. Only the first numValues entries are examined, so numValues must not exceed
    // data.length.
    if (isBiStateLinkMonitor(mo.getMonitor(AbstractLinkAvailabilityMonitor.class))) {
      for (int i = 0; i < numValues; i++) {
        // Rewrites an AVAIL value of 1.0 to 2.0 in place in the caller's array. Other ids and
        // values are left untouched.
        if (data[i].getInfo().getID().equals(AVAIL_ID) && data[i].getValue()
                == 1.0F) {
          data[i].setValue(2.0F);
        }
      }
    }
  }

  /**
   * Builds structure of state units Needed because of the difference between the ui and the data
   * stored in the rrd DB
   */
  public static StateUnitInfo getStateUnits(MonitorIfc mon, int dataType) {
    StateUnitInfo stateUnitInfo;
    int[] values;
    // A continuous data type yields null, so callers must handle a null result.
    if (dataType == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS) {
      stateUnitInfo = null;
    } else {
      // The two boolean types have two states and the other types have three.
      if (dataType == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE ||
              dataType == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN) {
        values = new int[]{0, 1};
      } else {
        values = new int[]{0, 1, 2};
      }
      //
      //  Setup step size
      //
      int stepsize;
      // With values {0,1} or {0,1,2} the formula below gives 1, for example (2-0)/(3-1) = 1.
      // Bi-state link monitors use 2 instead.
      if (isBiStateLinkMonitor(mon)) {
        stepsize = 2;
      } else {
        stepsize = Math.abs(values[0] - values[values.length - 1]) / (values.length - 1);
      }
      //
      //  Create stateunit info & populate
      //
      stateUnitInfo = new StateUnitInfo(stepsize, values.length);
      // mon must be non-null here. Its state unit list needs at least values.length String
      // entries, and only the leading ones are used.
      Vector stateunits = mon.getStateUnits();
      for (int j = 0; j < values.length; j++) {
        stateUnitInfo.set(j, (String) stateunits.get(j), values[j]);
      }

    }//end if
    return stateUnitInfo;
  }//end method getStateUnits


  private static boolean isBiStateLinkMonitor(MonitorIfc mon) {
    return (mon != null) && mon instanceof AbstractLinkAvailabilityMonitor &&
            mon.getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE;
  }

  /**
   * Class to transfer state unit info
   */
  public static class StateUnitInfo {
    public int[] m_values;
    public String[] m_names;
    public int m_stepSize;

    public StateUnitInfo(int stepSize, int valuesLength) {
      m_stepSize = stepSize;

      m_values = new int[valuesLength];
      m_names = new String[valuesLength];
    }

    void set(int index, String name, int value) {
      m_names[index] = name;
      m_values[index] = value;
    }
  }

}
