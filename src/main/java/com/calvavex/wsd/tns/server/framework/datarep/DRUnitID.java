package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This is the unit ID class used to represent a unit / component in a device.
 */
public class DRUnitID extends DRItemID
{
  /**
   * Constructor for the object.
   *
   * @param seqNum The sequence number to be assigned as the item id.
   */
  public DRUnitID(int seqNum)
  {
    // Every unit ID built from a sequence number passes this same fixed second argument to
    // DRItemID.
    super(seqNum, 4);

    return;
  }

  /**
   * Alternate constructor; converts a remote unit ID.
   *
   * @param unID The unit ID to copy from.
   */
  public DRUnitID(com.calvavex.pdd.util.datarep.DRUnitID unID)
  {
    super((com.calvavex.pdd.util.datarep.DRItemID) unID);

    return;
  }
}
