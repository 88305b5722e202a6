package com.mivaro.smarthome.sqlite.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for SMART_DEVICE_INFO, keyed by the Long _id. Property ordinals 0 to 40 must stay in the
 * same order as the columns in createTable.
 */
public class SmartDeviceInfoDao extends AbstractDao<SmartDeviceInfo, Long> {

	/**
	 * Properties of entity SmartDeviceInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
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
		public final static Property IsConnected = new Property(12, Boolean.class, "isConnected", false, "IS_CONNECTED");
		public final static Property RemoteStateSet = new Property(13, String.class, "remoteStateSet", false, "REMOTE_STATE_SET");
		/**
		 * Date columns are INTEGER and hold the millisecond value of the Date.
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
		public final static Property ScriptUpdateTime = new Property(25, Long.class, "scriptUpdateTime", false, "SCRIPT_UPDATE_TIME");
		public final static Property ScriptUpdateTimeLast = new Property(26, Long.class, "scriptUpdateTimeLast", false, "SCRIPT_UPDATE_TIME_LAST");
		public final static Property UrlType = new Property(27, String.class, "urlType", false, "URL_TYPE");
		public final static Property ListStatus = new Property(28, String.class, "listStatus", false, "LIST_STATUS");
		public final static Property PanelFlag = new Property(29, String.class, "panelFlag", false, "PANEL_FLAG");
		/**
		 * Mapped as Boolean.class, while SmartDeviceInfo.isSupport is a primitive boolean that
		 * cannot hold a null from IS_SUPPORT. The column has no DEFAULT, so the field's true
		 * default is not applied by the table.
		 */
		public final static Property IsSupport = new Property(30, Boolean.class, "isSupport", false, "IS_SUPPORT");
		public final static Property Push = new Property(31, String.class, "push", false, "PUSH");
		/**
		 * Property names 32 to 36 start with a capital letter, unlike the entity fields. They are
		 * used as written.
		 */
		public final static Property SkuCode = new Property(32, String.class, "SkuCode", false, "SKU_CODE");
		public final static Property TemplateId = new Property(33, String.class, "TemplateId", false, "TEMPLATE_ID");
		public final static Property GName = new Property(34, String.class, "GName", false, "G_NAME");
		public final static Property FamilyId = new Property(35, String.class, "FamilyId", false, "FAMILY_ID");
		public final static Property GwId = new Property(36, String.class, "GwId", false, "GW_ID");
		/**
		 * Ordinal 37 puts this after IsSupport at 30. SmartDeviceInfo writes statusFlag before
		 * isSupport in its parcel, and the two orders are kept separately.
		 */
		public final static Property StatusFlag = new Property(37, String.class, "statusFlag", false, "STATUS_FLAG");
		public final static Property CategoryIcon = new Property(38, String.class, "categoryIcon", false, "CATEGORY_ICON");
		public final static Property Order4Family = new Property(39, String.class, "order4Family", false, "ORDER_4_FAMILY");
		public final static Property Order4Group = new Property(40, String.class, "order4Group", false, "ORDER_4_GROUP");
	}

    public SmartDeviceInfoDao(DaoConfig config, SmartHomeDaoSession daoSession) {
        super(config, daoSession);
    }

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DEVICE_ID is NOT NULL UNIQUE with no ON CONFLICT clause, so inserting a second row with
        // the same deviceId fails instead of replacing the first. DEVICE_MAC is UNIQUE but
        // nullable: many rows may have a null MAC, but two equal non-null MACs conflict.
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
		// Drops the table along with every stored device. Without ifExists, a missing table raises
		// SQLiteException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SMART_DEVICE_INFO'";
		db.execSQL(sql);
	}

}
