// Stand-in for the calendar-view library (com.github.zalrelin.calendarview), which no registry serves.
// A month grid of the current month: a "yyyy年M月" title, a row of weekday names (Sunday first) and six
// week rows of day cells. setSelectDate(List<String>) marks the days whose date, formatted "yyyyMMdd"
// (the form its caller ActivitySignIn sends), is in the list: the cell is set selected and drawn white
// on a filled background. The layout attributes listed in com.github.zalrelin.calendarview.R are not
// read: that R's ids are copied by hand and are not the ids aapt gives this build; the colours and
// sizes here are fixed.
package com.github.zalrelin.calendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = 0xff333333;
    private static final int SELECT_COLOR = 0xfff5a623;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /** The day cells of the grid and the date each one shows (null for cells outside the month). */
    private final List<TextView> dayViews = new ArrayList<TextView>();
    private final List<String> dayDates = new ArrayList<String>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(TEXT_COLOR);
        title.setTextSize(16);
        title.setPadding(0, 16, 0, 16);
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = newRow(context);
        for (String w : WEEK) {
            TextView tv = newCell(context);
            tv.setText(w);
            tv.setTextColor(Color.GRAY);
            weekRow.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        int firstCell = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout weekDays = newRow(context);
            for (int col = 0; col < 7; col++) {
                int day = row * 7 + col - firstCell + 1;
                TextView tv = newCell(context);
                String date = null;
                if (day >= 1 && day <= days) {
                    month.set(Calendar.DAY_OF_MONTH, day);
                    date = dateFormat.format(month.getTime());
                    tv.setText(String.valueOf(day));
                    tv.setTextColor(TEXT_COLOR);
                }
                weekDays.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                dayViews.add(tv);
                dayDates.add(date);
            }
        }
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }

    /** Marks the given "yyyyMMdd" dates; dates marked before and not in the list are unmarked. */
    public void setSelectDate(List<String> dates) {
        Set<String> selectDates = new HashSet<String>();
        if (dates != null) {
            selectDates.addAll(dates);
        }
        for (int i = 0; i < dayViews.size(); i++) {
            String date = dayDates.get(i);
            if (date == null) {
                continue;
            }
            TextView tv = dayViews.get(i);
            boolean selected = selectDates.contains(date);
            tv.setSelected(selected);
            tv.setTextColor(selected ? Color.WHITE : TEXT_COLOR);
            tv.setBackgroundColor(selected ? SELECT_COLOR : Color.TRANSPARENT);
        }
    }
}
