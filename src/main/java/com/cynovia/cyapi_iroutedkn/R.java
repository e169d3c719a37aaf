package com.cynovia.cyapi_iroutedkn;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837707;
    }
    public static final class string {
        public static final int app_name = 2131230749;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099657;
        public static final int AppTheme = 2131099658;
    }
}
