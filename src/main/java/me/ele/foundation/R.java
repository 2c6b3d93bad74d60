package me.ele.foundation;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int foundation_logo = 2131623941;

        private raw() {
        }
    }

    public static final class string {
        public static final int _uuid = 2131689472;
        public static final int app_name = 2131689521;

        private string() {
        }
    }
}
