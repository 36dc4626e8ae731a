/*
 * A single shared DataObserver that passes every callback on to the screens registered with it, in
 * registration order. Screens join and leave with registerObserver and unRegisterObserver, and
 * each screen is held at most once. The list is copy-on-write, so each dispatch walks a snapshot.
 * An observer added or removed during a dispatch does not change the loop already running, and no
 * lock is needed.
 */
package com.dallatia.rxcam.customwidget;

import com.dallatia.rxcam.util.DataObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observer the device library reports to. It hands every callback on to each registered
 * screen.
 */
public class DataUpdater implements DataObserver {
	private static DataUpdater instance;
	private final List<DataObserver> observers = new CopyOnWriteArrayList<DataObserver>();

	/**
	 * Synchronized, so two threads asking first both get the same instance.
	 */
	public static synchronized DataUpdater getInstance() {
		if (instance == null) {
			instance = new DataUpdater();
		}
		return instance;
	}

	public void registerObserver(DataObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unRegisterObserver(DataObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void viewInfoUpdate(int type, int param1, int param2, int param3, int param4, long param5) {
		for (DataObserver observer : observers) {
			observer.viewInfoUpdate(type, param1, param2, param3, param4, param5);
		}
	}

	@Override
	public void viewInfoUpdate(int type, int param, byte[] data1, byte[] data2, byte[] data3, byte[] data4,
			byte[] data5, byte[] data6, byte[] data7, byte[] data8) {
		for (DataObserver observer : observers) {
			observer.viewInfoUpdate(type, param, data1, data2, data3, data4, data5, data6, data7, data8);
		}
	}

	@Override
	public void viewUpdate(int type, int param, long value) {
		for (DataObserver observer : observers) {
			observer.viewUpdate(type, param, value);
		}
	}

	@Override
	public void getThumbnailDir(String dir) {
		for (DataObserver observer : observers) {
			observer.getThumbnailDir(dir);
		}
	}
}
