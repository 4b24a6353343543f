/*
 * Ordered list of third-party update records: add_m appends, get casts the stored element back,
 * and size reports how many are held.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

public class BaseApi_ThirdPartyUpdateListFactory
{
	public List m_data = new ArrayList();
	
	public void add_m(BaseApi_ThirdPartyUpdateRecordFactory vd)
	{
		m_data.add(vd);
	}
	
	public BaseApi_ThirdPartyUpdateRecordFactory get(int i)
	{
		return (BaseApi_ThirdPartyUpdateRecordFactory) m_data.get(i);
	}

	public int size()
	{
		return m_data.size();
	}
	
}
