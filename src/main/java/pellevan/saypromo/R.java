package pellevan.saypromo;

public final class R {
    public static final class bool {
        public static int sp_dark_mode = 0x7f050041;

        private bool() {
        }
    }

    public static final class id {
        public static int sp_web_player = 0x7f0a0641;

        private id() {
        }
    }

    public static final class layout {
        public static int sp_ad = 0x7f0d0241;

        private layout() {
        }
    }

    private R() {
    }
}
