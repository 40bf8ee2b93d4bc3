/*
 * Stand-in for the Cocos2d-x game engine's activity, which is not part of this project: only the
 * members the app calls. There is no GL thread here, so runOnGLThread runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x, which also builds its GL view here, this stub only records the
        // activity.
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public abstract void switchToUpdateView();

    public abstract void beginSwitchToGlView();

    public abstract void hideUpdateView();

    public abstract void switchToReloadGlView();
}
