package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.*;

/**
 * Tools > Configure Switches: Load reads back what Save As wrote, and not a file holding a class
 * that no configuration holds.
 */
public class ConfigurationEditorDialogTest
{
	private static Field field(Class c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Saves the template as Save As does, then loads the file as Load does; returns what was loaded. */
	private static Object saveAndLoad(ConfigurationEditorDialog dlg, ConfigurationTemplate template, File file) throws Exception
	{
		Field configuration = field(ConfigurationEditorDialog.class, "m_configuration");
		configuration.set(dlg, template);
		dlg.new ConfigurationFileHandler(ConfigurationEditorDialog.SAVE_CONFIG, file.getPath(), dlg).run();
		configuration.set(dlg, null);
		dlg.new ConfigurationFileHandler(ConfigurationEditorDialog.LOAD_CONFIG, file.getPath(), dlg).run();
		return configuration.get(dlg);
	}

	@Test
	public void loadsASavedConfigurationButNotOneHoldingAnotherClass() throws Exception
	{
		// the dialog with its feature panes but no window, as the tests run headless
		Unsafe allocator = (Unsafe) field(Unsafe.class, "theUnsafe").get(null);
		ConfigurationEditorDialog dlg = (ConfigurationEditorDialog) allocator.allocateInstance(SwitchConfigurationEditorDialog.class);
		dlg.m_frame = (BVCFrame) allocator.allocateInstance(BVCFrame.class);
		ResourceHandler resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchConfigurationEditor");
		field(BTDialog.class, "m_resourceHandler").set(dlg, resources);
		field(ConfigurationEditorDialog.class, "m_configResources").set(dlg, resources);
		field(ConfigurationEditorDialog.class, "m_type").set(dlg, ConfigurationTemplateType.SWITCH);
		Method load = ConfigurationEditorDialog.class.getDeclaredMethod("loadFeaturePanes", String.class);
		Method create = ConfigurationEditorDialog.class.getDeclaredMethod("createEmptyConfiguration");
		load.setAccessible(true);
		create.setAccessible(true);
		load.invoke(dlg, "com/calvavex/wsd/tns/client/dialogs/bulkconfig/SwitchConfigurationFeaturePanes.resource");
		ConfigurationTemplate saved = (ConfigurationTemplate) create.invoke(dlg);
		field(ConfigurationEditorDialog.class, "m_panes").set(dlg, null); // no window to show a load in
		File file = File.createTempFile("switches", ".cfg");
		file.deleteOnExit();

		assertEquals(saved.getFeatureTemplates().length, ((ConfigurationTemplate) saveAndLoad(dlg, saved, file)).getFeatureTemplates().length);
		// the same configuration with a feature list that also holds a java.io.File
		((List) field(ConfigurationTemplate.class, "m_features").get(saved)).add(file);
		assertNull(saveAndLoad(dlg, saved, file));
	}
}
