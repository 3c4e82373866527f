/*
 * Screen that hosts one WebsiteSwipLetterFragment in fl_content through the base fragment-group
 * activity, under a title bar whose right button asks that fragment to mark every letter read.
 * onCreate sets the layout before bindView looks up views. The base class reports the shown
 * fragment through onFragmentChanged, which stores it for the click handler to use.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.WebsiteSwipLetterFragment;

/**
 * 站内信列表页，使用WebsiteSwipLetterFragment作内容
 */
public class WebsiteLetterActivity extends BaseFragmentGroupActivity implements View.OnClickListener {

    FrameLayout contentFrame;
    //返回键
    private ImageView backButton;
    //标题
    private TextView titleView;

    //右标题按钮，点击全部已读
    private TextView rightButton;
    private WebsiteSwipLetterFragment websiteFragment;

    @Override
    protected void initPrimaryFragment() {
        switchFragment(R.id.fl_content);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int i) {
        // The index is ignored, so any index the base class asks for yields the same fragment
        // class, which is what makes the cast in onFragmentChanged hold.
        return WebsiteSwipLetterFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int i) {
        return null;
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_letter);
        setContentLayoutId(8);
        // bindView must run after setContentView, since before the layout is set findViewById
        // returns null and the setOnClickListener and setText calls would throw.
        bindView(null);
    }

    @Override
    public void onFragmentChanged(Fragment currentFragment, int index) {
        //因为只有WebsiteSwipLetterFragment这一个Fragment，所以可以强转
        websiteFragment = (WebsiteSwipLetterFragment) currentFragment;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == rightButton) {
            // With no network the read-all request is not attempted; with a network but no
            // fragment reported yet, the click does nothing.
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.comm_net_unavailable);
            } else if(websiteFragment!=null){
                websiteFragment.onReadAllClick();
            }
        }
    }

    public void bindView(View view) {
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);

        //标题栏组件
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.title_website_letter));
        rightButton = (TextView) findViewById(R.id.tv_title_right);
        rightButton.setText(R.string.str_read_website);
        rightButton.setOnClickListener(this);
    }
}
