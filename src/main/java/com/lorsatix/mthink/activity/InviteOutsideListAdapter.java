/*
 * Builds rows for contacts in the invite list. It reuses or inflates a row, binds the contact at
 * the position to a view holder, loads its thumbnail, and marks the row selected when the
 * recipient view already holds that contact.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class InviteOutsideListAdapter implements ListItemAdapter.RowViewFactory {
    final GroupInviteFragment owner;
    InviteOutsideListAdapter(GroupInviteFragment f) { owner = f; }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        GroupInviteFragment.ContactViewHolder holder;
        // The holder is stored as the view tag on inflation, so a recycled convertView is rebound
        // without new lookups.
        if (null == convertView) {
            convertView = owner.mLayoutInflater.inflate(R.layout.item_list_group_invite_outside, null);
            holder = owner.new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupInviteFragment.ContactViewHolder) convertView.getTag();
        }

        TTTalkContent.Contact row = owner.contactList.get(position);
        holder.contact = row;
        holder.nameText.setText(row.getDisplayName());
        holder.emailText.setText(row.getEmail());

        // An empty or null URL passes null to the loader, so a recycled row is still rebound when
        // the contact has no photo.
        if (!TextUtils.isEmpty(row.getPhotoUrl())) {
            ImageLoader.loadUserThumb(owner.imageLoader, row.getPhotoUrl(), holder.photoImage);
        } else {
            ImageLoader.loadUserThumb(owner.imageLoader, null, holder.photoImage);
        }

        // Selection comes from the recipient view each time, so it is rebuilt on every bind.
        holder.setSelectedState(owner.recipientView.containsRecipient(row));
        return convertView;
    }
}
