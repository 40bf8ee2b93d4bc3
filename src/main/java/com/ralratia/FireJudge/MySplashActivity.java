package com.ralratia.FireJudge;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * onSplashStop starts crash reporting, opens FireJudge, then finishes the splash so Back
 * does not return to it.
 */
public class MySplashActivity extends SFOnlineSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Intent intent = new Intent(this, FireJudge.class);
        startActivity(intent);
        finish();
    }
}
