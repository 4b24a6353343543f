package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * intermediatory between the presentation objects and hte raw data
 */
public class AtlasModel extends Observable {
   /**
   * underlying details of what we are displaying
   */
  protected Atlas atlas;

  /**
   * the most recent event; not currently used
   */
  protected AtlasChangeEvent latestEvent = null;
  /**
   * key : mapName, value : vector containing Strings where the vectors - field values are
   * strings. Order of list is important.
   */
  protected Hashtable mapStatusVectors;


  /**
   * Creates a new model around the atlas
   * @param atlas the data object this is acting as an intermediatory to
   */
  public AtlasModel(Atlas atlas) {
    // The table starts empty, so getMapStatusValues returns null for a map until updateMapStatus
    // has stored values for it.
    this.atlas = atlas;
    mapStatusVectors = new Hashtable();
  }

  /**
   * update one map according to actvity from the PS on the process DB
   */
  public void updateMapStatus(String atlas,String map,Vector values)
  {
    // Values are stored and an event is sent only for a name matching a map in this atlas, so an
    // unknown name changes nothing. The map argument must be non-null.
    Vector maps = getMaps();
    for(Enumeration e = maps.elements();e.hasMoreElements();)
    {
      GMap m = (GMap)e.nextElement();
      if(map.compareTo(m.getName()) == 0)
      {
        mapStatusVectors.remove(map);
        mapStatusVectors.put(map,values); //replace with new one (values should be different!)
        StatusChangeEvent mte = new StatusChangeEvent(this.atlas.getName(),m.getName(),AtlasChangeEvent.MAP_STATUS_CHANGED,values);
        // setChanged is needed before every notifyObservers, because notifyObservers clears the
        // flag and sends nothing without it.
        setChanged();
        notifyObservers(mte);
      }
    }
  }
  /**
   * get specific status values associated with given map
   */
  public Vector getMapStatusValues(String map)
  {
    return (Vector)mapStatusVectors.get(map);
  }
  /**
   * save the map, replacing an existinng map and updating the views
   */
  public void saveMap(String map,GMap m)
  {
    // Only the first map with a matching name is removed. The new map is added whether or not a
    // match was found.
    Vector maps = atlas.getMaps();
    Enumeration e = maps.elements();
    while ( e.hasMoreElements() )
    {
      GMap temp = (GMap) e.nextElement();
      if(map.compareTo(temp.getName()) == 0)
      {
        // Leaving right after the removal stops the enumeration from continuing over the changed
        // vector.
        maps.removeElement(temp); //remove original
        break;
      }

    }
    atlas.addMap(m); //add changd
  }

  /**
   * @return Vector of GMap
   */
  public Vector getMaps() { return atlas.getMaps(); }

  public void updateMapTopology(String oldMapName,GMap mapToSend,boolean isNotNewMap)
  {
    updateMap(oldMapName,mapToSend, isNotNewMap) ;
  }



 public Atlas getAtlas() {return atlas;}
 public String getName() {return atlas.getName();}

 public void updateMapItemStatus(String atlas,String map,Vector values)
 {
   Vector maps = getMaps();
   for(Enumeration e = maps.elements();e.hasMoreElements();)
   {
     GMap m = (GMap)e.nextElement();
     if(map.compareTo(m.getName()) == 0)
     {
       StatusChangeEvent mte = new StatusChangeEvent(this.atlas.getName(),m.getName(),AtlasChangeEvent.MAP_ITEMSTATUS_CHANGED,values);
       setChanged();
       notifyObservers(mte);
     }
   }

 }
 /**
  * map topological update
  */
 public void updateMap(String oldMapName,GMap mapToSend,boolean isNotNewMap)
 {
   //now send some info eg map name & the change type
   AtlasChangeEvent mte = null;

   // Only a replacement is saved here. A new map is announced as MAP_TOPOLOGY_ITEMADDED but not
   // stored.
   if(isNotNewMap) //replace
   {
      // The map is saved before notifying, so observers that read getMaps see the changed map.
      saveMap(oldMapName,mapToSend); //replaces orginal with changed
     mte = new TopologyChangeEvent(atlas.getName(),mapToSend.getName(),AtlasChangeEvent.MAP_TOPOLOGY_CHANGED,mapToSend);
   }
   else
   {
    mte = new TopologyChangeEvent(atlas.getName(),mapToSend.getName(),AtlasChangeEvent.MAP_TOPOLOGY_ITEMADDED,mapToSend);

   }
   setChanged();
   notifyObservers(mte);
 }

 /**
  * notify observers of change in item - this is a notifytion that the
  * daatabase has been updated
  */
 public void updateMapItemDetails(String atlasName, String mapName, Vector values)
 {
   Vector maps = getMaps();
   for(Enumeration e = maps.elements();e.hasMoreElements();)
   {
     GMap m = (GMap)e.nextElement();
     if(mapName.compareTo(m.getName()) == 0)
     {
       MapItemDetailsChangeEvent mte = new MapItemDetailsChangeEvent(atlas.getName(),m.getName(),values);
       setChanged();
       notifyObservers(mte);
     }
   }
 }

}
