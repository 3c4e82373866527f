/*
 * Shows one rental order. It reads the order id from the launching intent and sends three
 * requests, for the order detail, the price log and the review status. Each answer arrives in
 * onDataLoaded, which tells them apart by the resource id that its request model was created with.
 * fillDetail turns the detail answer into text, struck-through original prices, visibility choices
 * and inflated insurance rows. The price branch appends one row per charge entry, and the review
 * branch sets the review label and keeps reviewStatus for the comment screen. The insurance,
 * comment and phone areas are handled in onClick, and the phone area opens a confirm dialog that
 * can dial the customer hotline.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.bumptech.glide.Glide;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.util.AppLog;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestMap;

import java.util.List;

/**
 * Serves as its own click listener and as the DataCallback handed to each request model, so all
 * three answers come back to this one instance.
 */
public class OrderDetailNewActivity extends BaseActivity implements View.OnClickListener, DataCallback {

    private TextView modelSeriesText;
    private TextView modelPlateText;
    private TextView orderTimeText;
    private TextView pickupTimeText;
    private TextView returnTimeText;
    private TextView discountText;
    private TextView totalText;
    private TextView payAmountText;
    private TextView costText;
    private TextView pickupBranchText;
    private TextView pickupPositionText;
    private TextView returnBranchText;
    private TextView returnPositionText;
    private TextView mileageText;
    private TextView allTimeText;
    private TextView mileageCostText;
    private RelativeLayout insuranceLayout;
    private RelativeLayout commentLayout;
    private LinearLayout phoneLayout;
    /**
     * Comes from the launch extra; it is sent with all three requests and passed on to the comment
     * screen.
     */
    private String orderId;
    private TextView nightStartEndText;
    private LinearLayout completedLayout;
    private TextView titleText;
    private ImageView backButton;
    private TextView modelText;
    private TextView plateText;
    private TextView statusText;
    private ImageView carImage;
    private LinearLayout contentLayout3;
    private LinearLayout nightLayout;
    private LinearLayout dayLayout;
    private TextView discountNightPriceText;
    private TextView nightPriceText;
    private TextView discountDayPriceText;
    private TextView dayPriceText;
    private TextView insuranceCostText;
    private List<OrderDetailNewBean.DataBean.Orderinsurance0Bean> insuranceList;
    private LinearLayout priceDetailLayout;
    private LinearLayout insuranceContainer;
    private TextView commentStatusText;
    /**
     * Holds the status text from the last successful review answer. It stays null until one
     * arrives, and onClick passes it to the comment screen.
     */
    private String reviewStatus;
    private LinearLayout returnLocationLayout;
    private LinearLayout pickupLocationLayout;
    private LinearLayout finishLayout;
    private RelativeLayout cancelLayout;
    private TextView cancelTimeText;
    private TextView mileageItemText;
    private TextView timeNumText;
    private TextView mileageNumText;
    /**
     * Status code from the detail answer. The value 40, cancelled, also zeroes the insurance
     * costs, the duration fields and the time fee further down in fillDetail.
     */
    private int orderStatus;
    private TextView timeCostText;
    private TextView minConsumptionText;
    private TextView consumeTypeText;
    private TextView hotlineText;
    private LinearLayout discountLayout;//平台特惠
    private TextView discountInfoText;//特惠文本
    private ImageView discountIcon;
    private RelativeLayout minConsumptionLayout;
    private TextView nightReduceText;
    private TextView dayReduceText;
    private TextView tipPayText;
    private LinearLayout tipPayLayout;

    /**
     * Ends up holding whichever original prices are shown struck through: per-minute, per-km or
     * both. If its text is still empty after the pricing block, the discount icon is switched.
     */
    private TextView minutePriceText;//分钟不打折的价格
    private TextView discountMinutePriceText;//分钟打折价格
    private TextView discountMileagePriceText;//里程打折价格

    /**
     * Set to true in onCreate and cleared on the first onResume, so the review request sent from
     * onCreate is not sent a second time at launch.
     */
    private boolean isFirstResume;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // Each later resume, such as coming back from another screen, asks for the review
            // status again so that the label and reviewStatus follow any change.
            loadOrderReview();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstResume = true;
        setContentView(R.layout.activity_order_detail_new);
        setContentLayoutId(8);
        // The views are looked up on the activity itself, hence the null argument. This must
        // happen before the requests below, because their handlers write into these fields.
        bindView(null);
        // Launching needs an "orderId" extra, as start provides. An intent with no extras makes
        // getExtras() return null, and this line then throws.
        orderId = (String) getIntent().getExtras().get("orderId");
        loadOrderDetail();
        loadPriceDetail();
        loadOrderReview();
    }

    /**
     * 加载查看订单评论详情
     */
    private void loadOrderReview() {
        // The key here is lowercase "orderid", while the detail and price requests use "orderId".
        RequestMap params = new RequestMap();
        params.setShowNetDialog(OrderDetailNewActivity.this);//重要，联网前显示dialog
        params.put("orderid", orderId);
        // The token is computed from the parameters gathered so far and only then added, so it is
        // not part of its own input.
        String token = RequestSigner.sign("/order/selectOrderReview", params);
        params.put("token", token);
        // R.id.rl_my_comment serves only as the source id that onDataLoaded matches to route this
        // answer to the review branch.
        new SetSelectOrderReviewModel(this, params, R.id.rl_my_comment);
    }

    /**
     * 加载详情
     */
    private void loadOrderDetail() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(OrderDetailNewActivity.this);//重要，联网前显示dialog
        params.put("orderId", orderId);
        String token = RequestSigner.sign("/order/getOrderDetail", params);
        params.put("token", token);
        // This layout id is the tag that onDataLoaded matches for the detail branch, which calls
        // fillDetail.
        new SetOrderDetailNewModel(this, params, R.layout.activity_order_detail_new);
    }

    /**
     * 加载总消费清单
     */
    private void loadPriceDetail() {
        // Unlike the other two requests, this one does not call setShowNetDialog.
        RequestMap params = new RequestMap();
        params.put("orderId", orderId);
        String token = RequestSigner.sign("/order/getPriceDetail", params);
        params.put("token", token);
        // Answers to this request are tagged with this layout id, which onDataLoaded maps to the
        // price-log branch.
        new PriceDetailModel(this, params, R.layout.activity_total_consumption_list);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        titleText = (TextView) findViewById(R.id.tv_title_top);
        titleText.setText(getString(R.string.text_order_detail));
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The back arrow closes this screen and returns to whatever launched it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carImage = (ImageView) findViewById(R.id.iv_orderdetail_car);
        modelText = (TextView) findViewById(R.id.tv_orderdetail_model);
        plateText = (TextView) findViewById(R.id.tv_orderdetail_plate);
        mileageText = (TextView) findViewById(R.id.tv_orderdetail_mileage);
        allTimeText = (TextView) findViewById(R.id.tv_orderdetail_alltime);//租赁时长
        costText = (TextView) findViewById(R.id.tv_cost_shifu);
        statusText = (TextView) findViewById(R.id.tv_orderdetail_status);
        //以下为分时租金
        discountMinutePriceText = (TextView) findViewById(R.id.tv_decost_presec);//打折预分钟
        discountMileagePriceText = (TextView) findViewById(R.id.tv_decost_premil);//打折里程
        minutePriceText = (TextView) findViewById(R.id.tv_cost_presec);//未打折预分钟
        discountNightPriceText = (TextView) findViewById(R.id.tv_decost_spctim);//打折特殊时间价格
        nightPriceText = (TextView) findViewById(R.id.tv_cost_spctim);//未打折特殊时间价格
        discountDayPriceText = (TextView) findViewById(R.id.tv_decost_allday);//打折全天
        dayPriceText = (TextView) findViewById(R.id.tv_cost_allday);//未打折全天
        //--------------
        mileageNumText = (TextView) findViewById(R.id.tv_gongli_num);
        mileageItemText = (TextView) findViewById(R.id.tv_item_gongli);
        timeNumText = (TextView) findViewById(R.id.tv_time_num);
        mileageCostText = (TextView) findViewById(R.id.tv_licheng_cost);
        insuranceCostText = (TextView) findViewById(R.id.tv_libao_cost);
        totalText = (TextView) findViewById(R.id.tv_zongji);
        discountText = (TextView) findViewById(R.id.tv_youhui);
        payAmountText = (TextView) findViewById(R.id.tv_shifu);
        pickupBranchText = (TextView) findViewById(R.id.tv_quche_space);
        pickupPositionText = (TextView) findViewById(R.id.tv_quche_despace);
        returnBranchText = (TextView) findViewById(R.id.tv_huanche_space);
        returnPositionText = (TextView) findViewById(R.id.tv_huanche_despace);
        modelSeriesText = (TextView) findViewById(R.id.tv_serialName);
        modelPlateText = (TextView) findViewById(R.id.tv_model_plate);
        orderTimeText = (TextView) findViewById(R.id.tv_xiadan_time);
        pickupTimeText = (TextView) findViewById(R.id.tv_quche_time);
        returnTimeText = (TextView) findViewById(R.id.tv_huanche_time);
        insuranceLayout = (RelativeLayout) findViewById(R.id.rl_woyao_baoxian);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_my_comment);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_phone);
        nightStartEndText = (TextView) findViewById(R.id.tv_night_startend);
        completedLayout = (LinearLayout) findViewById(R.id.ll_iscom);
        priceDetailLayout = (LinearLayout) findViewById(R.id.ll_price_detail);
        insuranceContainer = (LinearLayout) findViewById(R.id.ll_orderinsurance);
        contentLayout3 = (LinearLayout) findViewById(R.id.ll_ordernew);
        nightLayout = (LinearLayout) findViewById(R.id.ll_night);
        dayLayout = (LinearLayout) findViewById(R.id.ll_day);
        commentStatusText = (TextView) findViewById(R.id.is_comment);
        returnLocationLayout = (LinearLayout) findViewById(R.id.ll_huanche_location);
        pickupLocationLayout = (LinearLayout) findViewById(R.id.ll_quche_location);
        finishLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_quxiao);
        cancelTimeText = (TextView) findViewById(R.id.tv_quxiao_time);
        timeCostText = (TextView) findViewById(R.id.tv_shichang_cost);
        minConsumptionText = (TextView) findViewById(R.id.tv_zuidi_cost);
        hotlineText = (TextView) findViewById(R.id.tv_call);
        consumeTypeText = (TextView) findViewById(R.id.tv_xiaofei_type);
        discountLayout = (LinearLayout) findViewById(R.id.ll_tehui);
        discountIcon = (ImageView) findViewById(R.id.iv_iszhe);
        minConsumptionLayout = (RelativeLayout) findViewById(R.id.rl_zuidi);
        discountInfoText = (TextView) findViewById(R.id.tv_tehui);

        // This activity's onClick tells these three areas apart by comparing the clicked view
        // against these fields.
        insuranceLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        nightReduceText = (TextView) findViewById(R.id.night_jianmian);
        dayReduceText = (TextView) findViewById(R.id.day_jianmian);

        tipPayText = (TextView) findViewById(R.id.txt_tip_pay);
        tipPayLayout = (LinearLayout) findViewById(R.id.ll_tip_pay);
    }

    @Override
    public void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public void onDataLoaded(final Object data, int sourceId) {
        if (sourceId == R.layout.activity_order_detail_new) {
            OrderDetailNewBean bean = (OrderDetailNewBean) data;
            // String.valueOf makes the comparison work whether getCode returns a number or text.
            // Only "10000" counts as success; any other code shows the answer's message as a
            // toast.
            if (String.valueOf(bean.getCode()).equals("10000")) {
                fillDetail(bean.getData());
                // The content area is made visible only after a successful fill.
                contentLayout3.setVisibility(View.VISIBLE);
            } else {
                showToast(bean.getMessage());
            }
        } else if (sourceId == R.layout.activity_total_consumption_list) {// 总消费清单
            PriceDetailBean bean = (PriceDetailBean) data;
            if ("10000".equals(bean.getCode())) {
                if (bean != null) {
                    List<OrderBean.DataEntity.ListEntity.PriceLogEntity> priceLog = bean.getData();
                    if (priceLog != null && priceLog.size() > 0) {
                        for (OrderBean.DataEntity.ListEntity.PriceLogEntity po : priceLog) {
                            if (po != null) {
                                // Only entries of type "0" become rows; other types are skipped.
                                // Rows are appended to priceDetailLayout and never cleared, and
                                // this request is sent only from onCreate.
                                if ("0".equals(po.getType())) {
                                    View priceItemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_price_item, null);
                                    TextView typeText = (TextView) priceItemView.findViewById(R.id.tv_typeText);
                                    TextView moneyText = (TextView) priceItemView.findViewById(R.id.tv_money);
                                    typeText.setText(po.getTypeText());
                                    String amount = po.getMoney();
                                    double money = 0;
                                    // An empty or unparsable amount falls back to 0. For example,
                                    // "12.5" is shown as 12.5 through formatMoney, while "abc" is
                                    // logged and shown as 0.
                                    if (!TextUtils.isEmpty(amount)) {
                                        try {
                                            money = Double.parseDouble(amount) ;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    moneyText.setText("¥" + CommonUtils.formatMoney(money));
                                    priceDetailLayout.addView(priceItemView);
                                }
                            }
                        }
                    }
                }
            }
        } else if (sourceId == R.id.rl_my_comment) {
            SelectOrderReviewBean selectOrderReviewBean = (SelectOrderReviewBean) data;
            if (String.valueOf(selectOrderReviewBean.getCode()).equals("10000")) {
                SelectOrderReviewBean.DataBean dataBean = selectOrderReviewBean.getData();
                // The status is stored even when the label below reads pending, so the comment
                // screen gets the raw status.
                reviewStatus = dataBean.getStatus();
                SelectOrderReviewBean.DataBean.OrderCommentBean orderCommentBean = dataBean.getOrderComment();
                // "已评价" means reviewed. The reviewed label needs that status plus a comment whose
                // score is neither empty nor "0". For example, status "已评价" with score "0" still
                // shows "(待评价)", the pending label.
                if ("已评价".equals(dataBean.getStatus()) && orderCommentBean != null && !TextUtils.isEmpty(orderCommentBean.getScore()) && !"0".equals(orderCommentBean.getScore())) {
                    commentStatusText.setText("(已评价)");
                } else {
                    commentStatusText.setText("(待评价)");
                }
            } else {
                showToast(selectOrderReviewBean.getMessage());
            }
        }
    }

    /**
     * Copies one detail answer into the views. Plain fields are set when present, each price
     * chooses between a discounted text and a struck-through original, and status 40 zeroes
     * several amounts. The last step reads visibilities set earlier in this method, so it must
     * stay at the end.
     */
    private void fillDetail(OrderDetailNewBean.DataBean detailBean) {
        String imageUrl = detailBean.getImgurl();
        // The path is appended to ApiConfig.imageBaseUrl before Glide loads it, centre-cropped,
        // into carImage. An empty path leaves the image untouched.
        if (isNotEmpty(imageUrl)) {
            Glide.with(this)
                    .load(ApiConfig.imageBaseUrl + imageUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(carImage);
        }

        String modelName = detailBean.getModelname();
        if (isNotEmpty(modelName)) {
            modelText.setText(modelName);
        }
        String platenumber = detailBean.getPlatenumber();
        if (isNotEmpty(platenumber)) {
            plateText.setText(platenumber);
        }
        int milesDiscount = detailBean.getMilesDiscountCost();//减免里程
        int milesageCost = detailBean.getMileage();//里程
        // A nonzero mileage reduction adds the "reduced by x km" string after the total-mileage
        // label; zero leaves the plain label.
        if (isNotEmpty(String.valueOf(milesDiscount)) && milesDiscount != 0) {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km) + " " +
                    getResources().getString(R.string.reduced_by_x_km, String.valueOf(milesDiscount)));
        } else {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km));
        }

        if (isNotEmpty(String.valueOf(milesageCost))) {//总里程
            // The two ints are added before string concatenation, so the total shows charged plus
            // reduced distance. For example, 20 charged and 5 reduced shows "25公里" (km), while
            // mileageNumText shows only the 20.
            mileageText.setText(milesDiscount + milesageCost + "公里");
            mileageNumText.setText("" + milesageCost);
        }
        //1.总支付
        double price = detailBean.getOrdercostprice();
        // The same paid amount fills both the header cost and the paid line. It is subtracted from
        // the order total further down to get the discount.
        if (isNotEmpty(String.valueOf(price))) {
            costText.setText("¥" + CommonUtils.formatMoney(price));
            payAmountText.setText("¥" + CommonUtils.formatMoney(price));
        }
        orderStatus = detailBean.getOrderstatus();
        // String.valueOf of an int is never empty, so the switch always runs. Codes 20 and 30 both
        // read as awaiting payment. Codes other than 20, 30, 40 and 50 leave the status text and
        // sections as they were bound.
        if (!TextUtils.isEmpty(String.valueOf(orderStatus))) {
            switch (orderStatus) {
                case 20: //待支付
                case 30:
                    completedLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    statusText.setText("待支付");
                    break;
                case 50://已完成
                    completedLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.GONE);
                    statusText.setText("已完成");
                    break;
                case 40://已取消
                    // A cancelled order hides the finish section and both location sections. Its
                    // cancel time is taken from the return-vehicle date.
                    finishLayout.setVisibility(View.GONE);
                    pickupLocationLayout.setVisibility(View.GONE);
                    returnLocationLayout.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.VISIBLE);
                    statusText.setText("已取消");
                    //取消时间
                    long cancelTime = detailBean.getReturnvehicledate();
                    if (isNotEmpty(String.valueOf(cancelTime))) {
                        String cancelTimeStr = CommonUtils.formatDate(String.valueOf(cancelTime), "yyyy-MM-dd HH:mm:ss");
                        cancelTimeText.setText(cancelTimeStr);
                    }
                    completedLayout.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 分时租金详情
         */
        double discountMinutePriceOld = detailBean.getDiscountminmoney();//分钟打折价格
        double discountMileagePriceOld = detailBean.getDiscountmileagemoney();//里程打折价格
        //裸价
        double minutePriceOld = detailBean.getMinutemoney();
        double mileagePriceOld1 = detailBean.getMileagemoney();
        // Compares each original price with its discounted one. When they differ, the original
        // goes struck through into minutePriceText and the discounted value into its own text. A
        // discounted price of 0 hides that row, and a zero per-km price also sets the tip saying
        // only the time fee is capped below. For example, per-minute 0.5 discounted to 0.4 with
        // per-km 1.0 unchanged strikes through 0.5 per minute, shows 0.4 as the discounted rate,
        // and shows 1.0 per km.
        if (isNotEmpty(String.valueOf(minutePriceOld)) && isNotEmpty(String.valueOf(mileagePriceOld1))) {
            //包含不打折价
            minutePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            if (minutePriceOld == discountMinutePriceOld) {//分钟价未打折
                if (mileagePriceOld1 == discountMileagePriceOld ) {     //所有价格都未打折
                    // With nothing discounted there is no original to strike through, so the
                    // struck view is hidden and its text stays empty.
                    minutePriceText.setVisibility(View.GONE);
                    //里程
                    if (0.0 == discountMileagePriceOld) {
                        discountMileagePriceText.setVisibility(View.GONE);
                        tipPayText.setText("以下仅限时长费优惠封顶");
                    } else {
                        discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");

                    }
                    //分钟
                    if (0.0 == discountMinutePriceOld) {
                        discountMinutePriceText.setVisibility(View.GONE);
                    } else {
                        discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟");//预分钟
                    }
                } else {//分钟未打折，里程打折
                    if (0.0 == discountMileagePriceOld) {
                        discountMileagePriceText.setVisibility(View.GONE);
                        tipPayText.setText("以下仅限时长费优惠封顶");
                    } else {
                        minutePriceText.setText("¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");
                        discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(discountMileagePriceOld ) + "/公里");
                    }
                    //分钟
                    if (0.0 == discountMinutePriceOld) {
                        discountMinutePriceText.setVisibility(View.GONE);
                    } else {
                        discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟");//预分钟
                    }
                }

            } else {//分钟打折
                //里程未打折
                if (mileagePriceOld1 == discountMileagePriceOld ) {
                    //分钟
                    if (0.0 == discountMinutePriceOld) {
                        discountMinutePriceText.setVisibility(View.GONE);
                    } else {
                        minutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟");
                        discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(discountMinutePriceOld) + "/分钟");

                    }
                    //里程价
                    if (0.0 == discountMileagePriceOld) {
                        discountMileagePriceText.setVisibility(View.GONE);
                        tipPayText.setText("以下仅限时长费优惠封顶");
                    } else {
                        discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");
                    }
                } else {
                    //原始分钟价
                    minutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟" + "¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");
                    //打折后分钟&里程
                    discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(discountMinutePriceOld) + "/分钟");
                    discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(discountMileagePriceOld) + "/公里");

                    if (0.0 == discountMinutePriceOld) {
                        if (0.0 == discountMileagePriceOld) {
                            tipPayText.setText("以下仅限时长费优惠封顶");
                            discountMinutePriceText.setVisibility(View.GONE);
                            discountMileagePriceText.setVisibility(View.GONE);
                        } else {
                            // Here the per-minute price is discounted to 0 and the per-km price is
                            // discounted to a nonzero value, so the struck view is rewritten to
                            // hold only the per-km original.
                            discountMinutePriceText.setVisibility(View.GONE);
                            minutePriceText.setText("¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");
                            discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(discountMileagePriceOld ) + "/公里");
                        }
                    } else {
                        if (0.0 == discountMileagePriceOld) {
                            tipPayText.setText("以下仅限时长费优惠封顶");
                            discountMileagePriceText.setVisibility(View.GONE);
                            minutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟");
                            discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(discountMinutePriceOld) + "/分钟");
                        } else {
                            minutePriceText.setText("¥" + CommonUtils.formatMoney(minutePriceOld) + "/分钟" + "¥" + CommonUtils.formatMoney(mileagePriceOld1) + "/公里");
                            //打折后分钟&里程
                            discountMinutePriceText.setText("¥" + CommonUtils.formatMoney(discountMinutePriceOld) + "/分钟");
                            discountMileagePriceText.setText("¥" + CommonUtils.formatMoney(discountMileagePriceOld ) + "/公里");
                        }
                    }

                }
            }
        }
        // An empty struck-through text means no original price was shown, as in the branch where
        // nothing is discounted, so the icon switches to the yuan drawable.
        if ("".equals(minutePriceText.getText().toString())) {
            discountIcon.setImageResource(R.drawable.yuan);
        }
        /*夜间价详情*/
        double discountNightPriceOld = detailBean.getDiscountNightPrice();
        double nightPriceOld1 = detailBean.getNightPrice();
        // The night row stays only when both the discounted and the original night prices are
        // nonzero. Start 22 and end 6 render as "22:00-次日6:00", where 次日 means next day.
        if (isNotEmpty(String.valueOf(discountNightPriceOld)) && discountNightPriceOld != 0 && nightPriceOld1 != 0) {
            discountNightPriceText.setText("¥" + CommonUtils.formatMoney(discountNightPriceOld));//打折价
            String startTime = String.valueOf(detailBean.getNightStartTime());
            AppLog.debug("ORD", "startdata==================" + detailBean.getNightStartTime());
            String endTime = String.valueOf(detailBean.getNightEndTime());
            AppLog.debug("ORD", "enddata===============" + endTime);
            nightStartEndText.setText(startTime + ":00-次日" + endTime + ":00");
        } else {//夜间价为0,即没用夜间价
            nightLayout.setVisibility(View.GONE);
        }
        if (isNotEmpty(String.valueOf(nightPriceOld1))) {
            // This runs even when the night row above was hidden. The original is struck through
            // only when it differs from the discounted price; otherwise the original text is
            // hidden.
            if (discountNightPriceOld != nightPriceOld1) {//夜间价打折,显示横线原价
                nightPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                nightPriceText.setText("¥" + CommonUtils.formatMoney(nightPriceOld1));
            } else {//夜间价不打折的情况下,不显示横线价
                nightPriceText.setVisibility(View.GONE);
            }
        }
        // A night mileage reduction other than empty or "0" shows as "减免N公里", meaning reduced by N
        // km.
        if (!TextUtils.isEmpty(detailBean.getNightMilesDiscount()) && !"0".equals(detailBean.getNightMilesDiscount())) {
            nightReduceText.setText("减免" + detailBean.getNightMilesDiscount() + "公里");
        }
        /*****保障*****/
        insuranceList = detailBean.getOrderinsurance_0();
        // A reply without an insurance list leaves it null, and then no insurance rows are added.
        if (insuranceList != null) {
            // Each insurance entry inflates its own row, and rows are appended to
            // insuranceContainer rather than replaced. loadOrderDetail is requested only from
            // onCreate.
            for (int i = 0; i < insuranceList.size(); i++) {
                View packageView = LayoutInflater.from(this).inflate(R.layout.item_orderinsurance, null);
                TextView insuranceNameText = (TextView) packageView.findViewById(R.id.tv_libao);
                ImageView insuranceImg = (ImageView) packageView.findViewById(R.id.iv_libao_pro);
                // This local shadows the insuranceCostText field, so only the row's own cost view
                // is written.
                TextView insuranceCostText = (TextView) packageView.findViewById(R.id.tv_libao_cost);
                String insuranceName = insuranceList.get(i).getInsurancename();//保障名字
                final double insuranceMoney = insuranceList.get(i).getInsurancemoney();//保障价格
                final String insuranceUrl = insuranceList.get(i).getInsuranceUrl();//保障链接
                insuranceNameText.setText(insuranceName);
                if (orderStatus == 40) {
                    insuranceCostText.setText("¥0.00");//已取消订单显示为0
                } else {
                    insuranceCostText.setText("¥" + CommonUtils.formatMoney(insuranceMoney));
                }
                // The URL is captured per row as a final local, so each row's image opens that
                // row's own insurance page.
                insuranceImg.setOnClickListener(new View.OnClickListener() {//打开保障说明网页
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(OrderDetailNewActivity.this, insuranceUrl);
                    }
                });
                insuranceContainer.addView(packageView);
            }
        }
        //5、全天租金
        double dayPriceOld = detailBean.getDayPrice();
        double discountDayPriceOld = detailBean.getDiscountDayPrice();
        // Same rule as the night price: the day row shows only when both prices are nonzero. The
        // struck original below appears only when it differs from the discounted one.
        if (isNotEmpty(String.valueOf(discountDayPriceOld)) && discountDayPriceOld != 0 && dayPriceOld != 0) {
            discountDayPriceText.setText("¥" + CommonUtils.formatMoney(discountDayPriceOld));
        } else {//全天价为0隐藏
            dayLayout.setVisibility(View.GONE);
        }
        if (isNotEmpty(String.valueOf(dayPriceOld))) {
            if (dayPriceOld != discountDayPriceOld) {
                dayPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                dayPriceText.setText("¥" + CommonUtils.formatMoney(dayPriceOld));
            } else {
                dayPriceText.setVisibility(View.GONE);
            }
        }
        // Same reduction text as for night; for example, "5" gives "减免5公里".
        if (!TextUtils.isEmpty(detailBean.getDayMilesDiscount()) && !"0".equals(detailBean.getDayMilesDiscount())) {
            dayReduceText.setText("减免" + detailBean.getDayMilesDiscount() + "公里");
        }
        /****费用总计*****/
        double mileageCost = detailBean.getMileageCost();//里程费
        if (isNotEmpty(String.valueOf(mileageCost))) {
            mileageCostText.setText("¥" + CommonUtils.formatMoney(mileageCost));
        }
        String pickupBranch = detailBean.getRentBranch();//取车门店
        // Missing branch or position text falls back to "--", so these four fields always show
        // something.
        if (isNotEmpty(pickupBranch)) {
            pickupBranchText.setText(pickupBranch);
        } else {
            pickupBranchText.setText("--");
        }
        String pickupPosition = detailBean.getRentPosition();//取车位置
        if (isNotEmpty(pickupPosition)) {
            pickupPositionText.setText(pickupPosition);
        } else {
            pickupPositionText.setText("--");
        }
        String returnBranch = detailBean.getReturnBranch();//还车门店
        if (isNotEmpty(returnBranch)) {
            returnBranchText.setText(returnBranch);
        } else {
            returnBranchText.setText("--");
        }
        String returnPosition = detailBean.getReturnPosition();//还车位置
        if (isNotEmpty(returnPosition)) {
            returnPositionText.setText(returnPosition);
        } else {
            returnPositionText.setText("--");
        }
        String modelSeries = detailBean.getSerialName();//车系
        if (isNotEmpty(modelSeries)) {
            modelSeriesText.setText(modelSeries);
        }
        long createTime = detailBean.getCreatedate();//下单时间
        if (isNotEmpty(String.valueOf(createTime))) {
            // The create, pickup and return dates arrive as long values. Each is turned into text
            // before being formatted with the "yyyy-MM-dd HH:mm:ss" pattern.
            String createTimeStr = CommonUtils.formatDate(String.valueOf(createTime), "yyyy-MM-dd HH:mm:ss");
            orderTimeText.setText(createTimeStr);
        }
        long pickupTime = detailBean.getChargingstartdate();//取车时间
        if (isNotEmpty(String.valueOf(pickupTime))) {
            String pickupTimeStr = CommonUtils.formatDate(String.valueOf(pickupTime), "yyyy-MM-dd HH:mm:ss");
            pickupTimeText.setText(pickupTimeStr);
        }
        long returnTime = detailBean.getReturnvehicledate();//还车时间
        if (isNotEmpty(String.valueOf(returnTime))) {
            String returnTimeStr = CommonUtils.formatDate(String.valueOf(returnTime), "yyyy-MM-dd HH:mm:ss");
            returnTimeText.setText(returnTimeStr);
        }

        double total = detailBean.getOrderprice();//费用总计
        if (isNotEmpty(String.valueOf(total))) {
            totalText.setText("¥" + CommonUtils.formatMoney(total));
        }
        // The discount is the order total minus the paid amount read earlier. For example, a total
        // of 120.5 and a payment of 100 shows 20.5.
        double discount = total - price;//优惠设计
        discountText.setText("¥" + CommonUtils.formatMoney(discount));
        // Model and plate are joined without empty checks, so a null value appears as "null" in
        // this text.
        modelPlateText.setText(modelName + "/" + platenumber);//车型和车牌号
        int time = detailBean.getOrdertime();
        // A cancelled order shows 0 in both duration fields. Otherwise allTimeText gets the text
        // from CommonUtils.formatDuration, while timeNumText keeps the raw number.
        if (orderStatus == 40) {
            allTimeText.setText("0");
            timeNumText.setText("0");
        } else {
            if (isNotEmpty(String.valueOf(time))) {//时间
                String timeString = CommonUtils.formatDuration(time);
                allTimeText.setText(timeString + "");
                timeNumText.setText(time + "");
            }
        }

        int minConsumptionType = detailBean.getMinConsumptionType();
        // Type 0 hides the minimum-charge row, 1 labels it "起步价" (starting fee), and 2 labels it
        // "最低消费" (minimum spend). Any other value leaves the label as it is.
        if (minConsumptionType == 0) {
            minConsumptionLayout.setVisibility(View.GONE);
        } else if (1 == minConsumptionType) {
            consumeTypeText.setText("起步价");
        } else if (2 == minConsumptionType) {
            consumeTypeText.setText("最低消费");
        }
        double timeCost = detailBean.getOrdertimeprice();//时长
        double minConsumption = detailBean.getMinConsumption();
        // The time fee shows ¥0.00 for a cancelled order, while the minimum-consumption amount
        // below is shown as received.
        if (orderStatus == 40) {
            timeCostText.setText("¥0.00");
        } else {
            timeCostText.setText("¥" + CommonUtils.formatMoney(timeCost));
        }
        minConsumptionText.setText("¥" + CommonUtils.formatMoney(minConsumption));//最低消费
        hotlineText.setText("客服热线：" + UserSession.getCustomerHotline());
        int isevent = detailBean.getIsevent();
        String discountTime = detailBean.getDiscountTime();
        // The platform-offer row shows only when isevent is nonzero and the discount minutes are
        // present and not "0". For example, isevent 1 with "30" shows the row, and isevent 1 with
        // "0" hides it.
        if (isevent == 0) {
            discountLayout.setVisibility(View.GONE);
        } else if (isNotEmpty(discountTime) && !"0".equals(discountTime)) {
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        // The offer text is filled whenever minutes are present, even if the row was hidden. For
        // "30" it reads "用车减免30分钟时长费用", meaning 30 minutes of time fee waived.
        if (isNotEmpty(discountTime)) {
            discountInfoText.setText("用车减免" + discountTime + "分钟时长费用");
        }
        // This must follow the night and day blocks because it reads the visibility they set. The
        // tip row shows when at least one of the two rows is still visible.
        if (nightLayout.getVisibility() == View.VISIBLE || dayLayout.getVisibility() == View.VISIBLE) {
            tipPayLayout.setVisibility(View.VISIBLE);
        } else {
            tipPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only orderId is put into the intent, under the same key that onCreate reads back.
     */
    public static final void start(Activity activity, String orderId, boolean isRefreshData) {
        Intent intent = new Intent(activity, OrderDetailNewActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields bound in bindView.
        if (v == insuranceLayout) {
            startActivityClearTop(BaoXianActivity.class);
        } else if (v == commentLayout) {
            // reviewStatus stays null until a review answer has succeeded, so the comment screen
            // may receive null.
            CommentActivity.start(this, orderId, reviewStatus, "");
        } else if (v == phoneLayout) {
            showHotlineDialog();
        }
    }


    private void showHotlineDialog() {
        // Both the message and the dial action read the "customerHotline" config value. The
        // positive button's listener comes from OrderDetailNewCallback.create, which is given this
        // activity.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", OrderDetailNewCallback.create(this));
        dialog.show();
    }

    // 拨打客服热线，由对话框的确认按钮调用
    void dialHotline() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            // If no activity can take the intent, or anything else throws, a toast asks the user
            // to dial by hand.
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + UserSession.getConfigValue("customerHotline"))));
        } catch (Exception e) {
            this.showToast("请手动拨打客服电话！");
        }
    }
}
