/*
 * Shows a coupon picker dialog for an order, writes the chosen coupon into a TextView owned by the
 * caller and can ask the server to apply it. onCreateView reads the coupon list, order id and
 * payable amount from the arguments and formats each coupon's label. It then adds either a leading
 * no-coupon row or a single none-available row. confirmSelection updates couponTextView's text and
 * tag, notifies listeners and may call requestUseCoupon. The response to that request returns
 * through onDataLoaded and is forwarded to the host activity's UseCouponCallback.
 */
package com.dalribex.template.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.UseCouponAccountBean;
import com.dalribex.template.model.SetUseCouponAccountModel;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.CouponPickerView;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.dialog.BaseFragmentDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponListDialogFragment extends BaseFragmentDialog implements DataCallback {
    TextView commitView;
    TextView cancelView;
    View lineView;
    CouponPickerView pickerView;
    TextView couponTextView;
    View halfView;
    CouponListBean couponListBean;
    UseCouponCallback useCouponCallback;
    private CouponSelectListener selectListener;
    private List<CouponListBean.DataEntity.ListEntity> couponList = null;
    private List<CouponListBean.DataEntity.ListEntity> displayList = new ArrayList<>();
    private CouponListBean.DataEntity.ListEntity selectedCoupon;
    private boolean hasPicked;
    private String actualPayPrice, orderId;
    private String selectedCouponId,pickedCouponId,discountText,useCouponData;
    String selectedText = "";

    /**
     * The caller's view that receives the chosen label as text and the coupon id as tag;
     * confirmSelection and onDataLoaded write to it without a null check, so it must be set before
     * the confirm button is pressed.
     */
    public void setCouponTextView(TextView couponTextView) {
        this.couponTextView = couponTextView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host activity must implement UseCouponCallback, or this cast throws
        // ClassCastException when the dialog attaches.
        useCouponCallback = (UseCouponCallback) getActivity();

    }

    public interface CouponSelectListener {
        void onSelect(CouponListBean.DataEntity.ListEntity couponBean);
    }

    public void setSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.dialog_fragment_couponlist, null);
        bindViews(view);
        // displayList is a field and rows are appended to it below, so it is emptied before each
        // rebuild.
        displayList.clear();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            couponListBean = (CouponListBean) bundle.getSerializable("couponlistbean");
            actualPayPrice = bundle.getString("strActualPayPrice");
            orderId = bundle.getString("orderId");
            CouponListBean.DataEntity dataEntity = couponListBean.getData();
            if (dataEntity != null) {
                couponList = dataEntity.getList();
            }
        }
        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                CouponListBean.DataEntity.ListEntity listEntity = couponList.get(i);
                String couponNums = listEntity.getCouponMoney();
                String discount = listEntity.getDiscount();
                int couponType = listEntity.getType();
                // Type 0 is shown as a money amount with a ¥ prefix added once; a value that
                // already contains ¥ is kept as it is.
                if (couponType==0) {
                    if (!TextUtils.isEmpty(couponNums)) {
                        if (couponNums.contains("¥")) {
                            listEntity.setCouponMoney(couponNums);
                        } else {
                            listEntity.setCouponMoney("¥" + couponNums);
                        }

                    }
                }else if (1==couponType) {
                    if (!TextUtils.isEmpty(discount)) {
                        // Type 1 discounts are shown from their first one or two characters: "80"
                        // gives "8折" and "85" gives "8.5折".
                        if (discount.endsWith("0")) {
                            discountText = ""+discount.charAt(0);
                        } else {
                            discountText =""+ discount.charAt(0) +"."+discount.charAt(1);
                        }
                        listEntity.setCouponMoney(discountText+"折");
                    }
                }
                displayList.add(listEntity);
            }
            CouponListBean.DataEntity.ListEntity listEntity = new CouponListBean.DataEntity.ListEntity();
            listEntity.setCouponMoney("不使用优惠券");
            // The no-coupon row is inserted at index 0 after formatting, so a displayList index is
            // the couponList index plus one; with no coupons the only row is the none-available
            // label.
            displayList.add(0, listEntity);
        } else {
            CouponListBean.DataEntity.ListEntity listEntity = new CouponListBean.DataEntity.ListEntity();
            listEntity.setCouponMoney("无可用优惠券");
            displayList.add(listEntity);
        }
        pickerView.setOnSelectListener(new CouponPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, CouponListBean.DataEntity.ListEntity couponBean) {
                hasPicked = true;
                selectedCoupon = couponBean;
                selectedText = text;
            }
        });
        pickerView.setData(displayList);
        // Starting at row 0 means confirming without scrolling uses the first row, which is the
        // no-coupon or none-available label.
        pickerView.currentPosition = 0;
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        return view;
    }

    public void confirmSelection() {
        // A pick from the select listener is used when hasPicked is set; an empty id, as on the
        // no-coupon row, clears the text and tag instead of calling the server.
        if (hasPicked) {
            if (selectedCoupon != null) {
                selectedCouponId = selectedCoupon.getId();
                if (!TextUtils.isEmpty(selectedCouponId)){
                    requestUseCoupon();//请求服务器“使用优惠券”接口
                    couponTextView.setTag(selectedCouponId);
                    couponTextView.setText(selectedText);
                }else {
                    couponTextView.setText("");
                    couponTextView.setTag("");
                }

                // The picked entity is broadcast through EventBus in this branch only.
                EventBus.getDefault().post(selectedCoupon);
                if (selectListener != null) {
                    selectListener.onSelect(selectedCoupon);
                }
            }
        } else {
            // Without a pick from the listener, the row under the picker is read from displayList,
            // and its label decides the outcome.
            int position = pickerView.currentPosition;
            AppLog.debug("DIA","currentSelectPostion==========="+position);
            CouponListBean.DataEntity.ListEntity couponBean = displayList.get(position);
            pickedCouponId = couponBean.getId();
            if (!couponBean.getCouponMoney().equals("不使用优惠券")) {
                // This branch calls the server only when selectedCouponId already holds an id from
                // an earlier confirmed pick in this dialog; otherwise it shows the none-available
                // text with an empty tag.
                if (!TextUtils.isEmpty(selectedCouponId)) {
                    requestUseCoupon();//请求服务器“使用优惠券”接口
                    couponTextView.setText(couponBean.getCouponMoney());
                    couponTextView.setTag(couponBean.getId());
                    AppLog.debug("wwwwwww","couponid不为空"+couponBean.toString());
                } else {
                    couponTextView.setText("暂无可用");
                    couponTextView.setTag("");
                    AppLog.debug("wwwwwww","couponid为空"+couponBean.toString());
                }
            } else {
                couponTextView.setText("不使用优惠券");
                couponTextView.setTag("");
                AppLog.debug("wwwwwww","strMiddle不使用"+couponBean.toString());
            }
            if (selectListener != null) {
                selectListener.onSelect(couponBean);
            }
        }
        dismiss();
        // hasPicked is reset after dismissing, so a later confirm on the same instance uses the
        // picker's current row unless the user picks again.
        hasPicked = false;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void bindViews(View v) {
        commitView = (TextView) v.findViewById(AppResources.id.tv_couponlist_comit);
        cancelView = (TextView)v.findViewById(AppResources.id.tv_couponlist_cancle);
        lineView = v.findViewById(AppResources.id.lineview);
        pickerView = (CouponPickerView) v.findViewById(AppResources.id.pick_view);
        halfView = v.findViewById(AppResources.id.view_half);
        halfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
    private void requestUseCoupon() {

        RequestMap map = new RequestMap();
        map.setShowNetDialog(getActivity());
        map.put("orderId",orderId);
        AppLog.debug("DIA","orderId============="+orderId);
        // selectedCouponId takes priority over pickedCouponId whenever it is non-null.
        if (selectedCouponId!=null){
            map.put("couponId", selectedCouponId);
            AppLog.debug("DIA","couponid===================="+selectedCouponId);
        }else {
            map.put("couponId",pickedCouponId);
            AppLog.debug("DIA","id===================="+pickedCouponId);
        }
        map.put("amount",actualPayPrice);
        AppLog.debug("DIA","strActual============"+actualPayPrice);
        // The token is added last, after orderId, couponId and amount are already in the map
        // passed to RequestSigner.sign.
        map.put("token", RequestSigner.sign("/order/anountRemoveCoupon",map));
        // The commit button's view id serves as the request tag that onDataLoaded checks, and this
        // fragment receives the response as the DataCallback.
        new SetUseCouponAccountModel(this,map,AppResources.id.tv_couponlist_comit);
    }

    @Override
    public void onDataLoaded(Object data, int layoutId) {
        if (layoutId==AppResources.id.tv_couponlist_comit){
            UseCouponAccountBean accountBean = (UseCouponAccountBean)data;
            // On code 10000 the server's data string is passed to the host activity; any other
            // code resets the caller's view to the no-coupon label with an empty tag.
            if (accountBean.getCode().equals("10000")){
                useCouponData = accountBean.getData();
                AppLog.debug("DIA","data=================="+useCouponData);
                useCouponCallback.onUseCoupon(useCouponData);
            } else {
                couponTextView.setText("不使用优惠券");
                couponTextView.setTag("");
            }
        }
    }
    public interface UseCouponCallback{
        void onUseCoupon(String data);
    }


}
