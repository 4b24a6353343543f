package com.calvavex.wsd.tns.client.dialogs.options.dirchooser;
