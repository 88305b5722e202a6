/*
 * Maps NewRecipeInfo objects to and from the NEW_RECIPE_INFO SQLite table for greenDAO's
 * AbstractDao, which runs the queries and calls back into these methods. createTable fixes the
 * column order. The Properties ordinals, the bind positions in bindValues and the cursor offsets
 * in readEntity all follow that same order, so adding or moving a column means changing all four
 * places together. Keys are the Long _id values, written back into the entity after each insert.
 */
package com.mivaro.smarthome.sqlite.recipedao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEW_RECIPE_INFO".
*/
public class NewRecipeInfoDao extends AbstractDao<NewRecipeInfo, Long> {

    public static final String TABLENAME = "NEW_RECIPE_INFO";

    /**
     * Properties of entity NewRecipeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal in the table and must match its position in
         * createTable and its cursor offset in readEntity. Only id is flagged as the primary key,
         * and it maps to the _id column rather than to a name derived from the field.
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
        public final static Property materials = new Property(12, String.class, "materials", false, "MATERIALS");
    };


    /**
     * Built by RecipeDaoSession with a DaoConfig cloned for that session.
     */
    public NewRecipeInfoDao(DaoConfig config, RecipeDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted so the keyword INDEX can be used as a name. Declaring _id as
        // INTEGER PRIMARY KEY makes it the SQLite row id, so an insert with no id gets a fresh
        // one.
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

    @Override
    protected void bindValues(SQLiteStatement stmt, NewRecipeInfo entity) {
        // The statement object is reused across entities, so old values are cleared first. Any
        // position not bound below then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer index = entity.getIndex();
        if (index != null) {
            // Bind positions are one-based, one above the column ordinal. For example, index has
            // ordinal 1 and goes to position 2.
            stmt.bindLong(2, index);
        }
        Integer recipeState = entity.getRecipeState();
        if (recipeState != null) {
            stmt.bindLong(3, recipeState);
        }
        // Bound with no null check because RECIPE_ID is NOT NULL, so an entity without a recipeId
        // can't be written.
        stmt.bindString(4, entity.getRecipeId());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        String recipeName = entity.getRecipeName();
        if (recipeName != null) {
            stmt.bindString(6, recipeName);
        }
        String recipeMaterial = entity.getRecipeMaterial();
        if (recipeMaterial != null) {
            stmt.bindString(7, recipeMaterial);
        }
        String recipeDescription = entity.getRecipeDescription();
        if (recipeDescription != null) {
            stmt.bindString(8, recipeDescription);
        }
        String recipePhotoId = entity.getRecipePhotoId();
        if (recipePhotoId != null) {
            stmt.bindString(9, recipePhotoId);
        }
        String recipePhoto = entity.getRecipePhoto();
        if (recipePhoto != null) {
            stmt.bindString(10, recipePhoto);
        }
        String operations = entity.getOperations();
        if (operations != null) {
            stmt.bindString(11, operations);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
        String materials = entity.getMaterials();
        if (materials != null) {
            // materials has ordinal 12, so it is bound at position 13, the last one.
            stmt.bindString(13, materials);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, and the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected NewRecipeInfo readEntity(Cursor cursor, int offset) {
        // Allocates a fresh entity and fills it through the three-argument readEntity, so both
        // read paths handle columns the same way.
        NewRecipeInfo entity = new NewRecipeInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NewRecipeInfo entity, int offset) {
        // Column i is read from offset + i. For example, with offset 3 (three columns of another
        // table ahead in a joined row), recipeId comes from column 6 and materials from column 15.
        // A NULL cell becomes a Java null, not 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRecipeState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // No isNull check here, because the column is declared NOT NULL.
        entity.setRecipeId(cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecipeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecipeMaterial(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecipeDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecipePhotoId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecipePhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOperations(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMaterials(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(NewRecipeInfo entity, long rowId) {
        // Called after an insert so the in-memory entity carries the row id SQLite assigned. The
        // same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(NewRecipeInfo entity) {
        // Yields null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows from these entities.
        return true;
    }
}
