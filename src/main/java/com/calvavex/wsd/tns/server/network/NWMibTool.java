/*
 * Runs a command-line tool that builds a compiled MIB tree and writes it out. The tree is either
 * compiled from MIB source files into one shared SnmpAPI or loaded from a precompiled '.pcm' file
 * through NWMibList. It can then be pruned to a keep-list of node names, stripped of descriptions,
 * renamed and saved under the output name, and/or printed to standard out. Keep and list files are
 * read line by line, trimmed, and blank or '#' lines are skipped. Bad arguments print the usage
 * text, and every path ends in System.exit(0).
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.MibModule;
import Snmp.SnmpAPI;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

/**
 * Stand-alone object, for MIB management. It provides functions for combining
 * files to form one MIB, and splitting a MIB into precompiled files.
 */
public class NWMibTool
{

/**
 * NWMibTool command line arguments:
 * -c filename
 * -l filename
 * -k filename
 * -o filename
 * -m filename
 * [-print]
 * [-nodesc]
 *
 * @param args
 */
    public static void main(String[] args)
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        // Stays true when there are no arguments, no input source, or no destination; it selects
        // the usage text at the end.
        boolean bErr = false;
        
        if ((args == null) || (args.length==0))
            bErr = true;
        
        if (!bErr)
        {
            String  mibname     = null;
            String  miblistname = null;
            String  pcmname     = null;
            String  keepfile    = null;
            String  output      = null;
            boolean bPrint      = false;
            boolean bNoDesc     = false;
            int     i;
            
            for (i = 0; i < args.length; i++)
            {
                // A flag is taken only if another token follows it, and that token is then also
                // checked as a flag. For example, "-o -print" sets output to "-print" and also
                // turns printing on. A repeated flag keeps its last value.
                if (args[i].equals("-c") && args.length > i+1)
                  mibname = args[i+1];
                else if (args[i].equals("-k") && args.length > i+1)
                  keepfile = args[i+1];
                else if (args[i].equals("-o") && args.length > i+1)
                  output = args[i+1];
                else if (args[i].equals("-l") && args.length > i+1)
                  pcmname = args[i+1];
                else if (args[i].equals("-m") && args.length > i+1)
                  miblistname = args[i+1];
                else if (args[i].equals("-print"))
                  bPrint = true;
                else if (args[i].equals("-nodesc"))
                  bNoDesc = true;
            }
            
            // At least one of -c, -l or -m is needed, and there must be somewhere for the result
            // to go: an output file or -print.
            if (mibname ==null && pcmname == null && miblistname == null) bErr = true;
            if (output == null && !bPrint) bErr = true;
            
            if (!bErr)
            {
                FileReader   reader      = null;
                LineNumberReader lr = null;
                String       s;
                Vector       keep        = null;
                Vector       mibnames    = null;
                
                // The keep-list is read before anything is compiled or loaded, so an unreadable
                // keep file exits without doing any other work.
                if (keepfile != null)
                {
                    try
                    {
                        reader  = new FileReader(keepfile);
                        lr      = new LineNumberReader(reader);
                        keep    = new Vector();
                        try
                        {
                            System.out.println("Parsing keepfile...");
                            // An IOException partway through the file ends reading silently, and
                            // the lines read so far are kept.
                            while ((s = lr.readLine()) != null)
                            {
                                String node = s.trim();
                                
                                if (node.length() != 0 && !node.startsWith("#"))
								    keep.addElement(node);
                            }
                        }
                        catch (IOException e) {}
                        try { lr.close(); } catch (IOException e) {}
                    }
                    catch (FileNotFoundException e)
                    {
                        System.out.println("Could not open file: " + keepfile);
                        // Exits with status 0 even though this is a failure.
                        System.exit(0);
                    }
                    
                }

                
                if (miblistname != null || mibname != null)
                {
                    mibnames = new Vector();
                    // When both -c and -m are given, only the single -c file is compiled and the
                    // list file is never read.
                    if (mibname != null)
                        mibnames.addElement(mibname);
                    else
                    {

                    try
                    {
                        reader = new FileReader(miblistname);
                        lr      = new LineNumberReader(reader);
                        try
                        {
                            System.out.println("Parsing MIB list file...");
                            while ((s = lr.readLine()) != null)
                            {
                                String node = s.trim();
                                
                                if (node.length() != 0 && !node.startsWith("#"))
                                    mibnames.addElement(node);
                            }
                        }
                        catch (IOException e1) {}
                        try { lr.close(); } catch (IOException e1) {}
                    }
                    catch (FileNotFoundException e1)
                    {
                        System.out.println("Could not open file: " + miblistname);
                        System.exit(0);
                    }
                    }
                }

                
                NWMibList       mibList         = new NWMibList();
                
                String treeName = null;
                if (mibnames != null)
                {
                    boolean bOK = false;
                    // Every module compiles into this one SnmpAPI, so their definitions accumulate
                    // before addModules turns them into a single tree named "tempmib".
                    SnmpAPI api = new SnmpAPI();
                    treeName = "tempmib";
                    NWMibTree tree = new NWMibTree(treeName);
                    
                    for (int i2 = 0; i2 < mibnames.size(); i2++)
                    {
                        s = (String)mibnames.elementAt(i2);
                        System.out.println("Compiling " + s);
                        try
                        {
                            // A module that throws is reported and skipped. bOK becomes true once
                            // any one module compiles, so the tree is built from whichever modules
                            // succeeded.
                            new MibModule(s, api, false);
                            bOK = true;
                        }
                        catch (Exception e2)
                        {
                            System.out.println(e2.toString());
                        }
                    }
                    
                    if (bOK)
                    {
                        System.out.println("Creating tree...");
                        mibList.addModules(tree, api);
                    }
                    else
                        System.out.println("Aborting operation - no files were successfully compiled");
                }
                else
                {
                    System.out.println("Loading MIB...");
                    // This path is reached only with -l. For example, "core" becomes "core.pcm",
                    // while "core.pcm" is left as is.
                    String ext = new String(".pcm");
                    if (!pcmname.endsWith(ext))
                        pcmname = new String(pcmname + ext);

                    // The file name is passed both as the file to read and as the tree name.
                    // treeName stays null if loading fails.
                    if (mibList.loadMib(pcmname, pcmname))
                        treeName = pcmname;
                }
                
                // A null treeName can only come from a failed .pcm load, because the compile path
                // always sets it to "tempmib".
                if (treeName == null)
                    System.out.println("Error loading MIB: " + pcmname);
                else
                {
                    NWMibTree   tree    = mibList.getMibTree(treeName);

                
                    if (tree != null)
                    {
                        //remove unneeded nodes
                        if (keep != null)
                        {
                            System.out.println("Deleting nodes...");
                            // keepNodes returns false, after printing the name, when a listed node
                            // is not in the tree. The program then exits before anything is saved
                            // or printed.
                            if (!tree.keepNodes(keep))
								System.exit(0);

                        }
                        
                        if (output != null)
                        {
                            // Descriptions are stripped only when saving, because debugPrint
                            // writes node names only.
                            if (bNoDesc)
                                tree.removeDescrs();

                            System.out.println("Saving file...");
                            // The tree is renamed to the output name first, so that the save step
                            // uses that name.
                            mibList.renameMib(treeName, output);
                            mibList.saveMib(null, output);
                        }
                        
                        // Printing happens after pruning and description removal, so it shows the
                        // tree exactly as it was saved.
                        if (bPrint)
                            tree.debugPrint(null);
                    }
                }
                // Clears the flag so that a run which got this far, even if loading failed, does
                // not also print the usage text.
                bErr = false;
            }
        }
        
        // The usage text is printed when there are no arguments, no input flag, or neither -o nor
        // -print.
        if (bErr)
        {
            System.out.println("Usage:");
            System.out.println("-c mibname [-k keepfile] [-o outputfile] [-print] [-nodesc]");
            System.out.println("-l precompiled_mib [-k keepfile] [-o outputfile] [-print] [-nodesc]");
            System.out.println("-m miblist [-k keepfile] [-o outputfile] [-print] [-nodesc]");
            System.out.println("");
            System.out.println("mibname: a MIB filename (including extension).");
            System.out.println("precompiled_mib: a precompiled MIB filename (assumes '.pcm' extension).");
            System.out.println("miblist: text file containing the list of MIBs to compile.");
            System.out.println("keepfile: all nodes but the ones listed in this file will be deleted.");
            System.out.println("\tNote: specifying a branch name, keeps all nodes in that branch.");
            System.out.println("\tEach node name must be on a separate line.");
            System.out.println("\tComments should be prefixed with a '#', and on a separate line.");
            System.out.println("outputfile: file to save the compiled MIB to (extension not required).");
            System.out.println("-print: resulting MIB tree is sent to standard out.");
            System.out.println("-nodesc: node descriptions are stripped out.");
            System.exit(0);
        }
    
        // Called explicitly so the program ends with status 0 on every normal path.
        System.exit(0);
    }
}
