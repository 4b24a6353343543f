/*
 * Adapts a BaseAPI reporter client to ReporterClientIfc so the report framework can ask it for
 * table data, arguments and repeat counts. The client's table data may hold BaseApi_DRItemID
 * wrappers, which getTableData unwraps into framework DRItemIDs before returning.
 */
package com.calvavex.wsd.tns.baseapiprivate.reporter;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;

import java.util.List;
import java.util.Vector;

public class BaseApi_ReporterClient implements ReporterClientIfc {
	private BaseApi_ReporterClientInterface m_reporterClient;

	public BaseApi_ReporterClient(BaseApi_ReporterClientInterface reporterClient) {
		m_reporterClient = reporterClient;
	}

	/**
	 * Only id reaches the client; tables and deviceSelection are unused. The result keeps the
	 * client's group order and sizes, e.g. a group [wrapped A, "x"] becomes [A, "x"].
	 */
	public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection) {
		Vector[] safeSelection = m_reporterClient.getReportData(id);
		Vector[] baseSelection = new Vector[safeSelection.length];
		for (int x = 0; x < safeSelection.length; x++) {
			baseSelection[x] = new Vector();
			for (int y = 0; y < safeSelection[x].size(); y++) {
				Object item = safeSelection[x].elementAt(y);
				if (item instanceof BaseApi_DRItemID) {
					DRItemID baseItemId = ((BaseApi_DRItemID) item).getDRItemID();
					baseSelection[x].addElement(baseItemId);
				} else {
					baseSelection[x].addElement(item);
				}
			}
		}
		return baseSelection;
	}

	/**
	 * Only the instance number is taken from the context.
	 */
	public Object[] getArguments(String id, RepeatContext context, int tableIndex) {
		return m_reporterClient.getArguments(id, context.getInstanceNumber(), tableIndex);

	}

	/**
	 * The context is not passed on, so the count depends on id alone.
	 */
	public int getRepeatCount(String id, RepeatContext context) {
		return m_reporterClient.getRepeatCount(id);
	}
}
