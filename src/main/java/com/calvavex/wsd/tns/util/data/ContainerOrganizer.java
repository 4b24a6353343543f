/*
 * Strategy that a Dictionary such as BinarySearchTree uses to normalize keys, check value types
 * and order keys. equalKeys is compareKeys returning 0, so subclasses define equality through
 * their ordering.
 */
package com.calvavex.wsd.tns.util.data;

import java.util.Dictionary;

public abstract class ContainerOrganizer
{
	Dictionary localContainer;

	public void setDict(Dictionary d)
	{
		if (localContainer != null)
		{
			throw new RuntimeException("Overwriting container not allowed.");
		}
		localContainer = d;
	}

	public abstract Object keyForObject(Object key);

	public abstract boolean verifyType(Object value,boolean exceptionOnError);

	public boolean verifyType(Object o)
	{
		return verifyType(o,true);
	}

	public boolean equalKeys(Object k1,Object k2)
	{
		return compareKeys(k1,k2)==0;
	}

	public abstract int compareKeys(Object k1,Object k2);
}
