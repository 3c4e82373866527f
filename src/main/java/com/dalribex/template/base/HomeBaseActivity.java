/*
 * Base class for activities that set their layouts directly, with no toolbar wrapper. onCreate
 * caches display metrics and the application object, adds the activity to the shared ActivityStack
 * and initialises NetworkUtils. onResume and onPause send matching page start and end events to
 * Umeng analytics under the runtime class name. The up button finishes the activity, the same as
 * in the toolbar base classes.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.NetworkUtils;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.ServiceConstants;
import com.zalleria.library.manager.ActivityStack;
import com.umeng.analytics.MobclickAgent;

/**
 与 {@link  BaseActivity} 类似，但不包装带 toolbar 布局的基类
 */

public class HomeBaseActivity extends SPIBaseActivity implements ServiceConstants {

    /**
     * Resolved against the runtime subclass, so every screen gets its own analytics page key.
     */
    private final String pageName = getClass().getSimpleName( );
    private ActivityStack statusManager;
    private DisplayMetrics displayMetrics;

    protected Activity activity;
    protected MyApplication app;

    protected int screenHeight;
    protected int screenWidth;
    protected int screenDensity;

    /**
     * There is no setContentView override, so subclasses' layouts are attached as given and no
     * action bar is set up here.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        displayMetrics = new DisplayMetrics( );
        getWindowManager( ).getDefaultDisplay( ).getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        screenDensity = displayMetrics.densityDpi;
        app = (MyApplication) getApplication( );
        resources = getResources( );

        if (statusManager == null) {
            statusManager = ActivityStack.getInstance( );
        }
        // Each created activity registers itself with the process-wide stack.
        statusManager.addActivity(this);

        NetworkUtils.init(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            // The up button closes the activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume( );
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause( );
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    public boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public void bindView(View view) {
    }

    public void registerNetReceiver() {
    }
}
