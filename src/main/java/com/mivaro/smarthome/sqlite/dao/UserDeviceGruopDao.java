/*
 * Maps UserDeviceGruop objects to the USER_DEVICE_GRUOP table through greenDAO. Column positions 0
 * to 7 are shared by the Properties list, the CREATE TABLE statement, bindValues (as position plus
 * one) and readEntity (as offset plus position), so adding or moving a column means changing all
 * four together. _id is the entity key, and the DAO copies SQLite's row id back into the entity
 * after an insert.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 实体对象的数据库操作
 */
public class UserDeviceGruopDao extends AbstractDao<UserDeviceGruop, Long> {

    /**
     * createTable and dropTable spell this name out again in their SQL, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "USER_DEVICE_GRUOP";


    /**
     * Properties of entity UserDeviceGruop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its column position. Only Id is marked as the primary
         * key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupMcCount = new Property(4, Integer.class, "groupMcCount", false, "GROUP_MC_COUNT");
        public final static Property GroupOrder = new Property(5, Integer.class, "groupOrder", false, "GROUP_ORDER");
        public final static Property GroupFlag = new Property(6, Integer.class, "groupFlag", false, "GROUP_FLAG");
        public final static Property FamilyId = new Property(7, Integer.class, "familyId", false, "FAMILY_ID");
    }


    public UserDeviceGruopDao(DaoConfig config, SmartHomeDaoSession smartHomeDaoSession) {
        super(config, smartHomeDaoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty unless ifNotExists is true, which makes a repeated call a no-op instead of an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite fills it with a new row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'USER_DEVICE_GRUOP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' INTEGER," + // 1: groupId
                "'USER_ID' TEXT," + // 2: userId
                "'GROUP_NAME' TEXT," + // 3: groupName
                "'GROUP_MC_COUNT' INTEGER," + // 4: groupMcCount
                "'GROUP_ORDER' INTEGER," + // 5: groupOrder
                "'GROUP_FLAG' INTEGER," + // 6: groupFlag
                "'FAMILY_ID' TEXT);"); // 7: familyId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_DEVICE_GRUOP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserDeviceGruop entity) {
        // Clears earlier bindings because the statement is reused. A null field is then simply not
        // bound, so its parameter is NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is position 0, and each later bind index is its column position plus one;
            // for example, familyId at position 7 binds at 8.
            stmt.bindLong(1, id);
        }
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        Integer groupMcCount = entity.getGroupMcCount();
        if (groupMcCount != null) {
            stmt.bindLong(5, groupMcCount);
        }
        Integer groupOrder = entity.getGroupOrder();
        if (groupOrder != null) {
            stmt.bindLong(6, groupOrder);
        }
        Integer groupFlag = entity.getGroupFlag();
        if (groupFlag != null) {
            stmt.bindLong(7, groupFlag);
        }
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(8, familyId);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected UserDeviceGruop readEntity(Cursor cursor, int offset) {
        UserDeviceGruop entity = new UserDeviceGruop();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UserDeviceGruop entity, int offset) {
        // Each column is checked for NULL first, because getLong and getInt cannot return null;
        // the check keeps a NULL column null in the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupMcCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGroupOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGroupFlag(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFamilyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(UserDeviceGruop entity, long rowId) {
        // Writes the new row id into the entity, so after an insert with a null id the entity
        // holds the id SQLite assigned, for example 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UserDeviceGruop entity) {
        // Returns null both for a null entity and for one that has no id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports that entities of this type may be updated through this DAO.
        return true;
    }
}
