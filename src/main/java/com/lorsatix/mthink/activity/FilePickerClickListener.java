/*
 * Handles the file picker's attach and cancel buttons. Attach copies the explorer's items into an
 * ArrayList, setting each one's subtitle to the file's absolute path. It returns that list through
 * the launching intent with RESULT_OK. Cancel sets RESULT_CANCELED without data. Both then call
 * the activity's onRefresh.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.eumc.R;

import java.util.ArrayList;
import java.util.List;

class FilePickerClickListener implements View.OnClickListener {

    final FilePickerActivity activity;

    FilePickerClickListener(FilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_attach) {
            List<FileItem> selectItems = activity.explorer.getAllItems();
            // With nothing selected, attach does nothing: no result is set and onRefresh is not
            // called.
            if(selectItems.isEmpty()) {
                return;
            }

            ArrayList<FileItem> items = new ArrayList<>();
            for(FileItem item : selectItems) {
                item.subtitle = item.file.getAbsolutePath();
                items.add(item);
            }

            // The activity's own launch intent is reused as the result intent, with the list
            // stored under the "filepicker_activity_attach_files" key.
            Intent intent = activity.getIntent();
            intent.putParcelableArrayListExtra("filepicker_activity_attach_files", items);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.onRefresh();
        } else if(id == R.id.btn_cancel) {
            // Cancel sets no result intent, so the caller gets no item list.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.onRefresh();
        }
    }
}
