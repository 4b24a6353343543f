package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.client.dialogs.reports.ReportFileHandler;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Component that generates reports through a report generator chosen by class name.
 **/
public class RPReporter implements RPReporterInterface {
	// Logger
	private static Logger s_logger = Logger.getLogger(RPReporter.class.getName());

	/** Reference count object handed to the wrapper */
	public CFRef m_ref = new CFRef();

	//
	//	Constructors and initialization
	//

	/**
	 * Constructor. NOP.
	 */
	public RPReporter() {
	}

	/**
	 * Create a wrapper around this component.
	 **/
	public CFComponent getComponent() {
		// The wrapper gets this component's own CFRef, so every wrapper handed out shares one
		// reference count.
		return new RPReporterWrapper(m_ref, this);
	}

	/**
	 * Dereference this component in the component factory.
	 */
	public void zeroRef() {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// This name must match RPReporterInterface.NAME, or the factory is asked to release an
		// entry under a different name.
		cf.dereferenceComponent("com.calvavex.wsd.tns.server.tools.reporter.RPReporter", this);
	}

	/**
	 * Nothing to do on shutdown.
	 */
	public void shutdown() {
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
		ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.Reporter");
		Class genClass = null;
		RPGenerator gen = null;
		try {
			// The type must be a fully qualified class name with a public no-argument constructor.
			genClass = Class.forName(type);
			// A class that does not implement RPGenerator fails this cast and is handled like a
			// missing class.
			gen = (RPGenerator)genClass.newInstance();
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to load class for report generator - ", e);
			}
			// Any failure while loading or creating the generator is logged and returned as null
			// rather than thrown.
			return null;
		}

		// Generate the filename
		String filename = ReportFileHandler.getInstance().getNextHTMLFile();

		// Generate the report
		return gen.generateFile(filename, sel, useSel, mapName);
	}

} // end RPReporter
