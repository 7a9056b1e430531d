/*
 * Wraps one chat list refresh as a Runnable: when run, it tells the chat adapter, reached through
 * the owner's activity, that its data changed so the list rebinds.
 */
package com.lorsatix.mthink.activity;

class ChatRefreshRunnable implements Runnable
{
    final SearchEditorActionListener2 owner;

    ChatRefreshRunnable(SearchEditorActionListener2 searchEditorActionListener2)
    {
        this.owner = searchEditorActionListener2;
    }

    @Override
    public void run()
    {
        this.owner.activity.chattAdapter.notifyDataSetChanged();
    }
}
