package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Marks the map items that are labelled on the map. The label types are
 * the ints 0 to 5 that DRMapItemInfo.getName(int) and getLabel(int) take:
 * 0 is the custom name; what the others show depends on the item kind.
 */
public interface DRLabelTypes {
}
