/*
 * Lets a row object expose its node so that NodeColumn can render it.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public interface NodeContainerInterface
{
	public DRNodeInfo getNodeInfo();
}
