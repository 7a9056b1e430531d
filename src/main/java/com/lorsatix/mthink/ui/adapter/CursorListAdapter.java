package com.lorsatix.mthink.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.lorsatix.mthink.logging.AppLog;

/**
 * 本地数据适配器
 *
 */
public abstract class CursorListAdapter extends CursorAdapter
{
    /**
     * 数据显示控制器
     */
    public static interface CursorViewListener
    {
        /**
         * 通知数据Cursor被关闭
         */
        void onCursorClosed();

        /**
         * 创建并返回一个 view，用来显示对应位置的行内容
         *
         * @param context 当前的上下文内容
         * @param cursor 数据离标，内容层查询接口
         * @param parent 父级的 ViewGroup
         * @return 返回用来显示行内容的 ViewGroup
         */
        View createItemView(Context context, Cursor cursor, ViewGroup parent);

        /**
         * 绑定对应位置的数据内容到一个view中
         *
         * @param view 呈现数据的容器
         * @param context 当前的上下文内容
         * @param cursor 数据离标，内容层查询接口
         */
        void bindItemView(View view, Context context, Cursor cursor);
    }

    /**
     * 构造函数
     *
     * @param context 当前 Activity 的上下文
     * @param cursor 数据离标，内容层查询接口
     */
    public CursorListAdapter(Context context, Cursor cursor)
    {
        // Flags 0 turn off both auto-requery and content-observer registration, so the data
        // changes only when a subclass sets a new cursor.
        super(context, cursor, 0);
    }

    /**
     * 加载数据并且显示内容
     *
     * @return 数据是否加载
     */
    public abstract boolean loadCursor(Cursor cursor);

    /**
     * 关闭数据离标，内容层查询接口
     */
    public void closeCursor()
    {
        // A null cursor is a no-op. The closed cursor stays attached, so getCursor keeps returning
        // it until another is set.
        Cursor cursor = this.getCursor();
        if (cursor != null)
        {
            // The close is logged only when file logging is on.
            if (AppLog.fileLogEnabled)
            {
                AppLog.debug("MTHINK", "DataCursorAdapter.close - close Cursor");
            }
            cursor.close();
        }
    }
}
