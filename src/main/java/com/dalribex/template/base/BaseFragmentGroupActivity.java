/*
 * Base class for FragmentGroupActivity screens, doing the same setup as BaseActivity: it caches
 * display metrics, registers with ActivityStack, wraps layouts in a toolbar-bearing ContentLayout
 * and reports page lifecycle to Umeng. It is abstract, so concrete screens must supply whatever
 * the parent class leaves undefined. Unlike BaseActivity it installs the toolbar as the action bar
 * before setting the content view, uses a different back icon, and does not initialise
 * NetworkUtils.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.ContentLayout;
import com.zalleria.library.Activity.FragmentGroupActivity;
import com.zalleria.library.manager.ActivityStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有FragmentGroupActivity的基类
 */

public abstract class BaseFragmentGroupActivity extends FragmentGroupActivity{

    /**
     * Evaluated on the concrete subclass, so analytics page names differ per screen; the same
     * string is used for the start and end events.
     */
    private final String pageName = getClass().getSimpleName( );
    private ActivityStack statusManager;
    private ContentLayout contentLayout;
    private DisplayMetrics displayMetrics;
    protected Activity activity;
    protected MyApplication app;
    protected int screenHeight;
    protected int screenWidth;
    protected int screenDensity;
    public Toolbar toolbar;

    /**
     * Screen size and density are read once here and kept in protected fields for subclasses.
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
        statusManager.addActivity(this);
    }

    /**
     * Here the toolbar becomes the action bar and is configured before the wrapped view is
     * attached, inside the same null check that clears its title.
     */
    @Override
    public void setContentView(int layoutResId) {
        contentLayout = new ContentLayout(this,layoutResId);
        toolbar = contentLayout.getToolbar( );
        if (toolbar != null){
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            initToolbar(toolbar);
        }
        setContentView(contentLayout.getRootView( ));
        if (getSupportActionBar() != null){
            // Applied whenever a support action bar exists, even if it was not supplied by the
            // ContentLayout.
            getSupportActionBar( ).setHomeAsUpIndicator(AppResources.DrawableRes.icon_back);
        }
    }

    /**
     设置ContentView的布局id
     */
    public void setContentLayoutId(int layoutId){
        // Requires setContentView(int) to have run first, since that is the only place
        // contentLayout is created.
        contentLayout.setLayoutId(layoutId);
    }

    public void initToolbar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            // Pressing the up arrow finishes the activity; other items go to the parent class.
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
}
