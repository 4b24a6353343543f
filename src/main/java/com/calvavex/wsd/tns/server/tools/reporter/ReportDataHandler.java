/*
 * Keeps a registry of report descriptors and generated reports. The registry is held in two
 * Hashtables and backed by XML files (.rdf for descriptors, .grf for generated reports) plus a
 * serialized ReportPersistInfo in r.dat. The single instance is built on the first getInstance
 * call. Its constructor chooses the primary directory, restores the mappings, and loads
 * descriptors from that directory and from every template directory. It then loads generated
 * reports, saves the mappings and registers itself as a database change sink. Each add, modify or
 * delete updates the in-memory tables, writes or deletes files and notifies listener Vectors.
 * Database open, rename and close events replace m_atlas, the atlas that new generated reports are
 * associated with. All new files are created in m_dirs[0].
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.commands.map.AtlasRef;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Implements DBChangeSinkInterface so that the registration made in the constructor delivers the
 * databaseOpened, databaseNameChanged and databaseClosing events that drive m_atlas.
 */
public class ReportDataHandler implements DBChangeSinkInterface
{
   //============================================================================
   //    INSTANCE MEMBERS
   //============================================================================

   private static Logger s_logger = Logger.getLogger(ReportDataHandler.class.getName());

   /**
    * Maps descriptor id to ReportDescriptor. The primary directory is loaded first and loadReports
    * skips ids already present, so on a duplicate id the primary directory's copy wins.
    */
   private Hashtable m_reports = new Hashtable ( );
   /**
    * Maps generated-report id to GeneratedReport. It is filled from .grf files at startup and by
    * the public addGeneratedReport.
    */
   private Hashtable m_generated = new Hashtable ( );

   private Vector    m_rdListeners = new Vector ( ); 
   /**
    * Receives both generated-report and discovery-report events. Unlike m_rdListeners, it is not
    * checked for duplicates on add.
    */
   private Vector    m_grListeners = new Vector ( );

   /**
    * Null before the first databaseOpened and after databaseClosing. addGeneratedReport associates
    * new reports with whatever value it holds.
    */
   private AtlasRef m_atlas;
   /**
    * Serialized whole to r.dat by persistMappings. restoreMappings guarantees it is non-null once
    * the constructor has passed that step.
    */
   private ReportPersistInfo m_persist;

   private static final String RD_TAG  = "REPORT_DESCRIPTOR";
   private static final String TIME_TAG = "TIME";

   private static final String GR_ID   = "GENERATED_REPORT";

   private static final String RD_ID   = "rd";
   private static final String GR_EXT  = ".grf";
   private static final String RD_EXT  = ".rdf";

   private static final String PERSIST_FILE = "r.dat";

   private static final String TEMPLATES = 
      "com/calvavex/wsd/tns/server/tools/reporter/ReportTemplates.txt";

   /**
    * Set inside the constructor rather than from the result of new, which getInstance discards.
    */
   private static ReportDataHandler sm_instance;

   /**
    * Index 0 is the primary directory. It holds r.dat, every .grf file and every newly written
    * .rdf file; the other entries are template directories that are only read or searched.
    */
   private String []m_dirs = null;

   /**
    * Ids of disabled reports; an id not in the set counts as enabled.
    */
   private Set m_disables = Collections.synchronizedSet(new HashSet());

   /**
    * Directory that getNextHTMLReport picks HTML file names in.
    */
   private String m_temp;

   //============================================================================
   //    INSTANCE  METHODS -- PUBLIC
   //============================================================================

   private ReportDataHandler()
   {
      sm_instance = this;

      Vector dirs = new Vector ( );

      String baseDir = SISystemInfo.getSystemInfo().getBottletopBaseDir();

      // The primary directory is base dir/reports, used only if it exists. Otherwise the templates
      // resource directory is used, and failing that the working directory, so dirs always has one
      // entry before dirs.get(0) below.
      if (baseDir != null && baseDir.length() > 0)
      {
         File dir = new File(baseDir + File.separator + "reports");

         if (dir.exists())
         {
            dirs.add(dir.getAbsolutePath());
         }
      }
      if (dirs.size() == 0)
      {
         //
         // If there's no reports directory, we revert and search
         // ourselves.
         //
         File f = FileFind.findFile(
            "com/calvavex/wsd/tns/server/tools/reporter/templates"
         );

         if (f != null)
         {  
            dirs.add(f.getAbsolutePath());
         }
         else
         {  
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {  
               s_logger.log( Level.ERROR, 
                  "ReportDataHandler: Could not find report data dir, using current dir"
               );
            }
            dirs.add(System.getProperty("user.dir"));
         }
      }

      // Must run before loadGeneratedReports, which asks m_persist whether each .grf file has a
      // mapping; restoreMappings also ensures m_persist is non-null.
      restoreMappings((String )dirs.get(0));

      // The primary directory is loaded before any template directory so that its descriptors take
      // precedence on duplicate ids.
      loadReports((String )dirs.get(0));

      //
      // Now process any/all templates files we find.
      //
      InputStream templatesStream = FileFind.findInputStream(TEMPLATES);
      if (templatesStream != null)
      {
         BufferedReader inReader = 
           new BufferedReader(new InputStreamReader(templatesStream));
         try
         {
            for (String line = inReader.readLine(); line != null; 
                 line = inReader.readLine())
            {
               // Lines starting with # are skipped. Each other non-blank line is a resource
               // location that FileFind may resolve to several directories, each loaded once.
               if (!line.startsWith("#"))
               {
                  String loc = line.trim(); 
                  if (loc.length() > 0)
                  {
                     String[] listPaths = FileFind.findFileNames(loc);
                     for (int i = 0; i < listPaths.length; i++)
                     {
                        if (listPaths[i] != null)
                        {
                           File dir = new File(listPaths[i]);
                           // Comparing absolute paths keeps a directory that appears twice, or
                           // that equals the primary directory, from being added and loaded again.
                           if (!dirs.contains(dir.getAbsolutePath()))
                           {
                              dirs.add(dir.getAbsolutePath());
                              loadReports(dir.getAbsolutePath());
                           }
                        }
                     }

                  }
               }  
            }
         }
         catch (IOException e)
         {
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {  
               s_logger.log( Level.ERROR, 
                  "Error parsing report templates file", e
               );
            }
         }
      }
      else
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {  
            s_logger.log( Level.ERROR, 
               "ReportDataHandler: Cannot locate templates file, " 
                  + "don't know where to look for reports"
            );
         }
      }
 
      //
      // Save our report directories in an array
      //
      m_dirs = new String[dirs.size()];
      dirs.copyInto(m_dirs);

      // Runs after every descriptor directory is loaded, because a .grf whose descriptor id is not
      // in m_reports is deleted.
      loadGeneratedReports ( );

      // Writes back the mappings after restoreMappings pruned and cleared them and
      // loadGeneratedReports untied files it removed.
      persistMappings ( );

      CFComponentFactory cf = CFComponentFactory.getComponentFactory();

      cf.registerSink(this, "DB Change Sink", 
         CRController.getController().getSystemQueue());

      // Sets the initial enabled state of the switchvlan report; isReportEnabled repeats this on
      // every call.
      checkFeatures();

      m_temp = SIAppInfo.getAppInfo("bt").getProperty("Environment", "TempDir");

      // A null or empty TempDir property falls back to the working directory.
      if (m_temp == null || m_temp.length() == 0)
      {
         if (s_logger.isEnabledFor(Level.DEBUG))
         {
            s_logger.log(Level.DEBUG, "Unable to get TempDir from SIAppInfo");
         }

         m_temp = System.getProperty("user.dir");
      }
   }

   /**
    * Undoes the sink registration made in the constructor.
    */
   protected void finalize() throws Throwable
   {
      super.finalize();

      CFComponentFactory cf = CFComponentFactory.getComponentFactory();

      cf.unregisterSink(this, "DB Change Sink");
   }

   /**
    * Being synchronized and static, concurrent first calls build one instance. The reference comes
    * from sm_instance, which the constructor sets.
    */
   public synchronized static ReportDataHandler getInstance ( )
   {
      if (sm_instance == null)
      {
         new ReportDataHandler() ;
      }

      return sm_instance;
   }

   /**
    * allocateFile must come first because flushToDisk writes to the file name it assigns.
    * Listeners are told of the addition before the file is written.
    */
   public void addReport (ReportDescriptor rd )
   {
      allocateFile (rd );
      addReportWithoutSave(rd);
      flushToDisk (rd );
   }

   /**
    * Compares display names, not ids, and ignores case, so "Traffic" matches a stored "traffic";
    * an empty registry gives false.
    */
   public boolean doesReportExist(String name)
   {
      boolean doesReportExist = false;

      Iterator iter = m_reports.values().iterator();

      while (iter.hasNext())
      {
         ReportDescriptor reportDesc = (ReportDescriptor )iter.next();
         if (reportDesc.getName().equalsIgnoreCase(name))
         {
            doesReportExist = true;
            break;
         }
      }

      return doesReportExist;
   }

   /**
    * Removing an id that is not disabled, or adding one twice, leaves the set unchanged.
    */
   public void setReportEnabled(String reportId, boolean enable)
   {
      if (enable)
      {
         m_disables.remove(reportId);
      }
      else
      {
         m_disables.add(reportId);
      }
   }

   public boolean isReportEnabled(String reportId)
   {
      // Any manual setReportEnabled for switchvlan is overwritten here by the feature's current
      // state.
      checkFeatures(); // Synch up with the features

      return !m_disables.contains(reportId);
   }

   public Vector getGeneratedReports()
   {
      return m_persist.getGeneratedReports(m_atlas, m_generated, true);
   }

   public Vector getDiscoveryReports()
   {
      return m_persist.getDiscoveryReports(m_atlas, true);
   }

   /**
    * Writes no file. It is used at load time, where the descriptor was read from a file, and by
    * addReport after the name is allocated.
    */
   private void addReportWithoutSave(ReportDescriptor rd )
   {
      m_reports.put( rd.getId(), rd );
      notifyRDListeners( 1, rd );
   }

   /**
    * An unknown id is treated as a new report (file allocated, added event). A known id replaces
    * the stored descriptor, sends a modified event and rewrites the file under the new
    * descriptor's file name.
    */
   public void modifyReport (ReportDescriptor rd )
   {
      ReportDescriptor orig = (ReportDescriptor )m_reports.get (rd.getId() );

      if ( orig  == null )
      {
         addReport ( rd );
      }
      else
      {
         // Generated reports built from the old descriptor are deleted only when the component
         // arrays differ element by element; a change of name alone keeps them.
         if ( !this.areComponentsEquivalent ( rd.getReportComponents(), orig.getReportComponents() ) )
         {
            deleteDependantGeneratedReports ( orig );
         }

         m_reports.put( rd.getId(), rd );
         notifyRDListeners( 2, rd );
         flushToDisk (rd );
      }
   }

   /**
    * Dependent generated reports are removed before the file. Only the first file with the
    * descriptor's name, searching m_dirs in order, is deleted.
    */
   public void deleteReport ( ReportDescriptor rd )
   {
      m_reports.remove ( rd.getId() );
      deleteDependantGeneratedReports ( rd );

      for (int i = 0; i  < m_dirs.length; i++)
      {
         File file = new File(m_dirs[i], rd.getFileName());

         if (file.exists())
         {
            file.delete();
            break;
         }
      }

      notifyRDListeners( 3, rd );
   }

   //
   // Element-wise equality of two component arrays.
   //
   public boolean areComponentsEquivalent (Object [ ] comps1, Object [ ] comps2 )
   {
      // Both arrays must be non-null, as must every entry of comps1, since equals is called on
      // comps1's entries. Arrays of different length are unequal without comparing entries.
      boolean ret = comps1.length == comps2.length;

      if ( ret )
      {
         for (int i = 0; i < comps1.length ; i++ )
         {
            if ( !comps1[i].equals ( comps2[i] ) )
            {
               ret = false;
               break;
            }
         }
      }

      return ret;
   }
   
   /**
    * Passes false to deleteGeneratedReport and removes through the iterator instead. Removing from
    * the Hashtable directly while iterating its values would make the next iterator call throw
    * ConcurrentModificationException.
    */
   private void deleteDependantGeneratedReports ( ReportDescriptor rd )
   {
      Iterator iter = m_generated.values().iterator();

      while ( iter.hasNext() )
      {
         GeneratedReport gr = (GeneratedReport) iter.next();

         if ( gr.getReportDescriptor().equals ( rd ) )
         {
            deleteGeneratedReport(gr, false);
            iter.remove();
         }
      }

   }

   /**
    * Load-time registration: it records the file name already on disk and caches the report, with
    * no write, mapping change or listener event.
    */
   private void addGeneratedReport ( GeneratedReport gr, String filename )
   {
      gr.setFileName ( filename );
      m_generated.put ( gr.getId(), gr);
   }

   /**
    * flushToDisk runs first and sets gr's file name before the mapping is recorded against the
    * current atlas. That association also rewrites r.dat; only then is the report cached and
    * listeners told.
    */
   public void addGeneratedReport (Document document, GeneratedReport gr, ReportComponent [ ] comps)
   {
      flushToDisk (document, gr, comps );

      this.associateReport ( gr, m_atlas, true );

      m_generated.put( gr.getId(), gr);

      notifyGRListeners ( 1, gr);
   }

   public void deleteGeneratedReport(GeneratedReport gr)
   {
      deleteGeneratedReport(gr, true);
   }

   /**
    * removeFromCache is false only when the caller is iterating m_generated and removes the entry
    * itself.
    */
   public void deleteGeneratedReport(GeneratedReport gr, boolean removeFromCache)
   {
      String id = gr.getId();

      if (removeFromCache)
      {
         m_generated.remove(id);  
      }

      m_persist.untieGenerated(id);

      notifyGRListeners(3, gr);  

      for (int i = 0; i < m_dirs.length; i++)
      {
         File file = new File(m_dirs[0], gr.getFileName());

         if (file.exists())
         {
            file.delete();
            break;
         }
      }
   }

   /**
    * filename is used both as the key to untie and as the path to delete. Discovery reports have
    * no in-memory cache here, so only the mapping, listeners and file are affected.
    */
   public void deleteDiscoveryReport( String filename)
   {
      m_persist.untieGenerated(filename);

      notifyDRListeners(3, filename);

      File file = new File(filename);
      file.delete();   
   }

   public Vector getReports()
   {
      // Each element is the result of clone() on a stored descriptor, not the stored object
      // itself; the order follows Hashtable iteration and is not defined.
      Vector ret = new Vector();

      Iterator iter = m_reports.values().iterator();

      while (iter.hasNext())
      {
         ret.add(((ReportDescriptor )iter.next()).clone());
      }

      return ret;
   }

   /**
    * Synchronized so that callers asking for a name at the same time are served one after another.
    * The name is chosen in m_temp with an .html extension, starting from index 1.
    */
   public synchronized String getNextHTMLReport ( String prefix )
   {
      return FileUtils.findNextAvailableFile ( m_temp, prefix, ".html", 1 );
   }

   /**
    * Returns the stored object itself (unlike getReports), or null for an unknown id.
    */
   public ReportDescriptor getReportById(String id )
   {
      return (ReportDescriptor )m_reports.get(id);
   }

   /**
    * A listener already present is not added again, so each RD event reaches it once;
    * addGRListener has no such check.
    */
   public void addRDListener(ReportListenerIfc listener)
   {
      if (!m_rdListeners.contains(listener))
      {
         m_rdListeners.add ( listener );
      }
   }

   public void removeRDListener(ReportListenerIfc listener)
   {
      m_rdListeners.removeElement ( listener );
   }

   public void addGRListener(GeneratedReportListener listener)
   {
      m_grListeners.addElement ( listener );
   }

   public void removeGRListener(GeneratedReportListener listener)
   {
      m_grListeners.removeElement ( listener );
   }

   /**
    * Only the primary directory is scanned for .grf files. Each file's root element carries TIME
    * (epoch milliseconds) and REPORT_DESCRIPTOR (the descriptor id).
    */
   private void loadGeneratedReports ( )
   {
      File dir = new File (m_dirs[0]);
      String [ ] files = dir.list();

      for ( int i = 0; files != null && i < files.length; i++ )
      {
         if ( files[i].endsWith(GR_EXT) )
         {
            File f = new File ( dir.getPath(), files[i] );

            try
            {
               InputSource isrc =
                  new InputSource (
                     new FileReader (f)
                     );

               DOMParser dp = new DOMParser ( );

               dp.setEntityResolver (
                  new ColumnDtdResolver ( )
                  );

               try
               {
                  dp.parse ( isrc );
               }
               catch ( SAXParseException e )
               {
                  if ( s_logger.isEnabledFor( Level.ERROR ) )
                  {
                     s_logger.log( Level.ERROR,"Discarding generated report " +
                        files[i] + ": " + e.getMessage(), e );
                  }
               // A file that fails to parse is logged and skipped but left on disk.
               continue;
               }

               Document doc = dp.getDocument();

               Element gre = doc.getDocumentElement();

               // A TIME value that is not a number throws NumberFormatException. The outer catch
               // logs it, and the file is neither loaded nor deleted.
               long time = (new Long ( gre.getAttribute ( TIME_TAG ) )).longValue();

               Date creationDate = new Date ( time );

               ReportDescriptor rd = getReportById ( gre.getAttribute ( RD_TAG ) );

               // Mappings are keyed by the bare file name, the same form stored in the
               // GeneratedReport.
               boolean mappingExists = m_persist.doesGRMappingExist(f.getName());

               // A report is kept only if both its descriptor is loaded and m_persist has a
               // mapping for its file; otherwise the file is deleted.
               if ( rd != null && mappingExists )
               {
                  GeneratedReport gr = new GeneratedReport ( rd, creationDate );
                  addGeneratedReport(gr, files[i]);
               }
               else
               {
                  //
                  // No descriptor or no mapping: discard the file
                  //
                  f.delete();

                  if ( rd == null && s_logger.isEnabledFor( Level.DEBUG ) )
                  {
                     s_logger.log( Level.DEBUG, "Could not find report descriptor for gr, removing " +
                        files[i]
                     );
                  }

                  if (!mappingExists)
                  {
                     m_persist.untieGenerated(f.getName());
                  }
               }
            }
            catch ( Exception e )
            {
               if ( s_logger.isEnabledFor( Level.ERROR ) )
               {
                  s_logger.log( Level.ERROR,  "Exception loading generated report from " +
                     files[i], e
                  );
               }
            }
         }
      }
   }

   private void loadReports (String directory)
   {
      File dir = new File ( directory );
      String [ ] files = dir.list();

      // dir.list() returns null for a path that does not exist or is not a directory, and the loop
      // then does nothing.
      for ( int i = 0; files != null && i < files.length; i++ )
      {
         if ( files[i].endsWith(RD_EXT) )
         {
            String s = dir.getPath() + File.separator + files[i];

            try
            {
               ReportDescriptor rd = new ReportDescriptor ( new File ( s ) );

               // Ids already registered, by an earlier directory or earlier file, are ignored.
               if (!m_reports.containsKey(rd.getId()))
               {
                  addReportWithoutSave(rd);
               }
               else 
               {
                  if (s_logger.isEnabledFor(Level.DEBUG))
                  {
                     s_logger.log(Level.DEBUG, "Report titled " + rd.getName() + 
                        " already loaded, duplicate ignored");
                  }
               }
            }
            catch ( InvalidReportException e )
            {
               if ( s_logger.isEnabledFor( Level.ERROR ) )
               {
                  s_logger.log( Level.ERROR, "Report titled " + files[i] + 
                     " is invalid: reason " + e.getMessage(), e
                  );
               }
            }
         }
      }
   }

   // operation: 1 = added, 2 = modified, 3 = deleted
   private void notifyRDListeners( int operation, ReportDescriptor rd )
   {
      // Each listener is called in turn. A RuntimeException from one is logged and the rest are
      // still notified; a code other than 1, 2 or 3 notifies nobody.
      for ( int i = 0; i < m_rdListeners.size(); i++ )
        {
         ReportListenerIfc listener =
            (ReportListenerIfc ) m_rdListeners.elementAt ( i );

         try
         {
            switch ( operation )
            {
               case 1:
               listener.reportAdded ( rd );
               break;

               case 2:
               listener.reportModified ( rd );
               break;

               case 3:
               listener.reportDeleted ( rd );
               break;
            }
         }
         catch ( RuntimeException e )
         {
            // the listener of a client that has ended: the other listeners are told all the same
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
               s_logger.log( Level.ERROR, "Failed to send report event to client.", e );
            }
         }
      }
   }

   // operation: 1 = added, 3 = removed
   private void notifyGRListeners( int operation,  GeneratedReport gr )
   {
      // Only codes 1 and 3 reach a listener; any other code is ignored.
      for ( int i = 0; i < m_grListeners.size(); i++)
      {
         GeneratedReportListener listener =
            (GeneratedReportListener) m_grListeners.elementAt ( i );

         try
         {
            switch ( operation )
            {
               case 1:
               listener.generatedReportAdded ( gr );
               break;

               case 3:
               listener.generatedReportRemoved ( gr );
               break;
            }
         }
         catch ( RuntimeException e )
         {
            // the listener of a client that has ended: the other listeners are told all the same
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
               s_logger.log( Level.ERROR, "Failed to send report event to client.", e );
            }
         }
      }
   }

   // operation: 1 = added, 3 = removed
   private void notifyDRListeners( int operation, String filename )
   {
      // Discovery events go to the same m_grListeners as generated-report events, each wrapped in
      // a new File for the given path.
      for ( int i = 0; i < m_grListeners.size(); i++)
      {
         GeneratedReportListener listener =
            (GeneratedReportListener) m_grListeners.elementAt ( i );

         try
         {
            switch ( operation )
            {
               case 1:
               listener.discoveryReportAdded( new File( filename ));
               break;

               case 3:
               listener.discoveryReportRemoved( new File( filename ));
               break;
            }
         }
         catch ( RuntimeException e )
         {
            // the listener of a client that has ended: the other listeners are told all the same
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
               s_logger.log( Level.ERROR, "Failed to send report event to client.", e );
            }
         }
      }
   }

   /**
    * doc must not yet have a document element, because a DOM Document accepts only one element
    * child and the appendChild below would fail outside the try. The file is the next free
    * gr<N>.grf in the primary directory, counting from 1.
    */
   private void flushToDisk ( Document doc, GeneratedReport gr, ReportComponent [ ] comps    )
   {
      String filename = FileUtils.findNextAvailableFile (m_dirs[0], "gr", GR_EXT, 1);

      File file = new File ( filename );

      gr.setFileName(file.getName());

      Element root = doc.createElement ( GR_ID );
      doc.appendChild(root);
      root.setAttribute ( RD_TAG, gr.getReportDescriptor().getId() );
      root.setAttribute ( TIME_TAG, String.valueOf(gr.getDate().getTime()) );
      // Each component may yield several elements, appended in component order. getComponents
      // reads them back from the root's children in the same order.
      for ( int i = 0; i < comps.length; i++ )
      {
         Element [] nodes = comps[i].toXML(doc);
         for (int n = 0; n < nodes.length; n++)
         {
            root.appendChild ( nodes[n] );
         }
      }

      try
      {
         FileWriter out = new FileWriter ( filename );
         XMLSerializer serializer = new XMLSerializer ( out, new OutputFormat( doc ) );
         serializer.serialize(doc);
         out.close();
      }
      catch (Exception e1)
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {
            s_logger.log( Level.ERROR, 
               "Error writing generated report to file " + filename, e1
            );
         }
      }
   }

   /**
    * A descriptor that already has a file name keeps it, reduced to its last path part. Otherwise
    * a fresh rd<N>.rdf name is chosen that is free in the primary directory and absent from every
    * other directory.
    */
   private synchronized void allocateFile( ReportDescriptor rd )
   {
      String filename = null;

      if (rd.getFileName() == null || rd.getFileName().length() == 0)
      {
         synchronized (this)
         {
            boolean looking = true;
            int index = 1;

            while (looking)
            {
               filename = FileUtils.findNextAvailableFile(m_dirs[0], RD_ID, RD_EXT, index, false);
               looking = false;

               // Starts at 1 because index 0 is the primary directory, which findNextAvailableFile
               // already checked.
               for (int i = 1; i < m_dirs.length; i++)
               {
                  // Ensure it isn't in the other directories
                  if (new File(m_dirs[i], new File(filename).getName()).exists())
                  {
                     looking = true;

                     int end = filename.lastIndexOf(".");
                     // Searching for "rd" backwards from the dot reads the number from the file
                     // name, not the directory path. For /x/rd3.rdf, start is just after "rd" and
                     // end at the dot, so "3" is parsed and the search resumes at index 4.
                     int start = filename.lastIndexOf(RD_ID, end) + RD_ID.length();

                     index = new Integer(filename.substring(start, end)).intValue() + 1;

                     break;
                  }
               }
            }

            try
            {
               // Creates the file empty so that the next allocation sees the name as taken before
               // flushToDisk writes it.
               new File(filename).createNewFile();
            }
            catch (IOException e)
            {
               if (s_logger.isEnabledFor(Level.ERROR))
               {
                  s_logger.log(Level.ERROR, "Failed to touch file " + filename, e);
               }
            }
         }
      }
      else
      {
         filename = rd.getFileName();
      }

      // Only the bare name is stored, because readers resolve it against a directory from m_dirs.
      rd.setFileName(new File(filename).getName());
   }

   /**
    * Always writes to the primary directory and overwrites any file of that name there, even for a
    * descriptor loaded from a template directory.
    */
   private void flushToDisk (ReportDescriptor rd )
   {
      File file = new File ( m_dirs[0], rd.getFileName() );

      Document doc = DRTools.getNewDocument();
      doc.appendChild(rd.toXML(doc));

      try
      {
         FileWriter out = new FileWriter ( file );
         XMLSerializer serial = new XMLSerializer ( out, new OutputFormat( doc ) );
         serial.serialize(doc);
         out.close();
      }
      catch (Exception e)
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {
            s_logger.log( Level.ERROR, 
               "Error writing report to file " + rd.getFileName(), e
            );
         }
      }
   }

   /**
    * Re-reads the .grf file and turns each element child of its root into a component through
    * DRTools; null results are skipped. On any exception it logs and returns the components
    * gathered so far, which can be an empty array but never null.
    */
   public ReportComponent [ ] getComponents (  GeneratedReport gr )
   {
      Vector v = new Vector ( );

      try
      {
         File f = new File ( m_dirs[0], gr.getFileName() );
         InputSource isrc =
            new InputSource (
               new FileReader (f)
               );

         DOMParser dp = new DOMParser ( );
         dp.setEntityResolver (
            new ColumnDtdResolver ( )
            );

         dp.parse ( isrc );

         Document doc = dp.getDocument();
         NodeList nodes = doc.getDocumentElement().getChildNodes();

         // This to force correct column widths
         boolean correctTables = gr.getReportDescriptor().getId().equals("changes");

         // For correcting table columns
         ReportComponent [] comps = gr.getReportDescriptor().getReportComponents();

         // i counts all child nodes, text nodes included, and is passed to findTable as the
         // position to try first.
         for ( int i = 0; i < nodes.getLength(); i++ )
         {
            if ( nodes.item(i) instanceof Element )
            {
               Element element = (Element )nodes.item(i);
               ReportComponent comp = DRTools.getReportComponent( element );

               if ( comp != null )
               {
                  // Force correct table columns
                  if ( correctTables && comp instanceof TableInfo )
                  {
                     TableInfo ti = findTable((TableInfo )comp, comps, i);

                     if (ti != null)
                     {
                        // For compound tables the column sets are copied subtable by subtable. The
                        // matched descriptor table must have at least as many subtables as the
                        // stored one.
                        if (!(comp instanceof SimpleTableInfo))
                        {
                           CompoundTableInfo cti = (CompoundTableInfo )comp;
                           CompoundTableInfo orig = (CompoundTableInfo )ti;

                           for (int n = 0; n < cti.m_tables.length; n++)
                           {
                              cti.m_tables[n].setColumns(orig.m_tables[n].m_columns);
                           }
                        }
                        else
                        {
                           ((SimpleTableInfo )comp).setColumns(((SimpleTableInfo
)ti).m_columns);
                        }
                     }
                  }

                  v.addElement ( comp );
               }
            }
         }
      }
      catch ( Exception e )
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {
            s_logger.log( Level.ERROR, "Exception getting table data", e );
         }
      }

      ReportComponent [ ] components = new ReportComponent [ v.size() ];
      v.copyInto ( components );

      return components;
   }

   /**
    * Tries the descriptor component at the same position first and takes it if it is the same kind
    * (compound or simple), without calling matches. Otherwise it returns the first component that
    * ti.matches, or null if none does.
    */
   private TableInfo findTable(TableInfo ti, ReportComponent [] comps, int start)
   {
      TableInfo ret = null;

      // First try the component at the same position
      if (start < comps.length && 
          ((ti instanceof CompoundTableInfo && comps[start] instanceof CompoundTableInfo) ||
           (ti instanceof SimpleTableInfo && comps[start] instanceof SimpleTableInfo)))
      {
         ret = (TableInfo )comps[start];
      }
      else
      {
         // Failing that, do a full scan
         for (int i = 0; i < comps.length; i++)
         {
            if (ti.matches(comps[i]))
            {
               ret = (TableInfo )comps[i];
               break;
            }
         }
      }

      return ret;
   }

   /**
    * Always records the association. r.dat is rewritten only when persist is true.
    */
   private void associateReport ( GeneratedReport gr, 
      AtlasRef atlas, boolean persist )
   {
      m_persist.associateGenerated ( atlas, gr );
      if ( persist )
      {
        persistMappings ( );
      }
   }

   /**
    * Null between databaseClosing and the next databaseOpened.
    */
   public AtlasRef getReportAtlas ( )
   {
      return m_atlas;
   }

   //============================================================================
   //    METHODS -- PUBLIC
   //============================================================================

   public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, 
      String filename)
   {
      String atlasName = "";

      // A newly created database gets an atlas with an empty name. An existing one is named from
      // its file name up to the first dot.
      if ( !created )
      {
         atlasName = getNameFromFilename ( filename );
      }

      m_atlas = new AtlasRef ( atlasName );
   }

   /**
    * Untied entries are cleared before the mappings are saved, so the saved r.dat excludes them.
    */
   public void databaseClosing ( DBChangeSinkMux mux, DBDatabaseAccessInterface db)
   {
      m_persist.clearUntiedReports ( );
      persistMappings ( );
      m_atlas = null;
   }

   public void databaseSaved(DBChangeSinkMux mux, int resultCode)
   {
   }

   /**
    * Associations made under the old name are copied to the new one before saving, so generated
    * reports stay linked to the renamed database.
    */
   public void databaseNameChanged( DBChangeSinkMux mux, String oldFilename,
      String newFilename)
   {
      AtlasRef oldAtlas = 
         new AtlasRef ( getNameFromFilename ( oldFilename ) );

      AtlasRef newAtlas = 
         new AtlasRef ( getNameFromFilename ( newFilename ) );

      m_persist.copyAssociations ( oldAtlas, newAtlas );
      m_persist.clearUntiedReports ( );
      persistMappings ( );
      m_atlas = newAtlas;
   }

   /**
    * Each call overwrites r.dat in the primary directory with the whole of m_persist.
    * ObjectOutputStream requires ReportPersistInfo to be Serializable; a NotSerializableException
    * would be caught as an IOException and logged.
    */
   private void persistMappings ( )
   {
      File f = new File ( m_dirs[0], PERSIST_FILE );

      try
      {
         if ( !f.exists() )
         {
            f.createNewFile();
         }

         FileOutputStream ostream = new FileOutputStream ( f );

         ObjectOutputStream oos = new ObjectOutputStream ( ostream );
         oos.writeObject ( m_persist );

         oos.flush ( );
         ostream.close ( );
      }
      catch (FileNotFoundException e )
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {
            s_logger.log( Level.ERROR, 
               "Could not write file to persist file mappings", e
            );
         }
      }
      catch (IOException e1 )
      {
         if ( s_logger.isEnabledFor( Level.ERROR ) )
         {
            s_logger.log( Level.ERROR, "Problem while persisting file mappings", e1 );
         }
      }
   }

   /**
    * Any read or class failure is logged and leaves m_persist null, and a new empty
    * ReportPersistInfo then takes its place. Pruning and clearing run in every case.
    */
   private void restoreMappings (String dir)
   {
      FileInputStream istream = null;
      File f = new File ( dir, PERSIST_FILE );

      if ( f.exists() )
      {
         try
         {
            istream = new FileInputStream ( f );

            ObjectInputStream ois = new ObjectInputStream ( istream );
            m_persist = (ReportPersistInfo )ois.readObject();
         }
         catch ( IOException e)
         {
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
               s_logger.log( Level.ERROR, "IO error reading in file mappings", e );
            }
         }
         catch ( ClassNotFoundException e )
         {
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
               s_logger.log( Level.ERROR, "Error parsing file mappings", e );
            }
         }
         catch (Exception e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR, "Error parsing file mappings", e);
            }
         }
         finally
         {
            try
            {
               istream.close();
            }
            catch (Exception e1)
            {
               if (s_logger.isEnabledFor(Level.ERROR))
               {
                  s_logger.log( Level.ERROR, "Exception closing stream", e1);
               }
            }
         }
      }

      if ( m_persist == null )
      {
         m_persist = new ReportPersistInfo ( );
      }

      m_persist.pruneDiscoveryReports();
      m_persist.clearUntiedReports ( );
   }

   private void checkFeatures()
   {
      BaseApi_FeatureInventoryInterface inv = 
         BaseApi_FeatureInventoryFactory.getInventory();

      // Feature 1 is the VLAN feature
      BaseApi_FeatureInterface vlans = 
         inv.getFeature(1);

      // The VLAN feature's enabled state is applied to the report id switchvlan; no other report
      // id is changed here.
      setReportEnabled("switchvlan", vlans.isEnabled());
   }

   //============================================================================
   //    HELPER  METHODS -- PRIVATE
   //============================================================================

   private String getNameFromFilename ( String filename )
   {
      // Null or empty input gives an empty name. For example, /data/net.atlas.bak gives net,
      // because everything from the first dot of the last path part is dropped.
      String name = "";

      if ( filename != null && filename.length() > 0 )
      {
         File file = new File ( filename );

         name = file.getName ( );

         if (name.indexOf ( '.' ) != -1 )
         {
            name = name.substring ( 0, name.indexOf ( '.' ) );
         }
      }

      return name;
   }
}
