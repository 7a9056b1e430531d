/*
 * Carries one query's row count from the filter thread to the UI thread and hands it to the
 * adapter's listener.
 */
package com.lorsatix.mthink.ui.adapter;

/**
 * 本地数据过滤后条目数量通知
 *
 */
class ItemCountNotifier implements Runnable
{
    final FilterCursorAdapter adapter;
    final int count;

    ItemCountNotifier(FilterCursorAdapter adapter, int count)
    {
        this.adapter = adapter;
        this.count = count;
    }

    @Override
    public void run()
    {
        // The listener is read again here because setListener may have cleared it after this task
        // was posted.
        if (adapter.listener == null)
        {
            return;
        }
        synchronized (adapter.listener)
        {
            adapter.listener.onQueryDone(adapter, count);
        }
    }
}
