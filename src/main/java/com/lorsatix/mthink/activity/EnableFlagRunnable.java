package com.lorsatix.mthink.activity;

/**
 * Sets the fragment's itemsExpanded flag to true when run; it never clears it.
 */
class EnableFlagRunnable implements Runnable {
   final ScrollToItemRunnable2 owner;

   EnableFlagRunnable(ScrollToItemRunnable2 scrollRunnable) {
      this.owner = scrollRunnable;
   }

   @Override
   public void run() {
      this.owner.parent.owner.itemsExpanded = true;
   }
}
