/*
 * Carries one article between the database layer and the rest of the app as a plain mutable
 * holder. DBAdapter fills these objects from tb_article rows in its query methods and reads them
 * back through the getters in insert and its update methods. Each instance field except
 * previous_url and next_url has a matching table column. Fields are public and also exposed
 * through getters and setters, and nothing is validated or defaulted beyond Java's zero and null.
 */
package cn.nordador.reader.model;

public class ArticalInfo {
	private final static String TAG = "ArticalInfo";
	/**
	 * Compared as plain text against the current date string in DBAdapter.getDaysOffine, so the
	 * stored format must match that string exactly for the row to be found.
	 */
	public String offlinedate;
	public int contentid;
	public String contentUrl;
	public String title;
	public String contents;
	public String excerpt;
	/**
	 * State flag read by DBAdapter: 1 or 3 count as collected, and 2 or 3 are returned by
	 * getOfflineContent. A new object starts at 0, which none of those filters match.
	 */
	public int collectItorno;
	public String authurname;
	public String date;
	public String shareimage;
	public String thunmbnail;
	public String listpic;
	public String picurl;
	/**
	 * Neither previous_url nor next_url is written to or read from the table, so they survive only
	 * as long as this object.
	 */
	public String previous_url;
	public String next_url;

	public String getOfflinedate() {
		return offlinedate;
	}

	public void setOfflinedate(String offlinedate) {
		this.offlinedate = offlinedate;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public int getContentid() {
		return this.contentid;
	}

	public void setContents(String contents) {

		this.contents = contents;
	}

	public String getTitle() {
		return this.title;
	}

	public String getContents() {
		return this.contents;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicurl() {
		return this.picurl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getContentUrl() {
		return this.contentUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public void setPrevious_url(String previous_url) {
		this.previous_url = previous_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public void setCollectItorno(int collectItorno) {
		this.collectItorno = collectItorno;
	}

	public void setAuthurname(String authurname) {
		this.authurname = authurname;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setShareimage(String shareimage) {
		this.shareimage = shareimage;
	}

	public void setThunmbnail(String thunmbnail) {
		this.thunmbnail = thunmbnail;
	}

	public String getExcerpt() {
		return this.excerpt;
	}

	public String getPrevious_url() {
		return this.previous_url;
	}

	public String getNext_url() {
		return this.next_url;
	}

	public int getCollectItorno() {
		return this.collectItorno;
	}

	public String getAuthurname() {
		return this.authurname;
	}

	public String getDate() {
		return this.date;
	}

	public String getShareimage() {
		return this.shareimage;
	}

	public String getThunmbnail() {
		return this.thunmbnail;
	}

	public String getListpic() {
		return listpic;
	}

	public void setListpic(String listpic) {
		this.listpic = listpic;
	}
}
