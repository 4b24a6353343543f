/*
 * Shows a single-selection file chooser limited to directories and files with the map extension,
 * and keeps the chosen atlas name and path. All work happens in the constructor: it configures the
 * chooser, blocks in showDialog until the user closes it, and on approval derives the bare atlas
 * name and a path that always carries an extension. The nested file view supplies the atlas icon
 * and type text for map files and leaves everything else to the look and feel, while the nested
 * filter decides which entries are listed. Callers read the results through getAtlasName and
 * getAtlasPath afterwards.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileView;

/** Filechoosing dialog that supports open and save operations. */
public class AtlasDBChooserDialog extends JFileChooser{
    /* Atlas file extension and dialog titles */
    static final String ATLAS_EXTENSION = "map";
    final static String OPEN_DLG_TITLE = "Open Atlas";
    final static String SAVEAS_DLG_TITLE = "Save Atlas As";

    private String m_title = null;
    private String m_atlasName = null;
    private String m_atlasPath = null;

    private boolean m_bAsyncOpCompleted = false;

    /**
     * Shared loader for the atlas icon used by every AtlasFileView.
     */
    private static ResourceHandler s_rh = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.bvc.AtlasChooser");

    public AtlasDBChooserDialog (JFrame parentFrame, boolean openAtlas, File path, String initialFileName){

        //Prepare a file chooser popup
        setCurrentDirectory(path);

        //If the open dialog is to be used we should display any already existing atlases
        m_title = openAtlas == true ? "Open Atlas":"Save Atlas As";
        setFileFilter(new AtlasExtensionFilter() );
        setFileView(new AtlasFileView());
        setMultiSelectionEnabled(false);

        //Display the dialog
        int returnVal  = showDialog(parentFrame, m_title);

        // On cancel or error both results stay null, which is how a caller can tell nothing was
        // chosen.
        if(returnVal == APPROVE_OPTION){

            m_atlasPath = getSelectedFile().getAbsolutePath();
            m_atlasName = getSelectedFile().getName();
            // Only the last extension is removed: 'city.tar.map' gives the name 'city.tar'; a name
            // without a dot is kept whole.
            int extLoc = m_atlasName.lastIndexOf(".");
            if(extLoc != -1)
                m_atlasName = m_atlasName.substring(0,extLoc);

            // only a dot in the file name itself counts as an extension
            int pathExtLoc = m_atlasPath.lastIndexOf(".");
            // A dot at or before the last separator belongs to a directory, and no dot gives -1:
            // '/maps/v1.2/city' becomes '/maps/v1.2/city.map', while '/maps/city.old' is left
            // unchanged.
            if (pathExtLoc <= m_atlasPath.lastIndexOf(File.separatorChar)){
                m_atlasPath+=".";
                m_atlasPath+=ATLAS_EXTENSION;
            }


        }
    }


    private static class AtlasFileView extends FileView{
        ImageIcon m_atlasIcon ;
        AtlasFileView(){
            super();
            m_atlasIcon = s_rh.getImage("atlas_hot.gif");
        }

        public String getName(File f) {
            return null; //let the L&F FileView figure this out
        }

            public String getDescription(File f) {
                return null; //let the L&F FileView figure this out
            }

            public Boolean isTraversable(File f) {
                return null; //let the L&F FileView figure this out
            }

            /**
             * Only files whose extension is map get a type text; others return null and keep the
             * default description.
             */
            public String getTypeDescription(File f) {
                String extension = getExtension(f);
                String type = null;

                if (extension != null) {
                    if (extension.equals(ATLAS_EXTENSION)){
                        type = "BottleTop Atlas File";
                    }
                }
                return type;
            }

            /**
             * Same extension test as getTypeDescription, giving the atlas icon to map files only.
             */
            public Icon getIcon(File f) {
                String extension = getExtension(f);
                Icon icon = null;

                if (extension != null) {
                    if (extension.equals(ATLAS_EXTENSION)) {
                        icon = m_atlasIcon;
                    }
                }
                return icon;
            }

            /**
             * Lower-cased text after the last dot, or null when the dot is missing, first or last:
             * 'A.MAP' gives 'map', while '.map' and 'atlas.' give null.
             */
            private String getExtension(File f) {
                String ext = null;
                String s = f.getName();
                int i = s.lastIndexOf('.');

                if (i > 0 &&  i < s.length() - 1) {
                    ext = s.substring(i+1).toLowerCase();
                }
                return ext;
            }
    }

    private static class AtlasExtensionFilter extends javax.swing.filechooser.FileFilter {

         public boolean accept(File f) {
            boolean acceptFile = false;
            String name = f.getName();
            int dotIndex = name.lastIndexOf(46);

            // Directories are always accepted so the user can browse into them; files need a dot
            // that is neither first nor last, followed by map in any case.
            if (!f.isDirectory()) {
                if (dotIndex > 0 && (dotIndex < name.length() - 1)) {
                    String extension = name.substring(dotIndex + 1).toLowerCase();
                    if (extension.equals(ATLAS_EXTENSION)){
                        acceptFile = true;
                    }
                }
            }else{
                acceptFile = true;
            }

            return acceptFile;
        }

         public String getDescription() {
            return "BottleTop Atlas Files";
        }
    }

     private void initDialog(JFrame parentFrame, String[] atlasList) {}

     /**
      * Name without its extension, or null until the user approves a file.
      */
     public String getAtlasName() {
            return m_atlasName;
        }

        /**
         * Absolute path with .map appended when it had no extension, or null if nothing was
         * approved.
         */
        public String getAtlasPath() {
            return m_atlasPath;
        }

        private String getTitle() {
            return m_title;
        }
}
