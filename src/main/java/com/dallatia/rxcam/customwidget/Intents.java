package com.dallatia.rxcam.customwidget;

/**
 * Process-wide flags: whether the device library has been initialised (and the devices loaded
 * from the database) and whether it has been torn down.
 */
public class Intents {
	public static boolean isInitLib = false;
	public static boolean isDeInitLib = false;
}
