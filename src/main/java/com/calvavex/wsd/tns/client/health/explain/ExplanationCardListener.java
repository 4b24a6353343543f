package com.calvavex.wsd.tns.client.health.explain;

/******************************************************************************
*******************************************************************************
 This interface is for objects that listen for user actions performed on the
 Explanation Card. These basically are the things that the user can do on a
 Explanation Card that you wouldn't be able to do if you statically insert
 the explanation text into a widget.
 
 Note that this interface is package-private and is not part of the API.
   
 */

interface ExplanationCardListener
   {
   /**
    * Returns true if the historical report can be run for the object to 
    * which this card applies.
    */
   boolean isHistoricalReportRunnable();
      
   /**
    * Launch a report for misconfiguration history.
    */
   void runMisconfigurationReport();
   
   /**
    * Launch a report for free ports.
    */
   void runFreePortsReport(int oldSpeed);
   
   /**
    * Launch a generated report
    */
   void runGeneratedReport(String generatedReportID);
   
   /**
    * Run the historical report for the object to which this card applies.
    */
   void runHistoricalReport();
   
   /**
    * Show the Monitor Detail Dialog/Panel for the object to which this card
    * applies.
    */
   void showMonitor();
   
   /**
    * Show the Monitor Detail Dialog/Panel for the Monitor identified by the 
    * String passed-in.
    */
   void showMonitor(String healthObjectIdAsString);
   
   /**
    * Show the Threshold Panel for the object to which this card applies.
    */
   void editThresholds();
   
   /**
    * Cause this object to be filtered/hidden for some duration.
    */
   void disableInFuture(ExplanationCard.DisableInFutureCompleteIfc l);
   
   /**
    * Launch a browser for the URL passed in.
    */
   void jumpToWebSite(String url);
   
   /**
    * Jump to the device on the map specified by the DRItemID String
    * passed-in.
    */
   void gotoDevice(String dritemidAsString);
   
   /**
    * Show the voice event list
    */
   void showVoiceEventList();
   }
