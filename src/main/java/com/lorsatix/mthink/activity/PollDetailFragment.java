/*
 * Shows one poll on a detail screen. onCreate loads the poll, either as a Parcelable or, in
 * preview, by parsing a JSON string locally. onCreateView then fills the header from the poll's
 * fields and picks a pollState. Each question becomes an item view whose binding (vote, result or
 * disabled) follows that pollState. In preview the item views are added at once; otherwise a
 * runnable is posted to the scroll view 300 ms later. buildVoteJson walks the item views in the
 * order they were added and gathers the answers into one JSON string. Click, subjective-item,
 * dismiss and upload callbacks are separate objects, each built with this fragment. The order of
 * calls matters: poll must be set in onCreate before onCreateView reads it, and pollState must be
 * set before addItemViews reads it.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.PollResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.ItemPollObjective;
import com.lorsatix.mthink.ui.view.ItemPollOptChoice;
import com.lorsatix.mthink.ui.view.ItemPollSubjective;
import com.lorsatix.mthink.ui.view.ItemPollVSObjective;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess", "Anonymous2MethodRef"})
public class PollDetailFragment
        extends PhotoPickerFragment {
    private final static String TAG = "PollDetailFragment";
    // All three argument keys are written by newInstance or newPreviewInstance and read back in
    // onCreate. ARG_POLL holds a Parcelable Poll for a normal instance and a JSON string for a
    // preview instance.
    private final static String ARG_POLL = "tttalk_fragment_poll";
    private final static String ARG_GROUP_ID = "tttalk_fragment_group_id";
    private final static String ARG_PREVIEW = "tttalk_fragment_poll_preview";
    // Delay in milliseconds, since View.postDelayed takes milliseconds, before RefreshRunnable3
    // runs on the scroll view in non-preview mode.
    private final static int POP_MENU_START_DELAY = 300;

    // These are values for pollState, not for poll.status. They choose between the vote, result and
    // complete bindings.
    final static int STATE_VOTE = 1;
    final static int STATE_RESULT = 2;
    final static int STATE_COMPLETE = 3;

    // 항목 타입 (poll.getOptions() 의 getType() 값과 동일)
    private final static int POLL_ITEM_TYPE_INVALIDATE = 0;
    // These values are matched against question.getKind() in addItemViews and against
    // PollResponseBase.parsePollItemType in parsePoll. getItemType maps item views back to them.
    // INVALIDATE marks a view that is not a poll item, and buildVoteJson skips it.
    private final static int POLL_ITEM_TYPE_SINGLE_CHOICE = 1;
    private final static int POLL_ITEM_TYPE_SUBJECTIVE = 2;
    private final static int POLL_ITEM_TYPE_MULTI_CHOICE = 3;

    SnackBar snackBar = null;
    View titleLayout = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;

    TextView pollTitleView = null;
    TextView pollContentView = null;
    TextView periodView = null;
    TextView ddaysView = null;
    TextView senderNameView = null;
    ImageView userPhotoView = null;
    private View voteCountLayout = null;
    private TextView voteCountView = null;
    private TextView unvoteCountView = null;
    ScrollView scrollView = null;
    ViewGroup contentLayout = null;

    View submitLayout = null;
    private Button submitButton = null;

    // Static, so every instance shares the inflater set by the most recent onCreateView.
    // addItemViews and addItemViewsAnimated inflate through it, so they must not run before any
    // onCreateView has run.
    private static LayoutInflater mLayoutInflater;

    Activity activity = null;
    // Set only through setListener; it stays null if the host never registers one.
    PollDetailListener listener = null;
    // Singleton store, used here only to look up the group's color for the title bar.
    TTTalkContent.ChannelStore groupStore = TTTalkContent.ChannelStore.getInstance();
    RequestManager requestManager = null;
    private NotificationController notificationController = null;
    ChannelHolder channelHolder = null;
    AppDialog loadingDialog = null;
    // Null until onCreate. In preview it stays null when the JSON argument is empty, and parsePoll
    // returns null when parsing fails.
    TTTalkContent.Poll poll = null;
    // Starts as STATE_COMPLETE and is replaced in onCreateView: forced to STATE_COMPLETE in
    // preview, or taken from getPollState otherwise.
    int pollState = STATE_COMPLETE;
    // Read once when the fragment is constructed. It is used for the ownership check, as the voter
    // id in buildVoteJson, and as the sender id of a parsed preview poll.
    final String userId = AppConfig.DeviceInfo.getUserId();

    // The request tracked by isHttpTaskRunning; TaskUtils.isRunning decides whether it is still in
    // flight.
    HttpRequests.HttpTask httpTask = null;

    String groupId = null;
    boolean isPreview = false;
    // Built once per fragment in a field initializer, with this fragment passed in.
    UploadCallback httpTaskListener = new PollDetailCallback2(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later resource lookups, date formatting and dialogs, so it assumes the fragment
        // is attached when onCreate runs.
        activity = getActivity();

        requestManager = ImageLoader.getManager(this);
        notificationController = NotificationController.getInstance(activity);
        channelHolder = ChannelHolder.getInstance(activity);

        Bundle args = getArguments();
        groupId = args.getString(ARG_GROUP_ID);
        isPreview = args.getBoolean(ARG_PREVIEW, false);
        // Both modes use the same ARG_POLL key but store a different type under it, so the preview
        // flag must be read first to know which getter to use.
        if (isPreview) {
            String json = args.getString(ARG_POLL);
            if (!TextUtils.isEmpty(json)) {
                poll = parsePoll(json);
            }
        } else {
            poll = args.getParcelable(ARG_POLL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poll_detail_fragment, container, false);
        // Saved in the static field so that item inflation later, including from the delayed
        // runnable, can reach it.
        mLayoutInflater = inflater;
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onCreateView - create view of NoticeListFragment");
        }

        // Client Title View 제어
        titleLayout = ViewUtils.findView(view, R.id.layout_title);
        titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
        leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        // The more-menu button is shown only outside preview, when the current user sent the poll
        // and poll.status is 1 or 2.
        if (isPreview || !isMyPoll()) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            int state = poll.status;
            if (state == 1 || state == 2) {
                rightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }

        titleText.setText(R.string.poll_title);
        TTTalkContent.GroupSummary groupSummary = null;
        // With a null or empty groupId no lookup is made, and the title bar keeps the color from
        // the layout.
        if (groupId != null && groupId.length() > 0) {
            groupSummary = groupStore //
                    .getGroup(groupId);
        }
        if (groupSummary != null) {
            View colorBar = ViewUtils.findView(titleLayout, R.id.title_background);
            colorBar.setBackgroundColor(AppConfig.getColor(groupSummary.groupColor));
        }

        // App View 고유의 View 설정
        snackBar = (SnackBar) ViewUtils.findView(view, R.id.error_snack_bar);
        scrollView = (ScrollView) ViewUtils.findView(view, R.id.scroll_view);
        contentLayout = (ViewGroup) ViewUtils.findView(view, R.id.layout_content);

        // Header 설정
        View headerLayout = ViewUtils.findView(view, R.id.layout_header);
        pollTitleView = (TextView) ViewUtils.findView(headerLayout, R.id.poll_title);
        pollContentView = (TextView) ViewUtils.findView(headerLayout, R.id.poll_content);
        periodView = (TextView) ViewUtils.findView(headerLayout, R.id.poll_period);
        senderNameView = (TextView) ViewUtils.findView(headerLayout, R.id.poll_sender_name);
        userPhotoView = (ImageView) ViewUtils.findView(headerLayout, R.id.user_photo_image);
        ddaysView = (TextView) ViewUtils.findView(headerLayout, R.id.poll_ddays);
        voteCountLayout = ViewUtils.findView(headerLayout, R.id.layout_vote_count);
        voteCountView = (TextView) ViewUtils.findView(headerLayout, R.id.txt_vote_count);
        unvoteCountView = (TextView) ViewUtils.findView(headerLayout, R.id.txt_unvote_count);
        // Both counters start invisible, and onCreateView never makes them visible.
        voteCountView.setVisibility(View.INVISIBLE);
        unvoteCountView.setVisibility(View.INVISIBLE);

        pollTitleView.setText(poll.pollTitle);
        pollContentView.setText(poll.description);
        senderNameView.setText(poll.senderName);

        // Both dates are formatted even when they are 0. The period text is set only when
        // startDate > 0. For example, a preview JSON with no startDatetime yields 0 through
        // optLong, and the period view keeps its layout text.
        String startDate = TaskExecutor.formatDate(activity, new Date(poll.startDate));
        String endDate = TaskExecutor.formatDate(activity, new Date(poll.endDate));
        if (poll.startDate > 0) {
            periodView.setText(String.format("%s ~ %s", startDate, endDate));
        }
        // The thumbnail path is made absolute before loading. In preview it is the current user's
        // image taken from DeviceInfo.
        ImageLoader.loadUserThumb(requestManager, ServerApi.getAbsoluteUrl(poll.thumbUrl), userPhotoView);

        submitLayout = ViewUtils.findView(view, R.id.layout_submit);
        submitButton = (Button) ViewUtils.findView(view, R.id.btn_poll_submit);
        submitButton.setOnClickListener(clickListener);

        // Sub View 설정
        if (isPreview) {
            voteCountLayout.setVisibility(View.INVISIBLE);
            pollState = STATE_COMPLETE;
            submitLayout.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.action_poll_send);
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "onCreateView - mIsPreView=TRUE");
            }
            ddaysView.setText(R.string.poll_stopped);
            addItemViews(poll);
        } else {
            // Only STATE_VOTE shows the submit bar. Item views are not added here; in this branch,
            // adding them is left to the runnable posted below.
            pollState = getPollState(poll);
            if (pollState == STATE_VOTE) {
                submitLayout.setVisibility(View.VISIBLE);
            } else {
                submitLayout.setVisibility(View.GONE);
            }
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "onCreateView - mPollState=" + pollState + ", isVoted=" +
                        poll.joined + ", state=" + poll.status);
            }
            ddaysView.setText(getPollStateText(poll));
            // 0.3초 후 실행
            scrollView.postDelayed(new RefreshRunnable3(this), POP_MENU_START_DELAY);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppLog.fileLogEnabled) {
            AppLog.info(TAG, "onResume- Fragment PollDetailFragment");
        }
        // The null checks matter because in preview the poll can be null, and a parsed preview
        // poll has no pollId set.
        if (poll != null && poll.pollId != null) {
            notificationController.cancelPollNotification(poll.pollId);
        }
    }

    // Reports whether httpTask is still running and logs a warning when it is, so a caller can
    // avoid starting a second request.
    final boolean isHttpTaskRunning() {
        boolean isRunning = TaskUtils.isRunning(httpTask);
        if (isRunning) {
            AppLog.warn(TAG, "isHttpTaskRunning - HttpTask is running !!!!");
        }
        return isRunning;
    }

    // Compares the signed-in user id with poll.senderId. This is separate from the poll.isMyPoll
    // flag that getPollState reads. A null poll or a null sender id counts as not mine.
    private boolean isMyPoll() {
        boolean isMyPoll = true;
        if (poll == null || poll.senderId == null) {
            isMyPoll = false;
        } else {
            isMyPoll = userId.equals(poll.senderId);
        }
        return isMyPoll;
    }

    // Builds {"pollId", "userId", "items":[{"pollItemNo","pollAnswer"}...]} from the item views in
    // their on-screen order. The items array is put into json before it is filled; org.json keeps
    // the reference, so later entries still appear. On the first unanswered question it shows a
    // dialog naming that question and returns null, so a caller must treat null as "do not send".
    // Views whose getQuestion() is null add nothing.
    final String buildVoteJson()
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pollId", poll.pollId);
        json.put("userId", userId);
        JSONArray items = new JSONArray();
        json.put("items", items);

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            int type = getItemType(view);
            switch (type) {
                case POLL_ITEM_TYPE_SINGLE_CHOICE:
                    ItemPollVSObjective vsObjective = (ItemPollVSObjective) view;
                    TTTalkContent.Poll.PollSingleChoiceItem singleChoice = vsObjective.getQuestion();
                    if (singleChoice != null) {
                        // The pair's first element becomes pollItemNo and its second becomes
                        // pollAnswer. A null pair means no selection was made.
                        Pair pair = singleChoice.getSelectionPair();
                        if (pair == null) {
                            String message = getResources().getString(R.string.poll_message_invalidate, singleChoice.title);
                            MessageDialog.show(activity, 4278190080L, message, null).show();
                            return null; // 투표 데이터가 없음
                        }
                        JSONObject item = new JSONObject();
                        item.put("pollItemNo", pair.first);
                        item.put("pollAnswer", pair.second);
                        items.put(item);
                    }
                    break;

                case POLL_ITEM_TYPE_MULTI_CHOICE:
                    ItemPollObjective objective = (ItemPollObjective) view;
                    TTTalkContent.Poll.PollMultiChoiceItem multiChoice = objective.getQuestion();
                    if (multiChoice != null) {
                        // Same rule as the single-choice case: a null selection pair stops the
                        // whole build and returns null.
                        Pair pair = multiChoice.getSelectionPair();
                        if (pair == null) {
                            String message = getResources().getString(R.string.poll_message_invalidate, multiChoice.title);
                            MessageDialog.show(activity, 4278190080L, message, null).show();
                            return null; // 투표 데이터가 없음
                        }
                        JSONObject item = new JSONObject();
                        item.put("pollItemNo", pair.first);
                        item.put("pollAnswer", pair.second);
                        items.put(item);
                    }
                    break;

                case POLL_ITEM_TYPE_SUBJECTIVE:
                    ItemPollSubjective subjective = (ItemPollSubjective) view;
                    TTTalkContent.Poll.PollQuestion pollQuestion = subjective.getQuestion();
                    if (pollQuestion != null) {
                        // A null or empty answer text counts as unanswered. The item number comes
                        // from the question's optionId, not from a selection pair.
                        String voteAnswer = subjective.getVoteAnswerText();
                        if (TextUtils.isEmpty(voteAnswer)) {
                            String message = getResources().getString(R.string.poll_message_invalidate, pollQuestion.title);
                            MessageDialog.show(activity, 4278190080L, message, null).show();
                            return null; // 투표 데이터가 없음
                        }
                        JSONObject item = new JSONObject();
                        item.put("pollItemNo", pollQuestion.optionId);
                        item.put("pollAnswer", voteAnswer);
                        items.put(item);
                    }
                    break;

                case POLL_ITEM_TYPE_INVALIDATE:
                default:
                    // 아무 처리도 안하는 경우
                    break;
            }
        }
        return json.toString();
    }

    // Creates at most one dialog. While loadingDialog is non-null, later calls do nothing. It
    // cannot be cancelled by the user, and the dismiss listener receives this fragment.
    final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(activity);
            loadingDialog.setContentView(R.layout.layout_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnDismissListener(new ClearOnDismissListener(this));
            loadingDialog.show();
        }
    }

    // Each child fades in over 50 ms while sliding in from one of its own widths to the right over
    // 350 ms. The set's duration is its longest child, 350 ms, so a delay of 0.5 staggers the
    // children by 175 ms: the third child starts 350 ms after the first.
    private LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(350);
        set.addAnimation(animation);

        return new LayoutAnimationController(set, 0.5f);
    }

    // Back 버튼 처리
    @Override
    public boolean onBackPressed() {
        // Returns true only when the fragment is added and hideKeyboard reports that it hid the
        // keyboard. Otherwise the back press goes to the caller.
        boolean isConsumed = false; // Back 키가 소비 되었으면
        if (isAdded()) {
            isConsumed = KeyboardUtils.hideKeyboard(activity);
        }
        return isConsumed;
    }

    // status 4 or 5 gives the stopped text, 3 gives complete, and 1 gives pending. Any other
    // status shows the time left, computed as endDate minus now. For example, an endDate one hour
    // ahead passes 3,600,000 ms to formatRemainTime.
    String getPollStateText(TTTalkContent.Poll poll) {
        String text;
        if (poll.status == 4
                || poll.status == 5) {
            text = activity.getResources().getString(R.string.poll_stopped);
        } else if (poll.status == 3) {
            text = activity.getResources().getString(R.string.poll_complete);
        } else if (poll.status == 1) {
            text = activity.getResources().getString(R.string.poll_vote_pending);
        } else {
            text = TaskExecutor.formatRemainTime(activity, poll.endDate - System.currentTimeMillis());
        }
        return text;
    }

    // Adds one view per question, in poll order; buildVoteJson later relies on that order. Each
    // view is inflated with no parent and then added to contentLayout. Questions of an unknown
    // kind produce no view. The binding in each case depends on the current pollState.
    void addItemViews(TTTalkContent.Poll poll) {
        for (TTTalkContent.Poll.PollQuestion question : poll.getOptions()) {
            switch (question.getKind()) {
                case POLL_ITEM_TYPE_SINGLE_CHOICE:
                    TTTalkContent.Poll.PollSingleChoiceItem singleChoiceItem = (TTTalkContent.Poll.PollSingleChoiceItem) question;
                    ItemPollVSObjective vsObjective = (ItemPollVSObjective) mLayoutInflater.inflate(R.layout.item_poll_vs_objective, null);
                    vsObjective.setQuestion(singleChoiceItem);
                    vsObjective.setSectionTitle(singleChoiceItem.title);
                    // Photos load only when the feature flag is on. A single-choice item shows the
                    // thumbnails of its first and second options.
                    if (AppConfig.FeatureFlags.isOptionPollPhoto()) {
                        vsObjective.loadPhotos(requestManager, //
                                singleChoiceItem.getFirstOption().thumbUrl, singleChoiceItem.getSecondOption().thumbUrl);
                    }

                    switch (pollState) {
                        case STATE_VOTE:
                            vsObjective.bindVote(singleChoiceItem);
                            break;
                        case STATE_RESULT:
                            vsObjective.bindResult(singleChoiceItem);
                            break;
                        default:
                            vsObjective.bindDisabledVote(singleChoiceItem);
                            break;
                    }
                    contentLayout.addView(vsObjective);
                    break;

                case POLL_ITEM_TYPE_MULTI_CHOICE:
                    TTTalkContent.Poll.PollMultiChoiceItem multiChoiceItem = (TTTalkContent.Poll.PollMultiChoiceItem) question;
                    ItemPollObjective objective = (ItemPollObjective) mLayoutInflater.inflate(R.layout.item_poll_objective, null);
                    objective.setQuestion(multiChoiceItem);
                    objective.setChoiceTitle(multiChoiceItem.isMultiple());
                    objective.setSectionTitle(multiChoiceItem.title);
                    if (AppConfig.FeatureFlags.isOptionPollPhoto()) {
                        objective.loadPhoto(requestManager, question.thumbUrl);
                    }

                    // A multiple-choice item gets one child view per option, each numbered with
                    // the option's optionId and bound by the same pollState rule as the parent.
                    ItemPollOptChoice optChoice;
                    for (TTTalkContent.Poll.PollOption option : multiChoiceItem.getOptions()) {
                        optChoice = (ItemPollOptChoice) mLayoutInflater.inflate(R.layout.item_poll_opt_choice, null);
                        optChoice.setOptNumber(option.optionId);
                        switch (pollState) {
                            case STATE_VOTE:
                                optChoice.bindVote(option);
                                break;
                            case STATE_RESULT:
                                optChoice.bindResult(option);
                                break;
                            default:
                                optChoice.bindDisabledVote(option);
                                break;
                        }
                        objective.addOptChoice(optChoice);
                    }
                    contentLayout.addView(objective);
                    break;

                case POLL_ITEM_TYPE_SUBJECTIVE:
                    TTTalkContent.Poll.PollTextItem subjectiveItem = (TTTalkContent.Poll.PollTextItem) question;
                    ItemPollSubjective subjective = (ItemPollSubjective) mLayoutInflater.inflate(R.layout.item_poll_subjective, null);
                    subjective.setQuestion(subjectiveItem);
                    subjective.setSectionTitle(subjectiveItem.title);
                    // The subjective click listener is attached in every state, not only while
                    // voting.
                    subjective.setOnClickSubjective(subjectiveListener);
                    if (AppConfig.FeatureFlags.isOptionPollPhoto()) {
                        subjective.loadPhoto(requestManager, question.thumbUrl);
                    }

                    switch (pollState) {
                        case STATE_VOTE:
                            subjective.bindAnswerEditable(subjectiveItem);
                            break;
                        case STATE_RESULT:
                            subjective.bindAnswer(subjectiveItem);
                            break;
                        default:
                            subjective.bindAnswerDisabled(subjectiveItem);
                            break;
                    }
                    contentLayout.addView(subjective);
                    break;

                default:
                    break;
            }
        }
    }

    // Differs from addItemViews in three ways: it always uses the result binding whatever
    // pollState is, it loads no photos, and it gives each question view its own layout animation.
    // A multiple-choice item's option rows therefore enter one after another inside their parent.
    void addItemViewsAnimated(TTTalkContent.Poll poll) {
        for (TTTalkContent.Poll.PollQuestion question : poll.getOptions()) {
            switch (question.getKind()) {
                case POLL_ITEM_TYPE_SINGLE_CHOICE:
                    TTTalkContent.Poll.PollSingleChoiceItem singleChoiceItem = (TTTalkContent.Poll.PollSingleChoiceItem) question;
                    ItemPollVSObjective vsObjective = (ItemPollVSObjective) mLayoutInflater.inflate(R.layout.item_poll_vs_objective, null);
                    vsObjective.setQuestion(singleChoiceItem);
                    vsObjective.setSectionTitle(singleChoiceItem.title);
                    vsObjective.bindResult(singleChoiceItem);
                    vsObjective.setLayoutAnimation(createLayoutAnimation());
                    contentLayout.addView(vsObjective);
                    break;

                case POLL_ITEM_TYPE_MULTI_CHOICE:
                    TTTalkContent.Poll.PollMultiChoiceItem multiChoiceItem = (TTTalkContent.Poll.PollMultiChoiceItem) question;
                    ItemPollObjective objective = (ItemPollObjective) mLayoutInflater.inflate(R.layout.item_poll_objective, null);
                    objective.setQuestion(multiChoiceItem);
                    objective.setChoiceTitle(multiChoiceItem.isMultiple());
                    objective.setSectionTitle(multiChoiceItem.title);
                    objective.setLayoutAnimation(createLayoutAnimation());
                    ItemPollOptChoice optChoice;
                    for (TTTalkContent.Poll.PollOption option : multiChoiceItem.getOptions()) {
                        optChoice = (ItemPollOptChoice) mLayoutInflater.inflate(R.layout.item_poll_opt_choice, null);
                        optChoice.setOptNumber(option.optionId);
                        optChoice.bindResult(option);
                        objective.addOptChoice(optChoice);
                    }
                    contentLayout.addView(objective);
                    break;

                case POLL_ITEM_TYPE_SUBJECTIVE:
                    TTTalkContent.Poll.PollTextItem subjectiveItem = (TTTalkContent.Poll.PollTextItem) question;
                    ItemPollSubjective subjective = (ItemPollSubjective) mLayoutInflater.inflate(R.layout.item_poll_subjective, null);
                    subjective.setQuestion(subjectiveItem);
                    subjective.setSectionTitle(subjectiveItem.title);
                    subjective.setOnClickSubjective(subjectiveListener);
                    subjective.bindAnswer(subjectiveItem);
                    subjective.setLayoutAnimation(createLayoutAnimation());
                    contentLayout.addView(subjective);
                    break;

                default:
                    break;
            }
        }
    }

    // Maps an item view back to its question type, mirroring the classes that addItemViews
    // inflates. Any other child view gives INVALIDATE.
    private int getItemType(View view) {
        if (view instanceof ItemPollObjective) {
            return POLL_ITEM_TYPE_MULTI_CHOICE;
        } else if (view instanceof ItemPollSubjective) {
            return POLL_ITEM_TYPE_SUBJECTIVE;
        } else if (view instanceof ItemPollVSObjective) {
            return POLL_ITEM_TYPE_SINGLE_CHOICE;
        }
        return POLL_ITEM_TYPE_INVALIDATE;
    }

    // Normal entry point. The poll travels as a Parcelable, and the preview flag is stored
    // explicitly as false.
    public static PollDetailFragment newInstance(String groupId, TTTalkContent.Poll poll) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PREVIEW, false);
        args.putString(ARG_GROUP_ID, groupId);
        args.putParcelable(ARG_POLL, poll);
        PollDetailFragment fragment = new PollDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Preview entry point. The poll travels as raw JSON under the same ARG_POLL key, and onCreate
    // parses it with parsePoll.
    public static PollDetailFragment newPreviewInstance(String groupId, String json) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PREVIEW, true);
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_POLL, json);
        PollDetailFragment fragment = new PollDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PollDetailListener l) {
        listener = l;
    }

    // This maps the server-side poll.status and vote flags to one of STATE_VOTE, STATE_RESULT or
    // STATE_COMPLETE. Only STATE_VOTE shows the submit bar, and it drives which bind* method each
    // item view gets.
    int getPollState(TTTalkContent.Poll poll) {
        // The branches are checked in order. Not joined and my poll gives RESULT whatever the
        // status. Not joined with status 2 gives VOTE. Not joined with status 3 or 4 gives RESULT.
        // Joined with status 2, 3 or 4 gives RESULT. Every other case stays COMPLETE; for example,
        // joined with status 5, or not joined and not mine with status 1.
        int pollState = STATE_COMPLETE;

        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "getPollState - mIsVoted=" + poll.joined + ", mIsMyPoll=" //
                    + poll.isMyPoll + ", mState=" + poll.status);
        }

        if (!poll.joined && poll.isMyPoll) {
            pollState = STATE_RESULT; // 내가 투표를 생성한 경우 결과화면을 강제 출력
            if (AppLog.fileLogEnabled) {
                AppLog.info(TAG, "getPollState - [STATE_RESULT] mIsMyPoll=TRUE");
            }
        } else if (!poll.joined && poll.status == 2) {
            pollState = STATE_VOTE; // 투표하지 않은 경우 / State 가 GOING
            if (AppLog.fileLogEnabled) {
                AppLog.info(TAG, "getPollState - [STATE_VOTE] mIsVoted=FALSE, mState=QUEST_STATE_GOING");
            }
        } else if (!poll.joined && //
                (poll.status == 3 || poll.status == 4)) {
            pollState = STATE_RESULT; // 투표하지 않은 경우 / 투표가 끝난 경우
            if (AppLog.fileLogEnabled) {
                AppLog.info(TAG, "getPollState - [STATE_RESULT] mIsVoted=FALSE, mState=QUEST_STATE_FINISHED");
            }
        } else if (poll.joined && ( //
                poll.status == 2
                        || poll.status == 4//
                        || poll.status == 3//
        )) {
            pollState = STATE_RESULT; // 투표한 경우
            if (AppLog.fileLogEnabled) {
                AppLog.info(TAG, "getPollState - [STATE_RESULT] mIsVoted=TRUE, mState=QUEST_STATE_GOING|QUEST_STATE_FINISHED");
            }
        }
        return pollState;
    }

    // Builds a Poll from compose-style JSON for preview. The sender fields come from the current
    // device user, and joined, isMyPoll and status are fixed at false, true and 1. Any exception
    // is logged and the method returns null.
    private TTTalkContent.Poll parsePoll(String json) {
        try {
            TTTalkContent.Poll poll = new TTTalkContent.Poll();
            JSONObject jsonObject = new JSONObject(json);
            poll.pollTitle = jsonObject.optString("pollTitle");
            poll.description = jsonObject.optString("pollContent");
            poll.startDate = jsonObject.optLong("startDatetime", 0);
            poll.endDate = jsonObject.optLong("endDatetime", 0);
            poll.senderId = userId;
            poll.senderName = AppConfig.DeviceInfo.getUserName();
            poll.thumbUrl = AppConfig.DeviceInfo.getUserImage();
            poll.joined = false;
            poll.isMyPoll = true;
            poll.status = 1;

            // optJSONArray returns null when "items" is missing. The length call then throws, and
            // the catch below turns that into a null result.
            JSONArray items = jsonObject.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                // The item type comes from the pollItemType string. Types outside the three known
                // ones fall to the default case and are dropped.
                int type = PollResponseBase.parsePollItemType(obj.optString("pollItemType"));

                switch (type) {
                    case POLL_ITEM_TYPE_SUBJECTIVE: {
                        TTTalkContent.Poll.PollTextItem itemPossible = new TTTalkContent.Poll.PollTextItem();
                        itemPossible.optionId = obj.optInt("pollItemNo");
                        itemPossible.title = obj.optString("pollItemName");
                        itemPossible.answer = obj.optString("pollAnswer");
                        poll.addOption(itemPossible);

                        break;
                    }

                    case POLL_ITEM_TYPE_MULTI_CHOICE: {
                        TTTalkContent.Poll.PollMultiChoiceItem multiChoiceItem = new TTTalkContent.Poll.PollMultiChoiceItem();
                        multiChoiceItem.optionId = obj.optInt("pollItemNo");
                        multiChoiceItem.title = obj.optString("pollItemName");

                        // Unlike the optional fields, "opts" is required here: getJSONArray throws
                        // when it is missing, and the whole parse returns null. An option counts
                        // as selected only when checkYn is 1, and the count and rate default to 0.
                        JSONArray opts = obj.getJSONArray("opts");
                        for (int j = 0; j < opts.length(); j++) {
                            JSONObject opt = opts.getJSONObject(j);
                            TTTalkContent.Poll.PollOption option = new TTTalkContent.Poll.PollOption();
                            option.optionId = opt.optInt("pollOptNo");
                            option.title = opt.optString("pollOptContent");
                            option.selected = opt.optInt("checkYn") == 1;
                            option.count = opt.optInt("pollAnswerCnt", 0);
                            option.answerRate = opt.optInt("pollAnswerRt", 0);
                            multiChoiceItem.addOption(option);
                        }
                        poll.addOption(multiChoiceItem);

                        break;
                    }

                    case POLL_ITEM_TYPE_SINGLE_CHOICE: {
                        TTTalkContent.Poll.PollSingleChoiceItem singleChoiceItem = new TTTalkContent.Poll.PollSingleChoiceItem();
                        singleChoiceItem.optionId = obj.optInt("pollItemNo");
                        singleChoiceItem.title = obj.optString("pollItemName");

                        // Single-choice items are parsed the same way as multiple-choice ones,
                        // with the same required "opts" array and the same option defaults.
                        JSONArray opts = obj.getJSONArray("opts");
                        for (int j = 0; j < opts.length(); j++) {
                            JSONObject opt = opts.getJSONObject(j);
                            TTTalkContent.Poll.PollOption option = new TTTalkContent.Poll.PollOption();
                            option.optionId = opt.optInt("pollOptNo");
                            option.title = opt.optString("pollOptContent");
                            option.selected = opt.optInt("checkYn") == 1;
                            option.count = opt.optInt("pollAnswerCnt", 0);
                            option.answerRate = opt.optInt("pollAnswerRt", 0);
                            singleChoiceItem.addOption(option);
                        }
                        poll.addOption(singleChoiceItem);
                    }
                    break;

                    default:
                        break;
                }
            }

            return poll;
        } catch (Exception e) {
            AppLog.error(TAG, "parseCompose - Exception=" + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public int getScreenId() {
        return 27;
    }

    // Both listeners are field initializers, created when the fragment is constructed and given
    // this fragment. That happens before onCreateView attaches clickListener to the buttons.
    private View.OnClickListener clickListener = new PollClickListener(this);
    private ItemPollSubjective.SubjectiveListener subjectiveListener = new PollShowMoreListener(this);

    // Host callbacks, registered through setListener and stored in listener.
    public interface PollDetailListener {

        void onCloseClicked(PollDetailFragment fragment);

        void onPreviewSubmitted(PollDetailFragment fragment);

        /**
         * Receives the poll id, the whole poll and the text question that was tapped.
         */
        void onSubjectiveClicked(String pollId, TTTalkContent.Poll poll, TTTalkContent.Poll.PollTextItem item);

        void onPollDeleted(PollDetailFragment fragment);

        void onPollChanged(TTTalkContent.Poll poll);
    }
}
