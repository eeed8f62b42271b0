/*
 * Shows a web page inside the framework view, using a JavaScript-enabled WebView with back and
 * forward buttons. getBaseView creates a ZtManageWebview helper and uses its layout. initChildView
 * inflates the WebView into that layout and hands it, together with the error view and progress
 * bar, to the helper. resume takes the URL from transfer info 601, which is removed after reading,
 * or falls back to a default. For a logged-in account it wraps that URL in a signed sign-on
 * request.
 */
package com.belnemex.mobile.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.utilss.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZtInnerWebView extends ZtFrameInnerView implements View.OnClickListener {

	private LayoutInflater mInflater;

	private ZtManageWebview mSubHandlerView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private View mErrorView;
	private WebView mWebView;
	private Button mGoForward;
	private Button mGoBack;
	private ProgressBar mProgressBar;
	private RelativeLayout mWebviewControlLayout;
	
	public ZtInnerWebView(Context context) {
		super(context);
	}

	/**
	 * The query carries the current time in seconds, the target URL (already URL-encoded by
	 * resume), the URI-encoded account name, and an MD5 token of a fixed string followed by the
	 * same time value, so the token changes every second.
	 */
	private String getFinalUrl(Context context, String homeBBSUrl) {
		long time = System.currentTimeMillis() / 1000;
		
		String url = "http://m.bbs.example/api/sso.php?";
		String param = "time=" + time 
						+ "&url=" + homeBBSUrl 
						+ "&username=" + Uri.encode(ZtControlCenter.getInstance().getAccount(context)) 
						+ "&token=" + MD5.getMD5String("BBS_SSO_SECRET_PLACEHOLDER" + time);
		url = url + param;
		
		return url;
	}
	
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Kept because initChildView inflates the WebView with it; getBaseView must therefore run
		// first.
		mInflater = inflater;
		mSubHandlerView = new ZtManageWebview(this);
		
		return mSubHandlerView.getBaseView(inflater);
	}

	@Override
	protected void initChildView(View viewFrameBase) {
		mTitleLeftButton = (TextView) viewFrameBase.findViewById(R.id.zt_title_bar_button_left);
		mTitleLeftButton.setText(R.string.zt_topbar_ret);
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) viewFrameBase.findViewById(R.id.zt_title_bar_title);
		mTitleTextView.setText("游戏专区");
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.zt_game_main);
		mWebView = (WebView) mInflater.inflate(R.layout.zt_game_content, null);
		mProgressBar = (ProgressBar) findViewById(R.id.zt_web_load_progress);
		mErrorView = findViewById(R.id.zt_game_error_layout);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.requestFocus();
		mWebView.setVerticalScrollBarEnabled(true);

		mSubHandlerView.initWebView(mErrorView, mWebView, mProgressBar, true);
		linearLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		mWebviewControlLayout = (RelativeLayout) findViewById(R.id.zt_webview_control);
		mWebviewControlLayout.setVisibility(View.GONE);
		
		mGoForward = (Button) findViewById(R.id.zt_webview_goForward);
		mGoForward.setOnClickListener(this);
		mGoBack = (Button) findViewById(R.id.zt_webview_goBack);
		mGoBack.setOnClickListener(this);
		
		// Touch down hides the navigation buttons and touch up shows them again. Returning false
		// lets the WebView still scroll and click.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mWebviewControlLayout.setVisibility(View.GONE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mWebviewControlLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mGoForward) {
			mWebView.goForward();
		} else if (v == mGoBack) {
			mWebView.goBack();
		} else if (v == mTitleLeftButton) {
			ZtChangeCenterView.back(getContext());
		} 
	}
	
	@Override
	protected void resume(boolean isNew, int closeViewID) {
		ZtTransferInfo transferInfo = ZtChangeCenterView.getTransferInfo(601);
		String loadUrl;
		if (transferInfo != null) {
			loadUrl = (String) transferInfo.getValueByKey("home_bbs_url");
			// Removing the entry means a later resume without new info loads the default URL.
			ZtChangeCenterView.removeTransferInfo(601);
		} else {
			loadUrl = ZtInnerBBSMenuView.DEFAULT_BBS_URL;
		}
		// Also covers a null or empty value stored in the transfer info.
		if (TextUtils.isEmpty(loadUrl)) loadUrl = ZtInnerBBSMenuView.DEFAULT_BBS_URL;
		
		if (ZtControlCenter.getInstance().isLogin(getContext())) {
			try {
				// Encoded because the URL becomes a query value in getFinalUrl; if encoding fails,
				// the raw URL is used. A user who is not logged in gets the plain URL without the
				// sign-on wrapper.
				loadUrl =  URLEncoder.encode(loadUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			loadUrl = getFinalUrl(getContext(), loadUrl);
		}
		mWebView.loadUrl(loadUrl);
	}
}
