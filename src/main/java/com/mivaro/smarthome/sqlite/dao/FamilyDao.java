/*
 * Maps Family entities to the FAMILY table, which holds an id plus thirteen optional text fields,
 * among them userId, familyId, familyName, romNum, two time fields and three flag fields.
 * AbstractDao calls bindValues to write an entity into an insert or update statement. It calls
 * readEntity and readKey to build one from a cursor row, and updateKeyAfterInsert to keep the
 * assigned id. Property ordinal n is bind parameter n+1 and cursor column offset+n. For example,
 * familyAdmin (ordinal 7) is parameter 8 and offset+7.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FamilyDao extends AbstractDao<Family, Long> {

    public static final String TABLENAME = "FAMILY";

    /**
     * greenDAO builds where clauses from each Property's column name, so familyIdProperty matches
     * the FAMILY_ID column.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property userIdProperty = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property familyIdProperty = new Property(2, String.class, "familId", false, "FAMILY_ID");
        public final static Property familyNameProperty = new Property(3, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property familyCityProperty = new Property(4, String.class, "familyCity", false, "FAMILY_CITY");
        public final static Property familyBgProperty = new Property(5, String.class, "familyBG", false, "FAMILY_BG");
        public final static Property romNumProperty = new Property(6, String.class, "romNum", false, "ROM_NUM");
        public final static Property familyAdminProperty = new Property(7, String.class, "familyAdmin", false, "FAMILY_ADMIN");
        public final static Property familyMemberNumProperty = new Property(8, String.class, "familyMemberNum", false, "FAMILY_MEMBER_NUM");
        public final static Property createTimeProperty = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTimeProperty = new Property(10, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property currentFlagProperty = new Property(11, String.class, "currentFlag", false, "CURRENT_FLAG");
        public final static Property adminFlagProperty = new Property(12, String.class, "adminFlag", false, "ADMIN_FLAG");
        public final static Property visitFlagProperty = new Property(13, String.class, "visitFlag", false, "VISIT_FLAG");
    }

    /**
     * Receives its table configuration from the session that creates it; DbSingleton takes this
     * DAO from its session through getFamilyDao.
     */
    public FamilyDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS, so it can run on a
     * database that already has the table. Every field, including times, counts and flags, is
     * TEXT, so values are stored and compared as strings.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before, so ids of
        // deleted families are not reused, unlike with a plain INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'FAMILY_ID' TEXT," + // 2: familId
                "'FAMILY_NAME' TEXT," + // 3: familyName
                "'FAMILY_CITY' TEXT," + // 4: familyCity
                "'FAMILY_BG' TEXT," + // 5: familyBG
                "'ROM_NUM' TEXT," + // 6: romNum
                "'FAMILY_ADMIN' TEXT," + // 7: familyAdmin
                "'FAMILY_MEMBER_NUM' TEXT," + // 8: familyMemberNum
                "'CREATE_TIME' TEXT," + // 9: createTime
                "'UPDATE_TIME' TEXT," + // 10: updateTime
                "'CURRENT_FLAG' TEXT," + // 11: currentFlag
                "'ADMIN_FLAG' TEXT," + // 12: adminFlag
                "'VISIT_FLAG' TEXT);"); // 13: visitFlag
    }

    /**
     * Dropping the table discards all family rows. With ifExists false the statement fails when
     * the table is missing.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Family entity) {
        // Clearing first resets every parameter to NULL. The thirteen null checks below then bind
        // only the fields that are set, and the rest are stored as NULL rather than left over from
        // the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(3, familyId);
        }
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(4, familyName);
        }
        String familyCity = entity.getFamilyCity();
        if (familyCity != null) {
            stmt.bindString(5, familyCity);
        }
        String familyBg = entity.getFamilyBg();
        if (familyBg != null) {
            stmt.bindString(6, familyBg);
        }
        String romNum = entity.getRomNum();
        if (romNum != null) {
            stmt.bindString(7, romNum);
        }
        String familyAdmin = entity.getFamilyAdmin();
        if (familyAdmin != null) {
            stmt.bindString(8, familyAdmin);
        }
        String familyMemberNum = entity.getFamilyMemberNum();
        if (familyMemberNum != null) {
            stmt.bindString(9, familyMemberNum);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
        String currentFlag = entity.getCurrentFlag();
        if (currentFlag != null) {
            stmt.bindString(12, currentFlag);
        }
        String adminFlag = entity.getAdminFlag();
        if (adminFlag != null) {
            stmt.bindString(13, adminFlag);
        }
        String visitFlag = entity.getVisitFlag();
        if (visitFlag != null) {
            stmt.bindString(14, visitFlag);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Family readEntity(Cursor cursor, int offset) {
        Family entity = new Family();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Family entity, int offset) {
        // Fields are read in column order: with offset 0 the id is column 0 and visitFlag is
        // column 13. Each column is null-checked, so a stored NULL stays null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFamilyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFamilyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFamilyCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFamilyBg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRomNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFamilyAdmin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFamilyMemberNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrentFlag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdminFlag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVisitFlag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(Family entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes by key
        // reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Family entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
