package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * DRMapItemInfo is an abstract superclass for all the map items (DRSubnetInfo,
 * DRCloudInfo, DRDeviceInfo ).
 */
public abstract class DRMapItemInfo extends DRItemInfo implements DRLabelTypes {

    /**
     * Must stay fixed so objects already serialized with this class keep deserializing. A change
     * makes those streams fail with InvalidClassException.
     */
    static final long serialVersionUID = 29076856701790480L;

    /**
     * s_logger is the class-wide logger instance.
     */
	private static Logger s_logger = Logger.getLogger((DRMapItemInfo.mapItemInfoClass == null ? mapItemInfoClass = classForName("com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo") : DRMapItemInfo.mapItemInfoClass).getName());

    /**
     * True if the map item was added by the user, i.e. not discovered yet.
     */
    protected boolean m_userAdded;

    /**
     * The displayed name of the map item.
     */
    protected String m_name;

    /**
     * m_uiData is a reference to the UI data of the map item. The copy
     * constructor stores a clone of it.
     * Note, each map item class expects the UI to store different 
     * internal data on this field, so no casting is allowed here. Also, the UI
     * uses getter methods to retrieve the data and set it on the map, and
     * expects the references to point to the actual map data.
     */
    protected DRCloneable m_uiData;

    /**
     * Second UI data for all level 2 objects
     */
    protected DRCloneable m_layer2UiData;

    /**
     * Set to false when the UI wants to hide the item for good from the map
     * (doesn't mean it has to even show in any other views), or to true 
     * as the default.
     */
    protected boolean m_shownInUi;

    /**
     * m_uiMapItems is a reference to the UI map items. These are what we
     * create from the items for the UI to use; the copy constructor copies
     * each of them, and they are only relevant when map copy level is UI.
     */
    protected Vector m_uiMapItems;

    /**
     * Reference to all the child map items for this object
     * when the UI map is a layer 2 map.
     */
    protected Vector m_layer2UiMapItems;

    /**
     * Default constructor initializes user-added flag to false.
     */
    protected DRMapItemInfo() {
        // The cast selects the ID constructor. A bare null would match both this and the copy
        // constructor and would not compile.
        this((DRMapItemID)null);
    }

    /**
     * Initialize user-added flag to false, and init the ID to the input
     * parameter.
     *
     * @param id the ItemID to initialize with.
     */
    protected DRMapItemInfo(DRMapItemID id) {
        super(id);
        m_userAdded = false;
        m_name = null;
        m_uiData = null;
        m_layer2UiData = null;
        m_uiMapItems = null;
        m_layer2UiMapItems = null;
        m_shownInUi = true;
    }

    /**
     * Copy constructor.
     * Note the UI data fields are cloned and the UI map items are copied
     * into new vectors.
     *
     * @param old DRMapItemInfo being copied.
     */
    protected DRMapItemInfo(DRMapItemInfo old) {
        // Unlike copy(), this builds a separate object. UI data is cloned and each UI map item is
        // copied, so edits to the copy leave the source's UI state untouched.
        super(old);
        m_userAdded = old.m_userAdded;
        m_name = old.m_name;
        if (old.m_uiData != null)
            m_uiData = (DRCloneable)old.m_uiData.clone();
        if (old.m_layer2UiData != null)
            m_layer2UiData = (DRCloneable)old.m_layer2UiData.clone();

        // Copy UIMapItems
        Vector vold = old.m_uiMapItems;
        // A null source vector yields an empty one. A copied item therefore never has a null UI
        // map item vector, while a newly constructed one starts with null.
        Vector vnew = new Vector();
        if (vold != null)
            for (int i = 0; i < vold.size(); i++)
                vnew.addElement(new DRUiMapItem((DRUiMapItem)vold.elementAt(i)));
        m_uiMapItems = vnew;
        
        // Copy Layer2UIMapItems
        Vector vLayer2Old = old.m_layer2UiMapItems;
        Vector vLayer2New = new Vector();
        if (vLayer2Old != null)
            for (int i = 0; i < vLayer2Old.size(); i++)
                vLayer2New.addElement(new DRUiMapItem((DRUiMapItem)vLayer2Old.elementAt(i)));
        m_layer2UiMapItems = vLayer2New;

        m_shownInUi = old.m_shownInUi;
    }

    /**
     * Writes the default serialized form and pairs with readObject below.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Deserialization does not run this class's constructors, so the flag would otherwise come
     * back false. It is set before defaultReadObject so that a value held in the stream still
     * overrides it.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // By default, an entity coming from the database is shown in the UI.
        m_shownInUi = true;
        in.defaultReadObject();
    }

    /**
     * Copies all the data fields from the source object.
     * Note that the uiMap and uiData fields are also copied.
     *
     * @param src DRMapItemInfo being copied from
     */
    protected void copy(DRMapItemInfo src) {
        // This copy is shallow. The UI data and both UI map item vectors are shared with src
        // afterwards, so changes through either object show in both. Use the copy constructor for
        // independent UI state.
        super.copy(src);
        m_userAdded =src.m_userAdded; 
        m_name = src.m_name;
        m_uiData = src.m_uiData;
        m_layer2UiData = src.m_layer2UiData;
        m_uiMapItems = src.m_uiMapItems;
        m_layer2UiMapItems = src.m_layer2UiMapItems;
        m_shownInUi = src.m_shownInUi;
    }

    /**
     * Indicates whether this item was added by the user or not.
     * 
     * @return boolean value specifying if item was added by user.
     */
    public boolean isUserAdded() {
        return m_userAdded;
    }

    /**
     * Set the user-added boolean
     * @param obj true if added by user, false otherwise.
     */
    public void setUserAdded(boolean obj) {
        m_userAdded = obj;
    }

    /**
     * Returns the item's name.
     * 
     * @return the name of the item
     */
    public String getName(){
        return m_name;
    }
    
    /**
     * Returns the item's custom name.
     * @return Item's custom name.
     */
    public abstract String getCustomName();
    
    /**
     * Sets the item's custom name.
     * @param name New custom name.
     */
    public abstract void setCustomName(String name);
    
    /**
     * Returns the item's displayed name.
     * @return The name of the item that is displayed 
     */
    public final String getDisplayName(){
        return m_name;
    }

    /**
     * Sets the item's name to the input name.
     * @param newDisplayName New name to display.
     */
    public final void setName(String newDisplayName){
        m_name = newDisplayName;
    }

    /**
     * Sets the item's name to its label for the given label type.
     *
     * @param labelType the label type to take the name from.
     */
    public final void setName(int labelType) {
        // Goes through getLabel, so the name is never null afterwards. It is "" when every label
        // type is empty.
        setName(getLabel(labelType));
    }
    
    /**
     * Returns <tt>true</tt> if the current target item
     * has custom name as the only relevant label. Will
     * be used throughout the code to determine if hard-coded labels
     * like "Unknown Device" should be added to the label.
     * (If custom name exists, "Unknown Device" shouldn't be added,
     * for example.)
     * @return whether custom name is the only relevant label.
     */
    public boolean isCustomNameOnlyLabel() {
        String currLabel = null;
        // Checks types 1 to 5 only and does not consult type 0. An item whose only non-empty label
        // is type 0 still returns true.
        for (int currType = 1; currType < 6; currType++) {
            currLabel = getName(currType);
            if (currLabel != null && !currLabel.equals("")) return false;
        }
        return true;
    }
    
    /**
     * Returns the label for the given type, or the first non-empty label
     * of any type if that one is empty.
     */
    public final String getLabel(int labelType) {
        String label = null;
        label = getName(labelType);
        if((label == null) || label.equals("")) {
            String currLabel = null;
            // Falls back in type order 0 to 5 and takes the first non-empty label. Example: type 3
            // is asked, types 0 and 3 are empty and type 1 is "abc", so "abc" is returned.
            for(int currType = 0; currType < 6; currType++) {
                currLabel = getName(currType);
                if (currLabel != null && !currLabel.equals("")) {
                    label = currLabel;
                    break;
                }
            }
        }
        // Callers always get a non-null string.
        if (label == null) label = "";
        return label;
    }

    /**
     * Returns the displayed name for the current type selected in
     * preferences. In this method we need to handle the case where the custom
     * label type was chosen but there is no custom name set.
     *
     * @return The appropriate name from the above list, or Unknown Device
     */
    protected abstract String getName(int labelType);

    /**
     * Return the DB label type from the given label type.
     * @param clientLabelType An int denoting the label type
     * @return The server label type
     */
    public static int getDBLabelType(int clientLabelType) {
        // Client types 1 to 4 shift up by one to 2 to 5, type 5 wraps to 1 and type 0 stays 0. For
        // example, client 5 gives DB 1. Any other value is logged and mapped to 0.
        int srvLabelType;
        switch(clientLabelType){
            case 0:
                srvLabelType = 0;
                break;
            case 1:
                srvLabelType = 2;
                break;
            case 2:
                srvLabelType = 3;
                break;
            case 3:
                srvLabelType = 4;
                break;
            case 4:
                srvLabelType = 5;
                break;
            case 5:
                srvLabelType = 1;
                break;
            default:
                // The level check avoids building the message string when ERROR logging is off.
                if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR,"Could not find DB label type for map label type: " + clientLabelType +"\nUsing custom name instead");
                srvLabelType = 0;
                break;
        }
        return srvLabelType;
    }

    /**
     * Return UI data object - a reference to the UI data of the map item. Note,
     * each map item class expects the UI to store different internal data on
     * this field, so no casting is allowed here. Also, the UI uses getter
     * methods to retrieve the data and set it on the map, and expects the
     * references to point to the actual map data.
     * @return UI map item data.
     */
    public DRCloneable getUiData() {
        // Returns the held reference, not a clone, so the UI sees and edits the same object.
        return m_uiData;
    }

    /**
     * Second UI data for all level 2 objects
     * @return the level 2 UI data
     */
    public DRCloneable getLayer2UiData() {
        return m_layer2UiData;
    }
    /**
     * Set UI data object - a reference to the UI data of the map item. Note,
     * each map item class expects the UI to store different internal data on
     * this field, so no casting is allowed here. Also, the UI uses getter
     * methods to retrieve the data and set it on the map, and expects the
     * references to point to the actual map data.
     * @param obj map item data object.
     */
    public void setUiData(DRCloneable obj) {
        m_uiData = obj;
    }

    /**
     * Set second UI data for all level 2 objects
     * @param obj the level 2 UI data
     */
    public void setLayer2UiData(DRCloneable obj) {
        m_layer2UiData = obj;
    }

    /**
     * Return UI map item data: a reference to the UI map items. These are
     * what we create from the items for the UI to use, and are only relevant
     * when map copy level is UI.
     * @return UI map items.
     */
    public Vector getUiMapItems() {
        // Returns the live vector. It may be null for items built with the ID or default
        // constructor.
        return m_uiMapItems;
    }

    /**
     * Set UI map item data: a reference to the UI map items. These are
     * what we create from the items for the UI to use, and are only relevant
     * when map copy level is UI.
     * @param obj UI map items.
     */
    public void setUiMapItems(Vector obj) {
        m_uiMapItems = obj;
    }

    /**
     * Return UI map items for all level 2 objects
     */
    public Vector getLayer2UiMapItems() {
        return m_layer2UiMapItems;
    }

    /**
     * Set UI map items for all level 2 objects
     */
    public void setLayer2UiMapItems(Vector obj) {
        m_layer2UiMapItems = obj;
    }

    /**
     * @return true if the object should be shown in the ui, false otherwise
     */
    public boolean isShownInUi() {
        return m_shownInUi;
    }

    public void setShownInUi(boolean shownInUi) {
        m_shownInUi = shownInUi;
    }
    
    /**
     * Cached Class for the logger initializer above. It is null until classForName fills it during
     * static initialization.
     */
    static Class mapItemInfoClass;

    /**
     * Rethrows as NoClassDefFoundError, an unchecked error, so it can be called from a static
     * field initializer.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName( className );
    	}
    	catch ( ClassNotFoundException e ) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }
}
