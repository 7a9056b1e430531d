/*
 * Serves ordered lists of section type ids, preferring lists from DeviceInfo and falling back to
 * two static defaults when DeviceInfo's list is null or empty. getSectionTypes gives the visible
 * list, and getDefaultSectionTypes gives the full one. When chat is disabled, type 1 is removed
 * from the list before it is returned. Index lookups return -1 past the end of a list, and
 * containsSectionType and indexOfSectionType search the full list.
 */
package com.lorsatix.mthink.settings;

import com.lorsatix.mthink.device.AppConfig.DeviceInfo;

import java.util.ArrayList;

public class MenuSections {
    private static MenuSections instance;
    private static ArrayList<Integer> defaultSectionTypes = new ArrayList<>();
    /**
     * Order matters for getVisibleSectionTypeAt: with chat enabled, index 2 gives 5, not 4.
     */
    private static ArrayList<Integer> defaultVisibleTypes;
    static {
        defaultSectionTypes.add(0);
        defaultSectionTypes.add(1);
        defaultSectionTypes.add(2);
        defaultSectionTypes.add(3);
        defaultSectionTypes.add(4);

        defaultVisibleTypes = new ArrayList<>();
        defaultVisibleTypes.add(1);
        defaultVisibleTypes.add(3);
        defaultVisibleTypes.add(5);
        defaultVisibleTypes.add(4);
        defaultVisibleTypes.add(8);
    }

    private MenuSections() {
    }

    public static MenuSections getInstance() {
        if (instance == null) {
            instance = new MenuSections();
        }

        return instance;
    }

    public ArrayList<Integer> getSectionTypes () {
        // Section type 1 is dropped while feature three is disabled
        if (null != DeviceInfo.getFeedTypes() && !DeviceInfo.getFeedTypes().isEmpty()) {
            if(!DeviceInfo.isChatEnabled()) {
                ArrayList<Integer> feedTypes = DeviceInfo.getFeedTypes();
                if (feedTypes.contains(Integer.valueOf(1))) {
                    // Integer.valueOf(1) makes this remove the value 1; remove(1) with an int
                    // would drop the element at index 1 instead.
                    feedTypes.remove(Integer.valueOf(1));
                }
            }
            return DeviceInfo.getFeedTypes();
        } else {
            if(!DeviceInfo.isChatEnabled()) {
                // The static list itself loses 1, so the removal lasts for the rest of the process
                // even if chat is enabled later.
                if (defaultVisibleTypes.contains(Integer.valueOf(1))) {
                    defaultVisibleTypes.remove(Integer.valueOf(1));
                }
            }
            return defaultVisibleTypes;
        }
    }

    public ArrayList<Integer> getDefaultSectionTypes () {
        if (null != DeviceInfo.getFeedId() && !DeviceInfo.getFeedId().isEmpty()) {
            if(!DeviceInfo.isChatEnabled()) {
                ArrayList<Integer> feedStatuses = DeviceInfo.getFeedId();
                // contains(1) autoboxes, but remove needs the explicit Integer to remove by value
                // rather than by index.
                if (feedStatuses.contains(1)) {
                    feedStatuses.remove(Integer.valueOf(1));
                }
            }
            return DeviceInfo.getFeedId();
        } else {
            // This default list is never filtered, so type 1 stays in it even when chat is
            // disabled.
            return defaultSectionTypes;
        }
    }

    public boolean containsSectionType(int sectionType) {
        for (int defaultSectionType : getDefaultSectionTypes()) {
            if (defaultSectionType == sectionType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only indexes past the end give -1: with the defaults, index 4 gives 4 and index 5 gives -1.
     * A negative index reaches get and throws.
     */
    public int getSectionTypeAt(int menuIndex) {
        ArrayList<Integer> sectionTypes = getDefaultSectionTypes();
        if (sectionTypes.size() > menuIndex) {
            return sectionTypes.get(menuIndex);
        }
        return -1;
    }

    public int indexOfSectionType(int sectionType) {
        // The int is autoboxed for the search, so the result is the position of that value, or -1
        // if it is absent.
        return getDefaultSectionTypes().indexOf(sectionType);
    }

    /**
     * With the defaults and chat disabled the list becomes 3, 5, 4, 8, so index 0 gives 3 and
     * index 4 gives -1.
     */
    public int getVisibleSectionTypeAt(int menuIndex) {
        ArrayList<Integer> sectionTypes = getSectionTypes();
        if (sectionTypes.size() > menuIndex) {
            return sectionTypes.get(menuIndex);
        }
        return -1;
    }
}
