package com.calvavex.wsd.tns.server.framework.compfactory;

/**
 * This class is base class for use by the Component Management classes.
 * 
 * How it works:
 * 		Every new, is monitored, or should be; reference counted to control
 * 		their existence.
 * 		We monitor only those that go through the Component Factory.
 * 		A class which wishes to use the component factory must itself instantiate
 * 		the class from the arguments passed.
 * 		The instantiated object may carry around a counter, and should, if it is to be
 * 		a useful member of the system, implement and maintain the counter at 0 in its
 * 		initial state.
 * 
 * 
 * 
 */
public abstract class CFComponentWrapper implements CFComponent {
	
	protected CFComponent m_component;
	protected CFRef m_ref;
		
	/**
	 * Both arguments are stored as given. Nothing here touches m_ref, so any counting is left to
	 * subclasses.
	 */
	public CFComponentWrapper(CFRef ref, CFComponent component) {
		m_ref = ref;
		m_component = component;
	}
	
	public abstract CFComponent getComponent();
	
	
	public void zeroRef() {
	}
	
	protected void finalize() throws Throwable {
	}
	
	
}
