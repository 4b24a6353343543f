package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;

import java.io.File;

/**
 * Status codes are plain ints so callers can compare them directly with the constants below.
 */
public interface RRDExporterIfc {
  /**
   * OK is the only status after which RRDExporter writes the CSV.
   */
  int OK = 0;
  int FILE_ERROR = 1;
  /**
   * NO_DATA is never set by RRDExporter itself; it only passes through from the harness.
   */
  int NO_DATA = 2;
  int UNKNOWN_ERROR = 3;

  /**
   * Exports monitor data to a .csv file.
   *
   * @param exportFile  File to save results in.
   * @param oids        array of MonitorDataInfo that represent the data to export.
   * @param propertyName String describing the propertyName or site information attached to the
   *                    export
   * @param res         Resolution of data to export, see resolution class.
   * @param start       time for lower bound to begin export
   * @param end         time for upper bound to end export
   * @return one of the status codes of this interface
   */
  int exportToCSV(File exportFile,
                  MonitorIfc monitor,
                  DRItemID monitorObjectId,
                  MonitorDataInfo[] oids,
                  String propertyName,
                  Resolution res,
                  long start,
                  long end);
}
