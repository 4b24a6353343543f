package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

/**
 * The interface implemented by classes wishing to receive asynchronous
 * notification from the BaseApi_NMElementFactory class.
 *
 */
public interface BaseApi_NMElementFactoryEventInterface
	{
	/**
	 * The interface method for BaseApi_NMElementFactory asynchronous callback.
	 * @param event the event which has been triggered by an element factory action.
	 */
	public void handleElementFactoryEvent(BaseApi_NMElementFactoryEvent event);
	}
