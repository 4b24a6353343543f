/*
 * Maps type description strings to small integer indexes and saves the list of types. The
 * constructor reads word and replacement pairs from palm\PalmExclusion.txt into words and replace.
 * indexToType rewrites a description with those pairs and returns its position in types, adding it
 * when new. loadPalmTypes and savePalmTypes read and write types as a serialized Vector in
 * PalmType.pal, and savePalmTypes then writes the same list in a compact binary form to
 * PalTypeConduit.pal.
 */
package com.calvavex.wsd.tns.server.tools.palm;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class PMPalmTypeTable
{
	/**
	 * words and replace are filled together, so replace at index i is the text substituted for
	 * words at index i.
	 */
	private Vector words;
	private Vector replace;
	/**
	 * Distinct rewritten descriptions; a description's index here is its type number.
	 */
	private Vector types;

	//Contructor
	public PMPalmTypeTable()
	{
		words = new Vector();
		types = new Vector();
		replace = new Vector();
		
		getWordsFromFile();
	}
	
	//Loads the palm types from the palm type file
	public boolean loadPalmTypes()
	{
		FileInputStream ins = null;
		try
		{
			ObjectInputStream objins;
		
            FileFind findfiles = new FileFind();
			String PMFolder_Path=findfiles.findFileName("palm");
			String PalmTypeFile_Path=new StringBuffer(PMFolder_Path+"\\PalmType.pal").toString();
		
			ins = new FileInputStream(PalmTypeFile_Path);
			objins = new ObjectInputStream(ins);
			// The stored Vector replaces types entirely, so after a load the indexes come from the
			// file.
			types = (Vector)objins.readObject();
			return true;
		} catch (Exception e)
		{
			DGDebugger.log(this, 2, "Cant read palm type file");
			return false;
		} finally
		{
			if (ins != null) try { ins.close(); } catch (IOException e) {}
		}
	}

	//Saves the palm type file, then the conduit type file
	public boolean savePalmTypes()
	{
		FileOutputStream outs = null;
		try
		{
			ObjectOutputStream objouts;
	
		
            FileFind findfiles = new FileFind();
			String PMFolder_Path=findfiles.findFileName("palm");
			System.out.println(PMFolder_Path.toCharArray());
			String PalmTypeFile_Path=new StringBuffer(PMFolder_Path+"\\PalmType.pal").toString();
		
		
			/* Delete the current file if present*/
			File palmTypeFile=new File(PalmTypeFile_Path);
			if(palmTypeFile.exists()==true) palmTypeFile.delete();

			outs = new FileOutputStream(PalmTypeFile_Path,false);
		
			objouts=new ObjectOutputStream(outs);
			objouts.writeObject(types);
			objouts.close();
		} catch (Exception e)
		{
			DGDebugger.log(this, 2, "Cant save palm type file");
			return false;
		} finally
		{
			if (outs != null) try { outs.close(); } catch (IOException e) {}
		}		
		
		// The conduit file is written only if the serialized file was saved.
		return saveConduitTypes();
	}
	
	
public boolean saveConduitTypes() 
{
	
	FileOutputStream outs;

	FileFind findfiles;
	/* Find the palm folder */
	findfiles=new FileFind();
	
	String PMFolder_Path=findfiles.findFileName("palm");
	
	String PalmTypeFile_Path=new StringBuffer(PMFolder_Path+"\\PalTypeConduit.pal").toString();
	File palmExclusion=new File(PalmTypeFile_Path);
		
	System.out.println(PalmTypeFile_Path.toCharArray());
	//Delete the palm conduit file if it exists
	if(palmExclusion.exists()==true) palmExclusion.delete();
		
	try
	{

		outs=new FileOutputStream(PalmTypeFile_Path,false);

		
		//Write the number of types
		int index = types.size();
		// The count goes first as two big-endian bytes, e.g. 3 types gives 00 03.
		byte[] b = new byte[2];
		b[0] = (byte)(index >> 8);
		b[1] = (byte)(index);
		
		outs.write(b[0]);
		outs.write(b[1]);
		index=0;
		
		//Write each type as a length byte followed by its characters
		while(index<types.size()) 
		{
			String item=(String)types.elementAt(index);
			// Each type is one length byte (the low 8 bits of the length) followed by the low byte
			// of each char; "IIIx" becomes 04 49 49 49 78.
			int length=(item.length() & 0xff);
			byte lengthByte =(byte)(length);
			outs.write(lengthByte);
			
			byte[] bytes = item.getBytes();
			
			int j = 0;
			while(j < item.length())
			{
			   if(item.equals("") != true) outs.write((byte)item.charAt(j));
				j++;
			}
			index+=1;
		}
		

		outs.close();
		palmExclusion=null;
		
		return true;
	} catch (IOException e)
	{
		DGDebugger.log(this, 2, "IO EXCEPTION ON WRITING PALM FILE");
		return false;
	}
		
}



	//Returns the index for the type description
	public int indexToType(String in)
	{
		int i=0;
		while(i<words.size())
		{
			String startText=(String)words.elementAt(i);
			String endText=(String)replace.elementAt(i);
			// Each pair is applied once, in file order, replacing only the first occurrence; later
			// pairs see the result of earlier ones.
			int index=in.indexOf(startText);
			if(index!=-1)
			{
				// length is the index of the match's last char. For "Palm IIIx" with word "Palm"
				// and an empty replacement: index 0, length 3, start "" and end " IIIx", giving "
				// IIIx", and the leading-space strip below leaves "IIIx".
				int length =index+startText.length()-1;
				String startString;
				String endString;
				if(index>0)
				{
					startString=in.substring(0,index);
				} else startString = new String("");
				
				
				if(length<in.length())
				{
					endString = in.substring(length+1,in.length());
				} else endString = new String("");
				
				in = startString+endText+endString;
				//if there is a space remove it
				if(in.length()>0 && in.charAt(0)==' ')
				in=in.substring(1,in.length());
					
			}
			i+=1;
		}
			// Descriptions that are equal after rewriting share one index; a new one is appended,
			// so its index is the old size.
			if(types.contains(in)==false)
				{
					//Add it
					types.addElement(in);
				}
		
		return types.indexOf(in);
	}

	//Gets the words to remove from the string from the file
	private boolean getWordsFromFile() {
	
		FileFind findfiles;
		File palmExclusion;
		String user;
	
		/* Find the file for exclusion */
		findfiles=new FileFind();
		palmExclusion=findfiles.findFile("palm\\PalmExclusion.txt");

		user=palmExclusion.getPath();

		FileReader in = null;
		try {
			in = new FileReader(palmExclusion);
	
			BufferedReader br=new BufferedReader(in);
			String temp=br.readLine();
			do {
				// Empty lines and lines starting with # are skipped.
				if(temp!=null)
					if(!(temp.equals("")))
						if(temp.charAt(0)!='#')
							if(temp!="")
							{
								// A line needs four double quotes: the text inside the first pair
								// is the word, and the text inside the second pair is its
								// replacement. The line "Palm" "" gives the word Palm and an empty
								// replacement.
								int index=temp.indexOf("\"",0);
								int end=temp.indexOf("\"",index+1);
								
								int index2=temp.indexOf("\"",end+1);
								int end2=temp.indexOf("\"",index2+1);
								
		
								words.addElement(temp.substring(index+1,end));
								replace.addElement(temp.substring(index2+1,end2));
							}
				temp=br.readLine();
			} while (temp!=null);
			
			return true;
		} catch (IOException e)
		{
			DGDebugger.log(this, 2, "Cant read palm exclusion file");
			return false;
		} finally
		{
			if (in != null) try { in.close(); } catch (IOException e) {}
		}
	}
}
