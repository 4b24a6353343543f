package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

import java.util.Vector;

/**
 * Interface of the reporter component
 */
public interface RPReporterInterface extends CFComponent {
	/** the NAME of the component */
	public static final String	NAME = "com.calvavex.wsd.tns.server.tools.reporter.RPReporter";

	/**
	 * Get a wrapped component of this. The zero-ref action will originate from the component
	 * @return A wrapped instance of the component
	 */
	public CFComponent getComponent();

	/**
	 * Tell the factory to release its reference to this component
	 */
	public void zeroRef();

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
	public RPReportDescriptor generateReport(Vector sel, boolean useSel, String type, String mapName);

} // end RPReporterInterface
