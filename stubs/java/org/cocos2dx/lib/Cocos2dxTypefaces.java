/*
 * Stand-in for the Cocos2d-x engine's typeface cache, which is not part of this project: fonts
 * from the app's assets, each created once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Cocos2dxTypefaces {
    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    public static synchronized Typeface get(Context context, String assetName) {
        if (!sTypefaceCache.containsKey(assetName)) {
            sTypefaceCache.put(assetName, Typeface.createFromAsset(context.getAssets(), assetName));
        }
        return sTypefaceCache.get(assetName);
    }
}
