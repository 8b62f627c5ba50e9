/*
 * Bill list screen that sets up a pull-to-refresh list backed by a BillAdapter, with an
 * empty-state view saying there are no spending records yet.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvedex.ring.R;
import com.talvedex.ring.adapter.BillAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_pull_list)
public class BillUI extends ActionBarUI {
	@ViewInject(R.id.listview)
	PullToRefreshListView listview;

	private BillAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showBack(true, 0);
		this.showTitle(true, "账单");
		// The refreshable view is passed as parent only for layout params, with attachToRoot
		// false. The view is then added to the list's parent so that setEmptyView has an on-screen
		// view to show.
		View noDataView = LayoutInflater.from(this).inflate(R.layout.layout_nodata, listview.getRefreshableView(), false);
		TextView tv = (TextView) noDataView.findViewById(R.id.tvNoData);
		tv.setText("目前还没有消费记录");
		((ViewGroup) listview.getParent()).addView(noDataView);
		listview.setEmptyView(noDataView);

		adapter = new BillAdapter(this);
		listview.setAdapter(adapter);
	}

}
