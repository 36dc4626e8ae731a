package com.dallatia.rxcam.util;

/**
 * Callbacks from the device library (search results, frames, thumbnails) to the screens.
 */
public interface DataObserver {
	void viewInfoUpdate(int type, int param1, int param2, int param3, int param4, long param5);

	void viewInfoUpdate(int type, int param, byte[] data1, byte[] data2, byte[] data3, byte[] data4,
			byte[] data5, byte[] data6, byte[] data7, byte[] data8);

	void viewUpdate(int type, int param, long value);

	void getThumbnailDir(String dir);
}
