package com.calvavex.wsd.tns.server.ipchange;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

/**
 * Wrapper for the actual instance of the ICIPConfigChange class.
 */
public class ICIPConfigChangeWrapper extends CFComponentWrapper
	implements ICIPConfigChangeInterface {

  /**
   * Constructor.
   * 
   * @param ref ref object
   * @param component the component object that this wrapper encloses
   */
  public ICIPConfigChangeWrapper(CFRef ref, CFComponent component)
	{
    // The ref passed here is the component's shared m_ref.
    super(ref, component);
  }

  /**
   * Return a wrapper component for this singleton component.
   * 
   * @return the component object
   */
  public CFComponent getComponent() {
    // Delegates back to the component, so every call yields another new wrapper over the same ref.
    return((ICIPConfigChange)m_component).getComponent();
  }

  /**
   * Shut down this component long enough to let its
   * wrapper component's clients drop references.
   */
  public void shutdown() {
    ((ICIPConfigChange)m_component).shutdown();
  }
}
