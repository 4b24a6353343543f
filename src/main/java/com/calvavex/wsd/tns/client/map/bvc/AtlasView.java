/*
 * Declares the contract for a view holding several named map views of one atlas, where views are
 * added, looked up and activated by name, and the backing AtlasModel or a saved Atlas can be
 * fetched.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;

import java.awt.Component;
import java.util.Vector;

public interface AtlasView {



  public void showViewBar(boolean value);

  public StatusModel getActiveViewStatus();
  public MapView getMapView(String mapName);
  //used to update observers of model
  public void viewChanged(String gViewName);
  public Vector getViewDims();
  public void updateViewStatus(String viewName,int status);
  public void freeze(boolean isFreezing);

  public void prepareForGC();
  public Component getView(String view);

  /**
   * Returns the model wrapper rather than the raw data; saveAtlas below is the call that yields an
   * Atlas.
   */
  public AtlasModel getAtlas() ;
  public Atlas saveAtlas();
  public void updateMap(GMap m);
  public MapView getActiveView();
  public void addView(int id, String name,String title,String description,Component jspMap);
  
  public void activateView(String key);
  public String getActiveViewTitle();
}
