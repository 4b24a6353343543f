package com.calvavex.wsd.tns.server.framework.datarep;

/**************************************************************************
 *
 * Builds item IDs back from their stored forms: the string of
 * DRItemID.toIDString, or the type and number columns of the database.
 * The ID comes back as the subclass its type stands for, so that casts
 * such as (DRNodeID) hold.
 *
 *************************************************************************/
public class DRItemIDFactory {

	/**********************************************************************
	 *
	 * Reads an ID written by DRItemID.toIDString ("type:number").
	 *
	 * @return the ID, or null if the string is null or not of that form.
	 *
	 *********************************************************************/
	public static DRItemID fromIDString(String idString) {
		if (idString == null)
			return null;
		int sep = idString.indexOf(':');
		if (sep < 0)
			return null;
		try {
			int type = Integer.parseInt(idString.substring(0, sep).trim());
			int id = Integer.parseInt(idString.substring(sep + 1).trim());
			return fromIDFields(type, id);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**********************************************************************
	 *
	 * Builds the ID of the given type and database number. A type with no
	 * class of its own gives a plain DRItemID.
	 *
	 *********************************************************************/
	public static DRItemID fromIDFields(int type, int id) {
		switch (type) {
		case 0:
			return new DRPortID(id);
		case 1:
			return new DRNodeID(id);
		case 2:
			return new DRLinkID(id);
		case 3:
			return new DRSubmapID(id);
		case 4:
			return new DRUnitID(id);
		case 5:
			return new DRCloudID(id);
		case 6:
			return new DRSubnetID(id);
		case 7:
			return new DRMultinetID(id);
		case 8:
			return new DRVLANID(id);
		case 9:
			return new DRVPNID(id);
		default:
			return new DRItemID(id, type);
		}
	}
}
