/*
 * Shows a game notice as a full-screen window with a centred image and a back button at its
 * top-right. onCreate reads the size and image address from the intent and decodes a saved image
 * from <external storage>/BelnemexDownload/<game id>. addView then builds the views and starts a
 * download through ZtDownUtil. The handler passed to ZtDownUtil shows that saved bitmap, while a
 * finished download shows and caches the new one. The back button, back key and onBackPressed all
 * go through loginAfterFinish, which lets ZtShowGameNotice continue login before finishing.
 */
package com.belnemex.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belnemex.mobile.base.R;
import com.belnemex.mobile.defineview.RoundCornerImageView;
import com.belnemex.mobile.gamenotice.ZtShowGameNotice;
import com.belnemex.mobile.netControl.ZtDownUtil;
import com.belnemex.mobile.netControl.ZtDownUtil.OnDownCompelet;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.game.sdk.utils.ZTHttpUtils;

/**
 * 游戏通知Activity
 *
 */
public class ZtGameNotifyActivity extends Activity{
	private RoundCornerImageView mImgShow,mImgBack;
	private RelativeLayout mLayout;
	private int mWidth,mHeight;
	/**
	 * mPath is the image address from the address extra. mFileName is the BELNEMEX_GAME_ID
	 * meta-data value as text, used as both the saved file name and the cache key.
	 */
	private String mPath,mFileName;
	/**
	 * Decoded from the saved file in onCreate; null when that file is missing or cannot be
	 * decoded.
	 */
	private Bitmap mBitmap;
	private Handler mHandler = new Handler(){
		// Ignores the message content. mImgShow must already exist, which addView ensures before
		// the handler is handed out.
		public void handleMessage(Message msg) {
			mImgShow.setScaleType(ScaleType.FIT_XY);
			mImgShow.setImageBitmap(mBitmap);
		}
	};
	
	
	/**添加图片
	 */
	private void addView(){
		// mWidth and mHeight come from the intent and default to WRAP_CONTENT; this centred box
		// holds both images.
		LayoutParams layoutParams = new LayoutParams(mWidth,mHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(layoutParams);
        mLayout.addView(relativeLayout);
        
        // The notice image fills the box. The back image is added after it, so it draws on top at
        // the right edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImgShow = new  RoundCornerImageView(this);
        relativeLayout.addView(mImgShow, params);
        LayoutParams backparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mImgBack = new  RoundCornerImageView(this);
        mImgBack.setImageResource(R.drawable.zt_pop_back);
        backparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayout.addView(mImgBack, backparam);
        mImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginAfterFinish();
			}
		});
        // Type 1 and the address go to ZtDownUtil along with the handler; the callback below
        // receives the result.
        ZtDownUtil.down(this, mHandler, 1, mPath, new OnDownCompelet() {
			@Override
			public void downCompelet(String url, Object obj, int length,Context mContext) {
				// A null result leaves the current image; a length of 0 is not stored under
				// belnemex_image_length.
				if(obj!=null){
					if(length!=0)
					ImageUtils.setSharePreferences(mContext, "belnemex_image_length", length);
					Bitmap bitmap = (Bitmap)obj;
					ImageUtils.addImageToCache(bitmap, mFileName);
					
					mImgShow.setScaleType(ScaleType.FIT_XY);
					mImgShow.setImageBitmap(bitmap);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super already finishes the activity; loginAfterFinish still notifies ZtShowGameNotice.
		super.onBackPressed();
		loginAfterFinish();
	}
	
	private void loginAfterFinish(){
		ZtShowGameNotice.getInstance().doLoginAfterShowNotice();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.zt_gamenotice);
		Intent intent = getIntent();
		mWidth = intent.getIntExtra("width", LayoutParams.WRAP_CONTENT);
		mHeight = intent.getIntExtra("height", LayoutParams.WRAP_CONTENT);
		mPath = intent.getStringExtra("address");
		// The int meta-data is turned into a string by concatenation, so 1234 becomes the file
		// name 1234.
		mFileName = ZTHttpUtils.getIntFromMateData(this, "BELNEMEX_GAME_ID")+"";
        mBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "BelnemexDownload" + "/" +mFileName);

		mLayout = (RelativeLayout) findViewById(R.id.zt_img_gamenotife);
		// addView needs mLayout, so the lookup must come first.
		addView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super, so the activity finishes through
		// loginAfterFinish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			loginAfterFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
