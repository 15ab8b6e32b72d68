/*
 * Binds each VipIndex to a nearby-list row, showing its name, its address and its distance in
 * kilometres. It also loads a cover image through Picasso, using one drawable as both placeholder
 * and error image. The owning fragment is kept only so its activity can serve as Picasso's
 * context.
 */
package vc.usmaker.cn.vc.fragment;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.VipIndex;

public class VipAdapter extends QuickAdapter<VipIndex> {

    final private VipAllFragment fragment;

    VipAdapter(VipAllFragment frag, Context context, int resId, List<VipIndex> dataList) {
        super(context, resId, dataList);
        this.fragment = frag;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, VipIndex item) {
        // The distance arrives as a string in metres. A null distance shows as "0"; otherwise the
        // value is divided by 1000 and kept to two decimals, so "1234" becomes "1.23".
        String dis = "0";
        if(item.getDistance() != null){
            DecimalFormat df = new DecimalFormat("0.00");
            dis = df.format(Double.parseDouble(item.getDistance())/1000);
        }
        helper.setText(R.id.header_nearby_name,item.getName())
                .setText(R.id.header_nearby_address,item.getAddress())
                .setText(R.id.header_nearby_distance,"距离"+dis+"公里");
        // Images load only on wifi unless the user allows mobile data
        if ((HMApplication.getInstance().ifWifiConnected() ||
                !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) &&
                (item.getImg_cover() != null) &&
                (!item.getImg_cover().equals(""))) {
            // The error drawable stands in when a non-empty cover URL fails to download, so the
            // row never stays blank.
            helper.setImageBuilder(R.id.header_nearby_imageView, Picasso
                    .with(fragment.getActivity())
                    .load(item.getImg_cover())
                    .error(R.drawable.bg_top_register)
                    .placeholder(R.drawable.bg_top_register));
        } else {
            // A null path cancels a recycled row's pending load and shows the placeholder instead
            // of the previous item's picture.
            helper.setImageBuilder(R.id.header_nearby_imageView, Picasso
                    .with(fragment.getActivity())
                    .load((String) null)
                    .placeholder(R.drawable.bg_top_register));
        }
    }
}
