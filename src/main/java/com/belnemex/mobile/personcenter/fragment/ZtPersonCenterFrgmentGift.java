/*
 * Shows the player's gift list in a ListView and switches between all gifts and gifts already
 * received. A parent must call addDataToFragment before the fragment is created, because onCreate
 * reads the static bean and the handler later relays to the parent's handler. Clicking either
 * radio button hides the list, shows the loading layout and requests fresh data, and the reply
 * arrives on mGiftHandler. That handler refreshes the adapter, filters the list or forwards the
 * bean to the parent, and tapping a row opens a detail fragment with an image read from external
 * storage.
 */
package com.belnemex.mobile.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.personcenter.fragment.adapter.ZtGiftFragmentAdapter;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean.GiftDatas;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ZtPersonCenterFrgmentGift extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private ListView mGiftListView;
	private List<GiftDatas> mDataList;
	private List<GiftDatas> mAlreadyGiftList;
	/**
	 * Static, so it is shared by every instance; it is set by addDataToFragment and replaced by
	 * each reply the handler receives.
	 */
	private static GiftFragmentJBean mGiftBean;
	private static ZtPersonCenterFrgmentGift mPersonCenterFrgmentGift;
	private ZtGiftFragmentAdapter mAdapter;
	private RadioButton mAllGift, mAlreadyGift;
	private Handler mPersonHandler;
	/**
	 * Holds GIFTTYPE_ALL or GIFTTYPE_ALREADY and decides both how the handler filters the list and
	 * whether it forwards the reply.
	 */
	private int mSelectGiftType;
	private LinearLayout mLLgetGift;
	/**
	 * Directory under the external storage root; onItemClick reads files named by game id plus
	 * "gift" from it.
	 */
	private final String PATH = "/BelnemexDownload/";
	public final static int GIFTTYPE_ALREADY = 1000, GIFTTYPE_ALL = 1001;

	/**
	 * Builds a new list of the entries whose getHad() is 1, keeping their order; for had values
	 * [1, 0, 1] it returns the first and third entries.
	 */
	private List<GiftDatas> getAlreadyGift(List<GiftDatas> alreadyGift, List<GiftDatas> giftdatas)
	{
		List<GiftDatas> giftList = new ArrayList<GiftDatas>();
		for (int i = 0; i < giftdatas.size(); i++)
		{
			if (giftdatas.get(i).getHad() == 1)
			{
				giftList.add(giftdatas.get(i));
			}
		}
		return giftList;
	}

	public static ZtPersonCenterFrgmentGift getInstance()
	{
		if (mPersonCenterFrgmentGift == null)
		{
			mPersonCenterFrgmentGift = new ZtPersonCenterFrgmentGift();
		}
		return mPersonCenterFrgmentGift;
	}

	/**
	 * Must run before onCreate, which dereferences mGiftBean, and before any reply reaches
	 * mGiftHandler, which posts to mPersonHandler.
	 */
	public void addDataToFragment(GiftFragmentJBean giftBean, Handler handler)
	{
		mGiftBean = giftBean;
		mPersonHandler = handler;
	}

	@Override
	public void onClick(View v)
	{
		mGiftListView.setVisibility(View.GONE);
		mLLgetGift.setVisibility(View.VISIBLE);
		// The reply is handled later on mGiftHandler, which reads mSelectGiftType only at that
		// point, so the type set below applies to it.
		SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity().getBaseContext()), mGiftHandler,
				10007, -10000, ZtBaseInfo.gSessionObj.getSessionid(),
				ZtAPI.getInstance().ztGetAccount(getActivity()), ZtAPI.getInstance().ztGetUid());
		// A click from any other view leaves the previous type in place.
		if (v == mAllGift)
		{
			mSelectGiftType = GIFTTYPE_ALL;
		} else if (v == mAlreadyGift)
		{
			mSelectGiftType = GIFTTYPE_ALREADY;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDataList = mGiftBean.getData();
		mSelectGiftType = GIFTTYPE_ALL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.zt_personcenter_gift_fragment, null);
		mGiftListView = (ListView) view.findViewById(R.id.zt_listview_fragment_gift);
		mAllGift = (RadioButton) view.findViewById(R.id.zt_rbtn_gift_allgift);
		mAlreadyGift = (RadioButton) view.findViewById(R.id.zt_rbtn_gift_alreadygift);
		mLLgetGift = (LinearLayout) view.findViewById(R.id.zt_ll_getgiftdata);
		mGiftListView.setOnItemClickListener(this);
		// The adapter receives the handler, so messages it sends go through the same switch as the
		// network replies.
		mAdapter = new ZtGiftFragmentAdapter(mGiftHandler);
		mGiftListView.setAdapter(mAdapter);
		mAdapter.addData(mDataList, getActivity(), mSelectGiftType);
		mAllGift.setOnClickListener(this);
		mAlreadyGift.setOnClickListener(this);
		return view;
	}

	private Handler mGiftHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// This code is relayed to the parent with no payload, and handling still continues to
			// the obj check below.
			case -10000:
				Message sendMsg = mPersonHandler.obtainMessage();
				sendMsg.what = -10000;
				mPersonHandler.sendMessage(sendMsg);
				break;
			}
			// Any message with a non-null obj is cast to a gift bean, whatever its code.
			if (msg.obj != null)
			{
				mGiftListView.setVisibility(View.VISIBLE);
				mLLgetGift.setVisibility(View.GONE);
				mGiftBean = (GiftFragmentJBean) msg.obj;
				mDataList = mGiftBean.getData();
				mAdapter.addData(mDataList, getActivity(), mSelectGiftType);
				Message mesg = mPersonHandler.obtainMessage();
				// The all-gifts view forwards the same bean to the parent as 10016; the
				// already-received view narrows mDataList so row positions in onItemClick index
				// the filtered list.
				switch (mSelectGiftType)
				{
				case GIFTTYPE_ALL:
					mesg.what = 10016;
					mesg.obj = msg.obj;
					mPersonHandler.sendMessage(mesg);
					break;
				case GIFTTYPE_ALREADY:
					mDataList = getAlreadyGift(mAlreadyGiftList, mGiftBean.getData());
					break;
				}
				mAdapter.changeData(mDataList, mSelectGiftType);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes mDataList, so it has to be the same list the adapter was last given.
		String gameid = String.valueOf(mDataList.get(position).getGame_id());
		// decodeFile returns null when the file is missing or can't be decoded, and that null is
		// passed on to the detail fragment.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + gameid + "gift");
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.zt_personcenter_fragment, ZtGiftFragmentDetail.getInstance(mDataList.get(position), bitmap, mSelectGiftType));
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding to the back stack lets Back return from the detail to this list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
