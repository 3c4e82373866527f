/*
 * Lets the user rate an order as good or bad with optional text and an optional photo URL, and
 * shows a review that already exists as read-only. onCreate reads the order id and photo path,
 * binds the views and calls loadReview. Both the loading request and the submission reply through
 * onDataLoaded. The layout id tags the load and the commit button id tags the submission. If the
 * loaded status shows the order was already reviewed with a non-zero score, the form switches to a
 * locked display. Otherwise submitComment sends the rating chosen through onCheckedChanged.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.ReviewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

public class CommentActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DataCallback {
    private TextView titleView;
    private EditText commentEditText;
    private TextView countView;
    private ImageView backIcon;
    private RadioGroup ratingGroup;
    private RadioButton goodRadio, badRadio;
    /**
     * Starts true, so a submission with no radio change sends score 5. onCheckedChanged updates
     * it.
     */
    private boolean isGood = true;
    private TextView commitView;
    private String orderId;
    private String photoPath;
    private TextView contentView;
    private LinearLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setContentLayoutId(8);
        // Both extras are put by start and startForResult. bindView runs before loadReview so the
        // views exist when the response arrives.
        orderId = (String) getIntent().getExtras().get("orderid");
        photoPath = (String) getIntent().getExtras().get("photoPath");
        bindView(null);
        loadReview();
    }

    private void loadReview() {
        // Only orderid is signed, and the token is added after signing. The reply is tagged with
        // the layout id.
        RequestMap mapRequest = new RequestMap();
        mapRequest.setShowNetDialog(this);
        mapRequest.put("orderid", orderId);
        mapRequest.put("token", RequestSigner.sign("/order/selectOrderReview", mapRequest));
        new SetSelectOrderReviewModel(this, mapRequest, R.layout.activity_comment);
    }
    /**
     * Puts the order id and photo path under the keys onCreate reads.
     */
    public static void start(Context context, String orderId, String addressDesc,String photoPath) {
        Intent starter = new Intent(context, CommentActivity.class);
        starter.putExtra("orderid", orderId);
        starter.putExtra("photoPath",photoPath);
        context.startActivity(starter);
    }
    /**
     * A successful submission sets result code 1011 for the caller before closing.
     */
    public static void startForResult(Activity activity, String orderId, String addressDesc,String photoPath,int  requestCode) {
        Intent starter = new Intent(activity.getApplicationContext(), CommentActivity.class);
        starter.putExtra("orderid", orderId);
        starter.putExtra("photoPath",photoPath);
        activity.startActivityForResult(starter,requestCode);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        commentEditText = (EditText) findViewById(R.id.et_comment_content);
        countView = (TextView) findViewById(R.id.comment_count);
        // The counter starts at 0/120 and countWatcher keeps it current.
        countView.setText("0/120");
        commentEditText.addTextChangedListener(countWatcher);
        ratingGroup = (RadioGroup) findViewById(R.id.rg_comment);
        goodRadio = (RadioButton) findViewById(R.id.rb_comment_haoping);
        badRadio = (RadioButton) findViewById(R.id.rb_comment_chaping);
        commitView = (TextView) findViewById(R.id.tv_comment_commit);
        ratingGroup.setOnCheckedChangeListener(this);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        contentView = (TextView) findViewById(R.id.tv_comment_content);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        backIcon.setOnClickListener(this);
        titleView.setText(getString(R.string.text_my_comment));
        commentLayout.setVisibility(View.VISIBLE);
        commitView.setOnClickListener(this);
        // Lets a long read-only review scroll inside its text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    @Override
    public void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public void onDataLoaded(Object result, int tag) {
        if (tag == R.layout.activity_comment) {
            SelectOrderReviewBean bean = (SelectOrderReviewBean) result;
            // String.valueOf makes the comparison work whatever type getCode returns.
            if (String.valueOf(bean.getCode()).equals("10000")) {
                SelectOrderReviewBean.DataBean data = bean.getData();
                if (data != null) {
                    if ("已评价".equals(data.getStatus())) {
                        AppLog.debug("COMMENT", "data======================" + data);
                        SelectOrderReviewBean.DataBean.OrderCommentBean commentBean = data.getOrderComment();
                        String content = commentBean.getEvaluation();
                        AppLog.debug("COMMENT", "evaluation================" + content);
                        String point = commentBean.getScore();
                        AppLog.debug("COMMENT", "score===============" + point);
                        // An empty or "0" score leaves the form editable. Score "1" checks the bad
                        // button and "5" checks the good one, and any other value leaves both
                        // unchecked. clearCheck reports id -1, which leaves isGood unchanged.
                        if (!TextUtils.isEmpty(point) && !"0".equals(point)) {
                            contentView.setText(content);
                            ratingGroup.clearCheck();
                            if ("1".equals(point)) {
                                badRadio.setChecked(true);
                            }
                            if ("5".equals(point)) {
                                goodRadio.setChecked(true);
                            }
                            // The buttons are disabled so the shown rating cannot be changed.
                            for (int i = 0; i < ratingGroup.getChildCount(); i++) {
                                ratingGroup.getChildAt(i).setEnabled(false);
                            }
                            contentView.setVisibility(View.VISIBLE);
                            commitView.setVisibility(View.GONE);
                            titleView.setText(getString(R.string.text_comment));
                            countView.setVisibility(View.GONE);
                            commentEditText.setVisibility(View.GONE);
                        }
                    }

                }
            } else {
                showToast(bean.getMessage());
            }
        } else if (tag == R.id.tv_comment_commit) {
            StatusBean bean =(StatusBean) result;
            // On success the result code is set before finish so that a caller using
            // startForResult receives it.
            if ("10000".equals(bean.getCode())) {
                showToast("评论成功");
                setResult(1011);
                finish();
            } else {
                showToast(bean.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            finish();
        } else if (v == commitView) {
            submitComment();
        }
    }
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the whole untrimmed text, so "ab " shows 3/120.
            String content = commentEditText.getText().toString();
            countView.setText(content.length() + "/120");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Stops with a toast when there is no network. The score is "5" or "1" from isGood. The
     * trimmed text and the photo URL are sent only when they are non-empty. The token is signed
     * last, over every parameter that was put.
     */
    private void submitComment() {
        if (!isNetworkAvailable(getApplication())) {
            showToastResource(R.string.toast_net_error);
            return;
        }
        RequestMap mapRequest = new RequestMap();
        mapRequest.setShowNetDialog(this);
        mapRequest.put("customerid", UserSession.getCustomerId());
        mapRequest.put("orderid", orderId);
        if (isGood) {
            mapRequest.put("score", "5");
        } else {
            mapRequest.put("score", "1");
        }
        String content = commentEditText.getText().toString().trim();
        if (isNotEmpty(content)) {
            mapRequest.put("evaluation", content);
        }
        if (isNotEmpty(photoPath)) {
            mapRequest.put("vehiclePositionImgUrl", photoPath);
        }
        mapRequest.put("token", RequestSigner.sign("/order/orderReview", mapRequest));
        new ReviewModel(this, mapRequest, R.id.tv_comment_commit);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other id, such as -1 from clearCheck, leaves isGood as it was.
        if (checkedId == R.id.rb_comment_haoping) {
            isGood = true;
        } else if (checkedId == R.id.rb_comment_chaping) {
            isGood = false;
        }
    }
}
