package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.util.Vector;

/**
 * Wrapper for RPReporter class
 **/
public class RPReporterWrapper extends CFComponentWrapper implements RPReporterInterface {
	//
	//	Constructors and initialization
	//

	/**
	 * Constructor
	 * @param ref Reference count object of the component
	 * @param component Component to be wrapped
	 */
	RPReporterWrapper(CFRef ref, CFComponent component)
	{
		// The reference count is shared with the wrapped component.
		super(ref, component);
	}

	/**
	 * Get a wrapped component of this. The zero-ref action will originate from the component
	 * @return A wrapped instance of the component
	 */
	public CFComponent getComponent() {
		// Delegating to the component means each call returns a new wrapper around the underlying
		// component, never a wrapper of this wrapper.
		return ((RPReporterInterface)m_component).getComponent();
	}

	/**
	 * Forward shutdown to the wrapped component.
	 */
	public void shutdown() {
		((RPReporterInterface)m_component).shutdown();
	}

	/**
	 * Generate the report descriptor with the given parameters. This function
	 * will create a report generator of the given type if possible, and then call
	 * the function to create the report.
	 *
	 * @param sel list of project ids that are selected. Ignored if no selection.
	 * @param useSel true if use list of selected, false otherwise.
	 * @param type name of class that is the generator to use
	 * @param mapName name of masterlink map (may be null)
	 * @return report descriptor or null if the generator can't be created.
	 */
	public RPReportDescriptor generateReport(Vector sel, boolean useSel, String type, String mapName) {
		// The wrapped component must implement RPReporterInterface, or this cast throws
		// ClassCastException.
		return ((RPReporterInterface)m_component).generateReport(sel, useSel, type, mapName);
	}

	} // end RPReporterWrapper
