package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.dispatch.Command;

class ContentLoadTask extends Command {
    final ContentLoader owner;
    final TTTalkContent.ChatMessage request;
    final String[] ids;

    ContentLoadTask(ContentLoader owner, int priority, TTTalkContent.ChatMessage request, String[] ids) {
        super(priority);
        this.owner = owner;
        this.request = request;
        this.ids = ids;
    }

    /**
     * Runs the load, then posts its count through the host's handler so IndexUpdateRunnable
     * handles it there.
     */
    @Override
    public void execute() {
        int loadCount = owner.host.chatMenuItems.load(this.request, this.ids);
        owner.host.handler.post(new IndexUpdateRunnable(this, loadCount));
    }
}
