/*
 * Rolling window of the latest setSize health values and their integer mean. addHealthValue
 * appends a value, drops the oldest once the window overflows, and recomputes the mean only when
 * the window is full. getAverage returns the last computed mean and logs an error while the window
 * is short. The list cursor is shared state, so adding, clearing and printing are synchronized.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.util.data.DoubleLinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MeanHealthSet
{
    /**
     * Caches the class in meanHealthSetClass; that field has no initializer, so the value set here
     * during static initialization is kept.
     */
    private static Logger s_logger = 
	Logger.getLogger((MeanHealthSet.meanHealthSetClass != null ? MeanHealthSet.meanHealthSetClass : 
	    (meanHealthSetClass = classForName("com.calvavex.wsd.tns.server.health.calculators.MeanHealthSet"))).getName());

    private int m_nValues;
    private int m_setSize;
    private DoubleLinkedList m_list;
    private int m_average;

    public MeanHealthSet(int size)
    {
	m_setSize = size;
	m_nValues = 0;
	m_average = 0;
	m_list = new DoubleLinkedList();
    }

    public int getSetSize()
    {
	return m_setSize;
    }

    public int getValueCount()
    {
	return m_nValues;
    }

    public boolean hasFullSet()
    {
	return m_nValues == m_setSize;
    }

    /**
     * Returns 0 until the window first fills, and again after clear.
     */
    public int getAverage()
    {
	if (!hasFullSet() && s_logger.isEnabledFor(Level.ERROR))
	{
	    Object[] o = {"" + getSetSize(), "" + getValueCount()};
	    s_logger.log(Level.ERROR, Debug.getDebugMessage("NotEnoughValuesForMeanHealthSet", o));
	}

	return m_average;
    }

    public synchronized void addHealthValue(int health)
    {
	m_list.append(new Integer(health));

	m_nValues = m_list.getElementCount();
	if (m_nValues > m_setSize)
	{
	    m_list.removeFirstElement();
	    m_nValues = m_setSize;
	}

	if (hasFullSet())
	    calculateAverage();
    }

    public synchronized void clear()
    {
	m_list.clear();
	m_nValues = 0;
	m_average = 0;
    }

    private void calculateAverage()
    {
	int total = 0;

	m_list.gotoFirst();
	while (m_list.isLegalElement())
	{
	    total += ((Integer)m_list.getElement()).intValue();
	    m_list.gotoNext();
	}

	// Truncates: with setSize 3, values 10, 20 and 25 give 55/3 = 18.33, returned as 18.
	m_average = (int)((double)total/(double)getSetSize());
    }

    public synchronized String toString()
    {
	String s = "MeanHealthSet, setSize = " + getSetSize();
	s = s + ", nValues = " + getValueCount() + "\n\t" ;

	int value = 0;

	m_list.gotoFirst();
	while (m_list.isLegalElement())
	{
	    value = ((Integer)m_list.getElement()).intValue();
	    s = s + "[" + value + "]";
	    m_list.gotoNext();
	}

	if (hasFullSet())
	    s = s + "\n\tAverage = " + getAverage();

	return s;
    }


    static Class meanHealthSetClass;

    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException ex)
	{
	    throw new NoClassDefFoundError(ex.getMessage());
	} 
    }

}
