/*
 * Gson-mapped group of seven nullable strings keyed load, start, quarter, half, threequarters,
 * complete and urlclick, plus a nullable skip flag; VideoPlayer carries it under "events". Beyond
 * getters and setters it only copies itself into and out of a Parcel, where the constructor and
 * writeToParcel must keep the same field order.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoEvents implements Parcelable {

	@Expose
	@SerializedName("load")
	private String load;
	@Expose
	@SerializedName("start")
	private String start;
	@Expose
	@SerializedName("quarter")
	private String quarter;
	@Expose
	@SerializedName("half")
	private String half;
	@Expose
	@SerializedName("threequarters")
	private String threequarters;
	@Expose
	@SerializedName("complete")
	private String complete;
	@Expose
	@SerializedName("urlclick")
	private String urlclick;
	/**
	 * Boxed so that a missing JSON key stays null instead of defaulting to false.
	 */
	@Expose
	@SerializedName("skip")
	private Boolean skip;

	public VideoEvents() {
	}

	/**
	 * Restores the seven strings first and skip last, mirroring writeToParcel; readString gives
	 * back null for a string written as null.
	 */
	protected VideoEvents(Parcel in) {

		this.load = in.readString();
		this.start = in.readString();
		this.quarter = in.readString();
		this.half = in.readString();
		this.threequarters = in.readString();
		this.complete = in.readString();
		this.urlclick = in.readString();
		this.skip = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
	}

	/**
	 * Used when VideoPlayer reads its nested events with readParcelable, which rebuilds them
	 * through the protected constructor.
	 */
	public static final Parcelable.Creator<VideoEvents> CREATOR = new Parcelable.Creator<VideoEvents>() {

		public VideoEvents createFromParcel(Parcel parcel) {
			return new VideoEvents(parcel);
		}

		public VideoEvents[] newArray(int size) {
			return new VideoEvents[size];
		}

	};

	public int describeContents() {
		return 0;
	}

	public String getComplete() {
		return complete;
	}

	public String getHalf() {
		return half;
	}

	public String getLoad() {
		return load;
	}

	public String getQuarter() {
		return quarter;
	}

	public Boolean getSkip() {
		return skip;
	}

	public String getStart() {
		return start;
	}

	public String getThreequarters() {
		return threequarters;
	}

	public String getUrlclick() {
		return urlclick;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public void setHalf(String half) {
		this.half = half;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public void setQuarter(String quarter) {
		this.quarter = quarter;
	}

	public void setSkip(Boolean skip) {
		this.skip = skip;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setThreequarters(String threequarters) {
		this.threequarters = threequarters;
	}

	public void setUrlclick(String urlclick) {
		this.urlclick = urlclick;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(load);
		out.writeString(start);
		out.writeString(quarter);
		out.writeString(half);
		out.writeString(threequarters);
		out.writeString(complete);
		out.writeString(urlclick);
		// writeValue records the type tag before the value, so a null skip survives the round trip
		// and the constructor casts it back to Boolean.
		out.writeValue(skip);
	}

}
