package commonlibrary.listener;

import commonlibrary.model.AbstractModel;

/**
 * 统一的错误回调接口，回调所有的错误 包括业务层
 */

public interface HttpErrorListener { 
	/**
	 *当为HttpError.NetworkError的时候表示系统级别的网络出错，其他的则为数据返回错误 可以自己在之中做过滤
	 * <p>String</p> 错误信息
	 * <p>String</p> 请求url
	 * <p>Integer</p> 请求的requestType
	 * */

	public void onHttpError(AbstractModel.HttpError errorCode,String errorMsg,String requestUrl, int  requestType);
}
