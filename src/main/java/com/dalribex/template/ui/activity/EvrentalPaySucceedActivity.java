/*
 * Shows the outcome of paying for an order and lets the user follow up on it. onCreate reads the
 * order id and success flag passed by start, resets the current-order values in UserSession, and
 * asks for up to three things: the return-photo setting, the order detail and the review status.
 * Every response comes back through onDataLoaded, which dispatches on the request tag and fills
 * the mileage, duration, cost, photo-prompt and pending-review views. Tapping the success icon
 * runs the photo path: permission request, picker dialog, onActivityResult decoding and rotating
 * the image, uploadPhoto sending it, and on a returned path submitComment posting the order review
 * with it. Upload progress reaches the dialog through onLoading, postProgress and the handler.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.PhotoPickerAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GettakeReturnSettingBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.GettakeReturnSettingModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.ReviewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.ImageUtils;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.view.dialogplus.DialogPlus;
import com.zalleria.library.view.dialogplus.OnItemClickListener;

import commonlibrary.callback.DataCallback;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

public class EvrentalPaySucceedActivity extends BaseActivity
		implements View.OnClickListener, DataCallback, Response.LoadingListener {
	private static final String TAG = EvrentalPaySucceedActivity.class.getSimpleName();
	/**
	 * The five request codes below double as network request tags. onDataLoaded dispatches on
	 * them and cancelRequests cancels by them, so they must stay distinct from each other.
	 */
	private static final int BASE_REQUEST_CODE = CommonUtils.nextRequestCode();
	private static final int ORDER_DETAIL_REQUEST = BASE_REQUEST_CODE + 1;
	private static final int SELECT_REVIEW_REQUEST = BASE_REQUEST_CODE + 2;
	private static final int UPLOAD_IMAGE_REQUEST = BASE_REQUEST_CODE + 3;
	private static final int RETURN_SETTING_REQUEST = BASE_REQUEST_CODE + 4;
	private static final int SAVE_REVIEW_REQUEST = BASE_REQUEST_CODE + 5;

	private TextView niceDriveText;
	private ImageView succeedIcon;
	private String photoUrl = "";//上传图片返回的地址
	private TextView uploadText;
	private LinearLayout needPhotoLayout;
	private LinearLayout uploadLayout;
	/**
	 * Set in onActivityResult from the decoded and possibly rotated image. It is shown in
	 * succeedIcon only after the upload response carries a non-empty relative path.
	 */
	private Bitmap uploadBitmap;
	private String mileage;
	private String orderTime;
	private String orderCost;
	private TextView resultText;
	private TextView titleText;
	private ImageView backButton;
	private ImageView resultImage;
	private RelativeLayout orderDetailLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout evaluateLayout;
	private TextView pendingEvaluationText;
	private TextView callText;
	private String orderId;
	private String orderStatus;
	private TextView distanceText;
	private TextView timeText;
	private TextView costText;
	/**
	 * Read from the "success" extra. It picks the success or failure texts and image, and decides
	 * whether leaving the screen also opens MainActivity2.
	 */
	private boolean paySucceed;
	/**
	 * True from onCreate until the first onResume, which then skips requestOrderReview because
	 * onCreate has just sent it. Later resumes, such as a return from CommentActivity, refresh the
	 * review status.
	 */
	private boolean skipResumeRefresh;

	/**
	 * A null or empty order id only logs a warning and shows a toast, so the screen is never
	 * opened without an id. The extra keys "success" and "orderid" must match the ones onCreate
	 * reads.
	 */
	public static void start(Activity activity, boolean success, String order_id) {
		if (TextUtils.isEmpty(order_id)) {
			AppLog.warn(TAG, "skipToSuccessPayActivity. orderId=" + order_id);
			Toast.makeText(activity, activity.getResources()
					.getString(AppResources.StringRes.prompt_param_empty, "orderId"), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, EvrentalPaySucceedActivity.class);
			intent.putExtra("success", success);
			intent.putExtra("orderid", order_id);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onResume runs, so the first resume does not send the review request a second
		// time.
		skipResumeRefresh = true;
		setContentView(AppResources.LayoutRes.activity_pay_succeed);
		setContentLayoutId(8);
		// The extras must be present, as start guarantees. Otherwise getExtras() is null and this
		// line throws.
		orderId = (String) getIntent().getExtras().get("orderid");
		paySucceed = getIntent().getExtras().getBoolean("success");
		// Binds the views and listeners and sets the result texts. It must run before the requests
		// below, because their responses write into these views.
		registerNetReceiver();

		// Clears the session's current-order id, vehicle, BLE name, time and status, blanks the
		// value stored under this order id and sets the order step to -1.
		UserSession.setOrderId("");
		UserSession.setVehicleId("");
		UserSession.setBleName("");
		UserSession.setCurrentOrderTime("");
		UserSession.setCurrentOrderStatus("");
		UserSession.putOrderValue(orderId, "");
		UserSession.setOrderStep(-1);
		// The return setting loads without a dialog and is skipped silently when offline. The
		// order detail shows a progress dialog and shows a toast when offline.
		loadReturnSetting(false);
		loadOrderDetail(true);
		requestOrderReview();
	}

	@Override
	public void registerNetReceiver() {
		resultText = (TextView) findViewById(AppResources.IdRes2.tvResult);
		titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
		backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
		resultImage = (ImageView) findViewById(AppResources.IdRes2.ivResult);
		orderDetailLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rlOrderDetail);
		reportLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rlReport);
		evaluateLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rlEvaluate);
		pendingEvaluationText = (TextView) findViewById(AppResources.IdRes2.tvPendingEvaluation);
		niceDriveText = (TextView) findViewById(AppResources.IdRes2.tvNiceDrive);
		succeedIcon = (ImageView) findViewById(AppResources.IdRes2.iv_icon_succeed);
		needPhotoLayout = (LinearLayout) findViewById(AppResources.IdRes2.llNeedPhoto);
		uploadLayout = (LinearLayout) findViewById(AppResources.IdRes2.llUpload);
		uploadText = (TextView) findViewById(AppResources.IdRes2.tvUpload);
		distanceText = (TextView) findViewById(AppResources.IdRes2.tvDistance);
		timeText = (TextView) findViewById(AppResources.IdRes2.tvTime);
		costText = (TextView) findViewById(AppResources.IdRes2.tvCost);
		callText = (TextView) findViewById(AppResources.IdRes2.tvCall);
		// Defaults shown until the return-setting response arrives: the greeting is visible and
		// the photo prompt is hidden.
		niceDriveText.setVisibility(View.VISIBLE);
		needPhotoLayout.setVisibility(View.GONE);
		callText.setText(getResources().getString(AppResources.StringRes.text_hot_phone,
				UserSession.getCustomerHotline()));


		backButton.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.guanbi));
		backButton.setOnClickListener(this);
		orderDetailLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		callText.setOnClickListener(this);
		// The photo flow starts only when the network is up, because the chosen photo is uploaded
		// as soon as it is picked.
		succeedIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SPIBaseActivity.isNetworkAvailable(getApplicationContext())) {
					showToastResource(AppResources.StringRes.comm_net_unavailable);
					return;
				}
				pickPhoto();
			}
		});
		if (paySucceed) {
			resultText.setText(AppResources.StringRes.pay_success);
			titleText.setText(AppResources.StringRes.pay_success);
			resultImage.setImageResource(
					AppResources.DrawableRes.zhifuchenggong);
		} else {
			resultText.setText(AppResources.StringRes.pay_error);
			titleText.setText(AppResources.StringRes.pay_error);
			resultImage.setImageResource(AppResources.DrawableRes.zhifushibai);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!skipResumeRefresh) requestOrderReview();
		skipResumeRefresh = false;
	}

	/**
	 * 请求订单评价 /order/selectOrderReview
	 */
	private void requestOrderReview() {
		// Skipped silently when offline or when the order id is empty. The token is computed from
		// the path and the params already put, so it is added last.
		if (isNetworkAvailable(getApplicationContext()) && isNotEmpty(orderId)) {
			RequestMap params = new RequestMap();
			params.put("orderid", orderId);
			params.put("token", RequestSigner.sign("/order/selectOrderReview", params));
			new SetSelectOrderReviewModel(this, params, SELECT_REVIEW_REQUEST);
		}
	}

	private void loadOrderDetail(boolean show_progress) {
		// A customer id of "-1" sends the user to LoginActivity, and no detail is requested.
		if (UserSession.getCustomerId().equals("-1")) {
			startActivityClearTop(LoginActivity.class);
			return;
		}
		RequestMap params = new RequestMap();
		// When progress is asked for, an offline device gets a toast and no request is sent.
		// Otherwise a network dialog is tied to the request. Without progress, the network is not
		// checked here.
		if (show_progress) {
			if (!isNetworkAvailable(getApplicationContext())) {
				showToastResource(AppResources.StringRes.comm_net_unavailable);
				return;
			}
			params.setShowNetDialog(this);
		}
		if (isNotEmpty(orderId)) {
			params.put("orderId", orderId);
			params.put("token", RequestSigner.sign("/order/getOrderDetail", params));
			new OrderDetailModel(this, params, ORDER_DETAIL_REQUEST);
		}
	}

	private void loadReturnSetting(boolean show_progress) {
		RequestMap params = new RequestMap();
		// The offline check runs whatever show_progress is, and only the toast depends on it. The
		// order id is checked but is not put into params.
		if (!isNetworkAvailable(getApplicationContext())) {
			if (show_progress)
				showToastResource(AppResources.StringRes.comm_net_unavailable);
			return;
		}
		if (show_progress)
			params.setShowNetDialog(this);
		if (isNotEmpty(orderId)) {
			new GettakeReturnSettingModel(this, params, RETURN_SETTING_REQUEST);
		}
	}

	@Override
	public void onClick(View v) {
		// Pending requests are cancelled first, so no response lands after finish. After a
		// successful payment, MainActivity2 is opened with CLEAR_TOP, which removes the activities
		// above an existing instance. After a failed payment the screen simply finishes.
		if (v.getId() == AppResources.IdRes2.iv_back) {
			cancelRequests();
			if (paySucceed) {
				Intent intent = new Intent(this, MainActivity2.class);
				intent.putExtra("notShowAdverise", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		} else if (v.getId() == AppResources.IdRes2.rlOrderDetail) {
			OrderDetailNewActivity.start(this, orderId, false);
		} else if (v.getId() == AppResources.IdRes2.rlReport) {
			startActivityClearTop(BaoXianActivity.class);
		} else if (v.getId() == AppResources.IdRes2.rlEvaluate) {
			// Opened with request code 101. onActivityResult hides the pending-review label when
			// the result code is 1011, and onResume also queries the review status again.
			CommentActivity.startForResult(this, orderId, orderStatus, null, 101);
		} else if (v.getId() == AppResources.IdRes2.tvCall) {
			showCallDialog();
		}
	}

	@Override
	public void onDataLoaded(Object model, int tag) {
		if (tag == ORDER_DETAIL_REQUEST) {
			OrderDetailBean bean = (OrderDetailBean) model;
			// "10000" is the success code checked in every branch of this method. Any other code
			// shows the server message.
			if ("10000".equals(bean.getCode())) {
				OrderDetailBean.DataEntity data = bean.getData();
				mileage = data.getMileage();//订单里程
				orderTime = data.getOrdertime();//订单用时
				orderCost = data.getOrdercostprice();//订单费用
				if (isNotEmpty(orderTime)) {
					// orderTime is expected in whole minutes and is formatted as a duration. If it does
					// not parse, the raw value is shown with a minutes suffix instead.
					try {
						int miao = Integer.valueOf(orderTime);
						String format = CommonUtils.formatDuration(miao);
						timeText.setText(format);
					} catch (Exception e) {
						timeText.setText(orderTime + "分钟");
						e.printStackTrace();
					}
				}
				// Mileage and discount mileage are added as ints before "公里" is appended, so "12"
				// with a discount of 3 shows "15公里". Unparseable mileage counts as 0, so only the
				// discount appears.
				int milesDiscountCost = data.getMilesDiscountCost();//折扣里程
				if (isNotEmpty(mileage)) {
					int i = 0;
					try {
						i = Integer.parseInt(mileage);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					distanceText.setText(i + milesDiscountCost + "公里");
				}

				// A missing cost shows "¥ 0.00", and so does a formatMoney failure.
				try {
					String format = "0.00";
					if (isNotEmpty(orderCost)) {
						format = CommonUtils.formatMoney(orderCost);
					}
					costText.setText("¥ " + format);
				} catch (Exception e) {
					costText.setText("¥ " + "0.00");
					e.printStackTrace();
				}
			} else {
				showToast(bean.getMessage());
			}
		} else if (tag == SELECT_REVIEW_REQUEST) {
			SelectOrderReviewBean bean = (SelectOrderReviewBean) model;
			if (String.valueOf(bean.getCode()).equals("10000")) {
				SelectOrderReviewBean.DataBean data = bean.getData();
				orderStatus = data.getStatus();
				boolean hasComment = false;
				// The review counts as done only when the status is "已评价" and the comment has a
				// score that is neither empty nor "0". In every other case, including a missing
				// comment, the pending label is shown.
				if ("已评价".equals(orderStatus)) {
					SelectOrderReviewBean.DataBean.OrderCommentBean orderComment = data.getOrderComment();
					String commentScore = orderComment != null ? orderComment.getScore() : null;
					if (orderComment != null && !TextUtils.isEmpty(commentScore) && !"0".equals(commentScore)) {
						hasComment = true;
					}
				}

				if (!hasComment) {
					pendingEvaluationText.setVisibility(View.VISIBLE);
				} else {
					pendingEvaluationText.setVisibility(View.GONE);
				}
			}
		} else if (tag == UPLOAD_IMAGE_REQUEST) {
			UploaderImageBean bean = (UploaderImageBean) model;
			// A non-success code is ignored without a message. A success with an empty path does
			// nothing. With a path, the review is submitted and then the icon shows the uploaded
			// bitmap.
			if (TextUtils.equals(bean.getCode(), "10000")) {
				UploaderImageBean.DataEntity data = bean.getData();
				if (data != null) {
					photoUrl = data.getRelativePath();
					if (isNotEmpty(photoUrl)) {
						submitComment();
						if (uploadBitmap != null) {
							succeedIcon.setImageBitmap(uploadBitmap);
							uploadText.setText("上传完成！");
						}
					}
				} else {
					this.showToast("数据异常");
				}
			}
		} else if (tag == RETURN_SETTING_REQUEST) {
			GettakeReturnSettingBean bean = (GettakeReturnSettingBean) model;
			if (bean.getCode().equals("10000")) {
				String ifreturnImg = bean.getData().getIfreturnImg();
				AppLog.debug(TAG, "loadNetData. GETTAKE_RETURN_SETTING_MODEL. ifreturnImg=" + ifreturnImg);
				// "1" keeps the greeting. "0" shows the photo prompt and registers this activity
				// as the upload layout's click listener. Any other value leaves the defaults from
				// registerNetReceiver.
				if ("1".equals(ifreturnImg)) {
					niceDriveText.setVisibility(View.VISIBLE);
					needPhotoLayout.setVisibility(View.GONE);
				} else if ("0".equals(ifreturnImg)) {
					niceDriveText.setVisibility(View.GONE);
					needPhotoLayout.setVisibility(View.VISIBLE);
					uploadLayout.setOnClickListener(this);
				}
			} else {
				if (isNotEmpty(bean.getMessage()))
					showToast(bean.getMessage());
			}
			// Closes the progress display after every return-setting response, whatever its code.
			onProgressCancel();
		} else if (tag == SAVE_REVIEW_REQUEST) {
			StatusBean bean = (StatusBean) model;
			AppLog.debug(TAG, "loadNetData. SAVE_ORDER_REVIEW. getCode=" + bean.getCode());
			if ("10000".equals(bean.getCode())) {
				showToast("提交成功");
			} else {
				showToast(bean.getMessage());
			}
		}
	}

	public void showCallDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		// The number comes from the config key "customerHotline", while callText shows
		// UserSession.getCustomerHotline().
		confirmDialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
		confirmDialog.setNegativeButton("取消", null);
		confirmDialog.setPositiveButton("拨打", view -> callHotline());
		confirmDialog.show();
	}

	void callHotline() {
		try {
			// ACTION_DIAL opens the dialer with the number filled in and places no call. Any
			// exception, such as having no dialer app, falls back to a toast.
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + UserSession.getConfigValue("customerHotline"))));
		} catch (Exception e) {
			this.showToast("请手动拨打客服电话！");
		}
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		AppLog.debug(TAG, "submitComment. ");
		// The network dialog shows while the review saves. The photo path is sent only when it is
		// non-empty, and the token is signed over the finished params, so it is put last.
		RequestMap params = new RequestMap();
		params.setShowNetDialog(this);
		params.put("customerid", UserSession.getCustomerId());
		params.put("orderid", orderId);
		if (isNotEmpty(photoUrl)) {
			params.put("vehiclePositionImgUrl", photoUrl);
		}
		params.put("token", RequestSigner.sign("/order/orderReview", params));
		new ReviewModel(this, params, SAVE_REVIEW_REQUEST);
	}

	public void pickPhoto() {
		// The picker opens only through onGranted. A denial shows a toast, and no picker appears.
		PermissionManager.getInstance()
				.requestPermissions(this, new String[]{
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA
				}, new PermissionCallback() {
					@Override
					public void onGranted() {
						showPhotoPickerDialog();
					}

					@Override
					public void onDenied(String permission) {
						showToast("拒绝权限可能导致部分功能无法使用");
					}
				});
	}

	private void showPhotoPickerDialog() {
		DialogPlus.newDialog(this)
				.setAdapter(new PhotoPickerAdapter(this))
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						// Positions follow PhotoPickerAdapter: 0 opens the album, 1 the camera, and 2
						// just closes the dialog.
						switch (position) {
							case 0:
								NetworkUtils.openAlbum(EvrentalPaySucceedActivity.this);
								dialog.dismiss();
								break;
							case 1:
								NetworkUtils.openCamera(EvrentalPaySucceedActivity.this);
								dialog.dismiss();
								break;
							case 2:
								dialog.dismiss();
								break;
						}
					}
				})
				.setExpanded(false)
				.create()
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of -1 is Activity.RESULT_OK. Request code 1 is handled as an image URI in
		// the returned data, and 2 as an image at CameraPathUtil's path.
		if (resultCode == -1) {
			if (requestCode == 1) {
				data.getData();
				Uri fileUri = ImageUtils.getImageUri(data, this);
				if (fileUri != null) {
					String filename = null;
					Cursor cursor = this.managedQuery(fileUri,
							new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// Only the first row is read. A null cursor, a missing data column or an
					// empty result leaves the path null.
					if (column_index != -1 && cursor.moveToFirst()) {
						filename = cursor.getString(column_index);//获取图片路径
					}
					if (isNotEmpty(filename)) {
						uploadBitmap = ImageFileUtil.decodeFile(filename);
						// When readPictureDegree gives a non-zero angle, the bitmap is rotated by
						// that many degrees before it is saved and uploaded.
						int angle = ImageFileUtil.readPictureDegree(filename);
						if (angle != 0) {
							uploadBitmap = ImageFileUtil.rotateBitmap(uploadBitmap, angle);
						}
						if (uploadBitmap == null) {
							showToast("获取照片失败，请重新尝试");
						} else {
							// The bitmap is written to a file because the upload parameter takes a
							// File. In this branch, a missing file ends without a toast.
							File file = ImageFileUtil.saveBitmapToFile(uploadBitmap);
							if (file != null && file.exists()) {
								uploadPhoto(file);
							}
						}
					} else {
						showToast("获取照片失败，请重新尝试");
					}
				}
			} else if (requestCode == 2) {
				String path = CameraPathUtil.getCameraPath();
				// The angle is read even when decoding fails, but it is applied only to a non-null
				// bitmap.
				uploadBitmap = ImageFileUtil.decodeFile(path);
				int angle = ImageFileUtil.readPictureDegree(path);
				if (uploadBitmap != null) {
					if (angle != 0) {
						uploadBitmap = ImageFileUtil.rotateBitmap(uploadBitmap, angle);
					}
					File file = ImageFileUtil.saveBitmapToFile(uploadBitmap);
					if (file != null && file.exists()) {
						uploadPhoto(file);
					} else {
						showToast("获取照片失败，请重新尝试");
					}
				} else {
					showToast("获取照片失败，请重新尝试");
				}
			}
		} else if (resultCode == 1011) {
			pendingEvaluationText.setVisibility(View.GONE);
		}
	}

	private ProgressDialog uploadDialog;

	//上传图片
	private void uploadPhoto(File file) {

		// Each upload creates a new dialog and replaces the field, so the handler always updates
		// the newest one.
		uploadDialog = new ProgressDialog(this);
		uploadDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setMessage("正在上传图片...");
		uploadDialog.setProgress(0);
		uploadDialog.setMax(100);
		uploadDialog.setCancelable(true);
		uploadDialog.show();
		UpLoaderParam uploaderParam = new UpLoaderParam();
		uploaderParam.setLoadingListener(this);
		uploaderParam.setIsAes(false);//true:加密;flase不加密
		uploaderParam.put("Filedata", file);
		new UploadImageModel(this, uploaderParam, UPLOAD_IMAGE_REQUEST);

		// Stays "上传照片..." until a successful upload response changes it to the completion text.
		uploadText.setText("上传照片...");
	}

	@Override
	public void onLoading(final long count, final long current) {
		// Each progress callback starts a thread that waits one second, then turns the byte counts
		// into a whole percentage and posts it. With count 2000 and current 500 the rate is 25,
		// and integer division drops any fraction.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long rate = (current * 100) / (count);// 计算百分比
				postProgress((int) rate, handler);
			}
		}.start();
	}

	//创建Handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 1233 moves the bar to msg.obj, and 1515 closes the dialog.
				case 1233:
					int progress = (Integer) msg.obj;
					uploadDialog.setProgress(progress);
					break;
				case 1515:
					uploadDialog.dismiss();
					break;
			}
		}
	};

	public void postProgress(int progress, Handler handler) {
		Message message;
		// 100 closes the dialog, 1 to 99 update the bar, and 0 or less is not posted. For example,
		// current equal to count gives 100, which closes the dialog instead of filling the bar.
		if (progress == 100) {
			message = Message.obtain();
			message.obj = progress;// 設置要傳遞的參數
			message.what = 1515;
			handler.sendMessage(message);
		} else if (progress > 0) {
			message = Message.obtain();
			message.obj = progress;// 設置要傳遞的參數
			message.what = 1233;
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnKey = false;
		// The back key takes the same path as the back icon but does not cancel requests here.
		// onDestroy cancels them once the activity is destroyed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (paySucceed) {
				Intent intent = new Intent(this, MainActivity2.class);
				intent.putExtra("notShowAdverise", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			finish();
			returnKey = true;
		} else {
			returnKey = super.onKeyDown(keyCode, event);
		}
		return returnKey;
	}

	/**
	 * Cancels queued requests by tag, one call per request code this screen sends.
	 */
	private void cancelRequests() {
		RequestManager.getInstance().getRequestQueue().cancelAll(ORDER_DETAIL_REQUEST);
		RequestManager.getInstance().getRequestQueue().cancelAll(SELECT_REVIEW_REQUEST);
		RequestManager.getInstance().getRequestQueue().cancelAll(UPLOAD_IMAGE_REQUEST);
		RequestManager.getInstance().getRequestQueue().cancelAll(RETURN_SETTING_REQUEST);
		RequestManager.getInstance().getRequestQueue().cancelAll(SAVE_REVIEW_REQUEST);
	}

	@Override
	protected void onDestroy() {
		// Requests are cancelled before the base teardown, so pending responses are not delivered
		// to onDataLoaded on a destroyed screen.
		cancelRequests();
		super.onDestroy();
	}
}
