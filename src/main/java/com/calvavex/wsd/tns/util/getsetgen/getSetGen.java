/*
 * Generates getter and setter source text for a compiled Java class and appends it to a copy of
 * that class's source file. main hands each argument path to go. go reads the file, drops its last
 * closing brace and writes the rest to the path plus ".new". It then derives a qualified class
 * name from the path and passes its open writer to addMethods, which reflects over the class's
 * fields. Afterwards go writes a new closing brace and closes the writer. Failures are logged at
 * DEBUG rather than thrown, and a failure inside addMethods still lets go finish the file.
 */
package com.calvavex.wsd.tns.util.getsetgen;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class getSetGen
{
	/**
	 * Shared by every instance and by the static helpers; every message in this class is logged at
	 * DEBUG.
	 */
	private static Logger s_logger = Logger.getLogger(getSetGen.class.getName());
	
	/**
	 * Writes a header, then one getter and one setter per declared field of the named class,
	 * skipping any already found as public methods and the setter of a final field. The header is
	 * written before the class is loaded, so it appears even if loading fails.
	 */
	public void addMethods(String classname, BufferedWriter bw)
	{
		String header = "\n\n\n\t//*******************************************************************\n";
		header += "\t// Auto-added get / set methods follow...\n";
		header += "\t//*******************************************************************\n\n\n\n";
		
		try
		{
			bw.write(header);
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG, "Can't open file \".new\" for writing - " ,ioe);
			return;
		}
		
		try
		{
			bw.flush();
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG, "Can't open file \".new\" for writing - " , ioe);
			return;
		}
		
		Class c = null;
		
		try
		{
			// The one-argument forName loads and initialises the compiled class from the
			// classpath, so the fields seen are those of the last compilation, not of the source
			// text just read.
			c = Class.forName(classname);	
		}
		catch (ClassNotFoundException cnf)
		{
			s_logger.log(Level.DEBUG, "The file \""+classname+"\" could not be loaded as a class.\n\n" , cnf);
			return;
		}
		catch (Exception ee)
		{
			s_logger.log(Level.DEBUG, "Odd problem loading class.... - " , ee);
			return;
		}
		
		// Declared fields include private and static ones of this class only; inherited fields get
		// no accessors.
		Field[] f = c.getDeclaredFields();
		
		for (int i=0;i<f.length;i++)
		{
			Class cType = f[i].getType();
			String type = cType.getCanonicalName() != null ? cType.getCanonicalName() : cType.getName();
			
			String name = f[i].getName();
			
			String getProto = name;
			String setProto = name;
			
			// A leading "m_" is dropped before the first letter is upper-cased, e.g. an int field
			// "m_count" gives "getCount" and "setCount", and a boolean "ready" gives "isReady" and
			// "setReady".
			if (name.startsWith("m_"))
			{
				getProto = getProto.substring(2);
				setProto = setProto.substring(2);
			}
			
			String firstGet = getProto.substring(0,1);
			String firstSet = setProto.substring(0,1);
			
			firstGet = firstGet.toUpperCase();
			firstSet = firstSet.toUpperCase();
			
			getProto = getProto.substring(1);
			setProto = setProto.substring(1);
			
			getProto = firstGet + getProto;
			setProto = "set"+firstSet + setProto;
			
			// Only the primitive type matches here; a java.lang.Boolean field gets a "get" prefix.
			if (type.equals("boolean"))
			{
				getProto = "is"+getProto;
			}
			else
				getProto = "get"+getProto;
			
			
			boolean doGet = false;
			boolean doSet = false;
			
			try
			{
				// getMethod sees public methods, inherited ones included; the null parameter array
				// is treated as no parameters.
				c.getMethod(getProto,null);
			}
			catch (NoSuchMethodException nsme)
			{
				doGet = true;
			}
			
			// The setter is looked up with exactly the field's type, so a public setter taking
			// another type does not count as existing.
			Class[] types = new Class[1];
			types[0] = cType;
			
			try
			{
				c.getMethod(setProto, types);
			}
			catch (NoSuchMethodException nsme)
			{
				// doSet stays false both when the setter exists and when the field is final, since
				// a final field cannot be assigned in a method.
				doSet = !Modifier.isFinal(f[i].getModifiers());
			}
			
			
			if (!doGet)
				s_logger.log(Level.DEBUG,"Method \""+getProto+"\" already exists, will not add.");
			
			if (!doSet)
				s_logger.log(Level.DEBUG,"Method \""+setProto+"\" already exists, will not add.");
			
			// The type is written as its source-level name.
			getProto = "\tpublic "+type+" "+getProto+"()\n";
			setProto = "\tpublic void "+setProto+"("+type+" obj)\n";
			
			String getCode = "\t{\n";
			String setCode = "\t{\n";
			
			// The bodies use the raw field name with any "m_" kept, e.g. "return m_count;".
			getCode += "\t\treturn "+name+";\n\t}\n";
			setCode += "\t\t"+name+" = obj;\n\t}\n";
			
			String getDocs = "\t// -------------------------------------------------------------------------\n";
			String setDocs = "\t// -------------------------------------------------------------------------\n";
			
			getDocs += "\t/**\n";
			setDocs += "\t/**\n";
			
			getDocs += "\t * I am too lazy to comment this properly\n";
			setDocs += "\t * I am too lazy to comment this properly\n";
			
			getDocs += "\t * so I'm getting this auto shit to put in meaningless stuff instead\n";
			setDocs += "\t * so I'm getting this auto shit to put in meaningless stuff instead\n";
			
			getDocs += "\t *\n";
			setDocs += "\t *\n";
			
			getDocs += "\t */\n";
			setDocs += "\t */\n";
			
			getDocs += "\t// -------------------------------------------------------------------------\n";
			setDocs += "\t// -------------------------------------------------------------------------\n";
			
			String getAll = getDocs+getProto+getCode+"\n\n";
			String setAll = setDocs+setProto+setCode+"\n\n";
			
			// When both flags are false an empty string is written, so the field leaves no trace
			// in the output.
			String all ="";
			
			if (doGet)
				all += getAll;
			if (doSet)
				all += setAll;
			
			try
			{
				bw.write(all);
			}
			catch (IOException ioe)
			{
				s_logger.log(Level.DEBUG,"Can't open file \".new\" for writing - " ,ioe);
				return;
			}
		}
		
		// The writer is flushed but not closed, because go still writes the closing brace and owns
		// closing it.
		try
		{
			bw.flush();
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \".new\" for writing - " , ioe);
			return;
		}
	}
	
	public void go(String filename)
	{
		File f = new File(filename);
		
		// A missing file is skipped; main then carries on with the next argument.
		if (!f.exists())
		{
			s_logger.log(Level.DEBUG,"The file \""+filename+"\" does not exist.\n");
			return;
		}
		
		String path = f.getAbsolutePath();
		
		BufferedReader br=null;
		
		try
		{
			br = new BufferedReader(new FileReader(path));
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+"\" for reading - " , ioe);
			return;
		}
		
		// Each line is re-joined with "\n", so the copy uses "\n" line endings whatever the source
		// used, plus one extra "\n" at the end.
		String old="";
		String s=null;
		boolean finished = false;
		
		while (!finished)
		{
			try
			{
				s = br.readLine();
			}
			catch (IOException ioe)
			{
				s_logger.log(Level.DEBUG,"Can't open file \""+path+"\" for reading - " , ioe);
				closeQuietly(br);
				return;
			}
			
			if (s==null)
			{
				old += "\n";
				finished = true;
			}
			else
			{
				old += s+"\n";
			}
		}
		
		closeQuietly(br);
		
		// Cutting at the last '}' removes the class's closing brace and anything after it. A file
		// with no '}' makes lastIndexOf return -1, and substring then throws uncaught.
		old = old.substring(0,old.lastIndexOf('}'));
		
		BufferedWriter bw=null;
		
		try
		{
			// Output goes to a separate ".new" file, replacing any earlier one; the source file
			// itself is only read.
			bw = new BufferedWriter(new FileWriter(path+".new"));
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+".new"+"\" for writing - ", ioe);
			return;
		}
		
		try
		{
			bw.write(old);
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+".new"+"\" for writing - " , ioe);
			closeQuietly(bw);
			return;
		}
		
		try
		{
			bw.flush();
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+".new"+"\" for writing - " , ioe);
			closeQuietly(bw);
			return;
		}
		
		String classname = "";
		// The class name is taken from the path, starting at "com\calvavex". For example,
		// "...\src\com\calvavex\x\Foo.java" gives "com.calvavex.x.Foo". The '/' replace also covers
		// paths that use that separator.
		classname = path.substring(path.replace('\\','/').lastIndexOf("com/calvavex"));
		// The extension is cut at the last '.', e.g. "Foo.java" becomes "Foo". Replacing one char
		// with another keeps the length, so the index found in the replaced string is valid in the
		// original path. A path without "com/calvavex" gives -1 and substring throws.
		classname = classname.substring(0,classname.lastIndexOf("."));
		classname = classname.replace('\\','.');
		classname = classname.replace('/','.');
		
		addMethods(classname,bw);
		
	
		try
		{
			// Written even when addMethods returned early, so the copy always gets a closing brace
			// once this point is reached.
			bw.write("\n\n}\n\n\n");
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+".new"+"\" for writing - " ,ioe);
			closeQuietly(bw);
			return;
		}
		
		try
		{
			bw.flush();
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG,"Can't open file \""+path+".new"+"\" for writing - " , ioe);
			closeQuietly(bw);
			return;
		}
		
		closeQuietly(bw);
		s_logger.log(Level.DEBUG, "Done - " + path);
	}
	
	/**
	 * Closes the stream if there is one, logging a failure to close
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ioe)
		{
			s_logger.log(Level.DEBUG, "Can't close stream - ", ioe);
		}
	}
	
	public static void main(String[] args)
	{
		// Logging is set up before anything is logged, since every message here goes through
		// log4j.
		LoggingConfigurator loggingConfigurator = LoggingConfigurator.getInstance();
		loggingConfigurator.initialiseLogging();
		
		getSetGen g = new getSetGen();
		
		if (args.length == 0)
		{
			s_logger.log(Level.DEBUG, "\n\nParameters required - filenames of files to be converted.\n\n");
			return;
		}
		
		// Each file is processed on its own, so a failure in one does not stop the rest.
		for (int i=0;i<args.length;i++)
		{
			g.go(args[i]);
		}
	}

}
