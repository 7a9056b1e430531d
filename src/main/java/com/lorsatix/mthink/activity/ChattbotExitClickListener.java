/*
 * When the title bar's right button is clicked, asks for confirmation before a chatbot
 * consultation ends; clicks from any other view id are ignored. The dialog's three buttons report
 * the choice to ChattbotMenuClickListener.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Paint;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattbotExitClickListener implements View.OnClickListener {
	final ChattbotActivity activity;
	
	ChattbotExitClickListener(ChattbotActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_button) {
	        final long backgroundColor = 4294967295L;
	        final String message = "상담이 종료됩니다.\n상담톡 내용을 상담일지에 저장하시겠습니까?\n상담 저장시 상담 내용의 구분을 추가로 선택하셔야합니다.";

	        final AppDialog alert = MessageDialog.show(activity, backgroundColor, message, new ChattbotMenuClickListener(this));
	        alert.setButton1Text(R.string.action_cancel);
	        alert.setMiddleButtonText("저장안함");
	        alert.setButton2Text("저장후 종료");
	        
	        // The two calls pass opposite flag values, the inverse of FAKE_BOLD_TEXT_FLAG and the
	        // flag itself, each with its own first argument. Both run before show().
	        alert.applyButtonPaintFlags(0xFFFFFF00L, ~Paint.FAKE_BOLD_TEXT_FLAG);
	        alert.applyButtonPaintFlags(0xFFL, Paint.FAKE_BOLD_TEXT_FLAG);
			
			alert.show();
		}
	}
}
