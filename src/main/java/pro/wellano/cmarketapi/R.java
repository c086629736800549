package pro.wellano.cmarketapi;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131296261;
        public static final int activity_vertical_margin=2131296262;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837579;
    }
    public static final class layout {
        public static final int activity_main=2130903042;
    }
    public static final class string {
        public static final int action_settings=2131034127;
        public static final int app_name=2131034112;
        public static final int hello_world=2131034126;
        public static final int http_language=2131034125;
    }
}
