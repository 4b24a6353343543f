package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BulkConfigDeviceHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.TongaDeviceHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.TongaFileHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.UpdateHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.VLANConfigHistoryActivity;
import com.calvavex.wsd.tnsext.server.configurator.util.DeviceBackUpFileManager;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TNS Fiji Column which returns the detail of the activities history.
 */
public class ActivityDetailColumn extends FijiColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public ActivityDetailColumn(Hashtable attributes)
  {
    super(attributes);
  }


/********************************   METHODS (PUBLIC)   ********************************/

  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @param obj       The object for which a cell is to be generated.
   * @param document  The XML document.
   *
   * @return The new XML cell.
   */
  public Element getCell(Object obj, Document document)
  {
    // Create the XML cells 
    Element cell = document.createElement("CELL");
    
    if (obj instanceof TongaFileHistoryActivity)
    {
      TongaFileHistoryActivity fa = (TongaFileHistoryActivity)obj;
      try
      {
        // No detail is shown for a backup activity with status 2
        if (fa.getStatus() == BaseApi_TransactionLogInterface.FAILURE && fa.getActivityType() == BaseApi_TransactionLogInterface.SERVICE_DEVCONFIGBACKUP)
          return cell;

        Element lab =
          getValueElement(document, getString("IDS_Label") + ": " + fa.getLabel());
        lab.setAttribute("link", "file://" + DeviceBackUpFileManager.getBackupArchivePath()
          + fa.getFilename());
        cell.appendChild(lab);
      }
      // Missing classes are reported and the detail is left out
      catch (NoClassDefFoundError e)
      {
        System.err.println("ActivityDetailColumn.getCell missing class " + e);
      }
    }
    else if (obj instanceof TongaDeviceHistoryActivity)
    {
      TongaDeviceHistoryActivity da = (TongaDeviceHistoryActivity)obj;
      cell.appendChild(getValueElement(document, getString("IDS_Device") + ": "
        + da.getDeviceName()));
      cell.appendChild(getValueElement(document, getString("IDS_IP_address") + ": "
        + da.getIPAddress()));
    }
    else if (obj instanceof UpdateHistoryActivity)
    {
      UpdateHistoryActivity ua = (UpdateHistoryActivity)obj;
      cell.appendChild(getValueElement(document, getString("IDS_Old_version") + ": "
        + ua.getOldVersion()));
      cell.appendChild(getValueElement(document, getString("IDS_New_version") + ": "
        + ua.getNewVersion()));
    }
    else if (obj instanceof VLANConfigHistoryActivity)
    {
      VLANConfigHistoryActivity vclh = (VLANConfigHistoryActivity)obj;
      if (vclh.getActivityType() == BaseApi_TransactionLogInterface.SERVICE_VLAN_CREATE)
      {
        if (vclh.getVlanCreated() != null && !vclh.getVlanCreated().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_VLANCreated") + ": "
            + vclh.getVlanCreated()));
        if (vclh.getTaggedPorts() != null && !vclh.getTaggedPorts().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_TaggedPorts") + ": "
            + vclh.getTaggedPorts()));
        if (vclh.getUntaggedPorts() != null && !vclh.getUntaggedPorts().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_UntaggedPorts") + ": "
            + vclh.getUntaggedPorts()));
      }
      else if (vclh.getActivityType() == BaseApi_TransactionLogInterface.SERVICE_VLAN_EDIT)
      {
        if (vclh.getPorts() != null && !vclh.getPorts().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_Ports") + ": "
            + vclh.getPorts()));
        if (vclh.getAddedUntagged() != null && !vclh.getAddedUntagged().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_AddedUntagged") + ": "
            + vclh.getAddedUntagged()));
        if (vclh.getAddedTagged() != null && !vclh.getAddedTagged().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_AddedTagged") + ": "
            + vclh.getAddedTagged()));
        if (vclh.getRemovedTagged() != null && !vclh.getRemovedTagged().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_RemovedTagged") + ": "
            + vclh.getRemovedTagged()));
        if (vclh.getRemovedUntagged() != null && !vclh.getRemovedUntagged().equals(" "))
          cell.appendChild(getValueElement(document, getString("IDS_RemovedUntagged") + ": "
            + vclh.getRemovedUntagged()));
      }
    }
    else if (obj instanceof BulkConfigDeviceHistoryActivity)
    {
      BulkConfigDeviceHistoryActivity da = (BulkConfigDeviceHistoryActivity)obj;
      cell.appendChild(getValueElement(document, da.getFeatureDetails()));
    }
    else
    {
      // Create the value element
      Element val = document.createElement("VALUE");
      val.appendChild(document.createTextNode("Bad type"));
      cell.appendChild(val);
    }
    return cell;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @param cell The cell for this column, as generated by getCell().
   *
   * @return A String representation of the cell, suitable for use in HTML.
   */
  public String getHTMLValue(Element cell)
  {
    // Each value goes on its own line, with its label in bold

    // Get the list of XML values
    StringBuffer ret = new StringBuffer();

    NodeList nodes = cell.getElementsByTagName("VALUE");
    for (int i = 0; i < nodes.getLength(); ++i)
    {
      Element v = (Element)nodes.item(i);
      String val = v.getFirstChild().getNodeValue();
      int ind = val.indexOf(":");
      ret.append("<B>");
      ret.append(escapeHtml(val.substring(0, ind + 2)));
      ret.append("</B>");
      if (v.hasAttribute("link"))
      {
        ret.append("<A href=\"");
        ret.append(escapeHtml(v.getAttribute("link")));
        ret.append("\">");
        ret.append(escapeHtml(val.substring(ind + 2)));
        ret.append("</A>");
      }
      else
        ret.append(escapeHtml(val.substring(ind + 2)));
      ret.append("<BR>");
    }

    return ret.toString();
  }


  /**
   * Encodes plain text for inclusion in HTML content or attribute values.
   * @return The encoded text.
   */
  static String escapeHtml(String s)
  {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c); break;
      }
    }
    return sb.toString();
  }


  /**
   * Creates a VALUE XML element with the given text contents.
   * @return The new element.
   */
  private Element getValueElement(Document doc, String contents)
  {
    Element val = doc.createElement("VALUE");
    val.appendChild(doc.createTextNode(contents));
    return val;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return The default name of the column.
   */
  public String getDefaultName()
  {
    return getString("IDS_Detail");
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new ActivityDetailColumn(m_attributes);
  }

}
