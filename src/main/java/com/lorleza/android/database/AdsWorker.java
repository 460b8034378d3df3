/*
 * Mirrors server ads (AdSlider) in a local table keyed by the server id in AID, separate from the
 * autoincrement ID. insertContent merges each incoming ad. onSelect() returns the visible row with
 * the fewest clicks, and updateClick raises that count, so alternating the two spreads picks
 * across ads. All SQL goes through the ITableWorker helpers, built here with ID and TB_NAME.
 */
package com.lorleza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrevo.zhuanqian.been.AdSlider;

/**
 * 广告数据库操作
 */
public class AdsWorker extends ITableWorker{
	
	public final static String TB_NAME = "tb_content";
	public final static String ID = "id";
	public final static String AID = "aid";
	public final static String TYPE = "type";
	public final static String ICON= "icon";		
	public final static String ADLINK = "adlink";
	public final static String TITLE= "title";
	public final static String GOLD= "gold";
	public final static String CLICK = "click";
	public final static String STATUS = "status"; //0展示 1删除

	public static final String tableSql = "CREATE TABLE IF NOT EXISTS " + TB_NAME 
			+ " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ AID + " INTEGER," 
			+ TYPE + " INTEGER," 
			+ ICON + " VERCHAR(250),"
			+ ADLINK + " VERCHAR(250),"
			+ TITLE + " VERCHAR(100),"
			+ GOLD + " INTEGER, "
			+ CLICK + " INTEGER, " 
			+ STATUS + " INTEGER"
			+ ");";

	/**
	 * Cursor column indices follow this order, not the declaration order: index 4 is GOLD and
	 * index 5 is TITLE.
	 */
	public static final String[] selectors = new String[] { ID, AID, TYPE, ICON, GOLD, TITLE, ADLINK, CLICK, STATUS }; 

	
	public AdsWorker(Context context) {
		super(context, ID, TB_NAME);
	}

	
	/**
	 * Returns 0 after an update, a delete or a skipped status-1 ad; only a real insert returns the
	 * onInsert result.
	 */
	public long insertContent(AdSlider bean) {
		String selection = AID + " = " + bean.getId();
		
		Cursor cursor = onSelect(selectors, selection);
		if(cursor != null) {
			cursor.moveToFirst();
			
			try {
				// On an empty cursor isAfterLast is true, so a missing ad falls through to the
				// insert path.
				if (!cursor.isAfterLast()) {
					//存在，更新
					if(bean.getStatus() == 1) {
						delContent(bean.getId());
						
					}else {
						// CLICK and STATUS are left out, so a refresh keeps the row's click count.
						ContentValues values = new ContentValues();
						values.put(TYPE, bean.getType());
						values.put(ICON, bean.getIcon());
						values.put(GOLD, bean.getGold());
						values.put(TITLE, bean.getTitle());
						values.put(ADLINK, bean.getAdLink());
						
						onUpdate(values, selection);	
					}
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// 不存在且要删除的广告不再插入
		if (bean.getStatus() == 1) {
			return 0;
		}
		
		//不存在，插入
		ContentValues values = new ContentValues();
		values.put(AID, bean.getId());
		values.put(TYPE, bean.getType());
		values.put(ICON, bean.getIcon());
		values.put(GOLD, bean.getGold());
		values.put(TITLE, bean.getTitle());
		values.put(ADLINK, bean.getAdLink());
		// New rows start at 0 clicks, so onSelect() picks them before ads that have already been
		// clicked.
		values.put(CLICK, 0);
		values.put(STATUS, 0);
		
		return onInsert(values);
	}
	
	public int delContent(int aid) {
		String selection = AID + " = " + aid;
		return delete(selection);
	}
		
	
	public Cursor onSelect() {
		// ORDER BY and LIMIT 0,1 are carried in the selection text, so the query gives at most one
		// status-0 row with the lowest CLICK.
		String selection = " " + STATUS + " = 0 ORDER BY " + CLICK + " ASC LIMIT 0,1";
		return onSelect(selectors, selection);
	}
	
	
	/**
	 * A raw statement is used because ContentValues holds fixed values and cannot express click +
	 * 1.
	 */
	public void updateClick(int aid) {
		String where = AID + " = " + aid;

		StringBuffer sb = new StringBuffer();
		sb.append(" UPDATE ");
		sb.append(" " + TB_NAME + " ");
		sb.append(" SET ");
		sb.append(" " + CLICK + " = "+ CLICK + " +1 ");
		sb.append(" WHERE ");
		sb.append(" " + where);
		
		onExcute(sb.toString());
	}
}
