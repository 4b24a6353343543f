/*
 * Packages a priority level and a vector of JLabels as a Transferable that offers one custom data
 * flavor for drag and drop between lists. The flavor's representation class is looked up by name
 * through classForName when the class loads. A transfer hands over only the label vector, while
 * the priority is read and set separately through the PriorityLevelIfc methods. sort reorders the
 * labels in place by their text, ignoring case.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * This class represents a list of JLabel objects for the drag and drop
 * operation.
 *
 */

public class DragAndDropLabelVector implements Transferable, Serializable, PriorityLevelIfc
{
    /**
     * dragAndDropLabelVectorClass has no initializer and is still null here, so the ternary always
     * calls classForName and caches the result in that field.
     */
    public static final DataFlavor LABEL_VECTOR_DATA_FLAVOR = new DataFlavor(
        (DragAndDropLabelVector.dragAndDropLabelVectorClass == null) ? (DragAndDropLabelVector.dragAndDropLabelVectorClass = classForName("com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.DragAndDropLabelVector")) : DragAndDropLabelVector.dragAndDropLabelVectorClass, "DROP_DRAG_LABEL_VECTOR");

    /** Priority level for this drag and drop list */
    private int m_priority = 0;

    /** List of JLabel in this Drag and Drop object */
    private Vector m_labelList = new Vector();

    /**
     * getTransferDataFlavors returns this array itself, so it holds exactly one flavor.
     */
    static DataFlavor[] m_supportedFlavors =
    {
        LABEL_VECTOR_DATA_FLAVOR,
    };

    static Class dragAndDropLabelVectorClass;

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }

    /**
     * Copies each label into a new vector, so later changes to the caller's vector do not affect
     * this one. Any element that is not a JLabel throws ClassCastException, and an empty vector
     * gives an empty list.
     */
    public DragAndDropLabelVector(Vector labels, int priority)
    {
        m_priority = priority;

        m_labelList = new Vector();
        for (int i = 0; i < labels.size(); i++)
        {
            m_labelList.addElement((JLabel) labels.elementAt(i));
        }
    }

    /**
     * The priority keeps its field default of 0.
     */
    public DragAndDropLabelVector()
    {
        m_labelList = new Vector();
    }

    public JLabel elementAt(int index)
    {
        return (JLabel) m_labelList.elementAt(index);
    }

    public int size()
    {
        return m_labelList.size();
    }

    /**
     * Sorts the vector alphabetically, by label
     */
    public void sort()
    {
        // For each position, every later label whose text is less than or equal to the current one
        // is swapped into that position. For ["b","A","c"], "A" moves to the front, giving
        // ["A","b","c"]. Labels with equal text may swap, so their original order is not kept.
        for (int outerCounter = 0; outerCounter < m_labelList.size(); outerCounter++)
        {
            for (int innerCounter = outerCounter + 1; innerCounter < m_labelList.size(); innerCounter++)
            {
                // Get the two nodes
                JLabel outerLabel = (JLabel) m_labelList.elementAt(outerCounter);
                // outerLabel is read again on each inner pass, so after a swap the next comparison
                // uses the label just placed at outerCounter.
                JLabel innerLabel = (JLabel) m_labelList.elementAt(innerCounter);

                //  Do the check and perform the swap if required
                if (innerLabel.getText().compareToIgnoreCase(outerLabel.getText()) <= 0)
                {
                    // Swap them over
                    // Remove then insert at the same index replaces the element in place, so the
                    // vector size never changes.
                    m_labelList.removeElementAt(outerCounter);
                    m_labelList.insertElementAt(innerLabel, outerCounter);

                    m_labelList.removeElementAt(innerCounter);
                    m_labelList.insertElementAt(outerLabel, innerCounter);
                }
            }
        }
    }

    public void addElement(JLabel item)
    {
        m_labelList.addElement(item);
    }

    public void clear()
    {
        m_labelList.clear();
    }

    // Implement the priority level interface
    public int getPriorityLevel()
    {
        return m_priority;
    }

    public void setPriorityLevel(int priority)
    {
        m_priority = priority;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return m_supportedFlavors;
    }

    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        Object returnObject = null;

        if (isDataFlavorSupported(flavor))
        {
            // Returns the internal vector itself, without the priority level.
            returnObject = m_labelList;
        }
        else
        {
            throw new UnsupportedFlavorException(flavor);
        }

        return returnObject;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if (flavor.equals(LABEL_VECTOR_DATA_FLAVOR))
        {
            return true;
        }

        return false;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so the method can be called from a
     * static field initializer.
     */
    static Class classForName(String className)
    {
    	try
    	{
    		return Class.forName( className );
    	}
    	catch( ClassNotFoundException e )
    	{
    		throw( new NoClassDefFoundError(e.getMessage()) );
    	}
    }

}
