package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FamilyDao extends AbstractDao<Family, Long> {

    public static final String TABLENAME = "FAMILY";

    public static class Properties {
        /**
         * Ordinals 0 to 13 must follow the column order in createTable. The property name
         * "familId" maps to the column FAMILY_ID, and queries built from it use the column name.
         */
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

    public FamilyDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means a deleted id is never handed out again, unlike the plain INTEGER
        // PRIMARY KEY used by the other tables. All other columns are nullable TEXT, including the
        // times and counts. Ordering by CREATE_TIME is therefore textual: "10" sorts before "9".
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

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

}
