/*
 * Shows a list of customer guide entries fetched from the server, with a bar for dialling the
 * customer hotline. onCreate binds the views and then sends a signed request for the list. The
 * reply comes back through onDataLoaded, which checks the request tag and the reply code before
 * showGuides fills the adapter and keeps the entries in guideItems. onItemClick reads guideItems
 * by row position to open CustomerGuideItemActivity with that entry's url and title. Tapping the
 * hotline bar opens a confirm dialog, and callHotline opens the dialer or falls back to a toast.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources.AnimRes;
import com.dalribex.template.AppResources.DrawableRes;
import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.CustomerGuideAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CustomerGuideBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.SetCustomerGuideModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.dialog.ConfirmDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CustomerGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataCallback {

    private ListView guideListView;                                 //   用户指南列表
    private ImageView backButton;                              //返回键
    private LinearLayout phoneLayout;                              //客服热线 按钮
    private TextView titleView, phoneText;                                    //标题      客服热线
    private CustomerGuideAdapter guideAdapter;                  //指南列表   适配器
    private List<CustomerGuideBean.DataBean> guideItems = new ArrayList<>();


    /**
     * Builds the signed request for the guide list; the reply arrives in onDataLoaded tagged with
     * the layout id used here as the api key.
     */
    private void requestGuideList() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        // RequestSigner.sign is given the endpoint path and the map as built so far, and its
        // result is stored under "token".
        map.put("token", RequestSigner.sign("/sysGuide/customerGuideList", map));
        // LayoutRes.activity_customer_guide serves as the request tag; onDataLoaded only handles
        // replies carrying this same value.
        new SetCustomerGuideModel(this, map, LayoutRes.activity_customer_guide);
    }


    @Override
    protected void onCreate(Bundle p) {
        super.onCreate(p);
        setContentView(LayoutRes.activity_customer_guide);
        setContentLayoutId(8);
        // bindView must run after setContentView so findViewById can find the layout's views, and
        // before requestGuideList so guideListView exists when the reply arrives.
        bindView(null);

        requestGuideList();
    }


    /**
     * 获取布局中的控件
     *
     * @param view 对应的view
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        guideListView = (ListView) findViewById(IdRes2.lv_user_guide);
        backButton = (ImageView) findViewById(IdRes2.iv_back);
        // The close icon replaces the layout's back image only on API 16 and newer; older devices
        // keep the default image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backButton.setImageResource(DrawableRes.guanbi);
        }
        phoneLayout = (LinearLayout) findViewById(IdRes2.ll_userguide_phone);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        phoneText = (TextView) findViewById(IdRes2.tv_call);
        // The label reads getCustomerHotline, while the dialog and the dialer read the
        // "customerHotline" config value.
        phoneText.setText("客服热线：" + UserSession.getCustomerHotline());
        titleView.setText(getString(StringRes.text_user_guide));


        phoneLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        guideListView.setOnItemClickListener(this);
    }

    //    显示客服电话
    private void showCallDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        confirmDialog.setNegativeButton("取消", null);
        // The positive button's listener is built from this activity by
        // CustomerGuideCallback.create; "取消" has no listener and only closes the dialog.
        confirmDialog.setPositiveButton("拨打", CustomerGuideCallback.create(this));
        confirmDialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    void callHotline() {
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserSession.getConfigValue("customerHotline"))));
        } catch (Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.ll_userguide_phone) {
            showCallDialog();
        } else if (id == IdRes2.iv_back) {
            finish();
            // A transitionFlag of "1" picks the fade and slide-out-to-bottom exit animation, which
            // must be set right after finish to apply to this close.
            if (MyApplication.transitionFlag.equals("1"))
                overridePendingTransition(AnimRes.myfadeout, AnimRes.slide_out_to_park_bottom);
            // The flag is cleared on every back press, so a later close uses the default animation
            // unless something sets "1" again.
            MyApplication.transitionFlag = "";
        }

    }


    @Override
    public void onDataLoaded(Object object, int whichApi) {
        if (whichApi == LayoutRes.activity_customer_guide)
        {
            CustomerGuideBean customerGuideBean = (CustomerGuideBean) object;
            // String.valueOf lets the code be compared with "10000" whatever type getCode returns;
            // any other code shows the server's message instead.
            if (String.valueOf(customerGuideBean.getCode()).equals("10000")) {
                showGuides(customerGuideBean.getData());
            } else
                showToast(customerGuideBean.getMessage());
        }
    }


    private void showGuides(List<CustomerGuideBean.DataBean> guides) {
        // A null or empty list leaves both the adapter and guideItems unchanged, so on the first
        // load the list simply stays empty.
        if (guides != null && guides.size() > 0) {
            guideItems = guides;
            guideAdapter = new CustomerGuideAdapter(this, guides, LayoutRes.item_customer_guide);
            guideListView.setAdapter(guideAdapter);
        }
    }

    //用户指南列表   点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // position indexes guideItems, which is the same list handed to the adapter in showGuides,
        // so row 2 opens the third entry's url and title.
        if (guideItems != null && guideItems.size() > 0) {
            CustomerGuideItemActivity.launch(this, guideItems.get(position).getUrl(), guideItems.get(position).getTitle());
        }
    }
}
