/*
 * Checks that collapseClassifiers joins an application's classifiers of consecutive ports on one
 * protocol into ranges, while keeping ports that join no range and entries that are already
 * ranges. Each case builds classifiers, wraps them in an ApplicationInfo, collapses them in place
 * and compares a text form of the result. The expected text shows TCP as 0 and UDP as 1.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Collapsing an application's single-port classifiers into port ranges keeps every port.
 */
public class ClassifierRangeManipulatorTest
{
	@Test
	public void collapseKeepsSinglePortsBesideRanges()
	{
		Vector classifiers = new Vector();
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.UDP, 11, 11));
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 5, 5));
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 10, 10));
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 6, 6));

		// Unordered input comes out ordered: TCP 5 and 6 join into 5-6, 10 has no neighbour and
		// stays 10-10, and UDP 11 follows the TCP entries though it was added first.
		assertEquals("0:5-6 0:10-10 1:11-11 ", collapse(classifiers));
	}

	@Test
	public void collapseKeepsARangeItIsBuildingBesideARangeEntry()
	{
		Vector classifiers = new Vector();
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 50, 50));
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 51, 51));
		classifiers.addElement(new ApplicationClassifier(ApplicationClassifier.TCP, 52, 60));

		// 50 and 51 become 50-51, while the entry 52-60 stays apart although 52 follows 51.
		assertEquals("0:50-51 0:52-60 ", collapse(classifiers));
	}

	private static String collapse(Vector classifiers)
	{
		// collapseClassifiers changes this ApplicationInfo in place, so the result is read back
		// from app.getClassifiers() afterwards.
		ApplicationInfo app = new ApplicationInfo("Sample application", classifiers, 0, true, true, new QueueCharacteristics());

		new ClassifierRangeManipulator().collapseClassifiers(app);

		StringBuffer collapsed = new StringBuffer();
		for (int i = 0; i < app.getClassifiers().size(); i++)
		{
			ApplicationClassifier c = (ApplicationClassifier) app.getClassifiers().elementAt(i);
			// Each classifier is written as "protocol:min-max " with a trailing space, hence the
			// space at the end of the expected strings.
			collapsed.append(c.getProtocol()).append(':').append(c.getMinPort()).append('-').append(c.getMaxPort()).append(' ');
		}
		return collapsed.toString();
	}
}
