package vc.usmaker.cn.vc.activity;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.R;

/**
 * 我的会员卡
 */

@EActivity(R.layout.activity_my_cards)
public class MyCardsActivity extends Activity {
}
