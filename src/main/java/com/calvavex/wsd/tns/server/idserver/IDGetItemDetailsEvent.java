package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 *  Event used to retrieve the item details from the server.
 *
 */
public class IDGetItemDetailsEvent
  extends CMCommand
{
  /**
   * runCommand hands the whole event to m_target on whichever queue executes it.
   */
  private IDItemDetailsInterface m_itemDetails;
  private IDItemDetailsServerEventInterface m_target;
  private DRItemID m_id;

  /**
   * Constructor.
   *
   * @param p_itemDetails  handle to the item details.
   */
  public
  IDGetItemDetailsEvent (IDItemDetailsInterface p_itemDetails,
                         DRItemID p_itemID,
            	       	 CMCommandQueue p_queue,
                         IDItemDetailsServerEventInterface p_targetObj,
                         Object p_data)
  {
    super (p_queue);

    m_itemDetails = p_itemDetails;
    m_id = p_itemID;
    m_target = p_targetObj;
    // Returned to the target unchanged; the server's completion handler expects its RequestKey
    // here.
    setData (p_data);
  } // IDGetItemDetailsEvent

  /**
   * No queue is passed up, so CMCommand's no-argument constructor runs.
   */
  public
  IDGetItemDetailsEvent (IDItemDetailsInterface p_itemDetails,
                         DRItemID p_itemID,
                         IDItemDetailsServerEventInterface p_targetObj,
                         Object p_data)
  {
      m_itemDetails = p_itemDetails;
      m_id = p_itemID;
      m_target = p_targetObj;
      setData (p_data);
  } // IDGetItemDetailsEvent

  /**
   * Gets the item details.
   *
   * @return handle to the item details that is filled in
   *         by the server.
   */
  public IDItemDetailsInterface
  getItemDetails ()
  {
    return m_itemDetails;
  } // getItemDetails


  /**
   * Gets the item ID.
   *
   * @return id of the item
   */
  public DRItemID
  getItemID ()
  {
    return m_id;
  } // getItemID

  public void
  runCommand ()
  {
	 // m_target must be non-null.
	 m_target.handleGetItemDetailsEvent (this);
  } // runCommand

} // IDGetItemDetailsEvent
