/*
 * Static helpers the game calls for device facts and device actions. They cover telephony ids,
 * screen size, memory, network state, storage paths, CPU details from /proc/cpuinfo, file and
 * asset reads, HTTP fetches, the browser and APK install. Many of them read the static context
 * field without a null check, so it must hold a live Activity before they run. hideUpdateView and
 * getAssetsContent use Cocos2dxActivity.getContext() instead. Storage-size, asset-image and CPU
 * reads catch their failures and return fallback values. File, URL and asset-text reads throw to
 * the caller.
 */
package com.ralratia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device {
	private static final String Tag = "Device";
	/**
	 * Every helper that uses it dereferences it directly, so it must be assigned before any of
	 * them is called.
	 */
	public static Activity context = null;
	
	/**
	 * Exposed to callers as text through isTestMode().
	 */
	public static boolean isTestMode = false;
	
	public static native String getUpdateString();
	
  /**
   * Needs no context, so it works before context is set.
   */
  public static String GetDeviceMode()
  {
    return Build.MODEL;
  }

  /**
   * Each telephony getter returns what TelephonyManager reports, which can be null when the value
   * is unavailable. Each also needs the phone-state permission.
   */
  public static String GetIMSI() {
	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getSubscriberId();
  }

  public static String GetIMEI() {
    TelephonyManager telephonyManager = (TelephonyManager) 
    		context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  
  public static String GetSIM() {
	    TelephonyManager telephonyManager = (TelephonyManager) 
	    		context.getSystemService(Context.TELEPHONY_SERVICE);
	    return telephonyManager.getSimSerialNumber();
  }
  
  public static String GetLineNumber() {
      TelephonyManager telephonyManager = (TelephonyManager) 
    		  context.getSystemService(Context.TELEPHONY_SERVICE);
      return telephonyManager.getLine1Number();
  }
  
  /**
   * Pixel size of the default display as "width:height", for example "1080:1920".
   */
  public static String GetMetrics() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    return width + ":" + height;
  }

  /**
   * Available memory in kB, the unit GetUsedMemory gives: availMem is a long in bytes.
   */
  public static int GetFreeMemory()
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    return (int)(memoryInfo.availMem / 1024);
  }

  /**
   * Index 0 is this process because only its own pid is queried. getTotalPrivateDirty is in kB,
   * the same unit as GetFreeMemory.
   */
  public static int GetUsedMemory() {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
    return memoryInfos[0].getTotalPrivateDirty();
  }
  
  /**
   * Posted to the UI thread, so it can be called from the GL thread or any other thread.
   */
  public static void hideUpdateView()
	{
		Cocos2dxActivity.getContext().runOnUiThread(new Runnable()
			{
			@Override
			public void run()
			{
				Cocos2dxActivity.getContext().hideUpdateView();
			}
		});
	}

  /**
   * Only processes ranked less important than a service, such as cached ones, have their
   * packages killed. A null process list does nothing.
   */
  public static void clearMemory(){
	        ActivityManager activityManager = (ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
	                .getRunningAppProcesses();
	        if (procList != null) {
	        for (int i = 0; i < procList.size(); i++) {

	            ActivityManager.RunningAppProcessInfo appProcInfo = procList
	                    .get(i);

	            String[] pkgNameList = appProcInfo.pkgList;

	            if (appProcInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

	            	System.out.println(   "pid            " + appProcInfo.pid);
	                   System.out.println(   "processName              " + appProcInfo.processName);
	                   System.out.println(   "importance            " + appProcInfo.importance);
	                // Every package of a chosen process is killed, so a package shared by several
	                // such processes is killed more than once. killBackgroundProcesses needs the
	                // kill-background-processes permission.
	                for (String pkgName : pkgNameList) {
	                    activityManager.killBackgroundProcesses(pkgName);
	                }

	            }

	        }
	    }
	}
  
  /**
   * True only when an active network exists and reports itself available. A missing manager or no
   * active network both give false.
   */
  public static boolean IsNetworkAvailable() {
    ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean ret = false;

    if (connectivity != null) {
      NetworkInfo info = connectivity.getActiveNetworkInfo();
      if (info != null)
        if (info.isAvailable())
          ret = true;
    }
    return ret;
  }
  
  public static String getPackName() {
    return context.getPackageName();
  }
  
  /**
   * The app's private files directory. writeFileData writes there, so getWriteablePath() + "/" +
   * name is the path readFileData needs to read such a file back.
   */
  public static String getWriteablePath() {
	  File filesDir = context.getFilesDir();
	  return filesDir.getAbsolutePath();
  }

  /**
   * Callers must handle null, which is returned whenever external storage is not mounted.
   */
  public static String getSDPath() {
	  File sdDir = null;
	  boolean sdCardExist = Environment.getExternalStorageState()
	                      .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	  if   (sdCardExist)   
	  { 
	    sdDir = Environment.getExternalStorageDirectory();//获取根目录
	  }   
	  
	  if (sdDir != null)
		  return sdDir.getAbsolutePath();
	  else
		  return null;
  }
  
  public static void openBrower(final String url)
	{
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no installed app can view the URL.
		context.startActivity(intent);
  }
  
  /**
   * 得到一个应用可用的存储容量（MB），失败时返回1024
   */
  public static float getAppStorageFreeSize(String path) {

          float value = 1024;
          try {
                  // For example, block size 4096 and 256000 free blocks give 4096 / 1048576 *
                  // 256000 = 1000 MB.
                  StatFs stat = new StatFs(path);
                  float availableBlocks = stat.getAvailableBlocks();
                  value = stat.getBlockSize() / 1048576f * availableBlocks;
          } catch (Exception e) {
                  e.printStackTrace();       
          }
          return value;
  }
  
  public static void installAPK(String apkFilepath) {
	    //安装sdcard中的apk
	    File file=new File(apkFilepath);
	    // A missing file is only logged. The process is killed only after the installer intent has
	    // been started.
	    if(file.exists() == false)
	    {
	    	Log.e(Tag, "apkFilepath not exists");
	    	return;
	    }
	    Intent intent=new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    Log.i(Tag,"filepath="+file.toString()+"  "+file.getPath());
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setDataAndType(
	    		Uri.fromFile(new File(apkFilepath)), 
	    		"application/vnd.android.package-archive"
	    		);
	    context.startActivity(intent);
	    // Ends this app's process immediately, so no caller code after this call runs.
	    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  public static void uninstallAPK() {
	  // The package name is fixed here, not taken from getPackName().
	  Uri packageURI = Uri.parse("package:com.example.updateversion");
	  Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
	  context.startActivity(uninstallIntent);
  }
  
  /**
   * The response body decoded as UTF-8.
   */
  public static String getUrlContent(String url) throws Exception {
	  // getInputStream throws for connection failures and HTTP error statuses. The body is read
	  // one byte at a time into memory, and the finally block closes the stream and disconnects
	  // even when reading fails.
	  URL address = new URL(url);
	  HttpURLConnection conn = (HttpURLConnection)address.openConnection();
	  InputStream inStream = conn.getInputStream();
	  int ch;
	  ByteArrayOutputStream sb = new ByteArrayOutputStream();
	  try {
		  while((ch = inStream.read()) != -1)
		  {
			  sb.write(ch);
		  }
	  } finally {
		  inStream.close();
		  conn.disconnect();
	  }
	  return sb.toString("UTF-8");
  }
  
  public static void writeFileData(String filename, String content) throws Exception{
	  // Creates or replaces the named file in the private files directory. getBytes uses the
	  // platform default charset, which on Android is UTF-8 and so matches readFileData.
	  FileOutputStream outStream = context.openFileOutput(filename,Activity.MODE_PRIVATE);
	  outStream.write(content.getBytes());
	  outStream.close();
  }
  public static String readFileData(String path) throws Exception {
	  // Takes a full path, unlike writeFileData, which takes a name inside the private files
	  // directory.
	  FileInputStream inStream = new FileInputStream(new File(path));
	  
	  // The buffer is sized from available() and filled by one read. An empty file gives length 0
	  // and returns "".
	  byte[] buffer = new byte[inStream.available()];
	  int length = inStream.read(buffer);
	  inStream.close();
	  if(length > 0)
		  return new String(buffer,"UTF-8");
	  else
		  return "";
	}

  /**
   * Returns null when the asset cannot be opened, and decodeStream also gives null for data that
   * is not an image.
   */
  public static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * The asset's text decoded as UTF-8, as getUrlContent does.
     */
    public static String getAssetsContent(String fileName) throws Exception{
        AssetManager assetManager = Cocos2dxActivity.getContext().getResources().getAssets();
        InputStream inStream = assetManager.open(fileName);
        int ch;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();

        while((ch = inStream.read()) != -1)
        {
            sb.write(ch);
        }
        String strFileContents = sb.toString("UTF-8");
        inStream.close();
        return strFileContents;
    }
    
  /**
   * Takes the trimmed text after the first colon on the first line containing "Serial". For
   * example, "Serial\t\t: 1234" gives "1234". With no such line, or on an IOException, the initial
   * default is returned.
   */
  public static String getCpuSerial() {
      String str = "", strCPU = "", cpuAddress = "0000000000000000";
      try {
          Process process = Runtime.getRuntime().exec(
                  "cat /proc/cpuinfo");
          InputStreamReader ir = new InputStreamReader(process.getInputStream());
          LineNumberReader input = new LineNumberReader(ir);
          for (; null != str;) {
              str = input.readLine();
              if (str != null) {
                  if (str.contains("Serial")) {
                	  strCPU = str.substring(str.indexOf(":") + 1,
                              str.length());
                      cpuAddress = strCPU.trim();
                      break;
                  }
              }
          }
          input.close();
          process.destroy();
      } catch (IOException ex) {
          ex.printStackTrace();
      }
      return cpuAddress;
  }
  
  /**
   * Returns the text after ": " on the first line containing "processor" in any case that is not a
   * core's index line ("processor : 0"). Returns "N/A" when none is found or an exception occurs.
   */
  public static String getCpuName() {
      String cpuInfoPath = "/proc/cpuinfo";
      String line = "";
      String[] cpuInfo = { "N/A", "" };
      String[] fields;
      try {
          FileReader fr = new FileReader(cpuInfoPath);
          BufferedReader reader = new BufferedReader(fr);
          line = reader.readLine();
          while (line != null) {
              if (line.toLowerCase(Locale.SIMPLIFIED_CHINESE).contains(
                      "processor") && !line.matches("processor\\s*:\\s*\\d+\\s*")) {
                  // The split needs whitespace after the colon. A matching line such as
                  // "Processor:x" has no second field, so the index exception is caught and "N/A"
                  // is returned.
                  fields = line.split(":\\s");
                  cpuInfo[0] = fields[1].trim();
                  break;
              } else {
                  line = reader.readLine();
              }
          }
          reader.close();
      } catch (Exception e) {
          e.printStackTrace();
          return cpuInfo[0];
      }
      return cpuInfo[0];
  }
  
  public static String GetSimOperatorName() {
	    TelephonyManager telephonyManager = (TelephonyManager) 
	    		context.getSystemService(Context.TELEPHONY_SERVICE);
	    return telephonyManager.getSimOperatorName();
}

  /**
   * Returns the text "true" or "false" rather than a boolean.
   */
  public static String isTestMode() {
      return isTestMode ? "true" : "false";
  }
}
