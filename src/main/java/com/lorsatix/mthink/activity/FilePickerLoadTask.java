/*
 * Reloads the file picker's directory listing off the main thread, then rebuilds and attaches the
 * list adapter on the main thread. If the reload throws, the explorer is pointed back at the
 * activity's root path.
 */
package com.lorsatix.mthink.activity;

import android.os.AsyncTask;

class FilePickerLoadTask extends AsyncTask<Void, Void, Void>
{
    final FilePickerActivity activity;

    FilePickerLoadTask(FilePickerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            this.activity.explorer.reload();
        }
        catch( Exception exception )
        {
            // The root path is the fallback after any reload failure, so the adapter is then built
            // from whatever the explorer holds after setPath.
            this.activity.explorer.setPath(this.activity.rootPath, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // The adapter is built in onPostExecute because onPostExecute runs on the UI thread, where
        // views may be changed.
        this.activity.adapter = this.activity.listView.createListAdapter(this.activity, this.activity.explorer);
        this.activity.listView.setAdapter(this.activity.adapter);
    }
}
