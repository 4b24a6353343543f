/*
 * Static helpers over number arrays; the private constructor keeps the class from being
 * instantiated.
 */
package com.calvavex.wsd.tns.util.data;

public class Analysis
{	
	private Analysis()
	{
		
	}
	
	/**
	 * Returns the index of the first smallest value, since only a strictly smaller value moves it:
	 * {3,1,1} gives 1. An empty array gives 0.
	 */
	public static int lowPoint(double[] p)
	{ 
		int lowest = 0; 
		for (int i = 0; i < p.length; i++) 
			if (p[i] < p[lowest]) lowest = i; 

		return lowest; 
	} 
	
	public static int highPoint(double[] p)
	{ 
		int highest = 0; 
		for (int i = 0; i < p.length; i++) 
			if (p[i] > p[highest]) highest = i; 

		return highest; 
	} 
	
	public static int sum(int[] p)
	{
		int total = 0;
		for (int i = 0; i < p.length; i++)
		{
			total += p[i]; 
		}
		
		return total;
	}
	
	public static double sum(double[] p)
	{
		double total = 0;
		for (int i = 0; i < p.length; i++)
		{
			total += p[i]; 
		}
		
		return total;
	}
	
	public static double mean(double[] p)
	{
		return (sum(p)/p.length);
	}
}
