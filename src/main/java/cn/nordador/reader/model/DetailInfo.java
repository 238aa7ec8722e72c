/*
 * Holds one article's detail data as a plain mutable bean: title, content id, content and
 * share-image URLs, summary, author, date and three int flags. Each field has a getter and a
 * setter that store or return the value with no checks, so an unset field reads as null or 0.
 */
package cn.nordador.reader.model;

public class DetailInfo {
	private String title; 
	private String contentid;
	private String contentUrl;
	private String des; //summary
	private String shareImageUrl;
	/**
	 * timeVisible and authorVisible are plain ints with no limit on their range; a new instance
	 * reports 0 for both until a setter runs.
	 */
	private int timeVisible;
	private int authorVisible;
	private String author;
	/**
	 * The date is kept as a String, so no parsing or format check happens here; callers get back
	 * exactly the text they set.
	 */
	private String date;
	private int collectColor; // 是否收藏的判断

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentid() {
		return contentid;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getDes() {
		return des;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public int getTimeVisible() {
		return timeVisible;
	}

	public int getAuthorVisible() {
		return authorVisible;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public int getCollectColor() {
		return collectColor;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public void setTimeVisible(int timeVisible) {
		this.timeVisible = timeVisible;
	}

	public void setAuthorVisible(int authorVisible) {
		this.authorVisible = authorVisible;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCollectColor(int collectColor) {
		this.collectColor = collectColor;
	}

}
