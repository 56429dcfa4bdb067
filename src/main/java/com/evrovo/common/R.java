package com.evrovo.common;

public final class R {
    public static final class attr {
        public static final int behindOffset = 2130771971;
        public static final int behindScrollScale = 2130771973;
        public static final int behindWidth = 2130771972;
        public static final int fadeDegree = 2130771979;
        public static final int fadeEnabled = 2130771978;
        public static final int mode = 2130771968;
        public static final int selectorDrawable = 2130771981;
        public static final int selectorEnabled = 2130771980;
        public static final int shadowDrawable = 2130771976;
        public static final int shadowWidth = 2130771977;
        public static final int touchModeAbove = 2130771974;
        public static final int touchModeBehind = 2130771975;
        public static final int viewAbove = 2130771969;
        public static final int viewBehind = 2130771970;
    }

    public static final class color {
        public static final int bg_color = 2131099657;
        public static final int black = 2131099649;
        public static final int font_blue = 2131099662;
        public static final int font_gray = 2131099660;
        public static final int font_green = 2131099663;
        public static final int font_ligth_gray = 2131099664;
        public static final int font_orange = 2131099661;
        public static final int green = 2131099648;
        public static final int grey = 2131099654;
        public static final int item_press = 2131099656;
        public static final int main_color = 2131099655;
        public static final int orange = 2131099653;
        public static final int possible_result_points = 2131099669;
        public static final int red = 2131099651;
        public static final int result_view = 2131099668;
        public static final int tab_bg = 2131099658;
        public static final int title_bg = 2131099659;
        public static final int transprent = 2131099652;
        public static final int viewfinder_frame = 2131099665;
        public static final int viewfinder_laser = 2131099666;
        public static final int viewfinder_mask = 2131099667;
        public static final int white = 2131099650;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837573;
        public static final int pulltorefresh = 2130837637;
    }

    public static final class id {
        public static final int btn = 2131034273;
        public static final int content_frame = 2131034178;
        public static final int footer_progress = 2131034204;
        public static final int fullscreen = 2131034115;
        public static final int head_arrowImageView = 2131034206;
        public static final int head_contentLayout = 2131034205;
        public static final int head_lastUpdatedTextView = 2131034209;
        public static final int head_progressBar = 2131034207;
        public static final int head_tipsTextView = 2131034208;
        public static final int left = 2131034112;
        public static final int list_footview = 2131034202;
        public static final int margin = 2131034114;
        public static final int menu_frame = 2131034275;
        public static final int right = 2131034113;
        public static final int selected_view = 2131034116;
        public static final int slidingmenumain = 2131034272;
        public static final int text_view = 2131034203;
        public static final int txt = 2131034274;
    }

    public static final class layout {
        public static final int main = 2130903064;
        public static final int pulllist_foot = 2130903071;
        public static final int pulllist_head = 2130903072;
        public static final int slidingmenumain = 2130903085;
        public static final int sm_fragment_content = 2130903086;
        public static final int sm_fragment_menu = 2130903087;
        public static final int sm_menu_list = 2130903088;
    }

    public static final class string {
        public static final int app_name = 2131165185;
        public static final int get_more = 2131165186;
        public static final int hello = 2131165184;
        public static final int pull_to_refresh = 2131165188;
        public static final int refreshing = 2131165189;
        public static final int release_to_refresh = 2131165187;
        public static final int updating = 2131165190;
    }

    public static final class styleable {
        public static final int[] SlidingMenu = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    }
}
