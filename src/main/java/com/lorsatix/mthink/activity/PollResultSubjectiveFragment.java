/*
 * Shows the answers to one subjective poll question as a list under a header holding the question
 * text. Each factory stores the group id, poll id and title, plus either a question id or a list
 * of answer strings. onCreate reads these back and copies the list into questOptions. onCreateView
 * then builds the title bar, the header and a ParallaxRecyclerAdapter over questOptions. The back
 * button goes to ItemClickListener and the adapter's swipe events go to PollSubjectiveAdapter;
 * both are created with the fragment.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.ArrayList;

public class PollResultSubjectiveFragment extends PhotoPickerFragment {

    private Activity activity = null;
    LayoutInflater mLayoutInflater = null;
    private LinearLayoutManager layoutManager = null;

    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;

    private RecyclerView recyclerView = null;
    private ParallaxRecyclerAdapter<String> adapter = null;

    /**
     * Passed to the adapter in onCreateView; onCreate fills it before that.
     */
    ArrayList<String> questOptions = new ArrayList<>();

    private TTTalkContent.ChannelStore contentStore =
            TTTalkContent.ChannelStore.getInstance();

    private String groupId = null;
    private String pollId = null;
    private String questTitle = null;
    /**
     * Stays 0 when the list factory was used, because that factory stores no question id.
     */
    private int questId = 0;

    OnQuestSelectedListener listener = null;

    private View.OnClickListener leftClickListener = new ItemClickListener(this);

    private ParallaxRecyclerAdapter.OnImageSwipeListener parallaxListener = new PollSubjectiveAdapter(this);

    /**
     * Question-id form; the answer-list key is left unset, so questOptions stays empty.
     */
    public static PollResultSubjectiveFragment newInstance(final String groupId, final String pollId,
                                                   final String questTitle, final int questId) {
        final Bundle args = new Bundle();
        args.putString("tttalk_fragment_group_id", groupId);
        args.putString("tttalk_fragment_poll_id", pollId);
        args.putString("tttalk_fragment_poll_quest_title", questTitle);
        args.putInt("tttalk_fragment_poll_quest_id", questId);

        final PollResultSubjectiveFragment fragment = new PollResultSubjectiveFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Answer-list form; no question id is stored, so onCreate reads 0 for it.
     */
    public static PollResultSubjectiveFragment newInstance(final String groupId, final String pollId,
                                                           final String questTitle, final ArrayList<String> questList) {
        final Bundle args = new Bundle();
        args.putString("tttalk_fragment_group_id", groupId);
        args.putString("tttalk_fragment_poll_id", pollId);
        args.putString("tttalk_fragment_poll_quest_title", questTitle);
        args.putStringArrayList("tttalk_fragment_poll_quest_list", questList);

        final PollResultSubjectiveFragment fragment = new PollResultSubjectiveFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getScreenId() {
        return 28;
    }

    public void setListener(final OnQuestSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Assumes a factory built the fragment; without arguments the reads below fail.
        final Bundle arguments = getArguments();
        groupId = arguments.getString("tttalk_fragment_group_id");
        pollId = arguments.getString("tttalk_fragment_poll_id");
        questTitle = arguments.getString("tttalk_fragment_poll_quest_title");
        questId = arguments.getInt("tttalk_fragment_poll_quest_id");

        ArrayList<String> options =
                arguments.getStringArrayList("tttalk_fragment_poll_quest_list");

        // A null or empty list leaves questOptions empty.
        if (options != null && !options.isEmpty()) {
            questOptions.addAll(options);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final Resources resources = getResources();
        final View view = inflater.inflate(R.layout.poll_result_subjective_fragment, container, false);
        mLayoutInflater = inflater;

        layoutManager = new LinearLayoutManager(activity);

        final View titleLayout = ViewUtils.findView(view, R.id.layout_title);

        titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
        leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
        // INVISIBLE keeps the right button's space in the layout, unlike GONE.
        rightButton.setVisibility(View.INVISIBLE);

        leftButton.setOnClickListener(leftClickListener);

        titleText.setText(R.string.poll_title);

        TTTalkContent.GroupSummary group = null;
        // The title bar takes the group's color only when a group id was passed and the store
        // returns that group; otherwise the layout's own background stays.
        if (!TextUtils.isEmpty(groupId)) {
            group = contentStore.getGroup(groupId);
        }

        if (group != null) {
            final View titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
            titleBackground.setBackgroundColor(AppConfig.getColor(group.groupColor));
        }

        final TextView headerView = new TextView(activity);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Padding is 15 dp on the left and 10 dp on the other sides, converted to pixels for the
        // screen density.
        headerView.setPadding(DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(10.0f),
                DisplayUtils.dpToPx(10.0f), DisplayUtils.dpToPx(10.0f));
        headerView.setBackgroundResource(R.color.item_section_background_color);
        headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView.setTextColor(resources.getColor(R.color.item_text_color));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        headerView.setTypeface(headerView.getTypeface(), Typeface.NORMAL);
        headerView.setText(questTitle);

        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ParallaxRecyclerAdapter<String>(recyclerView, questOptions);
        adapter.setParallaxEnabled(false);
        adapter.setHeaderView(headerView);
        adapter.setOnImageSwipeListener(parallaxListener);

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnQuestSelectedListener {
        void onQuestSelected(final PollResultSubjectiveFragment fragment);
    }

    /**
     * Holds the content_text view of one answer row, looked up once when the holder is created.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText = null;

        public ContentViewHolder(final View itemView) {
            super(itemView);

            contentText = (TextView) ViewUtils.findView(itemView, R.id.content_text);
        }
    }
}
