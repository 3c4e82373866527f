/*
 * Shows the car parks near a given position for the session's city and lets the user pick either a
 * park or a searched place, which is then posted on EventBus before the screen closes. launch
 * packs the coordinates, onCreate reads them and calls requestParks, and the signed request's
 * response comes back to onDataLoaded, which hands the list to showParks. Text typed into the
 * search box drives searchPoi, a Baidu POI search in the current city, whose results fill a second
 * list through showPoiResults. The park list, the search list and the title/search bars share the
 * screen, and setListVisible and onClick switch between them. Picking a city through
 * onEventMainThread stores it in the session and reloads parks for the same coordinates.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.adapter.PoiSearchAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CityBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.widget.SearcheViewEditText;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.util.MessageHelper;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataCallback so the park request made in requestParks reports back through
 * onDataLoaded, identified by its tag.
 */
public class CityCarParkActivity extends BaseActivity implements View.OnClickListener, DataCallback {
    TextView noDataView;
    LinearLayout searchLocationLayout;
    ListView citySearchList;
    ListView carParkList;

    /**
     * Only parkList starts as an empty list; carParkData stays null until the first successful
     * load. After a load, both fields refer to the same list object, which showParks filters in
     * place, so a list position indexes both fields and the rows shown.
     */
    private List<OpenParkBean.DataBean> carParkData,parkList= new ArrayList<>();
    private String cityName;
    private ShareCityBean shareCity;
    private MenuItem cityMenuItem;
    private ImageView backIcon;
    private TextView titleView;
    /**
     * Coordinates from the launch bundle, kept so that a city change in onEventMainThread can
     * reload parks for the same point.
     */
    private double lat, lng;
    private PoiSearch poiSearch;
    private PoiSearchAdapter searchAdapter;
    /**
     * Holds the latest POI results and is the list shared with searchAdapter. The Enter key and
     * list taps read from it, so it may still hold results for older text while a newer search is
     * pending.
     */
    private List<PoiInfo> poiList;

    private LinearLayout searchParkLayout;
    private SearcheViewEditText searchEditText;
    private TextView cancelView;
    private RelativeLayout titleLayout;
    private TextView blankView;
    /**
     * 搜索框
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().trim().equals("")) {
                blankView.setVisibility(View.VISIBLE);
            } else {
                blankView.setVisibility(View.GONE);
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().equals("")) {
                blankView.setVisibility(View.VISIBLE);
            } else {
                blankView.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * The coordinates are nested in a Bundle under the extra "bundle" with keys dLat and dLon,
     * which onCreate reads back. The activity needs this bundle to start.
     */
    public static void launch(Activity activity, double dLat, double dLon) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, CityCarParkActivity.class);
        bundle.putDouble("dLat", dLat);
        bundle.putDouble("dLon", dLon);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_car_park);
        // Keeps the soft keyboard closed when the screen opens; it is only shown once the search
        // bar is opened in onClick.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binds the views before anything below uses them, including the list listeners and
        // initSearchListener.
        bindView(null);
        setContentLayoutId(8);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.guanbi));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Replaces the default exit animation; it has to come after finish to apply to
                // this close.
                overridePendingTransition(R.anim.myfadeout, R.anim.slide_out_to_park_bottom);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_city_park));

        Bundle bundle = getIntent().getBundleExtra("bundle");
        lat = bundle.getDouble("dLat");
        lng = bundle.getDouble("dLon");
        String cityId = UserSession.getCityId();
        cityName = UserSession.getCityName();

        // With no city id in the session no request is made, and the park list stays as the layout
        // defines it.
        if (!TextUtils.isEmpty(cityId)) {
            // The coordinates go as strings through concatenation, so 31.2 becomes "31.2".
            requestParks(cityId, true, lat + "", lng + "");
        }

        carParkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A park whose vehicle count is "0" cannot be chosen. carParkData is the list that
                // showParks filtered, so position matches the row that was tapped.
                if (!"0".equals(carParkData.get(position).getVehicleNum())) {
                    if (parkList.size() > 0) {
                        OpenParkBean.DataBean bean = parkList.get(position);
                        // Hands the chosen park to whichever EventBus subscriber is waiting, then
                        // closes this screen.
                        EventBus.getDefault().post(bean);
                        finish();
                    }
                }
            }
        });
        citySearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped search suggestion is posted as its PoiInfo, the same way a park is
                // posted.
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo bean = poiList.get(position);
                    EventBus.getDefault().post(bean);
                    finish();
                }
            }
        });
        initSearchListener();
    }

    @Override
    public void bindView(View view) {
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        searchLocationLayout = (LinearLayout) findViewById(R.id.search_location);
        citySearchList = (ListView) findViewById(R.id.lv_city_search);
        carParkList = (ListView) findViewById(R.id.lv_city_car_park);
        searchParkLayout = (LinearLayout) findViewById(R.id.ll_search_park);
        searchEditText = (SearcheViewEditText) findViewById(R.id.search_park);
        cancelView = (TextView) findViewById(R.id.search_cancle);
        titleLayout = (RelativeLayout) findViewById(R.id.title_park);
        blankView = (TextView) findViewById(R.id.search_blank);
        searchLocationLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key. With text
                // present, the first suggestion of the latest results is taken. Both outcomes
                // return true, so the key is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                   if (TextUtils.isEmpty(v.getText().toString().trim())) {
                       blankView.setVisibility(View.VISIBLE);
                       MessageHelper.getInstance().showToast(CityCarParkActivity.this, "输入不能为空！");
                   } else {
                       if (poiList != null && poiList.size() > 0) {
                           PoiInfo bean = poiList.get(0);

                           EventBus.getDefault().post(bean);
                           finish();
                       } else {
                           MessageHelper.getInstance().showToast(CityCarParkActivity.this, "暂无结果！");
                       }

                   }

                    return true;
                }

                return false;
            }
        });
        // The watcher only toggles the blank view. Searching itself is started by the
        // OnContentListener set in initSearchListener.
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    /**
     * The token is signed over the map as it stands at this point, so every parameter must be put
     * before signing and the token put after. isCarPark only controls the progress dialog. The
     * model's tag is the layout id, and onDataLoaded matches on it.
     */
    public void requestParks(String cityId, boolean isCarPark, String lat, String lng) {
        RequestMap requestMap = new RequestMap();
        if (isCarPark) {
            showProgressDialog(CityCarParkActivity.this, true, "正在获取车辆信息...");
        }
        requestMap.put("cityId", cityId);
        requestMap.put("lat", lat);
        requestMap.put("lng", lng);
        String sign = RequestSigner.sign("/carRental/findParksByLnglat", requestMap);
        requestMap.put("token", sign);
        new GetRecomondCarListModel(this, requestMap, R.layout.activity_city_car_park);
    }

    /**
     * Hiding the search list does not show the park list again; that only happens in the cancel
     * branch of onClick.
     */
    private void setListVisible(boolean searchVisible) {
        if (searchVisible) {
            carParkList.setVisibility(View.GONE);
            citySearchList.setVisibility(View.VISIBLE);
        } else {
            citySearchList.setVisibility(View.GONE);
        }
    }

    private void initSearchListener() {
        // clearContent hides the suggestions. showContent hides the blank view, starts a POI
        // search for the new text and shows the suggestion list.
        searchEditText.setOnContentLisnter(new SearcheViewEditText.OnContentListener() {
            @Override
            public void clearContent() {
                setListVisible(false);
            }

            /**
             * 搜索框文字改变
             */
            @Override
            public void showContent(String content) {
                blankView.setVisibility(View.GONE);
                searchPoi(content);
                setListVisible(true);
            }
        });
    }

    /**
     * Called through EventBus when a city is picked. It saves the city to the session and reloads
     * parks for the stored lat/lng. The menu item showing the city name is the one
     * onCreateOptionsMenu adds.
     */
    public void onEventMainThread(CityBean.DataEntity.ListEntity city) {
        String cityName = city.getShowname();
        String cityId = city.getId();
        if (isNotEmpty(cityName) && isNotEmpty(cityId)) {
            cityMenuItem.setTitle(cityName);
            // One ShareCityBean is reused for every later pick and refilled with the new id and
            // name.
            if (shareCity == null) {
                shareCity = new ShareCityBean();
            }
            shareCity.setCityId(cityId);
            shareCity.setCityName(cityName);
            UserSession.setShareCity(shareCity);
            AppLog.debug("CityCarParkActivity", "cityId================" + UserSession.getCityId());
            // The id is read back from UserSession after setShareCity, so the request uses the
            // value stored in the session.
            requestParks(UserSession.getCityId(), true, lat + "", lng + "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is the session city name captured in onCreate. onEventMainThread later
        // retitles this same item.
        cityMenuItem = menu.add(cityName);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDataLoaded(Object result, int tag) {
        // Only the park response carries this tag. "10000" is the success code; any other code
        // shows the server's message.
        if (tag == R.layout.activity_city_car_park) {
            OpenParkBean bean = (OpenParkBean) result;
            if (bean.getCode().equals("10000")) {
               carParkData = bean.getData();
                showParks(carParkData);
            } else {
                showToast(bean.getMessage());
            }
        }
    }

    /**
     * An empty or null list shows the no-data view. Otherwise parks with vehicle count "0" are
     * removed in place. Because removing shifts later entries left, i and count step back so that
     * no entry is skipped. For counts ["0","0","3"], index 0 is removed twice and then "3" at
     * index 0 is kept.
     */
    private void showParks(List<OpenParkBean.DataBean> list) {
        if (list != null && list.size() > 0) {
            parkList = list;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                if ("0".equals(list.get(i).getVehicleNum())) {
                    list.remove(i);
                    i--;
                    count--;
                }
            }
            noDataView.setVisibility(View.GONE);
            carParkList.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, so the rows always reflect the latest filtered
            // list.
            ParkListAdapter adapter = new ParkListAdapter(this, list, R.layout.item_car_park_list);
            carParkList.setAdapter(adapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            carParkList.setVisibility(View.GONE);
        }
    }

    /**
     * Each call destroys the previous PoiSearch, creates a new one and stores it in the field. The
     * latest one is destroyed in onDestroy.
     */
    protected void searchPoi(String keyword) {
        AppLog.debug("PARKSUG", "keyword===============" + keyword);
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(final PoiResult result) {
                // An empty or missing result clears the shown suggestions, but only once an
                // adapter exists; poiList is set together with it. This branch also runs on the UI
                // thread, like the success path below.
                if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 0) {
                    // Any failed or empty result clears the list held by the current adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchAdapter != null) {
                                poiList.clear();
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return;
                }
                // Results are applied on the UI thread because showPoiResults replaces poiList and
                // the adapter that the list view reads from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPoiResults(result, keyword);
                        AppLog.debug("PARK1", "keyword===============" + keyword);
                    }
                });
            }

            @Override
            public void onGetPoiDetailResult(final PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(final PoiIndoorResult res) {
            }
        };

        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        // A search runs only when there is a keyword and MyApplication.currentCity is set.
        // Otherwise the new PoiSearch stays idle and the last suggestions remain.
        if (!TextUtils.isEmpty(keyword) && isNotEmpty(MyApplication.currentCity)) {
            blankView.setVisibility(View.GONE);
            poiSearch.searchInCity(new PoiCitySearchOption().city(MyApplication.currentCity).keyword(keyword));
        }

    }
    private void showPoiResults(PoiResult result, String keyword) {

        // Replaces poiList with this result's list, which the empty-result branch of a later
        // search will clear. The keyword goes to the adapter along with the rows.
        poiList = result.getAllPoi();
        AppLog.debug("PARK", "keyword=============" + keyword);
       searchAdapter = new PoiSearchAdapter(this, R.layout.item_car_search_list, poiList, keyword);
        blankView.setVisibility(View.GONE);
        searchAdapter.setPoiList(poiList);
        citySearchList.setAdapter(searchAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the most recent PoiSearch. Earlier instances were already destroyed in
        // searchPoi.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        // Drops the delayed keyboard runnable, so it cannot touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Used only to delay showing the keyboard after the search bar opens.
     */
    private Handler handler = new Handler();
    @Override
    public void onClick(View v) {
        if (v == searchLocationLayout) {
            // The visibility changes below run first. After 500 ms the now-visible field takes
            // focus and the keyboard is requested for it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);
                }
            }, 500);
            // Enters search mode: the title and the search entry are hidden, the search bar
            // appears with its blank view, and old suggestions are hidden until new text arrives.
            blankView.setVisibility(View.VISIBLE);
            citySearchList.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            searchLocationLayout.setVisibility(View.GONE);
            searchParkLayout.setVisibility(View.VISIBLE);
        } else if (v == cancelView) {
            // Leaves search mode: the text is cleared and the title, the search entry and the park
            // list are shown again.
            searchEditText.setText("");
            blankView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            searchLocationLayout.setVisibility(View.VISIBLE);
            searchParkLayout.setVisibility(View.GONE);
            carParkList.setVisibility(View.VISIBLE);
        }
    }
}
