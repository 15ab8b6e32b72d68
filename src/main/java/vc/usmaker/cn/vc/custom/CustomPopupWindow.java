/*
 * Builds a focusable PopupWindow that holds a list of strings and hands it out through builder.
 * The constructor inflates popup_custom and binds the items to an adapter that reuses rows through
 * ViewHolder. It routes row taps to the caller's listener together with the popup, so the caller
 * can dismiss it, and it leaves showing the popup to the caller.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

import vc.usmaker.cn.vc.R;

public class CustomPopupWindow {
    public interface OnCustomPopupWindowItemClickListener {
        void onItemClick(PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id);
    }

    private PopupWindow popupWindow;
    private Context context;
    private LinkedList<String> mListItems;

    /**
     * Assembles the popup once. The adapter keeps a reference to this same list, and the window is
     * 238 dp wide, wraps its height, is focusable, uses the selectkuang background and closes on
     * touches outside it.
     */
    public CustomPopupWindow(Context context, LinkedList<String> mListItems, final OnCustomPopupWindowItemClickListener onItemClickListener) {
        this.mListItems = mListItems;
        this.context = context;
        // 自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.popup_custom, null);
        // The content is inflated with no parent because the PopupWindow supplies its own
        // container.
        ListView listView = (ListView) view.findViewById(R.id.list_content);
        listView.setAdapter(new TextViewAdapter(context, mListItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popupWindow field is read when a row is tapped, and by then the constructor
                // has assigned it.
                onItemClickListener.onItemClick(popupWindow, parent, view, position, id);
            }
        });
        // 创建PopupWindow对象,宽度自己可以根据需要调整
        popupWindow = new PopupWindow(view,
                CustomPopupWindow.dip2px(context, 238), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow的背景
        popupWindow.
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectkuang));
        // 点击外部可消失
        popupWindow.setOutsideTouchable(true);
    }

    public PopupWindow builder() {
        return popupWindow;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast truncates. For example, 238 dp at
        // density 2.625 is 624.75, plus 0.5 gives 625.25, which casts to 625.
        return (int) (dpValue * scale + 0.5f);
    }

    private class TextViewAdapter extends BaseAdapter {

        private Context context;
        private LinkedList<String> mListItems;
        private LayoutInflater inflater;

        private TextViewAdapter(Context context, LinkedList<String> mListItems) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.mListItems = mListItems;
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to the item listener never distinguishes
            // rows; only position does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when the ListView offers no recycled view. Recycled rows
            // carry their holder in the tag, so the lookup is skipped for them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.popup_item_custom, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.con_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setEntity(mListItems.get(position));
            return convertView;
        }
    }

    static class ViewHolder {
        TextView textView;

        public void setEntity(String content) {
            textView.setText(content);
        }
    }

}
