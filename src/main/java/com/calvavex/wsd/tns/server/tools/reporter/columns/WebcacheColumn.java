/*
 * Renders the webcache display name of a layer 4 redirect problem into a report cell. Other
 * objects produce an empty cell. The heading comes straight from a localized string, and reset has
 * no state to clear.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A display column for displaying the webcache name of a layer 4 redirect problem.
 * @see ReportColumnIfc
 */
public class WebcacheColumn extends StdColumn
{

  
  public WebcacheColumn(Hashtable attributes)
  {
    super(attributes);
  }

  
  public WebcacheColumn(WebcacheColumn col)
  {
    super(col.getAttributes());
  }

  
  public String getName()
  {
    return getString("IDS_Webcache");
  }

  
  public Element getCell(Object obj, Document document)
  {
    Element cell = document.createElement("CELL");
    // Objects of any other type get a CELL element with no VALUE child.
    if(obj instanceof Layer4RedirectProblem)
    {
      String s1 = "";
      Layer4RedirectProblem l4p = (Layer4RedirectProblem)obj;
      DRMapItemInfo cInfo  = l4p.getCacheInfo(); 
      // A null cache record and an empty display name both fall back to the same unknown label.
      if(cInfo != null)
      {
        s1 = cInfo.getDisplayName();
	      if(s1.length() == 0)
	        s1 = getString("IDS_Unknown");
      }
      else
      {
        s1 = getString("IDS_Unknown");
      }  
      Element c = document.createElement("VALUE");
      DRTools.setText(c, s1);
      cell.appendChild(c);
    }
    return cell;
  }

  
  public Object clone()
  {
    return new WebcacheColumn(this);
  }

  
  public void reset()
  {
  }

}
