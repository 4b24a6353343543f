package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TNS Agent Update Column for the unit column.
 */
public class AUUnitColumn extends UnitOrSlotColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public AUUnitColumn(Hashtable attributes)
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
    if (obj instanceof AUSummary)
      return super.getCell(((AUSummary)obj).getDevice(), document);
    return document.createElement("CELL");
  }

  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new AUUnitColumn(m_attributes);
  }

}
