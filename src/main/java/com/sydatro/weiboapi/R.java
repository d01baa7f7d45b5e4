package com.sydatro.weiboapi;

public final class R {

    public static final class color {
        public static final int no_back = 2131296273;
    }

    public static final class drawable {
        public static final int close_weibo = 2130837593;
        public static final int ic_launcher = 2130837657;
    }

    public static final class id {
        public static final int webView_closed = 2131231351;
        public static final int webView_grant = 2131231352;
        public static final int webView_web = 2131231350;
    }

    public static final class layout {
        public static final int webview = 2130903196;
    }

    public static final class string {
        public static final int app_name = 2131099648;
    }

    public static final class style {
        public static final int dialog = 2131165191;
    }
}
