package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

/**
 * This interface is implemented to be notified when feature pane 
 * has been changed.
 */
public interface FeatureTemplatePaneListener {

   /** 
    * Invoked when feature pane has been changed.
    */
   public void featureTemplatePaneChanged(FeatureTemplatePaneChangedEvent event);
  
}
