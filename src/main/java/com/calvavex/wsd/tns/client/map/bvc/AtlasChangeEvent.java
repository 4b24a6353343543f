package com.calvavex.wsd.tns.client.map.bvc;

/**
 * general purpose handler for changes to the model
 */
public class AtlasChangeEvent {
  /**
   * the name of the atlas that this message relates to.
   */
  protected String atlasName;
  /**
   * An optional value that identifies the map this messages
   * relates to. If this map reference is null then the meeage
   * relates only to the atlas.
   */
  protected String mapName;

  /**
   * A map has been added to the atlas
   */
  public final static int MAP_ADDED = 1;
  /**
   * A map has been removed from the atlas
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_REMOVED = 2;
  /**
   * The map topology has changed 
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_TOPOLOGY_CHANGED = 3;
  /**
   * The map status has changed by type
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_STATUS_CHANGED = 4;
  
  /**
   * A new map status category has been added
   */
  public final static int MAP_STATUS_CATEGORY_ADDED = 5;
    /**
    * A new map status category has been removed
    */
  public final static int MAP_STATUS_CATEGORY_REMOVED = 6;
  
  /**
   * An item on a map has changed status 
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_ITEMSTATUS_CHANGED = 7;
   
  /**
   * New items have been added to a map 
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_TOPOLOGY_ITEMADDED = 8;
  
  /**
   * The details of an item has changed
   * Note: that mapName will be non null for this type
   */
  public final static int MAP_ITEMDETAILS_CHANGED = 9;
  
  /**
   * specific type associated with this event
   */
  protected int changeType;
  
  /**
   * Creates a new <code>AtlasChangeEvent</code> instance.
   *
   * @param atlasName a <code>String</code> value
   * @param mapName a <code>String</code> value
   * @param changeType an <code>int</code> value
   */
  public AtlasChangeEvent(String atlasName,String mapName,int changeType) {
    // Values are stored as given with no checks. mapName may be null when the event relates only
    // to the atlas, and changeType is not limited to the MAP_* constants.
    this.atlasName = atlasName;
    this.mapName = mapName;
    this.changeType = changeType;
  }

  /**
   * Get the TheMapName value.
   * @return the TheMapName value.
   */
  public String getMapName() {
    // This may be null for atlas-level events, so test for null before comparing or displaying it.
    return mapName;
  }

  /**
   * Get the TheAtlasName value.
   * @return the TheAtlasName value.
   */
  public String getAtlasName() {
    return atlasName;
  }

  /**
   * Get the Type value.
   * @return the Type value.
   */
  public int getType() {
    // Compare the result against the MAP_* constants above. The constructor accepts values outside
    // 1 to 9 without complaint.
    return changeType;
  }
  
}
