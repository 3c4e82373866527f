/*
 * Loads the signed-in user's invitation data and shares it to WeChat as a web page link, either to
 * a chat or to Moments. Binding the views starts the signed request, and onDataLoaded fills in the
 * code and messages and keeps inviteData for sharing. A click checks the network, the WeChat
 * install and the required fields. It then shares at once if there is no logo, reuses thumbData if
 * it is cached, or downloads and compresses the logo on a background thread. In the download case
 * it posts message 1 to handler so shareToWeChat runs on the main thread. thumbData is shared by
 * that thread and the main thread and is cleared in onDestroy.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InviteFriendsBean;
import com.dalribex.template.model.InviteFriendsModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.AppConfig;
import com.zalleria.library.util.AppLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * @desc 邀请好友
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener, DataCallback {

    public static final String TAG = InviteFriendsActivity.class.getSimpleName();

    private TextView titleView;
    private ImageView backView;
    private TextView codeMsgView0;
    private TextView codeMsgView1;
    private TextView codeMsgView2;
    private TextView wechatView;
    private TextView friendsCircleView;
    private TextView codeView;
    private IWXAPI wxApi;
    /**
     * Set only by a successful invite reply; the click checks require it before any share.
     */
    private InviteFriendsBean.DataBean inviteData;
    /**
     * Compressed JPEG of the invite logo, written by the download thread. A non-empty value is
     * reused, so the logo is fetched at most once until onDestroy clears it.
     */
    public byte[] thumbData;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there. Only
     * what == 1 is handled, with arg2 carrying the clicked view id. thumbData is null if the
     * download failed, and the share then goes out with no thumbnail.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    shareToWeChat(msg.arg2, thumbData);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        bindView(null);
        setContentLayoutId(8);
        // The WeChat API object that onClick and shareToWeChat rely on.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID);
    }

    @Override
    public void bindView(View v) {

        wechatView = (TextView) findViewById(R.id.tvWeixin);
        friendsCircleView = (TextView) findViewById(R.id.tvPengyouquan);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        codeMsgView0 = (TextView) findViewById(R.id.invite_code_msg0);
        codeMsgView1 = (TextView) findViewById(R.id.invite_code_msg1);
        codeMsgView2 = (TextView) findViewById(R.id.invite_code_msg2);
        codeView = (TextView) findViewById(R.id.tvCode);

        wechatView.setOnClickListener(this);
        friendsCircleView.setOnClickListener(this);
        titleView.setText(R.string.invite_friends);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        // The invite request starts as soon as the views are bound.
        loadInviteData();
    }

    /**
     * 获取邀请数据
     */
    public void loadInviteData() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("customerId", UserSession.getCustomerId());
        params.put("token", RequestSigner.sign("/customer/inviteFriends", params));
        // R.id.tvCode is the key onDataLoaded matches to handle this reply.
        new InviteFriendsModel(this, params, R.id.tvCode);
    }

    @Override
    public void onDataLoaded(Object obj, int resouceId) {
        if (resouceId == R.id.tvCode) {
            dismissDialogs();
            InviteFriendsBean entity = (InviteFriendsBean) obj;
            if (entity != null && entity.getCode().equals("10000")) {
                inviteData = entity.getData();
                if (inviteData != null) {
                    String content = inviteData.getContent();

                    // An empty content or the literal text "null" in any case hides both message
                    // lines. The texts are still set below, so visibility alone decides what
                    // shows.
                    if (TextUtils.isEmpty(content) || "null".equals(content.toLowerCase())) {
                        codeMsgView1.setVisibility(View.GONE);
                        codeMsgView2.setVisibility(View.GONE);
                    } else {
                        codeMsgView1.setVisibility(View.VISIBLE);
                        codeMsgView2.setVisibility(View.VISIBLE);
                    }
                    // content is passed as the format argument of each string resource.
                    codeMsgView1.setText(getResources().getString(R.string.invite_code_msg1, content));
                    codeMsgView2.setText(getResources().getString(R.string.invite_code_msg2, content));
                    codeView.setText(inviteData.getInvocationCode());

                    AppLog.debug(TAG, "loadNetData. logoImgUrl=" + inviteData.getInviteLogoImgUrl()
                            + ", h5Url=" + inviteData.getH5Url());
                }
            }
        }
    }

    public void onClick(final View v) {
        // The checks run in order and each failure shows one toast and returns, so nothing is
        // shared without network, WeChat and complete invite data.
        if (!isNetworkAvailable(getApplication())) {
            showToastResource(R.string.toast_net_error);
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            showToast("未安装微信客户端");
            return;
        }

        // Only the invitation code and H5 URL are required; title and content may be empty.
        if (inviteData == null || TextUtils.isEmpty(inviteData.getInvocationCode())
                || TextUtils.isEmpty(inviteData.getH5Url())) {
            showToastResource(R.string.prompt_param_error);
            return;
        }

        // With no logo path, the share goes out at once with no thumbnail.
        if (TextUtils.isEmpty(inviteData.getInviteLogoImgUrl())) {
            shareToWeChat(v.getId(), null);
            return;
        }

        // The logo path from the server is appended to the configured image base URL.
        final String logoUrl = ApiConfig.imageBaseUrl + inviteData.getInviteLogoImgUrl();

        if (thumbData != null && thumbData.length > 0) {
            // 使用本地缓存图片
            shareToWeChat(v.getId(), thumbData);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL imgUrl = null;
                    Bitmap bitmap = null;
                    // Obtained before the try, so the message is sent whether the download
                    // succeeds or fails.
                    Message msg = handler.obtainMessage(1);
                    try {
                        imgUrl = new URL(logoUrl);

                        bitmap = BitmapFactory.decodeStream(imgUrl.openStream());
                        // Caps the thumbnail at 32 * 1024 = 32768 bytes. false keeps
                        // bitmapToByteArray from recycling the bitmap, which the finally block
                        // below recycles instead.
                        thumbData = bitmapToByteArray(bitmap, 32 * 1024, false);
                        msg.arg1 = 1;
                    } catch (Exception e) {
                        AppLog.debug(TAG, "load icon fail. " + logoUrl);
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null) {
                            try {
                                bitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The captured view's id travels in arg2 so the handler knows which target was
                    // tapped.
                    msg.arg2 = v.getId();
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    private void shareToWeChat(int id, byte[] bytes) {
        // Defaults to a chat session, switches to Moments for tvPengyouquan, and returns without
        // sending for any other id.
        int scene = SendMessageToWX.Req.WXSceneSession;
        if (id == R.id.tvWeixin) {
            AppLog.debug(TAG, "onClick. R.id.ivWeixin");
        } else if (id == R.id.tvPengyouquan) {
            AppLog.debug(TAG, "onClick. R.id.ivPengyouquan");
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            AppLog.debug(TAG, "onClick. else");
            return;
        }

        // inviteData is non-null here because onClick checks it before either path reaches this
        // method.
        String title = inviteData.getInviteTitle();
        String description = inviteData.getInviteContent();
        String url = inviteData.getH5Url();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = description;
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction id such as "webpage" followed by the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * 转换bitmap
     *
     * @param bmp      生成图片
     * @param needSize 图片大小
     */
    public byte[] bitmapToByteArray(Bitmap bmp, final int needSize,
                                    final boolean needRecycle) {
        // Returns null for a null bitmap, or when scaling or compressing throws.
        byte[] result = null;
        if (bmp == null) {
            return result;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap scaleBit = null;
        try {
            // 缩放到宽度150后逐步降低质量压缩，直到不超过needSize
            int newWidth = 150;
            // Keeps the aspect ratio using integer math; a 1000x750 image becomes 150 x 112,
            // because 112500 / 1000 = 112.
            int newHeight = bmp.getHeight() * newWidth / bmp.getWidth();
            AppLog.debug(TAG, "bmpToByteArray newWidth=" + newWidth + ", newHeight=" + newHeight);
            scaleBit = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
            // Compresses first at quality 90, then 80, 70 and so on while the output is over
            // needSize. The loop stops once options reaches 10, so the lowest quality tried is 20
            // and the result can still exceed needSize.
            int options = 90;
            scaleBit.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
            while (output.toByteArray().length > needSize
                    && options != 10) {
                // The reset is needed, because otherwise each compress would append to the bytes
                // of the previous attempt.
                output.reset(); // 清空output
                scaleBit.compress(Bitmap.CompressFormat.JPEG, options,
                        output);// 这里压缩options%，把压缩后的数据存放到output中
                options -= 10;
            }
            result = output.toByteArray();
            AppLog.debug(TAG, "bmpToByteArray bmp size: " + result.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The input is recycled only when the caller asks, but the scaled copy is always
            // recycled. Bitmap.createScaledBitmap can return the input itself when the size is
            // unchanged, and then recycling scaleBit also recycles bmp.
            if (needRecycle && bmp != null) {
                try {
                    bmp.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (scaleBit != null) {
                try {
                    scaleBit.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached thumbnail with the activity.
        thumbData = null;
    }

}
