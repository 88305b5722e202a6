package com.mivaro.smarthome.commonlib.db;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级时保留数据：表数据先存入临时表，按新结构重建表后，再把新旧都有的列拷回；
 * 新增的基本类型(NOT NULL)列取0
 */
public class MigrationHelper2 {

    private static final String TAG = "MigrationHelper2";

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name comes from the DAO class through DaoConfig, not from a literal.
            String table = new DaoConfig(db, daoClass).tablename;
            // Drops a temp copy left by an earlier interrupted run; otherwise CREATE ... AS would
            // fail on it.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            // A table that does not exist yet gets no copy. It is just created empty, and the
            // restore pass skips it.
            if (tableExists(db, table)) {
                // A TEMPORARY table lives in the connection's temp schema, which is why
                // tableExists also checks sqlite_temp_master.
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // dropTable(true) tolerates a missing table. createTable(false) then fails if the drop
            // did not happen.
            callStatic(daoClass, "dropTable", db, true);
            callStatic(daoClass, "createTable", db, false);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> oldColumns = columns(db, temp);
            List<String> into = new ArrayList<>();
            List<String> select = new ArrayList<>();
            for (Property property : config.properties) {
                String column = "\"" + property.columnName + "\"";
                // Columns present in both the old and new layout are copied; columns that exist
                // only in the old layout are lost.
                if (oldColumns.contains(property.columnName)) {
                    into.add(column);
                    select.add(column);
                } else if (property.type.isPrimitive()) {
                    into.add(column);
                    select.add("0");
                }
            }
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + join(into) + ") SELECT " + join(select)
                    + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
            Log.i(TAG, "migrated " + config.tablename + ": " + into);
        }
    }

    /**
     * Sums two counts: the table is found whether it is in the main or the temp schema.
     */
    private static boolean tableExists(Database db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=? "
                + "UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE type='table' AND name=?", new String[]{table, table});
        int count = 0;
        while (c.moveToNext()) {
            count += c.getInt(0);
        }
        c.close();
        return count > 0;
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without reading any row.
        Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        List<String> columns = new ArrayList<>(Arrays.asList(c.getColumnNames()));
        c.close();
        return columns;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Calls the DAO's static createTable or dropTable(Database, boolean). Any failure is rethrown
     * unchecked, naming the method, and aborts the migration.
     */
    private static void callStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + method, e);
        }
    }
}
