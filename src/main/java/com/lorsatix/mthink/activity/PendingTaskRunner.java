/*
 * Runnable whose action value picks the work: 1 sends the activity's message, and any other value
 * starts every queued upload task and then empties the queue.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.util.TaskExecutor;

class PendingTaskRunner implements Runnable
{
   final int action;

   final ChattRequestCallback host;

   PendingTaskRunner(ChattRequestCallback chattActivityHost, int i)
   {
      host = chattActivityHost;
      action = i;
   }

   @Override
   public void run()
   {
      if ( action == 1 )
      {
         host.activity.sendMessage();
      }
      else if ( !host.activity.pendingUploads.isEmpty() )
      {
         for ( final ChattActivity.UploadFileTask task : host.activity.pendingUploads )
         {
            TaskExecutor.executeTask(task, new Void[0]);
         }

         // Clearing after the loop keeps a later run from starting the same uploads again, and it
         // avoids changing the list while it is being iterated.
         host.activity.pendingUploads.clear();
      }
   }
}
