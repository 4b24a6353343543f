// Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which only Windows JDKs hold:
// here it is the JDK's cross-platform Metal look and feel, so `new WindowsLookAndFeel()` works.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look and feel the program asks for by the Windows name; on this platform it is Metal.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
