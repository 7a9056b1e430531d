package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.Toast;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for bot menu items. menuType 2 shows its message, menuType 3 restores the level
 * stored in subMenus, and any other type opens the item's child items.
 */
class ChattbotItemClickListener2 implements View.OnClickListener {
    final ChattbotItemViewFactory owner;

    ChattbotItemClickListener2(ChattbotItemViewFactory owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        ChattbotActivity.BotMenuViewHolder holder = (ChattbotActivity.BotMenuViewHolder) view.getTag();

        TTTalkContent.BotMenu botMenu = holder.botMenu;
        if (botMenu.menuType ==2){

            Toast.makeText(owner.activity, botMenu.message, Toast.LENGTH_SHORT).show();

            return;
        }
        if(botMenu.menuType==3)
        {
            owner.activity.botMenus.clear();
            owner.activity.botMenus.addAll(holder.botMenu.subMenus);
            owner.activity.botSheetAdapter.notifyDataSetChanged();
            return;
        }
        try {
            JSONArray array = botMenu.items;
            ArrayList<TTTalkContent.BotMenu> currentsubMenus=new ArrayList<TTTalkContent.BotMenu>();
            // Copies the current level before clearing the list, so the back entry can restore it.
            currentsubMenus.addAll(owner.activity.botMenus);
            owner.activity.botMenus.clear();
            // A JSONException partway through leaves botMenus partly filled, with no back entry
            // and no adapter notification.
            for (int index = 0; index < array.length(); index++) {
                JSONObject json = array.getJSONObject(index);
                TTTalkContent.BotMenu code = new TTTalkContent.BotMenu();
                code.parse(json);
                // Each child also keeps a reference to the previous level.
                code.subMenus=currentsubMenus;

                owner.activity.botMenus.add(code);
            }
            // "back" entry that restores the previous menu level
            TTTalkContent.BotMenu code = new TTTalkContent.BotMenu();
            code.label="이전";
            code.menuType=3;
            code.subMenus=currentsubMenus;
            // The back entry is always added last. Selecting it takes the menuType 3 branch, which
            // restores currentsubMenus.
            owner.activity.botMenus.add(code);
            owner.activity.botSheetAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
        }


    }
}
