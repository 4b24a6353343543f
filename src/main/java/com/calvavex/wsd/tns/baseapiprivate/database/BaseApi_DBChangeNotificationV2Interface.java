/*
 * Extends the database change-notification callbacks with three device events (communication
 * string changed, name changed, deleted), each receiving the item ID of the affected object.
 */
package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBChangeNotificationInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

public interface BaseApi_DBChangeNotificationV2Interface extends BaseApi_DBChangeNotificationInterface
{
	void deviceCommStrChanged(BaseApi_DRItemIDInterface dbOb);

	void deviceNameChanged(BaseApi_DRItemIDInterface dbOb);

	void deviceDeleted(BaseApi_DRItemIDInterface dbOb);

}
