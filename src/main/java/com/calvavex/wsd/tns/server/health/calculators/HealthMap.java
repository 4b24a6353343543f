/*
 * Piecewise-linear curve from a raw reading to a health percentage. Points are appended in order,
 * either through set or parsed from a tuple string. rawMap interpolates between neighbouring
 * points, and map gives the curve's value at x as a percentage of its value at threshold t, capped
 * at 125.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.health.datarep.Tuple;

import java.util.Vector;

public class HealthMap implements ClientHealthObjectConstsIfc
{
    private class MapElement
    {
        public double x;
        public int y;

        public MapElement(double x, int y)
        {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * rawMap returns m_maxY for inputs at or beyond every point; set updates it only when a
     * point's x equals m_maxX, which set never changes.
     */
    private double m_maxX;
    private int m_maxY;
    private Vector v_map = new Vector();

    public HealthMap(double maxX)
    {
        m_maxX = maxX;
    }

    /**
     * The last parsed tuple becomes the maximum point. If parsing yields nothing, a single (0, 0)
     * point is stored, so rawMap always gives 0 and map always returns 125.
     */
    public HealthMap(String s)
    {
        this((double)0);

        Tuple t = null;
        Tuple[] tuples = Tuple.parseTupleList(s, true);
	if (tuples != null && tuples.length > 0)
	{
	    for (int i=0; i<tuples.length; i++)
	    {
		t = tuples[i];
		set(t.get(0), (int)t.get(1));
	    }

	    m_maxX = t.get(0);
	    m_maxY = (int)t.get(1);
	}
	else
	    set((double)0, 0);
    }

    public double getMaxX()
    {
        return m_maxX;
    }

    public int getMaxY()
    {
        return m_maxY;
    }

    public int size()
    {
        return v_map.size();
    }

    public double xElementAt(int i)
    {
        return ((MapElement)v_map.elementAt(i)).x;
    }

    public int yElementAt(int i)
    {
        return ((MapElement)v_map.elementAt(i)).y;
    }

    public void set(double x, int y)
    {
            MapElement t = new MapElement(x, y);
            v_map.addElement(t);

            if (x == m_maxX)
                m_maxY = y;
    }

    /**
     * Points must be in ascending x, because the search stops at the first point whose x exceeds
     * the input. With (0,0), (50,40), (100,100), x = 75 gives 40 + 0.5*60 = 70. At least one point
     * must exist.
     */
    private double rawMap(double x)
    {
        MapElement t = (MapElement)v_map.elementAt(0);
        double lastX = t.x;
        int lastY = t.y;
        int nElements = v_map.size();
        int index;
        double gradient;
        double y = (double)m_maxY;

        for (index=1; index<nElements; index++)
        {
            t = (MapElement)v_map.elementAt(index);
            if (x < t.x)
            {
                gradient = (x-lastX) / (t.x-lastX);
                y = ((double)lastY) + (gradient * (t.y - lastY));
                break;
            }
            lastX = t.x;
            lastY = t.y;
        }

        return y;
    }

    /**
     * With that curve, threshold 50 maps to 40, so h = 70 gives 175, capped to 125.
     */
    private int normalise(double h, double t)
    {
        double hThresh = rawMap(t);

        if (hThresh > (double)0)
            h = (h * 100.0) / hThresh;
        else
            h = 125.0;

        if (h > 125.0)
            return 125;

        return (int)h;
    }

    public int map(double x, double t)
    {
        return normalise(rawMap(x), t);
    }
}
