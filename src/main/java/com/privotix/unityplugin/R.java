package com.privotix.unityplugin;

@SuppressWarnings("all")
public final class R {

    private R() {
    }

    public static final class anim {
        public static final int fade_in = 2130772009;
        public static final int fade_out = 2130772010;
        public static final int fade_out_long = 2130772011;
        public static final int position_animation = 2130772012;
        private anim() {}
    }

    public static final class bool {
        public static final int show_next_splash = 2130903043;
        public static final int show_splash = 2130903044;
        private bool() {}
    }

    public static final class color {
        public static final int colorAccent = 2130968631;
        public static final int colorBlack = 2130968632;
        public static final int colorPrimary = 2130968633;
        public static final int colorPrimaryDark = 2130968634;
        public static final int colorText = 2130968635;
        public static final int colorWhite = 2130968636;

        public static final int color_dialog_content = 2130968637;
        public static final int color_dialog_content_prompt = 2130968638;
        public static final int color_dialog_gray = 2130968639;

        public static final int color_dialog_title = 2130968640;

        public static final int color_type_help = 2130968641;
        public static final int color_type_info = 2130968642;
        public static final int color_type_success = 2130968643;
        public static final int color_type_warning = 2130968644;
        public static final int color_type_wrong = 2130968645;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034190;
        public static final int activity_vertical_margin = 2131034191;
        private dimen() {}
    }

    public static final class drawable {
        public static final int blackgrad = 2131099810;
        public static final int blackscreen = 2131099811;
        public static final int dialog_bg = 2131099820;
        public static final int ic_launcher = 2131099823;
        public static final int label_black = 2131099834;
        public static final int loadingpic00 = 2131099835;
        public static final int loadingpic01 = 2131099836;
        public static final int loadingpic02 = 2131099837;
        public static final int loadingpic03 = 2131099838;
        public static final int loadingpic04 = 2131099839;
        public static final int loadingpic05 = 2131099840;
        public static final int loadingpic_dot = 2131099841;
        public static final int logo = 2131099842;
        public static final int logo_next = 2131099843;
        public static final int mainbg = 2131099844;

        public static final int progressbar = 2131099857;
        public static final int progressbg = 2131099858;
        public static final int progressfront = 2131099859;

        public static final int qk_game_load01 = 2131099861;
        public static final int qk_game_load02 = 2131099862;
        public static final int qk_game_load03 = 2131099863;
        public static final int qk_game_load04 = 2131099864;
        public static final int qk_game_load05 = 2131099865;
        public static final int qk_game_load06 = 2131099866;
        public static final int qk_game_load07 = 2131099867;
        public static final int qk_game_load08 = 2131099868;
        public static final int qk_game_loadbg = 2131099869;
        public static final int qk_game_loading = 2131099870;

        public static final int sel_btn = 2131099871;
        public static final int sel_btn_help = 2131099872;
        public static final int sel_btn_info = 2131099873;
        public static final int sel_btn_success = 2131099874;
        public static final int sel_btn_warning = 2131099875;
        public static final int sel_btn_wrong = 2131099876;

        public static final int sel_def_gray = 2131099877;
        public static final int sel_def_gray_left = 2131099878;
        public static final int sel_def_gray_right = 2131099879;

        public static final int shape_corners_bottom = 2131099880;
        public static final int shape_corners_bottom_normal = 2131099881;
        public static final int shape_left_bottom = 2131099882;
        public static final int shape_left_bottom_normal = 2131099883;
        public static final int shape_right_bottom = 2131099884;
        public static final int shape_right_bottom_normal = 2131099885;
        public static final int shape_top = 2131099886;
        public static final int slogo = 2131099887;
        private drawable() {}
    }

    public static final class id {
        public static final int extrator_parent = 2131165497;
        public static final int imageView = 2131165514;
        public static final int loading = 2131165532;
        public static final int my_next_relative_layout_id = 2131165539;
        public static final int my_relative_layout_id = 2131165540;
        public static final int progress_bar = 2131165553;
        public static final int progress_bar_label = 2131165554;
        public static final int progress_number_label = 2131165557;
        public static final int qk_img_loading = 2131165574;
        private id() {}

        public static final int topLayout = 2131165634;
        public static final int llTop = 2131165531;
        public static final int tvTitle = 2131165638;
        public static final int logoIv = 2131165533;
        public static final int tvContent = 2131165636;
        public static final int llBtnGroup = 2131165530;
        public static final int btnPositive = 2131165453;
    }

    public static final class layout {
        public static final int extrat_screen = 2131361914;
        public static final int layout_promptdialog = 2131361922;
        public static final int qk_game_view_loading = 2131361947;
        public static final int splash_next_screen = 2131361951;
        public static final int splash_screen = 2131361952;
        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_help = 2131427330;
        public static final int ic_info = 2131427331;
        public static final int ic_success = 2131427334;
        public static final int ic_wrong = 2131427335;
        public static final int icon_warning = 2131427336;

        private mipmap() {}
    }

    public static final class string {
        public static final int SpaceTips = 2131492883;
        public static final int action_settings = 2131492912;
        public static final int desc_img = 2131493006;
        public static final int hello_world = 2131493036;
        public static final int loading = 2131493050;
        public static final int loading_up = 2131493051;
        public static final int loading_up2 = 2131493052;
        public static final int percent = 2131493054;
        public static final int resource_unpack_finished_push = 2131493059;
        private string() {}

        public static final int button_ok = 2131493002;
    }

    public static final class style {
        public static final int color_dialog = 2131558775;
        public static final int qk_game_style_loading = 2131558779;
        private style() {}
    }

}
