package androidx.navigation.common;

public final class R {
    private R() {}

    public static final class attr {

        private attr() {}

        public static int action = 2130968578;
        public static int argType = 2130968644;
        public static int destination = 2130968990;
        public static int enterAnim = 2130969044;
        public static int exitAnim = 2130969056;
        public static int launchSingleTop = 2130969355;
        public static int mimeType = 2130969637;
        public static int nullable = 2130969712;
        public static int popEnterAnim = 2130969759;
        public static int popExitAnim = 2130969760;
        public static int popUpTo = 2130969761;
        public static int popUpToInclusive = 2130969762;
        public static int popUpToSaveState = 2130969763;
        public static int restoreState = 2130969801;
        public static int route = 2130969823;
        public static int startDestination = 2130969897;
        public static int uri = 2130970138;
    }

    public static final class styleable {

        private styleable() {}

        public static int NavAction_android_id = 0;

        public static int NavAction_destination = 1;

        public static int NavAction_enterAnim = 2;

        public static int NavAction_exitAnim = 3;

        public static int NavAction_launchSingleTop = 4;

        public static int NavAction_popEnterAnim = 5;

        public static int NavAction_popExitAnim = 6;

        public static int NavAction_popUpTo = 7;

        public static int NavAction_popUpToInclusive = 8;

        public static int NavAction_popUpToSaveState = 9;

        public static int NavAction_restoreState = 10;

        public static int NavArgument_android_defaultValue = 1;

        public static int NavArgument_android_name = 0;

        public static int NavArgument_argType = 2;

        public static int NavArgument_nullable = 3;

        public static int NavDeepLink_action = 1;

        public static int NavDeepLink_android_autoVerify = 0;

        public static int NavDeepLink_mimeType = 2;

        public static int NavDeepLink_uri = 3;

        public static int NavGraphNavigator_startDestination = 0;

        public static int Navigator_android_id = 1;

        public static int Navigator_android_label = 0;

        public static int Navigator_route = 2;

        public static int[] NavAction = {
            android.R.attr.id, 2130968990, 2130969044, 2130969056, 2130969355, 2130969759, 2130969760,
            2130969761, 2130969762, 2130969763, 2130969801
        };

        public static int[] NavArgument = {
            android.R.attr.name, android.R.attr.defaultValue, 2130968644, 2130969712
        };

        public static int[] NavDeepLink = {
            android.R.attr.autoVerify, 2130968578, 2130969637, 2130970138
        };

        public static int[] NavGraphNavigator = {
            2130969897
        };

        public static int[] Navigator = {
            android.R.attr.label, android.R.attr.id, 2130969823
        };
    }
}
