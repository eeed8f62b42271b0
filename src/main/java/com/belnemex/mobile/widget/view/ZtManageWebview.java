package com.belnemex.mobile.widget.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belnemex.mobile.base.R;

/**
 * 网页页面的外框, 进度条和错误提示跟随网页加载
 */
public class ZtManageWebview {
	private ZtInnerWebView mInnerView;

	public ZtManageWebview(ZtInnerWebView innerView) {
		mInnerView = innerView;
	}

	public View getBaseView(LayoutInflater inflater) {
		// The parent supplies layout params only; with attachToRoot false the caller adds the
		// returned view itself.
		return inflater.inflate(R.layout.zt_webview_frame, mInnerView, false);
	}

	public void initWebView(final View errorView, WebView webView, final ProgressBar progressBar, final boolean showProgress) {
		// Both start hidden, and the progress bar appears only once a page starts and showProgress
		// is true.
		errorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new load clears the error left by an earlier one.
				errorView.setVisibility(View.GONE);
				if (showProgress) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On an error the progress bar is hidden and the error view shown.
				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is set even while the bar is hidden.
				progressBar.setProgress(newProgress);
			}
		});
	}
}
