package com.lorsatix.mthink.activity;

class ScrollToPositionRunnable2 implements Runnable {
   final ChattActivity.LoadSearchTask adapterHolder;
   final int position;

   ScrollToPositionRunnable2(ChattActivity.LoadSearchTask h, int p) {
      adapterHolder = h;
      position = p;
   }

   public void run() {
      // Adds the list's top padding, so the row lands scrollOffset pixels below the padded top edge.
      adapterHolder.chatActivity.listView.setSelectionFromTop(position, adapterHolder.chatActivity.scrollOffset + adapterHolder.chatActivity.listView.getPaddingTop());
   }
}
