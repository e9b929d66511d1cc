package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int Layer=0x7f040001;
        public static final int Lucent=0x7f040000;
        public static final int HubAgree=0x7f04000c;
        public static final int HubBase=0x7f040005;
        public static final int HubBlack=0x7f040006;
        public static final int HubClear=0x7f040002;
        public static final int HubDarkGray=0x7f040009;
        public static final int HubForgot=0x7f04000b;
        public static final int HubGray=0x7f040008;
        public static final int HubJoin=0x7f04000a;
        public static final int HubPressedGray=0x7f040007;
        public static final int HubPureBlack=0x7f040003;
        public static final int HubPureWhite=0x7f040004;
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int btn_close_normal=0x7f020001;
        public static final int btn_close_pressed=0x7f020002;
        public static final int defaultskin_bottom=0x7f020003;
        public static final int defaultskin_left=0x7f020004;
        public static final int defaultskin_right=0x7f020005;
        public static final int defaultskin_top=0x7f020006;
        public static final int ico_free=0x7f020007;
        public static final int ico_paid=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int icon_default=0x7f02000a;
        public static final int imuicon=0x7f02000b;
        public static final int list_bg_press=0x7f02000c;
        public static final int logo_text=0x7f02000d;
        public static final int logo_text_wide=0x7f02000e;
        public static final int pop_bg=0x7f02000f;
        public static final int pop_top_logo=0x7f020010;
        public static final int pop_top_logo_2=0x7f020011;
        public static final int selector_btn_close=0x7f020012;
    }
    public static final class id {
        public static final int AutoLogin_Container=0x7f070020;
        public static final int AutoLogin_Logo=0x7f070021;
        public static final int AutoLogin_Username=0x7f070024;
        public static final int AutoLogin_Welcome=0x7f070023;
        public static final int AutoLogin_bar=0x7f070025;
        public static final int AutoLogin_com2ushublogo=0x7f070022;
        public static final int DView_Exit_Btn=0x7f07001d;
        public static final int InputContainer=0x7f07000f;
        public static final int InputInfoText=0x7f070011;
        public static final int ProgressStatus=0x7f07001a;
        public static final int Skin_for_CENTER_BOTTOM=0x7f070016;
        public static final int Skin_for_CENTER_LEFT=0x7f070017;
        public static final int Skin_for_CENTER_RIGHT=0x7f070018;
        public static final int Skin_for_CENTER_TOP=0x7f070015;
        public static final int cancel=0x7f070013;
        public static final int close=0x7f070004;
        public static final int com2ushubbutton=0x7f07001f;
        public static final int enter=0x7f070014;
        public static final int glsurfaceview=0x7f07000e;
        public static final int hanlayout=0x7f07000d;
        public static final int hideDefaultInputContainer=0x7f070010;
        public static final int image_bg=0x7f070019;
        public static final int iv_background=0x7f070007;
        public static final int iv_icon=0x7f070008;
        public static final int iv_price=0x7f07000c;
        public static final int list=0x7f070006;
        public static final int main_layout=0x7f070000;
        public static final int no_list_text=0x7f070005;
        public static final int progress_bar=0x7f07001b;
        public static final int progress_text=0x7f07001c;
        public static final int status_text=0x7f07001e;
        public static final int titleBackground=0x7f070002;
        public static final int title_image=0x7f070003;
        public static final int title_layout=0x7f070001;
        public static final int tv_desc=0x7f070009;
        public static final int tv_name=0x7f07000a;
        public static final int tv_pub=0x7f07000b;
        public static final int userinput=0x7f070012;
    }
    public static final class layout {
        public static final int adapplist=0x7f030000;
        public static final int adapplist_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int Cancel=0x7f050002;
        public static final int DaldaVel_URL=0x7f050005;
        public static final int Enter=0x7f050001;
        public static final int InfoElse=0x7f050004;
        public static final int InfoTel=0x7f050003;
        public static final int app_name=0x7f050008;
        public static final int hello=0x7f050007;
        public static final int progress_text=0x7f050000;
        public static final int region_spinner_str=0x7f050006;
    }
    public static final class style {
        public static final int HubStyleLucent=0x7f060000;
        public static final int HubStyleTranslucent=0x7f060001;
    }
}
