/*
 * When the find-password button is clicked, it opens the server's password-recovery web page
 * through the system; clicks from any other view are ignored.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;

class FindPasswordClickListener implements View.OnClickListener
{
	final TTTalkMainSplash activity;

	FindPasswordClickListener(TTTalkMainSplash activity)
	{
		this.activity = activity;
	}


	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btn_find_passwd)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The address is the value of AppConfig.DeviceInfo.getServerUrl() with
			// "/web/#/findPasswd" appended; ACTION_VIEW lets the system choose the app that opens
			// it.
			intent.setData(Uri.parse(AppConfig.DeviceInfo.getServerUrl()+"/web/#/findPasswd"));
			activity.startActivity(intent);
		}
	}

}
