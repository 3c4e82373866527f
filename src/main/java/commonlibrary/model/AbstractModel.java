/*
 * Base for request models. Constructing one checks connectivity; when online, it shows a progress
 * dialog for an SPIBaseActivity carried in a RequestMap and posts the model to the event bus. The
 * reply arrives in onSuccess or onError, which dismiss that dialog, build a fresh parser from
 * createResult, attach code, message or error to it, and post it to the bus. Parsed data goes to
 * the DataCallback given at construction, and errors reach that callback when it implements
 * HttpErrorListener.
 */
package commonlibrary.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.AppConfig;
import com.zalleria.library.ResourceIds;
import com.zalleria.library.bean.ResultBean;

import commonlibrary.application.BaseApplication;
import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.util.MessageHelper;
import commonlibrary.util.NetUtil;
import commonlibrary.event.EventBus;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.ErrorListener;
import commonlibrary.listener.HttpErrorListener;
import commonlibrary.listener.RequestInfo;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.UpLoaderParam;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model基类，主要实现（V+M）请求数据的通用逻辑部分
 */
public abstract class AbstractModel<Res extends ResponseParser> implements RequestCallback {
	protected Object param;
	protected int requestType;// 请求类型，可用于区分一个Model有多个请求时的区分
	protected boolean cacheEnabled = false;// 默认不启用缓存
	/**
	 * The retry count passes through passThrough before it reaches the request config, so
	 * subclasses can alter it.
	 */
	protected int retryTimes = 1;// 默认重试一次
	private String tag = "AbstractModel";
	private Context appContext;
	private DataCallback callback;
	private HttpErrorListener httpErrorListener;
	private ErrorListener errorListener;
	public Res result;
	private Activity netActivity;


	/**
	 * 构造新实例
	 * 
	 * @param param
	 *            请求参数
	 * @param requestType
	 *            请求类型
	 */
	public AbstractModel(DataCallback callback, Object param, int requestType) {
		this.param = param;
		this.requestType = requestType;
		this.callback = callback;
		
		// The context is taken only from an Activity or Fragment callback; any other callback
		// leaves it null, which skips the offline check below entirely.
		if(callback!=null){
			if(callback instanceof Activity){
				appContext =((Activity)callback).getApplicationContext();//存Context 是用来判断网络是否可用
			}else if(callback instanceof Fragment){
				appContext =((Fragment)callback).getContext();
			}
		}
		
		if(callback instanceof HttpErrorListener){
			setErrorListener((HttpErrorListener)callback);
		}
		
		// When offline, the model is not posted to the bus. A message shows only for a RequestMap
		// with an activity or for an UpLoaderParam, and an HttpErrorListener callback hears
		// NetworkError with a null url.
		if (appContext != null && !NetUtil.isNetworkAvailable(appContext) ) {
			String message = appContext.getResources().getString(ResourceIds.string.spi_comm_net_unavailable);
			if ((param instanceof RequestMap && ((RequestMap)param).getNetActivity() != null)||param instanceof UpLoaderParam) {
				MessageHelper.getInstance().showMessage(appContext, message);
			}
			if(httpErrorListener!=null){
				httpErrorListener.onHttpError(HttpError.NetworkError,message, null, this.requestType);
			}

			//用于调试
			if(AppConfig.debug) {
				// buildRequest calls the subclass's getUrl while this constructor is still
				// running, so fields assigned in a subclass constructor are not yet set at this
				// point.
				RequestInfo requestInfo = buildRequest();
				if (requestInfo != null) {
					Object reqObj = requestInfo.getParams();
					String params = null;
					if (reqObj != null && reqObj instanceof RequestMap) {
						try {
							params = ((RequestMap) reqObj).getUrlParams().toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Log.d("bj_url", "  >> [" + requestInfo.getRequestType() + "] " + requestInfo.getUrl() + " " + params);
				}
			}
		} else {
			if (this.param instanceof RequestMap) {
				this.netActivity = ((RequestMap) param).getNetActivity();
				// The progress dialog is shown only when the activity is an SPIBaseActivity.
				// onSuccess and onError dismiss it.
				if (this.netActivity != null && (this.netActivity instanceof SPIBaseActivity)){
					SPIBaseActivity baseActivity = (SPIBaseActivity) netActivity;
					baseActivity.showProgressDialog(baseActivity,true);
				}
			}
	    //将Model发送到事件总线
			postToBus();
		}
	}
	
	/**
	 * 封装请求，返回请求数据，请求配置等。
	 * 
	 * @return 封装好的请求方式
	 */
	@Override
	public RequestInfo buildRequest() {
		// Each call builds a new config from the current url, param, cache flag, adjusted retry
		// count and request type.
		return new ApiConfig(getUrl(), param, cacheEnabled, passThrough(retryTimes), requestType) {
		};
	}

	/**
	 * 子类可重写此方法指定重试次数
	 * @param time 当前请求重试次数
	 * @return 指定的重试次数
	 */
	public  int  passThrough(int time){
		return time;
	}
	
	/**
	 * 由子类实现给出请求的具体地址
	 * 
	 * @return 要请求的url地址
	 */
	public abstract String getUrl();

	@Override
	public void onRequest() {
	}



	@Override
	public void onSuccess(String reponseContent, Map headers, String requestUrl, int  requestType) {
		if (AppConfig.debug) {
			Log.w("bj_url", "<< [" + requestType + "] " + requestUrl + " " + reponseContent);
		}

		// result is replaced on every response, before the dialog is dismissed and the body is
		// parsed.
		this.result =createResult();//获取特定解析类
		if (netActivity != null && netActivity instanceof SPIBaseActivity){
			((SPIBaseActivity) netActivity).dismissDialogs();
		}
		if (result != null) {
			if (!TextUtils.isEmpty(reponseContent)) {
				String status = "";
				try {
					JSONObject jo = new JSONObject(reponseContent);
					ResultBean bean = new ResultBean();

					// A missing code or message leaves that bean field unset, and status stays
					// empty, so it cannot match the special status below.
					if (jo.has("code")){
						bean.setCode(jo.getString("code"));
						status = jo.getString("code");
					}

					if (jo.has("message")){
						bean.setMessage(jo.getString("message"));
					}

					result.setResultBean(bean);

				// The filter compares requestType, not the response code, against ignoredCodes.
				// For example, a model with requestType 404 never posts its parsed result here,
				// though JSON and empty-body errors still post.
				if(!Arrays.asList(ignoredCodes).contains(requestType)) {
					EventBus.getDefault().post(result);
				}
				} catch (JSONException e) {
					e.printStackTrace();
					result.getError(e.toString(), requestUrl, requestType);
					EventBus.getDefault().post(result);
				}

				// Parsing runs even when the JSON step threw, and the callback hears only non-null
				// parser output.
				Object parserData = result.parserData(reponseContent);
				if (parserData != null) {
					// For status 70000, the in-memory user info is dropped and the user_data
					// preferences are cleared on a background thread; the callback is not
					// notified.
					if (status.equals("70000")){
						BaseApplication.getInstance().userInfo =null;
						new Thread(new Runnable() {
							@Override
							public void run() {
								BaseApplication.getInstance().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().clear().commit();
							}
						}).start();
					}else if (callback != null) {
						// A model built with a null callback is not called back here.
						callback.onDataLoaded(parserData, requestType);
					}
				}

			} else {
				result.getError("数据为空", requestUrl, requestType);
				EventBus.getDefault().post(result);
			}
		} else {

			new IllegalArgumentException("您还没有实例化解析类");
		}

	}


    public  void postToBus(){
      EventBus.getDefault().postModel(this);
    }
	@Override
	public void onError(HttpError errorType, String errorMsg, String requestUrl, int  requestType) {
		if (AppConfig.debug) {
			Log.e("bj_url", "<< [" + requestType + "] " + requestUrl + " " + errorType + " " + errorMsg);
		}
		if (netActivity != null && netActivity instanceof SPIBaseActivity){
			((SPIBaseActivity) netActivity).dismissDialogs();
		}
		// Listeners hear the error before the parser is rebuilt and posted, so bus subscribers see
		// it after them.
		if (errorListener != null) {
			errorListener.onRequestError(errorMsg, requestUrl, requestType);
		}
		if (httpErrorListener != null) {
			httpErrorListener.onHttpError(errorType,errorMsg, requestUrl, requestType);
		}
		this.result = createResult();//创建解析类对象

		if (result != null) {
			result.getError(errorMsg, requestUrl, requestType);
			EventBus.getDefault().post(result);
		}

	}

	  /**创建指定解析类实例*/
		 public abstract Res createResult();

		/**
		 * 设置错误回调接口，回调所有错误 包括系统错误还有后台返回错误，必须逻辑中返回errorType来判断错误类型
		 *
		 * @param listener
		 *            具体的错误回调接口
		 */
		private void setErrorListener(HttpErrorListener listener) {
			this.httpErrorListener = listener;
		}



	//枚举定义一些网络请求错误的情况 包括请求出错 解析出错 服务端返回错误 验证失败(自己定义)
	public enum HttpError{AuthFailureError, NetworkError,   ParseError,  ServerError, TimeoutError}

	//忽略不被发送到EventBus的接口编码
	Integer[] ignoredCodes = {632678, 401, 402, 403, 404, 40000};

}
