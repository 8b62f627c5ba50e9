/*
 * List adapter showing each string in the platform's one-line item layout; built with a null list,
 * so it shows no rows until resetNotify supplies data.
 */
package com.talvedex.ring.adapter;

import android.content.Context;
import android.widget.TextView;

/**
 * 账单和排行榜列表，暂无数据
 */
public class BillAdapter extends CommontAdapter<String> {

    public BillAdapter(Context context) {
        super(context, null, android.R.layout.simple_list_item_1);
    }

    @Override
    public void setConvertView(ViewHolder holder, String bean) {
        ((TextView) holder.getView(android.R.id.text1)).setText(bean);
    }
}
