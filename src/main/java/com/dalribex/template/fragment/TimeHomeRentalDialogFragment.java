/*
 * Shows a panel of rentable cars in a swipeable pager, fills in the selected car's prices,
 * insurance and add-on services, and submits a rental order for it. setCars supplies the car list.
 * showCars or a page change then calls bindCar, which fills the price views, rebuilds the
 * insurance and service lists and their id selections, and posts the car and parking image lists
 * over EventBus. The rent button runs submitOrder, which sends the vehicle id and the chosen ids
 * through CreateNewOrderTwoModel. onDataLoaded with actionId 3 then either opens the unlock screen
 * and stores the Bluetooth door data in UserSession, or shows recharge, message or error handling.
 * setCallback has to run before onCreateView, because only then is the MapManager2 stored that
 * receives walking-route requests and rental-mode changes.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.CreateNewOrderTwoBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.callback.ArriveCallback;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.model.CreateNewOrderTwoModel;
import com.dalribex.template.ui.activity.AccountActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.utils.ErrorHandler;
import com.dalribex.template.utils.InsuranceDialog;
import com.dalribex.template.utils.ListTouchHelper;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.PhotoCache;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.EVListView;
import com.dalribex.template.widget.RippleAnimationView;
import com.dalribex.template.widget.TipDialog;
import com.dalribex.template.widget.viewpager.CarPagerAdapterBase;
import com.dalribex.template.widget.viewpager.PagerHintView;
import com.dalribex.template.widget.viewpager.RollPagerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.util.LogUtil;
import com.zalleria.library.view.gallery.BannerLayout;
import com.zalleria.library.view.wheel.JudgeDate;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens for its own pager page changes, spinner item selection, banner page
 * changes, geocoder results and network data. The three selection callbacks each read carList at
 * the given position and run the same bind sequence.
 */
public class TimeHomeRentalDialogFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, OnGetGeoCoderResultListener, BannerLayout.OnPageChangeListener, DataCallback {
    TextView tvCarLocation;
    TextView tvDistance;
    TextView tvWalkTime;

    View viewAct;
    TextView tvAct;
    TextView tvPrice, tvKmPrice;
    RelativeLayout rlActView;
    TextView tvSendCarService;
    SwitchCompat switchService;
    RelativeLayout rlSendCar;
    TextView tvEnterpriseAccount;
    SwitchCompat switchEnterpriseAccount;
    RelativeLayout rlEnterprise;
    ScrollView scrollView;
    ImageView ivSlideImage, ivSlideClose, ivDiscountTag;
    EVListView lvInsurance;
    View lineInsurance;
    EVListView lvService;
    private RollPagerView pagerView;
    /**
     * Built by showCars, or by setCars once pagerView exists.
     */
    private CarPagerAdapter carAdapter;
    private ArriveCallback callback;
    /**
     * Disk caches opened in onCreateView under "findcarphoto" and "returncarphoto"; onDataLoaded
     * calls removeKey on two keys in each after an order is created.
     */
    private com.bumptech.glide.disklrucache.DiskLruCache findCarPhotoCache, returnCarPhotoCache;
    /**
     * Price views filled by bindCar. For each charge, one view holds the discount-style value and
     * one holds the original price, and bindCar decides which of the pair is visible and struck
     * through.
     */
    private TextView tvDiscountMinutePrice, tvDiscountKmsPrice, tvMinutePrice, tvKmsPrice, tvNightRentPrice, tvNightMoney, tvNightTime, tvFullDayMoney, tvDayRentPrice, tvTipPay, tvNightMilesDiscount, tvDayMilesDiscount;
    private View rootView;
    /**
     * Cars currently offered, set by setCars. Every selection callback indexes into it by pager or
     * list position, so it has to stay in step with the pages the adapter shows.
     */
    private List<GetCanCarListBean.DataBean.ListBean> carList;
    private String enterpriseType;
    private String driverInsurancePrice;
    /**
     * Read by the send-car switch listener. While it is false, any change to the switch is
     * reverted to off and a dialog says the position is outside the service range.
     */
    private boolean sendCarAvailable;
    private String openEvent;
    /**
     * Set from callback in onCreateView only when the callback is a MapManager2, and null
     * otherwise, which is why most uses check it first.
     */
    private MapManager2 mapManager;
    /**
     * Id of the car whose details are bound; submitOrder sends it as vehicleId.
     */
    private String vehicleId;
    /**
     * -1 means no car has been chosen through setCars yet; setCars compares each incoming position
     * with it.
     */
    private int selectedPosition = -1;
    private GetCanCarListBean.DataBean.ListBean selectedCar;
    private TextView tvMinPrice, tvDayNightPrice;
    private int distanceIndex;
    /**
     * Walking distance from setDistance. updateDistanceText shows it in metres below 1000 and in
     * kilometres with one decimal otherwise.
     */
    private int walkDistance;
    private RippleAnimationView rippleView;
    /**
     * Adapters for the insurance and add-on service lists, recreated by bindCar for every car.
     */
    private CommonAdapter<GetCanCarListBean.ServiceEnty> insuranceAdapter, serviceAdapter;
    /**
     * Comma-terminated ids of every row placed in the insurance list, emptied and rebuilt in
     * bindCar; submitOrder drops the final comma before sending.
     */
    private StringBuffer insuranceIds = new StringBuffer();// 商业险
    /**
     * Ids of add-on services switched on in the service list, in tap order; submitOrder joins them
     * into serviceInsuranceIds.
     */
    private List<String> serviceIds = new ArrayList<>();// 选中的增值服务
    private LinearLayout llOpenEvent;
    private TextView tvOpenEvent;

    private LinearLayout llNightFee, llDayFee;
    private GeoCoder geoCoder;

    /**
     * Wires the rent button. With no network it only shows a toast, and a repeated tap that
     * isFastClick reports for this view id is ignored. A customer id of "-1" opens LoginActivity
     * instead of ordering. onCreateView calls this only after mapManager is set, so setRentalMode
     * has a target.
     */
    public void setupRentClick() {
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BaseFragment.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), AppResources.StringRes.toast_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtils.isFastClick(rippleView.getId())) return;
                    if (TextUtils.equals("-1", UserSession.getCustomerId())) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // Only the request is started here and its result arrives later in
                        // onDataLoaded, while rental mode is switched off at once.
                        submitOrder();
                        mapManager.setRentalMode(false);
                    }
                }
            }
        });
    }

    public void onReady() {

    }

    /**
     * Fills the pager with carList and binds its first car. It does nothing before the fragment is
     * attached or when carList is null or empty, so setCars must have supplied the list before
     * onCreateView for the panel to show cars.
     */
    private void showCars() {
        if (isAdded()) {
            if (carList != null && carList.size() > 0) {
                // A single car needs no page indicator, so the hint view set in bindViews is
                // removed.
                if (carList.size() == 1) {
                    pagerView.setHintView(null);
                }
                carAdapter = new CarPagerAdapter(carList);
                pagerView.setAdapter(carAdapter);
                // The first car is treated as selected: its id becomes vehicleId, the map manager
                // is asked for a walking route to it, and the detail panel is bound.
                GetCanCarListBean.DataBean.ListBean bean = carList.get(0);
                vehicleId = bean.getId();
                if (bean != null) {
                    selectedCar = bean;
                    if (mapManager != null) mapManager.requestWalkingRoute((Serializable) bean);
                    bindCar(bean);
                }
            }
        }
    }

    /**
     * Inflates the panel, looks up its views and wires the map manager, then shows any cars
     * already passed in. bindViews must run first, because setupRentClick, the switch listener and
     * showCars all use the views it assigns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the dialog layout
        rootView = inflater.inflate(AppResources.LayoutRes.layout_car_info, null);
        bindViews(rootView);
        // callback is only set through setCallback. A callback that is not a MapManager2 still
        // receives the scroll view, but the rent button then gets no click handler.
        if (callback != null) {
            if (callback instanceof MapManager2) {
                mapManager = (MapManager2) callback;
                setupRentClick();
                onReady();
            }
            callback.bindScrollView(scrollView);
        }
        if (mapManager != null) {
            // Gives the map manager the list scroll view and the car pager, the same views
            // bindViews stored as scrollView and pagerView.
            mapManager.setScrollableView((View) rootView.findViewById(AppResources.IdRes2.list_scrollView));
            mapManager.setTouchView(rootView.findViewById(AppResources.IdRes2.view_pager_time));
        }

        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any change while sendCarAvailable is false resets the switch to off and shows a
                // one-button notice; while it is true the switch changes freely.
                if (!sendCarAvailable) {
                    switchService.setChecked(false);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                    confirmDialog.setMessage("您所在的位置已经超出送车服务范围");
                    confirmDialog.setConfirmText("好");
                    confirmDialog.setNegativeButton(null, 0, new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        showCars();
        // The photo caches are opened here so they exist before the rent button can submit an
        // order whose success handler clears keys in them.
        findCarPhotoCache = PhotoCache.openCache(getContext(), "findcarphoto");
        returnCarPhotoCache = PhotoCache.openCache(getContext(), "returncarphoto");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds the insurance list for the current car. Each row shows name and per-order price, with
     * the 24-hour suffix when chargingMode is "0". For example, name N, money 20 and mode "0" give
     * "N 20元/单（24小时）". A chargingMode other than "0" or "1" sets no text.
     */
    private void setupInsuranceList(List<GetCanCarListBean.ServiceEnty> insuranceList) {
        insuranceAdapter = new CommonAdapter<GetCanCarListBean.ServiceEnty>(getActivity(), insuranceList, AppResources.LayoutRes.item_insurance) {
            @Override
            public void convert(com.zalleria.library.holder.ViewHolder holder, final GetCanCarListBean.ServiceEnty item) {
                TextView tv_car_insurance = (TextView) holder.getView(AppResources.IdRes2.tv_car_insurance);
                final ImageView img_car_insurance_isshow = (ImageView) holder.getView(AppResources.IdRes2.img_car_insurance_isshow);
                if (item != null) {
                    // "-102" is the pseudo row bindCar inserts from the minimum-price text, so
                    // only its name is shown, without price or charging mode.
                    if (item.getId().equals("-102")) {
                        tv_car_insurance.setText(item.getInsuranceName());
                    } else {
                        String chargingMode = item.getChargingMode();
                        if (chargingMode != null && chargingMode.equals("0")) {
                            String pay = "（24小时）";
                            tv_car_insurance.setText(item.getInsuranceName() + " " + item.getInsuranceMoney() + "元/单" + pay);
                        } else if (chargingMode != null && chargingMode.equals("1")) {
                            tv_car_insurance.setText(item.getInsuranceName() + " " + item.getInsuranceMoney() + "元/单");
                        }
                    }

                    // An empty isShowInApp or "0" hides the info icon. Any other value shows it
                    // and makes both the icon and the row name open InsuranceDialog with the
                    // item's URL.
                    if (!TextUtils.isEmpty(item.getIsShowInApp())) {
                        if (item.getIsShowInApp().equals("0")) {
                            img_car_insurance_isshow.setVisibility(View.INVISIBLE);
                        } else {
                            img_car_insurance_isshow.setVisibility(View.VISIBLE);
                            img_car_insurance_isshow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = item.getInsuranceUrl();
                                    new InsuranceDialog(getActivity(), AppResources.StyleRes.activityAnimation, url).show();
                                }
                            });
                            tv_car_insurance.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = item.getInsuranceUrl();
                                    new InsuranceDialog(getActivity(), AppResources.StyleRes.activityAnimation, url).show();
                                }
                            });
                        }
                    } else {
                        img_car_insurance_isshow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        lvInsurance.setAdapter(insuranceAdapter);
        new ListTouchHelper().attach(lvInsurance);
    }

    /**
     * Builds the add-on service list. Unlike the insurance rows, name and price are joined without
     * a space, so N and 20 in mode "1" give "N20元/单". The selection is kept in serviceIds, not in
     * the adapter.
     */
    private void setupServiceList(List<GetCanCarListBean.ServiceEnty> serviceList) {
        serviceAdapter = new CommonAdapter<GetCanCarListBean.ServiceEnty>(getActivity(), serviceList, AppResources.LayoutRes.item_service) {
            @Override
            public void convert(com.zalleria.library.holder.ViewHolder holder, final GetCanCarListBean.ServiceEnty item) {
                TextView tv_driverInsurance = (TextView) holder.getView(AppResources.IdRes2.tv_driverInsurance);
                final ImageView switch_driverInsurance = (ImageView) holder.getView(AppResources.IdRes2.switch_driverInsurance);
                final ImageView img_car_insurance_isshow = (ImageView) holder.getView(AppResources.IdRes2.img_car_insurance_isshow);
                if (item != null) {
                    String chargingMode = item.getChargingMode();
                    if (chargingMode != null && chargingMode.equals("0")) {
                        String pay = "（24小时）";
                        tv_driverInsurance.setText(item.getInsuranceName() + item.getInsuranceMoney() + "元/单" + pay);
                    } else if (chargingMode != null && chargingMode.equals("1")) {
                        tv_driverInsurance.setText(item.getInsuranceName() + item.getInsuranceMoney() + "元/单");
                    }

                    switch_driverInsurance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id = item.getId();
                            // The on/off state of each row follows whether its id is selected,
                            // and bindCar empties the selection. Each tap flips that row, and the
                            // row's id is added or removed to match.
                            if (!serviceIds.contains(id)) {
                                switch_driverInsurance.setImageResource(AppResources.DrawableRes.switch_button_on);
                                //已选择
                                if (serviceIds.contains(id)) {

                                } else {
                                    serviceIds.add(id);
                                }
                            } else {
                                switch_driverInsurance.setImageResource(AppResources.DrawableRes.switch_button_off);
                                //已选择
                                if (serviceIds.contains(id)) {
                                    serviceIds.remove(id);
                                } else {

                                }
                            }

                        }
                    });
                    // Same info-icon rule as the insurance rows: empty or "0" hides it, anything
                    // else opens the item's URL from both icon and name.
                    if (!TextUtils.isEmpty(item.getIsShowInApp())) {
                        if (item.getIsShowInApp().equals("0")) {
                            img_car_insurance_isshow.setVisibility(View.INVISIBLE);
                        } else {
                            img_car_insurance_isshow.setVisibility(View.VISIBLE);
                            img_car_insurance_isshow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = item.getInsuranceUrl();
                                    new InsuranceDialog(getActivity(), AppResources.StyleRes.activityAnimation, url).show();
                                }
                            });
                            tv_driverInsurance.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = item.getInsuranceUrl();
                                    new InsuranceDialog(getActivity(), AppResources.StyleRes.activityAnimation, url).show();
                                }
                            });
                        }
                    } else {
                        img_car_insurance_isshow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        lvService.setAdapter(serviceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the whole detail panel for one car. That covers prices and discount styling, the event
     * banner, night and day mileage reductions, the address, the minimum charge, and the insurance
     * and service lists. It then posts the car and parking image lists. It first empties
     * serviceIds and insuranceIds, so selections never carry over between cars. A null item leaves
     * the panel as it was.
     */
    private void bindCar(GetCanCarListBean.DataBean.ListBean item) {
        if (item != null) {
            serviceIds.clear();
            insuranceIds.delete(0, insuranceIds.length());
            final String minutePrice = item.getMinutePrice();

            final String kmsPrice = item.getKmsPrice();
            final String EventName = item.getEventName();
            // tvPrice and tvKmPrice take the raw strings. tvKmPrice is set without a null check,
            // so bindViews must have found it.
            if (isNotEmpty(minutePrice)) {
                if (tvPrice != null) {
                    tvPrice.setText("¥" + minutePrice);
                }
            }
            if (isNotEmpty(kmsPrice)) {
                tvKmPrice.setText(kmsPrice);
            }

            openEvent = item.getIsOpenEvent();
            rlActView.setVisibility(View.GONE);


            // Each price string is parsed with 0.0 for null or empty. A non-numeric string makes
            // parseDouble throw NumberFormatException, which this method does not catch.
            double disMinutePrice = 0.0;
            if (!TextUtils.isEmpty(item.getDiscountMinutePrice())) {
                disMinutePrice = (Double.parseDouble(item.getDiscountMinutePrice()));
            }
            double disKmsPrice = 0.0;
            if (!TextUtils.isEmpty(item.getDiscountKmsPrice())) {
                disKmsPrice = Double.parseDouble(item.getDiscountKmsPrice());
            }
            double nightRentPrice = 0.0;
            if (!TextUtils.isEmpty(item.getNightRentPrice())) {
                nightRentPrice = Double.parseDouble(item.getNightRentPrice());
            }
            double dayRentPrice = 0.0;
            if (!TextUtils.isEmpty(item.getDayRentPrice())) {
                dayRentPrice = Double.parseDouble(item.getDayRentPrice());
            }
            double minutePrice1 = 0.0;
            if (!TextUtils.isEmpty(item.getMinutePrice())) {
                minutePrice1 = Double.parseDouble(item.getMinutePrice());
            }
            double kmsPrice1 = 0.0;
            if (!TextUtils.isEmpty(item.getKmsPrice())) {
                kmsPrice1 = Double.parseDouble(item.getKmsPrice());
            }
            double nightMoney = 0.0;
            if (!TextUtils.isEmpty(item.getNightMoney())) {
                nightMoney = Double.parseDouble(item.getNightMoney());
            }
            double fullDayMoney = 0.0;
            if (!TextUtils.isEmpty(item.getFullDayMoney())) {
                fullDayMoney = Double.parseDouble(item.getFullDayMoney());
            }
            // When every discounted amount equals its list amount there is no discount. The "yuan"
            // tag is used, the list prices go into the discount-style views, and the
            // original-price views are hidden. Otherwise the "zhe" branch shows discounted prices
            // beside struck-through originals.
            if (dayRentPrice == fullDayMoney && nightRentPrice == nightMoney && disKmsPrice == kmsPrice1 && disMinutePrice == minutePrice1) {
                ivDiscountTag.setImageResource(AppResources.DrawableRes.yuan);
                //新出现的
                tvDiscountMinutePrice.setVisibility(View.VISIBLE);//分钟价格
                tvDiscountKmsPrice.setVisibility(View.VISIBLE);//公里价格
                tvNightRentPrice.setVisibility(View.VISIBLE);//夜间租金
                tvFullDayMoney.setVisibility(View.VISIBLE);//白天租金
                //老的隐藏
                tvMinutePrice.setVisibility(View.GONE);
                tvKmsPrice.setVisibility(View.GONE);
                tvNightMoney.setVisibility(View.GONE);
                tvDayRentPrice.setVisibility(View.GONE);
                // "######0.00" always gives two decimals and at least one integer digit, so 0.5
                // becomes "0.50" and 12 becomes "12.00".
                DecimalFormat df = new DecimalFormat("######0.00");
                tvDiscountMinutePrice.setText("¥" + df.format(minutePrice1) + "/分钟");
                tvDiscountKmsPrice.setText("¥" + df.format(kmsPrice1) + "/公里");
                tvNightRentPrice.setText("¥" + df.format(nightMoney));
                tvFullDayMoney.setText("¥" + df.format(fullDayMoney));

                // A zero per-km price hides the km line, and the tip then mentions only the capped
                // time charge. Otherwise the tip adds that mileage is charged separately. The
                // check below clears the tip when both caps are zero.
                if (kmsPrice1 == 0.0) {
                    tvDiscountKmsPrice.setVisibility(View.GONE);
                    tvTipPay.setText("以下仅限时长费优惠封顶");
                } else {
                    tvDiscountKmsPrice.setVisibility(View.VISIBLE);
                    tvTipPay.setText("以下仅限时长费优惠封顶，里程费用另计");
                }
                if (fullDayMoney == 0.0 && nightMoney == 0.0) {
                    tvTipPay.setText("");
                }

                if (minutePrice1 == 0) {
                    tvDiscountMinutePrice.setVisibility(View.GONE);
                } else {
                    tvDiscountMinutePrice.setVisibility(View.VISIBLE);
                }

                // A zero night or day cap hides the value and its whole row, llNightFee or
                // llDayFee.
                if (nightMoney == 0.0) {
                    tvNightRentPrice.setVisibility(View.GONE);
                    llNightFee.setVisibility(View.GONE);
                } else {
                    tvNightRentPrice.setVisibility(View.VISIBLE);
                    llNightFee.setVisibility(View.VISIBLE);
                }
                if (dayRentPrice == 0.0) {
                    tvFullDayMoney.setVisibility(View.GONE);
                    llDayFee.setVisibility(View.GONE);
                } else {
                    tvFullDayMoney.setVisibility(View.VISIBLE);
                    llDayFee.setVisibility(View.VISIBLE);
                }

            } else {
                //老的出现
                ivDiscountTag.setImageResource(AppResources.DrawableRes.zhe);
                // Discount branch: discounted amounts go to the discount views and list amounts to
                // the original views, and every original starts struck through in grey #999999.
                // The per-price checks below undo this for prices that match.
                DecimalFormat df = new DecimalFormat("######0.00");
                tvDiscountMinutePrice.setText("¥" + df.format(disMinutePrice) + "/分钟");
                tvDiscountKmsPrice.setText("¥" + df.format(disKmsPrice) + "/公里");
                // The discount-style views take the parsed discounted amounts. nightRentPrice goes
                // to tvNightRentPrice and dayRentPrice to tvFullDayMoney, while the list amounts
                // nightMoney and fullDayMoney go to tvNightMoney and tvDayRentPrice.
                tvNightRentPrice.setText("¥" + df.format(nightRentPrice));
                tvFullDayMoney.setText("¥" + df.format(dayRentPrice));
                tvMinutePrice.setText("¥" + df.format(minutePrice1) + "/分钟");
                tvKmsPrice.setText("¥" + df.format(kmsPrice1) + "/公里");
                tvNightMoney.setText("¥" + df.format(nightMoney));
                tvDayRentPrice.setText("¥" + df.format(fullDayMoney));
                tvMinutePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvKmsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvNightMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvDayRentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvMinutePrice.setTextColor(Color.parseColor("#999999"));
                tvKmsPrice.setTextColor(Color.parseColor("#999999"));
                tvNightMoney.setTextColor(Color.parseColor("#999999"));
                tvDayRentPrice.setTextColor(Color.parseColor("#999999"));

                // A km price with no discount hides the discount view and shows the original plain
                // in #4A4B5B. With list 1.00 and discount 0.80, both stay: ¥0.80/公里 beside a
                // struck ¥1.00/公里.
                if (disKmsPrice == kmsPrice1) {
                    tvDiscountKmsPrice.setVisibility(View.GONE);
                    tvKmsPrice.getPaint().setFlags(0);
                    tvKmsPrice.setTextColor(Color.parseColor("#4A4B5B"));
                    if (kmsPrice1 == 0.0) {
                        tvKmsPrice.setVisibility(View.GONE);
                        tvTipPay.setText("以下仅限时长费优惠封顶");
                    } else {
                        tvKmsPrice.setVisibility(View.VISIBLE);
                        tvTipPay.setText("以下仅限时长费优惠封顶，里程费用另计");
                    }

                } else {
                    tvDiscountKmsPrice.setVisibility(View.VISIBLE);
                    tvKmsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvKmsPrice.setTextColor(Color.parseColor("#999999"));
                    // A discounted km price of zero hides the discount view while the struck
                    // original stays visible.
                    if (disKmsPrice == 0.0) {
                        tvDiscountKmsPrice.setVisibility(View.GONE);
                    } else {
                        tvDiscountKmsPrice.setVisibility(View.VISIBLE);
                    }
                    if (kmsPrice1 == 0.0) {
                        tvKmsPrice.setVisibility(View.GONE);
                        tvTipPay.setText("以下仅限时长费优惠封顶");
                    } else {
                        tvKmsPrice.setVisibility(View.VISIBLE);
                        tvTipPay.setText("以下仅限时长费优惠封顶，里程费用另计");
                    }

                }
                // The minute price follows the same pattern as the km price. Equal prices show the
                // original plain, differing prices show the discounted value beside a struck
                // original, and a zero hides the view that holds it.
                if (disMinutePrice == minutePrice1) {
                    tvDiscountMinutePrice.setVisibility(View.GONE);
                    tvMinutePrice.getPaint().setFlags(0);
                    tvMinutePrice.setTextColor(Color.parseColor("#4A4B5B"));
                    if (minutePrice1 == 0) {
                        tvMinutePrice.setVisibility(View.GONE);
                    } else {
                        tvMinutePrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvDiscountMinutePrice.setVisibility(View.VISIBLE);
                    tvMinutePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvMinutePrice.setTextColor(Color.parseColor("#999999"));
                    if (disMinutePrice == 0.0) {
                        tvDiscountMinutePrice.setVisibility(View.GONE);
                    } else {
                        tvDiscountMinutePrice.setVisibility(View.VISIBLE);
                    }
                    if (minutePrice1 == 0) {
                        tvMinutePrice.setVisibility(View.GONE);
                    } else {
                        tvMinutePrice.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after both per-price blocks and overrides them when the km price is
                // unchanged and non-zero but the minute price is discounted. The km price then
                // moves to the discount view and the plain original hides. With km 1.00/1.00 and
                // minute 0.50/0.40, tvKmsPrice ends gone and tvDiscountKmsPrice shows ¥1.00/公里.
                if (disKmsPrice == kmsPrice1 && disMinutePrice != minutePrice1 && disKmsPrice != 0.0) {
                    tvDiscountMinutePrice.setVisibility(View.VISIBLE);
                    tvMinutePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvMinutePrice.setTextColor(Color.parseColor("#999999"));
                    tvKmsPrice.setVisibility(View.GONE);
                    tvDiscountKmsPrice.setVisibility(View.VISIBLE);
                }
                // Mirror case: when the minute price is unchanged and non-zero while the km price
                // differs, the minute price goes to the discount view and the plain original
                // hides.
                if (disMinutePrice == minutePrice1 && disKmsPrice != kmsPrice1 && disMinutePrice != 0.0) {
                    tvDiscountMinutePrice.setVisibility(View.VISIBLE);
                    tvMinutePrice.setVisibility(View.GONE);
                }

                // In this branch llNightFee and llDayFee end hidden exactly when the list amount,
                // nightMoney or fullDayMoney, is zero; otherwise they are shown.
                if (nightRentPrice == nightMoney) {
                    tvNightRentPrice.setVisibility(View.GONE);
                    tvNightMoney.getPaint().setFlags(0);
                    tvNightMoney.setTextColor(Color.parseColor("#4A4B5B"));
                    if (nightMoney == 0.0) {
                        tvNightMoney.setVisibility(View.GONE);
                        llNightFee.setVisibility(View.GONE);
                    } else {
                        tvNightMoney.setVisibility(View.VISIBLE);
                        llNightFee.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvNightRentPrice.setVisibility(View.VISIBLE);
                    tvNightMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvNightMoney.setTextColor(Color.parseColor("#999999"));
                    if (nightMoney == 0.0) {
                        tvNightMoney.setVisibility(View.GONE);
                        llNightFee.setVisibility(View.GONE);

                    } else {
                        tvNightMoney.setVisibility(View.VISIBLE);
                        llNightFee.setVisibility(View.VISIBLE);

                    }
                }
                if (dayRentPrice == fullDayMoney) {
                    tvFullDayMoney.setVisibility(View.GONE);
                    tvDayRentPrice.getPaint().setFlags(0);
                    tvDayRentPrice.setTextColor(Color.parseColor("#4A4B5B"));
                    if (dayRentPrice == 0.0) {
                        tvDayRentPrice.setVisibility(View.GONE);
                        llDayFee.setVisibility(View.GONE);
                    } else {
                        tvDayRentPrice.setVisibility(View.VISIBLE);
                        llDayFee.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvFullDayMoney.setVisibility(View.VISIBLE);
                    tvDayRentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDayRentPrice.setTextColor(Color.parseColor("#999999"));
                    if (fullDayMoney == 0.0) {
                        tvFullDayMoney.setVisibility(View.GONE);
                        llDayFee.setVisibility(View.GONE);
                    } else {
                        tvFullDayMoney.setVisibility(View.VISIBLE);
                        llDayFee.setVisibility(View.VISIBLE);
                    }
                }

                // Both list caps at zero means no cap applies, so the tip set by the km checks
                // above is cleared last.
                if (fullDayMoney == 0.0 && nightMoney == 0.0) {
                    tvTipPay.setText("");
                }

            }

            // An empty openEvent leaves llOpenEvent as the previous car left it; only "1" shows
            // the event name.
            if (isNotEmpty(openEvent)) {
                if (openEvent.equals("1")) {
                    llOpenEvent.setVisibility(View.VISIBLE);
                    tvOpenEvent.setText(EventName);
                } else {
                    llOpenEvent.setVisibility(View.GONE);
                }
            }

            // Hours are printed as whole-hour times, so start "22" and end "7" give
            // "22:00-次日7:00"; a null field prints as "null".
            tvNightTime.setText(item.getNightStratTime() + ":00-次日" + item.getNightEndTime() + ":00");
            // The reduction is printed from the parsed double, so "5" shows as "减免5.0公里"; zero or
            // empty shows nothing.
            if (!TextUtils.isEmpty(item.getNightMilesDiscount())) {
                double nightMilesDiscount = Double.parseDouble(item.getNightMilesDiscount());
                if (nightMilesDiscount == 0.0) {
                    tvNightMilesDiscount.setText(("") + "");
                } else {
                    tvNightMilesDiscount.setText("减免" + nightMilesDiscount + "公里");
                }
            } else {
                tvNightMilesDiscount.setText(("") + "");
            }

            if (!TextUtils.isEmpty(item.getDayMilesDiscount())) {
                double dayMilesDiscount = Double.parseDouble(item.getDayMilesDiscount());
                if (dayMilesDiscount == 0.0) {
                    tvDayMilesDiscount.setText(("") + "");
                } else {
                    tvDayMilesDiscount.setText("减免" + dayMilesDiscount + "公里");
                }
            } else {
                tvDayMilesDiscount.setText(("") + "");
            }


            enterpriseType = UserSession.getIsCompany();
            String enterpriseAccount = UserSession.getCompanyName();
            item.getNondeductiblePrice();
            driverInsurancePrice = item.getDriverInsurancePrice();
            item.getDriverInsurancePrice();
            item.getLatitude();
            item.getLongitude();
            // The branch address is also stored in the shared MyApplication.carAddress, but only
            // when tvCarLocation was found.
            String carLocation = item.getBranchAddress();
            if (tvCarLocation != null) {
                tvCarLocation.setText(carLocation);
                MyApplication.carAddress = carLocation;
            }

            // minConsumptionType picks the label: "0" gives none, "1" a starting price and "2" a
            // minimum spend, and a zero amount clears it. For example, type "2" with amount "15"
            // gives "最低消费 15元". tvMinPrice stays hidden in every case, yet its text decides below
            // whether the insurance list gets the "-102" row.
            String minConsumptionType = item.getMinConsumptionType();
            if (minConsumptionType != null) {
                if (minConsumptionType.equals("0")) {
                    tvMinPrice.setVisibility(View.GONE);
                    tvMinPrice.setText("");
                } else if (minConsumptionType.equals("1")) {
                    double minConsumption = Double.parseDouble(item.getMinConsumption());
                    if (minConsumption == 0.0) {
                        tvMinPrice.setText("");
                        tvMinPrice.setVisibility(View.GONE);
                    } else {
                        tvMinPrice.setVisibility(View.GONE);
                        tvMinPrice.setText("起步价 " + item.getMinConsumption() + "元");
                    }
                } else if (minConsumptionType.equals("2")) {
                    double minConsumption = Double.parseDouble(item.getMinConsumption());
                    if (minConsumption == 0.0) {
                        tvMinPrice.setText("");
                        tvMinPrice.setVisibility(View.GONE);
                    } else {
                        tvMinPrice.setVisibility(View.GONE);
                        tvMinPrice.setText("最低消费 " + item.getMinConsumption() + "元");
                    }
                }
            } else {
                tvMinPrice.setText("");
                tvMinPrice.setVisibility(View.GONE);
            }

            String day_s = item.getFullDayMoney();
            String night_s = item.getNightMoney();
            if (TextUtils.isEmpty(day_s) || TextUtils.isEmpty(night_s)) {
                tvDayNightPrice.setVisibility(View.GONE);
            } else {
                tvDayNightPrice.setText("整日租:" + day_s + "元  夜间价格:" + night_s + "元");
            }

            if (isNotEmpty(enterpriseType)) {
                if (enterpriseType.equals("1")) {
                    tvEnterpriseAccount.setText(isNotEmpty(enterpriseAccount) ? enterpriseAccount : "");
                    setEnterpriseVisible(true);
                } else {
                    setEnterpriseVisible(false);
                }
            } else {
                setEnterpriseVisible(false);
            }


            //选择商业险
            List<GetCanCarListBean.ServiceEnty> insuranceList = item.getInsuranceList();
            if (insuranceList != null && insuranceList.size() > 0) {
                lineInsurance.setVisibility(View.VISIBLE);
                //增加限时
                if (tvMinPrice.getText().length() > 0) {
                    GetCanCarListBean.ServiceEnty insuranceList_time = new GetCanCarListBean.ServiceEnty();
                    insuranceList_time.setId("-102");
                    insuranceList_time.setInsuranceName(tvMinPrice.getText().toString());
                    if (insuranceList.get(0) != null && insuranceList.get(0).getId().equals("-102")) {

                    } else {
                        insuranceList.add(0, insuranceList_time);
                    }
                }
                setupInsuranceList(insuranceList);

                // Every row id goes into insuranceIds, including an inserted "-102" row, so rows
                // "-102" and "7" give "-102,7,".
                for (GetCanCarListBean.ServiceEnty serviceEnty : insuranceList) {
                    insuranceIds.append(serviceEnty.getId()).append(",");
                }
            } else {
                //增加限时
                if (tvMinPrice.getText().length() > 0) {
                    // Without insurance of its own the car gets a one-row list holding only the
                    // minimum-price row, and insuranceIds stays empty because the id loop above
                    // does not run.
                    List<GetCanCarListBean.ServiceEnty> insuranceList_time = new ArrayList<>(1);
                    GetCanCarListBean.ServiceEnty insuranceList_time_item = new GetCanCarListBean.ServiceEnty();
                    insuranceList_time_item.setId("-102");
                    insuranceList_time_item.setInsuranceName(tvMinPrice.getText().toString());
                    insuranceList_time.add(insuranceList_time_item);
                    setupInsuranceList(insuranceList_time);
                } else {
                    // With no minimum-price text and no insurance rows, the list is rebound with
                    // the car's own empty or null list and its divider is hidden.
                    setupInsuranceList(insuranceList);
                    lineInsurance.setVisibility(View.GONE);
                }

            }
            //增值选中
            setupServiceList(item.getServiceList());

            // Car photos are both return images when the first is present, otherwise the single
            // position image, otherwise none. The list is posted as a CarImage for EventBus
            // subscribers.
            List<String> carpics = new ArrayList<>();
            String url1 = item.getReturnImg1();
            String url2 = item.getReturnImg2();
            String vehiclePositionImgUrl = item.getVehiclePositionImgUrl();
            if (isNotEmpty(url1)) {
                carpics.add(ApiConfig.imageBaseUrl + url1);
                carpics.add(ApiConfig.imageBaseUrl + url2);
            } else if (isNotEmpty(vehiclePositionImgUrl)) {
                carpics.add(ApiConfig.imageBaseUrl + vehiclePositionImgUrl);
            }
            CarImage carImage = new CarImage();
            carImage.setMurls(carpics);
            EventBus.getDefault().post(carImage);


            // Parking photos take each non-empty pic1 to pic3, so the list holds zero to three
            // URLs. It is posted as a ParkImage and also kept in MyApplication.parkImages.
            List<String> parkpics = new ArrayList<>();
            parkpics.clear();
            if (!TextUtils.isEmpty(item.getPic1())) {
                parkpics.add(ApiConfig.imageBaseUrl + item.getPic1());
            }
            if (!TextUtils.isEmpty(item.getPic2())) {
                parkpics.add(ApiConfig.imageBaseUrl + item.getPic2());
            }
            if (!TextUtils.isEmpty(item.getPic3())) {
                parkpics.add(ApiConfig.imageBaseUrl + item.getPic3());
            }

            ParkImage parkImage = new ParkImage();
            parkImage.setMurls(parkpics);
            EventBus.getDefault().post(parkImage);
            MyApplication.parkImages = parkpics;
        }
    }

    /**
     * Writes the walking time and distance, and returns early when bindViews has not yet run. The
     * value passed to JudgeDate.getDuration is walkDistance / 60 in integer division, so 1234
     * gives 20.
     */
    private void updateDistanceText() {

        if (tvWalkTime == null || tvDistance == null) {
            return;
        }
        LogUtil.debug("TAG", "距离1" + walkDistance);
        int duration = (int) walkDistance / 60;
        tvWalkTime.setText("步行" + JudgeDate.getDuration(duration));
        try {
            LogUtil.debug("TAG", "距离2" + walkDistance);
            if (walkDistance < 1000) {
                tvDistance.setText("距离" + walkDistance + "米");
            } else {
                // Values of 1000 and up are shown in kilometres rounded half up to one decimal:
                // 1250 gives 1.25 and then "距离1.3公里", and 1234 gives "距离1.2公里". Smaller values
                // stay whole, such as "距离850米".
                double distance = walkDistance / 1000.0;
                BigDecimal b = new BigDecimal(distance);
                b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
                tvDistance.setText("距离" + b + "公里");
            }

        } catch (Exception e) {
            tvDistance.setText("距离无");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setEnterpriseVisible(boolean v) {
        if (v) {
            rlEnterprise.setVisibility(View.GONE);//隐藏企业版
        } else {
            rlEnterprise.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the order request from the customer id, vehicleId, the enterprise switch and the two
     * id lists. It then starts CreateNewOrderTwoModel with this fragment as the data callback.
     */
    private void submitOrder() {
        StringBuffer compulsoryInsurances1 = new StringBuffer();//增值服务id字符串

        // Add-on ids are joined with a trailing comma, so ["3", "5"] give "3,5,". The substring
        // below uses the full length, so serviceInsuranceIds keeps that comma.
        for (String s : serviceIds) {
            compulsoryInsurances1.append(s).append(",");
        }
        String compulsoryInsurances = "";
        String serviceInsurances = "";

        try {
            // Only the insurance string loses its last comma, so "-102,7," becomes "-102,7"; an
            // empty buffer gives an empty string.
            compulsoryInsurances = insuranceIds.length() > 0 ? insuranceIds.substring(0, insuranceIds.length() - 1) : "";
            serviceInsurances = compulsoryInsurances1.length() > 0 ? compulsoryInsurances1.substring(0, compulsoryInsurances1.length()) : "";


        } catch (Exception e) {
            compulsoryInsurances = "";
        }
        RequestMap map = new RequestMap();
        map.setShowNetDialog(getActivity());
        map.put("customerId", UserSession.getCustomerId());
        map.put("vehicleId", vehicleId);
        // RequestSigner.sign is called while the map holds only customerId and vehicleId.
        // isEnterprise and both id lists are put afterwards, so reordering these lines changes
        // what the signer sees.
        map.put("token", RequestSigner.sign("/order/submitNewOrder", map));

        if (switchEnterpriseAccount.isChecked()) {
            map.put("isEnterprise", "1");//是否企业取车
        } else {
            map.put("isEnterprise", "0");
        }
        map.put("compulsoryInsuranceIds", compulsoryInsurances);
        map.put("serviceInsuranceIds", serviceInsurances);
        // 3 is the actionId that onDataLoaded switches on for this response.
        new CreateNewOrderTwoModel(this, map, 3);
    }

    /**
     * Handles the order response for actionId 3. Code "10000" with a non-empty orderId clears the
     * photo cache keys, opens UnlockActivity, leaves rental mode, hides the panel and stores any
     * Bluetooth data. Codes "10005", "10007" and "10008" go to the recharge tip, a plain message
     * and ErrorHandler. Any other code, or "10000" without an order id, shows nothing.
     */
    @Override
    public void onDataLoaded(Object data, int actionId) {
        switch (actionId) {
            case 3:
                LogUtil.verbose("ccc", "loadNetData. actionId=" + actionId);
                CreateNewOrderTwoBean bean = (CreateNewOrderTwoBean) data;
                if ("10000".equals(bean.getCode())) {
                    CreateNewOrderTwoBean.DataEntity orderBean = bean.getData();
                    if (orderBean != null) {
                        String orderId = orderBean.getOrderId();
                        if (isNotEmpty(orderId)) {
                            PhotoCache.removeKey(returnCarPhotoCache, "zhengmian");
                            PhotoCache.removeKey(returnCarPhotoCache, "fanmian");
                            PhotoCache.removeKey(findCarPhotoCache, "zhengmian");
                            PhotoCache.removeKey(findCarPhotoCache, "fanmian");
                            UnlockActivity.start(getActivity(), orderId);
                            // mapManager is used unchecked here. This path starts only from
                            // submitOrder, which the rent button calls only after onCreateView set
                            // mapManager.
                            mapManager.setRentalMode(false);
                            mapManager.setPanelShown(false);
                            if (orderBean.getBluetoothCmd() != null) {
                                LogUtil.warn("ble", orderBean.getBluetoothCmd().getPlateNumber() + "蓝牙指令" + orderBean.getBluetoothCmd().getOpenDoor());
                                UserSession.setBleName(orderBean.getBluetoothCmd().getPlateNumber());
                                UserSession.setBleOpenCode(orderBean.getBluetoothCmd().getOpenDoor());
                                UserSession.setBleCloseCode(orderBean.getBluetoothCmd().getCloseDoor());
                                String mac = orderBean.getBluetoothCmd().getBtMac();

                                if (!TextUtils.isEmpty(mac)) {
                                    // The MAC arrives with dashes and is stored with colons, so
                                    // "AA-BB-CC" becomes "AA:BB:CC". An empty MAC leaves the
                                    // stored address unchanged.
                                    String realmac = mac.replaceAll("-", ":");
                                    Log.e("ble", "后台获取的mac地址" + realmac);
                                    UserSession.setBleAddress(realmac);
                                }
                            }

                        }
                    }
                } else {
                    /**
                     * 充值引导
                     */
                    if (TextUtils.equals("10005", bean.getCode())) {
                        showRechargeTip(bean.getMessage());
                        return;
                    }
                    if (TextUtils.equals("10007", bean.getCode())) {
                        showMessage(bean.getMessage());
                        return;
                    }
                    if (TextUtils.equals("10008", bean.getCode())) {
                        ErrorHandler.getInstance().handle(getActivity());
                        return;
                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * Recharge prompt with the server message; only the confirm callback is handled, and it opens
     * AccountActivity.
     */
    private void showRechargeTip(String msg) {
        TipDialog mDialog = new TipDialog(getActivity());
        mDialog.setIcon(false, true, AppResources.DrawableRes.ic_return_area_tip);
        mDialog.setCancelTextColor(getResources().getColor(AppResources.Color2.main_color));
        mDialog.setConfirmTextColor(getResources().getColor(AppResources.Color2.main_color));

        mDialog.setConfirmText("去充值");

        mDialog.setPositiveText("知道了");
        mDialog.setDismissListener(new TipDialog.DismissListener() {
            @Override
            public void onConfirm() {
                openActivity(AccountActivity.class);
            }
        });
        mDialog.setMessage(msg);
        mDialog.show();
    }

    /**
     * One-button dialog showing the server message, with no listener for the button.
     */
    private void showMessage(String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage(msg);
        confirmDialog.setConfirmButton("知道了", null);
        confirmDialog.show();
    }

    /**
     * Stores the new car list every time, but only a position different from the last one updates
     * selectedCar and the pager adapter. With the same position, the adapter keeps its earlier
     * list. Binding prices and requesting a route happen in showCars and the page callbacks, not
     * here. position must be a valid index, or carList.get throws.
     */
    public void setCars(List<GetCanCarListBean.DataBean.ListBean> carList, String name, int position) {
        this.carList = carList;
        if (selectedPosition == -1 || selectedPosition != position) {//尚未选中车辆或者点击车辆不同
            if (carList != null) {
                selectedCar = carList.get(position);
            }
            selectedPosition = position;
            if (pagerView != null) {
                // The adapter is created once. Later lists are handed to it before
                // notifyDataSetChanged, so it reads the newest list.
                if (carAdapter == null) {
                    carAdapter = new CarPagerAdapter(carList);
                    pagerView.setAdapter(carAdapter);
                } else {
                    carAdapter.pageCars = carList;
                    carAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Records a new walking distance and updates the text at once when the views exist.
     */
    public void setDistance(int index, int succ) {
        LogUtil.debug("TAG", "距离" + succ);
        distanceIndex = index;
        walkDistance = succ;
        updateDistanceText();
    }

    /**
     * Must be called before the view is created, since onCreateView reads callback only once.
     */
    public final void setCallback(ArriveCallback _callback) {
        callback = _callback;
    }

    /**
     * Reads the car at position, takes its id as vehicleId, requests a walking route and rebinds
     * the panel; onPageChangeListener and onPageSelected run the same sequence.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (carList != null && carList.size() > 0) {
            GetCanCarListBean.DataBean.ListBean bean = carList.get(position);
            vehicleId = bean.getId();
            if (bean != null) {
                selectedCar = bean;
                if (mapManager != null) mapManager.requestWalkingRoute((Serializable) bean);
                bindCar(bean);

            }
        }
    }

    @Override
    public void onPageChangeListener(int position) {
        if (carList != null && carList.size() > 0) {
            GetCanCarListBean.DataBean.ListBean bean = carList.get(position);
            vehicleId = bean.getId();
            if (bean != null) {
                selectedCar = bean;
                if (mapManager != null) mapManager.requestWalkingRoute((Serializable) bean);
                bindCar(bean);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reports hidden when the close icon is missing or GONE, the state setSlideVisible(true)
     * produces.
     */
    public boolean isSlideHidden() {
        return ivSlideClose == null || ivSlideClose.getVisibility() == View.GONE;
    }

    /**
     * true shows the slide image and hides the close icon. false makes the slide image INVISIBLE,
     * so it keeps its space, and shows the close icon.
     */
    public void setSlideVisible(boolean visible) {
        if (ivSlideImage == null && ivSlideClose == null) return;
        if (visible) {
            ivSlideImage.setVisibility(View.VISIBLE);
            ivSlideClose.setVisibility(View.GONE);
        } else {
            ivSlideImage.setVisibility(View.INVISIBLE);
            ivSlideClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Run by the close icon: when a map manager exists, hides the panel, leaves rental mode and
     * clears the map's selected car.
     */
    public void resetRental() {
        if (mapManager != null) {
            mapManager.setPanelShown(false);
            mapManager.setRentalMode(false);
            mapManager.setSelectedCar(null);
        }
    }

    public void onTipClick() {

    }

    /**
     * Looks up every view in the inflated layout and attaches the click and page listeners. The
     * ripple starts at once. The fragment becomes the pager's page-change listener, so each swipe
     * runs onPageSelected.
     */
    public void bindViews(View v) {
        tvDiscountMinutePrice = (TextView) v.findViewById(AppResources.IdRes2.discountMinutePrice);
        tvDiscountKmsPrice = (TextView) v.findViewById(AppResources.IdRes2.discountKmsPrice);
        tvMinutePrice = (TextView) v.findViewById(AppResources.IdRes2.minutePrice);
        tvKmsPrice = (TextView) v.findViewById(AppResources.IdRes2.kmsPrice);
        tvNightRentPrice = (TextView) v.findViewById(AppResources.IdRes2.nightRentPrice);
        tvNightMoney = (TextView) v.findViewById(AppResources.IdRes2.nightMoney);
        tvNightTime = (TextView) v.findViewById(AppResources.IdRes2.nightStratTime_nightEndTime);
        tvTipPay = (TextView) v.findViewById(AppResources.IdRes2.txt_tip_pay);
        tvFullDayMoney = (TextView) v.findViewById(AppResources.IdRes2.fullDayMoney);
        tvDayRentPrice = (TextView) v.findViewById(AppResources.IdRes2.dayRentPrice);
        tvNightMilesDiscount = (TextView) v.findViewById(AppResources.IdRes2.night_jianmian);
        tvDayMilesDiscount = (TextView) v.findViewById(AppResources.IdRes2.day_jianmian);
        ivDiscountTag = (ImageView) v.findViewById(AppResources.IdRes2.tv_zhekoujia);
        rippleView = (RippleAnimationView) v.findViewById(AppResources.IdRes2.layout_RippleAnimation);
        rippleView.startRipple();
        pagerView = (RollPagerView) v.findViewById(AppResources.IdRes2.view_pager_time);
        pagerView.setHintView(new PagerHintView(getActivity(), Color.parseColor("#4a4b5b"), Color.parseColor("#a6a6a6")));
        pagerView.getViewPager().setOnPageChangeListener(this);


        tvCarLocation = (TextView) v.findViewById(AppResources.IdRes2.tv_car_location);
        tvDistance = (TextView) v.findViewById(AppResources.IdRes2.tv_distance_how);
        tvWalkTime = (TextView) v.findViewById(AppResources.IdRes2.tv_distance_walk);
        viewAct = v.findViewById(AppResources.IdRes2.view_act);
        tvAct = (TextView) v.findViewById(AppResources.IdRes2.tv_act);
        tvPrice = (TextView) v.findViewById(AppResources.IdRes2.tv_price);
        tvKmPrice = (TextView) v.findViewById(AppResources.IdRes2.tv_gongli_price);
        rlActView = (RelativeLayout) v.findViewById(AppResources.IdRes2.rl_act_view);
        tvSendCarService = (TextView) v.findViewById(AppResources.IdRes2.tv_send_car_service);
        switchService = (SwitchCompat) v.findViewById(AppResources.IdRes2.switch_service);
        rlSendCar = (RelativeLayout) v.findViewById(AppResources.IdRes2.rl_send_car);
        tvEnterpriseAccount = (TextView) v.findViewById(AppResources.IdRes2.tv_enterprise_account);
        switchEnterpriseAccount = (SwitchCompat) v.findViewById(AppResources.IdRes2.switch_enterprise_account);
        rlEnterprise = (RelativeLayout) v.findViewById(AppResources.IdRes2.rl_qy);
        scrollView = (ScrollView) v.findViewById(AppResources.IdRes2.list_scrollView);
        ivSlideImage = (ImageView) v.findViewById(AppResources.IdRes2.iv_slide_image);
        ivSlideClose = (ImageView) v.findViewById(AppResources.IdRes2.iv_slide_close);
        lvInsurance = (EVListView) v.findViewById(AppResources.IdRes2.lv_insurance);
        lineInsurance = v.findViewById(AppResources.IdRes2.line_insurance);
        lvService = (EVListView) v.findViewById(AppResources.IdRes2.lv_service);
        tvMinPrice = (TextView) v.findViewById(AppResources.IdRes2.minPrice);//限时优惠显示
        tvDayNightPrice = (TextView) v.findViewById(AppResources.IdRes2.day_night_price);

        ivSlideClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetRental();
            }
        });
        rlActView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClick();
            }
        });

        llOpenEvent = (LinearLayout) v.findViewById(AppResources.IdRes2.ll_txt_open_event);
        tvOpenEvent = (TextView) v.findViewById(AppResources.IdRes2.txt_open_event);
        llNightFee = (LinearLayout) v.findViewById(AppResources.IdRes2.ll_shichangfei);
        llDayFee = (LinearLayout) v.findViewById(AppResources.IdRes2.ll_shichangfei_day);
        // rl_scrollView's layout params are replaced with new MATCH_PARENT params, so any rules or
        // margins the layout gave it are dropped.
        RelativeLayout view11 = (RelativeLayout) v.findViewById(AppResources.IdRes2.rl_scrollView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view11.setLayoutParams(layoutParams);


    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.warn("aaaa", "onPageScrolled");
    }

    /**
     * Besides the common bind sequence, this rebuilds and posts the CarImage list. bindCar has
     * already posted the same list, so each page change posts it twice.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.warn("aaaa", "onPageSelected");
        if (carList != null && carList.size() > 0) {
            GetCanCarListBean.DataBean.ListBean bean = carList.get(position);
            vehicleId = bean.getId();
            if (bean != null) {
                selectedCar = bean;
                if (mapManager != null) mapManager.requestWalkingRoute((Serializable) bean);
                bindCar(bean);

                String carUrl = selectedCar.getReturnImg1();
                String carUrl1 = selectedCar.getReturnImg2();
                String vehiclePositionImgUrl = selectedCar.getVehiclePositionImgUrl();
                List<String> carpics = new ArrayList<>();
                if (isNotEmpty(carUrl)) {
                    carpics.add(ApiConfig.imageBaseUrl + carUrl);
                    carpics.add(ApiConfig.imageBaseUrl + carUrl1);
                } else if (isNotEmpty(vehiclePositionImgUrl)) {
                    carpics.add(ApiConfig.imageBaseUrl + vehiclePositionImgUrl);
                }
                CarImage carImage = new CarImage();
                carImage.setMurls(carpics);
                EventBus.getDefault().post(carImage);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.warn("aaaa", "onPageScrollStateChanged");
    }

    /**
     * One page per car, each inflated fresh by createView from the car at that index in pageCars.
     */
    private class CarPagerAdapter extends CarPagerAdapterBase {
        private List<GetCanCarListBean.DataBean.ListBean> pageCars;

        public CarPagerAdapter(List<GetCanCarListBean.DataBean.ListBean> pageCars) {
            this.pageCars = pageCars;
        }

        @Override
        public View createView(ViewGroup container, int indexInAdapter) {
            View ret = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.item_pager_select_car, container, false);
            ImageView img_car_pic = (ImageView) ret.findViewById(AppResources.IdRes2.img_car_pic);
            TextView tv_car_model = (TextView) ret.findViewById(AppResources.IdRes2.tv_car_model);
            TextView tv_car_model2 = (TextView) ret.findViewById(AppResources.IdRes2.tv_car_model2);
            TextView tv_battery_life = (TextView) ret.findViewById(AppResources.IdRes2.tv_battery_life);
            TextView tv_car_color = (TextView) ret.findViewById(AppResources.IdRes2.tv_car_color_rental);
            // The image URL is the base URL plus the car's category image. car_def is shown while
            // loading and on error, and DiskCacheStrategy.RESULT keeps the transformed image on
            // disk.
            String url = ApiConfig.imageBaseUrl + pageCars.get(indexInAdapter).getCategoryImg();
            Glide.with(getActivity()).load(url)
                    .placeholder(AppResources.DrawableRes.car_def)
                    .error(AppResources.DrawableRes.car_def).diskCacheStrategy(DiskCacheStrategy.RESULT).into(img_car_pic);
            String carNum = pageCars.get(indexInAdapter).getCarNum();
            String categoryName = pageCars.get(indexInAdapter).getCategoryName();
            String carLife = pageCars.get(indexInAdapter).getCarLife();
            String carColor = pageCars.get(indexInAdapter).getCarColor();
            // A missing plate number, category or colour shows "无"; a missing range leaves the
            // layout's own text in place.
            if (isNotEmpty(carNum)) {
                tv_car_model.setText(carNum);
            } else {
                tv_car_model.setText("无");
            }

            if (isNotEmpty(categoryName)) {
                tv_car_model2.setText(categoryName);
            } else {
                tv_car_model2.setText("无");
            }

            if (isNotEmpty(carLife)) {
                tv_battery_life.setText(carLife + "公里");
            }
            if (isNotEmpty(carColor)) {
                try {
                    tv_car_color.setText(carColor);
                } catch (Exception e) {

                }
            } else {
                tv_car_color.setText("无");
            }

            return ret;
        }

        /**
         * Reads pageCars directly, so the list given to the adapter has to be non-null once the
         * pager asks for its count.
         */
        @Override
        public int getCount() {
            return pageCars.size();
        }
    }
}
