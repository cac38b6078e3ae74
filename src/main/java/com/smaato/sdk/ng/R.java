package com.smaato.sdk.ng;

public final class R {
    private R() {}

    public static final class attr {
        public static int siArrowPosition = 0x7f040489; // attribute
        public static int siBorderAlpha = 0x7f04048a; // attribute
        public static int siBorderColor = 0x7f04048b; // attribute
        public static int siBorderType = 0x7f04048c; // attribute
        public static int siBorderWidth = 0x7f04048d; // attribute
        public static int siForeground = 0x7f04048e; // attribute
        public static int siRadius = 0x7f04048f; // attribute
        public static int siShape = 0x7f040490; // attribute
        public static int siSquare = 0x7f040491; // attribute
        public static int siStrokeCap = 0x7f040492; // attribute
        public static int siStrokeJoin = 0x7f040493; // attribute
        public static int siStrokeMiter = 0x7f040494; // attribute
        public static int siTriangleHeight = 0x7f040495; // attribute

        private attr() {}
    }

    public static final class bool {
        public static int is_tablet = 0x7f050007; // boolean

        private bool() {}
    }

    public static final class color {
        public static int black_transparent = 0x7f06003c; // color
        public static int countdown_bg = 0x7f060086; // color
        public static int learn_more_black = 0x7f0600df; // color
        public static int learn_more_white = 0x7f0600e0; // color
        public static int progressbar_bg = 0x7f0603bc; // color
        public static int ui_ctrl_almost_white = 0x7f0603f2; // color
        public static int ui_ctrl_black = 0x7f0603f3; // color
        public static int ui_ctrl_grey = 0x7f0603f4; // color
        public static int ui_semitransparent = 0x7f0603f5; // color

        private color() {}
    }

    public static final class dimen {
        public static int big_cta_font_size = 0x7f070084; // dimension
        public static int close_view_size = 0x7f07008f; // dimension
        public static int cta_font_size = 0x7f0700b6; // dimension
        public static int learn_more_bottom_down_margin_bottom = 0x7f070149; // dimension
        public static int learn_more_bottom_down_margin_end = 0x7f07014a; // dimension
        public static int learn_more_bottom_up_margin_bottom = 0x7f07014b; // dimension
        public static int learn_more_bottom_up_margin_end = 0x7f07014c; // dimension
        public static int learn_more_default_padding_bottom = 0x7f07014d; // dimension
        public static int learn_more_default_padding_end = 0x7f07014e; // dimension
        public static int learn_more_default_padding_start = 0x7f07014f; // dimension
        public static int learn_more_default_padding_top = 0x7f070150; // dimension
        public static int learn_more_default_text_size = 0x7f070151; // dimension
        public static int learn_more_icon_large_padding_bottom = 0x7f070152; // dimension
        public static int learn_more_icon_large_padding_end = 0x7f070153; // dimension
        public static int learn_more_icon_large_padding_start = 0x7f070154; // dimension
        public static int learn_more_icon_large_padding_top = 0x7f070155; // dimension
        public static int learn_more_icon_medium_padding_bottom = 0x7f070156; // dimension
        public static int learn_more_icon_medium_padding_end = 0x7f070157; // dimension
        public static int learn_more_icon_medium_padding_start = 0x7f070158; // dimension
        public static int learn_more_icon_medium_padding_top = 0x7f070159; // dimension
        public static int learn_more_large_padding_bottom = 0x7f07015a; // dimension
        public static int learn_more_large_padding_end = 0x7f07015b; // dimension
        public static int learn_more_large_padding_start = 0x7f07015c; // dimension
        public static int learn_more_large_padding_top = 0x7f07015d; // dimension
        public static int learn_more_large_text_size = 0x7f07015e; // dimension
        public static int learn_more_margin_default = 0x7f07015f; // dimension
        public static int learn_more_medium_padding_bottom = 0x7f070160; // dimension
        public static int learn_more_medium_padding_end = 0x7f070161; // dimension
        public static int learn_more_medium_padding_start = 0x7f070162; // dimension
        public static int learn_more_medium_padding_top = 0x7f070163; // dimension
        public static int learn_more_medium_text_size = 0x7f070164; // dimension
        public static int mute_view_size = 0x7f0703f6; // dimension
        public static int replay_view_size = 0x7f07040e; // dimension
        public static int skip_view_size = 0x7f07041d; // dimension

        private dimen() {}
    }

    public static final class drawable {
        public static int browser_back = 0x7f08014f; // drawable
        public static int browser_back_disabled = 0x7f080150; // drawable
        public static int browser_background = 0x7f080151; // drawable
        public static int browser_background_selector = 0x7f080152; // drawable
        public static int browser_backward_selector = 0x7f080153; // drawable
        public static int browser_bottom_button_layout_bg = 0x7f080154; // drawable
        public static int browser_circle_close = 0x7f080155; // drawable
        public static int browser_close = 0x7f080156; // drawable
        public static int browser_core_lock = 0x7f080157; // drawable
        public static int browser_core_refresh = 0x7f080158; // drawable
        public static int browser_forward = 0x7f080159; // drawable
        public static int browser_forward_disabled = 0x7f08015a; // drawable
        public static int browser_forward_selector = 0x7f08015b; // drawable
        public static int browser_open_in_browser = 0x7f08015d; // drawable
        public static int browser_progress_bar = 0x7f08015e; // drawable
        public static int browser_secure_connection = 0x7f08015f; // drawable
        public static int browser_top_button_layout_bg = 0x7f080160; // drawable
        public static int circle_progress_background = 0x7f080172; // drawable
        public static int close_card_button = 0x7f080174; // drawable
        public static int ic_human = 0x7f080248; // drawable
        public static int learn_more_background = 0x7f080263; // drawable
        public static int open_url_background = 0x7f080365; // drawable
        public static int pn_circular_progress = 0x7f080366; // drawable
        public static int timer_count_down_background = 0x7f080389; // drawable

        private drawable() {}
    }

    public static final class id {
        public static int bevel = 0x7f0a0099; // id
        public static int btnBackward = 0x7f0a00f3; // id
        public static int btnClose = 0x7f0a00f4; // id
        public static int btnForward = 0x7f0a00f5; // id
        public static int btnLayoutBottom = 0x7f0a00f6; // id
        public static int btnLayoutTop = 0x7f0a00f7; // id
        public static int btnRefresh = 0x7f0a00f8; // id
        public static int butt = 0x7f0a00fe; // id
        public static int button_fullscreen_close = 0x7f0a0101; // id
        public static int button_fullscreen_close_small = 0x7f0a0102; // id
        public static int button_fullscreen_skip = 0x7f0a0103; // id
        public static int button_fullscreen_skip_small = 0x7f0a0104; // id
        public static int close_view = 0x7f0a0123; // id
        public static int end_card_skip_view = 0x7f0a0192; // id
        public static int end_card_skip_view_small = 0x7f0a0193; // id
        public static int endcard_close_countdown_view = 0x7f0a0195; // id
        public static int fill = 0x7f0a01e2; // id
        public static int ic_context_icon = 0x7f0a0239; // id
        public static int ic_context_icon_custom = 0x7f0a023a; // id
        public static int left = 0x7f0a034c; // id
        public static int miter = 0x7f0a043c; // id
        public static int mraidCloseButton = 0x7f0a0446; // id
        public static int mraid_ad_view = 0x7f0a0447; // id
        public static int muteView = 0x7f0a0465; // id
        public static int openURL = 0x7f0a048a; // id
        public static int openURLIcon = 0x7f0a048b; // id
        public static int openURLOldIcon = 0x7f0a048c; // id
        public static int openUrlLayout = 0x7f0a048d; // id
        public static int progressBar = 0x7f0a04ba; // id
        public static int progressSkipView = 0x7f0a04bb; // id
        public static int progress_container = 0x7f0a04be; // id
        public static int right = 0x7f0a04cc; // id
        public static int round = 0x7f0a04d1; // id
        public static int skipView = 0x7f0a0540; // id
        public static int skipView_small = 0x7f0a0541; // id
        public static int square = 0x7f0a0559; // id
        public static int stroke = 0x7f0a0569; // id
        public static int textureView = 0x7f0a0596; // id
        public static int timer_container = 0x7f0a0599; // id
        public static int tvHostname = 0x7f0a05b0; // id
        public static int tv_context_text = 0x7f0a05b9; // id
        public static int uxLayout = 0x7f0a05c5; // id
        public static int videoPlayerLayout = 0x7f0a05c9; // id
        public static int videoPlayerLayoutContainer = 0x7f0a05ca; // id
        public static int view_progress_bar = 0x7f0a05d1; // id
        public static int view_progress_text = 0x7f0a05d2; // id
        public static int webView = 0x7f0a05dd; // id

        private id() {}
    }

    public static final class layout {
        public static int ngsdk_activity_internal_browser = 0x7f0d01d4; // layout
        public static int ngsdk_content_info_left_aligned_layout = 0x7f0d01d5; // layout
        public static int ngsdk_linear_player_count_down = 0x7f0d01d6; // layout
        public static int ngsdk_player_count_down = 0x7f0d01d7; // layout
        public static int ngsdk_progress_count_down = 0x7f0d01d8; // layout
        public static int ngsdk_timer_count_down = 0x7f0d01d9; // layout
        public static int ngsdk_vast_controls = 0x7f0d01da; // layout
        public static int ngsdk_vast_open_url = 0x7f0d01db; // layout

        private layout() {}
    }

    public static final class mipmap {
        public static int close = 0x7f100003; // mipmap
        public static int mute = 0x7f10000a; // mipmap
        public static int redirect = 0x7f10000b; // mipmap
        public static int redirectios = 0x7f10000c; // mipmap
        public static int replay = 0x7f10000d; // mipmap
        public static int skip = 0x7f10000e; // mipmap
        public static int unmute = 0x7f10000f; // mipmap

        private mipmap() {}
    }

    public static final class raw {
        public static int shape_corner = 0x7f120009; // raw

        private raw() {}
    }

    public static final class string {
        public static int browser_hostname_content_description = 0x7f13006b; // string
        public static int btn_browser_backward_content_description = 0x7f13006c; // string
        public static int btn_browser_close_content_description = 0x7f13006d; // string
        public static int btn_browser_forward_content_description = 0x7f13006e; // string
        public static int btn_browser_open_content_description = 0x7f13006f; // string
        public static int btn_browser_refresh_content_description = 0x7f130070; // string
        public static int close_card_votes = 0x7f130080; // string
        public static int content_info_icon = 0x7f1300b5; // string
        public static int custom_cta_ad_customisation_label = 0x7f1300b8; // string
        public static int custom_cta_button = 0x7f1300b9; // string
        public static int feedback_form = 0x7f130113; // string
        public static int learn_more = 0x7f13012e; // string
        public static int learn_more_default_content_desc = 0x7f13012f; // string
        public static int learn_more_icon_default = 0x7f130130; // string
        public static int loading = 0x7f130131; // string
        public static int mute_button = 0x7f1301d4; // string
        public static int no_external_browser_found = 0x7f1301db; // string
        public static int skip_ad = 0x7f1302a8; // string
        public static int unmute_button = 0x7f130356; // string

        private string() {}
    }

    public static final class style {
        public static int BrowserActivityTheme = 0x7f14012b; // style
        public static int browserProgressBar = 0x7f1404e0; // style

        private style() {}
    }

    public static final class styleable {
        public static int ShaderImageView_siArrowPosition = 0;
        public static int ShaderImageView_siBorderAlpha = 1;
        public static int ShaderImageView_siBorderColor = 2;
        public static int ShaderImageView_siBorderType = 3;
        public static int ShaderImageView_siBorderWidth = 4;
        public static int ShaderImageView_siForeground = 5;
        public static int ShaderImageView_siRadius = 6;
        public static int ShaderImageView_siShape = 7;
        public static int ShaderImageView_siSquare = 8;
        public static int ShaderImageView_siStrokeCap = 9;
        public static int ShaderImageView_siStrokeJoin = 10;
        public static int ShaderImageView_siStrokeMiter = 11;
        public static int ShaderImageView_siTriangleHeight = 12;
        public static int[] ShaderImageView = {0x7f040489, 0x7f04048a, 0x7f04048b, 0x7f04048c, 0x7f04048d, 0x7f04048e,
                0x7f04048f, 0x7f040490, 0x7f040491, 0x7f040492, 0x7f040493, 0x7f040494, 0x7f040495};

        private styleable() {}
    }
}
