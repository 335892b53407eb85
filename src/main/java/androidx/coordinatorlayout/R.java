package androidx.coordinatorlayout;

public final class R {
    private R() {}

    public static final class attr {

        private attr() {}

        public static int coordinatorLayoutStyle = 2130968939;
        public static int keylines = 2130969343;
        public static int layout_anchor = 2130969360;
        public static int layout_anchorGravity = 2130969361;
        public static int layout_behavior = 2130969363;
        public static int layout_dodgeInsetEdges = 2130969412;
        public static int layout_insetEdge = 2130969423;
        public static int layout_keyline = 2130969424;
        public static int statusBarBackground = 2130969914;
    }

    public static final class id {

        private id() {}

        public static int bottom = 2131361929;
        public static int end = 2131362165;
        public static int left = 2131362565;
        public static int none = 2131362740;
        public static int right = 2131362841;
        public static int start = 2131362942;
        public static int top = 2131363079;
    }

    public static final class style {

        private style() {}

        public static int Widget_Support_CoordinatorLayout = 2132018450;
    }

    public static final class styleable {

        private styleable() {}

        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static int CoordinatorLayout_Layout_layout_anchor = 1;

        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static int CoordinatorLayout_Layout_layout_behavior = 3;

        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static int CoordinatorLayout_Layout_layout_keyline = 6;

        public static int CoordinatorLayout_keylines = 0;

        public static int CoordinatorLayout_statusBarBackground = 1;

        public static int[] CoordinatorLayout = {
            2130969343, 2130969914
        };

        public static int[] CoordinatorLayout_Layout = {
            android.R.attr.layout_gravity, 2130969360, 2130969361, 2130969363, 2130969412, 2130969423,
            2130969424
        };
    }
}
