/*
 * On swipe-to-refresh, closes any open input and reloads the group's members. When the privacy
 * option is on it sends a member-security server request; otherwise the channel holder refreshes
 * them. With no group loaded it only stops the refresh spinner.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;

class MemberListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MemberListFragment fragment;

    MemberListRefreshListener(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.closeInputIfOpen();
        if (AppLog.fileLogEnabled) {
            AppLog.debug("MemberListFragment", "onRefresh - isRefreshing=" + fragment.refreshLayout.isRefreshing());
        }

        if (fragment.group != null) {
            if (AppConfig.FeatureFlags.isOptionPrivacy()) {
                // Both reload paths pass the same fixed string argument, and neither stops the
                // spinner in this listener.
                ServerApi.requestGroupMemberSecurity(
                        0,
                        fragment.userId,
                        fragment.groupId,
                        "19700101000000",
                        fragment.queryResultCallback
                );
            } else {
                fragment.channelHolder.refreshMembers(fragment.groupId, "19700101000000");
            }

        } else {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
