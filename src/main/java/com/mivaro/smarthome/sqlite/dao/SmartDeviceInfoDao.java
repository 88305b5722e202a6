/*
 * Persists SmartDeviceInfo objects in the SMART_DEVICE_INFO SQLite table for greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements, readKey and
 * readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to give a new row's
 * id to its entity. The 41 columns follow one order across Properties (ordinal n), bindValues
 * (index n + 1), readEntity (column offset + n) and createTable, so a column is added or moved in
 * all four places together. DEVICE_ID is required and unique, DEVICE_MAC is unique when present,
 * and IS_SUPPORT is always written.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class SmartDeviceInfoDao extends AbstractDao<SmartDeviceInfo, Long> {

	/**
	 * Must match the table name quoted in createTable and dropTable.
	 */
	public static final String TABLENAME = "SMART_DEVICE_INFO";

	/**
	 * Properties of entity SmartDeviceInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The only property flagged as primary key; it maps to column _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * A required value: the schema declares DEVICE_ID NOT NULL UNIQUE.
		 */
		public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
		/**
		 * Optional but unique: many rows may hold NULL here, while two equal non-null values
		 * conflict.
		 */
		public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
		public final static Property DeviceCategory = new Property(3, String.class, "deviceCategory", false, "DEVICE_CATEGORY");
		public final static Property GroupId = new Property(4, Integer.class, "groupId", false, "GROUP_ID");
		public final static Property IsDownloaded = new Property(5, String.class, "isDownloaded", false, "IS_DOWNLOADED");
		public final static Property RemoteVersion = new Property(6, Integer.class, "remoteVersion", false, "REMOTE_VERSION");
		public final static Property RemoteUri = new Property(7, String.class, "remoteUri", false, "REMOTE_URI");
		public final static Property RemotePic = new Property(8, String.class, "remotePic", false, "REMOTE_PIC");
		public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
		public final static Property Name = new Property(10, String.class, "name", false, "NAME");
		public final static Property DeviceStateSet = new Property(11, String.class, "deviceStateSet", false, "DEVICE_STATE_SET");
		/**
		 * A Boolean stored as an INTEGER 0 or 1, with NULL for null.
		 */
		public final static Property IsConnected = new Property(12, Boolean.class, "isConnected", false, "IS_CONNECTED");
		public final static Property RemoteStateSet = new Property(13, String.class, "remoteStateSet", false, "REMOTE_STATE_SET");
		/**
		 * Both state-change dates are stored as INTEGER epoch milliseconds.
		 */
		public final static Property DeviceStateSetDate = new Property(14, Date.class, "deviceStateSetDate", false, "DEVICE_STATE_SET_DATE");
		public final static Property RemoteStateSetDate = new Property(15, Date.class, "remoteStateSetDate", false, "REMOTE_STATE_SET_DATE");
		public final static Property Reserve1 = new Property(16, String.class, "reserve1", false, "RESERVE1");
		public final static Property Reserve2 = new Property(17, String.class, "reserve2", false, "RESERVE2");
		public final static Property Reserve3 = new Property(18, String.class, "reserve3", false, "RESERVE3");
		public final static Property Reserve4 = new Property(19, String.class, "reserve4", false, "RESERVE4");
		public final static Property ModelName = new Property(20, String.class, "modelName", false, "MODEL_NAME");
		public final static Property ModelType = new Property(21, String.class, "modelType", false, "MODEL_TYPE");
		public final static Property DeviceStatus = new Property(22, String.class, "deviceStatus", false, "DEVICE_STATUS");
		public final static Property RoomTemperature = new Property(23, String.class, "roomTemperature", false, "ROOM_TEMPERATURE");
		public final static Property RoomPM = new Property(24, String.class, "roomPM", false, "ROOM_PM");
		/**
		 * Script times stay plain Long values in INTEGER columns, with no Date conversion.
		 */
		public final static Property ScriptUpdateTime = new Property(25, Long.class, "scriptUpdateTime", false, "SCRIPT_UPDATE_TIME");
		public final static Property ScriptUpdateTimeLast = new Property(26, Long.class, "scriptUpdateTimeLast", false, "SCRIPT_UPDATE_TIME_LAST");
		public final static Property UrlType = new Property(27, String.class, "urlType", false, "URL_TYPE");
		public final static Property ListStatus = new Property(28, String.class, "listStatus", false, "LIST_STATUS");
		public final static Property PanelFlag = new Property(29, String.class, "panelFlag", false, "PANEL_FLAG");
		/**
		 * Declared Boolean.class, although the entity field is a primitive boolean; the DAO always
		 * binds and reads a value for it.
		 */
		public final static Property IsSupport = new Property(30, Boolean.class, "isSupport", false, "IS_SUPPORT");
		public final static Property Push = new Property(31, String.class, "push", false, "PUSH");
		public final static Property SkuCode = new Property(32, String.class, "SkuCode", false, "SKU_CODE");
		public final static Property TemplateId = new Property(33, String.class, "TemplateId", false, "TEMPLATE_ID");
		public final static Property GName = new Property(34, String.class, "GName", false, "G_NAME");
		public final static Property FamilyId = new Property(35, String.class, "FamilyId", false, "FAMILY_ID");
		public final static Property GwId = new Property(36, String.class, "GwId", false, "GW_ID");
		/**
		 * The table itself sets no default here; the "1" default exists only in the entity's field
		 * initializer.
		 */
		public final static Property StatusFlag = new Property(37, String.class, "statusFlag", false, "STATUS_FLAG");
		public final static Property CategoryIcon = new Property(38, String.class, "categoryIcon", false, "CATEGORY_ICON");
		/**
		 * The digit gets its own underscore-separated part, so order4Family maps to
		 * ORDER_4_FAMILY.
		 */
		public final static Property Order4Family = new Property(39, String.class, "order4Family", false, "ORDER_4_FAMILY");
		public final static Property Order4Group = new Property(40, String.class, "order4Group", false, "ORDER_4_GROUP");
	}

    public SmartDeviceInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS makes a repeated call on an existing table do nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A plain insert whose DEVICE_ID already exists, or whose non-null DEVICE_MAC matches
        // another row, fails with a constraint error rather than replacing that row.
        db.execSQL("CREATE TABLE " + constraint + "'SMART_DEVICE_INFO' (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'DEVICE_ID' TEXT NOT NULL UNIQUE ," +
				"'DEVICE_MAC' TEXT UNIQUE ," +
				"'DEVICE_CATEGORY' TEXT," +
				"'GROUP_ID' INTEGER," +
				"'IS_DOWNLOADED' TEXT," +
				"'REMOTE_VERSION' INTEGER," +
				"'REMOTE_URI' TEXT," +
				"'REMOTE_PIC' TEXT," +
				"'NICK_NAME' TEXT," +
				"'NAME' TEXT," +
				"'DEVICE_STATE_SET' TEXT," +
				"'IS_CONNECTED' INTEGER," +
				"'REMOTE_STATE_SET' TEXT," +
				"'DEVICE_STATE_SET_DATE' INTEGER," +
				"'REMOTE_STATE_SET_DATE' INTEGER," +
				"'RESERVE1' TEXT," +
				"'RESERVE2' TEXT," +
				"'RESERVE3' TEXT," +
				"'RESERVE4' TEXT," +
				"'MODEL_NAME' TEXT," +
				"'MODEL_TYPE' TEXT," +
				"'DEVICE_STATUS' TEXT," +
				"'ROOM_TEMPERATURE' TEXT," +
				"'ROOM_PM' TEXT," +
				"'SCRIPT_UPDATE_TIME' INTEGER," +
				"'SCRIPT_UPDATE_TIME_LAST' INTEGER," +
				"'URL_TYPE' TEXT," +
				"'LIST_STATUS' TEXT," +
				"'PANEL_FLAG' TEXT," +
				"'IS_SUPPORT' INTEGER," +
				"'PUSH' TEXT," +
				"'SKU_CODE' TEXT," +
				"'TEMPLATE_ID' TEXT," +
				"'G_NAME' TEXT," +
				"'FAMILY_ID' TEXT," +
				"'GW_ID' TEXT," +
				"'STATUS_FLAG' TEXT," +
				"'CATEGORY_ICON' TEXT," +
				"'ORDER_4_FAMILY' TEXT," +
				"'ORDER_4_GROUP' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SMART_DEVICE_INFO'";
		db.execSQL(sql);
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, SmartDeviceInfo entity) {
        // Clears earlier parameters, so each null field skipped below is stored as NULL and not as
        // a previous device's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite assign the rowid; a set id addresses that row.
            stmt.bindLong(1, id);
        }
        // No null check here: bindString throws IllegalArgumentException on null, so deviceId must
        // be set before any insert or update, in line with the NOT NULL column.
        stmt.bindString(2, entity.getDeviceId());
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            // A null MAC is stored as NULL, which never clashes with the UNIQUE constraint.
            stmt.bindString(3, deviceMac);
        }
        String deviceCategory = entity.getDeviceCategory();
        if (deviceCategory != null) {
            stmt.bindString(4, deviceCategory);
        }
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }
        String isDownloaded = entity.getIsDownloaded();
        if (isDownloaded != null) {
            stmt.bindString(6, isDownloaded);
        }
        Integer remoteVersion = entity.getRemoteVersion();
        if (remoteVersion != null) {
            stmt.bindLong(7, remoteVersion);
        }
        String remoteUri = entity.getRemoteUri();
        if (remoteUri != null) {
            stmt.bindString(8, remoteUri);
        }
        String remotePic = entity.getRemotePic();
        if (remotePic != null) {
            stmt.bindString(9, remotePic);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
        String deviceStateSet = entity.getDeviceStateSet();
        if (deviceStateSet != null) {
            stmt.bindString(12, deviceStateSet);
        }
        Boolean isConnected = entity.getIsConnected();
        if (isConnected != null) {
            // Stored as 1 or 0; null leaves IS_CONNECTED NULL, and readEntity turns that back into
            // null.
            stmt.bindLong(13, isConnected ? 1L : 0L);
        }
        String remoteStateSet = entity.getRemoteStateSet();
        if (remoteStateSet != null) {
            stmt.bindString(14, remoteStateSet);
        }
        java.util.Date deviceStateSetDate = entity.getDeviceStateSetDate();
        if (deviceStateSetDate != null) {
            // Epoch milliseconds: new Date(60000) is stored as 60000.
            stmt.bindLong(15, deviceStateSetDate.getTime());
        }
        java.util.Date remoteStateSetDate = entity.getRemoteStateSetDate();
        if (remoteStateSetDate != null) {
            stmt.bindLong(16, remoteStateSetDate.getTime());
        }
        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(17, reserve1);
        }
        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(18, reserve2);
        }
        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(19, reserve3);
        }
        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(20, reserve4);
        }
        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(21, modelName);
        }
        String modelType = entity.getModelType();
        if (modelType != null) {
            stmt.bindString(22, modelType);
        }
        String deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(23, deviceStatus);
        }
        String roomTemperature = entity.getRoomTemperature();
        if (roomTemperature != null) {
            stmt.bindString(24, roomTemperature);
        }
        String roomPM = entity.getRoomPM();
        if (roomPM != null) {
            stmt.bindString(25, roomPM);
        }
        Long scriptUpdateTime = entity.getScriptUpdateTime();
        if (scriptUpdateTime != null) {
            stmt.bindLong(26, scriptUpdateTime);
        }
        Long scriptUpdateTimeLast = entity.getScriptUpdateTimeLast();
        if (scriptUpdateTimeLast != null) {
            stmt.bindLong(27, scriptUpdateTimeLast);
        }
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(28, urlType);
        }
        String listStatus = entity.getListStatus();
        if (listStatus != null) {
            stmt.bindString(29, listStatus);
        }
        String panelFlag = entity.getPanelFlag();
        if (panelFlag != null) {
            stmt.bindString(30, panelFlag);
        }
        // isSupport is primitive, so parameter 31 always receives 1 or 0 and is never left NULL by
        // this method.
        stmt.bindLong(31, entity.getIsSupport() ? 1L : 0L);
        String push = entity.getPush();
        if (push != null) {
            stmt.bindString(32, push);
        }
        String skuCode = entity.getSkuCode();
        if (skuCode != null) {
            stmt.bindString(33, skuCode);
        }
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(34, templateId);
        }
        String gName = entity.getGName();
        if (gName != null) {
            stmt.bindString(35, gName);
        }
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(36, familyId);
        }
        String gwId = entity.getGwId();
        if (gwId != null) {
            stmt.bindString(37, gwId);
        }
        String statusFlag = entity.getStatusFlag();
        if (statusFlag != null) {
            // A null statusFlag is stored as NULL, not as the entity's default "1".
            stmt.bindString(38, statusFlag);
        }
        String categoryIcon = entity.getCategoryIcon();
        if (categoryIcon != null) {
            stmt.bindString(39, categoryIcon);
        }
        String order4Family = entity.getOrder4Family();
        if (order4Family != null) {
            stmt.bindString(40, order4Family);
        }
        String order4Group = entity.getOrder4Group();
        if (order4Group != null) {
            // Index 41 is the last parameter; it matches ordinal 40 in Properties and the 41st
            // column in createTable.
            stmt.bindString(41, order4Group);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Key from column offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SmartDeviceInfo readEntity(Cursor cursor, int offset) {
        // Starts from the no-arg constructor's defaults; the three-argument readEntity then sets
        // every field.
        SmartDeviceInfo entity = new SmartDeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SmartDeviceInfo entity, int offset) {
        // Columns are read at offset + n, so with offset 0 DEVICE_ID is column 1, and a non-zero
        // offset reads an entity that starts later in a wider cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull, relying on the NOT NULL constraint on DEVICE_ID.
        entity.setDeviceId(cursor.getString(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsDownloaded(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoteVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRemoteUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemotePic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceStateSet(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getShort(...) != 0 maps 1 to true and 0 to false; a NULL column gives null.
        entity.setIsConnected(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setRemoteStateSet(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Rebuilds each Date from stored milliseconds; a NULL column gives a null date.
        entity.setDeviceStateSetDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setRemoteStateSetDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setReserve1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReserve2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setReserve3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setReserve4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setModelName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setModelType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDeviceStatus(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoomTemperature(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRoomPM(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setScriptUpdateTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setScriptUpdateTimeLast(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setUrlType(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setListStatus(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPanelFlag(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // No isNull check, to match bindValues, which always writes 0 or 1 to IS_SUPPORT.
        entity.setIsSupport(cursor.getShort(offset + 30) != 0);
        entity.setPush(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSkuCode(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTemplateId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setGName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setFamilyId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setGwId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // A NULL STATUS_FLAG replaces the entity's "1" default with null.
        entity.setStatusFlag(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCategoryIcon(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setOrder4Family(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setOrder4Group(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
    }

    @Override
    protected Long updateKeyAfterInsert(SmartDeviceInfo entity, long rowId) {
        // Stores the SQLite rowid, which is _id because _id is an INTEGER PRIMARY KEY, and returns
        // it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SmartDeviceInfo entity) {
        // Null for a null entity or one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares to AbstractDao that SmartDeviceInfo objects may be written to, as the key
        // write-back does.
        return true;
    }
}
