/*
 * Shows each ring's appid, star level and remaining subsidy, with the numbers colored by text_33
 * through CommonUtil.getColorText. Each row's top-up button opens TopupUI, flagged as coming from
 * a bound ring.
 */
package com.talvedex.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talvedex.ring.R;
import com.talvedex.ring.bean.RingsBean;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.ui.TopupUI;
import com.talvedex.ring.utils.CommonUtil;

public class RingsAdapter extends CommontAdapter<RingsBean.Ring> {
    private int textColor;

    public RingsAdapter(Context context) {
        super(context, null, R.layout.item_ring);
        // The color is resolved once here rather than on every bind.
        textColor = ContextCompat.getColor(context, R.color.text_33);
    }

    @Override
    public void setConvertView(ViewHolder holder, RingsBean.Ring bean) {
        TextView tvStar = (TextView) holder.getView(R.id.tvStar);
        TextView btn = (TextView) holder.getView(R.id.btnTopUp);
        TextView tvSn = (TextView) holder.getView(R.id.tvSn);
        TextView tvAmount = (TextView) holder.getView(R.id.tvAmount);

        tvSn.setVisibility(View.VISIBLE);
        tvSn.setText(bean.getAppid());
        tvStar.setText(CommonUtil.getColorText(bean.getLevel(), " 颗星", textColor));
        tvAmount.setText(CommonUtil.getColorText(bean.getRemain_subsidy(), " 元", textColor));
        btn.setTextColor(textColor);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopupUI.class);
                // Only this flag is sent; the tapped ring's data is not put in the intent.
                intent.putExtra(IntentKey.IS_BIND_RING, true);
                context.startActivity(intent);
            }
        });
    }
}
