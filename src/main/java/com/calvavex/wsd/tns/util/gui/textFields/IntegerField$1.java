package com.calvavex.wsd.tns.util.gui.textFields;

 /*synthetic*/ class IntegerField$1 {
}
