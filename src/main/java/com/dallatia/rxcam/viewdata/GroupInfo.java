/*
 * Models one device row in an expandable list. Its channel rows live in a list that starts empty
 * and that callers fill through getListChilds.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * One device row with its channel rows.
 */
public class GroupInfo {
	private String deviceName;
	private int dvrId;
	private boolean favorite;
	private boolean select;
	/**
	 * getListChilds returns this list itself, so adding to the returned list changes this group.
	 */
	private List<ChildInfo> listChilds = new ArrayList<ChildInfo>();

	public GroupInfo(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public List<ChildInfo> getListChilds() {
		return listChilds;
	}
}
