package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Vector;

/**
 * Common interface for Report generators
 *
 */

public interface RPGenerator {

    //depending on the context the type of file will be made
    public RPReportDescriptor generateFile(String genFileName,Vector context,boolean generationDirectoryAsGiven,String saveFile);

    //gets the dialog window title
    public String getDlgTitle();

    //gets the dialog window description
    public String getDlgDesc();
}
