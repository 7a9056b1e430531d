/*
 * Stores the app's groups, users, memberships, feeds, comments, chat rooms, chat messages, read
 * receipts, alarms, notifications, channels, drafts and extend menus in one SQLite file, and
 * exposes them through ContentProvider insert, update, delete and query calls. Each URI is matched
 * to a code. The code's upper hex digit picks the table from tableNames, and its low digits pick
 * the key column read from the URI path. Static dispatch methods forward batch work to the
 * instance stored in onCreate, which applies it directly on the shared connection inside
 * transactions. Database access goes through getDatabase, which opens the file once and reuses the
 * connection until it is closed. Deletes keyed by feed id, chat message id, topic, group id or
 * user id also clear the rows that refer to them in dependent tables.
 */
package com.lorsatix.mthink.store;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachment;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ContentProvider, so the framework constructs it and calls onCreate. Only after that do
 * the static dispatch methods have an instance to forward to.
 */
public class	TTTalkDBProvider
extends			ContentProvider
{
    /**
     * Indexes run at the end of onCreate. IF NOT EXISTS lets the same statement run again on a
     * file that already has the index. Each String.format only inserts fixed column names; the
     * first yields an index on TTT_USER_GROUP over group_id, then user_id.
     */
    private static final String indexUserGroup				= String.format( "CREATE INDEX IF NOT EXISTS TTT_USER_GROUP_GOUPID_USERID ON TTT_USER_GROUP ( %s, %s )", "group_id", "user_id" );
    private static final String indexChattMsgSender			= String.format( "CREATE INDEX IF NOT EXISTS TTT_CHATT_MSGID_SENDERID ON TTT_CHATT ( %s, %s )", "msg_id", "sender_id" );
    private static final String indexChattReader			= String.format( "CREATE INDEX IF NOT EXISTS TTT_CHATT_READER_MSGID ON TTT_CHATT_READER ( %s )", "msg_id" );
    private static final String indexFeedType				= String.format( "CREATE INDEX IF NOT EXISTS TTT_FEED_FEEDTYPE_SENDERID ON TTT_FEED ( %s, %s )", "feed_type", "sender_id" );
    private static final String indexFeedId					= String.format( "CREATE INDEX IF NOT EXISTS TTT_FEED_FEEDID_SENDERID ON TTT_FEED ( %s, %s )", "feed_id", "sender_id" );
    private static final String indexFeedComment			= String.format( "CREATE INDEX IF NOT EXISTS TTT_FEED_COMMENT_FEEDID_SENDERID ON TTT_FEED_COMMENT (%s, %s)", "feed_id", "sender_id" );

    /**
     * Package-private accessor that lets other store code run the same TTT_CHATT_READER index
     * statement that onCreate runs.
     */
    static String			getChattReaderIndexSql()
    {
        return indexChattReader;
    }

    /**
     * Opens the database file and builds or migrates its schema. getDatabase creates one whenever
     * the cached connection is missing or closed, and calling getWritableDatabase on it is what
     * triggers onCreate or onUpgrade.
     */
    private static class	DatabaseHelper
    extends					SQLiteOpenHelper
    {
        public		DatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
        {
            super( context, name, factory, version );
        }

        /**
         * Close database
         */
        @Override
        public synchronized void	close()
        {
            super.close();
        }

        /**
         * Runs only when the file has no schema yet. It creates every table and then the six
         * indexes, so a table or column added here also needs a matching step in onUpgrade for
         * files that already exist.
         */
        @Override
        public void				onCreate( SQLiteDatabase db )
        {
            // UNIQUE ON CONFLICT REPLACE on group_id makes inserting an existing group id delete
            // the old row and insert the new one under a new _id. As a result, insert acts as an
            // upsert keyed by group_id.
            db.execSQL( "CREATE TABLE if not exists TTT_GROUP ("
                    + "_id INTEGER primary key autoincrement, "
                    + "group_id TEXT not null UNIQUE ON CONFLICT REPLACE, "
                    + "group_name TEXT, "
                    + "group_type INTEGER, "
                    + "group_order INTEGER, "
                    + "group_color INTEGER, "
                    + "thumb_url TEXT, "
                    + "image_url TEXT, "
                    + "group_chat INTEGER DEFAULT 1, "
                    + "member_count INTEGER DEFAULT 0, "
                    + "leaderYn INTEGER DEFAULT 0 "
                    + ");" );

            // user_id follows the same replace-on-conflict rule as group_id. Rows inserted without
            // user_state or user_sort get 1 and the text '999999'.
            db.execSQL( "CREATE TABLE if not exists TTT_USER ("
                    + "_id INTEGER primary key autoincrement, "
                    + "user_id TEXT not null UNIQUE ON CONFLICT REPLACE, "
                    + "user_name TEXT, "
                    + "cell_phone TEXT, "
                    + "email TEXT, "
                    + "dept_name TEXT, "
                    + "thumb_url TEXT, "
                    + "image_url TEXT, "
                    + "open_cell_phone INTEGER, "
                    + "chatt_allow INTEGER, "
                    + "app_install INTEGER, "
                    + "user_state INTEGER DEFAULT 1, "
                    + "user_sort TEXT DEFAULT '999999' ,"
                    + "user_name_real TEXT "
                    + ");" );

            // Membership rows have no uniqueness rule, so the same user and group pair can be
            // stored more than once. The version 6 upgrade step removes such duplicates from older
            // files.
            db.execSQL( "CREATE TABLE if not exists TTT_USER_GROUP ("
                    + "_id INTEGER primary key autoincrement, "
                    + "group_id TEXT, "
                    + "user_id TEXT, "
                    + "state INTEGER, "
                    + "member INTEGER"
                    + ");" );

            // channel_id replaces on conflict, like group_id, and enable_cmnt defaults to 1. The
            // same statement is repeated in the upgrade step for versions 10 and 11.
            db.execSQL( "CREATE TABLE if not exists TTT_CHANNEL ("
                    + "_id INTEGER primary key autoincrement, "
                    + "channel_id TEXT not null UNIQUE ON CONFLICT REPLACE, "
                    + "channel_name TEXT, "
                    + "thumb_url TEXT, "
                    + "image_url TEXT, "
                    + "type INTEGER, "
                    + "state INTEGER, "
                    + "channel_order INTEGER, "
                    + "subscribed INTEGER, "
                    + "enable_cmnt INTEGER DEFAULT 1 "
                    + ");" );

            // menu_code replaces on conflict. The upgrade step for version 4 repeats this
            // statement, so the two must stay identical for upgraded and new files to match.
            db.execSQL( "CREATE TABLE if not exists TTT_EXTEND_MENU ("
                    + "_id INTEGER primary key autoincrement, "
                    + "menu_code TEXT not null UNIQUE ON CONFLICT REPLACE, "
                    + "menu_name TEXT, "
                    + "link_text TEXT, "
                    + "link_type TEXT, "
                    + "download_url TEXT, "
                    + "menu_type INTEGER, "
                    + "extend_menu_order INTEGER"
                    + ");" );

            // feed_id has no unique rule, which is why applyFeedBatch chooses insert or update
            // from the object's saved state. recipients and attachments hold JSON arrays that
            // applyGroupDeleteBatch parses row by row.
            db.execSQL( "CREATE TABLE if not exists TTT_FEED ("
                    + "_id INTEGER primary key autoincrement, "
                    + "feed_id TEXT, "
                    + "sender_id TEXT not null, "
                    + "recipients TEXT not null, "
                    + "feed_type INTEGER, "
                    + "content_type INTEGER, "
                    + "share TEXT, "
                    + "title TEXT, "
                    + "message TEXT, "
                    + "sumuptext TEXT, "
                    + "state INTEGER, "
                    + "bookmark INTEGER, "
                    + "likes INTEGER, "
                    + "like INTEGER, "
                    + "comments INTEGER, "
                    + "reads INTEGER, "
                    + "read INTEGER, "
                    + "event_start NUMERIC, "
                    + "event_end NUMERIC, "
                    + "event_start_date NUMERIC, "
                    + "event_end_date NUMERIC, "
                    + "event_repeat INTEGER, "
                    + "event_allday INTEGER, "
                    + "attachments TEXT, "
                    + "hash_tags TEXT, "
                    + "create_date NUMERIC, "
                    + "update_date NUMERIC"
                    + ");" );

            // Comments link to their feed only through the feed_id text. Feed deletes keyed by
            // feed_id therefore delete comments by that column, and applyDeleteBatch removes old
            // comments by their own create_date.
            db.execSQL( "CREATE TABLE if not exists TTT_FEED_COMMENT ("
                    + "_id INTEGER primary key autoincrement, "
                    + "feed_id TEXT, "
                    + "comment_id TEXT, "
                    + "sender_id TEXT not null, "
                    + "comment TEXT, "
                    + "state INTEGER, "
                    + "attachments TEXT, "
                    + "temporary TEXT, "
                    + "create_date NUMERIC, "
                    + "update_date NUMERIC"
                    + ");" );

            // Rooms are addressed by the topic text, which TTT_CHATT and TTT_CHATT_READER rows
            // also carry. Deleting a room by topic can therefore clear its messages and receipts
            // with the same key.
            db.execSQL( "CREATE TABLE if not exists TTT_CHATT_ROOM ("
                    + "_id INTEGER primary key autoincrement, "
                    + "topic TEXT not null, "
                    + "type INTEGER, "
                    + "members TEXT, "
                    + "create_date NUMERIC, "
                    + "update_date NUMERIC"
                    + ");" );

            // msg_time is compared with the purge cutoff in applyDeleteBatch. msg_id is what
            // reader rows and the CHATT_MESSAGE_ID URI refer to.
            db.execSQL( "CREATE TABLE if not exists TTT_CHATT ("
                    + "_id INTEGER primary key autoincrement, "
                    + "topic TEXT not null, "
                    + "msg_type INTEGER, "
                    + "content_type INTEGER, "
                    + "msg_id TEXT, "
                    + "sender_id TEXT, "
                    + "content TEXT, "
                    + "msg_time NUMERIC, "
                    + "count INTEGER, "
                    + "msg_state INTEGER, "
                    + "msg_read INTEGER"
                    + ");" );

            // One row per reader of a message. Rows are removed by msg_id or topic when their
            // messages go, and by the orphan sweep at the end of applyDeleteBatch.
            db.execSQL( "CREATE TABLE if not exists TTT_CHATT_READER ("
                    + "_id INTEGER primary key autoincrement, "
                    + "topic TEXT not null, "
                    + "msg_id TEXT not null, "
                    + "reader_id TEXT not null, "
                    + "msg_time INTEGER"
                    + ");" );

            // The key column here is named groupId, not group_id as in the other tables. For that
            // reason, GROUP_ALARM_GROUPID and the group delete path use "groupId=?".
            db.execSQL( "CREATE TABLE if not exists TTT_GROUP_ALARM ("
                    + "_id INTEGER primary key autoincrement, "
                    + "groupId TEXT, "
                    + "notification INTEGER, "
                    + "ringtone TEXT"
                    + ");" );

            // Besides _id, rows are addressed by the pair of type and id_key, which
            // NOTIFICATION_NAME_KEY takes from two path segments.
            db.execSQL( "CREATE TABLE if not exists TTT_NOTIFICATION ("
                    + "_id INTEGER primary key autoincrement, "
                    + "push_id TEXT, "
                    + "push_state INTEGER, "
                    + "sender_id TEXT, "
                    + "type INTEGER, "
                    + "id_key TEXT, "
                    + "message TEXT, "
                    + "state INTEGER, "
                    + "read INTEGER, "
                    + "create_date NUMERIC"
                    + ");" );

            // Drafts have only table-wide and _id URI forms, so rows are found by _id or by a
            // caller-supplied where clause.
            db.execSQL( "CREATE TABLE if not exists TTT_DRAFT ("
                    + "_id INTEGER primary key autoincrement, "
                    + "type INTEGER, "
                    + "parent_key TEXT, "
                    + "message TEXT"
                    + ");" );

            // Indexes are created after all tables because CREATE INDEX needs its table to exist.
            db.execSQL( indexChattMsgSender );
            db.execSQL( indexChattReader );
            db.execSQL( indexUserGroup );
            db.execSQL( indexFeedType );
            db.execSQL( indexFeedId );
            db.execSQL( indexFeedComment );
        }

        @Override
        public void				onOpen( SQLiteDatabase db )
        {
            super.onOpen( db );
        }

        /**
         * Upgrades step by step from the old version; cases fall through on purpose.
         */
        @Override
        public void				onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
        {
            // Example: a file at version 9 enters at case 9, adds member_count, drops and
            // recreates TTT_CHANNEL, adds leaderYn and user_name_real, then stops at the break. A
            // value that matches no case, such as 0 or anything above 13, runs no statement.
            switch ( oldVersion )
            {
                case 1:
                    // Adds the feed columns that onCreate already includes, so feeds stored before
                    // this version read those columns as NULL.
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s TEXT", "TTT_FEED", "share" ) );
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s TEXT", "TTT_FEED", "hash_tags" ) );

                case 2:
                    // ADD COLUMN with a DEFAULT fills every existing row with that value, so
                    // existing users get user_state 1.
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "TTT_USER", "user_state" ) );

                case 3:
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT '999999'", "TTT_USER", "user_sort" ) );

                case 4:
                    db.execSQL( "CREATE TABLE if not exists TTT_EXTEND_MENU ("
                            + "_id INTEGER primary key autoincrement, "
                            + "menu_code TEXT not null UNIQUE ON CONFLICT REPLACE, "
                            + "menu_name TEXT, "
                            + "link_text TEXT, "
                            + "link_type TEXT, "
                            + "download_url TEXT, "
                            + "menu_type INTEGER, "
                            + "extend_menu_order INTEGER"
                            + ");" );

                case 5:
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "TTT_GROUP", "group_chat" ) );

                case 6:
                    // Keeps only the lowest _id of each (user_id, group_id) pair. For example,
                    // rows 3, 7 and 9 for the same pair leave only row 3.
                    db.execSQL( String.format( "DELETE FROM %s WHERE _id NOT IN (SELECT min(_id) FROM %s GROUP BY %s, %s)",
                            "TTT_USER_GROUP", "TTT_USER_GROUP", "user_id", "group_id" ) );

                case 7:
                case 8:
                    // Drops the membership table with all its rows and recreates it empty with the
                    // state and member columns. DROP TABLE has no IF EXISTS here, so the table
                    // must exist when this step runs.
                    db.execSQL( String.format( "DROP TABLE %s", "TTT_USER_GROUP" ) );

                    db.execSQL( "CREATE TABLE if not exists TTT_USER_GROUP ("
                            + "_id INTEGER primary key autoincrement, "
                            + "group_id TEXT, "
                            + "user_id TEXT, "
                            + "state INTEGER, "
                            + "member INTEGER"
                            + ");" );

                case 9:
                    // Groups already stored get member_count 0 until new data updates them.
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "TTT_GROUP", "member_count" ) );

                case 10:
                case 11:
                    // Dropping TTT_CHANNEL discards every stored channel. The recreated table
                    // matches onCreate, including enable_cmnt.
                    db.execSQL( String.format( "DROP TABLE %s", "TTT_CHANNEL" ) );

                    db.execSQL( "CREATE TABLE if not exists TTT_CHANNEL ("
                            + "_id INTEGER primary key autoincrement, "
                            + "channel_id TEXT not null UNIQUE ON CONFLICT REPLACE, "
                            + "channel_name TEXT, "
                            + "thumb_url TEXT, "
                            + "image_url TEXT, "
                            + "type INTEGER, "
                            + "state INTEGER, "
                            + "channel_order INTEGER, "
                            + "subscribed INTEGER, "
                            + "enable_cmnt INTEGER DEFAULT 1 "
                            + ");" );

                case 12:
                    // Group rows that exist at this point receive leaderYn 1 from the column
                    // default.
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "TTT_GROUP", "leaderYn" ) );

                case 13:
                    db.execSQL( String.format( "ALTER TABLE %s ADD COLUMN %s TEXT", "TTT_USER", "user_name_real" ) );
                    // Only the final case needs a break, because every earlier case is meant to
                    // continue into the next one.
                    break;
            }
        }
    }

    private static final String		AUTHORITY				= "com.lorsatix.mthink.eumc.store.provider";
    /**
     * Match codes: the upper hex digit is the index into tableNames (0x3001 >> 12 = 3, TTT_FEED),
     * and the low digits give the URI form. 0 is the whole table, 1 a row _id, and 2 or 3 a key
     * taken from the path. A new table must take the next digit and be appended to tableNames at
     * that index.
     */
    private static final int		GROUP					= 0x0000;
    private static final int		GROUP_ID				= 0x0001;
    private static final int		GROUP_GROUP_ID			= 0x0002;

    private static final int		USER					= 0x1000;
    private static final int		USER_ID					= 0x1001;
    private static final int		USER_USER_ID			= 0x1002;

    private static final int		USER_GROUP				= 0x2000;
    private static final int		USER_GROUP_ID			= 0x2001;
    private static final int		USER_GROUP_USER_ID		= 0x2002;

    private static final int		FEED					= 0x3000;
    private static final int		FEED_ID					= 0x3001;
    private static final int		FEED_MESSAGE_ID			= 0x3002;

    private static final int		FEED_COMMENT			= 0x4000;
    private static final int		FEED_COMMENT_ID			= 0x4001;
    private static final int		FEED_COMMENT_MESSAGE_ID	= 0x4002;

    private static final int		CHATT_ROOM				= 0x5000;
    private static final int		CHATT_ROOM_ID			= 0x5001;
    private static final int		CHATT_ROOM_TOPIC		= 0x5002;

    private static final int		CHATT					= 0x6000;
    private static final int		CHATT_ID				= 0x6001;
    private static final int		CHATT_MESSAGE_ID		= 0x6002;
    private static final int		CHATT_TOPIC				= 0x6003;

    private static final int		READER					= 0x7000;
    private static final int		READER_ID				= 0x7001;
    private static final int		READER_MESSAGE_ID		= 0x7002;

    private static final int		GROUP_ALARM				= 0x8000;
    private static final int		GROUP_ALARM_ID			= 0x8001;
    private static final int		GROUP_ALARM_GROUPID		= 0x8002;

    private static final int		NOTIFICATION_NAME		= 0x9000;
    private static final int		NOTIFICATION_NAME_ID	= 0x9001;
    private static final int		NOTIFICATION_NAME_KEY	= 0x9002;

    private static final int		CHANNEL_NAME			= 0xa000;
    private static final int		CHANNEL_NAME_ID			= 0xa001;
    private static final int		CHANNEL_ID_ID			= 0xa002;

    private static final int		DRAFT					= 0xb000;
    private static final int		DRAFT_ID				= 0xb001;

    private static final int		EXTEND_MENU				= 0xc000;
    private static final int		EXTEND_MENU_ID			= 0xc001;
    private static final int		EXTEND_MENU_CODE		= 0xc002;

    // indexed by (match code >> 12)
    private static final String[]	tableNames				= new String[] { "TTT_GROUP", "TTT_USER", "TTT_USER_GROUP",
            "TTT_FEED", "TTT_FEED_COMMENT", "TTT_CHATT_ROOM",
            "TTT_CHATT", "TTT_CHATT_READER", "TTT_GROUP_ALARM",
            "TTT_NOTIFICATION", "TTT_CHANNEL", "TTT_DRAFT",
            "TTT_EXTEND_MENU" };

    /**
     * Filled once in the static block. A URI that matches no pattern yields UriMatcher.NO_MATCH
     * (-1), and -1 >> 12 stays -1. Callers therefore reach their IllegalArgumentException through
     * the switch before the index is used.
     */
    private static final UriMatcher	uriMatcher				= new UriMatcher( UriMatcher.NO_MATCH );
    static
    {
        // # matches a numeric segment and * any text segment. So 'group/12' gives GROUP_ID and
        // 'groupGroupIdField/g1' gives GROUP_GROUP_ID; in both, the id or key is path segment 1.
        uriMatcher.addURI( AUTHORITY, "group", GROUP );
        uriMatcher.addURI( AUTHORITY, "group/#", GROUP_ID );
        uriMatcher.addURI( AUTHORITY, "groupGroupIdField/*", GROUP_GROUP_ID );

        uriMatcher.addURI( AUTHORITY, "user", USER );
        uriMatcher.addURI( AUTHORITY, "user/#", USER_ID );
        uriMatcher.addURI( AUTHORITY, "userUserIdField/*", USER_USER_ID );

        uriMatcher.addURI( AUTHORITY, "userGroup", USER_GROUP );
        uriMatcher.addURI( AUTHORITY, "userGroup/#", USER_GROUP_ID );
        uriMatcher.addURI( AUTHORITY, "userGroupUserIdField/*", USER_GROUP_USER_ID );

        uriMatcher.addURI( AUTHORITY, "feed", FEED );
        uriMatcher.addURI( AUTHORITY, "feed/#", FEED_ID );
        uriMatcher.addURI( AUTHORITY, "feedMessageIdField/*", FEED_MESSAGE_ID );

        uriMatcher.addURI( AUTHORITY, "feedComment", FEED_COMMENT );
        uriMatcher.addURI( AUTHORITY, "feedComment/#", FEED_COMMENT_ID );
        uriMatcher.addURI( AUTHORITY, "feedCommentMessageIdField/*", FEED_COMMENT_MESSAGE_ID );

        uriMatcher.addURI( AUTHORITY, "chattRoom", CHATT_ROOM );
        uriMatcher.addURI( AUTHORITY, "chattRoom/#", CHATT_ROOM_ID );
        uriMatcher.addURI( AUTHORITY, "chattRoomTopicField/*", CHATT_ROOM_TOPIC );

        uriMatcher.addURI( AUTHORITY, "chatt", CHATT );
        uriMatcher.addURI( AUTHORITY, "chatt/#", CHATT_ID );
        uriMatcher.addURI( AUTHORITY, "chattMessageIdField/*", CHATT_MESSAGE_ID );
        uriMatcher.addURI( AUTHORITY, "chattTopicField/*", CHATT_TOPIC );

        uriMatcher.addURI( AUTHORITY, "reader", READER );
        uriMatcher.addURI( AUTHORITY, "reader/#", READER_ID );
        uriMatcher.addURI( AUTHORITY, "readerMessageIdField/*", READER_MESSAGE_ID );

        uriMatcher.addURI( AUTHORITY, "groupAlarm", GROUP_ALARM );
        uriMatcher.addURI( AUTHORITY, "groupAlarm/#", GROUP_ALARM_ID );
        uriMatcher.addURI( AUTHORITY, "groupAlarmGroupIdField/*", GROUP_ALARM_GROUPID );

        uriMatcher.addURI( AUTHORITY, "notification", NOTIFICATION_NAME );
        uriMatcher.addURI( AUTHORITY, "notification/#", NOTIFICATION_NAME_ID );
        // Takes two text segments. For example, 'notificationIdField/3/k1' matches with type '3'
        // as segment 1 and id_key 'k1' as segment 2.
        uriMatcher.addURI( AUTHORITY, "notificationIdField/*/*", NOTIFICATION_NAME_KEY );

        uriMatcher.addURI( AUTHORITY, "channel", CHANNEL_NAME );
        uriMatcher.addURI( AUTHORITY, "channel/#", CHANNEL_NAME_ID );
        uriMatcher.addURI( AUTHORITY, "channelIdField/*", CHANNEL_ID_ID );

        uriMatcher.addURI( AUTHORITY, "draft", DRAFT );
        uriMatcher.addURI( AUTHORITY, "draft/#", DRAFT_ID );

        uriMatcher.addURI( AUTHORITY, "extendMenu", EXTEND_MENU );
        uriMatcher.addURI( AUTHORITY, "extendMenu/#", EXTEND_MENU_ID );
        uriMatcher.addURI( AUTHORITY, "extendMenuCodeField/*", EXTEND_MENU_CODE );
    }

    /**
     * Cached connection returned by getDatabase. After closeDatabase it still refers to the closed
     * object, which getDatabase detects with isOpen and replaces.
     */
    private SQLiteDatabase			database				= null;
    /**
     * Set in onCreate. The static dispatch methods and deleteDatabaseFile act on it only when it
     * is non-null, so before the provider exists in the process they do nothing.
     */
    private static TTTalkDBProvider instance				= null;

    public					TTTalkDBProvider()
    {
    }

    /**
     * Delete database file
     * @param context
     */
    public static boolean deleteDatabaseFile( Context context )
    {
        // Closes the cached connection first so the file is not removed while that connection is
        // open. With no instance there is no cached connection to close.
        if ( TTTalkDBProvider.instance != null )
        {
            TTTalkDBProvider.instance.closeDatabase( context );
        }

        // The name must match the one getDatabase opens. The result is true whatever
        // deleteDatabase reports.
        context.deleteDatabase( "TTTalkDBProvider.db" );
        return true;
    }

    /**
     * Dispatch FeedComment batch
     */
    public static void		dispatchFeedCommentBatch( ArrayList<FeedComment> commentList )
    {
        // With no instance the list is dropped silently, and no row is written.
        if ( TTTalkDBProvider.instance != null )
        {
            TTTalkDBProvider.instance.applyFeedCommentBatch( commentList );
        }
    }

    /**
     * batch feedcomment update
     */
    public void				applyFeedCommentBatch( ArrayList<FeedComment> commentList )
    {
        // Applies each comment by syncState in one transaction. If any statement throws,
        // endTransaction runs without setTransactionSuccessful and the changes for the whole list
        // are rolled back. syncState values other than 0, 1 and 2 are ignored.
        Context context = getContext();
        SQLiteDatabase db = getDatabase( context );
        {
            try
            {
                db.beginTransaction();

                // sync state: 0 = insert, 1 = update, 2 = delete
                for ( FeedComment comment : commentList )
                {
                    if ( comment.syncState == 0 )
                    {
                        // The new row id is written back into the object so later batches can
                        // update or delete it by _id. SQLiteDatabase.insert returns -1 on failure
                        // instead of throwing, so a failed insert leaves rowId at -1.
                        comment.rowId = db.insert( "TTT_FEED_COMMENT",
                                "foo",
                                comment.toContentValues() );

                        if ( AppLog.fileLogEnabled )
                        {
                            AppLog.info( "TTTalkDBProvider", "applyFeedCommentBatch - insert Feed, itemId=" + comment.rowId );
                        }
                    }
                    else if ( comment.syncState == 1 )
                    {
                        // Update and delete address rows only by _id. Comments whose isSaved() is
                        // false are therefore skipped rather than looked up by comment_id.
                        if ( comment.isSaved() )
                        {
                            db.update( "TTT_FEED_COMMENT",
                                    comment.toContentValues(),
                                    "_id=?",
                                    new String[] { Long.toString( comment.rowId ) } );
                        }
                    }
                    else if ( comment.syncState == 2 )
                    {
                        if ( comment.isSaved() )
                        {
                            db.delete( "TTT_FEED_COMMENT",
                                    "_id=?",
                                    new String[] { Long.toString( comment.rowId ) } );
                        }
                    }
                }

                // Must stay the last statement in the try. Any exception before it makes
                // endTransaction discard the batch.
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Dispatch chatt room batch
     */
    public static void		dispatchChattRoomBatch( ArrayList<ChatRoom> chattRoomList )
    {
        if ( TTTalkDBProvider.instance != null )
        {
            TTTalkDBProvider.instance.applyChattRoomBatch( chattRoomList );
        }
    }

    /**
     * Apply Chatt room batch
     */
    public void				applyChattRoomBatch( ArrayList<ChatRoom> chattRoomList )
    {
        // Same structure as applyFeedCommentBatch, but on TTT_CHATT_ROOM, with a cascading delete
        // by topic.
        Context context = getContext();
        SQLiteDatabase db = getDatabase( context );
        {
            try
            {
                db.beginTransaction();

                // sync state: 0 = insert, 1 = update, 2 = delete
                for ( ChatRoom room : chattRoomList )
                {
                    if ( room.syncState == 0 )
                    {
                        room.rowId = db.insert( "TTT_CHATT_ROOM",
                                "foo",
                                room.toContentValues() );

                        if ( AppLog.fileLogEnabled )
                        {
                            AppLog.info( "TTTalkDBProvider", "applyChattRoomBatch - insert Feed, itemId=" + room.rowId );
                        }
                    }
                    else if ( room.syncState == 1 )
                    {
                        if ( room.isSaved() )
                        {
                            db.update( "TTT_CHATT_ROOM",
                                    room.toContentValues(),
                                    "_id=?",
                                    new String[] { Long.toString( room.rowId ) } );
                        }
                    }
                    else if ( room.syncState == 2 )
                    {
                        if ( room.isSaved() )
                        {
                            // Removing a room clears its read receipts and then its messages by
                            // topic before its own row. All three deletes share the batch
                            // transaction, so a failure undoes them together.
                            db.delete( "TTT_CHATT_READER",
                                    "topic=?",
                                    new String[] { room.topic } );

                            db.delete( "TTT_CHATT",
                                    "topic=?",
                                    new String[] { room.topic } );

                            // The room row itself is matched by _id, while its messages and
                            // receipts are matched by topic.
                            db.delete( "TTT_CHATT_ROOM", "_id=?", new String[] { Long.toString( room.rowId ) } );
                        }
                    }
                }

                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Dispatch feed batch
     */
    public static void		dispatchFeedBatch( ArrayList<Feed> messageList )
    {
        if ( TTTalkDBProvider.instance != null )
        {
            TTTalkDBProvider.instance.applyFeedBatch( messageList );
        }
    }

    /**
     * apply feed batch
     */
    public void				applyFeedBatch( ArrayList<Feed> messageList )
    {
        // Applies each feed by syncState in one transaction, like the other batch methods. A throw
        // anywhere rolls back the whole list.
        Context context = getContext();
        // Reused for the counter-only updates and cleared after each one, so one feed's counters
        // never carry into the next feed.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getDatabase( context );
        {
            try
            {
                db.beginTransaction();

                // sync state: 0 = insert, 1 = update, 2 = delete, other = counters only
                for ( Feed message : messageList )
                {
                    // Logged for every item, whether or not file logging is enabled.
                    AppLog.info( "TTTalkDBProvider", "applyFeedBatch - Feed, item.mSyncState=" + message.syncState );

                    // States 0 and 1 both act as an upsert. State 0 inserts unless the object is
                    // already saved, and state 1 updates if saved and inserts otherwise, so both
                    // give the same row for a given object.
                    if ( message.syncState == 0 )
                    {
                        if ( message.isSaved() == false )
                        {
                            message.rowId = db.insert( "TTT_FEED",
                                    "foo",
                                    message.toContentValues() );
                        }
                        else
                        {
                            db.update( "TTT_FEED",
                                    message.toContentValues(),
                                    "_id=?",
                                    new String[] { Long.toString( message.rowId ) } );
                        }

                        if ( AppLog.fileLogEnabled )
                        {
                            AppLog.info( "TTTalkDBProvider", "applyFeedBatch - insert Feed, feedId=" + message.feedId + ", message=" + message.message );
                        }
                    }
                    else if ( message.syncState == 1 )
                    {
                        if ( message.isSaved() )
                        {
                            db.update( "TTT_FEED",
                                    message.toContentValues(),
                                    "_id=?",
                                    new String[] { Long.toString( message.rowId ) } );
                        }
                        else
                        {
                            message.rowId = db.insert( "TTT_FEED",
                                    "foo",
                                    message.toContentValues() );
                        }
                    }
                    else if ( message.syncState == 2 )
                    {
                        // Deletion goes by feed_id, not _id. It removes every feed row with that
                        // id together with their comments. A feed with an empty or null feedId is
                        // skipped.
                        if ( TextUtils.isEmpty( message.feedId ) == false )
                        {
                            db.delete( "TTT_FEED_COMMENT",
                                    "feed_id=?",
                                    new String[] { message.feedId } );

                            db.delete( "TTT_FEED", "feed_id=?", new String[] { message.feedId } );
                        }
                    }
                    else
                    {
                        // Any other syncState writes only likes, comments, reads and bookmark (as
                        // 1 or 0) to a saved row. For example, likes 4 with bookmark true writes
                        // likes=4 and bookmark=1 and leaves title and message as stored.
                        if ( message.isSaved() )
                        {
                            values.put( "likes", message.likes );
                            values.put( "comments", message.comments );
                            values.put( "reads", message.reads );
                            values.put( "bookmark", message.bookmark ? 1 : 0 );

                            db.update( "TTT_FEED", values, "_id=?", new String[] { Long.toString( message.rowId ) } );
                            values.clear();
                        }
                    }
                }

                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Get database object
     * @param applicationContext
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase	getDatabase( Context applicationContext )
    {
        // Synchronized so concurrent first calls open only one connection. An existing connection
        // is reused as long as isOpen is true.
        if ( this.database != null && this.database.isOpen() == true )
        {
            return this.database;
        }

        // A new helper is built on each reopen. Version 15, compared with the file's stored
        // version, decides whether getWritableDatabase runs onCreate or onUpgrade. The file name
        // must match the one deleteDatabaseFile removes.
        SQLiteOpenHelper databaseHelper = new DatabaseHelper( applicationContext, "TTTalkDBProvider.db", null, 15 );
        if ( AppLog.fileLogEnabled )
        {
            AppLog.info( "TTTalkDBProvider", "getDatabase :: open Database" );
        }

        // getWritableDatabase throws SQLiteException if the file cannot be opened for writing. The
        // exception reaches whichever method called getDatabase.
        this.database = databaseHelper.getWritableDatabase();
        return database;
    }

    public void				closeDatabase( Context context )
    {
        // Closes only an open connection and leaves the field set. The next getDatabase call sees
        // it closed and opens a new one.
        if ( this.database != null && this.database.isOpen() == true )
        {
            this.database.close();
        }
    }

    /**
     * apply batch
     */
    @Override
    public ContentProviderResult[]	applyBatch( ArrayList<ContentProviderOperation> operations )
    throws OperationApplicationException
    {
        // Wraps the batch in one transaction on the shared connection. super.applyBatch calls this
        // provider's insert, update and delete for each operation; they reuse the same connection,
        // so their own begin and end pairs nest inside this one. If any operation throws,
        // including OperationApplicationException from an unmet expected count, every operation is
        // rolled back.
        Context context = getContext();
        SQLiteDatabase database = getDatabase( context );
        {
            try
            {
                database.beginTransaction();
                ContentProviderResult[] results =  super.applyBatch( operations );
                // Reached only when every operation returned without throwing.
                database.setTransactionSuccessful();
                return results;
            }
            finally
            {
                database.endTransaction();
            }
        }
    }

    /**
     * Dispatch group delete batch
     */
    public static int		dispatchGroupDeleteBatch( GroupSummary group )
    {
        // Returns 0 when there is no instance, the same value as a failed delete.
        if ( TTTalkDBProvider.instance != null )
        {
            return TTTalkDBProvider.instance.applyGroupDeleteBatch( group );
        }

        return 0;
    }

    /**
     * 그룹삭제
     */
    public int				applyGroupDeleteBatch( GroupSummary group )
    {
        // Stays 0 unless the batch completes. It then holds the number of results, one per queued
        // operation, not the number of rows removed.
        int result = 0;

        Context context = getContext();
        SQLiteDatabase database = getDatabase( context );
        Cursor cursor = null;

        try
        {
            // Set when any recipient of the current feed matches the group, and cleared again
            // after each row.
            boolean isQualified = false;

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            // Scans every stored feed, because the group appears only inside each row's recipients
            // JSON and no column can filter on it.
            cursor = database.rawQuery( "SELECT feed_id, sender_id, recipients, attachments FROM TTT_FEED", null );
            while ( cursor.moveToNext() )
            {
                String deleteFeedId = cursor.getString( 0 );

                try
                {
                    String senderId = cursor.getString( 1 );
                    String recipients = cursor.getString( 2 );
                    String attachments = cursor.getString( 3 );

                    if ( TextUtils.isEmpty( recipients ) == false )
                    {
                        ArrayList<FeedRecipient> newRecipients = new ArrayList<FeedRecipient>();

                        // Malformed JSON throws into the per-row catch. That row is logged and
                        // left unchanged, and the scan continues with the next row.
                        JSONArray recipientsArray = new JSONArray( recipients );
                        for ( int ii = 0 ; ii < recipientsArray.length() ; ii++ )
                        {
                            JSONObject recipientObject = recipientsArray.getJSONObject( ii );

                            FeedRecipient recipient = new FeedRecipient().fromJson( recipientObject );
                            // A recipient matches only when both its type and its id equal the
                            // group's. For example, group type 1 id 'g1' against recipients
                            // (1,'g1') and (2,'u5') marks the feed and keeps only (2,'u5').
                            if ( recipient.recptType == group.groupType && recipient.recptId != null && recipient.recptId.equals( group.groupId ) )
                            {
                                isQualified = true;
                            }
                            else
                            {
                                newRecipients.add( recipient );
                            }
                        }

                        if ( isQualified )
                        {
                            // If the group was the only recipient, the feed is deleted through its
                            // feed id URI. Otherwise its recipients column is rewritten without
                            // the group, so the example above stores only (2,'u5').
                            if ( newRecipients.isEmpty() )
                            {
                                if ( AppLog.fileLogEnabled )
                                {
                                    AppLog.info( "TTTalkDBProvider", "applyGroupDeleteBatch - deleteFeedId=" + deleteFeedId );
                                }

                                // Operations are only queued here. None of them runs until the
                                // scan has finished and the cursor is no longer read.
                                operations.add( ContentProviderOperation.newDelete( Feed.buildMessageIdUri( deleteFeedId ) ).build() );
                            }
                            else
                            {
                                JSONArray newRecipientsArray = new JSONArray();
                                for ( FeedRecipient recipient : newRecipients )
                                {
                                    newRecipientsArray.put( recipient.writeToJson( new JSONObject() ) );
                                }

                                ContentValues values = new ContentValues();
                                values.put( "recipients", newRecipientsArray.toString() );

                                if ( AppLog.fileLogEnabled )
                                {
                                    AppLog.info( "TTTalkDBProvider", "applyGroupDeleteBatch - updateFeeId=" + deleteFeedId );
                                }

                                // Only the recipients column is sent. The feed's other columns
                                // stay as stored.
                                operations.add( ContentProviderOperation.newUpdate( Feed.buildMessageIdUri( deleteFeedId ) ).withValues( values ).build() );
                            }
                        }
                    }

                    // 첨부파일 삭제
                    if ( TextUtils.isEmpty( attachments ) == false && senderId.equals( AppConfig.DeviceInfo.getUserId() ) )
                    {
                        // Reached for each scanned row with attachments sent by the current user
                        // id. Each entry that FeedAttachment.create turns into a non-null object
                        // and whose content type is not 10 has its files deleted.
                        JSONArray attachmentsArray = new JSONArray( attachments );
                        for ( int ii = 0 ; ii < attachmentsArray.length() ; ii++ )
                        {
                            FeedAttachment attachment = FeedAttachment.create( attachmentsArray.getJSONObject( ii ) );
                            if ( attachment != null && attachment.getContentType() != 10 )
                            {
                                attachment.deleteFiles();
                            }
                        }
                    }
                }
                catch ( Exception exception )
                {
                    AppLog.warn( "TTTalkDBProvider", "applyGroupDeleteBatch - deleteFeedId=" + deleteFeedId + ", Exception=" + exception.getMessage(), exception );
                }

                // Cleared after each row, including rows whose processing threw. Without this, a
                // match in one feed would cause the next feed to be rewritten or deleted.
                isQualified = false;
            }

            // The room is looked up in ChannelStore by group id, and its delete is queued only if
            // the room is saved. A failure in countMediaMessages is logged and does not stop the
            // group delete.
            ChannelStore store = ChannelStore.getInstance();
            ChatRoom room = store.findChatRoom( group.groupId );
            if ( room != null && room.isSaved() )
            {
                operations.add( ContentProviderOperation.newDelete( ChatRoom.buildTopicFieldUri( room.topic ) ).build() );

                try
                {
                    store.countMediaMessages( room.topic, AppConfig.DeviceInfo.getUserId() );
                }
                catch ( Exception exception )
                {
                    AppLog.warn( "TTTalkDBProvider", "applyGroupDeleteBatch - Exception=" + exception.getMessage(), exception );
                }
            }

            // The group row delete is always queued last, so it runs after the feed and room
            // operations in the same batch.
            operations.add( ContentProviderOperation.newDelete( GroupSummary.groupUriFor( group.groupId ) ).build() );

            // 배치처리
            ContentProviderResult[] results = context.getContentResolver().applyBatch( TTTalkDBProvider.AUTHORITY, operations );
            // Runs only after applyBatch returns. If the batch throws, the outer catch skips this
            // eviction and the method returns 0.
            ChannelStore.getInstance().evictGroup( group.groupId );

            if ( AppLog.fileLogEnabled )
            {
                AppLog.info( "TTTalkDBProvider", "applyGroupDeleteBatch - delete group finished, groupId=" + group.groupId + ", groupName=" + group.groupName );
            }

            // Counts queued operations. For example, two feed updates, one room delete and the
            // group delete give 4.
            result = results != null ? results.length : 0;
        }
        catch ( Exception exception )
        {
            AppLog.warn( "TTTalkDBProvider", "applyGroupDeleteBatch - Exception=" + exception.getMessage(), exception );
        }
        finally
        {
            // The scan cursor is closed on every outcome, including when the batch itself failed.
            if ( cursor != null )
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Dispatch delete batch
     */
    public static void purgeOldData( int limitDays )
    {
        // Forwards to the instance, and does nothing if none exists.
        if ( TTTalkDBProvider.instance != null )
        {
            TTTalkDBProvider.instance.applyDeleteBatch( limitDays );
        }
    }

    /**
     * apply delete feed and feed comment
     */
    public void				applyDeleteBatch( int limitDays )
    {
        // Purges old rows in two independent stages. Feeds and comments are purged only when the
        // feed table is large, and chat messages only for topics with many messages. Both stages
        // use the same day-aligned cutoff.
        Context context = getContext();
        SQLiteDatabase database = getDatabase( context );

        Cursor feedCursor = null;
        Cursor chattCursor = null;

        try
        {
            // The cutoff is today's local midnight (hour, minute and second set to zero) moved
            // back limitDays days. With limitDays 7 and a call in the afternoon, it is the start
            // of the day seven days earlier; limitDays 0 gives the start of today.
            Calendar calender = Calendar.getInstance();

            Date thisDate = new Date();
            calender.setTime( thisDate );
            calender.set( Calendar.HOUR_OF_DAY, 0 );
            calender.set( Calendar.MINUTE, 0 );
            calender.set( Calendar.SECOND, 0 );
            calender.add( Calendar.DATE, -limitDays );

            long nowTime = calender.getTimeInMillis();
            if ( AppLog.fileLogEnabled )
            {
                AppLog.error( "TTTalkDBProvider", "applyDeleteBatch - delete time=" + TaskExecutor.formatTimestamp( context, nowTime, true ) );
            }

            String sessionId = AppConfig.DeviceInfo.getUserId();
            ChannelStore store = ChannelStore.getInstance();

            // feedCount stays 0 if the cursor is null or has no row, and that value skips the feed
            // purge.
            feedCursor = database.rawQuery( "SELECT COUNT(_id) FROM TTT_FEED", null );

            int feedCount = 0;
            if ( feedCursor != null && feedCursor.moveToFirst() )
            {
                feedCount = feedCursor.getInt( 0 );
            }

            if ( AppLog.fileLogEnabled )
            {
                AppLog.error( "TTTalkDBProvider", "applyDeleteBatch - [FEED] days=" + limitDays + ", feedCount=" + feedCount );
            }

            // Old feeds are purged only while the table holds more than 8000 rows. At 8000 or
            // fewer, nothing in TTT_FEED or TTT_FEED_COMMENT is deleted, whatever its age.
            if ( feedCount > 8000 )
            {
                try
                {
                    // These store calls run before the transaction opens. If either throws, the
                    // feed deletes never run, and the outer catch also skips the chat purge.
                    store.countAttachmentFilesBefore( nowTime, sessionId );
                    store.countCommentAttachmentsBefore( nowTime, sessionId );

                    database.beginTransaction();

                    // Feeds and comments are each deleted by their own create_date. A comment
                    // newer than the cutoff survives even when its feed is removed.
                    int rowsResult = database.delete( "TTT_FEED",
                            "create_date<?",
                            new String[] { Long.toString( nowTime ) } );

                    if ( AppLog.fileLogEnabled )
                    {
                        AppLog.debug( "MTHINK", "applyDeleteBatch - [DELETE FEED] rowsResult=" + rowsResult );
                    }

                    rowsResult = database.delete( "TTT_FEED_COMMENT",
                            "create_date<?",
                            new String[] { Long.toString( nowTime ) } );

                    if ( AppLog.fileLogEnabled )
                    {
                        AppLog.debug( "MTHINK", "applyDeleteBatch - [DELETE FEED COMMENT] rowsResult=" + rowsResult );
                    }

                    database.setTransactionSuccessful();
                }
                finally
                {
                    // If a delete throws, endTransaction rolls back both deletes. The exception
                    // then reaches the outer catch, which skips the chat stage.
                    database.endTransaction();
                }
            }

            ArrayList<String> channelArray = new ArrayList<String>();
            // Column 0 is the topic and column 1 its message count. Only topics whose count
            // reaches the threshold are collected.
            chattCursor = database.rawQuery( "SELECT topic, COUNT(_id) FROM TTT_CHATT GROUP BY topic", null );
            while ( chattCursor.moveToNext() )
            {
                String feedId = chattCursor.getString( 0 );
                int feedCounter = chattCursor.getInt( 1 );

                // For example, a topic with 2000 messages is purged by age, while one with 1999
                // keeps all its messages whatever their age.
                if ( feedCounter >= 2000 )
                {
                    channelArray.add( feedId );
                }
            }

            if ( AppLog.fileLogEnabled )
            {
                AppLog.error( "TTTalkDBProvider", "applyDeleteBatch - [CHATT] days=" + limitDays + ", topics=" + channelArray.size() );
            }

            if ( channelArray.isEmpty() == false )
            {
                try
                {
                    database.beginTransaction();

                    // Each collected topic loses its messages older than the cutoff in one shared
                    // transaction. A store failure for a topic is logged, and that topic's delete
                    // still runs.
                    for ( String topic : channelArray )
                    {
                        try
                        {
                            store.countMessagesBefore( nowTime, sessionId );
                        }
                        catch ( Exception exception )
                        {
                            AppLog.warn( "TTTalkDBProvider", "applyDeleteBatch - Exception=" + exception.getMessage(), exception );
                        }
                        {
                            database.delete( "TTT_CHATT",
                                    "topic=? AND msg_time<?",
                                    new String[] { topic, Long.toString( nowTime ) } );
                        }
                    }

                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }

                // Runs after the transaction and only when some topic was purged. It removes every
                // reader row whose msg_id no longer exists in TTT_CHATT.
                database.delete( "TTT_CHATT_READER", "msg_id NOT IN (SELECT msg_id FROM TTT_CHATT)", null );
            }
        }
        catch ( Exception exception )
        {
            AppLog.warn( "TTTalkDBProvider", "applyDeleteBatch - Exception=" + exception.getMessage(), exception );
        }
        finally
        {
            // Both cursors are closed on every outcome, whether or not they were ever assigned.
            if ( feedCursor != null )
            {
                feedCursor.close();
            }

            if ( chattCursor != null )
            {
                chattCursor.close();
            }
        }
    }

    /**
     * delete
     */
    @Override
    public int				delete( Uri uri, String where, String[] whereArgs )
    {
        // Dispatches on the match code, with tableIndex as the code's upper hex digit. For
        // example, 'feedComment/42' (FEED_COMMENT_ID, 0x4001) deletes _id 42 from tableNames[4],
        // TTT_FEED_COMMENT. The return value counts rows removed from the addressed table only,
        // not from dependent tables.
        Context context = getContext();
        int matchNumber = uriMatcher.match( uri );
        int tableIndex = ( matchNumber >> 12 );
        SQLiteDatabase db = getDatabase( context );

        try
        {
            switch( matchNumber )
            {
                // Whole-table forms pass the caller's where clause through, and a null where
                // deletes every row. The collection URIs for feed, feedComment, chattRoom and
                // groupAlarm are not listed, so they reach the IllegalArgumentException.
                case GROUP:
                case USER:
                case USER_GROUP:
                case CHATT:
                case READER:
                case NOTIFICATION_NAME:
                case CHANNEL_NAME:
                case DRAFT:
                case EXTEND_MENU:
                    return db.delete( tableNames[tableIndex], where, whereArgs );

                // Segment 1 is the numeric row id matched by #. For example, 'draft/5' deletes _id
                // 5 from TTT_DRAFT.
                case GROUP_ID:
                case USER_ID:
                case USER_GROUP_ID:
                case FEED_ID:
                case FEED_COMMENT_ID:
                case CHATT_ROOM_ID:
                case CHATT_ID:
                case GROUP_ALARM_ID:
                case NOTIFICATION_NAME_ID:
                case DRAFT_ID:
                case EXTEND_MENU_ID:
                {
                    String itemId = uri.getPathSegments().get( 1 );
                    return db.delete( tableNames[tableIndex], "_id=?", new String[] { itemId } );
                }

                case CHATT_MESSAGE_ID:
                {
                    String msgId = uri.getPathSegments().get( 1 );

                    try
                    {
                        db.beginTransaction();
                        // Reader rows go first and the message rows second, in one transaction, so
                        // receipts never outlive their message when both deletes succeed.
                        db.delete( "TTT_CHATT_READER", "msg_id=?", new String[] { msgId } );
                        int resultCount = db.delete( tableNames[tableIndex], "msg_id=?", new String[] { msgId } );
                        db.setTransactionSuccessful();
                        return resultCount;
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }

                case FEED_MESSAGE_ID:
                {
                    String feedId = uri.getPathSegments().get( 1 );

                    try
                    {
                        db.beginTransaction();
                        // Comments are deleted by feed_id before the feed rows, and both deletes
                        // commit together.
                        db.delete( "TTT_FEED_COMMENT", "feed_id=?", new String[] { feedId } );
                        int resultCount = db.delete( tableNames[tableIndex], "feed_id=?", new String[] { feedId } );
                        db.setTransactionSuccessful();
                        return resultCount;
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }

                case FEED_COMMENT_MESSAGE_ID:
                {
                    String commentId = uri.getPathSegments().get( 1 );
                    // Deletes by comment_id, so every comment row carrying that id is removed.
                    return db.delete( tableNames[tableIndex], "comment_id=?", new String[] { commentId } );
                }

                case CHATT_TOPIC:
                {
                    String topic = uri.getPathSegments().get( 1 );
                    try
                    {
                        db.beginTransaction();
                        // Clears the topic's receipts and messages. The TTT_CHATT_ROOM row for the
                        // topic is kept.
                        db.delete( "TTT_CHATT_READER", "topic=?", new String[] { topic } );
                        int resultCount = db.delete( tableNames[tableIndex], "topic=?", new String[] { topic } );
                        db.setTransactionSuccessful();
                        return resultCount;
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }

                case CHATT_ROOM_TOPIC:
                {
                    String topic = uri.getPathSegments().get( 1 );
                    try
                    {
                        db.beginTransaction();
                        // Clears receipts, messages and the room row for the topic in one
                        // transaction. Only the room count is returned.
                        db.delete( "TTT_CHATT_READER", "topic=?", new String[] { topic } );
                        db.delete( "TTT_CHATT", "topic=?", new String[] { topic } );
                        int resultCount = db.delete( tableNames[tableIndex], "topic=?", new String[] { topic } );
                        db.setTransactionSuccessful();
                        return resultCount;
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }

                case READER_MESSAGE_ID:
                {
                    String msgId = uri.getPathSegments().get( 1 );
                    return db.delete( tableNames[tableIndex], "msg_id=?", new String[] { msgId } );
                }

                case GROUP_ALARM_GROUPID:
                {
                    String groupId = uri.getPathSegments().get( 1 );
                    return db.delete( tableNames[tableIndex], "groupId=?", new String[] { groupId } );
                }

                // The shared case relies on tableIndex. 'groupGroupIdField/g1' (0x0002, index 0)
                // removes memberships, alarms and the group row for g1 without a transaction.
                // 'userUserIdField/u1' (0x1002, index 1) removes that user's memberships and user
                // row in one transaction. The local name groupId holds either id.
                case USER_USER_ID:
                case GROUP_GROUP_ID:
                {
                    String groupId = uri.getPathSegments().get( 1 );
                    if ( tableIndex == 0 )
                    {
                        db.delete( "TTT_USER_GROUP", "group_id=?", new String[] { groupId } );
                        db.delete( "TTT_GROUP_ALARM", "groupId=?", new String[] { groupId } );
                        return db.delete( tableNames[tableIndex], "group_id=?", new String[] { groupId } );
                    }

                    try
                    {
                        db.beginTransaction();
                        db.delete( "TTT_USER_GROUP", "user_id=?", new String[] { groupId } );
                        int resultCount = db.delete( tableNames[tableIndex], "user_id=?", new String[] { groupId } );
                        db.setTransactionSuccessful();
                        return resultCount;
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }

                case NOTIFICATION_NAME_KEY:
                {
                    // Both segments are needed. For example, '.../notificationIdField/3/k1'
                    // deletes rows with type '3' and id_key 'k1'.
                    String type = uri.getPathSegments().get( 1 );
                    String idKey = uri.getPathSegments().get( 2 );
                    return db.delete( tableNames[tableIndex], "type=? and id_key = ?", new String[] { type, idKey } );
                }

                case EXTEND_MENU_CODE:
                {
                    String code = uri.getPathSegments().get( 1 );
                    return db.delete( tableNames[tableIndex], "menu_code=?", new String[] { code } );
                }
            }
        }
        catch ( SQLiteException exception )
        {
            // SQLite errors are logged and rethrown. Inside applyBatch they end the outer
            // transaction without success.
            AppLog.warn( "TTTalkDBProvider", "delete - SQLiteException=[" + exception.getMessage() + "]", exception );
            throw exception;
        }

        // Reached on NO_MATCH and on any code without a case above.
        throw new IllegalArgumentException( "Unknown URI " + uri );
    }

    /**
     * get item type
     */
    @Override
    public String			getType( Uri uri )
    {
        // Maps each match code to a fixed type string returned exactly as written. An unmatched
        // URI throws instead of returning null.
        int matchNumber = TTTalkDBProvider.uriMatcher.match( uri );
        switch ( matchNumber )
        {
            case GROUP:
                return "vnd.android.cursor.dir.group";

            case USER:
                return "vnd.android.cursor.dir.user";

            case USER_GROUP:
                return "vnd.android.cursor.dir.user-group";

            case FEED:
                return "vnd.android.cursor.dir.feed";

            case FEED_COMMENT:
                return "vnd.android.cursor.dir.feed-comment";

            case CHATT_ROOM:
                return "vnd.android.cursor.dir.chatt-room";

            case CHATT:
                return	"vnd.android.cursor.dir.chatt";

            case READER:
                return "vnd.android.cursor.dir.reader";

            case GROUP_ID:
                return "vnd.android.cursor.itm.group-id";

            case GROUP_GROUP_ID:
                return "vnd.android.cursor.itm.group-group-id";

            case USER_ID:
                return "vnd.android.cursor.item.user-id";

            case USER_USER_ID:
                return "vnd.android.cursor.itm.user-user-id";

            case USER_GROUP_ID:
                return "vnd.android.cursor.itm.user-group-id";

            case USER_GROUP_USER_ID:
                return "vnd.android.cursor.item.user-group-user-id";

            case FEED_ID:
                return "vnd.android.cursor.item.feed-id";

            case FEED_MESSAGE_ID:
                return "vnd.android.cursor.item.feed-message-id";

            case FEED_COMMENT_ID:
                return "vnd.android.cursor.item.feed-comment-id";

            case FEED_COMMENT_MESSAGE_ID:
                return "vnd.android.cursor.item.feed-comment-message-id";

            case CHATT_ID:
                return "vnd.android.cursor.item.chatt-id";

            case CHATT_MESSAGE_ID:
                return "vnd.android.cursor.item.chatt-messageid";

            case CHATT_TOPIC:
                return "vnd.android.cursor.item.chatt-topic";

            case CHATT_ROOM_ID:
                return "vnd.android.cursor.item.chatt-room-id";

            case CHATT_ROOM_TOPIC:
                return "vnd.android.cursor.item.chatt-room-topic";

            case READER_ID:
                return "vnd.android.cursor.item.reader-id";

            case GROUP_ALARM:
                return "vnd.android.cursor.dir.group-alarm";

            case GROUP_ALARM_ID:
                return "vnd.android.cursor.item.group-alarm-id";

            case GROUP_ALARM_GROUPID:
                return "vnd.android.cursor.item.group-alarm-groupid";

            case NOTIFICATION_NAME:
                return "vnd.android.cursor.dir.notification";

            case NOTIFICATION_NAME_ID:
                return "vnd.android.cursor.item.notification-id";

            case NOTIFICATION_NAME_KEY:
                return "vnd.android.cursor.item.notification-delete";

            case CHANNEL_NAME:
                return "vnd.android.cursor.dir.channel";

            case CHANNEL_NAME_ID:
                return "vnd.android.cursor.item.channel-id";

            case CHANNEL_ID_ID:
                return "vnd.android.cursor.item.channel-channel-id";

            case DRAFT:
                return "vnd.android.cursor.dir.draft";

            case DRAFT_ID:
                return "vnd.android.cursor.item.draft-id";

            case EXTEND_MENU:
                return "vnd.android.cursor.dir.extendmenu";

            case EXTEND_MENU_ID:
                return "vnd.android.cursor.item.extendmenu-id";

            case EXTEND_MENU_CODE:
                return "vnd.android.cursor.item.extendmenu-menu-code";
        }

        throw new IllegalArgumentException( "Unknown URI " + uri );
    }

    /**
     * insert
     */
    @Override
    public Uri				insert( Uri uri, ContentValues values )
    {
        // Every listed code inserts the caller's values into its table and ignores any id or key
        // in the path. So 'groupGroupIdField/g1' (index 0) inserts into TTT_GROUP exactly as
        // 'group' does.
        Context context = getContext();
        int matchNumber = uriMatcher.match( uri );
        int tableIndex = matchNumber >> 12;
        SQLiteDatabase db = getDatabase( context );

        try
        {
            switch( matchNumber )
            {
                case CHATT_ROOM:
                case CHATT:
                case READER:
                case FEED:
                case FEED_COMMENT:
                case GROUP:
                case GROUP_GROUP_ID:
                case USER:
                case USER_GROUP:
                case GROUP_ALARM:
                case NOTIFICATION_NAME:
                case CHANNEL_NAME:
                case DRAFT:
                case EXTEND_MENU:
                    // Returns the request URI with the new row id appended; for example, 'chatt'
                    // yields '.../chatt/57'. SQLiteDatabase.insert returns -1 on failure, which is
                    // appended instead of throwing. In tables with a replace-on-conflict key, an
                    // existing key's row is replaced.
                    return ContentUris.withAppendedId( uri, db.insert( tableNames[tableIndex], "foo", values ) );
            }

            // Id and key URIs other than GROUP_GROUP_ID end here, as does NO_MATCH.
            throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        catch ( SQLiteException exception )
        {
            AppLog.warn( "TTTalkDBProvider", "insert - uri=" + uri, exception );
            throw exception;
        }
    }

    /**
     * on create
     */
    @Override
    public boolean			onCreate()
    {
        // Only records this object as the shared instance; the database opens lazily on the first
        // getDatabase call. Until this runs in the process, the static dispatch methods do
        // nothing.
        if ( AppLog.fileLogEnabled )
        {
            AppLog.debug( "TTTalkDBProvider", "onCreate - TTTalkDBProvider is created" );
        }

        instance = this;
        return false;
    }

    /**
     * query
     */
    @Override
    public Cursor			query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        // Ignores the URI, projection and sortOrder. The selection argument must be a complete SQL
        // statement, run through rawQuery with selectionArgs bound to its ? marks, for example
        // 'SELECT * FROM TTT_USER WHERE user_id=?' with {'u1'}. No notification URI is set on the
        // cursor.
        Context context = getContext();
        SQLiteDatabase db = getDatabase( context );
        return db.rawQuery( selection, selectionArgs );
    }

    /**
     * update
     */
    @Override
    public int				update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        // Most codes build their own WHERE clause from the path and ignore selection and
        // selectionArgs. Only CHATT and NOTIFICATION_NAME use the caller's selection.
        Context context = getContext();
        int matchNumber = uriMatcher.match( uri );
        int tableIndex = matchNumber >> 12;
        SQLiteDatabase db = getDatabase( context );

        try
        {
            switch( matchNumber )
            {
                case GROUP_ID:
                case USER_ID:
                case USER_GROUP_ID:
                case FEED_ID:
                case FEED_COMMENT_ID:
                case CHATT_ROOM_ID:
                case CHATT_ID:
                case GROUP_ALARM_ID:
                case CHANNEL_NAME_ID:
                case NOTIFICATION_NAME_ID:
                case DRAFT_ID:
                case EXTEND_MENU_ID:
                {
                    // Segment 1 is the numeric row id, so 'channel/3' updates _id 3 of
                    // TTT_CHANNEL.
                    String itemId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "_id=?", new String[] { itemId } );
                }

                case GROUP_GROUP_ID:
                {
                    String groupId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "group_id=?", new String[] { groupId } );
                }

                case USER_USER_ID:
                {
                    String userId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "user_id=?", new String[] { userId } );
                }

                // Matches by user_id, so every membership row of that user, in all groups,
                // receives the values.
                case USER_GROUP_USER_ID:
                {
                    String userId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "user_id=?", new String[] { userId } );
                }

                case FEED_MESSAGE_ID:
                {
                    String feedId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "feed_id=?", new String[] { feedId } );
                }

                case FEED_COMMENT_MESSAGE_ID:
                {
                    String commentId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "comment_id=?", new String[] { commentId } );
                }

                case CHATT_MESSAGE_ID:
                {
                    String msgId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "msg_id=?", new String[] { msgId } );
                }

                case CHATT_ROOM_TOPIC:
                {
                    String topic = uri.getPathSegments().get( 1 );
                    // Updates only the room row for the topic. Messages and receipts with the same
                    // topic are untouched.
                    return db.update( tableNames[tableIndex], values, "topic=?", new String[] { topic } );
                }

                case READER_MESSAGE_ID:
                {
                    String msgId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "msg_id=?", new String[] { msgId } );
                }

                case GROUP_ALARM_GROUPID:
                {
                    String groupId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "groupId=?", new String[] { groupId } );
                }

                case CHATT:
                case NOTIFICATION_NAME:
                {
                    // The caller's selection is passed through, and a null selection updates every
                    // row of the table.
                    return db.update( tableNames[tableIndex], values, selection, selectionArgs );
                }

                case CHANNEL_ID_ID:
                {
                    String channelId = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "channel_id=?", new String[] { channelId } );
                }

                case EXTEND_MENU_CODE:
                {
                    String menuCode = uri.getPathSegments().get( 1 );
                    return db.update( tableNames[tableIndex], values, "menu_code=?", new String[] { menuCode } );
                }
            }

            // Reached by collection URIs other than chatt and notification, such as 'feed' or
            // 'group', and by NO_MATCH.
            throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        catch ( SQLiteException exception )
        {
            // SQLite errors are logged and rethrown to the caller, rolling back an enclosing
            // applyBatch.
            AppLog.warn( "TTTalkDBProvider", "insert - uri=" + uri, exception );
            throw exception;
        }
    }
}
