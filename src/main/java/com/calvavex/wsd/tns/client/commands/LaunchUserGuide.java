package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.pdf.PDFLauncher;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.io.File;

/**
 * The LaunchUserGuide command will display the user guide PDF from the
 * PDF directory. If no PDF reader is installed or the PDF cannot be
 * displayed, a message is shown; if the user guide file is missing an
 * error dialog is displayed.
 *
 */
public class LaunchUserGuide extends ClientCommand {

    /**
     * The constructor method.
     *
     */
    public LaunchUserGuide(BVCFactory factory, BVCFrame parentFrame) {
        super(factory, parentFrame, APPLICATION_COMMAND);
    }

    /**
     * Displays the <code>userGuide</code> PDF if it exists.
     *
     * @param atLocation The point, in screen coordinates, at which this command
     *                   was strategically executed.
     */
    public void execute(Point atLocation) {
        ResourceHandler rh = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/LaunchUserGuide");
        // The guide is looked for in the PDF directory under the name from the fileName resource.
        // For a directory C:\pdf and name guide.pdf, the path is C:\pdf\guide.pdf.
        File userGuide = new File(SISystemInfo.getSystemInfo().getPDFDir() + File.separator + rh.getString("fileName"));

        if (userGuide.exists()) {
            /*
             * attempt to display the PDF, if unsuccessful
             * call a helper method in PDFLauncher to
             * display a message to inform the user that a valid browser
             * version had not been detected. 
             */
            if (!PDFLauncher.isPDFReaderInstalled() || !PDFLauncher.displayPDF(userGuide.getAbsolutePath())) {
                // This runs when no reader is installed, in which case displayPDF is never tried,
                // or when display fails. Both cases get the same message.
                PDFLauncher.displayValidBrowserMessage(m_parentComponent, rh.getString("userGuide"));
            }
        } else {
            // A missing file gets this error instead of the reader message.
            OptionPane.showMessageDialog(m_parentComponent,
                    SISystemInfo.getSystemInfo().formatAppName(1,
                            rh.getString("missingUserGuide")), OptionPane.ERROR_MESSAGE);
        }
    }

}
