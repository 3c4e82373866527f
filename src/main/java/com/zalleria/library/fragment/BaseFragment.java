/*
 * Base for the app's fragments. It bundles helpers for swapping fragments in a container,
 * launching activities, short toasts, string and connectivity checks, and dismissing a held
 * progress dialog. onResume and onPause bracket each visible period with matching analytics page
 * start and end calls under one fixed page name.
 */
package com.zalleria.library.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import commonlibrary.application.BaseApplication;

/**
 * 所有Fragment的基类，主要处理通用逻辑和功能
 *
 */
public abstract class BaseFragment extends Fragment {
	
	//进度提示框
	private ProgressDialog progressDialog;
	
	/**
	 * 替换Fragment
	 * @param act
	 * @param fragment
	 * @param layoutId
	 */
	public void replaceFragment(FragmentActivity act,Fragment fragment,int layoutId){
		FragmentManager fm=act.getSupportFragmentManager();
		FragmentTransaction tx=fm.beginTransaction();
		// Any fragment already in the container is detached first, and replace then swaps in the
		// new one. commitAllowingStateLoss lets this run after the activity has saved its state,
		// but the change may then be lost on restore.
		Fragment f=fm.findFragmentById(layoutId);
		if (f != null)
			tx.detach(f);
		tx.setTransition(FragmentTransaction.TRANSIT_NONE);
		tx.replace(layoutId,fragment).commitAllowingStateLoss();
	}

	/**
	 * 打开指定activity
	 * @param clz
	 */
	public void openActivity(Class<?> clz){
		Intent intent=new Intent(getActivity(),clz);
		// REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
		// a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 弹出toast提示用户
	 * @param msg
	 */
	public void showToast(String msg) {
		// Uses the application instance rather than getActivity, so the toast does not depend on
		// the fragment being attached.
		Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void onRefreshFinished(){}//下拉列表刷新完毕时的回调方法

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("Evrental");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Evrental");
	}
	
	
	
	/**判断字符是否非空*/
	public boolean isNotEmpty(String str){
		return !TextUtils.isEmpty(str);
	}
	
	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo[] infoArray = cm.getAllNetworkInfo();
			if ((null != infoArray) && (infoArray.length > 0)) {
				int len = infoArray.length;
				for (int i=0; i <len; i++) {
					// Returns true on the first network whose state is CONNECTED. A null manager,
					// a null array or an empty array all yield false.
					if (infoArray[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				// The field is cleared after cancel, so later calls do nothing. Any exception
				// thrown while cancelling is swallowed.
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {

		}
	}
	
}
