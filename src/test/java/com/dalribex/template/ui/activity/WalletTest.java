/*
 * Drives the wallet, bill and deposit screens against a StandInServer. In setUp, customer 1 is
 * signed in and the session's member status and type are set to 1. Activities are opened through
 * open. tearDown destroys their controllers, resets the WeChat SDK's test support level to 0 and
 * stops the server. Tests wait on server-filled text with awaitText or TestBackend.await, then
 * check both the views and the Store's bills and customers, which hold what the app sent.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.config.UserSession;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (balance, records, recharge) and the deposit. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        // Set before any screen opens. The deposit test passes the member type on as its
        // memberType extra.
        UserSession.setMemberStatus("1");
        UserSession.setMemberType(1);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        // Resets the support level that the recharge test raises, so a later test does not find
        // WeChat pay available.
        WXAPIFactory.setSupportApiForTest(0);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Polls until the view's whole text equals text exactly. A partial match does not end the
     * wait.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void showsTheBalanceAndTheRecordsAndOpensARecord() throws Exception {
        AccountActivity account = open(AccountActivity.class, null);
        // The balance is shown with a currency sign and two decimals, so 200 reads "¥200.00".
        awaitText((TextView) account.findViewById(R.id.txt_account_money), "¥200.00");
        assertEquals("100元", ((TextView) account.findViewById(R.id.txt_account_money_rec_2)).getText().toString());

        // The title's right button opens the bill list, ChargeDetailActivity.
        account.findViewById(R.id.tv_title_right).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ChargeDetailActivity.class.getName(), next.getComponent().getClassName());
        ChargeDetailActivity bills = open(ChargeDetailActivity.class, next);
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_charge_detail)).getRefreshableView();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // More than one entry is awaited, because the row read next is at position 1.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("¥200.00", ((TextView) row.findViewById(R.id.tv_charge_count)).getText().toString());
        // That row is the stored 200.00 recharge, and its type label must be the recharge text.
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_charge_type)).getText().toString());

        // Clicking the row opens the record screen. It fetches the bill and shows the amount
        // without the currency sign, the pay mode and the status.
        list.performItemClick(row, 1, 1);
        next = shadowOf(bills).getNextStartedActivity();
        ChargeDetail2Activity record = open(ChargeDetail2Activity.class, next);
        awaitText((TextView) record.findViewById(R.id.txt_chongzhi_jine), "200.00");
        assertEquals("微信", ((TextView) record.findViewById(R.id.txt_chongzhi_jine_user)).getText().toString());
        assertEquals("支付成功", ((TextView) record.findViewById(R.id.txt_chongzhi_jine_status)).getText().toString());
    }

    @Test
    public void aRechargeThroughAlipayOrWeChatIsUnpaidAndTheBalanceStays() throws Exception {
        AccountActivity account = open(AccountActivity.class, null);
        awaitText((TextView) account.findViewById(R.id.txt_account_money), "¥200.00");

        // The zhifubao option is picked, then pay is pressed; that attempt ends in the failure
        // toast.
        account.findViewById(R.id.img_pay_use_zhifubao).performClick();
        account.findViewById(R.id.tv_pay_boud).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "付款失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Raising the SDK's reported support to PAY_SUPPORTED_SDK_INT lets the app send a WeChat
        // pay request. Its extData must be "recharge".
        WXAPIFactory.setSupportApiForTest(com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT);
        account.findViewById(R.id.img_pay_use_wexin).performClick();
        account.findViewById(R.id.tv_pay_boud).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return WXAPIFactory.getLastSentReqForTest() != null;
            }
        });
        assertEquals("recharge", WXAPIFactory.getLastSentReqForTest().extData);

        // Both attempts are recorded as unpaid recharges of the first preset; the balance stays.
        List<Store.Bill> bills = server.store.bills;
        // Three bills: the one already stored plus one per attempt. Index 1 is the zhifubao
        // attempt with payMode 4, and index 2 is the WeChat one with payMode 1.
        assertEquals(3, bills.size());
        assertEquals(4, bills.get(1).payMode);
        assertEquals(1, bills.get(2).payMode);
        // Both isSuccess values must be 0, so their sum is 0. The balance stays at 200.
        assertEquals(0, bills.get(1).isSuccess + bills.get(2).isSuccess);
        assertEquals(50.0, bills.get(2).payMoney, 0.001);
        assertEquals(200.0, server.store.customers.get("1").balance, 0.001);
    }

    @Test
    public void theDepositScreenShowsThePaidDepositAndARefundRequestPutsItUnderReview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondActivity.class);
        // memberType goes in as a string built from the int session value, so 1 becomes "1".
        intent.putExtra("memberType", UserSession.getMemberType() + "");
        BondActivity bond = open(BondActivity.class, intent);
        // With member type 1 the screen shows the deposit as paid and offers the refund action.
        assertEquals("已交纳", ((TextView) bond.findViewById(R.id.txt_bound_status)).getText().toString());
        TextView button = (TextView) bond.findViewById(R.id.tv_pay_boud_first);
        assertEquals("我要退还保证金", button.getText().toString());

        button.performClick();
        // The dialog's confirm button is found by its exact text. assertNotNull fails at once if
        // no view carries that label.
        View confirm = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(confirm);
        confirm.performClick();
        // The button's text changes only after the server answers. The customer's stored
        // memberType is then "2".
        awaitText(button, "取消申请退款");
        assertEquals("2", server.store.customers.get("1").memberType);
    }

    @Test
    public void aFirstTimePhoneSeesTheDepositUnpaidWithItsTextAndItsPayIsUnpaid() throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13912345678");
        // A phone number new to the store goes on to the code step, and the wait ends when the
        // code row becomes visible.
        login.findViewById(R.id.btn_next).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.ll_login_code).getVisibility() == View.VISIBLE;
            }
        });
        // Login is pressed with no code typed, and the wait ends when LoginActivity finishes.
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });

        // The profile's deposit entry opens the deposit screen with the state the stand-in answered.
        final UserInfoActivity profile = open(UserInfoActivity.class, null);
        // It asks for the profile and the release settings (the deposit's text and amount) at once.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The deposit entry is clicked only after both of these have arrived, because the
                // deposit screen loads its text from that session URL.
                return "未交纳".equals(((TextView) profile.findViewById(R.id.tv_no_unpay)).getText().toString())
                        && !UserSession.getDepositTextUrl().isEmpty();
            }
        });
        profile.findViewById(R.id.ll_userinfo_bond).performClick();
        BondActivity bond = open(BondActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("未交纳", ((TextView) bond.findViewById(R.id.txt_bound_status)).getText().toString());
        // The WebView's last loaded URL is fetched over the network and read whole, since "\\A"
        // makes the Scanner return all the text as one token; the page must contain the required
        // sentence.
        String page = shadowOf((WebView) bond.findViewById(R.id.wv_bond_description)).getLastLoadedUrl();
        try (Scanner text = new Scanner(new URL(page).openStream(), "UTF-8")) {
            assertTrue(text.useDelimiter("\\A").next().contains("认证通过后需交纳保证金方可用车"));
        }

        bond.findViewById(R.id.tv_pay_boud_first).performClick();
        BondPayActivity pay = open(BondPayActivity.class, shadowOf(bond).getNextStartedActivity());
        pay.findViewById(R.id.img_pay_type_zhifubao).performClick();
        // The zhifubao option is chosen first. The attempt must end in the failure toast, and the
        // new customer's stored memberType must stay "0".
        pay.findViewById(R.id.tv_pay_boud).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "付款失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", server.store.customers.get(UserSession.getCustomerId()).memberType);
    }

    /**
     * Depth-first like findList, but matches a TextView whose whole text equals text. The first
     * match in child order wins, and null is returned if there is none.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
