/*
 * Lists the signed-in user's messages in a QuickAdapter, loaded with ShowMessage using the fixed
 * arguments "1" and "500", and shows tv_empty when there are none. Deleting a row sends
 * DeleteMessage and removes the row locally at once. It then reloads the whole list 800 ms later
 * through the reload Runnable.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Message;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;

/**
 * 消息列表，可删除
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends Activity {
    @ViewById
    ListView lv_message;
    @ViewById
    TextView tv_empty;
    QuickAdapter<Message> quickAdapter;
    /**
     * Kept as a field so one Runnable instance is posted for every delayed reload.
     */
    final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    @AfterViews
    void init() {
        // Starts with an empty list; rows appear only after load() succeeds. Each row's delete
        // button captures its own Message.
        quickAdapter = new QuickAdapter<Message>(this, R.layout.item_message, new ArrayList<Message>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Message item) {
                helper.setText(R.id.tv_message_title, item.getTitle())
                        .setText(R.id.tv_message_content, item.getContent())
                        .setText(R.id.tv_message_time, item.getTimestamp())
                        .setOnClickListener(R.id.tv_message_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete(item);
                            }
                        });
            }
        };
        lv_message.setAdapter(quickAdapter);
        load();
    }

    void load() {
        HttpConnection.ShowMessage(this, HMApplication.getInstance().getSpUtil().getUserName(), "1", "500", new OnSuccessListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Replaces the whole list, so a reload drops any rows removed locally in the
                // meantime.
                quickAdapter.replaceAll(messages);
                tv_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    void delete(Message message) {
        HttpConnection.DeleteMessage(this, HMApplication.getInstance().getSpUtil().getUserName(), message.getId_());
        // Removed before any server answer so the row disappears immediately; the empty label is
        // updated from the adapter's new count.
        quickAdapter.remove(message);
        tv_empty.setVisibility(quickAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // DeleteMessage不回调，稍后重新加载列表
        lv_message.postDelayed(reload, 800);
    }

    @Click
    void left_button() {
        finish();
    }
}
