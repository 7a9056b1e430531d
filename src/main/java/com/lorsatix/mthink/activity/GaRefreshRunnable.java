/*
 * Runnable that calls sendMessage on the activity held by its ChattRequestCallback owner.
 */
package com.lorsatix.mthink.activity;

class GaRefreshRunnable implements Runnable
{
   final ChattRequestCallback owner;
   
   GaRefreshRunnable(ChattRequestCallback chattActivityHost)
   {
      super();
      owner = chattActivityHost;
   }

   @Override
   public void run()
   {
      owner.activity.sendMessage();
   }
}
