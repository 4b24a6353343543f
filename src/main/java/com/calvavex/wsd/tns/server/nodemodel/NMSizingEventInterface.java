package com.calvavex.wsd.tns.server.nodemodel;

//	Class definition
//////////////////////////////////////////////////////////////////

/**
 *  Interface class used for receiving Model events.
 *  This interface is used to notify direct object listeners of events
 *
 *	@see NMElementEventInterface
 */
public interface NMSizingEventInterface extends NMElementEventInterface
{

    //
    //  OPERATIONS
    /////////////////////////////////////////////////////////////////

    /**
     *  Called by the model to notifiy the result of a Resize
     *
     *  @param event    The Resize event
     */
    public void handleResizeEvent (NMResizeEvent event);

}
