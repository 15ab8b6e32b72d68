/*
 * Callbacks for calendar taps: a cell with its row, column and date text, plus a parameterless
 * one.
 */
package vc.usmaker.cn.vc.activity;

/**
 * 日历点击监听
 */
public interface OnCalendarClickListener {

	void onCalendarClick(int row, int col, String dateFormat);

	void onCalendarNorClick();
}
