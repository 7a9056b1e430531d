/*
 * Supplies the notice list's rows to the parallax recycler adapter. It counts and binds items from
 * the fragment's notices list, formats each date relative to the fragment's createdTime, and
 * checks a row's checkbox when its notice id is in selectedIds. Every bind sets a new
 * NoticeCheckListener for that row's notice.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class NoticeListAdapter
	implements ParallaxRecyclerAdapter.OnImageSwipeListener
{
	final NoticeListFragment fragment;
	
	NoticeListAdapter(NoticeListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		NoticeListFragment.NoticeViewHolder viewHolder = (NoticeListFragment.NoticeViewHolder)holder;
		TTTalkContent.Notice item = fragment.notices.get(position);
		viewHolder.notice = item;
		viewHolder.senderText.setText(item.senderName);
		viewHolder.titleText.setText(item.title);
		
		String displayDate = TaskExecutor.formatRelativeTime(fragment.activity, item.createDate, fragment.createdTime);
		viewHolder.datetimeText.setText(displayDate);
		// A read notice is shown through the row view's selected state.
		viewHolder.itemView.setSelected(item.read);
		
		int attachCount = item.fileCount;
		// The icon and count appear only for one or more files; otherwise both are GONE, so a
		// recycled row drops an earlier count.
		if(attachCount > 0) {
			viewHolder.attachFileIcon.setVisibility(View.VISIBLE);
			viewHolder.attachFileText.setVisibility(View.VISIBLE);
			String textCount = Integer.toString(attachCount);
			viewHolder.attachFileText.setText(textCount);
		} else {
			viewHolder.attachFileIcon.setVisibility(View.GONE);
			viewHolder.attachFileText.setVisibility(View.GONE);
		}
		
		viewHolder.itemCheckBox.setChecked(fragment.selectedIds.contains(item.noticeId));
		// The checkbox goes into the tappable layout's tag, and the listener is replaced on each
		// bind because recycled holders move between notices.
		viewHolder.itemCheckLayout.setTag(viewHolder.itemCheckBox);
		viewHolder.itemCheckLayout.setOnClickListener(new NoticeCheckListener(this, item));
	}
	
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated with a null parent, so the layout params on the item layout's root are not
		// applied.
		View view = fragment.mLayoutInflater.inflate(R.layout.item_list_notice, null);
		return new NoticeListFragment.NoticeViewHolder(view);
	}
	
	public int getItemCount()
	{
		return fragment.notices.size();
	}
}
