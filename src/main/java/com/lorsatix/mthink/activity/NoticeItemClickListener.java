/*
 * Handles a tap on a notice row. It marks the row selected and the notice read, then passes the
 * notice and the current title text to the fragment's listener.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class NoticeItemClickListener implements ParallaxRecyclerAdapter.ItemClickListener
{
	final NoticeListFragment listFragment;

	NoticeItemClickListener(NoticeListFragment listFragment)
	{
		this.listFragment = listFragment;
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder)
	{
		NoticeListFragment.NoticeViewHolder viewHolder = ((NoticeListFragment.NoticeViewHolder) holder);

		TTTalkContent.Notice selected = viewHolder.notice;
		// A holder with no bound notice is only logged as an error; the row is not selected and no
		// callback runs.
		if (selected == null)
		{
			AppLog.error("NoticeListFragment", "onItemClick - NoticeItem is NULL");
		}
		else
		{
			viewHolder.itemView.setSelected(true);
			// The read flag is set on the notice object before any callback, so the listener
			// already sees it as read.
			selected.read = true;

			// With no listener, only an error is logged, yet the row stays selected and the notice
			// stays marked read.
			if (listFragment.listener != null)
				listFragment.listener.onNoticeClicked(listFragment, selected, listFragment.titleText.getText().toString());
			else
				AppLog.error("NoticeListFragment", "mOnItemClickEvent.onItemClick - [NAVER GET HERE] mCallback is NULL");
		}
	}

}
