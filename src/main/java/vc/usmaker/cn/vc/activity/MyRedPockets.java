/*
 * Shows the user's red packets in a list and, when opened with a "TAG" extra, lets the user pick
 * packets to spend and hands them back to the caller. onCreate reads the extra first, and init
 * then sets the title and the records view from it before fetching the first page of packets in
 * the background. The fetch callback stores the server's deduction limit and binds the list
 * through a QuickAdapter that styles each row by state and expiry. In selection mode an item click
 * toggles a packet, keeping select_money and ids in step with each item's selected flag. The use
 * button returns that total and id list as RESULT_OK for tag "1" or "2".
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.MyPocket;
import vc.usmaker.cn.vc.http.OnSuccessListener2;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activiy_myredpockets)
public class MyRedPockets extends Activity {
	/**
	 * Null when opened without the "TAG" extra. Non-null turns on selection mode, and "1" or "2"
	 * picks the result branch in usePocket.
	 */
	private String TAGFLAG;
	@ViewById
	ListView lv_redpockets;
	/**
	 * Running sum of the selected packets' values, raised and lowered together with ids so both
	 * describe the same selection.
	 */
	double select_money = 0;
	/**
	 * Ids of the selected packets, returned to the caller as a serializable list.
	 */
	private List<String> ids = new ArrayList<String>();
	/**
	 * Set only by the fetch callback, and parsed as a double on each selection click.
	 */
	String limit_deduction;
	@ViewById
	TextView tv_consumerecords, tv_title;
	@ViewById
	ProgressBar waiting_progress;
	@ViewById
	ImageView left_button;

	/*
	 * 用于判断是否是因为点击红包中的使用红包进入该页面的
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read here so the mode is known before init decides the title and the
		// records view.
		if (getIntent().getExtras() != null) {
			TAGFLAG = getIntent().getExtras().getString("TAG");
		}

	}

	@AfterViews
	void init() {
		waiting_progress.setVisibility(View.VISIBLE);
		// A non-null tag means the screen was opened to choose packets, so the title changes and
		// the records view is shown.
		if (TAGFLAG != null) {
			tv_consumerecords.setVisibility(View.VISIBLE);
			tv_title.setText("使用我的红包");
		} else if (TAGFLAG == null) {
			tv_consumerecords.setVisibility(View.GONE);
			tv_title.setText("我的红包");
		}
		getMyRedPockets();
	}

	QuickAdapter adapter;

	@Background
	void getMyRedPockets() {
		// Requests page "1" with the configured page size, so only the first page of packets is
		// listed.
		HttpConnection.getRedPockets(MyRedPockets.this, HMApplication
				.getInstance().getSpUtil().getUserName(), "1",
				Constants.NUM_EVE_PAGE_LIMIT,
				new OnSuccessListener2<List<MyPocket>>() {

					@Override
					public void onSuccess(final List<MyPocket> pockets,
							String upper_limit_deduction) {
						// An empty list still reaches the adapter and the ListView; the toast only
						// tells the user that no packets are available.
						if (pockets.size() == 0) {
							ToastUtils.simpleToast(MyRedPockets.this, "暂无可用红包");
						}
						waiting_progress.setVisibility(View.GONE);
						limit_deduction = upper_limit_deduction;
						// The adapter is built once around the first list; a later call would
						// reuse it and ignore its own pockets.
						if (adapter == null) {
							adapter = new QuickAdapter<MyPocket>(
									MyRedPockets.this, R.layout.item_myredpocket,
									pockets) {
								@Override
								protected void convert(
										BaseAdapterHelper helper,
										MyPocket item) {
									// State "1" rows are split by expiry: when DateUtil.getDateCha
									// returns "out of date" the row gets the expired look,
									// otherwise the active look.
									if (item.getState().equals("1")) {

										if (DateUtil.getDateCha(
												item.getExpire_date()).equals(
												"out of date")) {
											helper.setImageResource(
													R.id.iv_redpocket,
													R.drawable.back_red_paper_out_time);
											helper.setTextColor(R.id.endtime,
													getResources().getColor(
															R.color.red));
											helper.setTextColor(R.id.tv_yuan,
													getResources().getColor(
															R.color.text_gray));
											helper.setTextColor(
													R.id.tv_pocketvalue,
													getResources().getColor(
															R.color.text_gray));
											helper.setImageResource(
													R.id.iv_mark,
													R.drawable.icon_sign_out_time);
											helper.setVisible(R.id.iv_mark,
													true);

										} else {
											// Active rows show the selection box only in selection
											// mode. The tick follows the item's selected flag, so
											// notifyDataSetChanged redraws toggles.
											if (TAGFLAG != null) {

												helper.setVisible(
														R.id.iv_unselected,
														true);
												if (item.isSeleted()) {

													helper.setVisible(
															R.id.iv_rightsymbol,
															true);
												} else {
													helper.setVisible(
															R.id.iv_rightsymbol,
															false);
												}
											}

											helper.setVisible(R.id.iv_mark,
													false);
											helper.setTextColor(R.id.endtime,
													getResources().getColor(
															R.color.white));
											helper.setTextColor(R.id.tv_yuan,
													getResources().getColor(
															R.color.textyello));
											helper.setTextColor(
													R.id.tv_pocketvalue,
													getResources().getColor(
															R.color.textyello));
											helper.setImageResource(
													R.id.iv_redpocket,
													R.drawable.back_redpocketon);
										}

									} else if (item.getState().equals("2")) {
										// State "2" is drawn as used. Rows with any other state
										// get only the shared text settings below.
										helper.setImageResource(
												R.id.iv_redpocket,
												R.drawable.back_red_paper_used);
										helper.setImageResource(R.id.iv_mark,
												R.drawable.icon_sign_used);
										helper.setVisible(R.id.iv_mark, true);
										helper.setTextColor(R.id.tv_yuan,
												getResources().getColor(
														R.color.pocketorange));
										helper.setTextColor(
												R.id.tv_pocketvalue,
												getResources().getColor(
														R.color.pocketorange));
									}
									helper.setText(R.id.tv_pocketname,
											item.getEnvelope_name());
									TextView textView = helper
											.getView(R.id.tv_yuan);
									TextPaint textPaint = textView.getPaint();
									textPaint.setFakeBoldText(true);// 字体加粗
									helper.setText(R.id.tv_pocketvalue,
											item.getEnvelope_value());
									TextView tv_pocketvalue = helper
											.getView(R.id.tv_pocketvalue);
									TextPaint textPaint1 = tv_pocketvalue
											.getPaint();
									textPaint1.setFakeBoldText(true);// 字体加粗
									// Keeps only the text before the first space of the expiry
									// value, so a date followed by a time shows just the date.
									helper.setText(
											R.id.endtime,
											"有效期至："
													+ item.getExpire_date()
															.split(" ")[0]);
								}
							};
						}
						lv_redpockets.setAdapter(adapter);
					}

				});
	}

	@Click(R.id.left_button)
	void back() {
		finish();
	}

	@ItemClick(R.id.lv_redpockets)
	void useRedPockets(MyPocket item) {
		// Clicks do nothing outside selection mode, and packets that are expired or not in state
		// "1" are never toggled.
		if (TAGFLAG != null) {
			// Selecting adds the clicked packet's value to the total already selected, so the limit
			// check compares the new total with the limit.
			double allpocketmoney = item.isSeleted() ? 0 : select_money;
			if (item.getState().equals("1")
					&& !(DateUtil.getDateCha(item.getExpire_date()))
							.equals("out of date")) {
				// A packet with a null or empty value can't be used.
				if (item.getEnvelope_value() != null
						&& !item.getEnvelope_value().equals("")) {
					allpocketmoney += Double.parseDouble(item
							.getEnvelope_value());
				} else {
					return;
				}

				// Strictly less: a total of exactly the limit is refused with the toast.
				if (allpocketmoney < Double.parseDouble(limit_deduction)) {

					// With a limit of 10 and 6 already selected, clicking an unselected 3 gives 9
					// < 10, so it is selected and select_money becomes 9. Clicking an unselected 4
					// instead gives 10 and shows the toast. For an already selected packet the
					// check uses only its own value, because the total starts at 0.
					if (item.isSeleted()) {
						item.setSeleted(false);
						ids.remove(item.getId_());
						select_money -= Double.parseDouble(item
								.getEnvelope_value());
					} else {
						select_money += Double.parseDouble(item
								.getEnvelope_value());
						item.setSeleted(true);
						ids.add(item.getId_());
					}
					// Redraws the rows so the ticks match the new selected flags.
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.simpleToast(this, "最多可用" + limit_deduction + "元红包");

				}
			}

		}

	}

	@Click(R.id.bt_usepockets)
	void usePocket() {
		// Both tags return the same extras through setResult to the activity that started this
		// one. Any other tag value leaves the screen open and returns nothing.
		if (TAGFLAG != null && TAGFLAG.equals("1")) {
			Intent intent2 = new Intent(this, FirstActive99_.class);
			Bundle bundle = new Bundle();
			bundle.putString("redpocketvalue", String.valueOf(select_money));
			bundle.putSerializable("idslist", (Serializable) ids);
			intent2.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent2);
			finish();

		} else if (TAGFLAG != null && TAGFLAG.equals("2")) {
			Intent intent = new Intent(this, VipActiveActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putString("redpocketvalue", String.valueOf(select_money));
			bundle.putSerializable("idslist", (Serializable) ids);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

}
