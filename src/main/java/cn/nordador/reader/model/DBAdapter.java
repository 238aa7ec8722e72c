/*
 * Stores articles and cached images in a local SQLite database through a nested SQLiteOpenHelper
 * that creates the tb_article and tb_image tables. A caller constructs the adapter, calls open()
 * to obtain the writable database held in db, runs the insert, query, update and delete methods,
 * then calls close(). Every method but is_collected_ById dereferences db without a check, so
 * open() must have succeeded first. Article rows map onto ArticalInfo objects keyed by the UNIQUE
 * contentid column, and collectItorno holds the flags 1, 2 or 3 that the queries filter on. Images
 * are stored as PNG bytes beside their URL and decoded back to Bitmaps on read.
 */
package cn.nordador.reader.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.nordador.reader.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库操作类
 * 
 * 
 */
public class DBAdapter {
	private final static String TAG = "DBAdapter";

	/**
	 * Schema version handed to the helper; raising it makes SQLiteOpenHelper call onUpgrade, which
	 * drops and recreates both tables and so discards every stored row.
	 */
	public static final int VERSION = 1;
	public static final String DB_TABLENAME = "tb_article";

	public static final String DB_TABLENAMEIMAGE = "tb_image";
	// 数据库实例。
	private SQLiteDatabase db;
	private final Context context;
	// 数据库open辅助类。
	private DatabaseHelper DBHelper;

	/**
	 * File name of the database passed to the helper; changing it opens a different, empty
	 * database.
	 */
	public static final String DB_DBNAME = "syzy";

	/**
	 * These fragments are concatenated into getAll's SQL. Their padding spaces keep tokens apart:
	 * limit has only a trailing space because DESC already ends with one, giving " DESC limit
	 * 0,6".
	 */
	public static final String ORDER_BY = " ORDER BY ";
	public static final String DESC = " DESC ";

	public static final String limit = "limit ";
	// 表结构
	public static final String FIELD_ID = "_id";
	// 文章id
	public static final String FIELD_CONTENTID = "contentid";
	// 文章链接
	public static final String FIELD_CONTENTURL = "contentUrl";
	// 标题
	public static final String FIELD_TITLE = "title";
	// 文章内容
	public static final String FIELD_CONTENTS = "contents";
	// 概要
	public static final String FIELD_EXCERPT = "excerpt";
	// 收藏标志
	public static final String FIELD_COLLECTITORNO = "collectItorno";
	// 作者名
	public static final String FIELD_AUTHORNAME = "authurname";
	// 日期
	public static final String FIELD_DATE = "date";
	// 分享图片
	public static final String FIELD_SHAREIMAGE = "shareimage";
	// 缩略图
	public static final String FIELD_THUNMBNAIL = "thunmbnail";
	/**
	 * Written by insert and read by the query methods, but neither UpdateById nor UpdateBaseInfo
	 * touches it, so it keeps its inserted value.
	 */
	public static final String FIELD_LISTPIC = "listpic";
	// 图片路径
	public static final String FIELD_PICURL = "picurl";
	// 离线缓存日期
	public static final String FIELD_OFFLINEDATE = "offlinedate";

	// 打开数据库辅助类
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Constructing the helper creates nothing on disk; the file and tables are made on the
		 * first getWritableDatabase call in open().
		 */
		DatabaseHelper(Context context) {
			super(context, DB_DBNAME, null, VERSION);
		}

		/**
		 * Builds the article table DDL. Because contentid is declared UNIQUE, a second row with
		 * the same contentid cannot be inserted, which is why insert checks is_exist first.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sb = new StringBuffer();
			sb.append("create table ").append(DB_TABLENAME).append(" (")
					.append(FIELD_ID).append(" integer primary key autoincrement,")
					.append(FIELD_CONTENTID).append(" int ").append("UNIQUE ,")
					.append(FIELD_CONTENTURL).append(" nvarchar,")
					.append(FIELD_TITLE).append(" nchar(40),")
					.append(FIELD_CONTENTS).append(" nvarchar,")
					.append(FIELD_EXCERPT).append(" nvarchar,")
					.append(FIELD_COLLECTITORNO).append(" int,")
					.append(FIELD_AUTHORNAME).append(" nvarchar,")
					.append(FIELD_DATE).append(" datetime,")
					.append(FIELD_SHAREIMAGE).append(" nvarchar,")
					.append(FIELD_THUNMBNAIL).append(" nvarchar,")
					.append(FIELD_LISTPIC).append(" nvarchar,")
					.append(FIELD_PICURL).append(" nvarchar,")
					.append(FIELD_OFFLINEDATE).append(" nvarchar ").append(")");
			Log.d(TAG, "创建表语句--" + sb.toString());
			db.execSQL(sb.toString());

			// Image table: an autoincrement key, the source URL as text and the PNG bytes written
			// by insertImage.
			db.execSQL("create table " + DB_TABLENAMEIMAGE + "("
					+ "image_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "image_url TEXT," + "image BLOB)");
		}

		/**
		 * Runs when VERSION is above the version stored in the file. Both tables are dropped and
		 * rebuilt by onCreate, so articles and images are lost rather than migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "drop table if exists " + DB_TABLENAME;
			db.execSQL(sql);
			String sqlimage = "drop table " + DB_TABLENAMEIMAGE;
			db.execSQL(sqlimage);
			onCreate(db);

		}
	}

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 */
	public DBAdapter(Context ctx) {
		context = ctx;
		// Only builds the helper; no query works until open() has been called.
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Reuses the current connection while it is still open, otherwise asks the helper for a
	 * writable one. A failure is logged and swallowed, leaving db at its previous value. This
	 * adapter is returned either way so calls can chain as new DBAdapter(ctx).open().
	 */
	public DBAdapter open() throws SQLException {

		try {
			if (db == null || !db.isOpen()) {
				db = DBHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			Utils.showLog(TAG, "数据库异常：" + e);
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * Closing the helper closes the database it handed out. db keeps the closed instance, so a
	 * later open() sees isOpen() false and fetches a fresh one.
	 */
	public void close() {
		try {
			if (DBHelper != null) {
				DBHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入数据
	 * 
	 * @param info
	 * @return
	 */
	public long insert(ArticalInfo info) {
		// Stays -1 when the contentid is already stored or an exception is caught; otherwise it
		// receives the row id from db.insert.
		long in = -1;
		try {
			// is_exist returns true when no row has this contentid, so only new articles are
			// inserted; an existing row is left untouched and the call is only logged.
			if (is_exist(info.getContentid())) {

				ContentValues initialValues = new ContentValues();
				initialValues.put(FIELD_CONTENTID, info.getContentid());
				initialValues.put(FIELD_TITLE, info.getTitle());
				initialValues.put(FIELD_CONTENTS, info.getContents());
				initialValues.put(FIELD_COLLECTITORNO, (info.getCollectItorno()));
				initialValues.put(FIELD_AUTHORNAME, info.getAuthurname());
				initialValues.put(FIELD_CONTENTURL, info.getContentUrl());
				initialValues.put(FIELD_EXCERPT, info.getExcerpt());
				initialValues.put(FIELD_DATE, info.getDate());
				initialValues.put(FIELD_SHAREIMAGE, info.getShareimage());
				initialValues.put(FIELD_THUNMBNAIL, info.getThunmbnail());
				initialValues.put(FIELD_LISTPIC, info.getListpic());
				initialValues.put(FIELD_PICURL, info.getPicurl());
				initialValues.put(FIELD_OFFLINEDATE, info.getOfflinedate());

				in = db.insert(DB_TABLENAME, null, initialValues);
			} else {

				Log.d(TAG, "已存在");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "插入数据失败**" + e);
		}

		return in;

	}

	/**
	 * 根据文章Id删除数据
	 * 
	 * @param contentid
	 */
	public void delete(int contentid) {
		db.delete(DB_TABLENAME, FIELD_CONTENTID + "=?",
				new String[] { String.valueOf(contentid) });
	}

	/**
	 * 删除所有离线文章
	 */
	public void DeleteOffLineData() {

		// Loads every row flagged 2 or 3 and deletes them one contentid at a time. Rows flagged 3,
		// which getCollectionId also reports as collected, are removed as well.
		ArrayList<ArticalInfo> listOff = getOfflineContent();
		for (int i = 0; i < listOff.size(); i++) {
			int contentid = listOff.get(i).getContentid();
			delete(contentid);
			Log.d(TAG, "删除离线文章*****" + contentid);
		}

	}

	/**
	 * 取消收藏
	 * @param collectno
	 * @return
	 */
	public long deletebycollect(int collectno) {
		// Removes every row whose flag equals collectno and returns how many went. For example,
		// collectno 1 deletes rows flagged 1 but leaves rows flagged 3.
		return db.delete(DB_TABLENAME, FIELD_COLLECTITORNO + "=?",
				new String[] { String.valueOf(collectno) });
	}

	/**
	 * 根据主键Id删除
	 * 
	 * @param index
	 * @return
	 */
	public long deletebyindex(int index) {
		// Matches the autoincrement _id primary key, not contentid.
		return db.delete(DB_TABLENAME, FIELD_ID + "=?",
				new String[] { String.valueOf(index) });
	}

	/**
	 * 根据文章Id删除
	 * 
	 * @param contentid
	 * @return
	 */
	public long deletebycontentid(int contentid) {
		return db.delete(DB_TABLENAME, FIELD_CONTENTID + "=?",
				new String[] { String.valueOf(contentid) });
	}

	/**
	 * 得到数据库中文章总数(分页)
	 * 
	 */
	public int getTotalCount() {
		// An aggregate without GROUP BY always yields exactly one row, so moveToNext succeeds even
		// on an empty table, and count then reads 0.
		String ss[] = new String[] { "count(*)" };
		Cursor cursor = db.query(DB_TABLENAME, ss, null, null, null, null, null);
		int count = 0;
		cursor.moveToNext();
		count = cursor.getInt(0);
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return count;

	}

	/**
	 * 查询所有内容
	 * 
	 * @param index
	 * @return
	 */
	public ArrayList<ArticalInfo> getAll(int index) {

		ArrayList<ArticalInfo> list = new ArrayList<ArticalInfo>();
		Cursor cursor = null;

		// Pages newest-first by _id: LIMIT index,6 skips index rows and returns at most 6. For
		// example, index 12 yields the 13th to 18th newest rows, and the next page starts at index
		// + 6.
		String sql = "select * from " + DB_TABLENAME + ORDER_BY + FIELD_ID
				+ DESC + limit + index + ",6";

		Utils.showLog(TAG, "sql===" + sql);

		cursor = db.rawQuery(sql, null);

		ArticalInfo info;
		// Copies every column into a fresh ArticalInfo per row. The list comes back empty when the
		// offset is past the last row.
		while (cursor.moveToNext()) {

			info = new ArticalInfo();
			info.setContentid(cursor.getInt(cursor
					.getColumnIndex(FIELD_CONTENTID)));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex(FIELD_CONTENTURL)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
			info.setContents(cursor.getString(cursor.getColumnIndex(FIELD_CONTENTS)));
			info.setExcerpt(cursor.getString(cursor.getColumnIndex(FIELD_EXCERPT)));
			info.setCollectItorno(cursor.getInt(cursor
					.getColumnIndex(FIELD_COLLECTITORNO)));
			info.setAuthurname(cursor.getString(cursor.getColumnIndex(FIELD_AUTHORNAME)));
			info.setDate(cursor.getString(cursor.getColumnIndex(FIELD_DATE)));
			info.setShareimage(cursor.getString(cursor.getColumnIndex(FIELD_SHAREIMAGE)));
			info.setThunmbnail(cursor.getString(cursor.getColumnIndex(FIELD_THUNMBNAIL)));
			info.setPicurl(cursor.getString(cursor.getColumnIndex(FIELD_PICURL)));
			info.setListpic(cursor.getString(cursor.getColumnIndex(FIELD_LISTPIC)));
			info.setOfflinedate(cursor.getString(cursor
					.getColumnIndex(FIELD_OFFLINEDATE)));
			list.add(info);
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 查询离线内容
	 * 
	 * @return
	 */
	public ArrayList<ArticalInfo> getOfflineContent() {

		ArrayList<ArticalInfo> list = new ArrayList<ArticalInfo>();
		Cursor cursor = null;

		// Offline content is flag 2 or 3; is_offlined_ById and getOfflineId consider flag 2 alone.
		String sql = "select * from " + DB_TABLENAME + " where "
				+ FIELD_COLLECTITORNO + "=2 or " + FIELD_COLLECTITORNO + "=3";

		cursor = db.rawQuery(sql, null);

		ArticalInfo info;
		while (cursor.moveToNext()) {

			info = new ArticalInfo();
			info.setContentid(cursor.getInt(cursor
					.getColumnIndex(FIELD_CONTENTID)));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex(FIELD_CONTENTURL)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
			info.setContents(cursor.getString(cursor.getColumnIndex(FIELD_CONTENTS)));
			info.setExcerpt(cursor.getString(cursor.getColumnIndex(FIELD_EXCERPT)));
			info.setCollectItorno(cursor.getInt(cursor
					.getColumnIndex(FIELD_COLLECTITORNO)));
			info.setAuthurname(cursor.getString(cursor.getColumnIndex(FIELD_AUTHORNAME)));
			info.setDate(cursor.getString(cursor.getColumnIndex(FIELD_DATE)));
			info.setShareimage(cursor.getString(cursor.getColumnIndex(FIELD_SHAREIMAGE)));
			info.setThunmbnail(cursor.getString(cursor.getColumnIndex(FIELD_THUNMBNAIL)));
			info.setPicurl(cursor.getString(cursor.getColumnIndex(FIELD_PICURL)));
			info.setListpic(cursor.getString(cursor.getColumnIndex(FIELD_LISTPIC)));
			info.setOfflinedate(cursor.getString(cursor
					.getColumnIndex(FIELD_OFFLINEDATE)));
			list.add(info);
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 获取文章总数
	 * 
	 * @return
	 */
	public int GetOffCount() {

		int count = 0;
		Cursor cursor = null;

		// Counts every row, not just offline ones, by running select * and reading getCount, so
		// the result equals getTotalCount.
		String sql = "select * from " + DB_TABLENAME;
		cursor = db.rawQuery(sql, null);

		count = cursor.getCount();
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return count;
	}

	/**
	 * 查询当天缓存的数据
	 * 
	 * @return
	 */
	public ArrayList<ArticalInfo> getDaysOffine() {

		ArrayList<ArticalInfo> list = new ArrayList<ArticalInfo>();
		Cursor cursor = null;

		// The parentheses keep both flags inside one OR group. Without them AND would bind first,
		// and rows flagged 2 would match whatever their date.
		String sql = "select * from " + DB_TABLENAME + " where ("
				+ FIELD_COLLECTITORNO + "=2 or " + FIELD_COLLECTITORNO + "=3)"
				+ " and " + FIELD_OFFLINEDATE + "=?";

		// offlinedate is compared as text with Utils.getSystemDotDate(), so a row matches only if
		// its stored string was written in exactly that form.
		cursor = db.rawQuery(sql, new String[] { Utils.getSystemDotDate() });

		ArticalInfo info;
		while (cursor.moveToNext()) {

			info = new ArticalInfo();
			info.setContentid(cursor.getInt(cursor
					.getColumnIndex(FIELD_CONTENTID)));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex(FIELD_CONTENTURL)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
			info.setContents(cursor.getString(cursor.getColumnIndex(FIELD_CONTENTS)));
			info.setExcerpt(cursor.getString(cursor.getColumnIndex(FIELD_EXCERPT)));
			info.setCollectItorno(cursor.getInt(cursor
					.getColumnIndex(FIELD_COLLECTITORNO)));
			info.setAuthurname(cursor.getString(cursor.getColumnIndex(FIELD_AUTHORNAME)));
			info.setDate(cursor.getString(cursor.getColumnIndex(FIELD_DATE)));
			info.setShareimage(cursor.getString(cursor.getColumnIndex(FIELD_SHAREIMAGE)));
			info.setThunmbnail(cursor.getString(cursor.getColumnIndex(FIELD_THUNMBNAIL)));
			info.setPicurl(cursor.getString(cursor.getColumnIndex(FIELD_PICURL)));
			info.setListpic(cursor.getString(cursor.getColumnIndex(FIELD_LISTPIC)));
			info.setOfflinedate(cursor.getString(cursor
					.getColumnIndex(FIELD_OFFLINEDATE)));
			list.add(info);
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 查询收藏中的contentid
	 * 
	 * @return
	 */
	public ArrayList<Integer> getCollectionId() {

		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;

		// Collected means flag 1 or 3, the same test is_collected_ById applies.
		String sql = "select * from " + DB_TABLENAME + " where "
				+ FIELD_COLLECTITORNO + "=1 or " + FIELD_COLLECTITORNO + "=3";

		cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex(FIELD_CONTENTID));
			list.add(id);

		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 获取contentId
	 * 
	 * @return
	 */
	public ArrayList<Integer> getTwoId() {

		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;

		// Flag 3 alone, the rows that both the collected and the offline queries return.
		String sql = "select * from " + DB_TABLENAME + " where "
				+ FIELD_COLLECTITORNO + "=3";

		cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex(FIELD_CONTENTID));
			list.add(id);

		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 获取离线缓存id
	 * 
	 * @return
	 */
	public ArrayList<Integer> getOfflineId() {

		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;

		// Flag 2 alone; unlike getOfflineContent, rows flagged 3 are excluded.
		String sql = "select * from " + DB_TABLENAME + " where "
				+ FIELD_COLLECTITORNO + "=2";

		cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex(FIELD_CONTENTID));
			list.add(id);

		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 根据Id查询是否被收藏(离线不算)
	 * 
	 * @return
	 */
	public boolean is_collected_ById(String contentid) {

		boolean flag = false;

		Cursor cursor = null;
		String sql = "select * from " + DB_TABLENAME + " where " + FIELD_CONTENTID
				+ "=?";

		Log.d(TAG, "SQL:" + sql);

		// Returns true only when the matching row has flag 1 or 3. Flag 2, any other flag, no row
		// or a null db all leave false. Because contentid is UNIQUE the count is 0 or 1, and each
		// branch in the loop breaks after deciding.
		if (db != null) {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(contentid) });

			Log.e(TAG, "****" + cursor.getCount());
			if (cursor.getCount() == 1) {
				while (cursor.moveToNext()) {
					if (cursor.getInt(cursor.getColumnIndex(FIELD_COLLECTITORNO)) == 1
							|| cursor.getInt(cursor
									.getColumnIndex(FIELD_COLLECTITORNO)) == 3) {
						flag = true;
						break;
					} else if (cursor.getInt(cursor
							.getColumnIndex(FIELD_COLLECTITORNO)) == 2) {
						flag = false;
						break;
					}
				}
			} else if (cursor.getCount() == 0) {

				flag = false;

			}

			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}

		return flag;
	}

	/**
	 * 根据Id查询是否离线缓存
	 * 
	 * @return
	 */
	public boolean is_offlined_ById(String contentid) {

		boolean flag = false;
		int count = 0;

		Cursor cursor = null;
		String sql = "select * from " + DB_TABLENAME + " where " + FIELD_CONTENTID
				+ "=? and " + FIELD_COLLECTITORNO + "=2";

		// Matches flag 2 only, so a row flagged 3 is not reported here even though
		// getOfflineContent includes it.
		cursor = db.rawQuery(sql, new String[] { String.valueOf(contentid) });
		count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 查询是否存在
	 * 
	 * @param contentid
	 * @return 不存在时返回true
	 */
	public boolean is_exist(int contentid) {
		boolean flag = true;

        // contentid is an int, so concatenation produces a numeric literal such as contentid=42.
        // Any matching row flips the result to false, so true means absent.
        String sql = "select * from " + DB_TABLENAME + " where "
                + FIELD_CONTENTID + "=" + contentid;
		Cursor cursor=db.rawQuery(sql,null);
		if(cursor !=null){
				int count = 0;
				count =cursor.getCount();
				cursor.close();
				if(count!=0){
					flag = false;

				}
			} 
			return flag;
	}

	/**
	 * 根据Id 查询数据
	 * 
	 * @param contentid
	 * @return
	 */
	public ArticalInfo SelectById(String contentid) {
		Cursor cursor = null;
		String sql = "select * from " + DB_TABLENAME + " where " + FIELD_CONTENTID
				+ "=?";

		cursor = db.rawQuery(sql, new String[] { String.valueOf(contentid) });

		// A new ArticalInfo is returned even when nothing matches, so a miss shows only as
		// contentid 0 with null strings. offlinedate is not read here and stays null.
		ArticalInfo info = new ArticalInfo();
		while (cursor.moveToNext()) {

			info.setContentid(cursor.getInt(cursor
					.getColumnIndex(FIELD_CONTENTID)));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex(FIELD_CONTENTURL)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
			info.setContents(cursor.getString(cursor.getColumnIndex(FIELD_CONTENTS)));
			info.setExcerpt(cursor.getString(cursor.getColumnIndex(FIELD_EXCERPT)));
			info.setCollectItorno(cursor.getInt(cursor
					.getColumnIndex(FIELD_COLLECTITORNO)));
			info.setAuthurname(cursor.getString(cursor.getColumnIndex(FIELD_AUTHORNAME)));
			info.setDate(cursor.getString(cursor.getColumnIndex(FIELD_DATE)));
			info.setShareimage(cursor.getString(cursor.getColumnIndex(FIELD_SHAREIMAGE)));
			info.setThunmbnail(cursor.getString(cursor.getColumnIndex(FIELD_THUNMBNAIL)));
			info.setPicurl(cursor.getString(cursor.getColumnIndex(FIELD_PICURL)));
			info.setListpic(cursor.getString(cursor.getColumnIndex(FIELD_LISTPIC)));
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return info;
	}

	/**
	 * 根据主键Id查询数据
	 * 
	 * @param contentid
	 * @return
	 */
	public ArticalInfo SelectByIndexId(int contentid) {
		Cursor cursor = null;
		// Despite the parameter name, the value is matched against the _id primary key.
		String sql = "select * from " + DB_TABLENAME + " where " + FIELD_ID + "="
				+ contentid;

		cursor = db.rawQuery(sql, null);

		ArticalInfo info = new ArticalInfo();
		while (cursor.moveToNext()) {

			info.setContentid(cursor.getInt(cursor
					.getColumnIndex(FIELD_CONTENTID)));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex(FIELD_CONTENTURL)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
			info.setContents(cursor.getString(cursor.getColumnIndex(FIELD_CONTENTS)));
			info.setExcerpt(cursor.getString(cursor.getColumnIndex(FIELD_EXCERPT)));
			info.setCollectItorno(cursor.getInt(cursor
					.getColumnIndex(FIELD_COLLECTITORNO)));
			info.setAuthurname(cursor.getString(cursor.getColumnIndex(FIELD_AUTHORNAME)));
			info.setDate(cursor.getString(cursor.getColumnIndex(FIELD_DATE)));
			info.setShareimage(cursor.getString(cursor.getColumnIndex(FIELD_SHAREIMAGE)));
			info.setThunmbnail(cursor.getString(cursor.getColumnIndex(FIELD_THUNMBNAIL)));
			info.setPicurl(cursor.getString(cursor.getColumnIndex(FIELD_PICURL)));
			info.setListpic(cursor.getString(cursor.getColumnIndex(FIELD_LISTPIC)));
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return info;
	}

	/**
	 * 根据contentid更新所有文章信息内容
	 * 
	 * @param contentid
	 * @param info
	 * @return
	 */
	public int UpdateById(ArticalInfo info, String contentid) {

		// Rewrites ten columns of the row with this contentid and returns the number of rows
		// changed, 0 when none matches. listpic and offlinedate are not in the set and keep their
		// stored values.
		ContentValues values = new ContentValues();
		values.put(FIELD_CONTENTURL, info.getContentUrl());
		values.put(FIELD_TITLE, info.getTitle());
		values.put(FIELD_CONTENTS, info.getContents());
		values.put(FIELD_EXCERPT, info.getExcerpt());
		values.put(FIELD_COLLECTITORNO, info.getCollectItorno());
		values.put(FIELD_AUTHORNAME, info.getAuthurname());
		values.put(FIELD_DATE, info.getDate());
		values.put(FIELD_SHAREIMAGE, info.getShareimage());
		values.put(FIELD_THUNMBNAIL, info.getThunmbnail());
		values.put(FIELD_PICURL, info.getPicurl());

		int update = db.update(DB_TABLENAME, values, FIELD_CONTENTID + "=?",
				new String[] { contentid });

		return update;
	}

	/**
	 * 根据Id更新图片路径
	 * 
	 * @param info
	 * @param contentid
	 * @return
	 */
	public int UpdatePicurl(ArticalInfo info, String contentid) {

		// Only picurl is written; every other column of the row is left as stored.
		ContentValues values = new ContentValues();
		values.put(FIELD_PICURL, info.getPicurl());
		int update = db.update(DB_TABLENAME, values, FIELD_CONTENTID + "=?",
				new String[] { contentid });

		return update;
	}

	/**
	 * 更新收藏文章
	 * 
	 * @param contentid
	 * @param flag
	 * @return
	 */
	public int UpdateFlag(String contentid, String flag) {

		// The flag arrives as text, but the column's int declaration gives it integer affinity in
		// SQLite. A numeric string such as "3" is therefore stored as 3 and matches the =3 filters
		// used elsewhere.
		ContentValues values = new ContentValues();
		values.put(FIELD_COLLECTITORNO, flag);

		return db.update(DB_TABLENAME, values, FIELD_CONTENTID + "=?",
				new String[] { contentid });

	}

	public int UpdateBaseInfo(ArticalInfo info, String contentid) {

		// Writes the same columns as UpdateById except that offlinedate replaces picurl; listpic
		// is left alone by both.
		ContentValues values = new ContentValues();
		values.put(FIELD_CONTENTURL, info.getContentUrl());
		values.put(FIELD_TITLE, info.getTitle());
		values.put(FIELD_CONTENTS, info.getContents());
		values.put(FIELD_EXCERPT, info.getExcerpt());
		values.put(FIELD_COLLECTITORNO, info.getCollectItorno());
		values.put(FIELD_AUTHORNAME, info.getAuthurname());
		values.put(FIELD_DATE, info.getDate());
		values.put(FIELD_SHAREIMAGE, info.getShareimage());
		values.put(FIELD_THUNMBNAIL, info.getThunmbnail());
		values.put(FIELD_OFFLINEDATE, info.getOfflinedate());
		int update = db.update(DB_TABLENAME, values, FIELD_CONTENTID + "=?",
				new String[] { contentid });
		return update;
	}

	/**
	 * 插入图片
	 * 
	 * @param bitmap
	 * @param url
	 * @return
	 */
	public long insertImage(Bitmap bitmap, String url) {
		long rowid = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("image_url", url);
			Log.i("99999999999", "image_url===" + url);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect. A null bitmap or any
			// other exception is caught and reported as -1.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bts = baos.toByteArray();
			cv.put("image", bts);
			rowid = db.insert(DB_TABLENAMEIMAGE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			rowid = -1;
		}

		return rowid;
	}

	/**
	 * 获取图片
	 * 
	 * @return
	 */
	public ArrayList<Map<String, Object>> getImagest() {
		ArrayList<Map<String, Object>> imamap = new ArrayList<Map<String, Object>>();

		String sql = "select * from " + DB_TABLENAMEIMAGE;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, Object> maps = new HashMap<String, Object>();
				// Each row becomes a map with keys image_url (String) and image (Bitmap).
				// decodeByteArray returns null for bytes it cannot decode, and that null is stored
				// as is.
				String scr = cursor.getString(cursor.getColumnIndex("image_url"));
				byte[] in = cursor.getBlob(cursor.getColumnIndex("image"));
				Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);

				maps.put("image_url", scr);
				maps.put("image", bmpout);
				imamap.add(maps);
			}
		}
		if (null != cursor && !cursor.isClosed())
			cursor.close();

		return imamap;
	}

	/**
	 * 删除图片
	 * 
	 * @return
	 */
	public long deleteImage() {

		// A null where clause deletes every image row, and the return value is the number removed.
		return db.delete(DB_TABLENAMEIMAGE, null, null);

	}

}
