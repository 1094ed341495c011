package com.calrilor.pullrefreshview;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f0100c6;
        public static final int reverseLayout=0x7f0100c8;
        public static final int spanCount=0x7f0100c7;
        public static final int stackFromEnd=0x7f0100c9;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f060829;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f06082a;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f06082b;
    }
    public static final class drawable {
        public static final int bottom_shadow=0x7f020056;
        public static final int progress_large_black=0x7f02007b;
        public static final int progress_large_white=0x7f02007c;
        public static final int top_shadow=0x7f020083;
    }
    public static final class id {
        public static final int footer_load=0x7f0b00aa;
        public static final int item_touch_helper_previous_elevation=2131427333;
        public static final int load_box=0x7f0b00a6;
        public static final int no_more=0x7f0b00a9;
        public static final int progress=0x7f0b00a7;
        public static final int state=0x7f0b00a8;
        public static final int tag=0x7f0b00ab;
        public static final int text=0x7f0b00a4;
    }
    public static final class layout {
        public static final int view_footer_expand=0x7f04003e;
        public static final int view_footer_lock=0x7f04003f;
        public static final int view_footer_normal=0x7f040040;
        public static final int view_header_expand=0x7f040041;
        public static final int view_header_lock=0x7f040042;
        public static final int view_header_normal=0x7f040043;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
        public static final int ic_pull_down=0x7f030001;
        public static final int ic_pull_up=0x7f030002;
        public static final int id_load=0x7f030003;
        public static final int id_load_b=0x7f030004;
        public static final int id_load_clone=0x7f030005;
        public static final int id_load_clone_b=0x7f030006;
        public static final int img_header=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f070021;
    }
    public static final class style {
        public static final int WidgetProgressBar=0x7f080160;
        public static final int WidgetProgressBar_Large=0x7f080161;
        public static final int WidgetProgressBar_small=0x7f080162;
        public static final int WidgetProgressBar_xLarge=0x7f080163;
    }
    public static final class styleable {
        public static final int[] RecyclerView={
            0x010100c4, 0x010100f1, 0x7f0100c6, 0x7f0100c7,
            0x7f0100c8, 0x7f0100c9
        };
        public static final int RecyclerView_android_descendantFocusability=1;
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
    }
}
