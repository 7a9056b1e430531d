/*
 * Click handler for the chat screen's counselling title button. On two specific package names it
 * shows the loading dialog and starts a bind request whose answer goes to the activity's
 * requestCallback. In every other build it shows a three-button message dialog instead, and
 * ChattDialogListener handles the chosen button.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CounsellingButtonListener implements View.OnClickListener {
    final ChattActivity activity;

    CounsellingButtonListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        int id = view.getId();
        if(id == R.id.title_counselling_button) {
            // These builds bind SSO directly instead of asking to save the counselling log
            if(activity.getPackageName().equals("com.lorsatix.mthink.bu") == true ||
                activity.getPackageName().equals("com.lorsatix.mthink.qa") == true) {
                // The progress dialog is shown before the request, so it covers the wait until
                // requestCallback answers.
                activity.loadingDialog.show();
                // The early return means these builds never see the save dialog.
                ServerApi.requestSsoBind(activity, 10, activity.requestCallback);
                return;
            }
            AppDialog dialog = MessageDialog.show(activity,
                    4294967295L,
                    "상담이 종료됩니다.\n상담톡 내용을 상담일지에 저장하시겠습니까?\n상담 저장시 상담 내용의 구분을 추가로 선택하셔야합니다.",
                    new ChattDialogListener(this));
            // All three labels and the paint flags are applied before show, so the dialog appears
            // already configured.
            dialog.setButton1Text(R.string.action_cancel);
            dialog.setMiddleButtonText("저장안함");
            dialog.setButton2Text("저장후 종료");
            dialog.applyButtonPaintFlags(4294967040L, -33);
            dialog.applyButtonPaintFlags(255L, 32);
            dialog.show();
        }
    }
}
