/*
 * Maps ClassHistoryBean to the CLASS_HISTORY_BEAN SQLite table for greenDAO. Column order is fixed
 * by the Properties ordinals. createTable lays the columns out in that order, bindValues binds
 * field n at statement index n+1, and readEntity reads field n at cursor column offset+n, so all
 * of these must change together. DaoMaster calls createTable and dropTable, and the AbstractDao
 * base calls the bind, read and key methods during inserts, updates and queries.
 */
package com.dalbenix.arttraining.entry;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLASS_HISTORY_BEAN".
 */
public class ClassHistoryBeanDao extends AbstractDao<ClassHistoryBean, Long> {

    public static final String TABLENAME = "CLASS_HISTORY_BEAN";

    /**
     * Columns of ClassHistoryBean. DaoConfig reads this class and TABLENAME by reflection.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, which maps to the _id column while the other fields
         * use upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property FollowNum = new Property(5, String.class, "followNum", false, "FOLLOW_NUM");
        public final static Property Link = new Property(6, String.class, "link", false, "LINK");
        public final static Property PlayNum = new Property(7, String.class, "playNum", false, "PLAY_NUM");
        public final static Property IsFree = new Property(8, String.class, "isFree", false, "IS_FREE");
    }

    public ClassHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so an existing table is
        // left alone; with false, SQLite reports an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"IMG\" TEXT," + // 4: img
                "\"FOLLOW_NUM\" TEXT," + // 5: followNum
                "\"LINK\" TEXT," + // 6: link
                "\"PLAY_NUM\" TEXT," + // 7: playNum
                "\"IS_FREE\" TEXT);"); // 8: isFree
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassHistoryBean entity) {
        // Clearing first matters because a statement may be reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound and therefore NULL, so on insert SQLite assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        String followNum = entity.getFollowNum();
        if (followNum != null) {
            stmt.bindString(6, followNum);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }

        String playNum = entity.getPlayNum();
        if (playNum != null) {
            stmt.bindString(8, playNum);
        }

        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(9, isFree);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassHistoryBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0, the _id column, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClassHistoryBean readEntity(Cursor cursor, int offset) {
        ClassHistoryBean entity = new ClassHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClassHistoryBean entity, int offset) {
        // offset lets the entity's columns start later in a row; with offset 0, content is read
        // from column 3 and isFree from column 8.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollowNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlayNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsFree(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClassHistoryBean entity, long rowId) {
        // Writes the SQLite row id back onto the inserted entity, so later updates or deletes by
        // key find the row and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClassHistoryBean entity) {
        // Returns null for a null entity, whereas hasKey requires a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ClassHistoryBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
