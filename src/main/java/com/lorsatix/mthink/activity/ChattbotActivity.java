package com.lorsatix.mthink.activity;

public class ChattbotActivity extends TTTalkActivity {
    protected int getLayoutId() { return 0; }
    static class ChatViewHolder {}
    static class ChattbotViewHolder { interface ChatItemListener {} }
    static class UserViewHolder {}
    static class BotMenuViewHolder {}
    class LoadSearchTask {}
    class LoadChattTask {}
    class UploadFileTask {}
    class SearchTask {}
}
