package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.client.commands.GeneratedReportLauncherCommand;
import com.calvavex.wsd.tns.client.commands.MonitoringHistoryReportCommand;
import com.calvavex.wsd.tns.client.commands.ReportCreatorCommand;
import com.calvavex.wsd.tns.client.events.EventClientToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.util.web.URLHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*******************************************************************************
 This provides implementations of the ExplanationCard's Listener interface's
 actions. This separates commonly-needed actions from the Explanation Card
 itself so that each user of the card doesn't have to provide its own
 implementation.
 
 */

abstract class ExplanationCardActionPerformer implements ExplanationCardListener
   {
   private static Logger s_logger = Logger.getLogger(ExplanationCardActionPerformer.class.getName());
   
   /**
    * Launch a report for misconfiguration history.
    */
   public void runMisconfigurationReport()
      {
      HealthClientManager hcm = HealthClientManager.getInstance();
      ReportCreatorCommand cmd = new ReportCreatorCommand(hcm.getMapFrame().getFactory(),hcm.getMapFrame(),"misconfig",false);
      cmd.execute(null);
      }

   /**
    * Launch a report for free ports.
    */
   public void runFreePortsReport(int oldSpeed)
      {
      String reportID;
      
      // Maps the current speed to the next report. For example, 10 runs "freeports100", and 100
      // (or anything above 99) runs "freeports1000".
      if (oldSpeed < 100)
         {
         reportID = "freeports100";
         }
      else
         {
         reportID = "freeports1000";
         }
      
      HealthClientManager hcm = HealthClientManager.getInstance();
      ReportCreatorCommand cmd = new ReportCreatorCommand(hcm.getMapFrame().getFactory(),hcm.getMapFrame(),reportID,false);
      cmd.execute(null);
      }

   /**
    * Launch a generated report
    */
   public void runGeneratedReport(String generatedReportID)
      {
      HealthClientManager hcm = HealthClientManager.getInstance();
      GeneratedReportLauncherCommand cmd = new GeneratedReportLauncherCommand(hcm.getMapFrame().getFactory(),hcm.getMapFrame(),generatedReportID);
      cmd.execute(null);
      }

   /**
    * Launch a browser for the URL passed in.
    */
   public void jumpToWebSite(String url)
      {
      URLHandler.displayURL(url);
      }

   /**
    * Jump to the device on the map specified by the DRItemID String
    * passed-in.
    */
   public void gotoDevice(String dritemidAsString)
      {
      // An ID string that cannot be parsed yields null, and the request is then ignored.
      DRItemID id = DRItemIDFactory.fromIDString(dritemidAsString);
      if (id != null) EventClientToolkit.zoomTo(id);
      }

   /**
    * Request to show the Monitor identified by the String passed-in; for now
    * this only logs the request at debug level.
    */
   public void showMonitor(String healthObjectIdAsString)
      {
      // The check avoids building the message when debug logging is off.
      if (s_logger.isEnabledFor(Level.DEBUG))
         {
         s_logger.log(Level.DEBUG,new StringBuffer("TODO: show monitor ").append(healthObjectIdAsString).toString());
         }
      }

   /**
    * Run the historical report for the DRItemID passed in.
    */
   protected void runHistoricalReport(DRItemID id)
      {
      BVCFrame f = HealthClientManager.getInstance().getMapFrame();
      MonitoringHistoryReportCommand.launchReport(f.getFactory(),f,id);
      }
      
   /**
    * Returns true if the historical report for the DRItemID passed in is 
    * runnable.
    */
   protected boolean isHistoricalReportRunnable(DRItemID id)
      {
      // A null ID is never runnable; otherwise only item types 1 and 2 are.
      if (id == null) return false;
      
      return (id.getType() == 1 ||
              id.getType() == 2);
      }
   }
