/*
 * Row holding a single Counter32 for the active-users column, created by UsrUserManGroup and
 * refreshed in place as poll responses arrive.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;

// Implementation of UsrUserManGroupEntry.

public class UsrUserManGroupEntryImpl
		extends NetworkDataRowImpl
				implements UsrUserManGroupEntry {
			
		public UsrUserManGroupEntryImpl(NetworkDataSource source) {
			super(source);
			add(new Counter32(ACTIVE_USERS));
		}
		
		public long getActiveUsers() {
			// Cast holds because the constructor added a Counter32 under this descriptor.
			Counter32 c = (Counter32) getValue(ACTIVE_USERS);
			return c.getValue();
		}
	}
