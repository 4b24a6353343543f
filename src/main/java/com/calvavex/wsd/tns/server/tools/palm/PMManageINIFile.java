/*
 * Keeps the list of records stored in PalmFile.ini inside the folder FileFind locates for "palm".
 * The constructor reads the whole file into a byte buffer. getEntry then pulls records from it,
 * each made of three fields (map file, Palm file, timestamp) that each end with a double quote,
 * read by parseBuffer through the shared bufferIterator position. AddEntry and RemoveEntry change
 * the in-memory list. RemoveEntry rewrites the file at once, while AddEntry's change reaches disk
 * only when createINIFile deletes the file and appends every entry again in list order.
 */
package com.calvavex.wsd.tns.server.tools.palm;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

public class PMManageINIFile
{
	/**
	 * Parsed records in file order; indexes here line up with the Vector GetMapEntries returns,
	 * which AddEntry and RemoveEntry rely on.
	 */
	private Vector entries;
	private byte buffer[];
	private Long bufferSize;
	/**
	 * Next byte to read in buffer; it starts at 0 and is never reset, so the buffer is parsed
	 * once, from the constructor.
	 */
	private int bufferIterator;
	private final int seperator='"'; //Seperator to use between strings
	
	/**
	 * Appends bytes to fileEntry as chars until a double quote, then steps past the quote and
	 * returns true; returns false if the buffer ends first or was already exhausted. For the
	 * buffer a"b" read from 0, it yields a and leaves the position at 2.
	 */
	private synchronized boolean parseBuffer(StringBuffer fileEntry) {
		
		if(bufferIterator>=bufferSize.intValue()) return false;
		try {
			do {
				if(buffer[bufferIterator]==seperator) {
					bufferIterator+=1;
					return true;
				} else fileEntry.append((char)buffer[bufferIterator]);
				bufferIterator+=1;
			} while(bufferIterator<bufferSize.intValue());
			return false;

		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Overflow of buffer occured");
			System.out.println("In ManageINIFile :: ParseINIFile");
		}
		return true;

		
	}
	
	
   	
	//Obtains a specific entry in the INI file
	private synchronized int getEntry(PMINIFileEntry entry)
	{
		// Returns the bytes consumed, which is never 0 on success because each of the three fields
		// consumes at least its closing quote; for a"b"t" that is 6.
		int beginIter;
		beginIter=bufferIterator;
		StringBuffer holder;
		
		holder=new StringBuffer("");
		/* Set the offset */
		entry.Offset=bufferIterator;
		        
        if(parseBuffer(holder)==false) return 0;
        entry.MapFile=holder;

        // A record whose map file is not on disk ends parsing with 0, so it and every later record
        // are left out of the list.
        if(new File(holder.toString()).exists() == false) return 0;
        
        /* Extract the Palm conduit file */
        holder=new StringBuffer("");
        if(parseBuffer(holder)==false) return 0;
        entry.PalmFile=holder;
        
                /* Extract the time stamp */        
        holder=new StringBuffer("");
        if(parseBuffer(holder)==false) return 0;
        entry.TimeStamp=holder;
         
        return (bufferIterator-beginIter);
	}
	
	/* Returns strings for all files present in the INI File */
	public synchronized Vector GetMapEntries() 
	{
		
		Vector MapEntries=new Vector(10);
		int num=0;
		while (num<entries.size()) 
		{
			PMINIFileEntry holder=(PMINIFileEntry)entries.elementAt(num);
			   // A new StringBuffer is returned for each name, so callers editing it do not change
			   // the stored records.
			   MapEntries.addElement(new StringBuffer(holder.MapFile.toString()));
		   num+=1;
		}
		
		return MapEntries;
	}
	
	
	public PMManageINIFile() 
	{
		entries=new Vector(10);
		// Without a file the list stays empty; a parse failure keeps the records read before it.
		ParseINIFile();
	}
	
	//Appends to the INI file
	private synchronized boolean AppendToINIFile(int entryNumber)
	{
		try {
			RandomAccessFile file_buf=null;
			int Headers_Size=0;
            FileFind findfiles = new FileFind();
			String PMFolder_Path=findfiles.findFileName("palm");
			StringBuffer PMINIFileName=new StringBuffer(PMFolder_Path+"\\PalmFile.ini");
			
			File PMINIFile=new File(PMINIFileName.toString());

			/* Get the Entries */
			PMINIFileEntry holder=(PMINIFileEntry)entries.elementAt(entryNumber);
			holder.Offset=bufferIterator;

			entries.setElementAt(holder,entryNumber);

			/* Create the File if not present */
			if(PMINIFile.exists()==false)
			{
				// A new file gets a one-byte '#' placeholder and Headers_Size 1, so the seek below
				// lands on 0 and the first record overwrites the placeholder; an existing file is
				// appended to at its end.
				byte header[]=new byte[1];
				header[0]='#';
				FileOutputStream holder_file=new FileOutputStream(PMINIFile);
				holder_file.write(header[0]);
				holder_file.close();
				Headers_Size+=1;
			}
			
			/* Add the data to the INI File */
			file_buf=new RandomAccessFile(PMINIFile,"rw");
			
			/* Seek to the end of the file */
			file_buf.seek(file_buf.length()-Headers_Size);
			
			
		
			/* Write to the ini File */
			file_buf.writeBytes(holder.MapFile.toString());
			// Each field is followed by the double-quote separator, matching what parseBuffer
			// expects when the file is read back.
			file_buf.writeByte((byte)seperator);
			file_buf.writeBytes(holder.PalmFile.toString());
			file_buf.writeByte((byte)seperator);
			file_buf.writeBytes(holder.TimeStamp.toString());
			file_buf.writeByte((byte)seperator);
			file_buf.close();
			file_buf=null;
			PMINIFile=null;
			findfiles=null;
			return true;
		} catch (IOException e) 
		{
			// Failure is only reported by the return value, which createINIFile checks.
			return false;
		} 
		
	}
	
	//Adds an entry to the INI file
	public synchronized boolean AddEntry(StringBuffer OriginalName,StringBuffer PalmConduitFileName) 
	{
	
		Vector MapEntries=GetMapEntries();
		
		// MapEntries and entries are removed from together so their indexes keep matching; names
		// are compared ignoring case.
		for(int i=0;i<MapEntries.size();i++)
		{
			StringBuffer mapName=(StringBuffer)MapEntries.elementAt(i);
			if(OriginalName.toString().equalsIgnoreCase(mapName.toString()))
			{
				MapEntries.removeElementAt(i);
				entries.removeElementAt(i);
			} 
		}
		
		PMINIFileEntry holder=new PMINIFileEntry();
		
		holder.MapFile=OriginalName;
        holder.PalmFile=PalmConduitFileName;
       
        /* Get the time and put it in the time holder */
        java.util.Date d=new java.util.Date();	
        // The timestamp is the text of Date.toString(); the new record is added only in memory and
        // goes to disk on the next createINIFile.
        holder.TimeStamp=new StringBuffer(d.toString());
        
        /* Add the entry to the list */
        entries.addElement(holder);
        holder=null;
        d=null;
		return true;
	}
	
	//Removes an entry from the INI file
	public synchronized boolean RemoveEntry(StringBuffer OriginalName)
	{
		Vector MapEntries=GetMapEntries();
		
		for(int i=0;i<MapEntries.size();i++)
		{
			StringBuffer mapName=(StringBuffer)MapEntries.elementAt(i);
			
			if(OriginalName.toString().equalsIgnoreCase(mapName.toString()))
			{
				// Only the first case-insensitive match is removed, and the file is then rewritten
				// from the list.
				entries.removeElementAt(i);
				
				createINIFile();
				return true;
			} 
		}
		return false;
	}
	
	//Parses the INI file
	private synchronized boolean ParseINIFile()
	{
		long length;
		RandomAccessFile file_buf;
		int i;
		
		try {
            FileFind findfiles = new FileFind();
			String PMFolder_Path=findfiles.findFileName("palm");
			 
			StringBuffer PMINIFileName=new StringBuffer(PMFolder_Path+"\\PalmFile.ini");
			
			File PMINIFile=new File(PMINIFileName.toString());
			
			/* Initialise the buffer */
			if(PMINIFile.exists()==false) 
			{
				return true;
			}
			
			file_buf=new RandomAccessFile(PMINIFile,"rw");

			length=PMINIFile.length();
			bufferSize=new Long(length);
			
			// The whole file is read into memory, one byte per readByte call, before any parsing.
			buffer=new byte[bufferSize.intValue()];

			/* Read in the file */
			for(i=0;i<bufferSize.intValue();i++) buffer[i]=file_buf.readByte();

			/* Now parse the buffer */
			while(bufferIterator<bufferSize.intValue())
			{
				PMINIFileEntry holder;
				holder=new PMINIFileEntry();
				int Entry_length=getEntry(holder);
				// A 0 length means a missing field or a missing map file; parsing stops and false
				// is returned.
				if(Entry_length==0)
				{
					file_buf.close();
					return false;
				}
			
				entries.addElement(holder);
			}

			file_buf.close();
			file_buf=null;
			PMINIFile=null;
			findfiles=null;
			return true;
		} catch (IOException e) {
			DGDebugger.log(this, 2, "IO EXCEPTION ON READING FILE IN");
			return false;
		}
	
	}
	
	//Creates an INI File
	public synchronized boolean createINIFile() {
		
		FileFind findfiles;
		File PMINIFile;

		findfiles=new FileFind();
	
		String PMFolder_Path=findfiles.findFileName("palm");
		StringBuffer PMINIFileName=new StringBuffer(PMFolder_Path+"\\PalmFile.ini");
	
		PMINIFile=new File(PMINIFileName.toString());
		// The old file is deleted first, so an empty list leaves no file and a failed append
		// leaves only the records written before it.
		if(PMINIFile.exists()==true) PMINIFile.delete();
	
		if(entries.size()==0)
		{
			return true;
		}
	
		for(int i=0;i<entries.size();i++) if(AppendToINIFile(i)==false) return false;
	
		PMINIFile=null;
		PMINIFileName=null;
		findfiles=null;
        
		return true;
	}
}
