/*
 * Creates and binds member list rows from a cursor for MemberListFragment. createItemView inflates
 * the row and stores a view holder as its tag. bindItemView reads that tag back, builds the row's
 * item from the cursor, and sets the role, request state, name, department, online flag and
 * thumbnail. When the fragment has a group, rows are read as group info and get a photo click
 * listener; otherwise they are read as plain user info.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.CursorListAdapter;

class MemberListViewFactory implements CursorListAdapter.CursorViewListener
{
	final MemberListFragment fragment;
	MemberListViewFactory(MemberListFragment in)		{ fragment = in; }
	
	@Override
	public View createItemView(Context context, Cursor cursor, ViewGroup parent) 
	{
		View view= fragment.mLayoutInflater.inflate(R.layout.item_list_member, parent, false);
		MemberListFragment.ExpandableMemberViewHolder holder= new MemberListFragment.ExpandableMemberViewHolder(view);
		view.setTag(holder);				
		return view;
	}

	@Override
	public void bindItemView(View view, Context context, Cursor cursor) 
	{
		MemberListFragment.ExpandableMemberViewHolder holder= (MemberListFragment.ExpandableMemberViewHolder)view.getTag();
		// A view without a holder tag is left unbound.
		if (holder != null)
		{
			TTTalkContent.UserInfo item= null;
			// With a group set, each row is read as group info so that leader type and member
			// status are available below.
			if (fragment.group != null)
			{
				item= TTTalkContent.fromCursor(cursor, TTTalkContent.GroupInfo.class);
				
				// Click listener
				String userId= item.userId;
				holder.photoView.setOnClickListener(new UserAvatarClickListener(this, userId));					
			}
			else{
				item= TTTalkContent.fromCursor(cursor, TTTalkContent.UserInfo.class);
			}
			holder.item= item;
			
			// Group member variables
			if (item.isMemberRow())
			{
				// The cast relies on member rows being group info objects.
				TTTalkContent.GroupInfo gItem= (TTTalkContent.GroupInfo)item;
				// Leader type 1 shows the owner label and 2 shows the leader label, and both hide
				// the state view; any other value hides the role label only.
				switch(gItem.leaderType)
				{
				default:
					holder.leaderNameView.setVisibility(View.GONE);	
					break;
				case 2:
					holder.leaderNameView.setVisibility(View.VISIBLE);
					holder.stateView.setVisibility(View.GONE);
					holder.leaderNameView.setText(R.string.member_leader);	
					break;
				case 1:
					holder.leaderNameView.setVisibility(View.VISIBLE);
					holder.stateView.setVisibility(View.GONE);
					holder.leaderNameView.setText(R.string.member_owner);	
					break;
				}
				
				// State labels are set only when isOwnerOrLeader is true and isSelfMember is false
				// for this row. Status 1 hides the label, 2 and 4 show the request text, 3 shows
				// dropped and 5 shows refused, while any other value is logged.
				if (fragment.isOwnerOrLeader() && !fragment.isSelfMember(gItem))
				{
					switch(gItem.mbrStatus)
					{
					case 1:
						holder.stateView.setVisibility(View.GONE);
						break;
					case 2:
					case 4:
						holder.stateView.setVisibility(View.VISIBLE);
						holder.stateView.setText(R.string.state_request);
						break;
					case 3:
						holder.stateView.setVisibility(View.VISIBLE);
						holder.stateView.setText(R.string.state_dropped);	
						break;
					case 5:
						holder.stateView.setVisibility(View.VISIBLE);
						holder.stateView.setText(R.string.state_refused);
						break;
					default:
						// NAVER NOTE - must not get here!!!
						AppLog.error("MemberListFragment", "onBindView - [NAVER GET HERE] - Unkown mState="+ 
								gItem.mbrStatus);
						break;
					}	
				}
			}
			else
			{
				holder.leaderNameView.setVisibility(View.GONE);
			}
			
			// Display variables
			holder.nameView.setText(item.getDisplayName());
			holder.deptView.setText(item.deptName);
			// The thumbnail URL is made absolute through ServerApi before it is loaded into the
			// photo view.
			holder.setOnline(item.appInstalled);
			
			// Load profile image
			ImageLoader.loadUserThumb(fragment.glideManager, 
					ServerApi.getAbsoluteUrl(item.thumbUrl), 
					holder.photoView);
		}		
	}

	@Override
	public void onCursorClosed()		{}
}
