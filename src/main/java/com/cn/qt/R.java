package com.cn.qt;

public final class R {
    public static final class anim {
        public static final int in_from_left=0x7f04000d;
        public static final int in_from_right=0x7f04000e;
        public static final int out_from_left=0x7f040011;
        public static final int out_from_right=0x7f040012;
    }
    public static final class array {
        public static final int spingarr1=0x7f0b000b;
    }
    public static final class attr {
        public static final int gif=0x7f0100c0;
        public static final int gifMoviewViewStyle=0x7f0100b7;
        public static final int max=0x7f0100d5;
        public static final int paused=0x7f0100c1;
        public static final int roundColor=0x7f0100d0;
        public static final int roundProgressColor=0x7f0100d1;
        public static final int roundWidth=0x7f0100d2;
        public static final int style=0x7f0100d7;
        public static final int textColor=0x7f0100d3;
        public static final int textIsDisplayable=0x7f0100d6;
        public static final int textSize=0x7f0100d4;
    }
    public static final class color {
        public static final int black=0x7f0a000f;
        public static final int black_=0x7f0a0010;
        public static final int blue=0x7f0a0011;
        public static final int color1F8724=0x7f0a001f;
        public static final int colorF85417=0x7f0a006b;
        public static final int gray=0x7f0a007e;
        public static final int red=0x7f0a00cd;
        public static final int transparent=0x7f0a00dd;
        public static final int white=0x7f0a00de;
        public static final int xnull=0x7f0a00df;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070015;
        public static final int activity_vertical_margin=0x7f07004f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201d9;
    }
    public static final class id {
        /**  圆形显示 
         */
        public static final int FILL=0x7f0c0063;
        /**  圆环显示 
         */
        public static final int STROKE=0x7f0c0064;
        public static final int headView=0x7f0c0194;
        public static final int ivLogo=0x7f0c0191;
        public static final int leftImg=0x7f0c0195;
        public static final int leftText=0x7f0c0196;
        public static final int midlleImg=0x7f0c0197;
        public static final int midlleText=0x7f0c0198;
        public static final int pbDownload=0x7f0c0192;
        public static final int rightImg1=0x7f0c0199;
        public static final int rightImg2=0x7f0c019a;
        public static final int rightText1=0x7f0c019b;
        public static final int rightText2=0x7f0c019c;
        public static final int tvProcess=0x7f0c0193;
    }
    public static final class layout {
        public static final int activity_main=0x7f03005d;
        public static final int common_dialog_loading=0x7f03005e;
        public static final int common_service_download=0x7f03005f;
        public static final int commont_view_head=0x7f030060;
    }
    public static final class string {
        public static final int action_settings=0x7f060137;
        public static final int app_name=0x7f060138;
        public static final int hello_world=0x7f060139;
        public static final int loosen_to_load=0x7f06013c;
        public static final int loosen_to_refresh=0x7f06013d;
        public static final int pulldown_to_refresh=0x7f06013e;
        public static final int pullup_to_load=0x7f06013f;
        public static final int release_to_load=0x7f060152;
        public static final int release_to_refresh=0x7f060153;
        public static final int schedule_tip=0x7f060154;
    }
    public static final class style {
        public static final int Widget_GifMoviewView=0x7f080177;
        public static final int dialog_view_style=0x7f08017a;
        public static final int dialog_view_style2=0x7f08017b;
        public static final int home_guide=0x7f080182;
        public static final int list_view_style=0x7f080184;
        public static final int translucent=0x7f08018b;
        public static final int translucent_seekbar=0x7f08018c;
    }
    public static final class styleable {
        /** Attributes that can be used with a CustomTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomTheme_gifMoviewViewStyle com.cn.qt:gifMoviewViewStyle}</code></td><td></td></tr>
           </table>
           @see #CustomTheme_gifMoviewViewStyle
         */
        public static final int[] CustomTheme = {
            0x7f0100b7
        };
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#gifMoviewViewStyle}
          attribute's value can be found in the {@link #CustomTheme} array.


          @attr name com.cn.qt:gifMoviewViewStyle
        */
        public static final int CustomTheme_gifMoviewViewStyle = 0;
        /** Attributes that can be used with a FlowLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FlowLayout_android_gravity android:gravity}</code></td><td> Specifies how to place the content of an object, both
 on the x- and y-axis, within the object itself. </td></tr>
           </table>
           @see #FlowLayout_android_gravity
         */
        public static final int[] FlowLayout = {
            0x010100af
        };
        /** Attributes that can be used with a FlowLayout_Layout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FlowLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td> Specifies how an object should position itself, both
 on the x- and y-axis, within the verical FlowLayout it's contained
 in, if there is extra space. </td></tr>
           </table>
           @see #FlowLayout_Layout_android_layout_gravity
         */
        public static final int[] FlowLayout_Layout = {
            0x010100b3
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity}
          attribute's value can be found in the {@link #FlowLayout} array.


          @attr name android:gravity
        */
        public static final int FlowLayout_android_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
          attribute's value can be found in the {@link #FlowLayout_Layout} array.


          @attr name android:layout_gravity
        */
        public static final int FlowLayout_Layout_android_layout_gravity = 0;
        /** Attributes that can be used with a GifMoviewView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifMoviewView_gif com.cn.qt:gif}</code></td><td> 自定义属性定义在declare-styleable中 </td></tr>
           <tr><td><code>{@link #GifMoviewView_paused com.cn.qt:paused}</code></td><td></td></tr>
           </table>
           @see #GifMoviewView_gif
           @see #GifMoviewView_paused
         */
        public static final int[] GifMoviewView = {
            0x7f0100c0, 0x7f0100c1
        };
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#gif}
          attribute's value can be found in the {@link #GifMoviewView} array.


          @attr name com.cn.qt:gif
        */
        public static final int GifMoviewView_gif = 0;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#paused}
          attribute's value can be found in the {@link #GifMoviewView} array.


          @attr name com.cn.qt:paused
        */
        public static final int GifMoviewView_paused = 1;
        /** Attributes that can be used with a RoundProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundProgressBar_max com.cn.qt:max}</code></td><td> 下的进度的最大值 </td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundColor com.cn.qt:roundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundProgressColor com.cn.qt:roundProgressColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundWidth com.cn.qt:roundWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_style com.cn.qt:style}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textColor com.cn.qt:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textIsDisplayable com.cn.qt:textIsDisplayable}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textSize com.cn.qt:textSize}</code></td><td> 中间进度百分比的字符串的字体大小  </td></tr>
           </table>
           @see #RoundProgressBar_max
           @see #RoundProgressBar_roundColor
           @see #RoundProgressBar_roundProgressColor
           @see #RoundProgressBar_roundWidth
           @see #RoundProgressBar_style
           @see #RoundProgressBar_textColor
           @see #RoundProgressBar_textIsDisplayable
           @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar = {
            0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3,
            0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7
        };
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:max
        */
        public static final int RoundProgressBar_max = 5;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:roundColor
        */
        public static final int RoundProgressBar_roundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:roundProgressColor
        */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:roundWidth
        */
        public static final int RoundProgressBar_roundWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:style
        */
        public static final int RoundProgressBar_style = 7;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:textColor
        */
        public static final int RoundProgressBar_textColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:textIsDisplayable
        */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
          <p>This symbol is the offset where the {@link com.cn.qt.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.cn.qt:textSize
        */
        public static final int RoundProgressBar_textSize = 4;
    };
}
