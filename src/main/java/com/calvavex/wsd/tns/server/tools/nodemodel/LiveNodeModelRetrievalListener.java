package com.calvavex.wsd.tns.server.tools.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

/**
 Listener interface for the live node model retrieval process.
 */
public interface LiveNodeModelRetrievalListener {
  /**
   * Only STATUS_RETRIEVAL_SUCCESS can come with a model from LiveNodeModelRetrieval. Every other
   * status passes a null model.
   */
  public static final int STATUS_RETRIEVAL_FAILED_GENERAL = 0;
  public static final int STATUS_RETRIEVAL_SUCCESS = 1;
  public static final int STATUS_RETRIEVAL_FAILED_TIMEOUT = 2;
  public static final int STATUS_RETRIEVAL_FAILED_IP_TABLE = 3;
  public static final int STATUS_RETRIEVAL_FAILED_NOT_SUPPORTED = 4;
  public static final int STATUS_RETRIEVAL_FAILED_LOADING_CLASS = 5;

  /** 
   Called when live node model retrieval complete
   @param status the reason for the result
   @param mapItemID the map item ID of the node
   @param nodeModel the node model, if successful
   @param data given user data
   */
  void liveNodeModelRetrievalComplete(
    int status, DRMapItemID mapItemID, NMModel nodeModel, Object data );
}
