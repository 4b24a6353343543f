package com.calvavex.wsd.tns.shelf.gui.table;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Allows a column sort on any or all columns of a table by clicking on a
 * column header; a shift-click adds a further sort column. The primary sort
 * column takes precedence over subsequent sort columns.
 *
 */
public class TableSorter extends TableMap
{
    public static final int DEFAULT_MAX_SORT_COLUMNS = 3;
    protected int m_maxSortColumns = DEFAULT_MAX_SORT_COLUMNS;
    /**
     * indexes[viewRow] holds the model row shown at that position. Sorting permutes this array and
     * never the model.
     */
    protected int indexes[];
    /**
     * SortColumn entries, with earlier entries taking precedence over later ones.
     */
    protected Vector sortingColumns = new Vector();
    protected boolean ascending = true;
    protected int compares;
    /**
     * Comparators keyed by Integer model column. A column without one sorts by its column class.
     */
    protected HashMap m_comparators = new HashMap();

    public void addMouseListenerToHeaderInTable(final JTable tableView)
    {
        // Make the selection scheme one where the entire row is selected.
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();

                int columnIndexAtX = columnModel.getColumnIndexAtX(e.getX());
                int modelColumnIndex = tableView.convertColumnIndexToModel(columnIndexAtX);
                // Only single clicks count. The index is -1 when the click lies past the last
                // column.
                if (e.getClickCount() == 1 && modelColumnIndex != -1) {
                    System.out.println("Sorting ...");
                    // A shift-click adds or toggles a secondary key. A plain click replaces the
                    // whole sort order.
                    int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
                    if (shiftPressed != 0)
                        addSortColumn(modelColumnIndex);
                    else
                        sortByColumn(modelColumnIndex);
                }
            }
        };

        // Get the table header so we may listen for mouse click events on the headers.
        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        // When indexes is null, -1 forces a rebuild even for an empty model. A change in row count,
        // or new data for all the rows, resets to model order and drops the current sort: the old
        // permutation belongs to the rows that were there before. An update of some rows keeps it,
        // and is passed on for all rows, as its model row numbers are not the rows of the view.
        int sz = (indexes != null) ? indexes.length : -1;
        int rc = model.getRowCount();

        if (sz != rc || e.getLastRow() == Integer.MAX_VALUE)
            reallocateIndexes();
        else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW && rc > 0)
            e = new TableModelEvent(this, 0, rc - 1, e.getColumn());

        super.tableChanged(e);
    }

    public TableSorter()
    {
        // This constructor sets no model. tableChanged, sort and getValueAt all need one.
        indexes = new int[0]; // for consistency
    }

    public TableSorter(TableModel model) {
        setModel(model);
    }

    /**
     * @param comparators java.util.Comparator values keyed by Integer model column
     */
    public TableSorter(TableModel model, HashMap comparators) {
        setModel(model);
        m_comparators = comparators;
    }

    /**
     * Returns the model row shown at the given view row.
     */
    public int translateRow(int viewRow)
    {
        return indexes[viewRow];
    }

    /**
     * Returns the model rows shown at the given view rows, in the same order.
     */
    public int[] translateRows(int[] viewRows)
    {
        int[] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++)
            modelRows[i] = indexes[viewRows[i]];
        return modelRows;
    }

    /**
     * Returns the view row that shows the given model row, or -1 if no view row does.
     */
    public int translateRowFromOriginal(int modelRow)
    {
        for (int i = 0; i < indexes.length; i++)
        {
            if (indexes[i] == modelRow)
                return i;
        }
        return -1;
    }

    public void sort()
    {
        checkModel();

        compares = 0;

        // Sorting starts from a copy because shuttlesort swaps the source and destination arrays
        // at each level, so both must begin with the same contents.
        shuttlesort(indexes.clone(), indexes, 0, indexes.length);

        // Let the model know we've changed
        super.tableChanged(new TableModelEvent(this));
        System.out.println("Compares: " + compares);
    }

    /**
     * Merge sort over [low, high) with the result left in to. Ties keep their input order.
     */
    public void shuttlesort(int from[], int to[], int low, int high)
    {
        // A single element is not copied, which relies on from and to already agreeing at that
        // position.
        if (high - low < 2)
            return;

        int middle = (low + high)/2;
        // Each half is sorted into from, with to as scratch, so the merge below reads from.
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;
        // If the left half's last row is no greater than the right half's first row, the halves
        // are already in order and a copy is enough. For example, [1,3 | 4,7] skips the merge.
        if (high - low >= 4 && compare(from[middle-1], from[middle]) <= 0)
        {
            for (int i=low; i<high; i++)
                to[i] = from[i];
            return;
        }

        for (int i=low; i<high; i++)
        {
            // Using <= takes the left row on ties, which keeps the sort stable.
            if (q >= high || p < middle && compare(from[p], from[q]) <= 0)
                to[i] = from[p++];
            else
                to[i] = from[q++];
        }
    }

    /**
     * A new limit applies on the next shift-click.
     */
    public void setMaxSortColumns(int nVal)
    { m_maxSortColumns = nVal; }

    public Object getValueAt(int row, int column)
    {
        checkModel();

        // A row past the mapping, for example after the model grew without an event, returns null
        // instead of throwing.
        if ( row >= indexes.length )
        {
            System.out.println("size " + indexes.length + " exceeded " + row);

            return null;
        }

        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object aValue, int row, int column)
    {
        checkModel();
        // The view row is translated through indexes, with no bounds check.
        model.setValueAt(aValue, indexes[row], column);
    }

    public void checkModel()
    {
        if (indexes.length != model.getRowCount())
        {
            // A mismatch is tolerated; nothing is done here
        }
    }

    public void swap(int i, int j)
    {
        int tmp = indexes[i];

        indexes[i] = indexes[j];
        indexes[j] = tmp;
    }

////////////////////////
//   Sorting logic   //
//////////////////////

    public int compare(int row1, int row2)
    {
        // Every comparison is counted for the diagnostic printed by sort().
        compares++;

        // The first key that gives a non-zero result decides. A descending key negates it. With
        // keys [2 asc, 0 desc], rows tied in column 2 are ordered by column 0 descending.
        for (int i = 0; i < sortingColumns.size(); i++)
        {
            SortColumn col = (SortColumn)sortingColumns.elementAt(i);

            int result = compareRowsByColumn(row1, row2, col.getCol());
            if (result != 0)
            {
                return (col.getAscending() ? result : -result);
            }
        }

        return 0;
    }

    /**
     * Wrapper method for a call to Class.forName(String)
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an unchecked error, so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Builds the list of indexes we will be sorting against
     */
    public void reallocateIndexes()
    {
        // Number of rows the indexes array must cover
        int rowCount = model.getRowCount();

        // Check if the indexes array needs to be re-created
        if ( (indexes == null)
          || (indexes.length != rowCount) )
            indexes = new int[rowCount];

        // Loop and pre-set the list of items in the indexes array
        for (int i = 0; i < rowCount; i++)
            indexes[i] = i;
    }

    // Lazily loaded classes used by compareRowsByColumn
    private static Class drComparableClass = null;
    /**
     * These are static caches filled on first use and shared by all sorters.
     */
    private static Class numberClass = null;
    private static Class dateClass = null;
    private static Class stringClass = null;
    private static Class booleanClass = null;

    /**
     * The comparison method which is used when sorting the index mapping
     * to this model
     */
    public int compareRowsByColumn(int row1, int row2, int column)
    {
        // The branch depends on the declared column class, not on each value's runtime class.
        // Values must cast to that class.
        Class type = model.getColumnClass(column);
        TableModel data = model;

        // Get the two elements that we will be comparing
        Object o1 = data.getValueAt(row1, column);
        // Below, null sorts before any non-null value and two nulls compare equal.
        Object o2 = data.getValueAt(row2, column);

        Comparator comparator = (Comparator)m_comparators.get(new Integer(column));
        if (comparator != null)
            return comparator.compare(o1, o2);

        // check for nulls
        if ( (o1 == null)
          && (o2 == null) )
        { return 0; }
        else if ( o1 == null )
        { return -1; }
        else if ( o2 == null )
        { return 1; }

        // objects are not null
        if ((drComparableClass != null ? drComparableClass : (drComparableClass = loadClass("com.calvavex.wsd.tns.server.framework.datarep.DRComparable"))).isAssignableFrom(type))
        {
            // isAssignableFrom matches implementors as well. The compareTo result is returned
            // as-is, not reduced to -1, 0 or 1.
            return
                ( (DRComparable)data.getValueAt(row1, column) )
                    .compareTo
                        ( (DRComparable)data.getValueAt(row2, column) );
        }
        else if ( type.getSuperclass() == (numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))) )
        {
            // This branch is reached only when the column class's direct superclass is Number,
            // such as Integer or Double. A column declared as Number itself falls through to text
            // comparison.
            double d1 = ((Number) data.getValueAt(row1, column)).doubleValue();
            double d2 = ((Number) data.getValueAt(row2, column)).doubleValue();
            // NaN compares equal to everything here. Longs above 2^53 can tie after conversion:
            // 9007199254740993 and 9007199254740992 both become 9007199254740992.0.
            if (d1 < d2)
                return -1;
            else if (d1 > d2)
                return 1;
            else
                return 0;
        }
        else if ( type == (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))) )
        {
            // Only the exact Date class matches. A subclass declared as the column class is
            // compared by toString.
            long d1 = ((Date)data.getValueAt(row1, column)).getTime();
            long d2 = ((Date)data.getValueAt(row2, column)).getTime();
            if (d1 < d2)
                return -1;
            else if (d1 > d2)
                return 1;
            else
                return 0;
        }
        else if ( type == (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) )
        {
            // String.compareTo orders by UTF-16 code unit, so "B" sorts before "a".
            int result = ((String)data.getValueAt(row1, column)).compareTo((String)data.getValueAt(row2, column));
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        }
        else if ( type == (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))) )
        {
            // Unboxing cannot meet null here because nulls returned earlier.
            boolean b1 = (Boolean)data.getValueAt(row1, column);
            boolean b2 = (Boolean)data.getValueAt(row2, column);
            if (b1 == b2)
                return 0;
            else if (b1) // Define true < false
                return -1;
            else
                return 1;
        }
        else
        {
            // Other types compare by their toString text, so "10" sorts before "9".
            Object v1 = data.getValueAt(row1, column);
            String s1 = v1.toString();
            Object v2 = data.getValueAt(row2, column);
            String s2 = v2.toString();
            int result = s1.compareTo(s2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        }
    }

    /**
    * Sort by a given column
    */
    public void sortByColumn(int newCol)
    {

        // Sort ascending or simply reverse the list
        Enumeration    enumeration = sortingColumns.elements();

        // If we already have one, then simply reverse the direction
        SortColumn holderCol = null;

        // Clicking a column already in the order, primary or secondary, flips its direction and
        // makes it the only key. Any other column starts ascending.
        while (enumeration.hasMoreElements())
        {
            SortColumn col = (SortColumn)enumeration.nextElement();
            if (col.getCol() == newCol)
            {
                holderCol = col;
                holderCol.setAscending(!holderCol.getAscending());
                break;
            }
        }

        // Remove all of the old sort columns
        sortingColumns.removeAllElements();

        // If the holder column does not exist, create a new one, ascending
        if (holderCol == null)
            holderCol = new SortColumn(newCol, true);

        sortingColumns.addElement(holderCol);

        sort();
    }

    /**
    * Adds a sort column to this sort
    */
    public void addSortColumn(int newCol)
    {
        // Check to see if we already have this column
        boolean fExists = false;
        Enumeration    enumeration = sortingColumns.elements();
        // Shift-clicking an existing key flips only its direction and keeps its place in the
        // order.
        while (enumeration.hasMoreElements())
        {
            SortColumn col = (SortColumn)enumeration.nextElement();
            if (col.getCol() == newCol)
            {
                col.setAscending(!col.getAscending());
                fExists = true;
                break;
            }
        }

        if ( fExists == false )
        {
            // At or past the limit, the order is cleared and the new column becomes the only key.
            // With the default of 3, a fourth shift-clicked column leaves just that one.
            if (sortingColumns.size() >= m_maxSortColumns)
                sortingColumns.removeAllElements();

            sortingColumns.addElement(new SortColumn(newCol, true));
        }

        sort();
    }

    /**
     * Overrides the default implementation, and once the new model has been set,
     * builds the list of indexes we will be sorting against
     */
    public void setModel(TableModel model)
    {
        // Registration happens first. The mapping is then reset to model order for the new row
        // count. sortingColumns is kept but is applied only at the next sort.
        super.setModel(model);
        reallocateIndexes();
    }

    /**
     * Quadratic exchange sort over the view order. sort() does not use it.
     */
    public void n2sort() {
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = i+1; j < getRowCount(); j++) {
                if (compare(indexes[i], indexes[j]) == -1) {
                    swap(i, j);
                }
            }
        }
    }
}
