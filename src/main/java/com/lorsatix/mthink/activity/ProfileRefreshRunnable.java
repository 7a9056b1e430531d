/*
 * When run, asks the ChannelHolder for the fragment's activity to update the fragment's group,
 * reaching both through the owner's chain of parent listeners.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;

class ProfileRefreshRunnable implements Runnable {
    final GroupDeleteCallback owner;
    
    ProfileRefreshRunnable(GroupDeleteCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ChannelHolder.getInstance(owner.parentListener.owner.fragment.activity).update(owner.parentListener.owner.fragment.group);
    }
}
