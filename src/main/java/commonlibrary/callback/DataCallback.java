/*
 * Callback receiving parsed request data, tagged with the request type it answers.
 */
package commonlibrary.callback;

/**
 * 数据请求回调接口
 *
 */
public interface DataCallback<Data> {
	public void onDataLoaded(Data data,int requestType) ;
}
