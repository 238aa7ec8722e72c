/*
 * Holds one article list entry and fills part of it from a database cursor row.
 */
package cn.nordador.reader.model;

import android.database.Cursor;

import cn.nordador.reader.util.Utils;

import java.io.Serializable;

public class AllArticlesList implements Serializable {

	public int id;
	public String author;
	public String title;
	public String time;
	public String url;
	public String largeURL;
	public String ad_url;

	public String ad_photo_url;
	public String excert;

	/**
	 * Reads the cursor's current row without moving it. It sets only id, title and largeURL, and
	 * each only where that column exists; the other fields stay as they were, and a null cursor
	 * changes nothing.
	 */
	public void parseCursor(Cursor cursor) {
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("id");
			if (idIndex != -1) {
				this.id = cursor.getInt(idIndex);
			}

			int titleIndex = cursor.getColumnIndex("title");
			if (titleIndex != -1) {
				this.title = Utils.getString(cursor.getString(titleIndex));
			}

			int larIndex = cursor.getColumnIndex("largeURL");
			if (larIndex != -1) {
				this.largeURL = cursor.getString(larIndex);
			}
		}
	}
}
