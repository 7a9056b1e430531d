/*
 * Displays one channel looked up by its id and manages the button that subscribes to or
 * unsubscribes from it. newInstance stores the id in the arguments, onCreate reads it back and
 * fetches the channel from the shared ChannelStore, and onCreateView fills the views from that
 * channel. If the lookup fails, the layout is still returned with its title and click listeners,
 * but no channel data is filled in. Clicks on the back and subscribe buttons go to one shared
 * ToolbarClickListener, and subscribe request results go to a ChannelSubscribeCallback, both built
 * with this fragment.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.ChannelLoginDialog;

/**
 * Shows one channel's photo, name, open/closed state and subscription status. The single button's
 * label and enabled state follow the channel state, the subscribed flag and the channel type.
 */
public class ChannelDetailFragment extends PhotoPickerFragment {
    /**
     * Set only through setListener and null until then.
     */
    ChannelDetailListener listener = null;

    private LayoutInflater mLayoutInflater = null;
    Activity activity = null;

    private View titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;

    private ImageView channelPhoto = null;
    private TextView channelNameText = null;
    private TextView channelDescText = null;
    private TextView channelStateText = null;
    private TextView subscribeText = null;
    Button subscribeButton = null;

    ChannelLoginDialog loginDialog = null;
    AppDialog dialog = null;
    AppDialog loadingDialog = null;

    /**
     * The singleton store is taken when the fragment is constructed, so it is ready before
     * onCreate looks up the channel.
     */
    private TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
    ChannelHolder channelHolder = null;
    private RequestManager imageRequestManager = null;

    HttpRequests.HttpTask httpTask = null;

    /**
     * Read from the arguments in onCreate and kept even when no channel matches it.
     */
    String channelId = null;
    TTTalkContent.Channel channel = null;

    // 클릭 이벤트 처리
    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    /**
     * Built with this fragment when the fragment is constructed, before any view exists.
     */
    UploadCallback channelListener = new ChannelSubscribeCallback(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //-------------------------------------------------------------------------------------------------
    // onCreate
    //-------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // This key must match the one newInstance writes, because the id is only ever passed
        // through the arguments Bundle.
        channelId = getArguments().getString("tttalk_fragment_channel_id");

        if (AppLog.fileLogEnabled) {
            AppLog.debug("ChannelDetailFragment", "onCreate - mChannelId =" + channelId);
        }

        channel = store.findChannelById(channelId);

        // Returning here leaves channelHolder and imageRequestManager null, and onCreateView then
        // returns before it would use them.
        if (channel == null) {
            return;
        }

        channelHolder = ChannelHolder.getInstance(activity);

        imageRequestManager = ImageLoader.getManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_detail_fragment, container, false);

        mLayoutInflater = inflater;

        titleBackground = ViewUtils.findView(view, R.id.title_background);
        titleText = (TextView) ViewUtils.findView(view, R.id.title_title_text);
        leftButton = (Button) ViewUtils.findView(view, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(view, R.id.title_right_button);
        // Only the left (back) button gets the click listener, and the right one stays hidden.
        rightButton.setVisibility(View.INVISIBLE);

        // 클릭 이벤트 처리
        leftButton.setOnClickListener(clickListener);

        titleText.setText(R.string.channel_channel);

        channelPhoto = (ImageView) ViewUtils.findView(view, R.id.channel_photo_image);
        channelNameText = (TextView) ViewUtils.findView(view, R.id.channel_name_text);
        channelDescText = (TextView) ViewUtils.findView(view, R.id.channel_desc_text);
        channelStateText = (TextView) ViewUtils.findView(view, R.id.channel_state_text);
        subscribeText = (TextView) ViewUtils.findView(view, R.id.subscribe_text);
        subscribeButton = (Button) ViewUtils.findView(view, R.id.btn_subscribe);

        subscribeButton.setOnClickListener(clickListener);

        // Without a channel the photo, name and state views keep their layout defaults, and the
        // subscribe button keeps its default text while still having the listener.
        if (channel == null) {
            return view;
        }

        // The stored image URL is made absolute through ServerApi before it is loaded into the
        // photo view.
        ImageLoader.loadUserThumbNoAnim(imageRequestManager, ServerApi.getAbsoluteUrl(channel.imageUrl), channelPhoto);
        channelNameText.setText(channel.channelName);

        // Description 영역 없애기
        channelDescText.setVisibility(View.GONE);

        // 채널 상태별 UI
        updateChannelState(channel.state);
        // The state is passed along with the subscribed flag because state 0 overrides the flag,
        // as updateSubscribeText shows.
        updateSubscribeText(channel.state, channel.subscribed);

        // 구독 상태별 UI
        if (channel.state == 0) {
            // 구독불가에 대해서만 버튼을 보이지 않도록 한다.
            subscribeButton.setVisibility(View.INVISIBLE);
        } else {
            // A channel type of 30 gets a disabled, blue status label ("subscribed" or
            // "unsubscribed") instead of an action. Any other value gets the opposite action,
            // "unsubscribe" or "subscribe".
            if (channel.subscribed) {
                // For example, subscribed true and type 30 gives a disabled button that reads
                // "subscribed" in blue, while type 20 gives an enabled "unsubscribe" button.
                if (channel.type == 30) {
                    subscribeButton.setText(R.string.channel_subscribed);
                    subscribeButton.setTextColor(getResources().getColor(R.color.color_blue_text));
                    subscribeButton.setEnabled(false);
                } else {
                    subscribeButton.setText(R.string.action_unsubscribe);
                }
            } else {
                if (channel.type == 30) {
                    subscribeButton.setText(R.string.channel_unsubscribed);
                    subscribeButton.setTextColor(getResources().getColor(R.color.color_blue_text));
                    subscribeButton.setEnabled(false);
                } else {
                    subscribeButton.setText(R.string.action_subscribe);
                }
            }
            // The button is made visible for every nonzero state, so it reappears even if the
            // layout hid it.
            subscribeButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only 0 counts as closed, so any other value, such as 1 or 5, shows the opened text.
     */
    private void updateChannelState(int state) {
        if (state == 0) {
            channelStateText.setText(R.string.channel_state_closed);
        } else {
            channelStateText.setText(R.string.channel_state_opened);
        }
    }

    /**
     * The id is stored in arguments rather than a field, so onCreate can read it back even when
     * the fragment is rebuilt from its arguments.
     */
    public static ChannelDetailFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString("tttalk_fragment_channel_id", channelId);
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //-------------------------------------------------------------------------------------------------
    // 채널 상세 처리 리스너 설정
    //-------------------------------------------------------------------------------------------------
    public void setListener(ChannelDetailListener listener) {
        this.listener = listener;
    }

    //-------------------------------------------------------------------------------------------------
    // update channel suscribe text
    //-------------------------------------------------------------------------------------------------
    void updateSubscribeText(int state, boolean subscribed) {
        // A closed channel always reads as unsubscribed. For example, state 0 with subscribed true
        // still shows the unsubscribed text.
        if (state == 0) {
            subscribeText.setText(R.string.channel_unsubscribed);
            return;
        }

        if (subscribed) {
            subscribeText.setText(R.string.channel_subscribed);
        } else {
            subscribeText.setText(R.string.channel_unsubscribed);
        }
    }

    @Override
    public int getScreenId() {
        return 11;
    }

    public interface ChannelDetailListener {
        void onBackClick(final ChannelDetailFragment fragment);
        void onChannelConfirmed(final ChannelDetailFragment fragment, final String channelId);
        void onChannelAction(final ChannelDetailFragment fragment, final String channelId);
    }
}
