package com.mivaro.smarthome.sqlite.recipedao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEW_RECIPE_INFO".
*/
public class NewRecipeInfoDao extends AbstractDao<NewRecipeInfo, Long> {

    /**
     * Properties of entity NewRecipeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0–12 must follow the column order in createTable, because rows are read and
         * bound by position. Reordering one side without the other shifts every later value into
         * the wrong field.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property index = new Property(1, Integer.class, "index", false, "INDEX");
        public final static Property recipeState = new Property(2, Integer.class, "recipeState", false, "RECIPE_STATE");
        public final static Property recipeId = new Property(3, String.class, "recipeId", false, "RECIPE_ID");
        public final static Property userId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property recipeName = new Property(5, String.class, "recipeName", false, "RECIPE_NAME");
        public final static Property recipeMaterial = new Property(6, String.class, "recipeMaterial", false, "RECIPE_MATERIAL");
        public final static Property recipeDescription = new Property(7, String.class, "recipeDescription", false, "RECIPE_DESCRIPTION");
        public final static Property recipePhotoId = new Property(8, String.class, "recipePhotoId", false, "RECIPE_PHOTO_ID");
        public final static Property recipePhoto = new Property(9, String.class, "recipePhoto", false, "RECIPE_PHOTO");
        public final static Property operations = new Property(10, String.class, "operations", false, "OPERATIONS");
        public final static Property createTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * MATERIALS stays last because upgraded databases get it from ALTER TABLE ADD COLUMN,
         * which appends the column. That way fresh and upgraded tables have the same column order,
         * and ordinal 12 fits both.
         */
        public final static Property materials = new Property(12, String.class, "materials", false, "MATERIALS");
    };


    public NewRecipeInfoDao(DaoConfig config, RecipeDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without ifNotExists this fails if the table already exists. INDEX is an SQL keyword, so
        // column names are quoted. RECIPE_ID is NOT NULL, so an insert with a null recipeId is
        // rejected.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_RECIPE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'INDEX' INTEGER," + // 1: index
                "'RECIPE_STATE' INTEGER," + // 2: recipeState
                "'RECIPE_ID' TEXT NOT NULL ," + // 3: recipeId
                "'USER_ID' TEXT," + // 4: userId
                "'RECIPE_NAME' TEXT," + // 5: recipeName
                "'RECIPE_MATERIAL' TEXT," + // 6: recipeMaterial
                "'RECIPE_DESCRIPTION' TEXT," + // 7: recipeDescription
                "'RECIPE_PHOTO_ID' TEXT," + // 8: recipePhotoId
                "'RECIPE_PHOTO' TEXT," + // 9: recipePhoto
                "'OPERATIONS' TEXT," + // 10: operations
                "'CREATE_TIME' INTEGER," + // 11: createTime
                "'MATERIALS' TEXT);"); // 12: materials
    }

}
