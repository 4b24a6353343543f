package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

/**
 * The class that represents events posted to BaseApi_NMElementFactoryEventInterface listeners.
 */
public class BaseApi_NMElementFactoryEvent
	{
	/**
	 * Valid states start at 1, so a state of 0 means none of these constants was set.
	 */
	public static final int NO_ERROR         = 1;
	public static final int ERR_TIMEOUT 	 = 2;
	public static final int ERR_NOT_SUPPORTED = 3;
	public static final int ERR_INTERNAL = 4;

	private BaseApi_NMFeatureInterface m_elementIfc;
	private int m_elementState;
	private Object m_cbData;

	/**
	 * Constructor
	 * @param elementIfc reference to the element interface being returned
	 * @param elementState state associated with the reference
	 * @param cbData the data passed back to the callback method
	 */
	public BaseApi_NMElementFactoryEvent(BaseApi_NMFeatureInterface elementIfc, int elementState, Object cbData)
		{
		// The constructor takes any int without checking it and stores the references as given.
		m_elementIfc = elementIfc;
		m_elementState = elementState;
		m_cbData = cbData;
		}


	/**
	 * Gets the element state associated with the event.
	 */
	public int getState()
		{
		return m_elementState;
		}


	/**
	 * Gets a reference to the interface associated with the event.
	 */
	public BaseApi_NMFeatureInterface getInterface()
		{
		return m_elementIfc;
		}
		
		
	/**
	 * Get the cb data associated with the event
	 * @return cb data
	 */
	public Object getCbData()
		{
		// Returned unchanged so the listener can match the event to its request.
		return m_cbData;
		}
	}
