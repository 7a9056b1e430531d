/*
 * Keeps one shared, ordered list of TTTalkActivity instances, with the oldest at index 0 and the
 * newest at the end, so callers can find the top, bottom or a given kind of screen and finish
 * groups of screens. Entries are added and removed only through addActivity and removeActivity, or
 * dropped all at once by finishAll and clear. finishAllExceptRoot and finishMatchingTag call
 * finish but leave their entries in the list until removeActivity or clear runs.
 */
package com.lorsatix.mthink.common;

import android.app.Activity;
import android.text.TextUtils;

import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Vector;

public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Vector makes each single call synchronized and keeps insertion order, which is what top and
     * bottom are measured by.
     */
    private Vector<TTTalkActivity> activities = new Vector<TTTalkActivity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }

    public void removeActivity(TTTalkActivity activity) {
        activities.remove(activity);
    }

    public void addActivity(TTTalkActivity activity) {
        activities.add(activity);
    }

    /**
     * Return the activity at the top of the stack also resumed and visible.
     */
    public TTTalkActivity getVisibleTopActivity() {
        TTTalkActivity activity = getTopActivity();
        // Returns null when the list is empty, when the top activity is not resumed, or when the
        // screen is off.
        if (activity != null && activity.isResumed() && DisplayUtils.isScreenOn(activity))
            return activity;
        return null;
    }

    /**
     * Return the activity at the bottom of the stack.
     */
    public TTTalkActivity getBottomActivity() {
        if (activities.isEmpty())
            return null;
        return activities.get(0);
    }

    /**
     * Return the activity at the top of the stack.
     */
    public TTTalkActivity getTopActivity() {
        if (activities.isEmpty())
            return null;
        int index = activities.size() - 1;
        return activities.get(index);
    }

    /**
     * Return true if there are activities present.
     */
    public boolean hasActivities() {
        return !activities.isEmpty();
    }

    public void finishAll() {
        try {
            // The list is cleared only after every finish call returns; if one throws, the
            // exception is logged and all entries stay in the list.
            for (TTTalkActivity activity : activities)
                activity.finish();
            activities.clear();
        } catch (Exception e) {
            AppLog.warn("TaskManager", "killAllTask - Exception=[" + e.getMessage() + "]", e);
        }
    }

    public TTTalkActivity findByType(int actType) {
        for (TTTalkActivity activity : activities) {
            // The scan starts at the bottom, so with duplicates the oldest activity with that
            // request code is returned.
            if (actType == activity.getRequestCode())
                return activity;
        }
        return null;
    }

    public void finishAllExceptRoot() {
        final int size = activities.size();
        // Index 0 is skipped, so with three entries only indices 1 and 2 are finished.
        for (int i = 0; i < size; i++) {
            if (i == 0)
                continue;
            Activity activity = activities.get(i);
            activity.finish();
        }
    }

    public int finishMatchingTag(String finishByTitle) {
        if (TextUtils.isEmpty(finishByTitle))
            return 0;
        ArrayList<TTTalkActivity> matchingActs = new ArrayList<TTTalkActivity>();
        final int size = activities.size();
        // ignore the bottom least one
        for (int i = 1; i < size; i++) {
            TTTalkActivity activity = activities.get(i);
            // Codes 40, 50, 60, 130 and 132 match only when their group id equals finishByTitle;
            // codes 80 and 90 match whatever their group id; any other code never matches.
            switch (activity.getRequestCode()) {
                case 40:
                case 50:
                case 60:
                case 130:
                case 132:
                    if (activity.getGroupId() == null)
                        break;
                    if (finishByTitle.equals(activity.getGroupId())) {
                        matchingActs.add(activity);
                    }
                    break;
                case 80:
                case 90:
                    matchingActs.add(activity);
                    break;
            }
        }
        if (matchingActs.isEmpty())
            return 0;
        // finish all matches except the last one, which is refreshed instead
        final int endIndex = matchingActs.size() - 1;
        // With three matches, the first two are finished and the third is refreshed; a match whose
        // isAlive is false is skipped without either call.
        for (int i = 0; i <= endIndex; i++) {
            TTTalkActivity activity = matchingActs.get(i);
            if (activity.isAlive()) {
                if (i == endIndex) {
                    activity.onRefresh();
                } else
                    activity.finish();
            }
        }
        // The count includes skipped and refreshed matches, not only finished ones.
        return matchingActs.size();
    }

    public void clear() {
        activities.clear();
    }
}
