/*
 * Callback that receives a year and a month from the calendar.
 */
package vc.usmaker.cn.vc.activity;

/**
 * 日历滑动回调接口
 */
public interface OnCalendarDateChangedListener {

	void onCalendarDateChanged(int year, int month);
}
