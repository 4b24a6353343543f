package com.calvavex.wsd.tns.client.map.bvc;

/**
 * Acts as a central point between the views and the model in terms of shared
 * events. This is where view changes are passed to the model.
 */
public interface AtlasViewListener {
 
  /**
   * Same signature as AtlasView.viewChanged, so one class can serve both.
   */
  public void viewChanged(String gViewName);

}
