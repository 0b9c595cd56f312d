/*
 * Stores scanned QR records in one SQLite table and reads, updates and deletes them. Each
 * operation opens its own handle from the SQLiteOpenHelper. addQRRecord writes a row, copies the
 * new row id back onto the record and posts the record on RxBus so listeners learn of the save.
 * The readers rebuild QrRecord objects by column position, so getAllQrRecords and getQRRecord
 * depend on the column order set in onCreate. Raising the version drops the table, and all stored
 * history with it.
 */
package com.alsadex.qrvox.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsadex.qrvox.util.RxBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "qrHistory";

    // QR Records table name
    private static final String TABLE_QR_RECORDS  = "historyTable";

    // QR Records Table Columns names
    private static final String KEY_ID          = "recordID";
    private static final String KEY_QRTYPE      = "qrtype";
    private static final String KEY_CONTENT     = "content";
    private static final String KEY_RECORDDATE  = "recordDate";
    private static final String KEY_COUPON_CODE = "couponCode";
    private static final String KEY_DISCOUNT_VALUE = "discountValue";
    /**
     * This string is the column name in the schema itself. Changing it means existing tables lack
     * the new column, so it needs a version bump to recreate the table.
     */
    private static final String KEY_DESCRIPTION = "dscription";
    private static final String KEY_WEBSITE_URL = "websiteUrl";
    private static final String KEY_IS_ONE_CLICK = "isOneClick";
    private static final String CTA_TYPE         = "ctaType";
    private static final String CTA_URL          = "ctaUrl";
    private static final String KEY_IMAGE        = "image";
    private static final String CACHED_FILE_URL  = "cachedUrl";
    private static final String CACHED_FILE_EXT  = "cachedFileExt";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indexes 0 to 12 that the cursor readers use: id, type,
        // content, date, cached URL, coupon code, discount value, description, website URL,
        // one-click flag, CTA type, CTA URL, image. KEY_ID is INTEGER PRIMARY KEY, so it aliases
        // the SQLite rowid, and an insert without an id gets the next rowid.
        String CREATE_QRRECORDS_TABLE = "CREATE TABLE " + TABLE_QR_RECORDS + "("
                + KEY_ID          + " INTEGER PRIMARY KEY,"
                + KEY_QRTYPE      + " INTEGER,"
                + KEY_CONTENT     + " TEXT,"
                + KEY_RECORDDATE  + " TEXT,"
                + CACHED_FILE_URL + " TEXT,"
                + KEY_COUPON_CODE + " TEXT,"
                + KEY_DISCOUNT_VALUE + " TEXT,"
                + KEY_DESCRIPTION + " TEXT,"
                + KEY_WEBSITE_URL + " TEXT,"
                + KEY_IS_ONE_CLICK + " BOOLEAN,"
                + CTA_TYPE        + " TEXT,"
                + CTA_URL         + " TEXT,"
                + KEY_IMAGE       + " TEXT)";

        db.execSQL(CREATE_QRRECORDS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QR_RECORDS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD Operations
     */

    // Adding new Record
    public void addQRRecord(QrRecord record) {
        // Opens a writable handle for this single insert. The handle is closed before the record
        // is posted.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The type is put as its decimal string into an INTEGER column, and SQLite's integer
        // affinity stores it as a number. Readers parse it back with Integer.parseInt, so EMAIL,
        // 3, round-trips as 3.
        values.put(KEY_QRTYPE, String.valueOf(record.getQrType()));
        values.put(KEY_CONTENT      , record.getContent());
        values.put(KEY_RECORDDATE   , record.getRecordDate());
        // Leaving the key out when null gives the column its default of NULL, the same value a
        // null put would give.
        if(record.getCachedUrl() != null)
          values.put(CACHED_FILE_URL, record.getCachedUrl());
        values.put(KEY_COUPON_CODE , record.getCouponCode());
        values.put(KEY_DISCOUNT_VALUE, record.getDiscountValue());
        values.put(KEY_DESCRIPTION  , record.getDscription());
        values.put(KEY_WEBSITE_URL  , record.getWebsiteUrl());
        // The boolean is stored by SQLite as 1 or 0. Readers turn it back with getInt(9) != 0.
        values.put(KEY_IS_ONE_CLICK , record.getIsOneClick());
        values.put(CTA_TYPE         , record.getCtaType());
        values.put(CTA_URL          , record.getCtaUrl());
        values.put(KEY_IMAGE        , record.getImage());

        // Inserting Row
        long id = db.replace(TABLE_QR_RECORDS, null, values);
        db.close(); // Closing database connection
        // replace deletes any row with the same primary key and then inserts. No id is put, so it
        // acts as a plain insert and returns the new rowid, or -1 on error; that value is cast to
        // int and set on the record.
        record.setRecordID((int)id);
        // The record now carries its id and is posted after the handle is closed, so subscribers
        // receive the saved record.
        RxBus.getInstance().post(record);
    }

    //Getting All Records
    public ArrayList<QrRecord> getAllQrRecords() {
        // Returns an empty list when the table has no rows.
        ArrayList<QrRecord> records = new ArrayList<QrRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_QR_RECORDS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows (newest first) and adding to list
        if (cursor.moveToLast()) {
            // Walking from the last row back with moveToPrevious yields newest first when rows
            // come back in rowid order, so ids 1, 2, 3 are listed as 3, 2, 1. An empty table makes
            // moveToLast false and skips the loop.
            do {
                QrRecord record = new QrRecord();
                // The id and the type are read as strings and parsed. A NULL type gives getString
                // null, and parseInt then throws NumberFormatException.
                record.setRecordID(Integer.parseInt(cursor.getString(0)));
                record.setQrType(Integer.parseInt(cursor.getString(1)));
                record.setContent(cursor.getString(2));
                record.setRecordDate(cursor.getString(3));
                record.setCachedUrl(cursor.getString(4));
                record.setCouponCode(cursor.getString(5));
                record.setDiscountValue(cursor.getString(6));
                record.setDscription(cursor.getString(7));
                record.setWebsiteUrl(cursor.getString(8));
                // Any non-zero stored flag reads as true.
                record.setIsOneClick(cursor.getInt(9) != 0);
                record.setCtaType(cursor.getString(10));
                record.setCtaUrl(cursor.getString(11));
                record.setImage(cursor.getString(12));
                // Adding record to list
                records.add(record);
            } while (cursor.moveToPrevious());
        }

        // The cursor is closed before the database, so no open cursor outlives its connection.
        cursor.close();
        db.close(); // Closing database connection
        return records;
    }

    //delete all history records
    public void deleteAllRecords(){
        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause deletes every row but keeps the table. KEY_ID has no AUTOINCREMENT,
        // so ids given afterwards start again from 1.
        db.delete(TABLE_QR_RECORDS, null, null);
        db.close(); // Closing database connection
    }

    // Getting  QRRecord by ID
    QrRecord getQRRecord(int recordID) {
        // Package-private lookup of one row by id, using a readable handle.
        SQLiteDatabase db = this.getReadableDatabase();

        // Columns are listed in schema order, so the index reads below match those in
        // getAllQrRecords.
        Cursor cursor = db.query(TABLE_QR_RECORDS, new String[] {
                        KEY_ID,
                        KEY_QRTYPE,
                        KEY_CONTENT,
                        KEY_RECORDDATE,
                        CACHED_FILE_URL,
                        KEY_COUPON_CODE,
                        KEY_DISCOUNT_VALUE,
                        KEY_DESCRIPTION,
                        KEY_WEBSITE_URL,
                        KEY_IS_ONE_CLICK,
                        CTA_TYPE,
                        CTA_URL,
                        KEY_IMAGE},
                KEY_ID + "=?",
                new String[] { String.valueOf(recordID) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Id, type, content and date go through the four-argument constructor, and the other
        // fields are set afterwards. An id with no row leaves the cursor with no current row, so
        // reading from it throws.
        QrRecord record = new QrRecord(Integer.parseInt(cursor.getString(0)),
                Integer.parseInt(cursor.getString(1)),
                cursor.getString(2),
                cursor.getString(3));
        record.setCachedUrl(cursor.getString(4));
        record.setCouponCode(cursor.getString(5));
        record.setDiscountValue(cursor.getString(6));
        record.setDscription(cursor.getString(7));
        record.setWebsiteUrl(cursor.getString(8));
        record.setIsOneClick(cursor.getInt(9) != 0);
        record.setCtaType(cursor.getString(10));
        record.setCtaUrl(cursor.getString(11));
        record.setImage(cursor.getString(12));
        cursor.close();
        db.close();
        // return record
        return record;
    }



    // Updating single QRRecord
    public int updateQRRecord(QrRecord record) {
        // Writes only type, content and date, so the cached URL, coupon, CTA and image columns
        // keep their stored values. Returns the number of rows matched by id: 1 when the row
        // exists, 0 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_QRTYPE, String.valueOf(record.getQrType()));
        values.put(KEY_CONTENT, record.getContent());
        values.put(KEY_RECORDDATE, record.getRecordDate());

        // updating row
        return db.update(TABLE_QR_RECORDS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(record.getRecordID()) });
    }

    // Deleting single QRRecord
    public void deleteQRRecord(QrRecord record) {
        // Deletes by id. An id with no row deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_QR_RECORDS, KEY_ID + " = ?",
                new String[] { String.valueOf(record.getRecordID()) });
        db.close();
    }

    // Deleting list of QR Records
    public void deleteQRRecords(List<QrRecord> records) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs one delete per record on the same handle with no enclosing transaction, so each
        // delete commits on its own. A duplicate in the list deletes zero rows the second time,
        // and an empty list only opens and closes the handle.
        for (QrRecord record:records)
          db.delete(TABLE_QR_RECORDS, KEY_ID + " = ?",
                new String[]{String.valueOf(record.getRecordID())});
        db.close();
    }

    // Getting QRRecords Count
    public int getQRRecordsCount() {
        // Counts by fetching every row and asking the cursor for its size, so the cost grows with
        // the table.
        String countQuery = "SELECT  * FROM " + TABLE_QR_RECORDS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
