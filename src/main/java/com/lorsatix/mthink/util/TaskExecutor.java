package com.lorsatix.mthink.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Runs AsyncTasks, and holds the text, time and key helpers the screens share.
 */
public class TaskExecutor {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFFF6C00");

    // ------------------------------------------------------------------ tasks

    /**
     * Runs the task on the thread pool, so tasks do not wait for one another.
     */
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    // ------------------------------------------------------------------ keys

    public static String createKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A message key is the client id and the creation time in milliseconds, joined by "_".
     */
    public static String createMessageKey(String clientId) {
        return clientId + "_" + System.currentTimeMillis();
    }

    /**
     * The creation time kept in a message key, or 0 when the key has none.
     */
    public static long getMessageTime(String messageKey) {
        if (messageKey == null) return 0L;
        int pos = messageKey.lastIndexOf('_');
        try {
            return Long.parseLong(messageKey.substring(pos + 1));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Enciphers text for the chat protocol: AES (ECB, PKCS5 padding) under ChatKeys, as Base64
     * without line breaks. The same text always gives the same result.
     */
    public static String encrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, ChatKeys.chatKey());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt for text that arrived on the given topic. Text that does not decipher is
     * returned as it came.
     */
    public static String decrypt(String topic, String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, ChatKeys.chatKey());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    // ------------------------------------------------------------------ device

    public static String getUserLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * SHA-256 of the app's first signing certificate, as Base64, or null when it cannot be read.
     */
    public static String getAppHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return null;
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasVideoPlayer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///sdcard/video.mp4"), "video/*");
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Copies the content behind the uri into the cache directory and returns the copy, or null.
     */
    public static File createFileFromUri(Context context, Uri uri) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = createKey();
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                try {
                    in.close();
                } finally {
                    if (out != null) out.close();
                }
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ time

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean sameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /**
     * For debug logs: "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatTime(Date date) {
        return formatDate(date.getTime());
    }

    public static String formatTime(long time) {
        return formatDate(time);
    }

    public static String formatDate(Context context, Date date) {
        return format("yyyy.MM.dd (E)", date.getTime());
    }

    public static String formatDate(Context context, long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * With relative set, a time of today shows as the time of day; otherwise as date and time.
     */
    public static String formatDate(Context context, long time, boolean relative) {
        if (relative) {
            return formatRelativeTime(context, time, System.currentTimeMillis());
        }
        return formatDateTime(context, time);
    }

    /**
     * The date, shortened against now: the month and day within the same year.
     */
    public static String formatDate(Context context, long time, long now) {
        return sameYear(time, now) ? format("MM.dd (E)", time) : format("yyyy.MM.dd (E)", time);
    }

    public static String formatTime(Context context, long time) {
        return format("a h:mm", time);
    }

    public static String formatTime(Context context, Date date) {
        return formatTime(context, date.getTime());
    }

    /**
     * The time of day, with the date in front when withDate is set.
     */
    public static String formatTime(Context context, long time, boolean withDate) {
        return withDate ? formatDateTime(context, time) : formatTime(context, time);
    }

    public static String formatTime(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }

    public static String formatDateTime(Context context, long time) {
        return format("yyyy.MM.dd a h:mm", time);
    }

    public static String formatDateMillis(Context context, long time) {
        return format("yyyy.MM.dd (E)", time);
    }

    public static String formatHourMinute(Context context, Date date) {
        return formatTime(context, date.getTime());
    }

    public static String formatTimestamp(Context context, long time) {
        return formatDateTime(context, time);
    }

    /**
     * With seconds set, the full "yyyy-MM-dd HH:mm:ss" form used in logs.
     */
    public static String formatTimestamp(Context context, long time, boolean seconds) {
        return seconds ? formatDate(time) : formatDateTime(context, time);
    }

    /**
     * Today's times as the time of day, this year's as month and day, older ones as full dates.
     */
    public static String formatRelativeTime(Context context, long time, long now) {
        if (sameDay(time, now)) {
            return formatTime(context, time);
        }
        if (sameYear(time, now)) {
            return format("MM.dd", time);
        }
        return format("yyyy.MM.dd", time);
    }

    /**
     * A date line in a chat: the full date with the day of the week.
     */
    public static String formatTimeLine(Context context, long time) {
        return format("yyyy.MM.dd (EEEE)", time);
    }

    /**
     * Time left, in the largest whole units: days and hours, hours and minutes, or minutes.
     */
    public static String formatRemainTime(Context context, long millis) {
        if (millis < 0) millis = 0;
        long minutes = millis / 60000L;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return String.format(Locale.getDefault(), "%dd %dh", days, hours % 24);
        }
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%dh %dm", hours, minutes % 60);
        }
        return String.format(Locale.getDefault(), "%dm", minutes);
    }

    // ------------------------------------------------------------------ text

    /**
     * The name, followed by the second part (title, nickname, real name) when there is one.
     */
    public static String formatName(String name, String extra) {
        if (TextUtils.isEmpty(extra)) return name == null ? "" : name;
        if (TextUtils.isEmpty(name)) return extra;
        return name + " " + extra;
    }

    /**
     * Counts above 999 show as "999+"; 0 and below as "".
     */
    public static String formatCount(int count) {
        if (count <= 0) return "";
        if (count > 999) return "999+";
        return String.valueOf(count);
    }

    public static String formatSize(float bytes) {
        if (bytes < 1024f) return String.format(Locale.getDefault(), "%.0f B", bytes);
        if (bytes < 1024f * 1024f) return String.format(Locale.getDefault(), "%.1f KB", bytes / 1024f);
        if (bytes < 1024f * 1024f * 1024f) return String.format(Locale.getDefault(), "%.1f MB", bytes / (1024f * 1024f));
        return String.format(Locale.getDefault(), "%.1f GB", bytes / (1024f * 1024f * 1024f));
    }

    public static CharSequence highlightText(String keyword, String text) {
        return highlightText(keyword, text, Integer.MAX_VALUE);
    }

    /**
     * Colours every occurrence of the keyword, ignoring case. A text longer than maxLength is cut
     * so that it starts a little before the first occurrence.
     */
    public static CharSequence highlightText(String keyword, String text, int maxLength) {
        if (text == null) return "";
        if (TextUtils.isEmpty(keyword)) {
            return text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        if (text.length() > maxLength) {
            int first = lower.indexOf(key);
            int start = first > 20 ? first - 20 : 0;
            int end = Math.min(text.length(), start + maxLength);
            text = text.substring(start, end);
            lower = text.toLowerCase();
        }
        SpannableString spannable = new SpannableString(text);
        int index = lower.indexOf(key);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lower.indexOf(key, index + key.length());
        }
        return spannable;
    }

    /**
     * Plain text as HTML: special characters escaped and line breaks kept.
     */
    public static String toHtml(String text) {
        if (text == null) return "";
        return TextUtils.htmlEncode(text).replace("\n", "<br/>");
    }

    public static String wrapHtml(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
                + body + "</body></html>";
    }

    /**
     * The plain text of an HTML content.
     */
    public static String parseContent(String html) {
        if (html == null) return "";
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * Line breaks and runs of white space become single spaces.
     */
    public static String normalizeText(String text) {
        if (text == null) return null;
        return text.replaceAll("\\s+", " ").trim();
    }

    public static String trimText(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The room title as sent with a message; a missing title is sent empty.
     */
    public static String encodeRoomTitle(Context context, String title) {
        return title == null ? "" : title;
    }

    /**
     * Limits an input to a number of bytes in the given charset; input past it is cut.
     */
    public static class MaxLengthFilter implements InputFilter {
        private final int maxBytes;
        private final Charset charset;

        public MaxLengthFilter(int maxBytes, String charsetName) {
            this.maxBytes = maxBytes;
            this.charset = Charset.forName(charsetName);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int room = maxBytes - kept.getBytes(charset).length;
            if (room <= 0) return "";
            StringBuilder accepted = new StringBuilder();
            for (int i = start; i < end; ) {
                int next = Math.min(end, i + Character.charCount(Character.codePointAt(source, i)));
                int size = source.subSequence(i, next).toString().getBytes(charset).length;
                if (size > room) break;
                accepted.append(source, i, next);
                room -= size;
                i = next;
            }
            if (accepted.length() == end - start) return null;
            return accepted.toString();
        }
    }

    /**
     * Korean initial-sound search: "ㅎㄱ" finds "한국". Both sides are compared by the initial
     * consonant of each Hangul syllable; other characters compare as they are.
     */
    public static class SearchMatcher {
        private static final char[] INITIALS = {
                'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
                'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
        };

        private static char initialOf(char c) {
            if (c >= 0xAC00 && c <= 0xD7A3) {
                return INITIALS[(c - 0xAC00) / (21 * 28)];
            }
            return c;
        }

        private static boolean isInitial(char c) {
            return c >= 0x3131 && c <= 0x314E;
        }

        public static boolean matches(String text, String query) {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query) || query.length() > text.length()) return false;
            for (int i = 0; i + query.length() <= text.length(); i++) {
                int j = 0;
                for (; j < query.length(); j++) {
                    char q = query.charAt(j);
                    char t = text.charAt(i + j);
                    if (isInitial(q) ? initialOf(t) != q : t != q) break;
                }
                if (j == query.length()) return true;
            }
            return false;
        }
    }
}
