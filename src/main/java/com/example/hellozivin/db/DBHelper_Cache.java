/*
 * Caches response text in SQLite, keyed by request URL, with the time of the last write.
 * getInstance shares one helper built on the application context. saveCache updates the row for a
 * URL, or inserts one if none exists, so a URL normally has a single row. getCache returns that
 * row's content or null. Errors are logged and turned into null or false instead of being thrown.
 */
package com.example.hellozivin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.example.hellozivin.utils.Debug_AdLog;

public class DBHelper_Cache extends SQLiteOpenHelper {
	private static final String DB_NAME = "res_cache.db";
	private static final String TABLE_NAME = "cache";
	private static final int DB_VERSION = 1;

	private static DBHelper_Cache instance = null;

	/** 请求的URL */
	private final String KEY_OF_REQUEST_URL = "u";
	/** 返回的json内容 */
	private final String KEY_OF_CACHE_STRING = "c";
	/** 最后更新时间 */
	private final String KEY_OF_LAST_EDIT_TIME = "t";

	private final String[] ALL_COLUMNS = new String[] { KEY_OF_REQUEST_URL,
			KEY_OF_CACHE_STRING, KEY_OF_LAST_EDIT_TIME };

	/**
	 * Using the application context keeps the shared helper from holding a shorter-lived context.
	 */
	public static synchronized DBHelper_Cache getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper_Cache(context.getApplicationContext(),
					DB_NAME, null, DB_VERSION);
		}
		return instance;
	}

	public DBHelper_Cache(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public int getDBVer() {
		return DB_VERSION;
	}

	/**
	 * getReadableDatabase may open the database just so it can be closed here before
	 * SQLiteOpenHelper's own close runs.
	 */
	@Override
	public synchronized void close() {
		try {
			if (getReadableDatabase() != null) {
				getReadableDatabase().close();
			}
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(getCreateDbSql());
		} catch (SQLException e) {
			Debug_AdLog.e(e);
		}
	}

	/**
	 * Builds "CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,u TEXT,c
	 * TEXT,t INTEGER);". There is no unique constraint on u, so one row per URL depends on
	 * updateElseInsert.
	 */
	private String getCreateDbSql() {
		StringBuilder stb = new StringBuilder();
		stb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (").append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(',')
				.append(KEY_OF_REQUEST_URL).append(" TEXT").append(',')
				.append(KEY_OF_CACHE_STRING).append(" TEXT").append(',')
				.append(KEY_OF_LAST_EDIT_TIME).append(" INTEGER").append(");");

		return stb.toString();
	}

	private String getDropDbSql() {
		StringBuilder stb = new StringBuilder();
		stb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
		return stb.toString();
	}

	/**
	 * Any version increase drops the table and recreates it, so every cached response is lost on
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		if (oldVersion < currentVersion) {
			try {
				db.execSQL(getDropDbSql());
				db.execSQL(getCreateDbSql());
			} catch (Throwable e) {
				Debug_AdLog.e(e);
			}
		}
	}

	/**
	 * 根据请求地址，获取最近的返回json值
	 * 
	 * @param reqKey 请求地址
	 * @return null 如果没找到记录
	 */
	public String getCache(final String reqKey) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db == null) {
				return null;
			}
			if (TextUtils.isEmpty(reqKey)) {
				return null;
			}

			// Gives "u=?" with the URL bound as an argument, so characters in the URL need no
			// escaping.
			String where = String.format("%s=?", KEY_OF_REQUEST_URL);
			String[] selectionArgs = new String[] { reqKey };

			c = db.query(TABLE_NAME, ALL_COLUMNS, where, selectionArgs, null,
					null, null);

			// Returns on the first row; with no ORDER BY, if duplicates exist, whichever row the
			// query yields first wins.
			while (c.moveToNext()) {
				// 获取字段
				int index = c.getColumnIndex(KEY_OF_CACHE_STRING);
				String cache = c.getString(index);

				return cache;
			}
		} catch (Throwable e) {
			Debug_AdLog.e(e);
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Throwable e) {

			}
		}
		// Reached when no row matches, the key is empty, the database is null, or the query threw.
		return null;
	}

	/**
	 * 保存最新的json数据
	 * 
	 * @param reqKey 请求地址
	 * @param cache json内容，先update，没更新到则insert
	 * @return b ok
	 */
	public boolean saveCache(final String reqKey, final String cache) {
		return updateElseInsert(reqKey, cache);
	}

	/**
	 * update elseInsert
	 * 
	 * @param reqKey
	 * @param cache
	 * @return b ok
	 */
	private boolean updateElseInsert(String reqKey, String cache) {
		boolean ok = false;
		// Empty keys or empty content are refused, so the cache never stores an empty body.
		if (TextUtils.isEmpty(reqKey) || TextUtils.isEmpty(cache)) {
			return false;
		}

		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				return ok;
			}

			final String whereClause = new StringBuilder().append(KEY_OF_REQUEST_URL)
					.append("=?").toString();
			final String[] whereArgs = new String[] { reqKey };
			// Overwrites u, c and t on every row for this URL. For example, the first save of a
			// URL updates 0 rows and inserts one; a second save updates that 1 row with the new
			// content and time.
			int rows = db.update(TABLE_NAME, toContentValues(reqKey, cache),
					whereClause, whereArgs);
			if (rows == 0) {
				// 没更新到数据，则insert
				ok = db.insert(TABLE_NAME, null, toContentValues(reqKey, cache)) != -1;
			} else {
				ok = true;
			}
		} catch (Throwable e) {
			Debug_AdLog.e(e);
		}
		return ok;
	}

	/**
	 * update
	 * 
	 * @param key
	 * @param value .
	 * @return b .
	 */
	public boolean update(String key, String value) {
		// Matches only rows whose URL and content both equal the arguments, so the only real
		// change is a fresh timestamp; different content returns false.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return false;
		}

		boolean ok = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				return ok;
			}
			final String whereClause = String.format("%s=? and %s=?",
					KEY_OF_REQUEST_URL, KEY_OF_CACHE_STRING);
			final String[] whereArgs = new String[] { key, value };

			ContentValues values = toContentValues(key, value);
			int rows = db.update(TABLE_NAME, values, whereClause, whereArgs);
			if (rows >= 1) {
				ok = true;
			}
		} catch (Throwable e) {
			Debug_AdLog.e(e);
		}
		return ok;
	}

	private ContentValues toContentValues(String reqKey, String cache) {
		ContentValues values = new ContentValues();
		values.put(KEY_OF_REQUEST_URL, reqKey);
		values.put(KEY_OF_CACHE_STRING, cache);
		// Each write stamps t with the current time in milliseconds.
		values.put(KEY_OF_LAST_EDIT_TIME, System.currentTimeMillis());
		return values;
	}

}
