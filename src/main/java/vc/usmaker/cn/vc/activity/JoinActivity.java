/*
 * Screen with two buttons: the join button opens the member activation screen, and the call button
 * reads the stored user name from the app's preference file into id.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;

/**
 * 加入V动我们
 */
@EActivity(R.layout.join_vc)
public class JoinActivity extends Activity implements View.OnClickListener {

	private Context context;

	@ViewById
	Button join_vc;

	private SharedPreferences sharedPreferences;

	private String id;

	@ViewById
	Button call;

	@AfterViews
	void init() {
		setListener();
	}

	private void setListener() {
		join_vc.setOnClickListener(this);
		call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.join_vc:      //加入V动
				Intent intent = new Intent(context, MemberActivationActivity_.class);
				startActivity(intent);
				break;
			case R.id.call:          //联系直销人员
				// Falls back to the text username when the key is absent; the value is only kept
				// in id.
				id = sharedPreferences.getString("username", "username");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		// Opened in onCreate so it is ready before any click reaches onClick.
		sharedPreferences = getSharedPreferences(HMApplication.SP_FILE_NAME, Context.MODE_PRIVATE);
	}
}
