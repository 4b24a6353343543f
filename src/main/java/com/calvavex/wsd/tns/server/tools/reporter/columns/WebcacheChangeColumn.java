/*
 * Fills a change-report cell for a node with a caching-mode label followed by text for the node's
 * webcache caching mode. The copy constructor, which clone calls, passes the source column's
 * attributes to the parent constructor. reset does nothing because the column keeps no state
 * between rows.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGNodeChange;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A display column for displaying a webcache node's caching mode in a change report.
 * @see ReportColumnIfc
 */
public class WebcacheChangeColumn extends NodeChangeColumn
{

  
  public WebcacheChangeColumn(Hashtable attributes)
  {
    super(attributes);
  }

  
  public WebcacheChangeColumn(WebcacheChangeColumn col)
  {
    super(col.getAttributes());
  }

  
  public Element[] getChangeValue(MGNodeChange change, DRNodeInfo node, Document document)
  {
    Element val = document.createElement("VALUE");
    // The label prefix is always written, including when the node has no webcache info.
    StringBuffer sb = new StringBuffer(getString("IDS_Caching_ModeCOL"));
    // node must be non-null. The webcache info is fetched here and fetched again for the switch.
    if(node.getWebcacheInfo()==null)
      sb.append(getString("IDS_NA"));
    else
    {
      // For example, mode 2 produces the prefix followed by "transparentMode(2)".
      switch(node.getWebcacheInfo().getCachingMode())
      {
        case 1 :
          sb.append("proxyMode(1)");
          break;

        case 2 :
          sb.append("transparentMode(2)");
          break;
          
        case 3 : 
        	sb.append("transparentInlineMode(3)");
        	break;
        	
        // Any other mode appends nothing, so the cell holds only the prefix.
        default :
          break;
      }
    }
    DRTools.setText(val, sb.toString());
    return new Element[] {val};
  }

  
  public void reset()
  {
    
  }

  
  public Object clone()
  {
    return new WebcacheChangeColumn(this);
  }

}
