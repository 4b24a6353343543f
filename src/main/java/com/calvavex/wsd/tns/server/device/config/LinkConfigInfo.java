/*
 * Plain holder for the node, port, link type name, health element and unit index that
 * LinkCompiler.getLinkInfo collects for a link.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

class LinkConfigInfo
{
  protected DRPortInfo m_portInfo = null;
  protected NMModel m_node = null;
  protected String m_linkType = null;
  protected HealthElement m_he = null;
  protected int m_unitIndex = 0;
}
