package com.cyrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelreVex.Awesome.R;
import com.cyrerel.bean.FunctionBean;

import java.util.List;

/** 功能表格: 每格一个图标和名称 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<FunctionBean> list;

	public GridAdapter(Context context, List<FunctionBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview, null);
		}
		FunctionBean bean = list.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bean.getIcon());
		((TextView) convertView.findViewById(R.id.tv_des)).setText(bean.getName());
		return convertView;
	}
}
