/*
 * Feeds recipient rows from the channel store into a list view and re-queries them as the user
 * types a filter string. The platform adapter's filter calls runQueryOnBackgroundThread off the UI
 * thread. That method picks one of three store queries by the exactMatch and prefixMatch flags,
 * then posts the row count to the registered FilterListener through the activity's UI thread. The
 * given layout is inflated for each new row, and binding is handed entirely to that listener.
 * Callers install results with applyCursor and release the current cursor with closeCursor.
 */
package com.lorsatix.mthink.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * 本地数据适配器
 *
 */
public class FilterCursorAdapter extends ResourceCursorAdapter
{
    /**
     * 返回输入内容匹配的数据数
     */
    public static interface FilterListener
    {
        /**
         * 数据库查询完成，返回查询结果
         *
         * @param adapter CorsorAdapter
         * @param count 查询结果的数据数
         */
        void onQueryDone(FilterCursorAdapter adapter, int count);

        /**
         * 返回新的内容显示布局
         *
         * @param context 当前 Activity 的上下文
         * @param view 新建的视图
         * @param parent 父级的 ViewGroup
         */
        void onNewView(Context context, View view, ViewGroup parent);

        /**
         * 绑定对应位置的数据内容到一个view中
         *
         * @param view 呈现数据的容器
         * @param context 当前的上下文内容
         * @param cursor 数据离标，内容层查询接口
         */
        void onBindView(View view, Context context, Cursor cursor);
    }

    /**
     * Takes precedence over prefixMatch when the query is chosen; setExactMatch can change it at
     * any time and the next filter run uses the new value.
     */
    private boolean exactMatch = false;
    private Activity activity;
    /**
     * Package-visible so ItemCountNotifier can read it on the UI thread; while it is null, rows
     * are not bound and no counts are reported.
     */
    FilterListener listener = null;

    private TTTalkContent.ChannelStore contentQueries = TTTalkContent.ChannelStore.getInstance();
    /**
     * Read once when the adapter is built, so every later query uses the user id that was current
     * at construction.
     */
    private String userId = AppConfig.DeviceInfo.getUserId();
    private boolean prefixMatch = false;

    /**
     * 构造函数
     *
     * @param context 当前 Activity 的上下文
     * @param layout 显示布局
     * @param cursor 数据离标，内容层查询接口
     */
    public FilterCursorAdapter(Activity context, int layout, Cursor cursor)
    {
        // The false argument turns off automatic requery, so the cursor changes only through
        // applyCursor or filtering.
        super(context, layout, cursor, false);
        this.activity = context;
    }

    /**
     * 构造函数
     *
     * @param context 当前 Activity 的上下文
     * @param layout 显示布局
     * @param cursor 数据离标，内容层查询接口
     * @param prefixMatch 关键字匹配是否使用前缀匹配
     */
    public FilterCursorAdapter(Activity context, int layout, Cursor cursor, boolean prefixMatch)
    {
        super(context, layout, cursor, false);
        this.activity = context;
        this.prefixMatch = prefixMatch;
    }

    /**
     * 构造函数
     *
     * @param context 当前 Activity 的上下文
     * @param layout 显示布局
     * @param cursor 数据离标，内容层查询接口
     * @param prefixMatch 关键字匹配是否使用前缀匹配
     * @param exactMatch 关键字匹配是否使用精确匹配
     */
    public FilterCursorAdapter(Activity context, int layout, Cursor cursor,
                               boolean prefixMatch, boolean exactMatch)
    {
        super(context, layout, cursor, false);
        this.activity = context;
        this.prefixMatch = prefixMatch;
        this.exactMatch = exactMatch;
    }

    /**
     * With no listener, the row view is left exactly as the layout inflated it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Copying the field to a local keeps the null check and the call on the same object even
        // if setListener runs in between.
        FilterListener listener = this.listener;
        if (listener != null)
        {
            listener.onBindView(view, context, cursor);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // The superclass inflates the layout passed to the constructor; the listener may then
        // adjust the fresh view before it is bound.
        View view = super.newView(context, cursor, parent);
        FilterListener listener = this.listener;
        if (listener != null)
        {
            listener.onNewView(context, view, parent);
        }
        return view;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        // A null constraint becomes an empty string, so the store always receives a non-null query
        // text.
        String qstr = null;
        if (constraint == null)
        {
            qstr = "";
        }
        else
        {
            qstr = constraint.toString();
        }
        Cursor cursor = null;
        // Exactly one query runs: exact beats prefix, and when both flags are false the excluding
        // search is used.
        if (exactMatch)
        {
            cursor = contentQueries.queryRecipients(userId, qstr);
        }
        else if (prefixMatch)
        {
            cursor = contentQueries.searchRecipients(userId, qstr);
        }
        else
        {
            cursor = contentQueries.searchRecipientsExcluding(userId, qstr);
        }
        // A null cursor counts as zero rows, so the listener still hears about an empty result.
        int count = cursor == null ? 0 : cursor.getCount();
        if (listener != null)
        {
            // This method runs on a worker thread, so the count goes to the activity's UI thread
            // instead of reaching the listener directly.
            activity.runOnUiThread(new ItemCountNotifier(this, count));
        }
        return cursor;
    }

    /**
     * 关键字匹配是否使用精确匹配
     *
     * @param exactMatch 是否使用精确匹配
     */
    public void setExactMatch(boolean exactMatch)
    {
        this.exactMatch = exactMatch;
    }

    /**
     * 设置数据过滤监听器
     *
     * @param listener 数据过滤监听器
     */
    public void setListener(FilterListener listener)
    {
        this.listener = listener;
    }

    /**
     * 加载数据并且显示内容
     *
     * @return 数据是否加载
     */
    public boolean applyCursor(Cursor cursor)
    {
        // changeCursor closes the cursor it replaces; this method returns true in every case.
        this.changeCursor(cursor);
        return true;
    }

    /**
     * 关闭数据离标，内容层查询接口
     */
    public void closeCursor()
    {
        // A null current cursor is skipped without logging.
        Cursor cursor = this.getCursor();
        if (cursor != null)
        {
            if (AppLog.fileLogEnabled)
            {
                AppLog.debug("MTHINK", "DataCursorAdapter.close - close Cursor");
            }
            cursor.close();
        }
    }
}
