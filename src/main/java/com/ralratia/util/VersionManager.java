/*
 * Decides whether the native library needs an update: the constructor fixes the library and zip
 * paths under the app's files directory and reads the apk's own version into verLocal, getupDesc
 * fetches and parses the description at UPDATE_URL, and getTargetSoUrl compares the two. getupDesc
 * must run before getTargetSoUrl, which reads upDesc.
 */
package com.ralratia.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The native library's versions: verLocal is the one the apk ships (the manifest's versionName,
 * "a.b.c.d"); upDesc holds the one the update server describes at the UPDATE_URL setting.
 */
public class VersionManager {
	public static VersionDef verLocal = null;

	private final Activity context;
	String soPath;
	String zipPath;
	UpdateDesc upDesc;

	public VersionManager() {
		context = Cocos2dxActivity.getContext();
		String filesDir = context.getFilesDir().getAbsolutePath();
		soPath = filesDir + "/lib/armeabi/libFireJudge.so";
		zipPath = filesDir + "/libFireJudge.zip";
		// verLocal is static, so only the first instance in a process asks the package manager.
		if (verLocal == null) {
			try {
				verLocal = strToVer(context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * "a.b.c.d" to a version; missing or empty parts are 0.
	 */
	public static VersionDef strToVer(String str) {
		int[] v = new int[4];
		String[] parts = str.split("\\.");
		// Parts past the fourth are ignored and a non-numeric part makes parseInt throw; for
		// example 1..7 gives 1.0.7.0.
		for (int i = 0; i < parts.length && i < v.length; i++) {
			if (!parts[i].trim().isEmpty()) {
				v[i] = Integer.parseInt(parts[i].trim());
			}
		}
		VersionDef ver = new VersionDef();
		ver.v0 = v[0];
		ver.v1 = v[1];
		ver.v2 = v[2];
		ver.v3 = v[3];
		return ver;
	}

	/**
	 * The update description's address: the application meta-data UPDATE_URL.
	 */
	public String getXmlName() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("UPDATE_URL");
	}

	public void getupDesc() throws Exception {
		upDesc = new UpdateDesc();
		upDesc.parse(getXmlName(), "");
	}

	/**
	 * The described library's zip url when it is newer than verLocal and the library at soPath
	 * does not already have its MD5; else null.
	 */
	public String getTargetSoUrl() throws Exception {
		FileDesc so = upDesc.soFileDesc;
		if (so.version == null || !so.version.is_high_to(verLocal)) {
			return null;
		}
		File soFile = new File(soPath);
		// A library at soPath that already hashes to the described MD5 was downloaded before, so
		// the higher version alone does not bring a new download.
		if (soFile.exists() && MD5Util.getFileMD5String(soFile).equals(so.md5)) {
			return null;
		}
		return so.url;
	}
}
