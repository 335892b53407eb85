package com.dorrotec;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_screen_guard_color = 2131558434;

        private layout() {}
    }

    public static final class id {
        public static int imageView = 2131362373;
        public static int frameLayout = 2131362239;

        private id() {}
    }
}
