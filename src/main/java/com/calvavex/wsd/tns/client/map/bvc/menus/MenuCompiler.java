package com.calvavex.wsd.tns.client.map.bvc.menus;

import com.calvavex.wsd.tns.baseapiprivate.menus.BaseApi_ClientCommandAdapter;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.factory.VariantClass;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class handles processing menu definition documents and compiling the
 * definitions into structures that can be used by the client.  The basic format
 * of the menu definition file is outlined in the menudefinition.dtd DTD.
 */
public class MenuCompiler
{
   /**
    * Holds reference to Apache Logger
    */
   private static Logger s_logger =
      Logger.getLogger(MenuCompiler.class.getName());

   /**
    * The name of the default XML SAX applitcation
    */
   private static final String XML_READER =
      "org.apache.xerces.parsers.SAXParser";

   /**
    * The file extension for MenuDefinition files
    */
   private static final String MENU_EXT = ".menu";

   /**
    * The base directory to look for base menu definition files
    */
   private static final String BASE_MENU_DIR =
      "com/calvavex/wsd/tns/client/map/bvc/menus/";

   /**
    * The base directory to look for external menu definition files
    */
   private static final String EXTERNAL_MENU_DIR =
      "com/calvavex/wsd/tns/baseapipublic/menus/definitions/";

   /**
    * The location of the DTD to use for reference
    */
   private static final String DTD_LOCATION =
      "com/calvavex/wsd/tns/baseapipublic/menus/definitions/";

   /**
    * The name of the menu definition DTD
    */
   private static final String DTD_NAME = "menudefinition.dtd";

   /**
    * The feature to use for basic XML SAX validation
    */
   private static final String SAX_FEATURE_VALIDATION =
      "http://xml.org/sax/features/validation";

   /**
    * The feature to use for SAX namespaces
    */
   private static final String SAX_FEATURE_NAMESPACES =
      "http://xml.org/sax/features/namespaces";

   /**
    * product replacement token
    */
   private static final String PRODUCT_TOKEN = "*PRODUCT_NAME*";

   /**
    * Holds all of the command definitions that are encountered in a .menu
    * file.
    */
   private Hashtable m_hCommands = new Hashtable();

   /**
    * Holds all the menu definitions found in a .menu file.
    */
   private Hashtable m_hMenus = new Hashtable();

   /**
    * Holds all the JBMenu pr menu definitions found in a .menu file.
    */
   private Hashtable m_hPrMenus = new Hashtable();

   /**
    * Holds all of the toolbar definitions that are encountered in a .menu file.
    */
   private Hashtable m_hToolbars = new Hashtable();

   /**
    * Holds objects that are going to be used as top level pulldown menu items in
    * the menubar.  The keys will be class names, the values will be a list of
    * command ids that should be part of the object.
    */
   private Hashtable m_hPullRightObjects = new Hashtable();

   /**
    * These hold all the merge trees...
    */
   private MenuMergeTree m_menubar = new MenuMergeTree();
   /**
    * There is one tree per parse task. Ref nodes and separators go to the tree of the current
    * task, and ordering groups go only to the pull-right tree.
    */
   private MenuMergeTree m_toolbars = new MenuMergeTree();
   private MenuMergeTree m_pullright = new MenuMergeTree();

   /**
    * The parser to use to compile the file.
    */
   private XMLReader m_reader;

   /**
    * The factory which this compiler is using
    */
   private BVCFactory m_factory;

   /**
    * The main frame reference
    */
   private BVCFrame m_parentFrame;

   /**
    * A flag indicating if a given set of commands are external to the
    * application (ie, not internal).
    */
   protected boolean m_bExternalSource;

   /**
    * The name of the currently parsed file.  Used for displaying error
    * information.
    */
   protected String m_filename;
   
   /**
    * The name of the variant. 
    */
   private String m_variantExtension;

   /**
    * Creates a new MenuCompiler object that will be used to compile
    * MenuDefinition files.
    *
    * @param    factory The command factory for the application
    * @param    parentFrame  The main application frame reference
    * @param    variantExtension  The prefix of the menu definition files to load
    */
   public MenuCompiler(BVCFactory factory, BVCFrame parentFrame, String variantExtension)
   {
      m_factory = factory;
      m_parentFrame = parentFrame;
      m_variantExtension = variantExtension;
      
      try
      {
         // The reader is requested by its Xerces class name. If that class cannot be loaded, the
         // catch below logs FATAL and m_reader stays null.
         m_reader = XMLReaderFactory.createXMLReader(XML_READER);

         // Validation errors go to ParseErrorHandler, which only logs them, so a document that
         // breaks the DTD is still parsed and its elements still reach the handler. If the reader
         // rejects either feature, only a warning is logged and the reader keeps its own default.
         try
         {
            // turn on DTD validation and turn off namespace processing.
            m_reader.setFeature(SAX_FEATURE_VALIDATION, true);
            // With namespace processing off, the full element name arrives in qName and localName
            // may be empty. That is why startElement and endElement key everything off qName.
            m_reader.setFeature(SAX_FEATURE_NAMESPACES, false);
         }
         catch (SAXException e)
         {
            if (s_logger.isEnabledFor(Level.WARN))
            {
               s_logger.log(Level.WARN, e.getMessage(), e);
            }
         }

         // setup the content handler to the default implementation
         m_reader.setContentHandler(new MenuDefinitionHandler());

         // setup the error handler to the default implementation
         m_reader.setErrorHandler(new ParseErrorHandler());

         // setup the entity resolver so that the DTD is read locally
         m_reader.setEntityResolver(new MenuDtdResolver());
      }
      catch(Exception e)
      {
          if(s_logger.isEnabledFor(Level.FATAL))
          {
             s_logger.log(Level.FATAL, "Couldn't create SAX Parser", e);
          }
      }
   }

   /**
    * Compiles all of the definitions found below the BASE_MENU_DIR constant.
    */
   public void compileBaseDefinitions()
   {
      // get all the listed files in the base directory we want to scan
      Vector baseDefs = getMenuDefinitionList(BASE_MENU_DIR);

      // iterate through the list, parsing the files
      int numFiles = baseDefs.size();
      String currFile = null;

      for (int i = 0; i < numFiles; i++)
      {
         currFile = (String) baseDefs.elementAt(i);

         // process this file, note that it's NOT from an external source
         compileDefinition(BASE_MENU_DIR + currFile, false);
      }
   }

   /**
    * Compiles all of the definitions found below the EXTERNAL_MENU_DIR
    * constant. These will generally only be published API definitions (i.e.,
    * they will be from an external source.)
    */
   public void compileExternalDefinitions()
   {
      // get all the listed files in the external directory we want to scan
      Vector externalDefs = getMenuDefinitionList(EXTERNAL_MENU_DIR);

      // iterate through the list, parsing the files
      int numFiles = externalDefs.size();
      String currFile = null;

      for (int i = 0; i < numFiles; i++)
      {
         currFile = (String) externalDefs.elementAt(i);

         // process this file, note that it IS from an external source
         compileDefinition(EXTERNAL_MENU_DIR + currFile, true);
      }
   }

   /**
    * Gets a complete list of all of the menu definitionfiles in the menu
    * definition directory of all packages.
    *
    * @param relativeDir
    *           The relative specification for the definition directory we're
    *           interested in processing.
    * @return A Vector whose contents will be Strings that hold the file names
    *         of the definition files.
    */
   private Vector getMenuDefinitionList(String relativeDir)
   {
      // this vector will be the return value
      Vector menuFiles = new Vector();

      // get the complete directory for the relative system by searching
      // through the host of search paths available to the system
      String dirPath = FileFind.findFileName(relativeDir);

      // if we found anything, then let's get cracking
      if (dirPath != null)
      {
         File menuDir = new File(dirPath);

         if (menuDir.isDirectory())
         {
            // File.list gives names in no guaranteed order, so files are compiled in no fixed
            // order. Every add method keeps the first definition of an id, so which file wins a
            // shared id depends on that order.
            String[] dirEntries = menuDir.list();

            // iterate over the file list to see if they match the
            // profile of filenames we are looking for.
            for (int i = 0; i < dirEntries.length; i++)
            {
               // With variant "NS_", "NS_Main.menu" is kept while "Main.menu" and "NS_Main.xml"
               // are skipped. Only bare names are stored, and the caller prefixes the directory
               // again.
               String currEntry = dirEntries[i];

               // only files of the current variant are loaded; their names
               // start with the variant prefix
               if ( currEntry.startsWith(m_variantExtension) && currEntry.endsWith(MENU_EXT) )
               {
                  File menuFile = new File(menuDir, currEntry);
                  if (menuFile.isFile())
                  {
                     menuFiles.addElement(menuFile.getName());
                  }
               }
            }
         }
      }

      // The list is empty when the directory is not found, is not a directory, or holds no
      // matching files. An empty list compiles nothing.
      return menuFiles;
   }

   /**
    * Actually compiles a menu definition from a specified file
    *
    * @param filename
    *           The name of the file to parse
    * @param bExternalSource
    *           A flag indicating if the source of the definitions is external
    *           to the application (ie, not internal)
    */
   private void compileDefinition(String filename, boolean bExternalSource)
   {
      // set some state info so that we can use it in logging info
      m_filename = filename;
      // The handler callbacks read both values during the parse, for log messages and for the base
      // or external choice in addCommand. They must be set before parse is called.
      m_bExternalSource = bExternalSource;

      try
      {
         // get the input stream for the file
         InputStream stream = FileFind.findInputStream(filename);

         // A missing file is logged and skipped, and the other files still compile.
         if (stream != null)
         {
            InputSource source = new InputSource(stream);
            // do the parsing
            m_reader.parse(source);
         }
         else if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "File not found: " + filename);
         }
      }
      catch (IOException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Error reading file " + filename + " : "
                  + e.getMessage(), e);
         }
      }
      catch (SAXException saxException)
      {
         // A SAXException thrown out of the parse ends only this file. Definitions and tree nodes
         // added before it stay in place.
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Unhandled SAX exception: "
                  + saxException.getMessage(), saxException);
         }
      }
   }

   /**
    * Checks that every command referenced by the pull-right objects has a
    * definition, logging an error for each one that is missing.
    */
   private void createPullRightObjects()
   {
      // iterate through the pullright objects
      Enumeration e = m_hPullRightObjects.keys();

      // This only checks; nothing is created or removed. It must run after all files are compiled,
      // or a command defined in a later file is reported missing.
      while (e.hasMoreElements())
      {
         // this will be the name of the class that would be a top level
         // menu item in the menu bar.
         String className = (String) e.nextElement();

         // now get all of the defitions that should be in the menubar
         Vector v = (Vector) m_hPullRightObjects.get(className);

         for (int i = 0; i < v.size(); i++)
         {
            // the id is the reference to the command that we want to add to
            // this top level node
            String id = (String) v.elementAt(i);

            Command cmd = (Command) m_hCommands.get(id);

            // make sure the referenced command was defined
            if (cmd == null)
            {
               if (s_logger.isEnabledFor(Level.ERROR))
               {
                  s_logger.log(Level.ERROR,
                        "createPullrightObjects: Couldn't find definition for "
                              + id + " command");
               }
            }
         }
      }
   }

   /**
    * Adds a menu to our menu hashmap, given the required parameters for each menu.
    *
    * @param id            the id of the menu
    * @param label         the label to associate with the menu
    * @param description   the detailed description of the menu
    * @param mnemonic      the mnemonic key for this menu
    */
   protected void addMenu(String id, String label, String description, String mnemonic)
   {
      // check the mnemonic first, since we might never need it
      Integer mnemonicKey = getMnemonicKey(mnemonic);

      // now check the rest of the parameters, if any of them are null just
      // return
      if ((id == null) || (label == null) || (description == null))
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Required menu field(s) missing for "
                  + id + " in file " + m_filename);
         }

         return;
      }

      // The first definition of an id wins. A later menu with the same id, from this file or
      // another, is ignored with no log message.
      if (!m_hMenus.containsKey(id))
      {
         MC_Menu m = new MC_Menu(label, description, mnemonicKey);

         m_hMenus.put(id, m);
      }
   }

   /**
    * Adds a pr menu to our pr menu hashmap, given the required parameters for each menu.
    *
    * @param id            the id of the menu
    * @param label         the label to associate with the menu
    * @param description   the detailed description of the menu
    * @param mnemonic      the mnemonic key for this menu
    */
   protected void addPrMenu(String id, String label, String description, String mnemonic)
   {
      // check the mnemonic first, since we might never need it
      Integer mnemonicKey = getMnemonicKey(mnemonic);
      // now check the rest of the parameters, if any of them are null just return
      if ( (id == null) || (label == null) )
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
           s_logger.log(Level.ERROR, "Required prmenu field(s) missing for " + 
                        id + " in file " + m_filename);
         }
         return;
      }

      // Unlike addMenu, description is optional here and may be stored as null. The first
      // definition of an id wins.
      if (!m_hPrMenus.containsKey(id))
      {
         MC_PrMenu m = new MC_PrMenu(label, description, mnemonicKey);
         m_hPrMenus.put(id, m);
      }
   }
   
   /**
    * Returns text with its first product name token replaced by the full application name, or
    * text itself when it holds no token.
    */
   private static String replaceProductToken(String text)
   {
      int ind = text.indexOf(PRODUCT_TOKEN);
      if (ind == -1)
      {
         return text;
      }
      StringBuffer buf = new StringBuffer(text);
      buf.replace(ind, ind + PRODUCT_TOKEN.length(),
            SISystemInfo.getSystemInfo().getFullAppName());
      return buf.toString();
   }

   /**
    * The result is the char code of the first character, so "File" gives 'F', stored as Integer
    * 70. Case is kept, so "file" gives 102. Null or "" gives null, meaning no mnemonic.
    */
   private Integer getMnemonicKey(String key) {
      // the mnemonic is the first character of the key, if any
      Integer mnemonicKey = null;
      if ( (key != null) && (key.length() > 0) )
      {
        mnemonicKey = new Integer(key.charAt(0));
      }
      return mnemonicKey;
   }

   /**
    * Adds a toolbar to our toolbar hashtable, given the required parameters
    * for each toolbar.
    *
    * @param id
    *           the id of the toolbar
    * @param label
    *           the label to associate with the toolbar
    * @param className
    *           the class name of the toolbar
    * @param commandRef
    *           the id of the command associated with the toolbar
    */
   protected void addToolbar(String id, String label, String className,
         String commandRef)
   {
      if ((id == null) || (label == null))
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Required toolbar field(s) missing for "
                  + id + " in file " + m_filename);
         }

         return;
      }

      // A duplicate id keeps the first toolbar. An entry is stored even without an instance: when
      // the class or cmdref is absent, the command is unknown, or creation fails, the toolbar is
      // null.
      if (!m_hToolbars.containsKey(id))
      {
         Object toolbarInstance = null;

         // the toolbar object is only created when both a class and a
         // command are given
         if ((className != null) && (commandRef != null))
         {
            // The command is looked up now, so it must be defined earlier in this file or in a
            // file compiled before it. A later definition is not picked up.
            Object toolbarCommand = m_hCommands.get(commandRef);

            if (toolbarCommand != null)
            {
               toolbarInstance = createToolbarInstance(className,
                     (Command) toolbarCommand);
            }
            else if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,
                     "Required toolbar command is missing for " + id
                           + " in file " + m_filename);
            }
         }

         m_hToolbars.put(id, new MC_Toolbar(label, toolbarInstance));
      }
   }

   /**
    * Adds a command reference to the list of commands of a pull-right object.
    *
    * @param className
    *           the class name of the pull-right object
    * @param reference
    *           the id of the referenced command
    */
   protected void addPullRightObject(String className, String reference)
   {
      if ((className == null) || (reference == null))
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Required probject field(s) missing for "
                  + className + " in file " + m_filename);
         }

         return;
      }

      // References are kept in order per class, and a reference already listed for that class is
      // not added again.
      Vector probjs = (Vector) m_hPullRightObjects.get(className);

      if (probjs == null)
      {
         probjs = new Vector();
         probjs.addElement(reference);
         m_hPullRightObjects.put(className, probjs);
      }
      else if (!probjs.contains(reference))
      {
         probjs.addElement(reference);
      }
   }

   /**
    * Adds a command to our command hashtable, given the required
    *
    * @param id
    *           the id of the command
    * @param className
    *           the class name of the command
    * @param label
    *           the label to associate with the command
    * @param tooltip
    *           the tooltip text for the command
    * @param image
    *           the name of the image to use for toolbar buttons
    * @param shortcut
    *           a string representation of a keystroke to use as a shortcut for
    *           the command
    * @param mnemonic
    *           the mnemonic key for this command
    * @param selectiontype
    *           a string representation of a selection event type
    * @param elementType
    *           the type of command we have been given
    */
   protected void addCommand(String id, String className, String label,
         String tooltip, String image, String shortcut, String mnemonic,
         String selectiontype, int elementType)
   {
      // id, class and label are required. The other text fields are replaced with empty strings so
      // the command never receives null for them, while a missing mnemonic stays null.
      if ((id == null) || (className == null) || (label == null))
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Required command field(s) missing for "
                  + id + " in file " + m_filename);
         }

         return;
      }

      // now do the default initialisation on those fields that should have it.
      Integer mnemonicKey = null;

      // we'll stop making all the fields null, since that can add undue
      // headaches downstream
      if (tooltip == null)
      {
         tooltip = new String();
      }

      if (image == null)
      {
         image = new String();
      }

      if (shortcut == null)
      {
         shortcut = new String();
      }

      // if no mnemonic is set in the file, the mnemonic key stays null.
      if ((mnemonic != null) && (mnemonic.length() > 0))
      {
         mnemonicKey = new Integer(mnemonic.charAt(0));
      }

      if (selectiontype == null)
      {
         selectiontype = new String();
      }

      // first make sure that we don't already have this command in our
      // hashtable.  If we do, then just return.
      if (m_hCommands.containsKey(id))
      {
         return;
      }

      // now check if we have a product name token to handle
      tooltip = replaceProductToken(tooltip);
      label = replaceProductToken(label);

      Command command;

      // 17 and 18 are the codes that startElement passes for command and dynamic-command elements.
      // Any other value stores nothing.
      switch (elementType)
      {
      case DefinitionTypes.COMMAND: // command

         // The source flag of the file being compiled picks the construction path. External
         // classes need a no-argument constructor and are wrapped in an adapter, while base
         // classes are built with the factory and the frame.
         if (m_bExternalSource)
         {
            command = createExternalCommand(className, label, tooltip, image,
                  shortcut, mnemonicKey, selectiontype);
         }
         else
         {
            command = createBaseCommand(className, label, tooltip, image,
		         shortcut, mnemonicKey, selectiontype);
         }

         // On failure nothing is stored, so the id stays free and a later definition with the same
         // id can still be added.
         if (command != null)
         {           
            // finally add the command to the hashtable
            m_hCommands.put(id, command);
         }
         break;
      case DefinitionTypes.DYNCOMMAND: // dynamic command
         DynamicCommand dynCommand = createDynamicCommand(className, label,
		        tooltip, image, shortcut, mnemonicKey, selectiontype);

         if (dynCommand != null)
         {
            // finally add the command to the hashtable
            m_hCommands.put(id, dynCommand);
         }
         break;
      default :
         // do nothing
         break;
      }
   }

   /**
    * Creates an external command and returns a reference to that command.
    *
    * @param className
    *           the class name of the command
    * @param label
    *           the label to associate with the command
    * @param tooltip
    *           the tooltip text for the command
    * @param image
    *           the name of the image to use for toolbar buttons
    * @param shortcut
    *           a string representation of a keystroke to use as a shortcut for
    *           the command
    * @param mnemonicKey
    *           the mnemonic key for this command
    * @param selectiontype
    *           a string representation of a selection event type
    * @return
    */
   private Command createExternalCommand(String className, String label,
         String tooltip, String image, String shortcut, Integer mnemonicKey,
         String selectiontype)
   {
      Class cmdClass = null;
      Object instanceObj = null;
      BaseApi_ClientCommandInterface extCommand = null;
      BaseApi_ClientCommandAdapter adapter = null;

      try
      {
         // Every caught failure returns null, because adapter is assigned only after the class has
         // loaded, been instantiated and cast. newInstance needs an accessible no-argument
         // constructor.
         cmdClass = VariantClass.forName(className);
         instanceObj = cmdClass.newInstance();
         extCommand = (BaseApi_ClientCommandInterface) instanceObj;
         adapter = new BaseApi_ClientCommandAdapter(m_factory, m_parentFrame,
               extCommand);
         adapter.initCommand(label, tooltip, image, shortcut, mnemonicKey,
               selectiontype);
      }
      catch (ClassNotFoundException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "createExternalCommand: Unable to load class " + className
                        + ".", e);
         }
      }
      catch (InstantiationException instantiationException)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "createExternalCommand: Unable to instantiate class ",
                  instantiationException);
         }
      }
      catch (IllegalAccessException illegalAccessException)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "createExternalCommand: Unable to instantiate class "
                        + className + ".", illegalAccessException);
         }
      }
      catch (ClassCastException classCastException)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(
                  Level.ERROR,
                  "createExternalCommand: External command does not implement BaseApi_ClientCommandInterface "
                        + className + ".", classCastException);
         }
      }

      return adapter;
   }

   /**
    * Creates a control and returns a reference to that command.
    *
    * @param className
    *           the class name of the command
    * @param label
    *           the label to associate with the command
    * @param tooltip
    *           the tooltip text for the command
    * @param image
    *           the name of the image to use for toolbar buttons
    * @param shortcut
    *           a string representation of a keystroke to use as a shortcut for
    *           the command
    * @param mnemonicKey
    *           the mnemonic key for this command
    * @param selectiontype
    *           a string representation of a selection event type
    * @return
    */
   private Command createBaseCommand(String className, String label,
         String tooltip, String image, String shortcut, Integer mnemonicKey,
         String selectiontype)
   {
      Object instanceObj = createCommandInstance(className);

      Command cmdObj = null;

      try
      {
         // A null instance from createCommandInstance casts without error and is returned as null,
         // because the check below skips initCommand.
         cmdObj = (Command) instanceObj;
      }
      catch (ClassCastException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "createBaseCommand: class " + className
                  + "is not dervived from Command.", e);
         }

         return null;
      }

      if (cmdObj != null)
      {
         cmdObj.initCommand(label, tooltip, image, shortcut, mnemonicKey,
               selectiontype);
      }

      return cmdObj;
   }

   /**
    * Creates a dynamic command and returns a reference to that command.
    *
    * @param className
    *           the class name of the command
    * @param label
    *           the label to associate with the command
    * @param tooltip
    *           the tooltip text for the command
    * @param image
    *           the name of the image to use for toolbar buttons
    * @param shortcut
    *           a string representation of a keystroke to use as a shortcut for
    *           the command
    * @param mnemonicKey
    *           the mnemonic key for this command
    * @param selectiontype
    *           a string representation of a selection event type
    * @return
    */
   private DynamicCommand createDynamicCommand(String className, String label,
         String tooltip, String image, String shortcut, Integer mnemonicKey,
         String selectiontype)
   {
      Object instanceObj = createCommandInstance(className);

      DynamicCommand cmdObj = null;

      try
      {
         cmdObj = (DynamicCommand) instanceObj;
      }
      catch (ClassCastException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "createDynamicCommand: class "
                  + className + "is not dervived from Command.", e);
         }

         return null;
      }

      if (cmdObj != null)
      {
         cmdObj.initCommand(label, tooltip, image, shortcut, mnemonicKey,
               selectiontype);
      }

      return cmdObj;
   }

   /**
    * Creates a command value object and returns a reference to that command.
    *
    * @param className
    *           the class name of the command
    * @return A reference to the new command instance
    */
   private Object createCommandInstance(String className)
   {
      Class cmdClass = null;
      Object instanceObj = null;
      Constructor ctorObj = null;

      try
      {
         cmdClass = VariantClass.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "createBaseCommand: Unable to load class " + className + ".",
                  e);
         }

         return null;
      }

      try
      {
         Class[] ctorArgTypes = new Class[2];
         // getConstructor finds only public constructors. The (BVCFactory, BVCFrame) signature is
         // tried first, then (FrameFactory, MainFrame). Whichever is found, m_factory and
         // m_parentFrame are passed as the two arguments.
         ctorArgTypes[0] = bvcFactoryClass == null ? (bvcFactoryClass = loadClass("com.calvavex.wsd.tns.client.map.bvc.BVCFactory"))
               : bvcFactoryClass;
         ctorArgTypes[1] = bvcFrameClass == null ? (bvcFrameClass = loadClass("com.calvavex.wsd.tns.client.map.bvc.BVCFrame"))
               : bvcFrameClass;

         ctorObj = cmdClass.getConstructor(ctorArgTypes);
      }
      catch (NoSuchMethodException e)
      {
         // try this version...
         try
         {
            Class[] ctorArgTypes = new Class[2];
            ctorArgTypes[0] = frameFactoryClass == null ? (frameFactoryClass = loadClass("com.calvavex.wsd.tns.client.map.gui.FrameFactory"))
                  : frameFactoryClass;
            ctorArgTypes[1] = mainFrameClass == null ? (mainFrameClass = loadClass("com.calvavex.wsd.tns.client.map.gui.MainFrame"))
                  : mainFrameClass;
            ctorObj = cmdClass.getConstructor(ctorArgTypes);
         }
         catch (NoSuchMethodException e2)
         {

            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(
                     Level.ERROR,
                     "createBaseCommand: Unable to obtain reference to constructor for class "
                           + className + ".", e2);
            }

            return null;
         }
      }

      Object[] ctorArgs = new Object[2];
      ctorArgs[0] = m_factory;
      ctorArgs[1] = m_parentFrame;

      try
      {
         // Any exception from the constructor, including one wrapped in InvocationTargetException,
         // is logged and yields null.
         instanceObj = ctorObj.newInstance(ctorArgs);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "createBaseCommand: Unable to instantiate object of class "
                        + className + ".", e);
         }

         return null;
      }

      return instanceObj;
   }

   /**
    * Creates a toolbar and returns a reference to that toolbar.
    *
    * @param className
    *           the class name of the toolbar
    * @param toolbarCommand
    *           the JAction to associate with this button
    * @return
    */
   private Object createToolbarInstance(String className, Command toolbarCommand)
   {
      Class cmdClass = null;
      Object instanceObj = null;
      Constructor ctorObj = null;

      try
      {
         cmdClass = VariantClass.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Unable to load class " + className + ".",
                  e);
         }

         return null;
      }

      try
      {
         Class[] ctorArgTypes = new Class[2];
         // Toolbar classes need a public (BVCFrame, Command) constructor. The frame and the
         // resolved command are passed in that order.
         ctorArgTypes[0] = bvcFrameClass == null ? (bvcFrameClass = loadClass("com.calvavex.wsd.tns.client.map.bvc.BVCFrame"))
               : bvcFrameClass;
         ctorArgTypes[1] = commandClass == null ? (commandClass = loadClass("com.calvavex.wsd.tns.client.map.common.Command"))
               : commandClass;

         ctorObj = cmdClass.getConstructor(ctorArgTypes);
      }
      catch (NoSuchMethodException e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger
                  .log(
                        Level.ERROR,
                        "Unable to obtain reference to constructor for class "
                              + className + ".", e);
         }

         return null;
      }

      Object[] ctorArgs = new Object[2];
      ctorArgs[0] = m_parentFrame;
      ctorArgs[1] = toolbarCommand;

      try
      {
         instanceObj = ctorObj.newInstance(ctorArgs);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
                  "Unable to instantiate object of class " + className + ".", e);
         }

         return null;
      }

      return instanceObj;
   }

   /**
    * @return the tree implementation of the application's menubar
    */
   public MenuMergeTree getMenubarTree()
   {
      // The live tree is returned, not a copy, and the table getters below do the same.
      return m_menubar;
   }

   /**
    * @return the tree implementation of the application's pullright information
    */
   public MenuMergeTree getPullRightTree()
   {
      return m_pullright;
   }

   /**
    * @return the tree implementation of the application's toolbars
    */
   public MenuMergeTree getToolbarTree()
   {
      return m_toolbars;
   }

   /**
    * @return the hashtable of loaded command definitions
    */
   public Hashtable getCommands()
   {
      return m_hCommands;
   }

   /**
    * @return return the hashtable of menu definitions
    */
   public Hashtable getMenus()
   {
      return m_hMenus;
   }

   /**
    * @return return the hashtable of jbmenu pr menu definitions
    */
   public Hashtable getPullRightMenus()
   {
      return m_hPrMenus;
   }

   /**
    * Indicates what objects should be added to the menubar.
    *
    * @return the hashtable of pull-right objects and their command ids
    */
   public Hashtable getPullRightObjects()
   {
      return m_hPullRightObjects;
   }

   /**
    * @return return the hashtable of toolbar definitions
    */
   public Hashtable getToolbars()
   {
      return m_hToolbars;
   }

   /**
    * This main routine can be used to test to see if things are working as
    * expected.
    *
    * @param args
    *           Any command line arguments that, if any, are NOT used in this
    *           application
    */
   public static void main(String[] args)
   {
      LoggingConfigurator.getInstance().initialiseLogging();

      // The factory and frame are null here, so base commands receive null for both constructor
      // arguments.
      MenuCompiler test = new MenuCompiler(null, null, "NS_");

      // compileDefinition takes the path directly, so this file name need not carry the variant
      // prefix that the directory scan requires.
      test.compileDefinition(BASE_MENU_DIR + "TNS" + MENU_EXT, false);

      test.createPullRightObjects();

      MenuMergeTree tree = test.getMenubarTree();
      s_logger.log(Level.DEBUG, "MENUBAR:\n" + tree);

      tree = test.getPullRightTree();
      s_logger.log(Level.DEBUG, "PULLRIGHT:\n" + tree);

      tree = test.getToolbarTree();
      s_logger.log(Level.DEBUG, "TOOLBAR:\n" + tree);
   }

   /**
    * Interface that defines the different specifications that we can read in a
    * .menubar file. These are defined in terms of tasks, since that's what
    * we're interested in for the duration of the object.
    */
   public interface ParserConstants
   {
      // the type for the menu items we are creating
      int PARSE_MENUBAR = 1;

      // we are parsing toolbar information
      int PARSE_TOOLBARS = 2;

      // we are parsing information for a JBMenu
      int PARSE_PULLRIGHT = 3;
   }

   /**
    * This handler performs most of the work in compiling the menu definitions.
    */
   public class MenuDefinitionHandler implements ContentHandler, ParserConstants
   {
      // the current task being performed when parsing the file
      private int m_currentTask;

      // the path name of command classes which are to be added to pull-rights
      private String m_pullRightType;

      // the stack of menus that we're currently traversed.
      private Stack m_nodeStack;

      // the locator represents the location in the file being parsed when an
      // error is discovered
      private Locator m_locator;

      // keeps track of whether a node was added during some processing step.
      // This is used when finalizing the updating the definition tree.
      private boolean m_bNodeAdded = false;

      // one entry per open ref or ordering element, telling whether it pushed a node
      private Stack m_addedStack = new Stack();

      /**
       * Constructs a new MenuDefinitionHandler.
       */
      public MenuDefinitionHandler()
      {
         // The handler is created once per compiler and reused for every file. The pull-right class
         // therefore carries over from one parsed file to the next, while startDocument clears the
         // node stack and the current task.
         m_nodeStack = new Stack();
      }

      /**
       * Receive an object for locating the origin of SAX document events.
       * <p>
       * SAX parsers are strongly advised (though not required) to supply a
       * locator: if it does so, it must supply the locator to the application by
       * invoking this method before invoking any of the other methods in the
       * ContentHandler interface.
       * </p>
       * <p>
       * The locator allows the application to determine the end position of any
       * document-related event, even if the parser is not reporting an error.
       * Typically, the application will use this information for reporting its
       * own errors (such as character content that does not match an
       * application's business rules). The information returned by the locator
       * is probably not sufficient for use with a search engine.
       * </p>
       * <p>
       * Note that the locator will return correct information only during the
       * invocation of the events in this interface. The application should not
       * attempt to use it at any other time.
       * </p>
       *
       * @param locator
       *           an object that can return the location of any SAX document
       *           event
       * @see org.xml.sax.Locator
       */
      public void setDocumentLocator(Locator locator)
      {
         // The locator supplies line numbers for error messages. It stays null if the parser never
         // supplies one.
         m_locator = locator;
      }

      /**
       * Receive notification of the beginning of a document.
       * <p>
       * The SAX parser will invoke this method only once, before any other
       * methods in this interface or in DTDHandler (except for setDocumentLocator).
       * </p>
       */
      public void startDocument()
      {
         m_nodeStack.clear();
         m_addedStack.clear();
         m_currentTask = 0;
      }

      /**
       * Receive notification of the end of a document.
       * <p>
       * The SAX parser will invoke this method only once, and it will be the last
       * method invoked during the parse. The parser shall not invoke this method
       * until it has either abandoned parsing (because of an unrecoverable error)
       * or reached the end of input.
       * </p>
       */
      public void endDocument()
      {
      }

      /**
       * Begin the scope of a prefix-URI Namespace mapping.
       * <p>
       * The information from this event is not necessary for normal Namespace
       * processing: the SAX XML reader will automatically replace prefixes for
       * element and attribute names when the http://xml.org/sax/features/namespaces
       * feature is true (the default).
       * </p>
       * <p>
       * There are cases, however, when applications need to use prefixes in
       * character data or in attribute values, where they cannot safely be
       * expanded automatically; the start/endPrefixMapping event supplies the
       * information to the application to expand prefixes in those contexts
       * itself, if necessary.
       * </p>
       * <p>
       * Note that start/endPrefixMapping events are not guaranteed to be properly
       * nested relative to each-other: all startPrefixMapping events will occur
       * before the corresponding startElement event, and all endPrefixMapping
       * events will occur after the corresponding endElement event, but their
       * order is not guaranteed.
       * </p>
       *
       * @param prefix
       *           the Namespace prefix being declared.
       * @param uri
       *           the Namespace URI the prefix is mapped to.
       * @see #endPrefixMapping
       * @see #startElement
       */
      public void startPrefixMapping(String prefix, String uri)
      {
      }

      /**
       * End the scope of a prefix-URI Namespace mapping.
       * <p>
       * See startPrefixMapping for details. This event will always occur after
       * the corresponding endElement event, but the order of endPrefixMapping
       * events is not otherwise guaranteed.
       * </p>
       *
       * @param prefix
       *           the prefix that was being mapped.
       * @see #startPrefixMapping
       * @see #endElement
       */
      public void endPrefixMapping(String prefix)
      {
      }

      /**
       * Receive notification of the beginning of an element.
       * <p>
       * The Parser will invoke this method at the beginning of every element in
       * the XML document; there will be a corresponding endElement event for every
       * startElement event (even when the element is empty).
       * </p>
       * <p>
       * If the element name has a namespace prefix, the prefix will still be
       * attached.
       * </p>
       *
       * @param namespaceURI
       *           the Namespace URI, or the empty string if the element has no
       *           Namespace URI or if Namespace processing is not being performed.
       * @param localName
       *           the local name (without prefix), or the empty string if
       *           Namespace processing is not being performed.
       * @param qName
       *           the qualified name (with prefix), or the empty string if
       *           qualified names are not available.
       * @param atts
       *           the attributes attached to the element. If there are no
       *           attributes, it shall be an empty Attributes object.
       * @see #endElement
       * @see org.xml.sax.Attributes
       */
      public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts)
      {
         try
         {
            // An IllegalArgumentException from the name lookup is caught below. The element is
            // logged as unknown and ignored, and parsing continues.
            int elementType = DefinitionTypes.getType(qName);

            switch (elementType)
            {
            case DefinitionTypes.MENUBAR:
               // The task stays in force until another task element starts, because ending the
               // element does not reset it. It decides which tree the later ref nodes and
               // separators join.
               m_currentTask = PARSE_MENUBAR;
               break;
            case DefinitionTypes.TOOLBARS:
               m_currentTask = PARSE_TOOLBARS;
               break;
            case DefinitionTypes.PULLRIGHT:
               m_currentTask = PARSE_PULLRIGHT;
               break;
            case DefinitionTypes.PROBJCMDREF:
               // This uses the class from the most recent type 12 element. Before any such element
               // the class is null, and addPullRightObject logs and drops the reference.
               addPullRightObject(m_pullRightType, atts.getValue("ref"));
               break;
            case DefinitionTypes.MENU:
               addMenu(atts.getValue("id"), atts.getValue("label"), atts
                     .getValue("description"), atts.getValue("mnemonic"));
               break;
            case DefinitionTypes.PRMENU:
               addPrMenu(atts.getValue("id"), atts.getValue("label"), atts
                     .getValue("description"), atts.getValue("mnemonic"));
               break;
            case DefinitionTypes.TOOLBAR:
               addToolbar(atts.getValue("id"), atts.getValue("label"), atts
                     .getValue("class"), atts.getValue("cmdref"));
               break;
            case DefinitionTypes.PULLRIGHTOBJECT:
               m_pullRightType = atts.getValue("class");
               break;
            case DefinitionTypes.SEPARATOR:
               // A separator attaches to the node on top of the stack and pushes nothing, which is
               // why type 13 has no case in endElement.
               addSeparator(atts.getValue("precedence"));
               break;
            case DefinitionTypes.PRORDERINGGROUP:
               startPrOrderingGroup(atts.getValue("precedence"));
               m_addedStack.push(Boolean.valueOf(m_bNodeAdded));
               break;
            case DefinitionTypes.MENUREF:
            case DefinitionTypes.TOOLBARREF:
            case DefinitionTypes.PRMENUREF:
            case DefinitionTypes.CMDREF:
            case DefinitionTypes.DYNCMDREF:
               // reference elements that open a node in the current tree
               startRefNode(elementType, atts.getValue("precedence"), atts
                     .getValue("ref"));
               m_addedStack.push(Boolean.valueOf(m_bNodeAdded));
               break;
            case DefinitionTypes.COMMAND:
            case DefinitionTypes.DYNCOMMAND:
               // now call the method implemented by the application that
               // accepts
               // the initialization parameters for the different commands
               addCommand(atts.getValue("id"), atts.getValue("class"), atts
                     .getValue("label"), atts.getValue("tooltip"), atts
                     .getValue("image"), atts.getValue("shortcut"), atts
                     .getValue("mnemonic"), atts.getValue("selectiontype"),
                     elementType);
               break;
            default :
               break;
            }
         }
         catch (IllegalArgumentException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR, "Unknown element type " + qName
                     + " at line " + m_locator.getLineNumber() + " in file "
                     + m_filename, e);
            }
         }
      }

      /**
       * Receive notification of the end of an element.
       * <p>
       * The SAX parser will invoke this method at the end of every element in the
       * XML document; there will be a corresponding startElement event for every
       * endElement event (even when the element is empty).
       * </p>
       * <p>
       * If the element name has a namespace prefix, the prefix will still be
       * attached to the name.
       * </p>
       *
       * @param namespaceURI
       *           the Namespace URI, or the empty string if the element has no
       *           Namespace URI or if Namespace processing is not being performed.
       * @param localName
       *           the local name (without prefix), or the empty string if
       *           Namespace processing is not being performed.
       * @param qName
       *           the qualified name (with prefix), or the empty string if
       *           qualified names are not available.
       */
      public void endElement(String namespaceURI, String localName, String qName)
      {
         try
         {
            int elementType = DefinitionTypes.getType(qName);

            switch (elementType)
            {
            // This list must match the element types that push a node in startElement (5 to 9 and
            // 11). If a pushing element is left out here, its node stays on the stack and every
            // later sibling is inserted beneath it.
            case DefinitionTypes.MENUREF:
            case DefinitionTypes.TOOLBARREF:
            case DefinitionTypes.PRMENUREF:
            case DefinitionTypes.CMDREF:
            case DefinitionTypes.DYNCMDREF:
            case DefinitionTypes.PRORDERINGGROUP:
               // elements that opened a node in startElement
               endNode();
               break;
            default :
               break;
            }
         }
         catch (IllegalArgumentException e)
         {
            if (m_locator != null)
            {
               if (s_logger.isEnabledFor(Level.ERROR))
               {
                  s_logger
                        .log(
                              Level.ERROR,
                              "Unknown element type " + qName + " at line "
                                    + m_locator.getLineNumber() + " in file "
                                    + m_filename, e);
               }
            }
         }
      }

      /**
       * Receive notification of character data inside an element.
       * <p>
       * By default, do nothing. Application writers may override this method to
       * take specific actions for each chunk of character data (such as adding the
       * data to a node or buffer, or printing it to a file).
       * </p>
       *
       * @param ch
       *           the characters.
       * @param start
       *           the start position in the character array.
       * @param length
       *           the number of characters to use from the character array.
       */
      public void characters(char[] ch, int start, int length)
      {
         // do nothing
      }

      /**
       * Receive notification of ignorable whitespace in element content.
       * <p>
       * Validating Parsers must use this method to report each chunk of ignorable
       * whitespace (see the W3C XML 1.0 recommendation, section 2.10): non-
       * validating parsers may also use this method if they are capable of parsing
       * and using content models.
       * </p>
       * <p>
       * SAX parsers may return all contiguous whitespace in a single chunk, or
       * they may split it into several chunks; however, all of the characters in
       * any single event must come from the same external entity, so that the
       * Locator provides useful information.
       * </p>
       *
       * @param ch
       *           the characters from XML document.
       * @param start
       *           the start position in the array.
       * @param length
       *           the number of characters to read from the array.
       */
      public void ignorableWhitespace(char[] ch, int start, int length)
      {
         // do nothing
      }

      /**
       * Receive notification of a processing instruction.
       * <p>
       * The Parser will invoke this method once for each processing instruction
       * found: note that processing instructions may occur before or after the
       * main document element.
       * </p>
       * <p>
       * A Parser will never report an XML declaration (XML 1.0, section 2.8) or a
       * text declaration (XML 1.0, section 4.3.1) using this method.
       * </p>
       *
       * @param target
       *           the processing instruction target.
       * @param data
       *           the processing instruction data, or null if none was supplied.
       */
      public void processingInstruction(String target, String data)
      {
         // do nothing
      }

      /**
       * Receive notification of a skipped entity.
       * <p>
       * The Parser will invoke this method once for each entity skipped.
       * Non-validating processors may skip entities if they have not seen the
       * declarations (because, for example, the entity was declared in an external
       * DTD subset). All processors may skip external entities, depending on the
       * values of the http://xml.org/sax/features/external-general-entities and
       * the http://xml.org/sax/features/external-parameter-entities properties.
       * </p>
       *
       * @param name
       *           The name of the skipped entity. If it is a parameter entity, the
       *           name will begin with '%'.
       */
      public void skippedEntity(String name)
      {
         // do nothing
      }

      /**
       * Starts the processing involved with a new node in a menubar tree. This
       * method pushes the created node onto the stack. It's up to the
       * caller to ensure that things are handled correctly.
       *
       * @param nodeType
       *           the type of the reference node
       * @param precedence
       *           the element's recommended pecedence
       * @param reference
       *           the type reference that this node represents
       */
      private void startRefNode(int nodeType, String precedence,
            String reference)
      {
         // for now
         m_bNodeAdded = false;

         // A missing precedence or ref adds nothing and leaves the flag false, so the matching end
         // element pops nothing.
         if ((precedence == null) || (reference == null))
         {
            return;
         }

         try
         {
            // The precedence must be a decimal int. "10" gives 10, while "high" or "" throws, is
            // logged, and no node is added. The flag is set only after the push, so it stays false
            // in that case.
            int precedenceVal = Integer.parseInt(precedence);
            ReferenceNode node = new ReferenceNode(nodeType, reference,
                  precedenceVal);

            // now, find where to add the node based on what's currently on the
            // top of the node stack.  This value is null if there is no top.
            MenuNodeInterface parent = null;

            // An empty stack makes this a top-level node, and insertNode receives a null parent.
            if (!m_nodeStack.empty())
            {
               parent = (MenuNodeInterface) m_nodeStack.peek();
            }

            // If no task element has been seen (m_currentTask is still 0), the node joins no tree,
            // but it is still pushed and later popped as usual.
            switch (m_currentTask)
            {
            case PARSE_MENUBAR:
               m_menubar.insertNode(parent, node);
               break;

            case PARSE_PULLRIGHT:
               m_pullright.insertNode(parent, node);
               break;

            case PARSE_TOOLBARS:
               m_toolbars.insertNode(parent, node);
               break;
            }

            // add the node to the stack
            m_nodeStack.push(node);

            m_bNodeAdded = true;
         }
         catch (NumberFormatException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,
                     "Failed to create menu node at line "
                           + m_locator.getLineNumber() + " in file "
                           + m_filename, e);
            }
         }
      }

      /**
       * Starts a new ordering group in the pullright definition tree.
       *
       * @param precedence
       *           the element's recommended pecedence
       */
      private void startPrOrderingGroup(String precedence)
      {
         // for now
         m_bNodeAdded = false;

         if (precedence == null)
         {
            return;
         }

         try
         {
            int precedenceVal = Integer.parseInt(precedence);
            PrOrderingNode node = new PrOrderingNode(precedenceVal);

            // now, find where to add the node based on what's currently on the
            // top of the node stack. This value is null if there is no top.
            MenuNodeInterface parent = null;

            if (!m_nodeStack.empty())
            {
               parent = (MenuNodeInterface) m_nodeStack.peek();
            }

            // Ordering groups always go into the pull-right tree, whatever the current task.
            m_pullright.insertNode(parent, node);

            // add the node to the stack
            m_nodeStack.push(node);

            m_bNodeAdded = true;
         }
         catch (NumberFormatException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,
                     "Failed to create pr ordering group at line "
                           + m_locator.getLineNumber() + " in file "
                           + m_filename, e);
            }
         }
      }

      /**
       * Implements the required processing to handle the ending of a given node
       * structure from the menubar tree. This method will pop a node off the
       * stack if the matching start method pushed one.
       */
      private void endNode()
      {
         // Pops only when the matching startRefNode or startPrOrderingGroup call actually
         // pushed a node. A ref or ordering element with a missing or non-numeric precedence, or a
         // missing ref, pushes nothing, and its end element then leaves the stack alone. Each
         // start element records its own result on m_addedStack.
         if (((Boolean) m_addedStack.pop()).booleanValue())
         {
            m_nodeStack.pop();
         }
      }

      /**
       * Adds a separator to the currently parsed tree.
       *
       * @param precedence
       *           the element's recommended pecedence
       */
      private void addSeparator(String precedence)
      {
         if (precedence == null)
         {
            return;
         }

         try
         {
            int precedenceVal = Integer.parseInt(precedence);
            SeparatorNode node = new SeparatorNode(precedenceVal);

            // now, find where to add the node based on what's currently on the
            // top of the node stack.  This value is null if there is no top.
            MenuNodeInterface parent = null;

            // Without an enclosing node the separator is dropped, so it is never placed at the top
            // level.
            if (!m_nodeStack.empty())
            {
               parent = (MenuNodeInterface) m_nodeStack.peek();
            }
            else
            {
               // we can't insert floating nodes...
               return;
            }

            switch (m_currentTask)
            {
            case PARSE_MENUBAR:
               m_menubar.insertNode(parent, node);
               break;

            case PARSE_PULLRIGHT:
               m_pullright.insertNode(parent, node);
               break;

            case PARSE_TOOLBARS:
               m_toolbars.insertNode(parent, node);
               break;
            }
         }
         catch (NumberFormatException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,
                     "Failed to create menu node at line "
                           + m_locator.getLineNumber() + " in file "
                           + m_filename, e);
            }
         }
      }
   }

   /**
    * This handler is used to read the dtd locally so the XML parser does not
    * have to look one up remotely.
    */
   public class MenuDtdResolver implements EntityResolver
   {
      /**
       * Allow the application to resolve external entities.
       * <p>
       * The Parser will call this method before opening any external entity except
       * the top-level document entity (including the external DTD subset,
       * external entities referenced within the DTD, and external entities
       * referenced within the document element): the application may request that
       * the parser resolve the entity itself, that it use an alternative URI, or
       * that it use an entirely different input source.
       * </p>
       * <p>
       * Application writers can use this method to redirect external system
       * identifiers to secure and/or local URIs, to look up public identifiers in
       * a catalogue, or to read an entity from a database or other input source
       * (including, for example, a dialog box).
       * </p>
       * <p>
       * If the system identifier is a URL, the SAX parser must resolve it fully
       * before reporting it to the application.
       * </p>
       *
       * @param publicId
       *           The public identifier of the external entity being referenced, or
       *           null if none was supplied.
       * @param systemId
       *           The system identifier of the external entity being referenced.
       * @return An InputSource object describing the new input source, or null to
       *         request that the parser open a regular URI connection to the
       *         system identifier.
       * @see org.xml.sax.InputSource
       */
      public InputSource resolveEntity(String publicId, String systemId)
      {
         InputSource dtdSource = null;

         // Any system id ending in the DTD name is served from DTD_LOCATION, so a relative or
         // remote DTD reference resolves to the local copy. If the local file is not found, null
         // is returned and the parser opens the system id itself.
         if (systemId.endsWith(DTD_NAME))
         {
            // this is our dtd, see if we can't feed it to the caller
            InputStream dtdStream = FileFind.findInputStream(DTD_LOCATION
                  + DTD_NAME);

            if (dtdStream != null)
            {
               dtdSource = new InputSource(dtdStream);
            }
         }

         return dtdSource;
      }
   }

   /**
    * This Error handler logs warnings, errors and fatal errors without
    * stopping the parse itself.
    */
   public class ParseErrorHandler implements ErrorHandler
   {
      /**
       * Receive notification of a warning.
       * <p>
       * SAX parsers will use this method to report conditions that are not errors
       * or fatal errors as defined by the XML recommendation. The default
       * behaviour is to take no action.
       * </p>
       * <p>
       * The SAX parser must continue to provide normal parsing events after
       * invoking this method: it should still be possible for the application to
       * process the document through to the end.
       * </p>
       *
       * @param e
       *           The warning information encoded as an exception.
       * @see org.xml.sax.SAXParseException
       */
      public void warning(SAXParseException e)
      {
         // Warnings are logged at ERROR level, the same as errors.
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "SAX parse warning at line "
                  + e.getLineNumber() + ", message: " + e.getMessage()
                  + " in file " + m_filename, e);
         }
      }

      /**
       * Receive notification of a recoverable error.
       * <p>
       * This corresponds to the definition of "error" in section 1.2 of the W3C
       * XML 1.0 Recommendation. For example, a validating parser would use this
       * callback to report the violation of a validity constraint. The default
       * behaviour is to take no action.
       * </p>
       * <p>
       * The SAX parser must continue to provide normal parsing events after
       * invoking this method: it should still be possible for the application to
       * process the document and to take further action based on the data
       * returned.
       * </p>
       *
       * @param e
       *           The error information encoded as an exception.
       * @see org.xml.sax.SAXParseException
       */
      public void error(SAXParseException e)
      {
         // Returning normally lets the parse continue, so a document that fails validation still
         // delivers its elements.
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "SAX parse error at line "
                  + e.getLineNumber() + ", message: " + e.getMessage()
                  + " in file " + m_filename, e);
         }
      }

      /**
       * Receive notification of a non-recoverable error.
       * <p>
       * This corresponds to the definition of "fatal error" in section 1.2 of the
       * W3C XML 1.0 Recommendation. The default behaviour is to take no action.
       * </p>
       *
       * @param e
       *           The error information encoded as an exception.
       * @see org.xml.sax.SAXParseException
       */
      public void fatalError(SAXParseException e)
      {
         // This only logs. After a fatal error the parser may stop delivering events, and anything
         // already added to the tables and trees stays.
         if (s_logger.isEnabledFor(Level.FATAL))
         {
            s_logger.log(Level.FATAL, "SAX parse error at line "
                  + e.getLineNumber() + ", message: " + e.getMessage()
                  + " in file " + m_filename, e);
         }
      }
   }

   /**
    * This is a basic data class that holds menu definition information for menu
    * items in the menubar. This information is horrible to keep in different
    * structures, so we keep it all together in one place.
    */
   public class MC_Menu
   {
      // the text label associated with the menu
      public String label;

      // the long description of the menu.
      public String description;

      // the mnemonic key to use for the menu. The object type is used
      // instead to the int because the mnemonic could be null.
      public Integer mnemonicKey;

      /**
       * Creates a new MC_Menu
       *
       * @param _label
       *           the label for the object
       * @param _description
       *           the detailed description for the object
       * @param _mnemonicKey
       *           the mnemonic to use for this object
       */
      public MC_Menu(String _label, String _description, Integer _mnemonicKey)
      {
         label = _label;
         description = _description;
         // mnemonicKey is null when the definition gives no mnemonic.
         mnemonicKey = _mnemonicKey;
      }
   }

   /**
    * This is a basic data class that holds menu definition information for pr
    * menu items in the pull right tree. This information is horrible to
    * keep in different structures, so we keep it all together in one place.
    */
   public class MC_PrMenu
   {
      // the text label associated with the menu
      public String label;

      // the long description of the menu.
      public String description;

      // the mnemonic key to use for the menu. The object type is used
      // instead to the int because the mnemonic could be null.
      public Integer mnemonicKey;

      /**
       * Creates a new MC_PrMenu
       *
       * @param _label
       *           the label for the object
       * @param _description
       *           the detailed description for the object
       * @param _mnemonicKey
       *           the mnemonic to use for this object
       */
      public MC_PrMenu(String _label, String _description,
            Integer _mnemonicKey)
      {
         label = _label;
         description = _description;
         mnemonicKey = _mnemonicKey;
      }
   }

   /**
    * This is a basic data class that holds menu definition information for
    * toolbar items. This information is horrible to keep in different
    * structures, so we keep it all together in one place.
    */
   public class MC_Toolbar
   {
      // the text label associated with the menu
      public String label;

      // the toolbar associated with the object
      public Object toolbar;

      /**
       * Creates a new MC_Toolbar
       *
       * @param _label
       *           the label for the object
       * @param _toolbar
       *           the toolbar associated with this object
       */
      public MC_Toolbar(String _label, Object _toolbar)
      {
         label = _label;
         // toolbar is null when addToolbar could not build an instance.
         toolbar = _toolbar;
      }
   }
   
  /**
   * Converts Class.forName into a method call on this class which will throw
   * NoClassDefFoundError instead of ClassNotFoundException as required.
   */
  static Class loadClass(String className)
  {
    // A missing class becomes NoClassDefFoundError, which is an Error. The NoSuchMethodException
    // and Exception handlers in the callers do not catch it, so it propagates out of the parse and
    // out of the compile methods.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /* Class references for calls to Class.forName */
  static Class bvcFactoryClass;
  static Class bvcFrameClass;
  static Class frameFactoryClass;
  static Class mainFrameClass;
  static Class commandClass;
  
}
