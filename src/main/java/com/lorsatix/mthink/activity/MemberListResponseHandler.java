/*
 * Handles the group member list request. parseJson builds a GroupMembersResponse from the reader.
 * onSuccess sorts the members, then either creates and sets up the list adapter on the first load
 * or puts the items into the existing adapter. Success and error both stop the refresh spinner and
 * remove the loading footer.
 */
package com.lorsatix.mthink.activity;

import android.util.JsonReader;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupMembersResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.Collections;

class MemberListResponseHandler implements ResponseParser {
    final MemberListFragment fragment;

    MemberListResponseHandler(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ResponseBase parseJson(int cookie, JsonReader reader) {

        AppLog.debug("MemberListFragment", "message = " + reader.toString());

        GroupMembersResponse membersResponse = new GroupMembersResponse();
        membersResponse.parseMembers(reader);

        return membersResponse;
    }

    @Override
    public void onSuccess(int cookie, ResponseBase response) {
        // The spinner is stopped first, before any list work that might throw.
        fragment.refreshLayout.setRefreshing(false);

        GroupMembersResponse members = (GroupMembersResponse) response;

        ArrayList<TTTalkContent.MemberInfo> list = members.getMembers();

        // 멤버 리스트 정렬
        Collections.sort(members.getMembers(), new TTTalkContent.MemberInfo());

        // The members are sorted with a MemberInfo instance acting as the Comparator before the
        // list is stored on the fragment.
        fragment.members = list;

        // The first success creates the adapter and sets the listeners and loading options once:
        // no cursor listener, no load-more, and items listed from the top. Later successes only
        // replace the items.
        if (fragment.listAdapterBase == null) {
            fragment.listAdapterBase = fragment.listView.createListAdapter(fragment.activity, fragment.members);
            fragment.listView.setOnGetListViewEventListener(fragment.adapterEventListener);
            fragment.listView.setOnItemClickListener(fragment.itemClickListener);
            fragment.listView.setOnListCurosrEventListener(null);
            fragment.listView.setStackFromBottom(false);
            fragment.listView.setLoadMoreFromTop(true);
            fragment.listView.setMoreLoadEnable(false);
            fragment.listView.setAdapter(fragment.listAdapterBase);
            fragment.listAdapterBase.notifyDataSetChanged();
        }
        else {
            fragment.listAdapterBase.setItems(fragment.members);
            fragment.listAdapterBase.notifyDataSetChanged();
        }

        // The footer is removed on both paths, after the adapter holds the new items.
        fragment.listView.removeFooterView(fragment.loadState);
    }

    @Override
    public void onError(int cookie, int httpStatus, ErrorResponse errorResponse) {
        // On error the current list is left unchanged, and only the footer and spinner are reset.
        fragment.listView.removeFooterView(fragment.loadState);
        fragment.refreshLayout.setRefreshing(false);
    }
}
