package com.github.zalrelin.calendarview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        /** 日期文字的颜色 */
        public static final int cv_textColor = 0x7f01002d;
        /** 选中日期文字的颜色 */
        public static final int cv_selectTextColor = 0x7f01002e;
        /** 星期文字的颜色 */
        public static final int wv_textColor = 0x7f010115;
        /** 日期文字的大小 */
        public static final int cv_textSize = 0x7f01002f;
        /** 选中日期文字的大小 */
        public static final int cv_selectTextSize = 0x7f010030;
        /** 星期文字的大小 */
        public static final int wv_textSize = 0x7f010116;
        /** 日期背景内容 */
        public static final int cv_dayBackground = 0x7f010031;
        /** 选中日期背景内容 */
        public static final int cv_selectDayBackground = 0x7f010032;
        /** 日期格式化 */
        public static final int cv_dateFormatPattern = 0x7f010033;
        /** 是否改变日期选中状态 */
        public static final int cv_isChangeDateStatus = 0x7f010034;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CalendarView.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CalendarView_cv_dateFormatPattern com.github.zalrelin.calendarview:cv_dateFormatPattern}</code></td><td>日期格式化</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_dayBackground com.github.zalrelin.calendarview:cv_dayBackground}</code></td><td>日期背景内容</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_isChangeDateStatus com.github.zalrelin.calendarview:cv_isChangeDateStatus}</code></td><td>是否改变日期选中状态</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_selectDayBackground com.github.zalrelin.calendarview:cv_selectDayBackground}</code></td><td>选中日期背景内容</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_selectTextColor com.github.zalrelin.calendarview:cv_selectTextColor}</code></td><td>选中日期文字的颜色</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_selectTextSize com.github.zalrelin.calendarview:cv_selectTextSize}</code></td><td>选中日期文字的大小</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_textColor com.github.zalrelin.calendarview:cv_textColor}</code></td><td>日期文字的颜色</td></tr>
         * <tr><td><code>{@link #CalendarView_cv_textSize com.github.zalrelin.calendarview:cv_textSize}</code></td><td>日期文字的大小</td></tr>
         * </table>
         * @see #CalendarView_cv_dateFormatPattern
         * @see #CalendarView_cv_dayBackground
         * @see #CalendarView_cv_isChangeDateStatus
         * @see #CalendarView_cv_selectDayBackground
         * @see #CalendarView_cv_selectTextColor
         * @see #CalendarView_cv_selectTextSize
         * @see #CalendarView_cv_textColor
         * @see #CalendarView_cv_textSize
         */
        public static final int[] CalendarView = {
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034
        };
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_textColor}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_textColor
         */
        public static final int CalendarView_cv_textColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_selectTextColor}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_selectTextColor
         */
        public static final int CalendarView_cv_selectTextColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_textSize}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_textSize
         */
        public static final int CalendarView_cv_textSize = 2;
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_selectTextSize}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_selectTextSize
         */
        public static final int CalendarView_cv_selectTextSize = 3;
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_dayBackground}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_dayBackground
         */
        public static final int CalendarView_cv_dayBackground = 4;
        /**
         * <p>This symbol is the offset where the {@link com.github.zalrelin.calendarview.R.attr#cv_selectDayBackground}
         * attribute's value can be found in the {@link #CalendarView} array.
         *
         * @attr name com.github.zalrelin.calendarview:cv_selectDayBackground
         */
        public static final int CalendarView_cv_selectDayBackground = 5;
        /**
         * <!-- 日期格式化 -->
         * @attr name com.github.zalrelin.calendarview:cv_dateFormatPattern
         */
        public static final int CalendarView_cv_dateFormatPattern = 6;
        /**
         * <!-- 是否改变日期选中状态 -->
         * @attr name com.github.zalrelin.calendarview:cv_isChangeDateStatus
         */
        public static final int CalendarView_cv_isChangeDateStatus = 7;
        /**
         * Attributes that can be used with a WeekView.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #WeekView_wv_textColor com.github.zalrelin.calendarview:wv_textColor}</code></td><td>星期文字的颜色</td></tr>
         * <tr><td><code>{@link #WeekView_wv_textSize com.github.zalrelin.calendarview:wv_textSize}</code></td><td>星期文字的大小</td></tr>
         * </table>
         * @see #WeekView_wv_textColor
         * @see #WeekView_wv_textSize
         */
        public static final int[] WeekView = {
            0x7f010115, 0x7f010116
        };
        /**
         * <!-- 文字颜色 -->
         * @attr name com.github.zalrelin.calendarview:wv_textColor
         */
        public static final int WeekView_wv_textColor = 0;
        /**
         * <!-- 文字大小 -->
         * @attr name com.github.zalrelin.calendarview:wv_textSize
         */
        public static final int WeekView_wv_textSize = 1;
    };
}
