/*
 * Hosts two invoice forms, electronic and paper, as pages of a ViewPager, with a TabLayout kept in
 * step both ways. onCreate reads the invoice amount and order id from the Intent, finds the views
 * inside registerNetReceiver, then builds the pager. That order matters: setupViewPager uses
 * tabLayout and viewPager, which stay null until registerNetReceiver has looked them up. Leaving
 * by the back button or the system back key finishes the screen, posts "apply_invoice_back" on the
 * EventBus and opens InvoiceActivity2 with clear-top.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.ElectronicInvoiceFragment;
import com.dalribex.template.fragment.PaperInvoiceFragment;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplyInvoiceActivity1 extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InvoicePagerAdapter pagerAdapter; // ViewPager适配器
    private ElectronicInvoiceFragment electronicFragment; // 电子发票
    private PaperInvoiceFragment paperFragment; // 纸质发票
    private String orderId;
    private ImageView backButton;
    private TextView titleView;
    private String invoiceAmount; // 可开发票金额
    // fragment title
    private List<String> tabTitles = Arrays.asList("电子发票", "纸质发票");
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice1);
        setContentLayoutId(8);
        // Both extras are handed unchanged to each fragment's newInstance; a missing extra arrives
        // there as null.
        invoiceAmount = getIntent().getStringExtra("fapiao_jine");
        orderId = getIntent().getStringExtra("orderid");
        registerNetReceiver();
        setupViewPager(savedInstanceState);
    }



    /**
     * ViewPager绑定数据
     * @param savedInstanceState
     */
    private void setupViewPager(Bundle savedInstanceState) {
        // 初始化fragment
        if (savedInstanceState == null) {
            // Fragments are built only on a fresh start; when the activity is recreated with saved
            // state, these fields are not assigned here.
            electronicFragment = ElectronicInvoiceFragment.newInstance(invoiceAmount, orderId);
            paperFragment = PaperInvoiceFragment.newInstance(invoiceAmount, orderId);
        }
        pagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 设置TabLayout与ViewPager联动
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void registerNetReceiver() {
        super.registerNetReceiver();
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Finishing, posting the event and opening InvoiceActivity2 is the same sequence
        // onBackPressed runs after its super call.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post("apply_invoice_back");
                startActivityClearTop(InvoiceActivity2.class);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText("发票");
        tabLayout = (TabLayout) findViewById(R.id.invoice_tabs);
        viewPager = (ViewPager) findViewById(R.id.invoice_viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown,
        // so switching tabs does not rebuild either form.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post("apply_invoice_back");
        startActivityClearTop(InvoiceActivity2.class);

    }

    /**
     * Takes EventBus string events on the main thread; only "apply_invoice_back" is acted on, by
     * hiding the tab strip, and any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if ("apply_invoice_back".equals(str)) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    // ViewPager适配器
    public class InvoicePagerAdapter extends FragmentPagerAdapter {

        public InvoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount is 2, so only positions 0 and 1 are asked for: 0 gives the electronic form and
         * 1 the paper form; any other position would yield null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = electronicFragment;
            } else if (position == 1) {
                fragment = paperFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
