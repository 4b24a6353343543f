package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  The "unit" column shows the unit type of the item. When the device has no
 *  units, the device type is shown instead.
 */
public class UnitOrSlotColumn extends AUAbstractColumn {

  /**
   *  Create the unit type column.
   */
  public UnitOrSlotColumn(Hashtable attrs) {
    super(attrs);
  } // UnitOrSlotColumn(Hashtable)

  /**
   *  Get the value of the unit type for the item.
   *
   *  @param  obj The item for which the type is to be generated.
   *  @param  document The parent document for the cell.
   *  @return An element containing the unit type.
   */
  public Element getCell(Object obj, Document document) {
    Element cell = null;
    // Get the item type.
    BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface)obj;
    // Only devices have a type.
    if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE) {
      BaseApi_DBDatabaseAccessInterface dbAccess = BaseApi_DBFactory.getDatabaseAccess();
      // Let us go scooting down to the database.
      if (dbAccess != null)
      {
        // Get the unit info.
        BaseApi_DBDeviceInterface deviceInfo = dbAccess.getDeviceInfo(itemID);
        // Process it.
        cell = getCell(deviceInfo, document);
      } // if
    } // if
    // Send the cell back to the caller.
    return (cell != null) ? cell : document.createElement("CELL");
  } // getCell(Object, Document)

  /**
   *  Generate the cell data for the given device information.
   */
  protected Element getCell(BaseApi_DBDeviceInterface deviceInfo, Document document) {
    Element cell = document.createElement("CELL");
    if (deviceInfo != null) {
      // Get the unit list.
      BaseApi_DBUnitInterface [] unitInfo = deviceInfo.getUnitInformation();
      // Any units?
      if (unitInfo != null && unitInfo.length > 0) {
        Element [] vals = new Element[unitInfo.length];
        for (int i = 0; i < unitInfo.length; i++) {
          // Extract the value.
          BaseApi_DBUnitInterface unit = unitInfo[i];
          vals[i] = document.createElement("VALUE");
          // Show index if there are multiple units.
          String cellText;
          if (unitInfo.length > 1) {
            cellText = MessageFormat.format(getString("IDS_UnitFormat"), unit.getIndex()) + " ";
          } else {
            cellText = "";
          } // if
          // Prefix the device type when the unit type is empty or has no context.
          if (unit.getType().length() < 1 || !unit.typeHasContext()) cellText += (deviceInfo.getType() + " ");
          // Add the type.
          cellText += unit.getType();
          // Insert the data, add it to the cell array.
          vals[i].appendChild(vals[i].getOwnerDocument().createTextNode(cellText));
          cell.appendChild(vals[i]);
        } // for
      } else {
        // Generate a value.
        Element val = document.createElement("VALUE");
        val.appendChild(document.createTextNode(deviceInfo.getType()));
        cell.appendChild(val);
      } // if
    } // if
    return cell;
  } // getCell(BaseApi_DBDeviceInterface, Document)

  /**
   *  Accessor function for the column type.
   */
  public int getType() {
    return 0;
  } // getType()

  /**
   *  Accessor function for the default name. This is used by the base
   *  column class when the name is not provided in the declaration.
   */
  public String getDefaultName() {
    return getString("IDS_Unit");
  } // getDefaultName()

  /**
   *  Called when we want to create a new instance of this generator.
   */
  public Object clone() {
    return new UnitOrSlotColumn(m_attributes);
  } // clone()

} // class UnitOrSlotColumn
