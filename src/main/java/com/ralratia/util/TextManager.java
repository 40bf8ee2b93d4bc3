/*
 * Maps fixed update texts by key; getText returns null for any key not put in the static block.
 */
package com.ralratia.util;

import java.util.HashMap;

/**
 * The update view's texts by key. UPDATE_TEXT_DESO takes the unzip percent; UPDATE_TEXT_DLSO the
 * download size in MB and percent.
 */
public class TextManager {
	private static final HashMap<String, String> texts = new HashMap<String, String>();

	static {
		texts.put("UPDATE_TEXT_CKSO", "正在检查更新...");
		texts.put("UPDATE_TEXT_CKSO_ERR", "检查更新失败，请检查网络");
		// In these patterns %% prints a literal percent sign, so formatting with 100f ends in
		// 100.0%.
		texts.put("UPDATE_TEXT_DESO", "正在解压游戏文件 %.1f%%");
		texts.put("UPDATE_TEXT_DLSO", "正在下载更新 %.2fMB %.1f%%");
		texts.put("UPDATE_TEXT_DLSO_ERR", "更新文件校验失败，请重新启动游戏");
	}

	public static String getText(String key) {
		return texts.get(key);
	}
}
