/*
 * Keeps the app's local data in one SQLite database, opened through SQLiteOpenHelper. It holds
 * four tables: a key/value table mirrored by a Preferences object, a transaction history table, a
 * favorites table, and a fee table with one row per operator and denom pair. onCreate builds all
 * four tables and seeds the key/value rows and the fee rows, while onUpgrade drops every table and
 * calls onCreate, so a version increase discards all stored data. Preference reads and writes
 * depend on the same fixed key strings appearing in initPreferences, getPreferences and
 * updatePreferences. History and favorite rows get their ids from SQLite on insert and are later
 * fetched or deleted by that id.
 */
package com.dorrimex.delima.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each public method asks SQLiteOpenHelper for a database, so the file is created and onCreate
 * runs on the first such call, not in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // Logcat tag
    private static final String LOG = "DatabaseHelper";
    // Database Version
    private static final int DATABASE_VERSION = 10;
    // Database Name
    private static final String DATABASE_NAME = "delimaeMoney";
    // Table Names
    private static final String TABLE_PREF = "data_collector";
    private static final String TABLE_HISTORY = "history_table";
    private static final String TABLE_FAVORITE = "favorite_table";
    private static final String TABLE_SETTINGFEE = "settingfee_table";
    // Common column names
    private static final String KEY = "key";
    /**
     * This column name is shared by the key/value table and the fee table; in the fee table it is
     * the third column, which getSettingFee reads by index 2.
     */
    private static final String VALUE = "value";
    // History Table - column names
    private static final String PAGE_ID = "id";
    private static final String PAGE_LABEL = "jenisTransaksi";
    private static final String TANGGAL_HIST = "tanggalTansaksi";
    private static final String STATUS = "status";
    private static final String MESSAGE = "message";
    private static final String CLASS_NAME = "biji";
    private static final String SELISIH = "selisih";
    private static final String FORM_DATA = "formData";
    // Settingfee
    private static final String OPERATOR = "operator";
    private static final String DENOM = "denom";
    // Table Create Statements
    private final String CREATE_PREF_TABLE = "CREATE TABLE " + TABLE_PREF + " ("
            + KEY + " TEXT PRIMARY KEY, "
            + VALUE + " TEXT" + ")";
    /**
     * getAllHistory reads SELECT * results by position 0 to 7, so the column order here must match
     * those indexes; STATUS is declared INTEGER but is read back with getString.
     */
    private final String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY
            + " (" + PAGE_ID + " INTEGER PRIMARY KEY, " + PAGE_LABEL + " TEXT, "
            + TANGGAL_HIST + " TEXT, " + STATUS + " INTEGER, " + MESSAGE + " TEXT, "
            + CLASS_NAME + " TEXT, " + SELISIH + " TEXT, " + FORM_DATA + " TEXT )";
    /**
     * getAllFavorite reads SELECT * results by position 0 to 3, so this column order must stay in
     * step with those indexes.
     */
    private final String CREATE_FAVORITE_TABLE = "CREATE TABLE " + TABLE_FAVORITE
            + " (" + PAGE_ID + " INTEGER PRIMARY KEY, " + PAGE_LABEL + " TEXT, "
            + CLASS_NAME + " TEXT, " + FORM_DATA + " TEXT )";
    /**
     * No primary key or unique constraint exists, so the same operator/denom pair can be inserted
     * more than once; onUpdateSettingFee relies on the implicit rowid to thin such duplicates.
     */
    private final String CREATE_SETTINGFEE_TABLE = "CREATE TABLE " + TABLE_SETTINGFEE
            + " (" + OPERATOR + " TEXT, " + DENOM + " TEXT, " + VALUE + " TEXT)";
    /**
     * Kept so initSettingFee can load the denom lists from the app resources through
     * PropertyUtils.
     */
    Context context;

    public DatabaseHelper(Context context) {
        // The version passed here is compared with the one stored in the file to decide between
        // onCreate, onUpgrade or neither.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the database file does not exist yet, and again from onUpgrade after every table
     * has been dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_PREF_TABLE);
        // Seeding has to follow the CREATE of the key/value table, and updatePreferences can only
        // change rows inserted here because it issues UPDATEs, never INSERTs.
        initPreferences(db);
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_FAVORITE_TABLE);
        db.execSQL(CREATE_SETTINGFEE_TABLE);
        // Runs after the fee table exists; if loading a denom list throws, initSettingFee logs the
        // error and onCreate still completes, leaving only the fee rows inserted so far.
        initSettingFee(db);
    }
    
    /**
     * Calls initSettingFee again on the open database, which appends another full set of rows
     * because the fee table has no key, then drops every row but the oldest of each
     * operator/denom pair. Pairs new to the denom lists are added with the value "0", and the
     * values already stored are kept.
     */
    public void onUpdateSettingFee() {
        SQLiteDatabase db = this.getWritableDatabase();
        initSettingFee(db);
        // Worked case: a pair stored at rowid 3 with value "1500" gets a re-seeded copy at rowid
        // 120 with "0"; MIN(rowid) is 3, so rowid 120 is deleted and "1500" is kept. A pair no
        // longer in the resources is not removed.
        db.execSQL("DELETE FROM " + TABLE_SETTINGFEE + " WHERE rowid NOT IN (SELECT MIN(rowid) FROM "
                + TABLE_SETTINGFEE + " GROUP BY " + OPERATOR + ", " + DENOM + ")");
    }

    /**
     * oldVersion and newVersion are ignored, so every upgrade is a full reset rather than a
     * migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("Drop table if EXISTS data_collector");
        db.execSQL("Drop table if EXISTS history_table");
        db.execSQL("Drop table if EXISTS favorite_table");
        db.execSQL("Drop table if EXISTS settingfee_table");
        // create new tables
        onCreate(db);
    }

    /**
     * Inserts one row with an empty string value for each key that getPreferences and
     * updatePreferences know; adding a preference means adding its key in all three methods.
     */
    private void initPreferences(SQLiteDatabase db) {
        // prepare required value for initialization
        ContentValues valuesColumn1 = new ContentValues();
        valuesColumn1.put(KEY, "no_hape");
        valuesColumn1.put(VALUE, "");
        ContentValues valuesColumn2 = new ContentValues();
        valuesColumn2.put(KEY, "session_id");
        valuesColumn2.put(VALUE, "");
        ContentValues valuesColumn3 = new ContentValues();
        valuesColumn3.put(KEY, "key_sms");
        valuesColumn3.put(VALUE, "");
        ContentValues valuesColumn4 = new ContentValues();
        valuesColumn4.put(KEY, "session_date");
        valuesColumn4.put(VALUE, "");
        ContentValues valuesColumn5 = new ContentValues();
        valuesColumn5.put(KEY, "saldo");
        valuesColumn5.put(VALUE, "");
        ContentValues valuesColumn6 = new ContentValues();
        valuesColumn6.put(KEY, "nomor_tujuan");
        valuesColumn6.put(VALUE, "");
        ContentValues valuesColumn7 = new ContentValues();
        valuesColumn7.put(KEY, "nomor_rekening");
        valuesColumn7.put(VALUE, "");
        ContentValues valuesColumn8 = new ContentValues();
        valuesColumn8.put(KEY, "pin");
        valuesColumn8.put(VALUE, "");
        ContentValues valuesColumn9 = new ContentValues();
        valuesColumn9.put(KEY, "name");
        valuesColumn9.put(VALUE, "");
        ContentValues valuesColumn10 = new ContentValues();
        valuesColumn10.put(KEY, "id_eva");
        valuesColumn10.put(VALUE, "");
        ContentValues valuesColumn11 = new ContentValues();
        valuesColumn11.put(KEY, "type_eva");
        valuesColumn11.put(VALUE, "");
        ContentValues valuesColumn12 = new ContentValues();
        valuesColumn12.put(KEY, "uname");
        valuesColumn12.put(VALUE, "");
        ContentValues valuesColumn13 = new ContentValues();
        valuesColumn13.put(KEY, "password");
        valuesColumn13.put(VALUE, "");
        ContentValues valuesColumn14 = new ContentValues();
        valuesColumn14.put(KEY, "mercode");
        valuesColumn14.put(VALUE, "");
        ContentValues valuesColumn15 = new ContentValues();
        valuesColumn15.put(KEY, "mernumber");
        valuesColumn15.put(VALUE, "");
        ContentValues valuesColumn16 = new ContentValues();
        valuesColumn16.put(KEY, "image_path");
        valuesColumn16.put(VALUE, "");
        ContentValues valuesColumn17 = new ContentValues();
        valuesColumn17.put(KEY, "db_ref");
        valuesColumn17.put(VALUE, "");

        // start the initialization
        db.insert(TABLE_PREF, null, valuesColumn1);
        db.insert(TABLE_PREF, null, valuesColumn2);
        db.insert(TABLE_PREF, null, valuesColumn3);
        db.insert(TABLE_PREF, null, valuesColumn4);
        db.insert(TABLE_PREF, null, valuesColumn5);
        db.insert(TABLE_PREF, null, valuesColumn6);
        db.insert(TABLE_PREF, null, valuesColumn7);
        db.insert(TABLE_PREF, null, valuesColumn8);
        db.insert(TABLE_PREF, null, valuesColumn9);
        db.insert(TABLE_PREF, null, valuesColumn10);
        db.insert(TABLE_PREF, null, valuesColumn11);
        db.insert(TABLE_PREF, null, valuesColumn12);
        db.insert(TABLE_PREF, null, valuesColumn13);
        db.insert(TABLE_PREF, null, valuesColumn14);
        db.insert(TABLE_PREF, null, valuesColumn15);
        db.insert(TABLE_PREF, null, valuesColumn16);
        db.insert(TABLE_PREF, null, valuesColumn17);
    }

    /**
     * Builds a Preferences object from every row of the key/value table, routing each value to a
     * setter by its key string.
     */
    public Preferences getPreferences() {

        // Uses a writable database, so a first call here can create the file and run onCreate.
        SQLiteDatabase db = this.getWritableDatabase();

        // SELECT * returns key then value, following the column order in CREATE_PREF_TABLE, which
        // is why the loop reads indexes 0 and 1.
        String selectquery = "SELECT  * FROM data_collector";

        Cursor cursor = db.rawQuery(selectquery, null);

        Preferences preferences = new Preferences();

        // On an empty table moveToFirst returns false and a Preferences with no setter called is
        // returned.
        if (cursor.moveToFirst()) {
            do {

                String key = cursor.getString(0);
                String value = cursor.getString(1);

                // Keys that match none of the branches are skipped; a field whose key row is
                // missing keeps whatever value Preferences starts with.
                if (key.equals("no_hape")) {
                    preferences.setPhoneNumber(value);
                } else if (key.equals("session_id")) {
                    preferences.setSessionId(value);
                } else if (key.equals("key_sms")) {
                    preferences.setSmsKey(value);
                } else if (key.equals("session_date")) {
                    preferences.setSessionDate(value);
                } else if (key.equals("saldo")) {
                    preferences.setSaldoSimpan(value);
                } else if (key.equals("nomor_tujuan")) {
                    preferences.setNomorTujuan(value);
                } else if (key.equals("nomor_rekening")) {
                    preferences.setNomorRekening(value);
                } else if (key.equals("pin")) {
                    preferences.setPinSimpan(value);
                } else if (key.equals("name")) {
                    preferences.setName(value);
                } else if (key.equals("id_eva")) {
                    preferences.setIdEva(value);
                } else if (key.equals("type_eva")) {
                    preferences.setTypeEva(value);
                } else if (key.equals("uname")) {
                    preferences.setUname(value);
                } else if (key.equals("password")) {
                    preferences.setPassword(value);
                } else if (key.equals("mercode")) {
                    preferences.setMercode(value);
                } else if (key.equals("mernumber")) {
                    preferences.setMernumber(value);
                } else if (key.equals("image_path")) {
                    preferences.setImgPath(value);
                } else if (key.equals("db_ref")) {
                    preferences.setRefDb(value);
                }


            } while (cursor.moveToNext());
        }

        cursor.close();


        return preferences;
    }

    /**
     * Writes all fields back, one UPDATE per key, with no enclosing transaction, so each statement
     * commits on its own and a failure part way leaves earlier keys changed.
     */
    public void updatePreferences(Preferences preferences) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateColumn1 = new ContentValues();
        // A null from a getter is stored as SQL NULL, and getPreferences later passes that null to
        // the setter.
        updateColumn1.put(VALUE, preferences.getPhoneNumber());
        // Matches by key only, so a key missing from the table is silently not written; db.update
        // returns 0 for it and the count is discarded.
        db.update(TABLE_PREF, updateColumn1, KEY + " =? ", new String[]{"no_hape"});

        ContentValues updateColumn2 = new ContentValues();
        updateColumn2.put(VALUE, preferences.getSessionId());
        db.update(TABLE_PREF, updateColumn2, KEY + " =? ", new String[]{"session_id"});

        ContentValues updateColumn3 = new ContentValues();
        updateColumn3.put(VALUE, preferences.getSmsKey());
        db.update(TABLE_PREF, updateColumn3, KEY + " =? ", new String[]{"key_sms"});

        ContentValues updateColumn4 = new ContentValues();
        updateColumn4.put(VALUE, preferences.getSessionDate());
        db.update(TABLE_PREF, updateColumn4, KEY + " =? ", new String[]{"session_date"});

        ContentValues updateColumn5 = new ContentValues();
        updateColumn5.put(VALUE, preferences.getSaldoSimpan());
        db.update(TABLE_PREF, updateColumn5, KEY + " =? ", new String[]{"saldo"});

        ContentValues updateColumn6 = new ContentValues();
        updateColumn6.put(VALUE, preferences.getNomorTujuan());
        db.update(TABLE_PREF, updateColumn6, KEY + " =? ", new String[]{"nomor_tujuan"});

        ContentValues updateColumn7 = new ContentValues();
        updateColumn7.put(VALUE, preferences.getNomorRekening());
        db.update(TABLE_PREF, updateColumn7, KEY + " =? ", new String[]{"nomor_rekening"});

        ContentValues updateColumn8 = new ContentValues();
        updateColumn8.put(VALUE, preferences.getPinSimpan());
        db.update(TABLE_PREF, updateColumn8, KEY + " =? ", new String[]{"pin"});

        ContentValues updateColumn9 = new ContentValues();
        updateColumn9.put(VALUE, preferences.getName());
        db.update(TABLE_PREF, updateColumn9, KEY + " =? ", new String[]{"name"});

        ContentValues updateColumn10 = new ContentValues();
        updateColumn10.put(VALUE, preferences.getIdEva());
        db.update(TABLE_PREF, updateColumn10, KEY + " =? ", new String[]{"id_eva"});

        ContentValues updateColumn11 = new ContentValues();
        updateColumn11.put(VALUE, preferences.getTypeEva());
        db.update(TABLE_PREF, updateColumn11, KEY + " =? ", new String[]{"type_eva"});

        ContentValues updateColumn12 = new ContentValues();
        updateColumn12.put(VALUE, preferences.getUname());
        db.update(TABLE_PREF, updateColumn12, KEY + " =? ", new String[]{"uname"});

        ContentValues updateColumn13 = new ContentValues();
        updateColumn13.put(VALUE, preferences.getPassword());
        db.update(TABLE_PREF, updateColumn13, KEY + " =? ", new String[]{"password"});

        ContentValues updateColumn14 = new ContentValues();
        updateColumn14.put(VALUE, preferences.getMercode());
        db.update(TABLE_PREF, updateColumn14, KEY + " =? ", new String[]{"mercode"});

        ContentValues updateColumn15 = new ContentValues();
        updateColumn15.put(VALUE, preferences.getMernumber());
        db.update(TABLE_PREF, updateColumn15, KEY + " =? ", new String[]{"mernumber"});

        ContentValues updateColumn16 = new ContentValues();
        updateColumn16.put(VALUE, preferences.getImgPath());
        db.update(TABLE_PREF, updateColumn16, KEY + " =? ", new String[]{"image_path"});
        
        ContentValues updateColumn17 = new ContentValues();
        updateColumn17.put(VALUE, preferences.getRefDb());
        db.update(TABLE_PREF, updateColumn17, KEY + " =? ", new String[]{"db_ref"});
    }

    /* 
	 * ===================================================================================
     * Transaction History Table Management
     */
    public void addHistory(History history) {
        // Writes a new history row; the page id is not put in the values, so SQLite assigns it,
        // and the History passed in does not learn that id because the insert's return value is
        // dropped.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PAGE_LABEL, history.getPageLabel());
        values.put(TANGGAL_HIST, history.getTanggalTransaksi());
        values.put(STATUS, history.getStatus());
        values.put(MESSAGE, history.getMessage());
        values.put(CLASS_NAME, history.getClassName());
        values.put(SELISIH, history.getSelisihTrx());
        values.put(FORM_DATA, history.getFormData());

        // insert row
        db.insert(TABLE_HISTORY, null, values);
    }

    /**
     * Looks up one history row by id; the explicit column list fixes the positions 0 to 7 read
     * below, independent of the table's column order.
     */
    public History getHistory(int page_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_HISTORY, new String[]{PAGE_ID,
                    PAGE_LABEL, TANGGAL_HIST, STATUS, MESSAGE, CLASS_NAME, SELISIH, FORM_DATA}, PAGE_ID + "=?",
                new String[]{String.valueOf(page_id)}, null, null, null, null);

        if (cursor != null) {
            // The row is expected to exist: the result of moveToFirst is not checked before the
            // getString calls below.
            cursor.moveToFirst();
        }

        // The id column holds an integer, so parsing its string form gives back the assigned id.
        History history = new History(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();

        return history;
    }

    /**
     * Returns every history row as History objects, newest first by the stored date text.
     */
    public List<History> getAllHistory() {
        List<History> main_histories = new ArrayList<History>();

        // The ordering compares text, not dates: under DESC a value starting with "9" comes before
        // one starting with "10" because '9' is greater than '1'. It yields date order only when
        // the stored format is fixed width with the largest unit first.
        String selectquery = "SELECT * FROM " + TABLE_HISTORY + " ORDER BY "
                + TANGGAL_HIST + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectquery, null);

        // On an empty table the list comes back empty rather than null.
        if (cursor.moveToFirst()) {
            do {
                History history = new History();

                history.setPageId(Integer.parseInt(cursor.getString(0)));
                history.setPageLabel(cursor.getString(1));
                history.setTanggalTransaksi(cursor.getString(2));
                history.setStatus(cursor.getString(3));
                history.setMessage(cursor.getString(4));
                history.setClassName(cursor.getString(5));
                history.setSelisihTrx(cursor.getString(6));
                history.setFormData(cursor.getString(7));

                main_histories.add(history);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return main_histories;
    }

    /**
     * Deletes by page id alone; the History must carry an id read back from the table, since one
     * that was only passed to addHistory has no assigned id and matches nothing.
     */
    public void deleteHistory(History history) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, PAGE_ID + " = ?",
                new String[]{String.valueOf(history.getPageId())});
    }

    /* 
	 * ===================================================================================
     * Favorite Table Management
     */
    public Favorites getFavorite(int page_id) {
        // Looks up one favorite by id with an explicit column list, so positions 0 to 3 are fixed;
        // the row is expected to exist because the result of moveToFirst is not checked.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_FAVORITE, new String[]{PAGE_ID,
                    PAGE_LABEL, CLASS_NAME, FORM_DATA}, PAGE_ID + "=?",
                new String[]{String.valueOf(page_id)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        // The id column holds an integer, so parsing its string form is exact.
        Favorites favorite = new Favorites(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3));
        cursor.close();

        return favorite;
    }

    /**
     * Adds a favorite with no duplicate check: saving the same label, class name and form data
     * twice gives two rows with different ids.
     */
    public void addFavorite(Favorites favorite) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PAGE_LABEL, favorite.getPageLabel());
        values.put(CLASS_NAME, favorite.getClassName());
        values.put(FORM_DATA, favorite.getFormData());

        // insert row
        db.insert(TABLE_FAVORITE, null, values);
    }

    /**
     * Removes the favorite whose id matches; as with history, the object must hold an id read back
     * from the table.
     */
    public void deleteFavorite(Favorites favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAVORITE, PAGE_ID + " = ?",
                new String[]{String.valueOf(favorite.getPageId())});
    }

    /**
     * Returns all favorites ordered by id, highest first, which lists the most recently inserted
     * first as long as ids are not reused.
     */
    public List<Favorites> getAllFavorite() {
        List<Favorites> main_favorites = new ArrayList<Favorites>();

        // Without AUTOINCREMENT, SQLite gives a new row max(id)+1, so after the highest-id
        // favorite is deleted the next insert can get that same id back.
        String selectquery = "SELECT * FROM " + TABLE_FAVORITE + " ORDER BY "
                + PAGE_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectquery, null);

        if (cursor.moveToFirst()) {
            do {
                Favorites favorite = new Favorites();

                // Column 0 is the id because SELECT * follows the column order in
                // CREATE_FAVORITE_TABLE.
                favorite.setPageId(Integer.parseInt(cursor.getString(0)));
                favorite.setPageLabel(cursor.getString(1));
                favorite.setClassName(cursor.getString(2));
                favorite.setFormData(cursor.getString(3));

                main_favorites.add(favorite);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return main_favorites;
    }

    /**
     * Fills the fee table from the denom lists in the app resources. For each list, every entry's
     * key becomes a denom under one fixed operator string, with value "0"; the entries' values are
     * not used. Called from onCreate and onUpdateSettingFee.
     */
    private void initSettingFee(SQLiteDatabase db) {
        ContentValues value;
        // A single try covers every list, so an exception while loading one list skips all later
        // lists, while rows already inserted stay.
        try {
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellAs)) {
                value = new ContentValues();
                // getSettingFee and updateSettingFee match on these exact operator strings, so
                // callers must pass the same text.
                value.put(OPERATOR, "777090");
                // toString turns whatever key type the property map holds into the text stored in
                // the denom column.
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellAxis)) {
                value = new ContentValues();
                value.put(OPERATOR, "777093");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellEsia)) {
                value = new ContentValues();
                value.put(OPERATOR, "777040");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellFlexi)) {
                value = new ContentValues();
                value.put(OPERATOR, "777030");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellFren)) {
                value = new ContentValues();
                value.put(OPERATOR, "777094");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellHepi)) {
                value = new ContentValues();
                value.put(OPERATOR, "777092");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellIm3)) {
                value = new ContentValues();
                value.put(OPERATOR, "777020");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellMentari)) {
                value = new ContentValues();
                value.put(OPERATOR, "777010");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellSimpati)) {
                value = new ContentValues();
                value.put(OPERATOR, "777080");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellSmart)) {
                value = new ContentValues();
                value.put(OPERATOR, "777050");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellStarone)) {
                value = new ContentValues();
                value.put(OPERATOR, "777019");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellThree)) {
                value = new ContentValues();
                value.put(OPERATOR, "777091");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomCellXl)) {
                value = new ContentValues();
                value.put(OPERATOR, "777060");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }

            // The remaining lists follow the same pattern, each with its own fixed operator
            // string.
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameNusol)) {
                value = new ContentValues();
                value.put(OPERATOR, "778068");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameMegaxus)) {
                value = new ContentValues();
                value.put(OPERATOR, "778004");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameLyto)) {
                value = new ContentValues();
                value.put(OPERATOR, "778005");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameAngellove)) {
                value = new ContentValues();
                value.put(OPERATOR, "778064");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameZynga)) {
                value = new ContentValues();
                value.put(OPERATOR, "778063");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameKreon)) {
                value = new ContentValues();
                value.put(OPERATOR, "778067");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }

            // Insert order only affects rowids; MIN(rowid) in onUpdateSettingFee keeps whichever
            // copy of a pair was inserted first.
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.denomCellTsel)) {
                value = new ContentValues();
                value.put(OPERATOR, "777004");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameGarena)) {
                value = new ContentValues();
                value.put(OPERATOR, "778001");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameGemscool)) {
                value = new ContentValues();
                value.put(OPERATOR, "778003");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameMogplay)) {
                value = new ContentValues();
                value.put(OPERATOR, "778002");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameMol)) {
                value = new ContentValues();
                value.put(OPERATOR, "778006");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
            for (Map.Entry entry : PropertyUtils
                    .generateProperties(context.getResources(),
                            PropertyType.DenomGameSteam)) {
                value = new ContentValues();
                value.put(OPERATOR, "778007");
                value.put(DENOM, entry.getKey().toString());
                value.put(VALUE, "0");
                db.insert(TABLE_SETTINGFEE, null, value);
            }
        } catch (Exception ex) {
            // The failure is only logged, with a null message and the exception attached; the
            // caller is not told that some fee rows are missing.
            Logger.getLogger(DatabaseHelper.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the fee row for one operator/denom pair; the pair is expected to exist, since
     * moveToFirst's result is not checked before reading.
     */
    public FeeSetting getSettingFee(String operator, String denom) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Both values are bound as parameters, so any text may be passed without breaking the SQL.
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGFEE
                + " WHERE " + OPERATOR + "=?" + " AND "
                + DENOM + " =?";
        System.out.println("sql ===============>" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{operator, denom});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        FeeSetting fee = new FeeSetting();

        // Positions 0, 1 and 2 follow CREATE_SETTINGFEE_TABLE: operator, denom, value. With
        // duplicate rows for a pair, only the first row the cursor yields is read.
        fee.setOperator(cursor.getString(0));
        fee.setDenom(cursor.getString(1));
        fee.setValues(cursor.getString(2));

        // The same row is printed to standard output after being copied into the FeeSetting.
        System.out.println("opr ===============>" + cursor.getString(0));
        System.out.println("denom ===============>" + cursor.getString(1));
        System.out.println("value ===============>" + cursor.getString(2));

        cursor.close();
        return fee;
    }

    /**
     * Sets the value for one operator/denom pair and returns the number of rows changed. For
     * example, updateSettingFee("1500", op, "5000") returns 1 when that pair exists once, 0 when
     * it does not (no row is inserted), and more than 1 when duplicates exist, all of which get
     * "1500".
     */
    public int updateSettingFee(String value, String operator, String denom) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues update = new ContentValues();
        update.put(VALUE, value);

        // updating row
        return db.update(TABLE_SETTINGFEE, update, OPERATOR + "=? AND " + DENOM + " =?",
                new String[]{operator, denom});
    }
}
