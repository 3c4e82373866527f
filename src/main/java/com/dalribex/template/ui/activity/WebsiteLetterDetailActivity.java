/*
 * Detail screen for one message: start stores the list entry in the intent under "item", and
 * onCreate reads it back and sends a signed detail request for its id through WebsiteDelListModel
 * with this activity as callback. The reply arrives in onDataLoaded, which fills the title and
 * body from the first list element.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.bean.WebsiteLetterDetailBean;
import com.dalribex.template.model.WebsiteDelListModel;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

public class WebsiteLetterDetailActivity extends BaseActivity implements DataCallback {

    private WebsiteLetterBean.DataEntity.ListEntity item;

    /**
     * putExtra only accepts the entry because its type is Serializable or Parcelable; onCreate
     * reads it back under the same key.
     */
    public static void start(Context context, WebsiteLetterBean.DataEntity.ListEntity item) {
        Intent intent = new Intent(context, WebsiteLetterDetailActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    TextView contentText;
    ImageView backButton;
    TextView titleText;

    @Override
    public void bindView(View view) {
        contentText = (TextView) findViewById(R.id.tv_websiteletter_detail);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title_top);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_websiteletter_detail);
        setContentLayoutId(8);
        bindView(null);
        item = (WebsiteLetterBean.DataEntity.ListEntity) getIntent().getExtras().get("item");
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("messageId", item.getId());
        requestMap.put("type", "0");
        // sign is called after messageId and type are put, so both are in the map when the token
        // is made; keys put later come after it.
        requestMap.put("token", RequestSigner.sign("/message/detail", requestMap));
        // The layout id doubles as the request id that onDataLoaded checks to recognise this
        // reply.
        new WebsiteDelListModel(this, requestMap, R.layout.activity_websiteletter_detail);
    }

    @Override
    public void onDataLoaded(final Object info, final int requestId) {
        // Replies carrying any other request id are ignored and leave the screen unchanged.
        if (requestId == R.layout.activity_websiteletter_detail) {
            final WebsiteLetterDetailBean letterDeatilBean = (WebsiteLetterDetailBean) info;
            // Only code "10000" counts as success; any other code shows the server's message as a
            // toast.
            if ("10000".equals(letterDeatilBean.getCode())) {
                try {
                    // Only the first list element is used; an empty or missing list throws inside
                    // the try, is printed, and leaves the views unchanged with no event posted.
                    String title = letterDeatilBean.getData().getList().get(0).getTitle();
                    String content = letterDeatilBean.getData().getList().get(0).getContent();
                    // An empty or null title or body keeps whatever the layout already shows.
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        contentText.setText(content);
                    }
                    // Reached only after both fields are read without error, never for a
                    // non-success code.
                    EventBus.getDefault().post("0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast(letterDeatilBean.getMessage());
            }
        }
    }
}
