/*
 * Shows a swipeable gallery of image URLs passed in the intent, with a row of dots marking the
 * current page. onCreate reads the "flag" and "urls" extras. With no URLs it stops after inflating
 * the layout; otherwise initViews sets the title from flag, adds one dot per URL, and attaches the
 * adapter and a page listener. The listener and currentPosition together keep one dot enabled as
 * pages change. ImagePagerAdapter builds a zoomable PhotoView for each page and loads its URL with
 * Glide.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.zalleria.library.view.gesture.PhotoView;

import java.util.List;

/**
 *
 * @desc 图片浏览
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ImageShowActivity.class.getSimpleName();

	private ViewPager viewPager;
	private LinearLayout pointsLayout;
	private List<String> urls;

	private ImageView backView;
	private TextView titleView;
	/**
	 * Only "1" and "2" change the title; any other value leaves the title from the layout.
	 */
	private String flag; //1:网点实景, 2:车辆实景
	/**
	 * Index of the enabled dot; it starts at 0 to match the first dot being enabled in initViews.
	 */
	private int currentPosition = 0; //当前页面位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		setContentLayoutId(8);
		flag = getIntent().getStringExtra("flag");
		urls = getIntent().getStringArrayListExtra("urls");
		// A null or empty list returns right away, so no views are bound and the pager stays
		// empty.
		if (null == urls || urls.size() <= 0) {
			return;
		} else
			initViews();
	}

	/*
	 * 初始化视图
	 */
	private void initViews() {
		pointsLayout =  (LinearLayout) findViewById(R.id.llPoints);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		titleView = (TextView) findViewById(R.id.tv_title_top);
		backView = (ImageView) findViewById(R.id.iv_back);

		if (flag.equals("1")) {
			titleView.setText("网点实景");
		} else if (flag.equals("2")) {
			titleView.setText("车辆实景");
		}
		backView.setImageDrawable(getResources().getDrawable(R.drawable.guanbi));
		backView.setOnClickListener(this);
		// 初始化小圆点
		for (int i = 0; i < urls.size(); i++) {
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.point_selector);
			// Only dot 0 starts enabled, matching currentPosition's initial value.
			point.setEnabled(i == 0 ? true : false);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Converts 10dp to pixels for the screen density; at density 2.0 this gives a 20 px
			// left margin.
			layout.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			pointsLayout.addView(point, layout);
		}

		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(
				getApplicationContext(), urls);
		viewPager.setAdapter(imagePagerAdapter);

		viewPager.addOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * 图片滚动事件监听
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Disables the old dot before recording the new position; swiping from page 0 to 1
			// turns dot 0 off, turns dot 1 on and sets currentPosition to 1. Updating
			// currentPosition first would leave the old dot enabled.
			pointsLayout.getChildAt(currentPosition).setEnabled(false);
			pointsLayout.getChildAt(arg0).setEnabled(true);
			currentPosition = arg0;
		}

	}

	/**
	 * 适配器
	 */
	static class ImagePagerAdapter extends PagerAdapter {
		private final Context context;
		/**
		 * Holds the same list reference passed in, so getCount follows that list.
		 */
		private final List<String> urls;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		public ImagePagerAdapter(Context context, List<String> coverList) {
			this.context = context;
			this.urls = coverList;

		}

		@Override
		public int getCount() {
			return urls.size();
		}

		/**
		 * Builds the page view, starts its image load, adds it to the container and returns the
		 * view itself as the page key. isViewFromObject compares by identity, and destroyItem
		 * removes that same view.
		 */
		public View createItemView(ViewGroup container, final int position) {
			PhotoView imageView = new PhotoView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			Glide.with(context).load(urls.get(position))
					.asBitmap().centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.error(R.mipmap.ic_launcher)
					.into(imageView);

			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because createItemView returns the added view as the page object.
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view registered with this listener.
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
