/*
 * Invoice request form for one order. The amount and order id come from intent extras, and the
 * amount is compared with the "billAmount" config value to choose the shipping label and the
 * payType sent. The personal/company icons set invoiceType and relabel the tax-number field. On
 * submit, validateInput copies the fields into member strings and checks them in a fixed order;
 * only then is a signed request posted. A successful reply hides the form, shows the no-data view
 * and posts "apply_invoice_back" on the EventBus.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.ApplyInvoiceModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.view.ClearableEditText;
import com.zalleria.library.view.NoDataView;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;
import commonlibrary.text.LengthLimitWatcher;

public class ApplyInvoiceActivity extends BaseActivity implements
		OnClickListener, DataCallback {

	MaterialRippleLayout submitButton;// 提交按钮
	private TextView payModeText, titleText, amountText;
	private ImageView companyIcon, personalIcon, backIcon;
	// 发票抬头
	ClearableEditText nameInput;// 发票名称：发票抬头
	ClearableEditText remarkInput;
	ClearableEditText emailInput;// email
	ClearableEditText zipcodeInput;// 邮政编码
	ClearableEditText contactInput;// 联系人
	ClearableEditText mobileInput;// 联系人手机
	ClearableEditText taxNumberInput;// 纳税编号或身份证号码
	private ScrollView contentScroll;// 布局
	private NoDataView noDataView;// 无数据
	/**
	 * "0" for personal and "1" for company; it also decides whether the tax number is checked as
	 * an ID card number.
	 */
	private String invoiceType = "0";// （0：个人；1：企业）
	private String invoiceAmount;// 发票金额
	private String invoiceName;// 发票名称
	private String contactName;// 联系人
	private String address;// 快递地址
	private String postalCode;// 邮编
	private String phone;// 手机号
	private String taxNumber;
	private String orderId;// 订单ID
	private TextView taxLabel;

	@Override
	public void bindView(View decorView) {
		nameInput = (ClearableEditText) findViewById(AppResources.IdRes.et_invoice_name);// 发票名称：发票抬头
		remarkInput = (ClearableEditText) findViewById(AppResources.IdRes.et_findpwd_inputpwd);
		emailInput = (ClearableEditText) findViewById(AppResources.IdRes.et_email_adress);// email
		zipcodeInput = (ClearableEditText) findViewById(AppResources.IdRes.et_zipcode);// 邮政编码
		contactInput = (ClearableEditText) findViewById(AppResources.IdRes.et_contact_man);// 联系人
		mobileInput = (ClearableEditText) findViewById(AppResources.IdRes.et_mobile);// 联系人手机
		contentScroll = (ScrollView) findViewById(AppResources.IdRes.sc_apply_invoice_content);
		noDataView = (NoDataView) findViewById(AppResources.IdRes.ndv_invoice_nodata);// 无数据
		submitButton = (MaterialRippleLayout) findViewById(AppResources.IdRes.ripple_findpwd_confrim);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				if (!SPIBaseActivity
						.isNetworkAvailable(getApplicationContext())) {
					showToastResource(AppResources.StringRes.comm_net_unavailable);
					return;
				} else {
					submitInvoice();
				}
			}
		});
		backIcon = (ImageView) findViewById(AppResources.IdRes.iv_back);
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				finish();
				EventBus.getDefault().post("apply_invoice_back");
				startActivityClearTop(InvoiceActivity2.class);
			}
		});
		titleText = (TextView) findViewById(AppResources.IdRes.tv_title_top);
		titleText.setText("发票");
		amountText = (TextView) findViewById(AppResources.IdRes.txt_fapiao_jine);
		amountText.setText(invoiceAmount);
		companyIcon = (ImageView) findViewById(AppResources.IdRes.img_gongsi_taitou);
		personalIcon = (ImageView) findViewById(AppResources.IdRes.img_geren_taitou);
		companyIcon.setOnClickListener(this);
		personalIcon.setOnClickListener(this);
		// Parses both the config value and invoiceAmount, so onCreate must read the extras before
		// calling bindView; a missing or non-numeric value makes parseDouble throw.
		String bill = UserSession.getConfigValue("billAmount");
		double billValue = Double.parseDouble(bill);
		double inVoiceValue = Double.parseDouble(invoiceAmount);
		payModeText = (TextView) findViewById(AppResources.IdRes.txt_fapiao_fukuanfangshi);
		// 判断邮费是否为零
		if (inVoiceValue < billValue) {
			payModeText.setText("货到付款");
		} else {
			payModeText.setText("免邮");
		}
		taxLabel = (TextView) findViewById(AppResources.IdRes.tv_invoice_nashuibianhao);
		taxNumberInput = (ClearableEditText) findViewById(AppResources.IdRes.et_invoice_nashuibianhao);// 纳税编号或居民身份证号

	}

	@Override
	public void onClick(View v) {
		// Both icons are reset first, so at most one shows as selected after a tap.
		clearTitleTypeIcons();
		if (v == companyIcon) {
			companyIcon
					.setImageResource(AppResources.DrawableRes.icon_selected);
			invoiceType = "1";
			taxLabel.setText("纳税编号");
			taxNumberInput.setHint("请填写纳税编号");
		} else if (v == personalIcon) {
			personalIcon
					.setImageResource(AppResources.DrawableRes.icon_selected);
			invoiceType = "0";
			taxLabel.setText("身份证号");
			taxNumberInput.setHint("请填写身份证号");
		}
	}

	private void clearTitleTypeIcons() {
		companyIcon
				.setImageResource(AppResources.DrawableRes.icon_unselected);
		personalIcon
				.setImageResource(AppResources.DrawableRes.icon_unselected);
	}

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(AppResources.LayoutRes.activity_apply_invoice);
		setContentLayoutId(8);

		// Read before bindView, which displays and parses this amount.
		invoiceAmount = getIntent().getStringExtra("fapiao_jine");
		orderId = getIntent().getStringExtra("orderid");// 订单id
		bindView(null);

		// Limits are 50 characters for the invoice name, 100 for the address field and 10 for the
		// contact.
		nameInput.addTextChangedListener(new LengthLimitWatcher(this,
				nameInput, null, 50, null));
		emailInput.addTextChangedListener(new LengthLimitWatcher(this,
				emailInput, null, 100, null));
		contactInput.addTextChangedListener(new LengthLimitWatcher(this,
				contactInput, null, 10, null));
	}

	public void submitInvoice() {
		if (validateInput()) {
			String customerId = UserSession.getCustomerId();
			RequestMap map = new RequestMap();
			map.setShowNetDialog(ApplyInvoiceActivity.this);

			// The member strings used below were filled in by validateInput just before.
			map.put("customerid", customerId);
			map.put("orderId", orderId);
			// The address sent is the text from emailInput, as copied in validateInput.
			map.put("address", address);
			map.put("contacts", contactName);// 联系人
			map.put("inname", invoiceName);// 发票名称
			map.put("itin", taxNumber);// 纳税编号或居民身份证号
			map.put("invioceContent", "租车费");
			map.put("mobile", phone);// 手机号
			map.put("money", invoiceAmount);// 发票金额
			String bill = UserSession.getConfigValue("billAmount");
			double billValue = Double.parseDouble(bill);
			double inVoiceValue = Double.parseDouble(invoiceAmount);
			// Only an amount above billValue gives "0"; with billAmount 100, an amount of 150
			// sends "0", while 100 or 80 sends "1".
			if (inVoiceValue > billValue) {
				map.put("payType", "0");
			} else {
				map.put("payType", "1");
			}
			map.put("inviocetype", invoiceType);// 发票类型(0：个人；1：企业）
			map.put("postalCode", postalCode);// 邮编

			// The signature covers every field put so far, and is then added as "token".
			String sign = RequestSigner.sign("/customerInvoice/invoiceAdd", map);
			map.put("token", sign);

			// The submit button's id is the request code that onDataLoaded checks.
			new ApplyInvoiceModel(this, map,
					AppResources.IdRes.ripple_findpwd_confrim);
		}

	}

	@Override
	public void onBackPressed() {
		// Like the back icon, it posts "apply_invoice_back" and reopens InvoiceActivity2 with
		// startActivityClearTop.
		super.onBackPressed();
		EventBus.getDefault().post("apply_invoice_back");
		startActivityClearTop(InvoiceActivity2.class);
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted; the result is true only
	 * when every check passes. The tax number must be non-empty for both types, but the ID-card
	 * format is checked only when invoiceType is "0".
	 */
	private boolean validateInput() {
		boolean b = false;
		invoiceName = nameInput.getText().toString();
		contactName = contactInput.getText().toString();
		address = emailInput.getText().toString();
		postalCode = zipcodeInput.getText().toString();
		phone = mobileInput.getText().toString();
		taxNumber = taxNumberInput.getText().toString();
		if (!TextUtils.isEmpty(invoiceAmount)) {
			if (!TextUtils.isEmpty(invoiceName)) {
				if (!TextUtils.isEmpty(taxNumber)) {
					if ("0".equals(invoiceType) && !CommonUtils.isValidIdCard(taxNumber)) {
						showToast("请输入正确的身份证号码");
					} else if (!TextUtils.isEmpty(contactName)) {
						if (!TextUtils.isEmpty(address)) {
							if (!TextUtils.isEmpty(postalCode)) {
								if (CommonUtils.isPostalCode(postalCode)) {
									if (!TextUtils.isEmpty(phone)) {
										if (CommonUtils
												.isMobileNumber(phone)) {
											b = true;
										} else {
											showToast("请输入正确的电话");
										}
									} else {
										showToast("请输入联系人电话");
									}
								} else {
									showToast("请输入正确的邮编");
								}
							} else {
								showToast("请输入邮编");
							}
						} else {
							showToast("请输入快递地址");
						}
					} else {
						showToast("请输入联系人");
					}
				} else {
					// The empty-tax-number toast names an ID card number or a tax number to match
					// the selected invoice type.
					if ("0".equals(invoiceType)) {
						showToast("请输入身份证号");
					} else if ("1".equals(invoiceType)) {
						showToast("请输入纳税编号");
					}

				}
			} else {
				showToast("请输入开票公司");
			}
		} else {
			showToast("请输入发票金额");
		}
		return b;
	}

	@Override
	public void onDataLoaded(Object data, int requestCode) {
		if (requestCode == AppResources.IdRes.ripple_findpwd_confrim) {// 返回开票结果
			StatusBean bean = (StatusBean) data;
			// On success the form and submit button are hidden so the same order cannot be
			// submitted again from this screen; other codes change nothing.
			if (bean.getCode().equals("10000")) {
				showToast("申请成功");
				submitButton.setVisibility(View.GONE);
				contentScroll.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				EventBus.getDefault().post("apply_invoice_back");
			}

		}
	}

}
