/*
 * Loads classes with one name singled out for reloading. reloadClass marks a name, and loadClass
 * then reads that name's .class bytes from a file located by FileFind and defines them in this
 * loader. Every other name is served from a Hashtable cache, which is filled from the system
 * loader on first request.
 */
package com.calvavex.wsd.tns.util.classloader;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class CustomClassLoader extends ClassLoader
{
	Hashtable cache = new Hashtable();

	public CustomClassLoader()
	{

	}
	
  /**
   * Only the name passed most recently is treated as reloadable; the mark stays until the next
   * call.
   */
  public synchronized Class reloadClass(
      String name,
      boolean resolve) throws ClassNotFoundException
  {
      m_reloadableClass = name;
      return loadClass(name,resolve);
  }

	public synchronized Class loadClass(
			String name,
			boolean resolve) throws ClassNotFoundException
	{
		Class c = null;

		// A loader defines a name only once; asked again, it gives the class it defined then.
		if (name.equals(m_reloadableClass) && (c = findLoadedClass(name)) == null)
		{
			// A null here covers both a file that is not found and a read failure, so both reach
			// the caller as ClassNotFoundException.
			byte[] data = loadClassData(name);
			if (data == null)
			{
				throw new ClassNotFoundException(name);
			}
			c = defineClass(data,0,data.length);
		}
		else if (c == null)
		{
			c = (Class)cache.get(name);
			if (c == null)
			{
				c = findSystemClass(name);
			}
			cache.put(name,c);
		}

		if (resolve)
		{
			resolveClass(c);
		}
		return c;
	}

	public byte[] loadClassData(String name)
	{
		name = name.replace('.','/');
		RandomAccessFile raf;

		byte[] data;

		try 
		{
			FileFind f = new FileFind();
			File fileFound = FileFind.findFile(name+".class");
			if (fileFound == null)
			{
					return null;
			}
			
			raf = new RandomAccessFile(fileFound,"r");
			data = new byte[(int)raf.length()];
			raf.readFully(data);
			raf.close();
			return data;
		}
		catch(IOException ex)
		{
			return null;
		}
	}
  String m_reloadableClass = new String();
}
