/*
 * Creates, upgrades and rebuilds the local SQLite schema for the messaging tables: conversations,
 * messages, customers, push messages, friends, groups, subscriptions, read state and chat labels.
 * One process-wide instance is handed out by getInstance. onCreate builds every table at the
 * current schema. onUpgrade walks a fixed sequence of version-gated blocks that add the tables and
 * columns an older file lacks. onDowngrade drops the known tables and calls onCreate again. Each
 * create helper carries the full column list, so the upgrade blocks are written to skip the
 * versions in which that helper has just run.
 */
package com.mivaro.mobile.yunxin.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class DataBaseOpenHelper extends GenericSQLiteOpenHelper {
    private static final String DATABASE_NAME = "YUNXIN_PLUGIN";
    /**
     * Current schema number passed to the superclass. onUpgrade picks its steps by comparing
     * oldVersion to literal numbers, so raising this value needs a new block there for the
     * previous number and the same columns added to the matching create statement.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * Lazily created shared instance; every caller of getInstance gets this same object once it is
     * set.
     */
    private static DataBaseOpenHelper helper;
    private static final String TAG = "DataBaseOpenHelper";

    public static DataBaseOpenHelper getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check, made while
        // holding the class lock, stops two threads that both saw null from each building a
        // helper.
        if (null == helper) {
            synchronized (DataBaseOpenHelper.class) {
                if (null == helper) {
                    // The application context is kept instead of the caller's context, so a
                    // long-lived singleton does not hold on to an Activity or Service.
                    helper = new DataBaseOpenHelper(context.getApplicationContext());
                }
            }
        }
        return helper;
    }

    private DataBaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Builds every table for a fresh file. The tables have no foreign keys, so the call order only
     * matters to the log. Each create statement already contains every column that onUpgrade adds
     * by ALTER, which is why those ALTERs must never reach a table that was just created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SuningLog.i(TAG, "onCreate");
        createTableT_Conversation(db);
        createTableT_Message(db);
        createTableT_Customer(db);
        createTableT_Pushmsg(db);
        createTableT_FriendInfo(db);
        createTableT_FriendMessage(db);
        createTableT_PointConversation(db);
        createTableT_UserInfo(db);

        createTableT_GroupMember(db);
        createTableT_GroupInfo(db);
        createTableT_GroupMessage(db);
        createTableT_Subscription(db);
        createTableT_MuteUsers(db);

        //创建订阅分类表
        createTableT_CategoryWithBlock(db);
        //创建订阅分类下面的栏目块表
        createTableT_BlockInfo(db);
        //创建栏目块和未读关联表
        createTableT_ShowUnreadWithBlock(db);
        /*创建消息已读未读表*/
        createTableT_Read(db);
        createTableT_ChatLabel(db);
        createTableT_GroupMessageSection(db);
    }

    /**
     * The blocks are not a chain of single-step migrations. Each block lists the old versions that
     * lack one change, and all blocks are tested top to bottom in a single call. For example,
     * oldVersion 5 enters the blocks at 75, 81, 86, 90, 102, 110, 116, 127, 134, 149, 156, 160,
     * 171, 180, 185 and 192, and skips the rest. Adding an existing column makes ALTER fail, so
     * each range must exclude versions where the table was just created in full.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SuningLog.i(TAG, "onUpgrade oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        if (newVersion > oldVersion) {
            // A version-1 file gets t_pushmsg here with its current columns (remark, items,
            // subscription_type, category_type). That is why the t_pushmsg ALTERs at 104 and 130
            // leave out version 1.
            if (oldVersion == 1) {
                createTableT_Pushmsg(db);
            }
            if (oldVersion == 1 || oldVersion == 2) {
                // SQLite fills existing rows with the declared default when a column is added, so
                // old conversations read isTop as 0 rather than NULL.
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN isTop INTEGER default 0");
                // These four tables are created with their full current columns for versions 1 and
                // 2. So the later ALTERs on t_friendInfo, t_friendMessage and t_pointConversation
                // start their ranges at 3.
                createTableT_FriendInfo(db);
                createTableT_FriendMessage(db);
                createTableT_PointConversation(db);
                createTableT_UserInfo(db);
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4) {
                // t_message is not recreated on any upgrade path, so every version up to 4 needs
                // this column. Versions 1 and 2 reach this block as well as the one above.
                db.execSQL("ALTER TABLE t_message ADD COLUMN msgVersion LONG default 0");
            }
            if (oldVersion == 3 || oldVersion == 4) {
                db.execSQL("ALTER TABLE t_friendMessage ADD COLUMN fd_msg_version LONG default 0");
            }
            if (oldVersion == 3 || oldVersion == 4 || oldVersion == 5) {
                // No default is given, so existing friend rows read these three columns as NULL.
                db.execSQL("ALTER TABLE t_friendInfo ADD COLUMN friend_encode_id varchar");
                db.execSQL("ALTER TABLE t_friendInfo ADD COLUMN friend_phone_number varchar");
                db.execSQL("ALTER TABLE t_friendInfo ADD COLUMN friend_auto_nick varchar");
            }
            if (oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6) {
                db.execSQL("ALTER TABLE t_pointConversation ADD COLUMN last_msg_nickname varchar");
            }
            //新建展示相关字段, oldVersion 1, 2, 3, 4, 5, 6, 7
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7) {

                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_up INTEGER default 1");
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_parent_id varchar default ''");
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_description varchar default ''");
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN is_leaf INTEGER default 1");
                //用来指定栏目的排序
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_num INTEGER");
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_unread INTEGER default 1");

            }
            //oldVersion2, 3, 4, 5, 6,7
            if (oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7) {

                db.execSQL("ALTER TABLE t_pushmsg ADD COLUMN remark varchar");
                db.execSQL("ALTER TABLE t_pushmsg ADD COLUMN items varchar");
            }

            //新建订阅表
            //oldVersion : 1,2,3,4,5,6,7,8
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8) {
                // Both helpers use IF NOT EXISTS, and createTableT_MuteUsers also catches its own
                // exception, so reaching these calls again does not fail on an existing table.
                createTableT_Subscription(db);
                createTableT_MuteUsers(db);
            }
            //会话表新加 category_type, category_id, is_mute, show_unread_count
            //oldVersion:1,2,3,4,5,6,7,8
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8) {
                //用来指定会话所属类型
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN category_type INTEGER default 0");
                //用来指定会话的订阅类型
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN category_id VARCHAR default ''");
                //用来指定历史消息的静音情况
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN is_mute INTEGER default 4 ");
                //用来统计未读消息数量
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN show_unread_count INTEGER default 0 ");
            }
            //订阅历史消息的表加了2个字段, oldVersion:2,3,4,5,6,7,8
            if (oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8) {
                //用来指定订阅类型
                db.execSQL("ALTER TABLE t_pushmsg ADD COLUMN subscription_type INTEGER default 0");
                db.execSQL("ALTER TABLE t_pushmsg ADD COLUMN category_type INTEGER default 0");
            }

            //新建栏目块表
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9) {
                //创建订阅分类表
                createTableT_CategoryWithBlock(db);
                //创建订阅分类下面的栏目块表
                createTableT_BlockInfo(db);
                //创建栏目块和未读关联表
                createTableT_ShowUnreadWithBlock(db);
                //customer客服表新建 3个评价相关字段
                db.execSQL("ALTER TABLE t_customer ADD COLUMN evaluationStar VARCHAR default ''");
                db.execSQL("ALTER TABLE t_customer ADD COLUMN evaluationSign VARCHAR default '' ");
                //评价请求内容
                db.execSQL("ALTER TABLE t_customer ADD COLUMN evaluationContent VARCHAR default '' ");
            }

            //创建消息已读未读表
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10) {
                /*创建消息已读未读表*/
                createTableT_Read(db);
                //chatLabel表
                createTableT_ChatLabel(db);
                // t_chatLabel is created here already holding buryPointValue. For the same reason,
                // the ALTER at 177 covers only versions 11 to 13, where the table existed before
                // this call.
                db.execSQL("ALTER TABLE t_message ADD COLUMN read_flag INTEGER default 0 ");
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11) {
                //渠道接入标识字段
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN channel_type VARCHAR default ''");
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11 || oldVersion == 12) {
                //渠道标题是否有滚动动画 default 0 //0:无滚动动画 1：有滚动动画
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN channel_title_anim VARCHAR default '0'");
                //渠道发起请求的类型 default 1 //1:主动触发 2：保底后无人触发
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN channel_child_type VARCHAR default '1'");
                //渠道是否有智能联想 default 0 //0:无智能联想 1：有智能联想

                db.execSQL("ALTER TABLE t_conversation ADD COLUMN channel_smart_associate VARCHAR default '0'");
                //渠道客服评价满意度 default 0 //0:非满意度客服评价 1：满意度客服评价
                db.execSQL("ALTER TABLE t_customer ADD COLUMN hasEvaluation INTEGER default 0");
            }
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11 || oldVersion == 12 || oldVersion == 13) {
                // The string defaults '0', '1' and '' apply only to rows present when the column
                // is added. The create statements declare these columns with no default.
                db.execSQL("ALTER TABLE t_conversation ADD COLUMN business_nav_switch VARCHAR default '0'");
                db.execSQL("ALTER TABLE t_message ADD COLUMN is_show_tip INTEGER default 0");
                db.execSQL("ALTER TABLE t_message ADD COLUMN show_tip VARCHAR default ''");
            }
            if (oldVersion == 11 || oldVersion == 12 || oldVersion == 13) {
                db.execSQL("ALTER TABLE t_chatLabel ADD COLUMN buryPointValue VARCHAR default ''");
            }

            if (oldVersion >= 3 && oldVersion <= 14) {
                db.execSQL("ALTER TABLE t_friendInfo ADD COLUMN friend_contactName VARCHAR default ''");
                db.execSQL("ALTER TABLE t_friendInfo ADD COLUMN friend_contactFrom VARCHAR default ''");
            }

            // These four creators use IF NOT EXISTS. Each create statement already has
            // group_welcome, group_intro, is_show_tip and show_tip, so the block at 199 is limited
            // to version 16.
            if (oldVersion >= 1 && oldVersion <= 15) {
                createTableT_GroupMessageSection(db);
                createTableT_GroupMember(db);
                createTableT_GroupInfo(db);
                createTableT_GroupMessage(db);
            }

            if (oldVersion >= 3 && oldVersion <= 15) {
                db.execSQL("ALTER TABLE t_pointConversation ADD COLUMN group_user_read_seq VARCHAR default ''");
                db.execSQL("ALTER TABLE t_pointConversation ADD COLUMN group_has_at VARCHAR default '0'");
                db.execSQL("ALTER TABLE t_pointConversation ADD COLUMN group_user_num INTEGER default 0");
                db.execSQL("ALTER TABLE t_pointConversation ADD COLUMN group_role INTEGER default 0");
            }

            // Only a file already at 16 lacks these columns. A file at 17 matches no condition in
            // this method, and its schema is left unchanged.
            if (oldVersion == 16) {
                db.execSQL("ALTER TABLE t_new_groupInfo ADD COLUMN group_welcome VARCHAR default ''");
                db.execSQL("ALTER TABLE t_new_groupInfo ADD COLUMN group_intro varchar default ''");
                db.execSQL("ALTER TABLE t_new_groupMessage ADD COLUMN is_show_tip INTEGER default 0");
                db.execSQL("ALTER TABLE t_new_groupMessage ADD COLUMN show_tip VARCHAR default ''");
            }
        }
    }

	/**
	 * Any move to a lower version rebuilds from scratch: every row in the dropped tables is lost,
	 * and the tables come back empty at the current schema.
	 */
	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	SuningLog.i(TAG, "onDowngrade oldVersion = " + oldVersion + ",newVersion = " + newVersion);
    	if (oldVersion > newVersion) {
    		// dropTable catches its own failures, so a missing table does not stop the tables
    		// after it from being dropped.
    		dropTable(db, "t_conversation");
    		dropTable(db, "t_message");
    		dropTable(db, "t_pushmsg");

            dropTable(db, "t_new_groupInfo");
            dropTable(db, "t_pointConversation");
            dropTable(db, "t_friendInfo");
            dropTable(db, "t_new_groupMessage");
            dropTable(db, "t_friendMessage");
            dropTable(db, "t_mute_users");
            dropTable(db, "t_userInfo");
            dropTable(db, "t_new_groupMember");
            dropTable(db, "t_subscription");
            dropTable(db, "t_customer");
			dropTable(db, "t_read");

			//三个订阅分类栏目表
			dropTable(db, "t_categoryWithBlock");
			dropTable(db, "t_blockInfo");
			dropTable(db, "t_unreadWithBlock");
			dropTable(db, "t_chatLabel");
    		// onCreate recreates each dropped table. t_group_message_section is not in the drop
    		// list, so it keeps its rows, and its IF NOT EXISTS statement leaves it as it is.
    		onCreate(db);
    	}
    }

    /**
     * Public helper that drops one table by name. An empty or null name returns at once without
     * touching the database.
     */
    public void dropTable(SQLiteDatabase db,String tableName){
    	
    	if(TextUtils.isEmpty(tableName)){
    		return;
    	}
    	
		try {
			// The name is joined into the SQL text as is, and the statement has no IF EXISTS. A
			// missing table raises an exception, which is caught and logged without the cause.
			db.execSQL("drop table " + tableName);

		} catch (Exception e) {
			SuningLog.e(TAG, "dropTable exception");
		}
    }

    private void createTableT_ChatLabel(SQLiteDatabase db) {
    	// Fresh rows get labelAttr 0 and NULL for buryPointValue. The ALTER in onUpgrade gives
    	// pre-existing rows '' instead.
    	String sql = "CREATE TABLE IF NOT EXISTS t_chatLabel(id INTEGER primary key autoincrement, userId VARCHAR, channelId VARCHAR, labels VARCHAR, actionType VARCHAR, actionCode VARCHAR, actionParams VARCHAR, robotEvent VARCHAR, labelAttr INTEGER default 0, buryPointValue VARCHAR)";
		
		db.execSQL(sql);
	}

    private void createTableT_ShowUnreadWithBlock(SQLiteDatabase db) {
    	// blockReadState has no declared type, so SQLite gives it BLOB affinity and stores values
    	// as given. UNIQUE(userId, blockId) keeps one state row per user and block; a repeated
    	// pair replaces the earlier row.
    	String table = "CREATE TABLE IF NOT EXISTS t_unreadWithBlock(id INTEGER primary key autoincrement, userId VARCHAR, blockId VARCHAR, blockReadState DEFAULT 0 , UNIQUE(userId,blockId) ON CONFLICT REPLACE)";
        db.execSQL(table);
	}

	private void createTableT_CategoryWithBlock(SQLiteDatabase db) {
    	// Only categoryId is unique, so each category maps to a single blockId. Inserting a second
    	// block for the same category replaces the first.
    	String table = "CREATE TABLE IF NOT EXISTS t_categoryWithBlock(id INTEGER primary key autoincrement, categoryId VARCHAR, blockId VARCHAR, UNIQUE(categoryId) ON CONFLICT REPLACE)";
        db.execSQL(table);
	}

	private void createTableT_BlockInfo(SQLiteDatabase db) {
    	// blockId is unique, so saving a block that already exists replaces the whole row. Columns
    	// omitted from the new insert are lost.
    	String studentTable = "CREATE TABLE IF NOT EXISTS t_blockInfo(id INTEGER primary key autoincrement,blockId VARCHAR, blockName VARCHAR, blockImage VARCHAR, blockType VARCHAR, blockAttr VARCHAR, blockSort VARCHAR, blockFlag VARCHAR, isSub VARCHAR, UNIQUE(blockId) ON CONFLICT REPLACE)";
	    
	    db.execSQL(studentTable);
	}

	private void createTableT_Conversation(SQLiteDatabase db) {
    	   // Holds every column that the t_conversation ALTERs in onUpgrade add, and creation
    	   // order is kept in step with them. Several columns that the ALTERs give defaults to
    	   // (channel_type, channel_title_anim, channel_child_type, channel_smart_associate,
    	   // business_nav_switch) have none here.
    	   String studentTable = "CREATE TABLE IF NOT EXISTS t_conversation(id INTEGER primary key autoincrement,loginId VARCHAR,conversationType VARCHAR,contactId VARCHAR,contactNo VARCHAR,channelId VARCHAR,channelState VARCHAR,chartType VARCHAR,chatId VARCHAR,contactName VARCHAR,contactUrl VARCHAR,contactType VARCHAR,companyId VARCHAR,shopCode VARCHAR,detailUrl VARCHAR,isTop INTEGER,show_up INTEGER default 1,show_parent_id varchar default '',show_description varchar default '',is_leaf INTEGER default 1,show_num INTEGER,show_unread INTEGER default 1,category_type INTEGER default 0,category_id VARCHAR default '',is_mute INTEGER default 4,show_unread_count INTEGER default 0, channel_type VARCHAR, channel_title_anim VARCHAR, channel_child_type VARCHAR, channel_smart_associate VARCHAR, business_nav_switch VARCHAR)";
	    
	    db.execSQL(studentTable);
	}

	private void createTableT_Message(SQLiteDatabase db) {
    	// The declared type long contains no INT, so SQLite gives create_time and msgVersion
    	// NUMERIC affinity. Whole numbers are still stored as integers.
    	String createTableSql = "CREATE TABLE IF NOT EXISTS t_message(id INTEGER primary key autoincrement,loginId VARCHAR,contactNo VARCHAR,msgId VARCHAR,channelId VARCHAR,deviceType VARCHAR,chatType VARCHAR,readType VARCHAR,content VARCHAR,contentOther VARCHAR,contentFlat VARCHAR,contentType VARCHAR,fromWhere VARCHAR,toWhere VARCHAR,chatId VARCHAR,companyId VARCHAR,msgType VARCHAR,headerUrl VARCHAR,create_time long,msgVersion long,read_flag INTEGER default 0,is_show_tip INTEGER default 0,show_tip VARCHAR default '')";
	    
	    db.execSQL(createTableSql);
	}

	private void createTableT_Customer(SQLiteDatabase db) {
		
		// Already includes the evaluation columns and hasEvaluation that onUpgrade adds to older
		// files, with hasEvaluation defaulting to 0 in both paths.
		String createTableSql = "CREATE TABLE IF NOT EXISTS t_customer(id INTEGER primary key autoincrement,userId VARCHAR ,chatId VARCHAR,companyId VARCHAR,userName VARCHAR,realName VARCHAR,nickName VARCHAR,status VARCHAR,departmentId VARCHAR,customerCardImg VARCHAR,canEvaluation VARCHAR,evaluationStar VARCHAR,evaluationSign VARCHAR,evaluationContent VARCHAR,hasEvaluation INTEGER DEFAULT 0)";
	    
	    db.execSQL(createTableSql);
	}

	private void createTableT_Pushmsg(SQLiteDatabase db) {
    	String createTableSql = "CREATE TABLE IF NOT EXISTS t_pushmsg(id INTEGER primary key autoincrement,loginId VARCHAR,msgId VARCHAR,channelId VARCHAR,msgType VARCHAR,msgTitle VARCHAR,msgContent VARCHAR,msgContent1 VARCHAR,msgImgs VARCHAR,msgAction VARCHAR,msgPath VARCHAR,msgParams VARCHAR,msgDetailLabel VARCHAR,msgExpiredLabel VARCHAR,msgDetailFlag VARCHAR,timeToLive VARCHAR,expiredMark VARCHAR,msgTemplet VARCHAR,expireTime VARCHAR,isExpired VARCHAR,readState VARCHAR,create_time long,msgExpand VARCHAR,remark VARCHAR,items VARCHAR,subscription_type INTEGER default 0,category_type INTEGER default 0)";
	    
	    db.execSQL(createTableSql);
	
	}

	private void createTableT_FriendInfo(SQLiteDatabase db) {
       String friendInfoTable = "CREATE TABLE IF NOT EXISTS t_friendInfo(id INTEGER primary key autoincrement,current_user_id VARCHAR,friend_id VARCHAR,group_id VARCHAR,group_name VARCHAR,create_time LONG,friend_nickname VARCHAR,friend_remarks_name VARCHAR,friend_pinyin_name VARCHAR,friend_remarks_pinyin_name VARCHAR,friend_portrait_url VARCHAR,friend_appcode VARCHAR,friend_relationship INTEGER,friend_is_added_me INTEGER,friend_is_in_contact INTEGER,friend_verification_info VARCHAR,friend_last_InfoTime LONG,friend_label VARCHAR,friend_from_type INTEGER,friend_type INTEGER,friend_sex INTEGER,friend_ebuy_number VARCHAR,friend_signature VARCHAR,friend_is_mute INTEGER,friend_add_me_readstate INTEGER,friend_encode_id varchar,friend_phone_number varchar,friend_auto_nick varchar,friend_contactName varchar,friend_contactFrom varchar)";
       
       db.execSQL(friendInfoTable);
	}

	private void createTableT_FriendMessage(SQLiteDatabase db) {
		
       String friendMessageTable = "CREATE TABLE IF NOT EXISTS t_friendMessage(id INTEGER primary key autoincrement,fd_msg_id VARCHAR,friend_id VARCHAR,current_user_id VARCHAR,fd_msg_direction VARCHAR,fd_msg_content VARCHAR,fd_msg_type VARCHAR,fd_msg_send_state INTEGER,fd_msg_time LONG,fd_msg_read_state INTEGER,fd_msg_url VARCHAR,fd_ims_height INTEGER,fd_ims_width INTEGER,fd_msg_version LONG)";
        
       db.execSQL(friendMessageTable);
	}

	private void createTableT_PointConversation(SQLiteDatabase db) {
		  // UNIQUE(current_user_id, contact_id) with REPLACE keeps at most one conversation row
		  // per user and contact. Re-inserting it replaces the row and gives it a new id.
		  String table = "CREATE TABLE IF NOT EXISTS t_pointConversation (id INTEGER PRIMARY KEY AUTOINCREMENT,current_user_id VARCHAR,contact_id VARCHAR,contact_type VARCHAR,contact_nickname VARCHAR,contact_remarks_name VARCHAR,contact_portrait_url VARCHAR,contact_appcode VARCHAR,last_msg_id VARCHAR,draft_content VARCHAR,unread_msg_count INTEGER,chat_state INTEGER,chat_type VARCHAR,contact_lastupdate_time LONG,last_msg_content VARCHAR,last_msg_time LONG,last_msg_state INTEGER,last_msg_type INTEGER,last_msg_direct INTEGER,last_msg_nickname VARCHAR,is_disable INTEGER,os_shop_id VARCHAR,queue_num INTEGER,is_top INTEGER,is_mute INTEGER,group_user_read_seq VARCHAR,group_has_at VARCHAR,group_user_num INTEGER,group_role INTEGER,UNIQUE(current_user_id,contact_id) ON CONFLICT REPLACE);";

          db.execSQL(table);
	}
    
    private void createTableT_UserInfo(SQLiteDatabase db){
        // Unlike the other creators, this statement has no IF NOT EXISTS, so it needs t_userInfo
        // to be absent. onDowngrade drops it before onCreate, and onUpgrade calls it only for
        // versions 1 and 2.
        String userInfoTable = "CREATE TABLE t_userInfo (id integer PRIMARY KEY AUTOINCREMENT,user_id varchar,nickname varchar,remarks_name varchar,portrait_url varchar,label varchar,type integer,sex integer,signature varchar,contact_version varchar,group_version varchar,room_version varchar,msg_version varchar)";
        
        db.execSQL(userInfoTable);
    }

    private void createTableT_GroupMember(SQLiteDatabase db) {

    	String groups = "CREATE TABLE IF NOT EXISTS t_new_groupMember(id INTEGER primary key autoincrement,current_user_id varchar,group_id VARCHAR,friend_id VARCHAR,group_member_nickname varchar,group_member_username varchar,group_member_pinyin_letters varchar,group_member_portrait_url varchar,group_member_role INTEGER,group_member_appcode varchar,group_member_create_time long,group_member_state integer default 0,group_member_add_type integer,group_member_isForbidden_talk varchar default '0')";
    	db.execSQL(groups);
    }

    private void createTableT_GroupInfo(SQLiteDatabase db) {

        String groups = "CREATE TABLE IF NOT EXISTS t_new_groupInfo(id INTEGER primary key autoincrement,current_user_id varchar,group_id VARCHAR,group_nick_name VARCHAR,group_portrait_url varchar,group_my_nick_name varchar,group_notice varchar,group_welcome varchar,group_mute INTEGER,group_isTop INTEGER,group_create_time long,group_signal varchar,group_level integer,group_label varchar,group_state integer,group_appcode varchar,group_notice_changed_time long,group_msg_version varchar,group_versions varchar,group_server_versions varchar,group_update_time long,group_in_address_book varchar default '0',group_type INTEGER, group_dismiss varchar default '0', group_is_forbidden_talk varchar default '0', group_quit varchar default '0', group_user_num varchar default '0', group_read_msg_version LONG,group_member_version varchar default '0', group_notice_state INTEGER default 0, yx_group_current_maxMsgSeq varchar,group_intro varchar)";
        db.execSQL(groups);
    }
    
    private void createTableT_GroupMessage(SQLiteDatabase db) {

        // group_msg_time is declared varchar, so values written as strings keep TEXT affinity and
        // sort by character, not by number.
        String groups = "CREATE TABLE IF NOT EXISTS t_new_groupMessage(id INTEGER primary key autoincrement,current_user_id varchar,group_id VARCHAR,group_msg_id VARCHAR,friend_id varchar,group_msg_direction INTEGER,group_msg_content varchar,group_msg_type INTEGER,group_msg_send_state INTEGER,group_msg_time varchar,group_msg_read_state integer ,group_file_url varchar,group_ims_height integer ,group_ims_width integer,group_msg_version long,group_msg_delete integer default 0,group_app_code varchar,group_atusers varchar, is_show_tip INTEGER default 0,show_tip VARCHAR default '')";
        db.execSQL(groups);
    }
    
    private void createTableT_Subscription(SQLiteDatabase db) {
        String groups = "CREATE TABLE IF NOT EXISTS t_subscription(id INTEGER primary key autoincrement,current_user_id varchar,subscription_code VARCHAR,subscription_type integer,subscription_type_name VARCHAR,subscription_nickname VARCHAR,subscription_des varchar,subscription_portrait_url varchar,subscription_lastupdate_time long,unread_show_type INTEGER,subscription_state INTEGER,category_id varchar,category_type integer,delete_state integer,shop_code varchar,subscription_tag varchar)";
        db.execSQL(groups);
    }
    
    private void createTableT_MuteUsers(SQLiteDatabase db) {
        // Failures are caught and only logged, so onCreate and onUpgrade go on to the next table
        // even if this one is not created.
        try {
            String muteUsersTable = "CREATE TABLE IF NOT EXISTS t_mute_users(id INTEGER primary key autoincrement,mute_user_id varchar,mute_item_code VARCHAR,is_mute integer,UNIQUE (mute_user_id,mute_item_code) ON CONFLICT REPLACE )";

            db.execSQL(muteUsersTable);
        } catch (Exception e) {
            SuningLog.e(TAG, "createTableT_MuteUsers exception");
        }
    }

	private void createTableT_Read(SQLiteDatabase db) {
		try {
			// Holds one msg_version per user and channel. A repeated (userId, channelId) replaces
			// the earlier row. Creation errors are swallowed as in createTableT_MuteUsers.
			String table = "CREATE TABLE IF NOT EXISTS t_read(id INTEGER primary key autoincrement, userId VARCHAR, channelId VARCHAR, msg_version VARCHAR,UNIQUE (userId,channelId) ON CONFLICT REPLACE )";
					db.execSQL(table);

		} catch (Exception e) {
			SuningLog.e(TAG, "createTableT_Read exception");
		}
		
	}
	
	private void createTableT_GroupMessageSection(SQLiteDatabase db) {
        // Created in onCreate and, for versions 1 to 15, in onUpgrade. This is the one table that
        // onDowngrade does not drop.
        String groups = "CREATE TABLE IF NOT EXISTS t_group_message_section(id INTEGER primary key autoincrement, current_user_id varchar, group_id VARCHAR, group_msg_section VARCHAR, anchor LONG, max_view_seq VARCHAR, min_view_seq VARCHAR)";
        db.execSQL(groups);
	}
}
