package com.calvavex.wsd.tns.util.gui.textFields;

 /*synthetic*/ class DoubleField$1 {
}
