/*
 * Draws a month grid as nested LinearLayouts and rebuilds it from scratch on every month change.
 * show() fixes the shown calendar to the 1st and steps back to the Sunday that starts its week. It
 * then fills six rows of seven days, recording each date string in userDays and giving each cell
 * the listener from dayClickListener(). After each rebuild, a registered month listener gets the
 * year and the 1-based month.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vc.usmaker.cn.vc.R;

/**
 * 月历：第0行为星期，第1-6行为日期格，userDays[行][列]为该格日期（yyyy-MM-dd）
 */
public class KCalendar extends LinearLayout {
    /**
     * Public field that callers assign directly; it is not used by the code shown here.
     */
    public OnCalendarClickListener onCalendarClickListener;
    /**
     * Row 0 is never written, because it holds the weekday header. Rows 1 to 6 are overwritten on
     * every show().
     */
    public String[][] userDays = new String[7][7];
    private OnCalendarDateChangedListener onCalendarDateChangedListener;
    /**
     * Holds the month being displayed; after any show() its day-of-month is 1.
     */
    private final Calendar shown = Calendar.getInstance();
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 月份切换回调（month从1开始）
     */
    public interface OnCalendarDateChangedListener extends vc.usmaker.cn.vc.activity.OnCalendarDateChangedListener {
    }

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toNow();
    }

    /**
     * 当前月份（1-12）
     */
    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
        // Calls the new listener at once with the current month, so a caller's month label is
        // filled without waiting for a page change.
        listener.onCalendarDateChanged(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
    }

    public void nextMonth() {
        shown.add(Calendar.MONTH, 1);
        show();
    }

    public void lastMonth() {
        shown.add(Calendar.MONTH, -1);
        show();
    }

    public void toNow() {
        shown.setTime(new Date());
        show();
    }

    /**
     * Hook for subclasses: show() calls it once per date cell, so each cell gets its own listener
     * instance.
     */
    protected View.OnClickListener dayClickListener() {
        return new KCalendarDayClickListener(this);
    }

    private void show() {
        removeAllViews();
        // Starting from the 1st makes the grid begin on the correct week. It also means nextMonth
        // and lastMonth always add to the 1st.
        shown.set(Calendar.DAY_OF_MONTH, 1);
        int month = shown.get(Calendar.MONTH);
        Calendar day = (Calendar) shown.clone();
        // Calendar.SUNDAY is 1, so this moves back to the Sunday that begins the first week. If
        // the 1st is a Wednesday (DAY_OF_WEEK 4), it adds 1-4 = -3 days. Six rows of seven days
        // always cover a whole month, since even a 31-day month starting on Saturday needs only 37
        // cells.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        String today = FORMAT.format(new Date());
        for (int row = 0; row < 7; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 20, 0, 20);
                if (row == 0) {
                    cell.setText("日一二三四五六".substring(col, col + 1));
                    cell.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    userDays[row][col] = FORMAT.format(day.getTime());
                    cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    // Days from the neighbouring months are gray, today is orange, and the rest of
                    // the month is black.
                    cell.setTextColor(day.get(Calendar.MONTH) != month ? getResources().getColor(R.color.text_gray)
                            : userDays[row][col].equals(today) ? getResources().getColor(R.color.orange) : Color.BLACK);
                    cell.setOnClickListener(dayClickListener());
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // During construction no listener is set yet, so only later month changes are reported
        // here.
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(shown.get(Calendar.YEAR), month + 1);
        }
    }
}
