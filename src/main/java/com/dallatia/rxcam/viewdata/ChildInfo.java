package com.dallatia.rxcam.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel row of a device: name, channel index, the recorded days found for it and its
 * selection state. Parcelable, so a list of them can be returned in a result bundle.
 */
public class ChildInfo implements Parcelable {
	private String deviceName;
	private String name;
	private int channel;
	private String days;
	private int dvrId;
	private int channels;
	private boolean stop;
	private boolean select;

	public ChildInfo(String deviceName, String name, int channel, String days) {
		this.deviceName = deviceName;
		this.name = name;
		this.channel = channel;
		this.days = days;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getName() {
		return name;
	}

	public int getChannel() {
		return channel;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	/** The channel mask of the last month search sent for this row. */
	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceName);
		dest.writeString(name);
		dest.writeInt(channel);
		dest.writeString(days);
		dest.writeInt(dvrId);
		dest.writeInt(channels);
		dest.writeInt(stop ? 1 : 0);
		dest.writeInt(select ? 1 : 0);
	}

	public static final Parcelable.Creator<ChildInfo> CREATOR = new Parcelable.Creator<ChildInfo>() {
		@Override
		public ChildInfo createFromParcel(Parcel in) {
			ChildInfo info = new ChildInfo(in.readString(), in.readString(), in.readInt(), in.readString());
			info.dvrId = in.readInt();
			info.channels = in.readInt();
			info.stop = in.readInt() == 1;
			info.select = in.readInt() == 1;
			return info;
		}

		@Override
		public ChildInfo[] newArray(int size) {
			return new ChildInfo[size];
		}
	};
}
