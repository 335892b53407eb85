package com.ts.coresdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099701;
        public static int purple_200 = 2131100621;
        public static int purple_500 = 2131100622;
        public static int purple_700 = 2131100623;
        public static int teal_200 = 2131100662;
        public static int teal_700 = 2131100663;
        public static int white = 2131100683;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131951704;

        private string() {
        }
    }
}
