// Stand-in for com.sun.java.swing.plaf.windows.WindowsTreeUI, which only Windows JDKs hold: here it
// is the JDK's cross-platform basic tree UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The tree UI the program extends by the Windows name; on this platform it is the basic one.
 */
public class WindowsTreeUI extends BasicTreeUI {
}
