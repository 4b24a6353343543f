/*
 * Names the attributes that the Layer 4 redirection sizing adds to the main poll and reads back
 * from its response.
 */
package com.calvavex.wsd.tns.server.models.sizing.layer4;

/**
 * NMLayer4RedirectionSizingConsts - Constants used by the
 * NMLayer4RedirectionSizing class
 *
 * @see com.calvavex.wsd.tns.server.models.sizing.layer4
 */
public interface NMLayer4RedirectionSizingConsts
{
	public static final String CACHE_REDIRECTION_STATUS =
		"l4RedirectCacheRedirectionStatus";
	public static final String CACHE_ROW_STATUS =
		"l4RedirectCacheRowStatus";
	public static final String FREE_CACHE_ENTRIES =
		"l4RedirectFreeCacheEntries";

	/**
	 * Index passed for all three attributes when they are added to the poll request.
	 */
	public static final String TABLE_INDEX = "0";
}
