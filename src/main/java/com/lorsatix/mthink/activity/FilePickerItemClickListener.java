/*
 * Handles taps in the file picker list. Type 0 items are folders: ".." goes up through the
 * explorer's path stack and restores a saved scroll position, while any other folder is appended
 * to the current path after saving the first visible position. Type 1 items are files whose
 * selection is toggled in the item, the explorer cache and the row's check mark together, and the
 * attach button is enabled only while the cache holds something.
 */
package com.lorsatix.mthink.activity;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.common.explore.Explorable;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.logging.AppLog;

import java.io.File;

/**
 * 파일목록의 항목클릭 리스너
 */
class FilePickerItemClickListener implements AdapterView.OnItemClickListener {

	final FilePickerActivity activity;
	
	FilePickerItemClickListener(FilePickerActivity ref) {
		activity = ref;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		FilePickerActivity.FileItemHolder holder = (FilePickerActivity.FileItemHolder)view.getTag();
		
		// 어댑터를 통해 아이템 획득
		Explorable item = (Explorable)parent.getItemAtPosition(position);
		// A null item at the position leaves the tap ignored.
		if (item != null) {
			
			switch (item.getType()) {
			
			case 0:
				
				// 폴더를 항목으로 클릭한 경우
				String openTarget;
				int defaultSelection;
				boolean isParentNavigation = false;
				
				if (item.getName().equals("..")) {
					// 상위 폴더 이동
					openTarget = activity.explorer.popPath();
					// When popPath returns null, the storage root's parent directory is opened if
					// it exists and is readable, otherwise the storage root itself, and the
					// current position is pushed with selection 0.
					if (openTarget != null) {
						// 저장해둔 위치 복원
						isParentNavigation = true;
						defaultSelection = activity.popPosition();
					} else {
						// 루트 폴더에서 클릭 -> 상위 경로 가져옴
						try {
							String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
							File parentDir = new File(rootPath).getParentFile();
							if (parentDir != null && parentDir.canRead()) {
								openTarget = parentDir.getAbsolutePath();
							} else {
								openTarget = Environment.getExternalStorageDirectory().getAbsolutePath();
							}
						} catch (Exception e) {
							// Any exception while resolving the parent falls back to the storage
							// root path.
							openTarget = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
						// 현재 위치 저장
						activity.pushPosition(activity.listView.getFirstVisiblePosition());
						defaultSelection = 0;
					}
				} else {
					// 일반 폴더 이동 -> 현재경로에 붙임
					// 현재 위치 저장
					openTarget = activity.explorer.getCurrentPath() + item.getName() + "/";
					activity.pushPosition(activity.listView.getFirstVisiblePosition());
					defaultSelection = 0;
				}
				
				if (AppLog.fileLogEnabled) {
					AppLog.debug("FilePickerActivity", "setOnItemClickListener - click Folder, folderPath=[" + openTarget + "], getName=["+ item.getName() + "]");
				}
				
				// 폴더 열기
				activity.openDirectory(openTarget, isParentNavigation, defaultSelection);
				break;
				
			case 1:
				// 파일을 항목으로 클릭한 경우
				String target = activity.explorer.getCurrentPath();
				FileItem fileItem = (FileItem)item;
				// A second tap on the same file undoes the first, removing it from the explorer
				// cache under the current path.
				if (fileItem.selected) {
					// 선택 취소
					fileItem.selected = false;
					activity.explorer.removeItem(target, fileItem);
					holder.setCheckedVisible(false);
					
				} else {
					// 선택 추가
					fileItem.selected = true;
					activity.explorer.addItem(target, fileItem);
					holder.setCheckedVisible(true);
				}
				
				// 첨부버튼 활성/비활성 결정
				if (activity.explorer.isCacheEmpty()) {
					activity.attachButton.setEnabled(false);
				} else {
					activity.attachButton.setEnabled(true);
				}
				break;
			}
		}
	}
}
