/*
 * Runs deferred chat work: mode 1 sends the activity's message; any other mode submits each
 * pending upload task to TaskExecutor, then empties the list.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.util.TaskExecutor;

class PendingTasksRunnable implements Runnable {
    final ChattbotHttpListener owner;
    final int mode;
    
    PendingTasksRunnable(ChattbotHttpListener owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode ==1) {
            owner.activity.sendMessage();
        } else if (!owner.activity.pendingUploads.isEmpty()) {
            for (ChattbotActivity.UploadFileTask task : owner.activity.pendingUploads) {
                TaskExecutor.executeTask(task);
            }

            // Clearing after the loop rather than inside it avoids changing the list while
            // iterating and keeps the tasks from being submitted again on a later run.
            owner.activity.pendingUploads.clear();
        }
    }
}
