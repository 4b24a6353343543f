package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class HTUtils {

    // this function is used to get full path to the script
    public static String getScriptPath(String dir, String filename) {

          // getting the path to Topology Dir using systeminfo
          String scriptPath = SISystemInfo.getSystemInfo().getPathToTopologyDir();

          // If the topology directory is unknown, null is returned rather than a partial path.
          if (scriptPath != null) {
             // getting the script path
             // scriptPath  = scriptPath + \ dir \ file

             scriptPath = new StringBuffer(scriptPath).append(File.separatorChar).
                                              append(dir).append(File.separatorChar).
                                              append(filename).toString();
          }
          return scriptPath;
    }

    // this function downloads data from machines given in units 
    // using the given script and url.

    public static boolean downloadData(DRNodeInfo nodeInfo,
                                       String     url,
                                       String     script,
                                       Vector     units,
                                       NWHttpEventInterface cbHandler,
                                       Object     cbData) {

         // This starts false, so an empty units vector returns false.
         boolean bAggregateSuccess = false;
         boolean bSuccess;
         // One connection object is reused for every unit.
         HTConnection connection = new HTConnection();
         String unit;
         Enumeration enumUnits = units.elements();

         while (enumUnits.hasMoreElements()) {

                unit = (String) enumUnits.nextElement();

                bSuccess = connection.downloadData(nodeInfo,
                                     unit,
                                     url,
                                     script,
                                     cbHandler,
                                     cbData);

                // This is true once any unit succeeds, and later failures never reset it. Every
                // unit is still requested after a success.
                bAggregateSuccess = bAggregateSuccess ? bAggregateSuccess : bSuccess;
         } 
         return bAggregateSuccess;
    }
}
