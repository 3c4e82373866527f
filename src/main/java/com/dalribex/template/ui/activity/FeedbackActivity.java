/*
 * Collects written feedback for one order, optionally with photos, and posts it to the customer
 * fault feedback endpoint. launch passes the order id as an extra that onCreate reads, and
 * onCreate then wires the views, listeners and character counter. Tapping an empty grid cell opens
 * the picker, then onActivityResult decodes, rotates and saves the chosen photo, and uploadImage
 * sends it while onLoading feeds a progress dialog through progressHandler. Upload and feedback
 * responses both arrive in onDataLoaded and are told apart by request code. Each successful upload
 * stores its path in carBean, which submitFeedback later serializes into the request.
 */
package com.dalribex.template.ui.activity;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.FeedbackImageAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CarBean;
import com.dalribex.template.bean.CarBitmapBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.CustomerFeedModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.ImageUtils;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MyGridView;

import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.utils.JsonUtils;

import commonlibrary.callback.DataCallback;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for clicks, grid taps, network results and upload progress, so every
 * callback reads and writes the same fields below.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataCallback, Response.LoadingListener {
    private static final String logTag = FeedbackActivity.class.getSimpleName();
    /**
     * Both request codes derive from one base so upload and feedback responses can be told apart
     * in onDataLoaded.
     */
    private static final int requestCodeBase = CommonUtils.nextRequestCode();
    /**
     * For example, if nextRequestCode returned 40, feedback requests would use 41 and uploads 42.
     */
    private static final int feedbackRequestCode = requestCodeBase + 1;
    private static final int uploadRequestCode = requestCodeBase + 2;

    private TextView titleView;
    private ImageView backView;
    private TextView countView;
    private TextView submitView;
    private FeedbackImageAdapter imageAdapter;
    private MyGridView imageGrid;
    private EditText feedbackEdit;
    private String orderId;
    private boolean submitting = false;
    /**
     * Grows by one entry per successful upload, and the whole list is handed to the adapter again
     * each time.
     */
    private List<CarBitmapBean> carBitmapList = new ArrayList<>();
    /**
     * Holds the server paths of uploaded images by slot number; it is sent with the feedback only
     * when slot 1 has a path.
     */
    private CarBean carBean = new CarBean();
    /**
     * Incremented before use, so the first uploaded image lands in slot 1, the second in slot 2,
     * and so on.
     */
    private int picCount = 0; //上传图片计数器
    /**
     * Set when a photo is decoded and read again when the upload response arrives, which pairs it
     * with the returned path in the grid.
     */
    private Bitmap selectedBitmap;
    /**
     * A new dialog is created for each upload; progressHandler updates and dismisses whichever one
     * was created last.
     */
    private ProgressDialog uploadDialog;

    /**
     * The order id travels under the key "orderid", which onCreate reads back.
     */
    public static void launch(Activity activity, String orderId) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("orderid", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        this.setContentLayoutId(8);
        this.orderId = (String)this.getIntent().getExtras().get("orderid");
        // Looks up views by id, so it must run after setContentView has inflated the layout.
        registerNetReceiver();
    }

    @Override
    public void registerNetReceiver() {
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(R.string.menu_feedback);
        backView = (ImageView) findViewById(R.id.iv_back);
        countView = (TextView) findViewById(R.id.tvCount);
        submitView = (TextView) findViewById(R.id.tvSubmit);
        imageGrid = (MyGridView) findViewById(R.id.imgView);
        feedbackEdit = (EditText) findViewById(R.id.etFeedback);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        imageAdapter = new FeedbackImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        feedbackEdit.addTextChangedListener(textWatcher);
        // The 10 in the hint and the 300 in the counter match the length rule in onClick and the
        // counter text in textWatcher.
        feedbackEdit.setHint(getResources().getString(R.string.please_enter_more_than, 10));
        countView.setText(getResources().getString(R.string.can_enter_at_most, 300));
        feedbackEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // While the finger moves, asks the parent not to intercept the gesture, so
                        // a drag scrolls the text field rather than its container.
                        feedbackEdit.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return FeedbackActivity.this.onTouchEvent(event);
                }
            });
    }

    /**
     * Rebuilds the counter and the submit button colour from the full field text on every change,
     * rather than from the changed range.
     */
    private TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String count = feedbackEdit.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    countView.setText(getResources().getString(R.string.can_enter_at_most, 300));
                    submitView.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                } else {
                    // For example, 12 typed characters show "12/300" and turn the button to the
                    // main colour.
                    countView.setText(count.length() + "/300");
                    submitView.setBackgroundColor(getResources().getColor(R.color.main_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * When bool is true it checks the network a second time and attaches a loading dialog to the
     * request; the field checks themselves are done by onClick.
     */
    private void submitFeedback(boolean bool) {
        if (!this.isNetworkAvailable(this.getApplication())) {
            this.showToastResource(R.string.toast_net_error);
            return;
        }
        // A customer id of "-1" opens the login screen instead of sending anything.
        if (UserSession.getCustomerId().equals("-1")) {
            this.startActivityClearTop(LoginActivity.class);
            return;
        }
        RequestMap requestMap = new RequestMap();
        if (bool) {
            if (!this.isNetworkAvailable(this.getApplicationContext())) {
                this.showToastResource(R.string.comm_net_unavailable);
                return;
            }
            requestMap.setShowNetDialog(this);
        }
        // With no order id, nothing is sent and no message is shown.
        if (isNotEmpty(this.orderId)) {
            requestMap.put("orderId", this.orderId);
            requestMap.put("type", "1");
            requestMap.put("customerId", UserSession.getCustomerId());
            requestMap.put("customerFeed", this.feedbackEdit.getText().toString());
            // If no image was uploaded, feedImgs is an empty string rather than serialized JSON.
            String picUrls = TextUtils.isEmpty(carBean.getPic1()) ? "" : JsonUtils.toJson(carBean);
            requestMap.put("feedImgs", picUrls);
            // The token is computed after every other field has been put, so the signer sees the
            // complete parameter set; the token itself is added afterwards.
            String token = RequestSigner.sign("/customerFaultFeed/appearCustomerFaultFeed", requestMap);

            requestMap.put("token", token);
            // The result returns through onDataLoaded with feedbackRequestCode.
            new CustomerFeedModel(this, requestMap, feedbackRequestCode);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        } else if (view.getId() == R.id.tvSubmit) {
            // The trimmed text is written back to the field, so the length rule ignores leading
            // and trailing spaces.
            feedbackEdit.setText(feedbackEdit.getText().toString().trim());
            if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                return;
            }
            // At least 11 characters are needed: "hello world" (11) is sent, while "helloworld"
            // (10) only shows the hint toast.
            if (feedbackEdit.getText().toString().length() <= 10) {
                showToast(getResources().getString(R.string.please_enter_more_than, 10));
            } else
                this.submitFeedback(true);
        }
    }

    @Override
    public void onDataLoaded(Object object, int requestType) {
        // Casts the result by request code, so each code must deliver the matching bean type.
        if (requestType ==  feedbackRequestCode) {
            StatusBean statusBean = (StatusBean) object;
            // Only the code "10000" closes the screen; any other code shows the server message and
            // keeps the text for another try.
            if ("10000".equals(statusBean.getCode())) {
                showToast(statusBean.getMessage());
                finish();
            } else {
                showToast(statusBean.getMessage());
            }
        } else if (requestType == uploadRequestCode) {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) object;
            if (TextUtils.equals(uploaderImageBean.getCode(), "10000")) {
                UploaderImageBean.DataEntity dataEntity = uploaderImageBean.getData();
                // A success code without a relative path falls through to the error toast below,
                // just like a failed upload.
                if (dataEntity != null && isNotEmpty(dataEntity.getRelativePath())) {
                    picCount++;
                    CarBitmapBean carBitmapBean = new CarBitmapBean();
                    carBitmapBean.setImgUrl(dataEntity.getRelativePath());
                    carBitmapBean.setImgBit(selectedBitmap);
                    carBitmapList.add(carBitmapBean);
                    this.imageAdapter.setData(carBitmapList);
                    // The path goes into the slot numbered by picCount after the increment, so the
                    // grid list and carBean stay in step.
                    carBean.setPic(dataEntity.getRelativePath(), picCount);
                    return;
                }
            }
            // Shows the server's message if there is one, otherwise a generic HTTP error.
            if (!TextUtils.isEmpty(uploaderImageBean.getMessage())) {
                this.showToast(uploaderImageBean.getMessage());
            } else {
                this.showToastResource(R.string.prompt_http_error);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarBitmapBean carBitmapBean = this.imageAdapter.getBitmapBean(position);
        // Only cells whose bean has no uploaded URL open the picker; filled cells and a null bean
        // do nothing.
        if (carBitmapBean != null && TextUtils.isEmpty(carBitmapBean.getImgUrl())) {
            this.openImagePicker();
        }
    }

    /**
     * Checks the network before picking, because every picked photo is uploaded straight away.
     */
    public void openImagePicker() {
        if (!isNetworkAvailable(this.getApplicationContext())) {
            this.showToastResource(R.string.comm_net_unavailable);
        } else {
            NetworkUtils.openAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // Code 1 resolves a content Uri from the returned intent and queries it for a file
            // path; code 2 reads the file at CameraPathUtil's path.
            if (requestCode == 1) {
                intent.getData();
                Uri originalUri = ImageUtils.getImageUri(intent, FeedbackActivity.this);

                if (originalUri != null) {
                    // Asks for the DATA column, which holds the image's file path.
                    Cursor cursor = this.managedQuery(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);// 获得系统返回的Uri，转化为绝对路径
                    int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A null cursor, a missing data column or an empty result leaves the path null.
                    boolean hasRow = index != -1 && cursor.moveToFirst();
                    String path = hasRow ? cursor.getString(index) : null; //图片绝对路径

                    if (isNotEmpty(path)) {
                        selectedBitmap = ImageFileUtil.decodeFile(path);
                        // The bitmap is rotated by the degree read from the file before it is
                        // saved, so the uploaded copy uses that orientation.
                        int degree = ImageFileUtil.readPictureDegree(path);
                        if (degree != 0) {
                            selectedBitmap = ImageFileUtil.rotateBitmap(selectedBitmap, degree);
                        }
                        if (selectedBitmap != null) {
                            // Re-saves the decoded and possibly rotated bitmap to a file, and that
                            // file, not the original, is what gets uploaded.
                            File bmpFile = ImageFileUtil.saveBitmapToFile(selectedBitmap);
                            // As in the camera branch, a null file from saveBitmap is guarded
                            // here.
                            if (bmpFile != null && bmpFile.exists()) {
                                this.uploadImage(bmpFile);
                            } else {
                                showToast("获取照片失败，请重新尝试");
                            }
                        } else {
                            showToast("获取照片失败，请重新尝试");
                        }
                    } else {
                        showToast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2) {
                // Reads the degree before the null check, but the rotation is applied only once
                // decoding has succeeded.
                String path = CameraPathUtil.getCameraPath();
                selectedBitmap = ImageFileUtil.decodeFile(path);
                int degree = ImageFileUtil.readPictureDegree(path);
                if (selectedBitmap != null) {
                    if (degree != 0) {
                        selectedBitmap = ImageFileUtil.rotateBitmap(selectedBitmap, degree);
                    }
                    File bmpFile = ImageFileUtil.saveBitmapToFile(selectedBitmap);
                    if (bmpFile != null && bmpFile.exists()) {
                        this.uploadImage(bmpFile);
                    } else {
                        showToast("获取照片失败，请重新尝试");
                    }
                } else {
                    showToast("获取照片失败，请重新尝试");
                }

            }
        }
    }

    /**
     * Shows a horizontal progress dialog on a 0 to 100 scale, then starts the upload, whose
     * progress comes back through onLoading.
     */
    private void uploadImage(File file) {
        uploadDialog = new ProgressDialog(FeedbackActivity.this);
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.setMessage("正在上传图片...");
        uploadDialog.setProgress(0);
        uploadDialog.setMax(100);
        uploadDialog.setCancelable(true);
        uploadDialog.show();

        UpLoaderParam upLoaderParam = new UpLoaderParam();
        upLoaderParam.setLoadingListener(this);
        upLoaderParam.setIsAes(false);
        // The file is posted under the key "Filedata".
        upLoaderParam.put("Filedata", file);
        new UploadImageModel(this, upLoaderParam, uploadRequestCode);
    }

    @Override
    public void onLoading(long count, long current) {
        final long total = count;
        final long loaded = current;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // For example, 500 of 2000 bytes gives 500 * 100 / 2000 = 25, and 2000 of 2000
                // gives 100.
                int progress = (int) (loaded * 100 / total);
                // 发送进度改变消息
                sendProgress(progress, progressHandler);
            }
        }.start();
    }

    /**
     * Handler bound to the main looper; message 1 carries an Integer percent for the bar and
     * message 2 closes the dialog. Both assume uploadDialog was created by uploadImage first.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    int rate = (Integer) msg.obj;
                    uploadDialog.setProgress(rate);
                    break;
                }
                case 2: {
                    uploadDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * @param progress 当前进度
     * @param handler 接收进度消息的 Handler
     */
    public void sendProgress(int progress, Handler handler) {
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 2;
            handler.sendMessage(msg);
        } else if (progress > 0) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    private String imagePath = "";
}
