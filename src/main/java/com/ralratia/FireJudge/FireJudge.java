/*
 * Runs the app's start as a chain of screens held in two fields: onCreate makes the activity
 * Device.context and sets up SdkJniHelper, switchToUpdateView shows the logo shine on its first
 * call and an update view on every later one, beginSwitchToGlView puts the game surface under that
 * update view, and hideUpdateView drops it. beginSwitchToGlView therefore needs switchToUpdateView
 * to have run twice first, while switchToReloadGlView skips all of it.
 */
package com.ralratia.FireJudge;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralratia.util.Device;
import com.ralratia.util.SdkJniHelper;
import com.ralratia.util.ShineView;
import com.ralratia.util.UpdateView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the logo shine, then the native library update, then the game surface with
 * the update view over it until the game hides it.
 */
public class FireJudge extends Cocos2dxActivity {
	private ShineView shineView = null;
	private UpdateView updateView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Device.context = this;
		SdkJniHelper.initSDK(new NoSdkJniHelper(), "", false);
	}

	/**
	 * The first call shows the logo shine; the second, when the shine ends, the update view.
	 */
	@Override
	public void switchToUpdateView() {
		if (shineView == null) {
			shineView = new ShineView(this);
			setContentView(shineView);
			shineView.startShine();
		} else {
			updateView = new UpdateView(this);
			setContentView(updateView);
			updateView.startUpdate();
		}
	}

	/**
	 * The game surface, with the update view kept over it showing the game's update text.
	 */
	@Override
	public void beginSwitchToGlView() {
		FrameLayout frame = new FrameLayout(this);
		frame.addView(new GLSurfaceView(this));
		((ViewGroup) updateView.getParent()).removeView(updateView);
		// The update view is added after the surface so it is the later child and draws on top; it
		// is removed from its old parent first because a view that already has a parent cannot be
		// added again.
		frame.addView(updateView);
		setContentView(frame);
		updateView.startUpdate2();
	}

	@Override
	public void hideUpdateView() {
		if (updateView != null) {
			updateView.stopUpdate();
			((ViewGroup) updateView.getParent()).removeView(updateView);
			updateView = null;
		}
	}

	/**
	 * The game is already loaded: only its surface again.
	 */
	@Override
	public void switchToReloadGlView() {
		setContentView(new GLSurfaceView(this));
	}
}
