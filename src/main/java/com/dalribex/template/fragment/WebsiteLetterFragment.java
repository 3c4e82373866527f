/*
 * Shows the user's site letters in a pull-to-refresh list, loading them page by page through the
 * PageListFragment base. createModel builds each page request from the inherited pageIndex with a
 * page size of 10. handleData merges each reply into letters and rebuilds the adapter. onItemClick
 * opens the detail screen for the tapped letter.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.WebsiteLetterAdapter;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.WebsiteLetterModel;
import com.dalribex.template.ui.activity.WebsiteLetterDetailActivity;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.List;

public class WebsiteLetterFragment extends PageListFragment implements AdapterView.OnItemClickListener {

    PullToRefreshListView refreshListView;
    private ListView listView;
    private View rootView;
    private WebsiteLetterBean.DataEntity pageData;
    private String pageSize;
    private String pageNumber;
    private List<WebsiteLetterBean.DataEntity.ListEntity> letters;

    @Override
    protected PullToRefreshBase createRefreshView() {
        // Relies on createContentView having already run bindViews, since refreshListView is set
        // only there.
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        return refreshListView;
    }

    /**
     * 显示站内信
     */
    private void showLetters(List<WebsiteLetterBean.DataEntity.ListEntity> dataEntities) {
        // A new adapter is built over the whole list on every call, so appended pages redraw all
        // letters, not just the new ones.
        WebsiteLetterAdapter adapter = new WebsiteLetterAdapter(getActivity(), dataEntities, AppResources.LayoutRes
                .fragment_website_list);
        listView.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_website_letter, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public AbstractModel createModel() {
        RequestMap requestMap = new RequestMap();
        requestMap.put("customerId", UserSession.getCustomerId());
        // pageIndex comes from the base class; handleData treats 1 as the first page when it
        // merges results.
        requestMap.put("pageNumber", String.valueOf(pageIndex));
        requestMap.put("pageSize", "10");
        return new WebsiteLetterModel(this, requestMap, AppResources.LayoutRes.fragment_website_letter);
    }

    @Override
    public int getPageCount() {
        // A fixed 1000 is returned regardless of what the reply holds.
        return 1000;
    }

    @Override
    public void handleData(Object t, int flag) {
        if (flag == AppResources.LayoutRes.fragment_website_letter) {
            WebsiteLetterBean websiteLetterBean = (WebsiteLetterBean) t;
            pageData = websiteLetterBean.getData();
            pageSize = pageData.getPageSize();
            pageNumber = pageData.getPageNub();
            List<WebsiteLetterBean.DataEntity.ListEntity> pageLetters = pageData.getList();
            // A null or empty page changes nothing, so the list keeps showing what it had.
            if (pageLetters != null && pageLetters.size() > 0) {
                // Page 1 replaces the letters, while later pages append and select the first new
                // row, offset by one for the header.
                if (pageIndex == 1 || letters == null) {
                    letters = pageLetters;
                    showLetters(letters);
                } else {
                    letters.addAll(pageLetters);
                    showLetters(letters);
                    // With 10 letters already shown and 10 more arriving, letters grows to 20 and
                    // the selection goes to 20 - 10 + 1 = 11, the first new row.
                    listView.setSelection(letters.size() - pageLetters.size() + 1);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of the refreshable list is the header, so the row at position 1 maps to
        // letters index 0.
        WebsiteLetterBean.DataEntity.ListEntity listEntity = letters.get(position - 1);
        if (listEntity != null){
            WebsiteLetterDetailActivity.start(getActivity(),listEntity);
        }
    }

    public void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.refresh_list);
    }
}
