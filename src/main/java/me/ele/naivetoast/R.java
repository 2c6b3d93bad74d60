package me.ele.naivetoast;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fade_in = 2130772014;
        public static final int fade_out = 2130772016;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int toast_y_offset = 2131165713;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_toast = 2131230852;

        private drawable() {
        }
    }

    public static final class id {
        public static final int message = 2131296839;
        public static final int toast_root_view = 2131297243;

        private id() {
        }
    }

    public static final class layout {
        public static final int toast_layout = 2131493236;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689521;

        private string() {
        }
    }

    public static final class style {
        public static final int TOAST_ANIM = 2131755324;

        private style() {
        }
    }
}
