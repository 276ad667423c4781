/*
 * Stores ad records in the adcache table of the SQLite database adcache.db and reads them back as
 * AdInfo objects. saveAds appends rows, clearAds deletes them all and loadAds returns them all.
 * Each opens the database, does its work and closes it, and the three synchronize on the helper so
 * calls on one instance do not overlap.
 */
package android.akimi;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdCacheHelper extends SQLiteOpenHelper {
	private Context context;

	public AdCacheHelper(Context context) {
		// Version 300 is the schema version: opening a database stored with a lower number runs
		// onUpgrade, which discards every cached row.
		super(context, "adcache.db", null, 300);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column is spelled packagName in saveAds and loadAds as well; changing the spelling
		// in only one place breaks the packageName mapping.
		db.execSQL(
			"CREATE TABLE adcache (" + 
				"_id INTEGER PRIMARY KEY," + 
				"logo TEXT," + 
				"caption TEXT," +
				"packagName TEXT," +
				"title TEXT," + 
				"link TEXT," + 
				"memo TEXT," + 
				"point INTEGER,"+
				"bmp BLOB);"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(AdCacheHelper.class, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS adcache");
		onCreate(db);

		SharedPreferences PREFS = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = PREFS.edit();
		// Whenever the table is rebuilt, -1 is written under version in the AdConfig preferences,
		// the same file InstallReceiver uses.
		prefsEditor.putInt("version", -1);
		prefsEditor.commit();
	}

	/**
	 * Saves ads.
	 * @param list ads
	 */
	public final synchronized void saveAds(List list) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			db.beginTransaction();

			try {
				// Rows are added without removing or checking existing ones, so saving the same
				// list twice stores each ad twice; call clearAds first to replace the cache. Every
				// element must be an AdInfo, or the cast throws ClassCastException, which the
				// SQLException handler does not catch.
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					AdInfo adInfo = (AdInfo) iter.next();

					ContentValues values = new ContentValues();
					values.put("logo", adInfo.logo);
					values.put("caption", adInfo.caption);
					values.put("packagName", adInfo.packageName);
					values.put("title", adInfo.title);
					values.put("link", adInfo.link);
					values.put("memo", adInfo.memo);
					values.put("point", adInfo.point);

					db.insert("adcache", null, values);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			db.close();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
	}

	public final synchronized void clearAds() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("adcache", null, null);
			db.close();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Loads ads.
	 * @return ads
	 */
	public final synchronized List loadAds() {
		List<AdInfo> list = new ArrayList<AdInfo>();
		AdInfo adInfo;

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.query("adcache", null, null, null, null, null, null);

			if (c != null) {
				// On an empty table the cursor is already after the last row, so the loop is
				// skipped and an empty list returns, as it also does after a SQLException.
				c.moveToFirst();

				while (c.isAfterLast() == false) {
					int logoColumn = c.getColumnIndex("logo");
					int captionColumn = c.getColumnIndex("caption");
					int packageColumn = c.getColumnIndex("packagName");
					int titleColumn = c.getColumnIndex("title");
					int linkColumn = c.getColumnIndex("link");
					int memoColumn = c.getColumnIndex("memo");
					int pointColumn = c.getColumnIndex("point");

					adInfo = new AdInfo();
					adInfo.logo = c.getString(logoColumn);
					adInfo.caption = c.getString(captionColumn);
					adInfo.packageName = c.getString(packageColumn);
					adInfo.title = c.getString(titleColumn);
					adInfo.link = c.getString(linkColumn);
					adInfo.memo = c.getString(memoColumn);
					adInfo.point = c.getInt(pointColumn);

					list.add(adInfo);

					c.moveToNext();
				}

				c.close();
			}

			db.close();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}

		return list;
	}
}
