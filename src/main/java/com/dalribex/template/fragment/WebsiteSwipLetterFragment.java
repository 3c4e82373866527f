/*
 * Paged, pull-to-refresh list of site messages with swipe-to-delete and a "mark all read" action.
 * Each request builds a RequestMap, signs it with RequestSigner, stores the signature as "token"
 * and hands it to a model together with a request code. Responses come back through handleData,
 * which switches on that code: the list layout id for a page of messages, 111 for a delete, 19 for
 * read-all. Loaded rows accumulate in entities, which is shared by the adapter, the swipe menu and
 * the click handlers. Loading restarts from page one on every resume.
 */
package com.dalribex.template.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.WebsiteLetterAdapter;
import com.dalribex.template.bean.DelWebsiteBean;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.bean.WebsiteLetterBean.DataEntity;
import com.dalribex.template.bean.WebsiteLetterBean.DataEntity.ListEntity;
import com.dalribex.template.bean.WebsiteLetterDetailBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.WebsiteDelListModel;
import com.dalribex.template.model.WebsiteLetterModel;
import com.dalribex.template.model.WebsiteReadListModel;
import com.dalribex.template.ui.activity.WebsiteLetterDetailActivity;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.dialog.ConfirmDialog.OnConfirmListener;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.internal.PullToRefreshSwipListView;
import com.zalleria.library.view.swipemenulistview.SwipeMenu;
import com.zalleria.library.view.swipemenulistview.SwipeMenuCreator;
import com.zalleria.library.view.swipemenulistview.SwipeMenuItem;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import commonlibrary.event.EventBus;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class WebsiteSwipLetterFragment extends PageListFragment implements
		OnItemClickListener {
	PullToRefreshSwipListView pullRefreshList;
	NoDataView noDataView;

	/**
	 * Relies on bindViews having already set pullRefreshList; wires row clicks, the swipe menu and
	 * its click handler onto the inner SwipeMenuListView.
	 */
	@Override
	protected PullToRefreshBase createRefreshView() {
		swipeListView = (SwipeMenuListView) pullRefreshList.getRefreshableView();
		swipeListView.setOnItemClickListener(this);
		initSwipeMenu();// 初始化SwipeMenu
		setMenuItemListener();
		return pullRefreshList;
	}

	SwipeMenuListView swipeListView;

	private String pageSize;
	/**
	 * Holds the server's page number as a string, copied from each successful list response.
	 */
	private String pageCount;// 页数
	/**
	 * Rows from every page loaded so far, in load order; the adapter shows this list and both
	 * click handlers index into it.
	 */
	private List<ListEntity> entities = new ArrayList<ListEntity>();
	private WebsiteLetterAdapter adapter;
	private View fragmentView;
	/**
	 * True only until the first list response is handled, so the progress dialog shows on the
	 * first load but not on later ones.
	 */
	private boolean showLoading = true;
	private DataEntity letterData;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(
				AppResources.LayoutRes.fragment_website_swip_del_letter, null);
		bindViews(fragmentView);
		if (isAttached()) {

		}
		showList(entities);
		return fragmentView;
	}

	public boolean isAttached() {
		if (!isAdded()) {
			return false;
		}
		return true;

	}

	@Override
	public AbstractModel createModel() {
		// Resets the flag so a load started by the base class shows the progress dialog again.
		showLoading = true;
		return requestLetters();
	}

	private void setMenuItemListener() {
		swipeListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The menu position is used directly as an index into entities, while onItemClick
				// subtracts one.
				selectedEntity = entities.get(position);
				RequestMap map = new RequestMap();
				map.setShowNetDialog(getActivity());
				map.put("messageId", selectedEntity.getId());
				map.put("type", "1");
				// The signature covers only messageId and type, the fields put before it.
				String sign = RequestSigner.sign("/message/detail", map);
				map.put("token", sign);
				// Request code 111 routes the reply to the delete branch of handleData, which
				// removes selectedEntity.
				new WebsiteDelListModel(WebsiteSwipLetterFragment.this, map,
						111);
				return false;
			}
		});
	}

	/**
	 * Set when a swipe-menu item is tapped and removed from entities when the delete reply
	 * succeeds.
	 */
	public ListEntity selectedEntity;

	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 创建item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// Every row gets one menu item, a white-titled delete button 90 dp wide.
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				// 设置item背景
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xeb, 0x5a,
						0x39)));
				// 设置item宽度
				deleteItem.setWidth(dpToPx(90));
				menu.addMenuItem(deleteItem);

			}
		};
		swipeListView.setMenuCreator(creator);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public int getPageCount() {
		if (!TextUtils.isEmpty(pageCount)) {
			int total = Integer.valueOf(pageCount);
		}
		// Returns the fixed value 10000000 whatever pageCount holds.
		return 10000000;
	}

	public AbstractModel requestLetters() {
		RequestMap map = new RequestMap();
		if (showLoading) {
			map.setShowNetDialog(getActivity());
		}
		map.put("customerId", UserSession.getCustomerId());
		// Only customerId is signed; pageNumber and pageSize are added after the token.
		String sign = RequestSigner.sign("/message/list", map);
		map.put("token", sign);
		map.put("pageNumber", String.valueOf(pageIndex));
		map.put("pageSize", "10");
		// The layout resource id doubles as the request code matched in handleData.
		return new WebsiteLetterModel(this, map,
				AppResources.LayoutRes.fragment_website_swip_del_letter);

	}

	@Override
	public void handleData(Object data, int type) {
		if (type == AppResources.LayoutRes.fragment_website_swip_del_letter) {

			if (isAdded()) {
				showLoading = false;
				WebsiteLetterBean websiteLetterBean = (WebsiteLetterBean) data;
				// Only code "10000" changes anything; any other code leaves the list and paging as
				// they were.
				if (websiteLetterBean.getCode().equals("10000")) {

					letterData = websiteLetterBean.getData();
					if (letterData != null) {
						pageSize = letterData.getPageSize();
						pageCount = letterData.getPageNub();
						List<ListEntity> pageEntities = letterData.getList();

						int len = 0;
						if (pageEntities != null && pageEntities.size() > 0) {
							// Stays true only if every row on this page has readstatus "1"; the
							// first row with another value clears it and ends the loop.
							boolean isFLg = true;
							for (int i = 0; i < pageEntities.size(); i++) {
								if (pageEntities.get(i).getReadstatus()
										.equals("1")) {
									continue;
								} else {
									isFLg = false;
									break;
								}
							}
							if (isFLg) {
								EventBus.getDefault().post("1");
							}
							// Page one replaces the list; later pages are appended.
							if (pageIndex == 1) {
								entities.clear();
								entities.addAll(pageEntities);
								showList(entities);
							} else {
								entities.addAll(pageEntities);
								// Puts the first new row at the top; with 10 rows loaded and 10
								// more arriving, size is 20 and len is 20 - 10 + 1 = 11, the same
								// one-row offset that onItemClick removes.
								len = entities.size() - pageEntities.size() + 1;
								showList(entities);
								pullRefreshList.getRefreshableView()
										.setSelection(len);
							}
						} else {
							// An empty first page clears the list and shows the no-data view; an
							// empty later page keeps what is already loaded.
							if (pageIndex <= 1) {
								entities.clear();
								showList(entities);
							}
						}
					}
				}
			}
		} else if (type == 111) {
			WebsiteLetterDetailBean websiteLetterDetailBean = (WebsiteLetterDetailBean) data;
			if (websiteLetterDetailBean.getCode().equals("10000")) {
				// ArrayList.remove(Object) matches with equals, so the row tapped in the swipe
				// menu is dropped.
				entities.remove(selectedEntity);
				adapter.notifyDataSetChanged();
			}
		} else if (type == 19) {
			DelWebsiteBean delWebsiteBean = (DelWebsiteBean) data;
			if (delWebsiteBean.getCode().equals("10000")) {

				// On a successful read-all reply, every loaded row is marked read locally instead
				// of reloading.
				for (int i = 0; i < entities.size(); i++) {
					entities.get(i).setReadstatus("1");
				}
				// The adapter is null if showList has never had rows to show, so it is created
				// here.
				if (adapter == null) {
					adapter = new WebsiteLetterAdapter(getActivity(), entities,
							AppResources.LayoutRes.fragment_website_list);
					swipeListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				EventBus.getDefault().post("1");
			}
		}
	}

	/**
	 * Each non-empty call builds a new adapter over the given list and sets it on the list view;
	 * an empty or null list hides the list and shows the no-data view.
	 */
	private void showList(List<ListEntity> list) {
		if (list != null && list.size() > 0) {
			pullRefreshList.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			adapter = new WebsiteLetterAdapter(getActivity(), list,
					AppResources.LayoutRes.fragment_website_list);
			swipeListView.setAdapter(adapter);
		} else {
			pullRefreshList.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	private int dpToPx(int dp) {
		// Converts dp to pixels with the screen density; 90 dp at density 2.0 gives 180.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and -1 open nothing; any other position p opens entities.get(p - 1), so
		// position 3 opens the third row.
		if (position == -1 || position == 0) {

		} else {
			if (entities != null && entities.size() > 0) {
				ListEntity entity = entities.get(position - 1);
				WebsiteLetterDetailActivity.start(getActivity(), entity);
			}
		}
	}

	/**
	 * With no loaded rows it shows a toast instead of the confirm dialog.
	 */
	public void onReadAllClick() {
		if (entities != null && entities.size() > 0) {
			showReadAllDialog();
		} else {
			ToastUtils.show(getActivity(), "暂无消息");
		}
	}

	private void showReadAllDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setMessage("确定全部已读吗?");
		confirmDialog.setNegativeButton("取消", null);
		confirmDialog.setPositiveButton("确定", new OnConfirmListener() {

			@Override
			public void onConfirm() {
				RequestMap map = new RequestMap();
				map.put("customerId", UserSession.getCustomerId());
				// Only customerId is sent and signed; code 19 routes the reply to the read-all
				// branch of handleData.
				String sign = RequestSigner.sign("/message/readAll", map);
				map.put("token", sign);

				new WebsiteReadListModel(WebsiteSwipLetterFragment.this, map,
						19);

			}
		});
		confirmDialog.show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from page one on every resume, so it is refreshed after returning from
		// the detail screen.
		pageIndex = 1;
		requestLetters();
	}

	/**
	 * Must run on the inflated layout before createRefreshView and showList, which both use these
	 * two views.
	 */
	public void bindViews(View Views) {
		pullRefreshList = (PullToRefreshSwipListView) Views
				.findViewById(AppResources.IdRes.swip_list);
		noDataView = (NoDataView) Views
				.findViewById(AppResources.IdRes.ndv_website_nodata);
	}
}
