/*
 * Holds the model classes for setting entries, nested inside a PhotoPickerFragment subclass. Each
 * subclass fixes its type code through the base constructor: text 0 by default, notice 1, profile
 * 2, divider 6, channel 7, section 10, header 11, list 12 and limit 13. Only ListSettingItem adds
 * chainable setters.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

public class SettingsItems extends PhotoPickerFragment {

    public SettingsItems() {
    }


    public static abstract class BaseSettingItem {
        public int type;
        public String label;
        public String summary;
        public String detail;
        public String iconName;
        public String hint;

        /**
         * requestCodeDefault comes from PhotoPickerFragment and must be static, since these nested
         * classes are static; all three bounds start at that value.
         */
        public int minValue = requestCodeDefault;
        public int maxValue = requestCodeDefault;
        public int defaultValue = requestCodeDefault;
        public boolean selected = false;

        /**
         * Because the constructor is private, only classes nested in SettingsItems can extend
         * BaseSettingItem.
         */
        private BaseSettingItem(int type, String label) {
            this.type = type;
            this.label = label;
        }

    }
    public static class TextSettingItem extends BaseSettingItem {
        public TextSettingItem(String label) {
            super(0, label);
        }
        /**
         * Lets callers choose any type code instead of 0.
         */
        public TextSettingItem(int type, String title) {
            super(type, title);
        }
    }
    public static class NoticeSettingItem extends BaseSettingItem {
        public TTTalkContent.GroupSummary notice;
        public NoticeSettingItem(String title) {
            super(1, title);
        }
    }
    public static class ProfileSettingItem extends BaseSettingItem {
        public TTTalkContent.GroupSummary profile;
        public ProfileSettingItem(String title) {
            super(2, title);
        }
    }
    public static class DividerSettingItem extends BaseSettingItem {
        public DividerSettingItem(String title) {
            super(6, title);
        }
    }
    public static class ChannelSettingItem extends BaseSettingItem {
        public TTTalkContent.Channel channel;
        public ChannelSettingItem(String title) {
            super(7, title);
        }
    }
    public static class SectionSettingItem extends BaseSettingItem {
        public SectionSettingItem(String title) {
            super(10, title);
        }
    }
    public static class HeaderSettingItem extends BaseSettingItem {
        public HeaderSettingItem(String title) {
            super(11, title);
        }
    }
    /**
     * Row model read by SettingListItemRenderer. kind selects the value area, sortOrder is stored
     * as given, and enabled starts as true.
     */
    public static class ListSettingItem extends BaseSettingItem {
        public int sortOrder;
        public String text;
        public int kind;
        public boolean checked;
        public long timestamp;
        public boolean enabled;
        public ListSettingItem(int kind, int order, String title) {
            super(12, title);
            sortOrder = order;
            this.kind = kind;
            enabled = true;
        }
        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
         */
        public ListSettingItem setChecked(Boolean isChecked) {
            checked = isChecked;
            return this;
        }
        /**
         * Each setter returns this, so calls can be chained, for example new ListSettingItem(1, 0,
         * label).setText(value).setEnabled(false).
         */
        public ListSettingItem setText(String text) {
            this.text = text;
            return this;
        }
        public ListSettingItem setEnabled(boolean enable) {
            enabled = enable;
            return this;
        }
        public ListSettingItem setTimestamp(long value) {
            timestamp = value;
            return this;
        }
    }
    public static class LimitSettingItem extends BaseSettingItem {
        /**
         * A new item starts with a limit of 30 and is not expanded.
         */
        public int limit = 30;
        public boolean expanded = false;
        public LimitSettingItem(String title) {
            super(13, title);
        }
    }
}
