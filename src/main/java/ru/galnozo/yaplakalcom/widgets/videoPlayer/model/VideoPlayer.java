/*
 * Describes one video as sent by the server: string fields such as title, link, length and file,
 * Integer like and fav values, nested VideoEvents and a vast string, all mapped by Gson and copied
 * through a Parcel. It also derives values for display: the video id cut from the link, a
 * minutes:seconds duration, and three-state like and favourite flags.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoPlayer implements Parcelable {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("hd")
	private String hd;
	@Expose
	@SerializedName("poster")
	private String poster;
	@Expose
	@SerializedName("length")
	private String length;
	@Expose
	@SerializedName("link")
	private String link;
	@Expose
	@SerializedName("playlist")
	private String playlist;
	@Expose
	@SerializedName("embed")
	private String embed;
	@Expose
	@SerializedName("like")
	private Integer like;

	@Expose
	@SerializedName("fav")
	private Integer fav;

	@Expose
	@SerializedName("urlfav")
	private String urlfav;
	@Expose
	@SerializedName("urllike")
	private String urllike;
	@Expose
	@SerializedName("file")
	private String file;
	@Expose
	@SerializedName("file_hd")
	private String fileHd;
	@Expose
	@SerializedName("events")
	private VideoEvents events;

	@Expose
	@SerializedName("vast")
	private String vast;

	/**
	 * Not annotated and not parcelled, so a restored copy starts with null and getVideoId()
	 * computes it again.
	 */
	private String id;

	public VideoPlayer() {

	}

	/**
	 * Order must mirror writeToParcel; like and fav use readValue so null survives, and events is
	 * read as a nested Parcelable.
	 */
	protected VideoPlayer(Parcel in) {

		this.title = in.readString();
		this.hd = in.readString();
		this.poster = in.readString();
		this.length = in.readString();
		this.link = in.readString();
		this.playlist = in.readString();
		this.embed = in.readString();
		this.like = ((Integer) in.readValue((Integer.class.getClassLoader())));
		this.fav = ((Integer) in.readValue((Integer.class.getClassLoader())));
		this.urlfav = in.readString();
		this.urllike = in.readString();
		this.file = in.readString();
		this.fileHd = in.readString();
		this.events = in.readParcelable(VideoEvents.class.getClassLoader());
		this.vast = in.readString();

	}

	public static final Parcelable.Creator<VideoPlayer> CREATOR = new Parcelable.Creator<VideoPlayer>() {

		public VideoPlayer createFromParcel(Parcel parcel) {
			return new VideoPlayer(parcel);
		}

		public VideoPlayer[] newArray(int size) {
			return new VideoPlayer[size];
		}

	};

	/**
	 * Takes the text after the first "show/" up to the next "/": for ".../show/abc12/x" the first
	 * cut leaves "abc12/x" and the second returns "abc12". A "/" must follow that point.
	 */
	public static String getVideoId (String idLink) {
		idLink = idLink.substring (idLink.indexOf ("show/") + 5);
		idLink = idLink.substring (0, idLink.indexOf ("/"));
		return idLink;
	}

	public int describeContents() {
		return 0;
	}

	public String getEmbed() {
		return embed;
	}

	public VideoEvents getEvents() {
		return events;
	}

	public Integer getFav() {
		return fav;
	}

	public String getFile() {
		return file;
	}

	public String getFileHd() {
		return fileHd;
	}

	public String getHd() {
		return hd;
	}

	public String getLength() {
		return length;
	}

	public Integer getLike() {
		return like;
	}

	public String getLink() {
		return link;
	}

	public String getPlaylist() {
		return playlist;
	}

	public String getPoster() {
		return poster;
	}

	public String getTitle() {
		return title;
	}

	public String getUrlfav() {
		return urlfav;
	}

	public String getUrllike() {
		return urllike;
	}

	public String getVast() {
		return vast;
	}

	/**
	 * Treats length as whole seconds and pads the seconds to two digits. Examples: "125" gives
	 * minutes 2 and remainder "5", padded to "05", so "2:05"; "42" gives "0:42"; "7" gives "0:07".
	 * A null or non-numeric length logs the stack trace and returns the empty string.
	 */
	public String getVideoDuration () {
		try {
			int t = Integer.parseInt (length);
			if (t >= 60) {
				int minutes = t / 60;
				String seconds = String.valueOf (t % 60);
				if (seconds.length() == 1) seconds = "0" + seconds;
				return String.valueOf (minutes) + ":" + seconds;
			} else {
				if (t < 10) return "0:0" + length;
				return "0:" + length;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same cut as the static getVideoId(String), done on the first call only; later calls return
	 * the cached field, so link must be set before the first call.
	 */
	public String getVideoId() {
		if (id == null) {
			id = getLink ();
			id = id.substring (id.indexOf ("show/") + 5);
			id = id.substring (0, id.indexOf ("/"));
		}
		return id;
	}

	/**
	 * Three states: null when the server sent no fav, true only for exactly 1, false for any other
	 * number.
	 */
	public Boolean isVideoInFavorite() {
		if (fav == null) return null;
		return fav == 1;
	}

	/**
	 * Same three-state mapping as isVideoInFavorite(), applied to like.
	 */
	public Boolean isVideoLike() {
		if (like == null) return null;
		return like == 1;
	}

	public void setEmbed(String embed) {
		this.embed = embed;
	}

	public void setEvents(VideoEvents events) {
		this.events = events;
	}

	public void setFav(Integer fav) {
		this.fav = fav;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setFileHd(String fileHd) {
		this.fileHd = fileHd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setLike(Integer like) {
		this.like = like;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPlaylist(String playlist) {
		this.playlist = playlist;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrlfav(String urlfav) {
		this.urlfav = urlfav;
	}

	public void setUrllike(String urllike) {
		this.urllike = urllike;
	}

	public void setVast(String vast) {
		this.vast = vast;
	}

	/**
	 * A new field has to go at the same position here and in the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(hd);
		out.writeString(poster);
		out.writeString(length);
		out.writeString(link);
		out.writeString(playlist);
		out.writeString(embed);
		out.writeValue(like);
		out.writeValue(fav);
		out.writeString(urlfav);
		out.writeString(urllike);
		out.writeString(file);
		out.writeString(fileHd);
		out.writeParcelable(events, flags);
		out.writeString(vast);
	}

}
