/*
 * Base class for table helpers that share one SQLite database file. The constructor opens the file
 * writable and runs AdsWorker.tableSql when the file is first created. The methods then act on the
 * table name and id column the subclass passes in. Each instance holds its own connection until
 * onClose.
 */
package com.lorleza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据表操作的基类，表建在应用数据库里
 */
public abstract class ITableWorker {
	private static final String DB_NAME = "zhuanqian.db";
	private final String idColumn;
	private final String tableName;
	private final SQLiteDatabase db;

	public ITableWorker(Context context, String idColumn, String tableName) {
		this.idColumn = idColumn;
		this.tableName = tableName;
		// The version is 1 and onUpgrade is empty, so a schema change reaches existing installs
		// only if both are changed.
		db = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(AdsWorker.tableSql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * selection 原样接在 WHERE 之后（可带 ORDER BY、LIMIT）；没有记录时返回 null
	 */
	public Cursor onSelect(String[] columns, String selection) {
		// Columns are joined with commas. For example, {"id","name"} with "1=1 LIMIT 5" becomes
		// SELECT id,name FROM table WHERE 1=1 LIMIT 5.
		Cursor cursor = db.rawQuery("SELECT " + String.join(",", columns) + " FROM "
				+ tableName + " WHERE " + selection, null);
		// An empty result is closed here, so callers must check for null. A non-null cursor is the
		// caller's to close.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	public long onInsert(ContentValues values) {
		// idColumn is passed as the null-column hack, so an empty values set still inserts a row.
		return db.insert(tableName, idColumn, values);
	}

	public int onUpdate(ContentValues values, String where) {
		// where has no bound arguments, and a null where updates every row.
		return db.update(tableName, values, where, null);
	}

	public int delete(String where) {
		return db.delete(tableName, where, null);
	}

	public void onExcute(String sql) {
		db.execSQL(sql);
	}

	public void onDeleteAll() {
		db.delete(tableName, null, null);
	}

	public void onClose() {
		db.close();
	}
}
