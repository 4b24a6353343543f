package com.calvavex.wsd.tns.util.mapexporttovisio;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * Export to Visio first asks whether a supported Visio is installed. The native library is not on
 * the library path here, as on any machine without the export DLL.
 */
public class NativeExportToVisioTest
{
	@Test
	public void versionCheckAnswersWithoutTheNativeLibrary()
	{
		assertFalse(NativeExportToVisio.hasUserGotCompatibleVisioVersion());
	}
}
