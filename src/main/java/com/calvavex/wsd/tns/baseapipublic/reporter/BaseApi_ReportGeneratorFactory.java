/*
 * Lazily creates one shared report generator on the first request and returns that same instance
 * afterwards. The frame argument is used only on that first call, and frames passed later are
 * ignored.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter;

import com.calvavex.wsd.tns.baseapiprivate.reporter.BaseApi_ReportGenerator;
import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;

public class
BaseApi_ReportGeneratorFactory
{
	private static BaseApi_ReportGeneratorInterface
		ms_reportGenerator;

	public static BaseApi_ReportGeneratorInterface
	getReportGenerator(
		BaseApi_BVCFrameInterface frame
		)
	{
		if( ms_reportGenerator == null )
		{
			ms_reportGenerator =
				new BaseApi_ReportGenerator( frame );
		}

		return ms_reportGenerator;
	}
}
