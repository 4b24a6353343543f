package com.calvavex.wsd.tns.client.commands.exporttovisio;

import java.io.File;

/**
 * This interface provides methods that enable its implementors to show export progress.
 */
public interface ExportToVisioProgressIfc {
	/**
	 * Codes passed to exportError; they start at 1, and each names a file failure that is reported
	 * with the exported file's path.
	 */
	static public final int ERR_FILE_CREATION_FAILED	= 1;
	static public final int ERR_FILE_WRITE_FAILED	= 2;
	static public final int ERR_FILE_PERMISSION_DENIED	= 3;

	
	/**
	 * Informs that the export process has started.
	 * 
	 * @param f Exported file
	 */
	void exportStarted(File f);
	
	/**
	 * Sets number of nodes and links that is to be exported for the
	 * map/display.
	 * 
	 * @param count Node link count.
	 */
	void setNodeLinkCount(int count);
	
	/**
	 * To be notified when a node/link data is exported.
	 */
	void exportedNodeOrLink();
	
	/**
	 * To be notified when an error occurs while exporting the data.
	 * 
	 * @param error Error that has occurred
	 */
	void exportError(int error);
	
	/**
	 * To indicate that the export has finished
	 */
	void exportFinished();
}
