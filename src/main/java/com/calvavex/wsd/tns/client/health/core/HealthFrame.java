/*
 * Base for health windows: each exposes the ClientHealthObject it shows so frame caches can match
 * and unregister it, and all share the system sticky settings and a scale-to-thresholds key.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;

import javax.swing.JFrame;

public abstract class HealthFrame extends JFrame
{
  protected static ApplicationGuiStickySettings s_stickySettings = ApplicationGuiStickySettings.getSystemSettings();
  protected static final String SCALE_TO_THRESHOLD_TOGGLE = "scaleToThresholds";

  public abstract ClientHealthObject getClientHealthObject();
}
