/*
 * Splash screen that forwards its create, resume, pause and new-intent callbacks to the ZtAPI
 * splash hooks, fades in the splash image, and opens MainActivity once the fade ends.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.tmgp.rxfsj.R;

public class BelnemexFristActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		ZtAPI.getInstance().ztOnSplashResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZtAPI.getInstance().ztOnPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZtAPI.getInstance().ztOnSplashNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_splashactivity);
		ZtAPI.getInstance().ztOnSplashCreate(this);
		appendAnimation();
	}

	/**
	 * Fades the image from fully transparent to opaque over 1000 ms, playing once because the
	 * repeat count is 0.
	 */
	private void appendAnimation() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(0);
		aa.setDuration(1000);
		ImageView img = (ImageView) findViewById(R.id.tw_img_splash);
		img.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing after starting MainActivity removes the splash from the back stack, so
				// Back from the main screen does not return here.
				Intent mainIntent = new Intent(BelnemexFristActivity.this, MainActivity.class);
				BelnemexFristActivity.this.startActivity(mainIntent);
				BelnemexFristActivity.this.finish();
			}
		});
	}
}
