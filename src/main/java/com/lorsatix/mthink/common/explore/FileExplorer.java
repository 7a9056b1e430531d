/*
 * Lists one directory at a time into itself, as a list of Explorable, and keeps the user's file
 * selections per directory while moving between directories. setPath adds a trailing "/" to the
 * path and loads it through loadDirectory. On success it pushes the previous path onto a history
 * stack, unless the call is a back step. popPath only pops that stack and sets currentPath, so a
 * later setPath with isPop true or a reload must list the directory. loadDirectory marks entries
 * found in itemsByDir as selected, so a selection made in one directory still shows after leaving
 * and returning.
 */
package com.lorsatix.mthink.common.explore;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FileExplorer extends Folder {

	private String currentPath = null;
	/**
	 * Earlier directories, each ending in "/", most recent on top, with no entry for a path equal
	 * to the one being left.
	 */
	private Stack<String> pathHistory = new Stack<String>();
	/**
	 * Maps a directory path to the selected files' names and items. The keys must use the
	 * trailing-slash form that loadDirectory looks up, or the items are never shown as selected.
	 */
	public HashMap<String, HashMap<String, FileItem>> itemsByDir = new HashMap<String, HashMap<String, FileItem>>();

	public FileExplorer() {
		super();
	}

	public void clearHistory() {
		pathHistory.clear();
	}

	/**
	 * Does nothing if the directory or name is absent, and leaves an empty inner map behind.
	 */
	public void removeItem(String curDir, FileItem item) {
		if (itemsByDir.containsKey(curDir)) {
			HashMap<String, FileItem> selectedDirItems = itemsByDir.get(curDir);
			if (selectedDirItems.containsKey(item.name)) {
				selectedDirItems.remove(item.name);
			}
		}
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Returns true when no directory holds any item, even if empty inner maps remain.
	 */
	public boolean isCacheEmpty() {
		if (!itemsByDir.isEmpty()) {
			for (HashMap<String, FileItem> dirItem : itemsByDir.values()) {
				if (!dirItem.isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean reload() {
		// Reloads without pushing history, because the path equals currentPath. It needs a prior
		// successful setPath or setCurrentPath, since setPath calls length() on the argument.
		return setPath(currentPath, false);
	}

	/**
	 * Returns null and leaves currentPath unchanged when there is no history. The popped directory
	 * is not listed here.
	 */
	public String popPath() {
		String path = null;
		if (!pathHistory.isEmpty()) {
			path = pathHistory.pop();
			currentPath = path;
			if (AppLog.fileLogEnabled) {
				AppLog.debug("FileExplore", "setPath - Stack Pop"
						+ ", path=[" + path + "]"
						+ ", StackSize=[" + pathHistory.size() + "]");
			}
		}
		return path;
	}

	/**
	 * If the name is already present, the earlier item stays.
	 */
	public void addItem(String curDir, FileItem item) {
		if (!itemsByDir.containsKey(curDir)) {
			HashMap<String, FileItem> selectedDirItems = new HashMap<String, FileItem>();
			selectedDirItems.put(item.name, item);
			itemsByDir.put(curDir, selectedDirItems);
		} else {
			// Add current selected item to selected dir items list
			HashMap<String, FileItem> selectedDirItems = itemsByDir.get(curDir);
			if (!selectedDirItems.containsKey(item.name)) {
				selectedDirItems.put(item.name, item);
			}
		}
	}

	/**
	 * Order follows HashMap iteration, so it is neither sorted nor stable across changes.
	 */
	public List<FileItem> getAllItems() {
		List<FileItem> allItems = new ArrayList<FileItem>();
		for (String dirPath : itemsByDir.keySet()) {
			HashMap<String, FileItem> selectedDirItems = itemsByDir.get(dirPath);
			if (!selectedDirItems.isEmpty()) {
				for (String filePath : selectedDirItems.keySet()) {
					allItems.add(selectedDirItems.get(filePath));
				}
			}
		}
		return allItems;
	}

    /**
     * Normalizes the path, e.g. "/sdcard" becomes "/sdcard/", "/sdcard/" stays as it is, and ""
     * becomes "/". The one-character matches("/") acts as an equality test.
     */
    public boolean setPath(String path, boolean isPop) {
		String pathFix = null;
		if (path.length() == 0)
			pathFix = "/";
		else if (path.substring(path.length() - 1, path.length()).matches("/"))
			pathFix = path;
		else
			pathFix = path + "/";
		if (AppLog.fileLogEnabled) {
			AppLog.debug("FileExplore", "setPath, pathFixed=[" + pathFix + "], path=[" + path + "]");
		}
		boolean isLoadSuccess = loadDirectory(pathFix);
        if (isLoadSuccess) {
			// When isPop is true, popPath has already set currentPath, so the directory is listed
			// without touching history.
			if (!isPop) {
				// The first load, with currentPath still null, pushes nothing, and reloading the
				// same path pushes nothing.
				if (currentPath != null && !pathFix.equals(currentPath)) {
					pathHistory.push(currentPath);
				}
				currentPath = pathFix;
			}
		}
		return isLoadSuccess;
    }

	/**
	 * Returns false without clearing when listFiles gives null, so the previous listing stays. On
	 * success the list is ".." first, then folders by name, then files by name.
	 */
	private boolean loadDirectory(String path) {
		FileLoader.FileIcon ficons = FileLoader.FileIcon.getInstance();
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null)
			return false;
		clear();
		List<Folder> folders = new ArrayList<Folder>();
		List<FileItem> fileItems = new ArrayList<FileItem>();
		final int fileCount = files.length;
		for (int i = 0; i < fileCount; i++) {
			File file = files[i];
			// Skip entries that are not both readable and writable
			if (!file.canRead() || !file.canWrite()) {
				continue;
			}
			if (file.isDirectory()) {
				Folder folder = new Folder();
				folder.name = file.getName();
				folders.add(folder);
			} else if (file.length() > 0) {
				FileItem fileItem = new FileItem();
				fileItem.absolutePath = file.getAbsolutePath();
				fileItem.file = file;
				fileItem.name = file.getName();
				fileItem.size = file.length();
				fileItem.iconType = ficons.getIconResIdForName(fileItem.name);
				// Files whose extension is in the configured list are left out
				if (AppConfig.DeviceInfo.getExcludedExtensions() != null
						&& !AppConfig.DeviceInfo.getExcludedExtensions().isEmpty()) {
					// A true value here means the extension matched the configured list and the
					// file is skipped.
					boolean allowFeed = false;
					for (String feedId : AppConfig.DeviceInfo.getExcludedExtensions()) {
						if (FileLoader.getFileExtension(fileItem.name).equalsIgnoreCase(feedId)) {
							allowFeed = true;
							break;
						}
					}
					if (allowFeed) {
						continue;
					}
				}
				// Check if selected
				if (itemsByDir.containsKey(path)) {
					if (itemsByDir.get(path).containsKey(fileItem.name)) {
						fileItem.selected = true;
					}
				}
				fileItems.add(fileItem);
			} else {
				FileItem fileItem = new FileItem();
				fileItem.absolutePath = file.getAbsolutePath();
				fileItem.file = file;
				fileItem.name = file.getName();
				fileItem.size = 0;
				fileItem.iconType = ficons.getIconResIdForName(fileItem.name);
				// Check if selected
				if (itemsByDir.containsKey(path)) {
					if (itemsByDir.get(path).containsKey(fileItem.name)) {
						fileItem.selected = true;
					}
				}
				fileItems.add(fileItem);
			}
		}

		// The new instances serve only as comparators. String.compareTo is case-sensitive, so
		// "Zeta" sorts before "alpha".
		Collections.sort(folders, new Folder());
		Collections.sort(fileItems, new FileItem());

		addAll(folders);
		addAll(fileItems);
		Folder parentDir = new Folder();
		parentDir.name = "..";
		// Inserted after sorting so it is always at index 0, even at the root "/".
		add(0, parentDir);
		return true;
	}

	/**
	 * Sets the path without loading it or changing history.
	 */
	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}
}
