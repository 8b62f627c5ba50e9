/*
 * Base list adapter that inflates itemLayout once per recycled row and keeps a ViewHolder on that
 * view as its tag. getView reuses the holder, stamps it with the current position and passes it
 * with the row's item to the subclass's setConvertView. The list reference may be null, which
 * counts as empty, and resetNotify swaps in another list and redraws.
 */
package com.talvedex.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器
 */
public abstract class CommontAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> beans;
    private int itemLayout;

    public CommontAdapter(Context context, List<T> beans, int itemLayout) {
        this.context = context;
        this.beans = beans;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items while it is null.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public T getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Set on every bind because a recycled holder still carries the position of the row it
        // showed before.
        holder.position = position;
        setConvertView(holder, getItem(position));
        return convertView;
    }

    public abstract void setConvertView(ViewHolder holder, T bean);

    /**
     * 清空列表
     */
    public void cleanNotify() {
        resetNotify(null);
    }

    public void resetNotify(List<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private View convertView;
        private int position;

        ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView(int id) {
            return convertView.findViewById(id);
        }

        public int getPosition() {
            return position;
        }
    }
}
