package com.zennenor.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	private R() {}

	public static final class attr {
        public static final int exampleColor=0x7f040199;
        public static final int exampleDimension=0x7f04019a;
        public static final int exampleDrawable=0x7f04019b;
        public static final int exampleString=0x7f04019c;
        public static final int fullscreenBackgroundColor=0x7f0401ef;
        public static final int fullscreenTextColor=0x7f0401f0;

        private attr() {}
    };
        public static final class color {
                public static final int black_overlay=0x7f060042;
                public static final int gray_400=0x7f06008c;
                public static final int gray_600=0x7f06008d;
                public static final int light_blue_400=0x7f060090;
                public static final int light_blue_600=0x7f060091;
                public static final int light_blue_900=0x7f060092;
                public static final int light_blue_A200=0x7f060093;
                public static final int light_blue_A400=0x7f060094;

                private color() {}
        };
        public static final class drawable {
                public static final int bg_01=0x7f080112;
                public static final int moyo=0x7f0801fa;

                private drawable() {}
        };
        public static final class id {
                public static final int WEBVIEW_AD_CONTAINER=0x7f0a0013;
                /**
         * This is a top level View
         */
                public static final int moyo_ad_container=0x7f0a023e;

                private id() {}
        };
        public static final class layout {
                /**
         * SDK ad container
         */
                public static final int sdk_mo_yo_ad_container=0x7f0d00e0;

                private layout() {}
        };
        public static final class string {
                public static final int BUTTON_TEST_LABEL=0x7f130000;
                public static final int dummy_button=0x7f1300af;
                public static final int dummy_content=0x7f1300b0;
                public static final int title_activity_mo_yo_adactivity=0x7f13014d;

                private string() {}
        };
        public static final class style {
                public static final int FullScreenDialog=0x7f140135;
                public static final int Theme_Test=0x7f140277;
                public static final int ThemeOverlay_Test_FullscreenContainer=0x7f1402e5;
                public static final int Widget_Theme_Test_MyView=0x7f14044d;

                private style() {}
        };
        public static final class styleable {
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#exampleColor}
         	 attribute's value can be found in the {@link #CMoYoAdView} array.
         */
                public static final int CMoYoAdView_exampleColor=0;
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#exampleDimension}
         	 attribute's value can be found in the {@link #CMoYoAdView} array.
         */
                public static final int CMoYoAdView_exampleDimension=1;
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#exampleDrawable}
         	 attribute's value can be found in the {@link #CMoYoAdView} array.
         */
                public static final int CMoYoAdView_exampleDrawable=2;
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#exampleString}
         	 attribute's value can be found in the {@link #CMoYoAdView} array.
         */
                public static final int CMoYoAdView_exampleString=3;
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#fullscreenBackgroundColor}
         	 attribute's value can be found in the {@link #FullscreenAttrs} array.
         */
                public static final int FullscreenAttrs_fullscreenBackgroundColor=0;
                /**
         	 <p>This symbol is the offset where the {@link com.zennenor.game.R.attr#fullscreenTextColor}
         	 attribute's value can be found in the {@link #FullscreenAttrs} array.
         */
                public static final int FullscreenAttrs_fullscreenTextColor=1;

                public static final int[] CMoYoAdView = {
                        0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c
                };
                public static final int[] FullscreenAttrs = {
                        0x7f0401ef, 0x7f0401f0
                };

                private styleable() {}
        };
        public static final class xml {
                public static final int network_security_config=0x7f160004;

                private xml() {}
        };
}
