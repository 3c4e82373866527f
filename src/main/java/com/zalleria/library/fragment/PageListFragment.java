/*
 * Drives a paged list behind a pull-to-refresh view: subclasses supply the content view, the
 * refresh view, the model and the page count, while this class tracks pageIndex. Pulling down
 * resets pageIndex to 1 and builds a new model. Pulling up advances pageIndex while it is below
 * getPageCount, or otherwise shows a no-more-data toast. The fragment is itself the model's
 * DataCallback and ErrorListener, so results and errors both stop the refresh animation before
 * reaching handleData or onErrorHandled. A child fragment tag is saved across recreation so an
 * existing child is looked up rather than rebuilt.
 */
package com.zalleria.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;

import commonlibrary.config.PageConfig;
import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ErrorListener;
import commonlibrary.model.AbstractModel;

/**
 * ListFragment分页
 */
public abstract class PageListFragment<T extends View,Model extends AbstractModel> extends BaseFragment 
	implements PullToRefreshBase.OnRefreshListener2<T>,ErrorListener,DataCallback<Object>{
	
	private static final String KEY_CHILD_FRAGMENT = "child_fragment_tag";
	/**
	 * The page index starts at 1. It is reset to 1 on pull-down and again in onDestroyView.
	 */
	public int pageIndex = 1;
	private int lastPageCount = -1;
	private PullToRefreshBase<T> refreshView;
	private FragmentManager childFragmentManager;
	private Model model;
	private String childFragmentTag;
	private Fragment childFragment;
	
	protected abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	protected abstract PullToRefreshBase<T> createRefreshView();
	public abstract void handleData(Object data,int requestType);
	public abstract Model createModel();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=createContentView(inflater, container, savedInstanceState);
		refreshView=createRefreshView();
		// The model is built only after the content and refresh views exist, because the
		// completion of its request ends the refresh on refreshView.
		model =createModel();//实例化Model
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		childFragmentManager = getChildFragmentManager();
        if (refreshView != null) {
            refreshView.setOnRefreshListener(this);//设置刷新事件监听器
            //屏幕转向刷新保持childfragment使用的变量
            if (savedInstanceState != null) {
                String temp = savedInstanceState.getString(KEY_CHILD_FRAGMENT);
                if (!TextUtils.isEmpty(temp)) {
                    childFragmentTag = temp;
                    // After recreation the child manager still holds the saved child, so finding
                    // it by tag avoids onInitChildFragment adding a duplicate.
                    childFragment = childFragmentManager.findFragmentByTag(childFragmentTag);
                }
            }
            
            // This is reached only when a refresh view exists; without one, onInitChildFragment is
            // never called.
            if (childFragment == null) {
                onInitChildFragment();//初始化ChildFragment
            }
        }
		super.onActivityCreated(savedInstanceState);
	}
	
	 @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CHILD_FRAGMENT, childFragmentTag);
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> paramPullToRefreshBase) {
        if (refreshView != null) {
        	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
        			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
			
            pageIndex = 1;//重置页码
			model = createModel();//以新的PageIndex重新请求
        }
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> paramPullToRefreshBase) {
		if (refreshView != null) {
			refreshView.setLastUpdatedLabel(
					DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
			// Example: with getPageCount 3 and pageIndex 2, pageIndex becomes 3 and createModel
			// runs; with pageIndex 3, the no-more-data toast shows. A count of 0 or 1 always shows
			// the toast, and a count of 1 also sets the shared PageConfig.pageCount.
			int pageCount=getPageCount();//获取总页数
			if(pageCount>1){//分页
				if(pageIndex < pageCount){
					pageIndex++;
					createModel();
				}else{
					showNoMoreData();
				}
			}else{
				if(pageCount==0){//无数据
					showNoMoreData();
				}else if(pageCount ==1){//只有一页的数据
					PageConfig.pageCount =1;//加载一页
					showNoMoreData();
				}
			}
		}
	}
	private void notifyRefreshDone(){
        //停止刷新动画
        new Handler().post(new Runnable() {
			public void run() {
				onRefreshFinished();
			}
		});
	}
	
	/**显示没有更多数据*/
	private void showNoMoreData(){
		new Handler().post(new Runnable() {
			public void run() {
				onRefreshFinished();
			}
		});
		Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
	}
	
	/** 子类可以复写此方法初始化子fragment
     * */
	protected void onInitChildFragment(){}
	
	@Override
	protected void onRefreshFinished() {
		refreshView.onRefreshComplete();
	}
	
	@Override
	public void onDestroyView() {
        if (childFragment != null) {
            // The child is removed while the view is torn down, so the next onActivityCreated
            // finds no stale child; allowing state loss keeps the commit from failing after state
            // is saved.
            childFragmentManager.beginTransaction().remove(childFragment).commitAllowingStateLoss();
            childFragment = null;
        }
		super.onDestroyView();
		pageIndex =1;
	}

	@Override
	public void onDataLoaded(Object data, int requestType) {
		// The refresh stop is queued before handleData runs, so it is already scheduled even if
		// subclass handling throws.
		notifyRefreshDone();//通知刷新完毕
		handleData(data, requestType);
		
	}

	@Override
	public void onRequestError(String message, String requestUrl, int requestType) {
		notifyRefreshDone();//通知刷新完毕
		onErrorHandled(message, requestUrl, requestType);
	}
	protected void onErrorHandled(String errorMsg, String requestUrl,int requestType){}
	public abstract int getPageCount();
	
}
