/*
 * A search menu for the limited-time purchase section. It has four preset keyword shortcuts and a
 * free-text field. Every path ends in search, which starts SearchResultActivity_ with the keyword
 * and dismisses the dialog. onStart sizes the window relative to the screen.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.SearchResultActivity_;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 限时购筛选菜单弹窗
 */
public class FilterLimitBuyDialog extends DialogFragment {
    /**
     * Each preset view maps to one fixed keyword passed to search.
     */
    TextView tv_close, tv_gardencard, tv_exploregame, tv_healthycard, misteryroom;
    EditText ed_limitsearch;
    ImageView iv_limitsearch;
    /**
     * Removes the title bar before the dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_limitbuysearch, container, false);
        ed_limitsearch= (EditText) rootView.findViewById(R.id.ed_limitsearch);
        iv_limitsearch= (ImageView) rootView.findViewById(R.id.iv_limitsearch);
        tv_gardencard = (TextView) rootView.findViewById(R.id.tv_gardencard);
        tv_exploregame = (TextView) rootView.findViewById(R.id.tv_exploregame);
        misteryroom = (TextView) rootView.findViewById(R.id.misteryroom);

        tv_healthycard = (TextView) rootView.findViewById(R.id.tv_healthycard);
        tv_close = (TextView) rootView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_gardencard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preset shortcut: the fixed keyword goes straight to search with no input check.
                search("乐园门票");

            }
        });
        tv_exploregame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("探索密室五人游戏");


            }
        });
        tv_healthycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("健身年卡");

            }
        });
        misteryroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("奥秘桌游室");
            }
        });
        iv_limitsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so whitespace-only text is still
                // searched.
                if (ed_limitsearch.getText().toString().equals("")) {
                    ToastUtils.simpleToast(getActivity(), "请填写关键词");
                } else {
                    search(ed_limitsearch.getText().toString());
                }
            }
        });
        return rootView;
    }

    public static FilterLimitBuyDialog newInstance() {
        // Needs no arguments; all dialog state comes from the inflated views.
        return new FilterLimitBuyDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1080x1920 screen gives a window of 925 by 1280 pixels.
        getDialog().getWindow().setLayout(6 * dm.widthPixels / 7, 2 * dm.heightPixels / 3);
    }



    /**
     * Shared end point for all search paths: the keyword travels as the "keyword" extra and the
     * dialog closes after launching.
     */
    private void search(String keyword) {
        Intent intent = new Intent(getActivity(), SearchResultActivity_.class);
        Bundle bundle = new Bundle();
        // String implements Serializable, so putSerializable accepts the keyword directly.
        bundle.putSerializable("keyword", keyword);
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }
}
