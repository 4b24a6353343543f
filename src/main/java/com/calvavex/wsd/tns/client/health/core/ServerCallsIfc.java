package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.util.events.client.EventBrowser;

import java.awt.Frame;
import java.util.List;
import java.util.Vector;

/**
 * Interface by which Client Health Object can access remote calls on the server. These
 *	calls currently include event browsing and alarm attach management.
 */

public interface ServerCallsIfc
{
   /**
    * The update interval is given in seconds for every object in guids.
    */
   public void setUpdateRate(Vector guids, int seconds);
   /**
    * Each call comes in a single-object form and a collection form.
    */
   public EventBrowser openEventBrowser(ClientHealthObject item);
   public EventBrowser openEventBrowser(List items);
   public void openAlertAttach(ClientHealthObject item, Frame parent);
   public void openAlertAttach(Vector objects, Frame parent);
   /**
    * The health of each object, in the same order; recalculated when asked, else as cached.
    */
   public HealthValue[] getHealth(ClientHealthObjectIfc[] objects, boolean recalculate);
}
