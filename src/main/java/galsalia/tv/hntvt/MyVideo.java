/*
 * Carries one favourite video's fields through plain getters and setters. descmsg and type have
 * setters only, so this class can fill them but not read them back. Fields that are never set keep
 * Java defaults: 0 for the ints and null for the strings.
 */
package galsalia.tv.hntvt;

/**
 * A favourite video (getMyFavVideoList); keeps the JSON names.
 */
public class MyVideo {
	private String descmsg;
	private int good;
	private int idx;
	private String image;
	private String name;
	private String time;
	private int type;
	private String url;
	private int watch;

	public void setDescmsg(String descmsg) {
		this.descmsg = descmsg;
	}
	public int getGood() {
		return good;
	}
	public void setGood(int good) {
		this.good = good;
	}
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getWatch() {
		return watch;
	}
	public void setWatch(int watch) {
		this.watch = watch;
	}
}
