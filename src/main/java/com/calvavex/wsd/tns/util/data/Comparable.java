package com.calvavex.wsd.tns.util.data;

/**
 *	Ordering interface for objects held in an Organiser such as BinaryTree.
**/

public interface Comparable
{	
	/**
	 *	@param lcomp object to compare against
	 *	@return true if this object orders before lcomp
	**/
	public boolean isLessThan(Comparable lcomp);
	
	/**
	 *	@param gcomp object to compare against
	 *	@return true if this object orders after gcomp
	**/
	public boolean isGreaterThan(Comparable gcomp);
	
	/**
	 *	@param eqcomp object to compare against
	 *	@return true if this object orders equal to eqcomp
	**/
	public boolean isEqualTo(Comparable eqcomp);
	
}
