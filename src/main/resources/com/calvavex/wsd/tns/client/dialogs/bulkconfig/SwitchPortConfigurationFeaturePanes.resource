com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchPortAdministrationPane
com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchPortAutonegotiationPane
com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchPortSpanningTreePane
com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchPortSecurityPane
com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchPortLACPPane
