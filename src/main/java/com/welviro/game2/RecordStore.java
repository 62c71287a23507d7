/*
 * Persists one row of game progress in SQLite and mirrors it in fields. The constructor calls
 * load(), which opens the database through DbHelper. If the table is empty, load() inserts a
 * zeroed row; otherwise it reads the columns and rebuilds four int-array groups from the text
 * column. Setters change only memory. save() builds values with toValues(false), whose serialize()
 * step flattens the arrays into '|'-separated groups of comma-separated numbers, and then updates
 * the row whose _id is 1.
 */
package com.welviro.game2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviro.main.ERActivity;
import com.ixvoRix.assets.TextRenderer;

/**
 * SQLite record store — keeps game progress across app sessions.
 * Loads on construction; save() writes the current values back.
 */
public final class RecordStore {
   
    /**
     * Building this static instance runs load(), so first use of the class opens the database with
     * ERActivity.instance as its context at that moment.
     */
    public static RecordStore instance = new RecordStore();
    private DbHelper helper;
    private SQLiteDatabase db;

    private int layer = 0;
    private int layers = 0;
    private int money = 0;
    private int score = 0;
    private int gameMode = 0;
    private int oldFlag = 0;
    /**
     * Eight rows of ten entries each, indexed by level and then stage through setStat. They come
     * first in the serialized text.
     */
    private int layerStats[][] = { new int[10], new int[10], new int[10], new int[10], new int[10], new int[10], new int[10], new int[10] };
    /**
     * The rows have uneven lengths (4, 10, 2, 4). Serialize writes each row at its own length, and
     * load takes row lengths from the stored text rather than from these defaults.
     */
    private int layerCounts[][] = { new int[]{2, 0, 0, 0}, new int[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[2], new int[4] };
    private int layerValues[][] = { new int[]{15, 0, 0, 0}, new int[]{150, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[2], new int[4] };
    /**
     * Entries 2 and 3 default to -1. setSlot writes by index, so type must be 0 to 3.
     */
    private int slotFlags[] = { 0, 0, -1, -1 };

    private final String dbName = "HXXDYMYChxxdgame.db";
    private final int    dbVersion    = 1;
    private final String tableName    = "HXXDYMYChxxdgame";
    private final String idColumn  = "_id";
    private final String layerColumn  = "layer";
    private final String layersColumn = "layers";
    private final String moneyColumn  = "money";
    private final String scoreColumn  = "score";
    private final String gmodeColumn  = "gmode";
    private final String isoldColumn     = "isold";
    private final String otherColumn     = "other";
    /**
     * The text form of the arrays, set by serialize, by load and by the reset branch of toValues.
     */
    private String serialized = "";
    
    public RecordStore() {
        instance = this;
        this.load();
    }

    /**
     * When reset is true, every array is first reset to its default before the string is built.
     */
    private final void serialize(boolean reset) {
        this.serialized = "";
        int i = 0;
        if (reset) {
            this.layerStats = new int[][] { new int[10], new int[10], new int[10], new int[10], new int[10], new int[10], new int[10], new int[10] };
            this.layerCounts = new int[][] { new int[]{2, 0, 0, 0}, new int[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[2], new int[4] };
            this.layerValues = new int[][] { new int[]{15, 0, 0, 0}, new int[]{150, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[2], new int[4] };
            this.slotFlags   = new int[]{0, 0, -1, -1};
        }
        // Groups are written in the order stats, counts, values, slots: 8 + 4 + 4 + 1 = 17 groups,
        // each followed by '|'. load indexes split by the same offsets, so reordering one side
        // breaks the other.
        for (int i2 = 0; i2 < this.layerStats.length; i2++) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(this.serialized));
            this.serialized = stringBuilder.append(TextRenderer.join(this.layerStats[i2], ",")).append("|").toString();
        }
        for (i = 0; i < this.layerCounts.length; i++) {
            StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(this.serialized));
            this.serialized = stringBuilder2.append(TextRenderer.join(this.layerCounts[i], ",")).append("|").toString();
        }
        for (i = 0; i < this.layerValues.length; i++) {
            StringBuilder stringBuilder3 = new StringBuilder(String.valueOf(this.serialized));
            this.serialized = stringBuilder3.append(TextRenderer.join(this.layerValues[i], ",")).append("|").toString();
        }
        StringBuilder stringBuilder4 = new StringBuilder(String.valueOf(this.serialized));
        this.serialized = stringBuilder4.append(TextRenderer.join(this.slotFlags, ",")).append("|").toString();
    }

    /**
     * reset true resets all fields to zero and stores an empty other column; reset false stores the
     * current values and marks the record as old.
     */
    private final ContentValues toValues(boolean reset) {
        ContentValues contentValues = new ContentValues();
        if (reset) {
            this.layer = 0;
            contentValues.put("layer", Integer.valueOf(this.layer));
            this.layers = 0;
            contentValues.put("layers", Integer.valueOf(this.layers));
            this.money = 0;
            contentValues.put("money", Integer.valueOf(this.money));
            this.score = 0;
            contentValues.put("score", Integer.valueOf(this.score));
            this.gameMode = 0;
            contentValues.put("gmode", Integer.valueOf(this.gameMode));
            this.oldFlag = 0;
            contentValues.put("isold", Integer.valueOf(this.oldFlag));
            // serialize(true) puts every array back to its defaults in memory. The serialized text
            // is then cleared, so the stored other column is empty and a later load skips parsing.
            serialize(reset);
            this.serialized = "";
            contentValues.put("other", this.serialized);
        } else {
            contentValues.put("layer", Integer.valueOf(this.layer));
            contentValues.put("layers", Integer.valueOf(this.layers));
            contentValues.put("money", Integer.valueOf(this.money));
            contentValues.put("score", Integer.valueOf(this.score));
            contentValues.put("gmode", Integer.valueOf(this.gameMode));
            // Any save marks the record as old, which isOld() then reports as true.
            this.oldFlag = 1;
            contentValues.put("isold", Integer.valueOf(this.oldFlag));
            serialize(reset);
            contentValues.put("other", this.serialized);
        }
        return contentValues;
    }

    private final void load() {
        int i = 0;
        this.helper = new DbHelper(this, ERActivity.instance, this.dbName);
        this.db     = this.helper.getWritableDatabase();
        Cursor query = this.db.query(this.tableName, null, null, null, null, null, null);
        // A new cursor sits before its first row, and Android's isAfterLast is true for an empty
        // result, so this branch runs only when the table has no rows.
        if (query.isAfterLast()) {
            // On first run this inserts a zeroed row with empty other text. In an empty table
            // SQLite gives it _id 1, which is the row save() updates.
            this.db.insert(this.tableName, this.idColumn, toValues(true));
        } else {
            int columnIndexOrThrow = query.getColumnIndexOrThrow(this.layerColumn);
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow(this.layersColumn);
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow(this.moneyColumn);
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow(this.scoreColumn);
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow(this.gmodeColumn);
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow(this.isoldColumn);
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow(this.otherColumn);
            query.moveToFirst();
            // The loop walks every row, so if there are several rows the fields end up holding the
            // last one.
            while (!query.isAfterLast()) {
                this.layer = query.getInt(columnIndexOrThrow);
                this.layers = query.getInt(columnIndexOrThrow2);
                this.money = query.getInt(columnIndexOrThrow3);
                this.score = query.getInt(columnIndexOrThrow4);
                this.gameMode = query.getInt(columnIndexOrThrow5);
                this.oldFlag     = query.getInt(columnIndexOrThrow6);
                this.serialized  = query.getString(columnIndexOrThrow7);
                query.moveToNext();
            }
            String serialized = this.serialized;
            // Blank other text, as written on first run, leaves every array field at its default.
            if (!serialized.trim().equals("")) {
                String[] split = TextRenderer.split(serialized, "|");
                for (int i2 = 0; i2 < this.layerStats.length; i2++) {
                    this.layerStats[i2] = TextRenderer.splitToInts(split[i2], ",");
                }
                for (int i3 = 0; i3 < this.layerCounts.length; i3++) {
                    // Offsets with 8 stat rows and 4 count rows: count row i3 is split[8 + i3],
                    // value row i is split[12 + i], and the slot flags are split[16].
                    this.layerCounts[i3] = TextRenderer.splitToInts(split[this.layerStats.length + i3], ",");
                }
                for (i = 0; i < this.layerValues.length; i++) {
                    this.layerValues[i] = TextRenderer.splitToInts(split[(this.layerStats.length + i) + this.layerCounts.length], ",");
                }
                this.slotFlags = TextRenderer.splitToInts(split[((this.layerStats.length + this.layerCounts.length) + this.layerValues.length)], ",");
            }
        }
        // Only the cursor is closed here; db stays open for later save() calls.
        query.close();
    }

    public final void setLayer(int i) {
        this.layer = i;
    }

    public final void setSlot(int type, int item) {
        this.slotFlags[type] = item;
    }

    public final void setLayerValue(int type, int item, int value) {
        this.layerValues[type][item] = value;
    }

    /**
     * This returns the live array rather than a copy, so writes through it reach the next save().
     */
    public final int[] getSlots() {
        return this.slotFlags;
    }

    public final void setScore(int i) {
        this.score = i;
    }

    public final void setLayerCount(int type, int item, int value) {
        this.layerCounts[type][item] = value;
    }

    public final int[][] getLayerValues() {
        return this.layerValues;
    }

    /**
     * level selects one of the eight stat rows and stage one of its ten entries. Indexes out of
     * range throw ArrayIndexOutOfBoundsException.
     */
    public final void setStat(int level, int stage, int stars) {
        this.layerStats[level][stage] = stars;
    }

    public final int[][] getLayerCounts() {
        return this.layerCounts;
    }

    public final int[][] getStats() {
        return this.layerStats;
    }

    public final boolean isOld() {
        return this.oldFlag == 1;
    }

    public final int getLayer() {
        return this.layer;
    }

    public final int getScore() {
        return this.score;
    }

    public final void save() {
        // Only the row with _id 1 is written. Changes made through setters or returned arrays stay
        // in memory until this runs.
        this.db.update(this.tableName, toValues(false), "_id = 1", null);
    }

    @Override
    public final String toString() {
        // A space-separated dump of the fields, ending in the serialized text left by the last
        // load, serialize or reset.
        return String.valueOf(this.layer) + " " + this.layers + " " + this.money + " " + this.score + " " + this.gameMode + " " + this.oldFlag + " " + this.serialized;
    }
} // END RecordStore
