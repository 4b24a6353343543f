/*
 * Builds a properties-dialog panel with a word-wrapping comment box and moves that comment between
 * the box and the custom property records held by a CustomPropertiesInterface. The constructor
 * builds the GUI, which creates m_userComment. updatePanelWithData then fills the box from the
 * first selected item's stored comment, or from DataStringizer when there is none.
 * updateCustomInfo writes the edited text back. It splits the selection into DRNodeInfo nodes and
 * other items and keeps a separate record for each group, looked up by that group's first id.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomComment;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.gui.textFields.UserCommentTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;


public class GeneralPanel extends PropertiesPanel {

    protected CustomPropertiesInterface m_cpi;

    protected UserCommentTextArea m_userComment;

    public GeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {
	this(parent, cpi, "com.calvavex.wsd.tns.client.dialogs.properties.panels.GeneralPanel");
    }

    public GeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi, String resource) {
	super(parent, resource);
	m_cpi = cpi;
	setTitle(getLocalString("IDS_TITLE_Panel"));
	
	// The update methods use m_userComment, which only getCommentsFrame creates, so an override of
	// constructGui must still call it.
	constructGui();
	
    }
    

    protected void constructGui() {
	setLayout(new GridBagLayout());

	// Row 0 holds the comments frame, which stretches in width but has zero vertical weight.
	LayoutUtil.constrain(this, getCommentsFrame(),
		  0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
		  GridBagConstraints.NORTHWEST, 1.0f, 0f, 2, 0, 5, 0);

	// The empty filler in row 1 has both weights at 1, so it takes all leftover space and keeps
	// the comments frame pinned to the top.
	JPanel spaceFiller = new JPanel();
	LayoutUtil.constrain(this, spaceFiller,
		  0, 1, 1, 1, GridBagConstraints.BOTH,
		  GridBagConstraints.NORTHWEST, 1.0f, 1.0f, 0, 0, 0, 0);

    }


    protected JPanel getCommentsFrame() {
	JPanel commentsPanel = new JPanel(new GridBagLayout());

	commentsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Comments")), 
												 BorderFactory.createEmptyBorder( 5, 5, 5, 5)));
																	
	JLabel locationLabel = new JLabel(getLocalString("IDS_LABEL_EnterComments"));
	LayoutUtil.constrain(commentsPanel, locationLabel,
                0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 1f, 0f, 5, 0, 2, 0);
       
	m_userComment = new UserCommentTextArea();
       
	m_userComment.setLineWrap(true);
	m_userComment.setWrapStyleWord(true);
        // Borrows a fresh JLabel's font so the typed text matches the panel's labels.
        m_userComment.setFont(new JLabel().getFont());
                
	JScrollPane scroller = new JScrollPane(m_userComment);
                
	LayoutUtil.constrain(commentsPanel, scroller,
		  0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
		  GridBagConstraints.NORTHWEST, 1.0f, 0f, 2, 0, 5, 0);
						
	return commentsPanel;        
    }
    
    
    /**
     * The items array must be non-empty, because items[0] is read directly. Only the first item's
     * stored record is consulted, and it must be a CustomComment or the cast fails.
     */
    protected void updateUserCommentFrame(DRItemInfo[] items) {							
	m_userComment.setText("");
	String userComment = null;
	CustomComment customInfo = (CustomComment)
	    m_cpi.getCustomProperties(items[0].getId());
														
	if (customInfo != null) {
	    userComment = customInfo.getComment();
	} else {
	    userComment = DataStringizer.getUserComment(items);
	}
	m_userComment.setText(userComment);
    }
		

    public String getHelpID() {
	return getLocalString("IDS_HLP_TOPIC_GeneralGeneric");
    }
    
    public void updatePanelWithData(DRItemInfo[] items) {
	updateUserCommentFrame(items);
    }
    
    /**
     * A null array leaves both groups empty, so nothing is written. For example, a selection of
     * two nodes and one item yields a node record looked up by the first node's id and an item
     * record looked up by the item's id, both given the same text.
     */
    public void updateCustomInfo(DRItemInfo[] items) {
	Vector vNodes = new Vector();
	Vector vItems = new Vector();
	if (items != null) {
	    for (int i=0; i < items.length; i++) {
		if (items[i] instanceof DRNodeInfo) {
		    vNodes.addElement(items[i]);
		} else {
		    vItems.addElement(items[i]);
		}
	    }
	}
	
	if (vNodes.size() > 0) {
	    DRNodeInfo[] nodes = (DRNodeInfo[])vNodes.toArray(new DRNodeInfo[0]);
	    
	    CustomDataForDevice customInfoForNodes = (CustomDataForDevice)
		m_cpi.getCustomProperties(nodes[0].getId());
		     
	    String userComment = m_userComment.getText();
	    
	    // The tester gets the whole selection, not just the node group.
	    boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired(customInfoForNodes,
									    userComment, items);
				    
	    if (bUpdateComment) {
		// A record is created and registered only when an update is needed and none exists yet. It
		// is bound to every node in the group.
		if (customInfoForNodes == null) {
		    customInfoForNodes = new CustomDataForDevice();
		    customInfoForNodes.setItemInfos(nodes);
		    m_cpi.addCustomProperties(customInfoForNodes);
		}
		customInfoForNodes.setComment(userComment);
	    }
	}
			
	if (vItems.size() > 0) {
	    
	    DRItemInfo[] rest = (DRItemInfo[])vItems.toArray(new DRItemInfo[0]);
				
	    CustomComment customInfoForItems = (CustomComment)
		m_cpi.getCustomProperties(rest[0].getId());
						 
	    String userComment = m_userComment.getText();
	    
	    // As with nodes, the full selection is passed to the tester, not only the non-node items.
	    boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired(customInfoForItems,
									    userComment, items);
				    
	    if (bUpdateComment) {
		if (customInfoForItems == null) {
		    customInfoForItems = new  CustomComment();
		    customInfoForItems.setItemInfos(rest);
		    m_cpi.addCustomProperties(customInfoForItems);
		}
		customInfoForItems.setComment(userComment);
	    }
	}
    }
    
}
