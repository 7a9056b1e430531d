package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class TopicViewClickListener implements View.OnClickListener {
    final GroupMemberAdapter holder;
    final TTTalkContent.UserInfo topic;

    TopicViewClickListener(GroupMemberAdapter holder, TTTalkContent.UserInfo topic) {
        this.holder = holder;
        this.topic = topic;
    }

    /**
     * Takes the member this listener was built for off the list, whichever view was tapped.
     */
    @Override
    public void onClick(View view) {
        holder.outer.removeMember(topic);
    }
}
