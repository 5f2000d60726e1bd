/*
 * Holds the answer of the load request, a UserSmall, an Integer code and a VideoPlayer, all filled
 * by Gson, and lets the whole tree travel in an Android Parcel.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.galnozo.yaplakalcom.models.UserSmall;

public class VideoData implements Parcelable {

	@Expose
	@SerializedName("user")
	private UserSmall user;
	@Expose
	@SerializedName("code")
	private Integer code;
	@Expose
	@SerializedName("player")
	private VideoPlayer player;

	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {

		public VideoData createFromParcel(Parcel parcel) {
			return new VideoData(parcel);
		}

		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}

	};

	public VideoData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one order without the other
	 * misreads every later field.
	 */
	protected VideoData(Parcel in) {
		this.user = in.readParcelable(UserSmall.class.getClassLoader());
		this.code = ((Integer) in.readValue((Integer.class.getClassLoader())));
		this.player = in.readParcelable(VideoPlayer.class.getClassLoader());
	}

	public int describeContents() {
		return 0;
	}

	public Integer getCode() {
		return code;
	}

	public VideoPlayer getPlayer() {
		return player;
	}

	public UserSmall getUser() {
		return user;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setPlayer(VideoPlayer player) {
		this.player = player;
	}

	public void setUser(UserSmall user) {
		this.user = user;
	}

	/**
	 * writeValue tags code with its type, so a null code comes back as null rather than zero,
	 * which a plain int write could not do.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(user, flags);
		out.writeValue(code);
		out.writeParcelable(player, flags);
	}

}
