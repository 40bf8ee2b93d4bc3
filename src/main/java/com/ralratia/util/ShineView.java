/*
 * Shows a splash view that draws a logo centered on white and fades it in and out on a worker
 * thread, then asks the activity to switch to the update view. The startShine thread only writes
 * mAlpha and posts invalidate() to the UI thread, and onDraw reads mAlpha to set the paint alpha.
 * The logo is loaded once in the constructor from assets; if it is null, onDraw paints only white.
 */
package com.ralratia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Splash GUI: fades the company logo in and out, then switches to UpdateView
 */
public class ShineView extends View
{	
	private static final String TAG = "UpdateView";
	private final Bitmap bitmapPlatform = null;  // platform logo
	private Bitmap bitmapLogo = null;  // company logo
	private int mAlpha = 1;
	private final Rect rtDst = new Rect();
	private final Paint paint = new Paint();

	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		float h = canvas.getHeight();
		float w = canvas.getWidth();
		// Scales against a 1280-wide layout and keeps the aspect ratio: with w = 1920 the ratio is
		// 1.5, so a 200-pixel logo is drawn 300 wide at x = (1920 - 300) / 2 = 810.
		float ratio = w / 1280.0f; 		
				  
		if (null != bitmapLogo) {
			float imageHeight = bitmapLogo.getHeight();
			float imageWidth = bitmapLogo.getWidth();
			float orgX = (w - ratio*imageWidth)/2;
			float orgY = (h - ratio*imageHeight)/2;

			rtDst.set((int)orgX,(int)orgY,  (int)(orgX+ratio*imageWidth), (int)(orgY+ratio*imageHeight));
		    paint.setAlpha(mAlpha);
			canvas.drawBitmap(bitmapLogo, null,  rtDst, paint);	    	
		}			
	}
	
	public ShineView(Context context)
	{
		super(context);
		new VersionManager();
		bitmapLogo = Device.getImageFromAssetsFile("companyLogo.png");		
		Log.d(TAG,"ShineView");
	}
	
	public void startShine()
	{
		new Thread() {			
			public void run() {
				try {
					int frameTm = 33;
					// Alpha steps 1, 8, … 253 (37 frames of 33 ms, about 1.2 s), then the next
					// loop goes back down from 255 to 3.
					for (int i = 1; i < 256; i += 7) {
						mAlpha = i;
						Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
						    public void run() {
						    	invalidate();
						    }
						});
						Thread.sleep(frameTm);						
					}

					for (int i = 255; i > 0; i -= 7) {
						mAlpha = i;
						Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
						    public void run() {
						    	invalidate();
						    }
						});
						Thread.sleep(frameTm); 	
					}
					
					if (null != bitmapLogo) {
						for (int i = 1; i < 256; i += 7) {
							mAlpha = i;
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
							    public void run() {
							    	invalidate();
							    }
							});
							Thread.sleep(frameTm); 
						}

						for (int i = 255; i > 0; i -= 7) {
							mAlpha = i;
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
							    public void run() {
							    	invalidate();
							    }
							});
							Thread.sleep(frameTm); 
						}
					}
					 
					// After the last fade the switch is posted to the UI thread, because view
					// changes must run there.
					Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
					    public void run() {
					    	Cocos2dxActivity.getContext().switchToUpdateView();
					    }
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();			
	}
	 
}
