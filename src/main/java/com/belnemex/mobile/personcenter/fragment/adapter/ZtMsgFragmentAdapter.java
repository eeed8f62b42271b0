package com.belnemex.mobile.personcenter.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.mobile.base.R;
import com.belnemex.sdk.net.model.MsgFragmentJBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表, 已读和未读消息的图标不同
 */
public class ZtMsgFragmentAdapter extends BaseAdapter {
	private List<MsgFragmentJBean.Datas> mList = new ArrayList<MsgFragmentJBean.Datas>();

	public void addData(List<MsgFragmentJBean.Datas> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MsgFragmentJBean.Datas getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_listview_fragment_personcenter_msg, parent, false);
		}
		MsgFragmentJBean.Datas item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.zt_msg_img))
				.setImageResource(item.getRead() == 1 ? R.drawable.zt_msg_notice_already : R.drawable.zt_msg_notice);
		((TextView) convertView.findViewById(R.id.zt_tv_msg_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.zt_tv_msg_date)).setText(item.getDate());
		return convertView;
	}
}
