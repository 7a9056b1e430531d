/*
 * Handles taps on bot menu cells, taking the BotMenuViewHolder from the view's tag. Type 2 shows
 * the item's message as a toast. Type 3 swaps the menu back to the level stored in its children.
 * Any other type parses its subMenu JSON as the next level. Each item built for a new level keeps
 * the previous level in children, and a trailing back entry of type 3 returns to it.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.Toast;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChattbotItemClickListener2 implements View.OnClickListener {
    final ChattbotItemViewFactory owner;

    ChattbotItemClickListener2(ChattbotItemViewFactory owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        ChattbotActivity.BotMenuViewHolder holder = (ChattbotActivity.BotMenuViewHolder) view.getTag();

        TTTalkContent.MenuItem botMenu = holder.botMenu;
        if (botMenu.menuType ==2){

            Toast.makeText(owner.activity, botMenu.message, Toast.LENGTH_SHORT).show();

            return;
        }
        if(botMenu.menuType==3)
        {
            // Type 3 items, including the back entry built below, carry the level to restore in
            // children; botMenus is refilled in place so the adapter sees the same list.
            owner.activity.botMenus.clear();
            owner.activity.botMenus.addAll(holder.botMenu.children);
            owner.activity.botSheetAdapter.notifyDataSetChanged();
            return;
        }
        // The current level is copied before botMenus is cleared, because the list is emptied and
        // refilled in place.
        ArrayList<TTTalkContent.MenuItem> currentsubMenus=new ArrayList<TTTalkContent.MenuItem>();
        try {
            JSONArray array = botMenu.subMenu;
            currentsubMenus.addAll(owner.activity.botMenus);
            owner.activity.botMenus.clear();
            // A JSONException partway through restores the previous level in the catch block
            // and notifies the adapter.
            for (int index = 0; index < array.length(); index++) {
                JSONObject json = array.getJSONObject(index);
                TTTalkContent.MenuItem code = new TTTalkContent.MenuItem();
                code.fromJson(json);
                // Every sub-item of this level shares the same copy of the parent level as its
                // children.
                code.children=currentsubMenus;

                owner.activity.botMenus.add(code);
            }
            // "back" entry that restores the previous menu level
            TTTalkContent.MenuItem code = new TTTalkContent.MenuItem();
            // The label of the back entry, shown as the last item of the level.
            code.menuName="이전";
            code.menuType=3;
            code.children=currentsubMenus;
            owner.activity.botMenus.add(code);
            owner.activity.botSheetAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            owner.activity.botMenus.clear();
            owner.activity.botMenus.addAll(currentsubMenus);
            owner.activity.botSheetAdapter.notifyDataSetChanged();
        }


    }
}
