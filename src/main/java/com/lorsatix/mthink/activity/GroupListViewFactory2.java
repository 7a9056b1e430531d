/*
 * Builds each row of the group list, reusing a recycled row view and its cached holder when one is
 * given. A row shows either the theme view or the group photo, depending on the fragment's sort
 * mode. It also shows the group name, with a member count when enabled, and a thumbnail loaded
 * from the group's absolute URL.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class GroupListViewFactory2 implements ListItemAdapter.RowViewFactory {
   final GroupListFragment fragment;

   GroupListViewFactory2(GroupListFragment h) {
      fragment = h;
   }

   @Override
   public View createView(ListAdapter adapter, int position, View view, ViewGroup parent) {
      GroupListFragment.GroupViewHolder viewHolder;
      // New rows are inflated without a parent and keep their holder as the view tag, so later
      // reuse skips the view lookups.
      if(view == null) {
         view = fragment.mLayoutInflater.inflate(R.layout.item_list_group, null);
         viewHolder = new GroupListFragment.GroupViewHolder(view);
         view.setTag(viewHolder);
      } else {
         viewHolder = (GroupListFragment.GroupViewHolder)view.getTag();
      }

      TTTalkContent.GroupSummary group = (TTTalkContent.GroupSummary)adapter.getItem(position);
      if (fragment.sortMode) {
         // Check mode shows the theme view in place of the photo, and
         // normal mode the reverse.
         viewHolder.themeView.setVisibility(View.VISIBLE);
         viewHolder.photo.setVisibility(View.GONE);
      } else {
         viewHolder.themeView.setVisibility(View.GONE);
         viewHolder.photo.setVisibility(View.VISIBLE);
      }

      int unreadCount;
      // The member count is appended only when the feature is on and the count is above zero, e.g.
      // "Team(3)".
      if (AppConfig.FeatureFlags.isOptionGroupCount() && group != null && (unreadCount = group.memberCount) > 0) {
         String text = String.format("%s(%d)", group.groupName, unreadCount);
         viewHolder.nameText.setText(text);
      } else {
         viewHolder.nameText.setText(group.groupName);
      }


      // The thumbnail is requested on every bind, so a reused row gets the image of its new group
      // rather than keeping the old one.
      ImageLoader.loadGroupThumb(fragment.requestManager, ServerApi.getAbsoluteUrl(group.thumbUrl), viewHolder.photo);
      return view;
   }
}
