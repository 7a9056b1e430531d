/*
 * Runnable that tells the chat adapter of its owner's activity that the data changed, so the list
 * redraws when the runnable runs.
 */
package com.lorsatix.mthink.activity;

class FeedAdapterRefresher implements Runnable
{
    final ChattbotClickListener3 owner;

    FeedAdapterRefresher( ChattbotClickListener3 rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void run()
    {
        owner.activity.chattAdapter.notifyDataSetChanged();
    }
}
