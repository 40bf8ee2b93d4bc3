/*
 * Displays the update screen and, on a background thread, makes sure the native game library is
 * present and current before loading it and switching the activity to the GL view. downLoadSo
 * drives the flow: it extracts the library bundled in the APK if none is on disk, asks
 * VersionManager for the descriptor and target URL, downloads and extracts a new zip when one is
 * offered, checks its MD5, then posts onUpdateFinish to the UI thread. Screen text changes only
 * through updateProgress, always from Runnables posted to the UI thread.
 */
package com.ralratia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxTypefaces;

/**
 * Update GUI:UpdateView            		 		
 */
public class UpdateView extends View
{	
	private static final String TAG = "UpdateView";
	private Bitmap bitmapBg= null;  //BG
	private Bitmap bitmapText = null;
	private final Rect rtDst = new Rect();
	private final Paint paint = new Paint();
	private final Typeface tf;
	private String minfo = "...";
	private boolean mStoped = false;
	/**
	 * Static, so the library is loaded and the view switch begun at most once per process, even if
	 * several views run the update.
	 */
	private static boolean updated = false;

	private String fromVersion="";

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float h = canvas.getHeight();
		float w = canvas.getWidth();
		float ratio = w / 1280.0f; 		
		// Layout assumes a 1280x720 design scaled by width; offset is the vertical margin that
		// centers it. With w = 1280 and h = 800, ratio is 1 and offset is 40.
		float offset = (h - ratio*720)/2;  		
	
		// BG
		if (null != bitmapBg) {		
			float imageHeight = bitmapBg.getHeight();
			float imageWidth = bitmapBg.getWidth();		    
			float orgY = offset;
		    
			rtDst.set(0, (int)orgY,  (int)(0+ratio*imageWidth), (int)(orgY+ratio*imageHeight));		    
			canvas.drawBitmap(bitmapBg, null,  rtDst, null);
		}

		float imageHeight = bitmapText.getHeight();
		float imageWidth = bitmapText.getWidth();	
		float orgY = (offset+40*ratio);
		float orgX = (w - ratio*imageWidth)/2;
		// The text bitmap's top sits offset + 40 scaled pixels above the bottom edge, so in that
		// example it starts at y = 720.
		rtDst.set((int)orgX, (int)(h-orgY),  (int)(orgX+ratio*imageWidth), (int)(h-orgY+ratio*imageHeight));
		canvas.drawBitmap(bitmapText, null,  rtDst, null);	
		 
		// Text
		paint.setTextSize(32*ratio);
		paint.setTypeface(tf);
		paint.setColor(Color.RED);
		paint.setTextAlign(Paint.Align.CENTER);	

		canvas.drawText(minfo, w/2, h-180*ratio, paint);	
	}
	
	public UpdateView(Context context)
	{
		super(context);
		minfo = TextManager.getText("UPDATE_TEXT_CKSO");
		bitmapBg = Device.getImageFromAssetsFile("denglu.png");
		bitmapText = Device.getImageFromAssetsFile("healthText.png");
		tf = Cocos2dxTypefaces.get(context, "MotoyaLMaru.ttf");
		Log.d(TAG,"UpdateView");
	}
	
	/**
	 * Extracts one zip entry to targetPath, creating its parent directory, and posts percent
	 * progress after each read of up to 16 KB. It returns true only when targetPath was newly
	 * created, the entry's size is known and positive, and exactly that many bytes were copied; a
	 * target file that already existed therefore yields false even after a full copy.
	 */
	private boolean upZipFile(String fullPathFile,String targetPath,String soName)throws Exception {
		boolean unzipped=false;
		File desDir = new File(targetPath.substring(0, targetPath.lastIndexOf('/')));
		if (desDir.exists() || desDir.mkdirs()) {
			ZipFile zipFile = new ZipFile(new File(fullPathFile)); 
			ZipEntry soEntry = zipFile.getEntry(soName);
				
			File desFile = new File(targetPath);
			byte buffer[] = new byte[1024*16];

			// release inner so
			boolean mkFile = desFile.createNewFile();
			OutputStream os = new BufferedOutputStream(
						new FileOutputStream(desFile));
		
			InputStream is = new BufferedInputStream(zipFile.getInputStream(soEntry));
			final float totalSize = soEntry.getSize();
			int count = 0;
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				final int progress = count;
				Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
					public void run() {
						// totalSize is a float, so the division is fractional: 2 MB copied of 4 MB
						// shows 50.0.
						String str = String.format(TextManager.getText("UPDATE_TEXT_DESO"),100.0f*(progress/totalSize));
						updateProgress(str);
					}
				});	
				Thread.sleep(1);			

			}
			is.close();
			os.close();
			zipFile.close();
			
			if (mkFile && totalSize > 0 && totalSize == count)
				unzipped = true;
		}
		return unzipped;
	}
		
	private void updateProgress(String updlabel)
	{
		minfo = updlabel;
		invalidate();
	}

	private void onUpdateFinish(boolean useLoadLibrary)
	{
		if (!updated) {
			if (!useLoadLibrary) {
				// Loads the copy under the files directory's lib/armeabi path; otherwise
				// System.loadLibrary takes the library packaged with the APK.
				String soCurPath = Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath() + "/lib/armeabi/";
				System.load(soCurPath+"libFireJudge.so");
			} else {
				System.loadLibrary("FireJudge");
			}
			Cocos2dxActivity.getContext().beginSwitchToGlView();
			
			updated = true;
		}
	}
	
	private boolean downLoadSo(final boolean bDown)
	{
		String xmlName = "no.xml";
		boolean so_state=false;
		try {
			VersionManager verMgr = new VersionManager();
			xmlName = verMgr.getXmlName();

			boolean bUseLoadLibrary = false;
			// A local version whose second part is 9999 skips extraction, download and checking
			// entirely, and loads the packaged library.
			if (VersionManager.verLocal.v1 == 9999){
				bUseLoadLibrary = true;
			}

			if (!bUseLoadLibrary) {

				// release the so bundled in the apk if none exists yet
				File soFile = new File(verMgr.soPath);
				if(!soFile.exists()){
					// The APK at sourceDir is itself a zip, so the bundled library is extracted
					// from its lib/armeabi entry the first time.
					upZipFile(Cocos2dxActivity.getContext().getApplicationInfo().sourceDir,
							verMgr.soPath,"lib/armeabi/libFireJudge.so");
				}
				
				// get upDesc
				verMgr.getupDesc();

				// get so of Url
				String so_url = verMgr.getTargetSoUrl();

				if (bDown && null != so_url) {
					// update so
					fromVersion = VersionManager.verLocal.toStr();
					SdkJniHelper.Updating(fromVersion);
					// download and up unzip
					URL url = new URL(so_url);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// download zip file
					final float totalLength = connection.getContentLength();
					// Without a positive Content-Length nothing is downloaded, and the existing
					// library is loaded as is.
					if (totalLength > 0) {
						int count = 0;
						int len = 0;
						byte buffer[] = new byte[1024 * 4];
					
						File zipFile = new File(verMgr.zipPath);
						InputStream is = connection.getInputStream();
						if (zipFile.exists()) {
							zipFile.delete();
						}
						so_state = zipFile.createNewFile();
						OutputStream os = new FileOutputStream(zipFile);
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
							count += len;
							final int progress = count;
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
								public void run() {
									String str = String.format(TextManager.getText("UPDATE_TEXT_DLSO"), totalLength / (1024 * 1024), 100.0f * (progress / totalLength));
									updateProgress(str);
									// Reports completion once the posted progress equals the
									// advertised length.
									if (progress == totalLength) {
										SdkJniHelper.Updated(fromVersion, "100", true);
									}
								}
							});
						}
						os.flush();
						os.close();
						is.close();
						connection.disconnect();
						// The old library is deleted before extraction, so upZipFile creates the
						// file anew; the delete result becomes this method's return value.
						so_state = soFile.delete();
						// release...
						upZipFile(zipFile.getAbsolutePath(),verMgr.soPath,"libFireJudge.so");
						// md5 check
						String soMd5 = MD5Util.getFileMD5String(soFile);
						// On an MD5 mismatch the error is shown, code "30" is reported, and the
						// method returns without loading the library, leaving the screen on the
						// error text.
						if (!soMd5.equals(verMgr.upDesc.soFileDesc.md5)) {
							Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
								public void run() {
									updateProgress(TextManager.getText("UPDATE_TEXT_DLSO_ERR"));
									SdkJniHelper.Updated(fromVersion, "30", false);
								}
							});
							return so_state;
						}
					}
				}
			}
		    	
			final boolean useLoadLibrary = bUseLoadLibrary;
			Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
				public void run() {
					onUpdateFinish(useLoadLibrary);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are shown with the descriptor name, prefixed "so not found!" when the
			// message contains ".zip" past its first character, and reported with code "20".
			final String pref = e.getMessage() != null && e.getMessage().indexOf(".zip")>0 ? "so not found!" : "";
			final String xml = xmlName;
			Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
				public void run() {
					updateProgress(TextManager.getText("UPDATE_TEXT_CKSO_ERR")+"["+pref+xml+"]");
					SdkJniHelper.Updated(fromVersion, "20", false);
				}
			});
		}
		
		return so_state;
	}

	public void startUpdate()
	{
		new Thread() {			
			public void run() {
				downLoadSo(true);				
			}
		}.start();			
	}

	/**
	 * Alternative mode that only mirrors Device.getUpdateString() onto the screen about every 33
	 * ms until stopUpdate is called.
	 */
	public void startUpdate2()
	{
		new Thread() {			
			public void run() {
				while (!mStoped) {
					try {
						Thread.sleep(33);
						Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
							public void run() {
								updateProgress(Device.getUpdateString());
							}
						});		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();			
	}
	
	public void stopUpdate() {
		mStoped = true;
	}
	 
}
