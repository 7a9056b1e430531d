/*
 * Builds each row of ChattbotActivity's bot menu list, reusing recycled row views. A new row is
 * inflated once, gets a BotMenuViewHolder as its tag and a ChattbotItemClickListener2 bound to
 * this factory; a recycled row keeps both and only has its holder rebound to the current
 * position's item.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

/**
 * Rows of the bot menu: one per menu item of the level shown, each opening its sub menu or showing
 * its message when tapped.
 */
class ChattbotItemViewFactory implements ListItemAdapter.RowViewFactory {
    final ChattbotActivity activity;

    ChattbotItemViewFactory(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        ChattbotActivity.BotMenuViewHolder holder;
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.item_bot_menu, parent, false);
            holder = new ChattbotActivity.BotMenuViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(new ChattbotItemClickListener2(this));
        } else {
            holder = (ChattbotActivity.BotMenuViewHolder) convertView.getTag();
        }
        // This runs for recycled rows too, so the holder always names the row's current item; the
        // cast requires the adapter to hold MenuItem objects.
        holder.botMenu = (TTTalkContent.MenuItem) adapter.getItem(position);
        holder.menuNameText.setText(holder.botMenu.menuName);
        return convertView;
    }
}
