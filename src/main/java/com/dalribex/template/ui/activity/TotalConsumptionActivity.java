/*
 * Shows the price breakdown of one order. launch() puts the order id in the intent, and onCreate
 * builds a signed request with it and hands it, with this screen as callback, to PriceDetailModel.
 * The reply arrives in onDataLoaded. A code other than "10000" only shows the reply's message as a
 * toast. Otherwise the rows are rebuilt, one per price line, each with its type text and its
 * amount as "¥" plus two decimals.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * An order's total consumption: the lines its price is made of, as the server computed them.
 */
public class TotalConsumptionActivity extends BaseActivity implements DataCallback {

    private LinearLayout priceLines;

    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, TotalConsumptionActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_consumption_list);
        // The layout brings its own title text and back button, set up below.
        setContentLayoutId(View.GONE);
        ((TextView) findViewById(R.id.tv_title_top)).setText("总消费清单");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        priceLines = (LinearLayout) findViewById(R.id.ll_price_detail);
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("orderId", getIntent().getStringExtra("orderId"));
        // The map is signed after orderId is put, so the token covers orderId. A parameter put
        // after this line would not be signed.
        params.put("token", RequestSigner.sign("/order/getPriceDetail", params));
        new PriceDetailModel(this, params, R.layout.activity_total_consumption_list);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        PriceDetailBean bean = (PriceDetailBean) data;
        if (!"10000".equals(bean.getCode())) {
            showToast(bean.getMessage());
            return;
        }
        // Clearing before refilling makes a second reply replace the rows instead of adding to
        // them. A successful reply with no data leaves the list empty.
        priceLines.removeAllViews();
        if (bean.getData() == null) {
            return;
        }
        for (OrderBean.DataEntity.ListEntity.PriceLogEntity line : bean.getData()) {
            // The row is inflated with the parent for its layout params but not attached, so
            // addView below adds it exactly once.
            View item = LayoutInflater.from(this).inflate(R.layout.view_price_item, priceLines, false);
            ((TextView) item.findViewById(R.id.tv_typeText)).setText(line.getTypeText());
            ((TextView) item.findViewById(R.id.tv_money)).setText("¥" + CommonUtils.formatMoney(line.getMoney()));
            priceLines.addView(item);
        }
    }
}
