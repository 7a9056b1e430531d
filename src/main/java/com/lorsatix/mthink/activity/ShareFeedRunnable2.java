/*
 * Shares a feed as plain text through the system chooser, started from the PhotoPickerFragment.
 * The feed's title or summary becomes the subject and its message the body.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class ShareFeedRunnable2 implements Runnable {
    final PhotoPickerFragment fragment;
    final TTTalkContent.Feed feed;

    ShareFeedRunnable2(PhotoPickerFragment fragment, TTTalkContent.Feed feed) {
        this.fragment = fragment;
        this.feed = feed;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.intent.action.SEND");
        // Without a title, the subject is sumupText, cut to its first 12 characters plus "..."
        // when longer; a 20-character summary becomes 15 characters, while one of 12 stays as is.
        if (TextUtils.isEmpty(this.feed.title)) {
            String text = this.feed.sumupText;
            if (text.length() > 12) {
                text = String.format("%s...", new Object[]{text.substring(0, 12)});
            }
            intent.putExtra("android.intent.extra.SUBJECT", text);
        } else {
            intent.putExtra("android.intent.extra.SUBJECT", this.feed.title);
        }
        intent.setType("text/plain");
        // contentType 1 is treated as HTML and reduced to text; any other type goes through the
        // hashtag helper, and a null result ends the run without sharing.
        if (this.feed.contentType == 1) {
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(this.feed.message).toString());
        } else {
            Spanned html = fragment.hashtagHelper.parseSpannedLinks(this.feed.message);
            if (html != null) {
                intent.putExtra("android.intent.extra.TEXT", html.toString());
            } else {
                AppLog.warn("TTTalkFragment", "TAG PARSER - [NEVER GET HERE] feed content is null");
                return;
            }
        }
        this.fragment.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
