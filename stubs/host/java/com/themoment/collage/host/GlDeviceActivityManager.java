package com.themoment.collage.host;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Host stand-in for the phone's GL device: the device configuration reports OpenGL ES 2.0, which
 * GlActivity asks for before it hands its renderer to the GLSurfaceView.
 */
@Implements(ActivityManager.class)
public class GlDeviceActivityManager extends ShadowActivityManager {

	@Implementation
	@Override
	protected ConfigurationInfo getDeviceConfigurationInfo() {
		// Always ES 2.0, whatever the device supports.
		ConfigurationInfo info = super.getDeviceConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		return info;
	}
}
