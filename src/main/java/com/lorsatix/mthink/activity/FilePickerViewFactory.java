/*
 * Builds rows for the file picker list, reusing recycled views through a holder kept in each
 * view's tag. Folders and files are bound differently. For file types that need a preview, a
 * cached bitmap from the activity's thumbnail map is shown when present; otherwise a placeholder
 * icon appears and a ThumbnailTask is started to produce one. Other files get an icon chosen by
 * their name.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.explore.Explorable;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class FilePickerViewFactory implements ListItemAdapter.RowViewFactory {
    final FilePickerActivity activity;

    FilePickerViewFactory(FilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View view, ViewGroup parent) {
        FilePickerActivity.FileItemHolder holder;
        // A null view means there is no recycled row, so a fresh one is inflated and its holder is
        // stored as the tag.
        if(view == null) {
            view = activity.inflater.inflate(R.layout.item_list_file_picker, parent, false);
            holder = new FilePickerActivity.FileItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (FilePickerActivity.FileItemHolder)view.getTag();
        }
        Explorable explorable = (Explorable)adapter.getItem(position);
        // The holder records the item even when it is null.
        holder.item = explorable;
        if(explorable != null) {
            // Only types 0 and 1 are bound here; any other type gets no binding in this switch.
            switch(explorable.getType()) {
                case 0: {
                    holder.bindFolder(explorable);
                    break;
                }
                case 1: {
                    FileItem item = (FileItem)explorable;
                    holder.bindFile(item);
                    if(FileLoader.isSpecialFileType(item.iconType) == true) {
                        Bitmap thumbnail = null;
                        // A null thumbnail map is treated the same as a cache miss.
                        if(activity.thumbnails != null) {
                            thumbnail = (Bitmap)activity.thumbnails.get(item.absolutePath);
                        }
                        if(thumbnail != null) {
                            holder.setThumbnail(thumbnail);
                        } else {
                            holder.setIconResource(R.drawable.ic_file_unknown);
                            // The task receives the same absolute path that the cache lookup above
                            // used, along with the file itself.
                            activity.new ThumbnailTask(activity.taskRegistry, item.absolutePath, item.file).execute();
                        }
                    } else {
                        // Non-preview files get an icon looked up from the file name through the
                        // activity's loader.
                        holder.setIconDrawable(activity.loader.getIconDrawable(item.getName()));
                    }
                    break;
                }
            }
        }
        return view;
    }
}
