/*
 * Base class for activities that show a toolbar. In onCreate it caches screen metrics and the
 * application object, registers the activity with the shared ActivityStack and initialises
 * NetworkUtils. Calling setContentView(int) wraps the given layout in a ContentLayout that carries
 * the toolbar, then installs that toolbar as the support action bar. onResume and onPause report
 * page start and end to Umeng analytics under the runtime class name. Subclasses must call
 * setContentView(int) before setContentLayoutId, which needs the ContentLayout it creates.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.ContentLayout;
import com.dalribex.template.utils.NetworkUtils;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.ServiceConstants;
import com.zalleria.library.manager.ActivityStack;
import com.umeng.analytics.MobclickAgent;

/**
 * @info:所有带 toolbar 的 Activity 的基类
 */

public class BaseActivity extends SPIBaseActivity implements ServiceConstants {

    /**
     * getClass() is evaluated on the concrete subclass, so each screen reports under its own
     * simple name; onResume and onPause use this same key so the start and end events pair up.
     */
    private final String pageName = getClass().getSimpleName( );
    private ActivityStack statusManager;
    private DisplayMetrics displayMetrics;
    protected Activity activity;
    protected MyApplication app;
    public Toolbar toolbar;
    private ContentLayout contentLayout;

    protected int screenHeight;
    protected int screenWidth;
    protected int screenDensity;

    /**
     * Status bar setup runs before the display is measured; the width, height and dpi captured
     * here are stored once and are not refreshed later in this class.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        initStatusBar();

        displayMetrics = new DisplayMetrics( );
        getWindowManager( ).getDefaultDisplay( ).getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        screenDensity = displayMetrics.densityDpi;

        app = (MyApplication) getApplication( );
        resources = getResources( );

        // The activity stack is a process-wide singleton, and every activity created from this
        // base adds itself to it.
        if (statusManager == null) {
            statusManager = ActivityStack.getInstance( );
        }
        statusManager.addActivity(this);

        NetworkUtils.init(this);
    }

    /**
     * The title is cleared before setSupportActionBar so the action bar does not show the activity
     * label. The home indicator is then set for whatever support action bar exists, including one
     * that did not come from the wrapped toolbar.
     */
    @Override
    public void setContentView(int layoutResId) {
        contentLayout = new ContentLayout(this,layoutResId);
        toolbar = contentLayout.getToolbar( );
        if (toolbar != null){
            toolbar.setTitle("");
        }
        // This calls the View overload of setContentView, so it does not re-enter this method.
        setContentView(contentLayout.getRootView( ));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            initToolbar(toolbar);
        }
        if (getSupportActionBar() != null){
            getSupportActionBar( ).setHomeAsUpIndicator(AppResources.DrawableRes.btn_back);
        }
    }

    /**
     设置ContentView的布局id
     */
    public void setContentLayoutId(int layoutId){
        // contentLayout is only assigned in setContentView(int); calling this first, or after
        // setContentViewDirect with false, dereferences null.
        contentLayout.setLayoutId(layoutId);
    }

    /**
     设置 contentView，可选择是否包裹在带 toolbar 的布局里
     @param layoutId 布局 id
     @param fullScreen 为 true 时使用带 toolbar 的布局，否则直接设置布局
     */
    public void setContentViewDirect(int layoutId, boolean fullScreen){
        if (fullScreen) {
            setContentView(layoutId);
        } else {
            // Bypasses the wrapper, so toolbar and contentLayout stay unset and no back indicator
            // is configured here.
            super.setContentView(layoutId);
        }
    }

    /**
     * Zero start and end insets let custom toolbar content reach both edges; subclasses may
     * override to add more setup.
     */
    public void initToolbar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            // The toolbar's home/up button closes this activity rather than navigating to a
            // declared parent.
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
