/*
 * Carries one video, either as listed by the server or as the state of a local upload stored by
 * UploadDBTools. The listing fields and key have getters; blok, fileSize, isDone, path, progress,
 * readLength and vid can only be set through this class.
 */
package galsalia.tv.hntvt;

/**
 * An uploaded video, or a local file's upload record (UploadDBTools). The boxed fields may be null in a stored record.
 */
public class UploadData {
	private String info;		// JSON descmsg
	private int good;
	private int idx;
	private String image;
	private String title;		// JSON name
	private String vtime;		// JSON time
	private int type;
	private String url;
	private int watch;
	/**
	 * Boxed, unlike the int fields above, so a record can tell a missing value (null) apart from
	 * 0. The int fields read 0 when never set.
	 */
	private Integer blok;
	/**
	 * A Long holds file sizes past the int range of about 2 GiB.
	 */
	private Long fileSize;
	private Integer isDone;
	private String key;
	private String path;
	private Integer progress;
	private Integer readLength;
	private Integer vid;

	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVtime() {
		return vtime;
	}
	public void setVtime(String vtime) {
		this.vtime = vtime;
	}
	public int getType() {
		return type;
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
	public void setBlok(Integer blok) {
		this.blok = blok;
	}
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public void setIsDone(Integer isDone) {
		this.isDone = isDone;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	public void setReadLength(Integer readLength) {
		this.readLength = readLength;
	}
	public void setVid(Integer vid) {
		this.vid = vid;
	}
}
