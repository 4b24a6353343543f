package com.calvavex.wsd.tns.client.map.common;

/************************************************************************
 * The QuickSort class.
 ************************************************************************/
public class QuickSort {

	/**
	 * Method to quicksort and rearrange elements in an array.
	 * @param		rgo	array containing the objects to sort.
	 */
	public void sort(Object[] rgo)
	{
		// An empty array gives the range 0..-1 and returns at once; a null array throws.
		sort(rgo, 0, rgo.length - 1);
	}

    /**
     * Sorts the given objects.
     * 
     * @param rgo the object array to sort.
     * @param nLow0 the initial, low index to sort.
     * @param nHigh0 the initial, high index to sort.
     */
    private void sort (Object[] rgo, int nLow0, int nHigh0) 
    {
        int nLow = nLow0;
        int nHigh = nHigh0;

        if (nHigh0 > nLow0)
        {
            // The middle element is the pivot, so for indices 0..9 it is index 4. Elements equal
            // to it can be swapped into either half, so equal elements may change order.
            Object oMid = rgo[(nLow0 + nHigh0) / 2];

            // partition the array in two halves and sort them recursively
            while (nLow <= nHigh)
            {
                // These bounds keep both scans inside nLow0..nHigh0, even if lessThan is
                // inconsistent.
                while ((nLow < nHigh0) && (lessThan(rgo[nLow], oMid)))
                    ++nLow;
                while ((nLow0 < nHigh) && (lessThan(oMid, rgo[nHigh])))
                    --nHigh;
                if (nLow <= nHigh)
                {
                    swap(rgo, nLow, nHigh);
                    ++nLow; --nHigh;
                }
            }
            if (nLow0 < nHigh)  sort(rgo, nLow0, nHigh);
            if (nLow < nHigh0)  sort(rgo, nLow, nHigh0);
        }
    }
  
    /**
     * Swaps the elements at the given index.
     * 
     * @param rgo the object array in question.
     * @param i first index.
     * @param j second index.
     */
    private void swap(Object[] rgo, int i, int j) {
        Object o = rgo[i];
        rgo[i] = rgo[j];
        rgo[j] = o;
    }

    /**
     * Finds which object should go first in the list.
     * 
     * @param oFirst the first object.
     * @param oSecond the second object.
     * @return True if oFirst should go before oSecond.
     */
    protected boolean lessThan(Object oFirst, Object oSecond) {
        // Two Strings compare lexicographically; any other pair, including a String against a
        // non-String, compares by hashCode. A null is never less than anything.
        if ((oFirst != null) && (oSecond != null)) {
            if ((oFirst instanceof String) && (oSecond instanceof String)) {
                String sFirst = (String) oFirst;
                String sSecond = (String) oSecond;
            
                return (sFirst.compareTo(sSecond) < 0);
            }
            else  {            
                return oFirst.hashCode() < oSecond.hashCode();
            }
        }
        
        return false;
    } 
}
