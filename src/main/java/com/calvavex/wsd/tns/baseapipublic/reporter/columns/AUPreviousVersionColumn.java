/*
 * Report column listing one previous version per unit of the device behind an AUSummary, with one
 * VALUE element per unit inside a single CELL. Missing or empty versions show IDS_NA. A cell that
 * would otherwise be empty gets a single IDS_NA value.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AUPreviousVersionColumn
    extends
        AUAbstractColumn
{

  ////////////////////////////////////////////////////////////////////////////
  //
  // Constructors

  public
  AUPreviousVersionColumn( Hashtable attributes )
  {
    super( attributes );
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  // Overriden Abstract Methods

  public Element
  getCell(
    Object          arg,
    Document document )
  {

    Element
      returnElement = document.createElement( "CELL" );
    boolean
      haveData = false;

    if ( arg instanceof AUSummary )
    {
      AUSummary
        summ = (AUSummary) arg;
      int
        num = 0;
      // A null unit array counts as zero units, so the cell falls back to a single IDS_NA value;
      // for example, a device with 3 units yields 3 VALUE children indexed 0 to 2.
      if (summ.getDevice().getUnitInformation() != null)
          num = summ.getDevice().getUnitInformation().
              length;
      // Non-AUSummary arguments never reach this line, and zero-unit devices set it false, so both
      // get the fallback below.
      haveData = num > 0;
      for (int i = 0; i < num; i++) {
    	  String
    	  	versionText = summ.getPreviousVersion(i) ;
    	  // Null and empty versions are treated alike.
    	  if (versionText == null || versionText.length() == 0)
    	  {
    	  	versionText = getString("IDS_NA");
    	  }

          Element
              valueElement = document.createElement("VALUE");
          valueElement.appendChild(document.createTextNode(versionText));
          returnElement.appendChild(valueElement);
      }
    }
    if (!haveData)
    {
        Element
            valueElement = document.createElement( "VALUE" );
        valueElement.appendChild( document.createTextNode( getString( "IDS_NA" ) ) );
        returnElement.appendChild( valueElement );
    }
    return returnElement;
  }

  public int
  getType()
  {
    return BaseApi_ColumnGeneratorInterface.ANY;
  }

  public String
  getDefaultName()
  {
    return ( getString( "IDS_Previous_Version" ) );
  }

  public Object
  clone()
  {
    Object
      returnVal = new AUPreviousVersionColumn( m_attributes );

    return( returnVal );
  }
}
