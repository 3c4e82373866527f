/*
 * End-to-end Robolectric tests of returning a car, paying for the order, the photo and review
 * after payment, and the order history, run against a local server whose store the tests edit and
 * inspect directly. Each test builds an order with inUse or returned, opens screens through open,
 * and synchronises by polling through TestBackend.await. awaitAnswers waits on the URL log that
 * RECORDER fills from the shared Volley queue, while awaitText and awaitRows wait on view state.
 * The log is static, cleared in setUp and at some points mid-test so later waits count only new
 * answers. Assertions check both screen text and the store's order, car, customer, coupon and bill
 * records.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.ReturnCarMapFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import commonlibrary.util.CameraPathUtil;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestManager;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Return the car, pay the order, after payment, order history. */
@RunWith(RobolectricTestRunner.class)
public class ReturnPayHistoryTest {

    /**
     * One minute in milliseconds, used to back-date pickup, creation and return times.
     */
    private static final long MINUTE = 60000L;
    /**
     * The refusal text the return button shows when the car is outside every return area.
     */
    private static final String NOT_IN_AREA = "车辆不在还车区域内，请停入还车区域后再还车";
    /** The addresses of the requests the screens got their answers to, in order. */
    private static final List<String> answered = new CopyOnWriteArrayList<String>();
    /**
     * Logs the full URL of each finished request, base address included, which is why awaitAnswers
     * prefixes ApiConfig.baseUrl to each path.
     */
    private static final RequestQueue.RequestFinishedListener<Object> RECORDER =
            new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    answered.add(request.getUrl());
                }
            };

    private StandInServer server;
    /**
     * Every activity opened through open is kept here so tearDown can destroy all of them, in
     * opening order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        // Cleared before the listener is registered so each test sees only its own answers.
        answered.clear();
        RequestManager.getInstance().getRequestQueue().addRequestFinishedListener(RECORDER);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        // The queue belongs to the RequestManager singleton and outlives this test instance, so
        // the listener is removed to stop it recording into later tests.
        RequestManager.getInstance().getRequestQueue().removeRequestFinishedListener(RECORDER);
        server.stop();
    }

    /** Customer 1 has driven car 1 from park 1 for 30 minutes, as OrderApi keeps an order in use. */
    private Store.Order inUse() {
        // Marks car 1 rented and stores a status-10 order for customer 1, picked up 30 minutes ago
        // and created 5 minutes before that, starting at the car's current position.
        Store.Car car = server.store.cars.get("1");
        car.rented = true;
        Store.Order order = new Store.Order();
        // One more than the current order count, so repeated calls, as in the history test, give
        // distinct ids while no order is removed.
        order.id = String.valueOf(server.store.orders.size() + 1);
        order.customerId = "1";
        order.carId = car.id;
        order.rentParkId = car.parkId;
        order.status = 10;
        order.pickupTime = System.currentTimeMillis() - 30 * MINUTE;
        order.createTime = order.pickupTime - 5 * MINUTE;
        order.pickupLat = car.lat;
        order.pickupLng = car.lng;
        // Copies the car's first insurance; a car with no insurances would make get(0) throw.
        order.insurances.add(car.insurances.get(0));
        server.store.orders.put(order.id, order);
        // The in-use order screen keeps the order and its car in the session.
        UserSession.setOrderId(order.id);
        UserSession.setVehicleId(car.id);
        return order;
    }

    /** The trip ended at park 1 after 30 minutes and 2 km: 15 + 2 + 10 insurance = 27 yuan to pay. */
    private Store.Order returned() {
        // Builds on inUse, so the session also points at this order.
        Store.Order order = inUse();
        order.status = 20;
        order.returnTime = System.currentTimeMillis() - MINUTE;
        // Pickup is recomputed from the return time so the trip is exactly 30 minutes long,
        // matching the price in the doc comment.
        order.pickupTime = order.returnTime - 30 * MINUTE;
        order.mileage = 2;
        order.returnParkId = "1";
        server.store.cars.get("1").rented = false;
        return order;
    }

    /** The confirm-return screen, opened as the in-use order screen opens it on "return the car". */
    private ConfrmReturnCarActivity1 openReturn(Store.Order order) {
        return open(ConfrmReturnCarActivity1.class, new Intent().putExtra("carLat", "39.906").putExtra("carLon", "116.4")
                .putExtra("orderId", order.id).putExtra("speakType", "3").putExtra("flag", "0"));
    }

    /** The pay screen as the return screen opens it, once it shows the order's price. */
    private OrderPayActivity openPay(Store.Order order) throws Exception {
        final OrderPayActivity pay = open(OrderPayActivity.class, new Intent().putExtra("orderId", order.id));
        // Waits for the price first, then for the coupon, price-detail and order-detail answers,
        // so later checks see all three loaded.
        awaitText((TextView) pay.findViewById(R.id.txt_cost_money), "¥27.00");
        awaitAnswers("/coupon/listV230", "/order/getPriceDetail", "/order/getOrderDetail");
        return pay;
    }

    @Test
    public void theCarIsReturnedOnlyInsideAReturnArea() throws Exception {
        // In this and the next tests, status 10 means in use, 20 returned and 50 paid, as the
        // assertions below show.
        final Store.Order order = inUse();
        final Store.Car car = server.store.cars.get("1");
        car.lat = 39.9060;
        car.lng = 116.4000;
        final ConfrmReturnCarActivity1 activity = openReturn(order);
        // The return points and the in-area check are asked for at once; whichever answers last
        // writes the button: the stand-in's refusal, or the screen's own "not in an area" line.
        awaitAnswers("/carRental/navReturnPositionNew", "/carRental/isInParkinglot");
        // The actual text is the failure message; either refusal is accepted because of the race
        // described above.
        String refused = text(activity, R.id.tv_confirm_returncar);
        assertTrue(refused, refused.equals(NOT_IN_AREA) || refused.equals("车辆不在网点范围内，点击此处刷新车辆定位"));
        // Park 3 is the nearest return point to the car's position, both here and in the list
        // below.
        Store.Park nearest = server.store.parks.get("3");
        assertEquals(nearest.name, text(activity, R.id.tv_stop_pot));

        // The list has the same points, nearest first; the one picked is shown on a new map.
        activity.findViewById(R.id.returncar_title_list).performClick();
        // The list view exists only once the list tab is shown, so its presence is polled for
        // before the cast.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.listview_returncar_list) != null;
            }
        });
        ListView points = (ListView) activity.findViewById(R.id.listview_returncar_list);
        awaitRows(points, 3);
        View first = points.getAdapter().getView(0, null, points);
        assertEquals(nearest.name, ((TextView) first.findViewById(R.id.tv_stop_pot)).getText().toString());
        // Cleared so the wait below counts the answers triggered by the pick, not the ones from
        // opening the screen.
        answered.clear();
        points.performItemClick(first, 0, 0);
        awaitAnswers("/carRental/navReturnPositionNew", "/carRental/isInParkinglot");
        assertEquals(nearest.name, text(activity, R.id.tv_stop_pot));
        // Picking a return point leaves the order in use.
        assertEquals(10, order.status);

        // Driven into the return area of park 3, refreshed, then returned.
        car.lat = nearest.lat;
        car.lng = nearest.lng;
        final TextView button = (TextView) activity.findViewById(R.id.tv_confirm_returncar);
        activity.findViewById(R.id.rl_confirm_returncar).performClick();
        // Outside an area the button only refreshes: no confirmation is offered.
        assertEquals("正在刷新", button.getText().toString());
        // The label changes to the lock-and-return text once the server reports the car inside an
        // area.
        awaitText(button, "锁门并还车");
        activity.findViewById(R.id.rl_confirm_returncar).performClick();
        // Confirms the dialog by clicking the view whose label is "确定", found by a depth-first
        // search of its view tree.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Returning is asynchronous, so the order's status is polled until it reads 20.
                return order.status == 20;
            }
        });
        assertEquals("3", order.returnParkId);
        // The server records each command sent to the car; a lock must be among them.
        assertTrue(car.commands.contains("lock"));
        // peekNextStartedActivity leaves the intent in place so the poll can repeat;
        // getNextStartedActivity below then takes it.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && OrderPayActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals(order.id, shadowOf(activity).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void theReturnPointPickedInTheSearchIsShownOnTheMap() throws Exception {
        final ConfrmReturnCarActivity1 activity = openReturn(inUse());
        awaitAnswers("/carRental/navReturnPositionNew", "/carRental/isInParkinglot");

        // The map tab is shown; the search icon opens the search, where another point is picked.
        activity.findViewById(R.id.iv_right).performClick();
        // The search screen is built from the intent the return screen started, so its extras come
        // through unchanged.
        SeachParkingLotActivity search = open(SeachParkingLotActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView points = (ListView) search.findViewById(R.id.lv_search_parking);
        awaitRows(points, 3);
        // The third row is picked and must differ from the point already shown, so the check after
        // the pick proves a change.
        View last = points.getAdapter().getView(2, null, points);
        final String picked = ((TextView) last.findViewById(R.id.tv_stop_pot)).getText().toString();
        assertTrue(!picked.equals(text(activity, R.id.tv_stop_pot)));
        points.performItemClick(last, 2, 2);
        // Picking a row finishes the search screen.
        assertTrue(search.isFinishing());
        // A one-element array lets the anonymous Callable hand the fragment out, since captured
        // locals must be effectively final.
        final Fragment[] shown = new Fragment[1];
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.confirm_returncar_content);
                View view = shown[0].getView();
                return view != null && picked.equals(((TextView) view.findViewById(R.id.tv_stop_pot)).getText().toString());
            }
        });
        // The content fragment must be the map fragment and visible, i.e. the map tab is the one
        // showing the picked point.
        assertTrue(shown[0] instanceof ReturnCarMapFragment && shown[0].isVisible());
        assertEquals(picked, text(activity, R.id.tv_stop_pot));
    }

    @Test
    public void withNoReturnPointInTheCityTheReturnScreenStaysOpenAndRefuses() throws Exception {
        Store.Order order = inUse();
        // With every park removed, the city has no return point to offer.
        server.store.parks.clear();
        final ConfrmReturnCarActivity1 activity = openReturn(order);
        awaitAnswers("/carRental/navReturnPositionNew", "/carRental/isInParkinglot");
        // Runs every task already posted to the main looper, so a pending finish would have
        // happened before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(NOT_IN_AREA, text(activity, R.id.tv_confirm_returncar));
    }

    @Test
    public void whenReturnPhotosAreAskedForBothAreUploadedBeforePaying() throws Exception {
        Store.Order order = returned();
        // Uses UserInfoActivityTest's helpers for the file provider and for writing the test JPEG.
        UserInfoActivityTest.resetFileProvider();
        // Opened as the return screen opens it when the photo setting asks for return photos.
        final ReturnCarPhotoActivity photos = open(ReturnCarPhotoActivity.class,
                new Intent().putExtra("orderId", order.id));
        // Pressing done before any photo must show the toast and start nothing.
        photos.findViewById(R.id.btn_photo_done).performClick();
        assertEquals("请拍摄并上传车辆正面和背面照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photos).getNextStartedActivity());
        for (int id : new int[]{R.id.iv_photo_front, R.id.iv_photo_back}) {
            photos.findViewById(id).performClick();
            // Picks the second entry of the list in the photo dialog, which starts the camera
            // intent taken on the next line.
            findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
            Intent camera = shadowOf(photos).getNextStartedActivity();
            // The result intent is empty, so the JPEG is written first at the camera path from
            // CameraPathUtil.
            UserInfoActivityTest.writeJpeg(new File(CameraPathUtil.getCameraPath()), 320, 240);
            shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());
            // awaitToast resets the toast afterwards, so the back photo's wait cannot match the
            // front photo's toast.
            awaitToast("照片已上传");
        }
        photos.findViewById(R.id.btn_photo_done).performClick();
        Intent pay = shadowOf(photos).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.id, pay.getStringExtra("orderId"));
    }

    @Test
    public void payingFromTheBalanceWithACouponTakesThePriceLessTheCoupon() throws Exception {
        final Store.Order order = returned();
        final OrderPayActivity pay = openPay(order);
        LinearLayout lines = (LinearLayout) pay.findViewById(R.id.ll_price_detail);
        // One line each for the 15, the 2 and the 10 insurance that make up the 27.
        assertEquals(3, lines.getChildCount());
        // No balance was cached yet: the screen asks the stand-in for it.
        awaitText((TextView) pay.findViewById(R.id.txt_account_shengyue_moner), "¥200.00");
        assertEquals("可用1张", text(pay, R.id.txt_pay_use_youhui));

        // The picker gets the order's price once the order's details have reached the screen.
        final Intent[] started = new Intent[1];
        // The click is repeated inside the poll; each round drains every started intent and keeps
        // the last, and the wait ends only once one carries strActualPayPrice, as the comment
        // above requires.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                pay.findViewById(R.id.ll_pay_use_youhui).performClick();
                for (Intent next; (next = shadowOf(pay).getNextStartedActivity()) != null; ) {
                    started[0] = next;
                }
                return started[0] != null && started[0].getStringExtra("strActualPayPrice") != null;
            }
        });
        Intent select = started[0];
        assertEquals(CouponSelectActivity.class.getName(), select.getComponent().getClassName());
        // The picker gets the price without the currency sign, unlike the label on the pay screen.
        assertEquals("27.00", select.getStringExtra("strActualPayPrice"));
        final CouponSelectActivity coupons = open(CouponSelectActivity.class, select);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.refresh_coupon_select))
                .getRefreshableView();
        // Waits until the coupon list has at least one row beyond its headers.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        // The first coupon sits right after the header views, so the header count is its adapter
        // position.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // 27 less the 5-yuan coupon gives 22.
        awaitText((TextView) pay.findViewById(R.id.txt_cost_money), "¥22.00");
        assertTrue(coupons.isFinishing());
        assertEquals("¥5.00", text(pay, R.id.txt_pay_use_youhui));
        assertEquals("¥5.00", text(pay, R.id.tv_youhui));

        pay.findViewById(R.id.btn_cofirm_pay).performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(EvrentalPaySucceedActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("success", false));
        // Status 50 is paid; the server charged 22 from the balance, leaving 200 - 22 = 178, and
        // marked the coupon used.
        assertEquals(50, order.status);
        assertEquals(22.0, order.paidMoney, 0.001);
        assertEquals(178.0, server.store.customers.get("1").balance, 0.001);
        assertTrue(server.store.coupons.get(0).used);
    }

    @Test
    public void theStandInRefusesABalanceTooSmall() throws Exception {
        final Store.Order order = returned();
        // The home screen cached the balance earlier; the customer has spent it since.
        UserSession.setRemainMoney("200");
        server.store.customers.get("1").balance = 10;
        final OrderPayActivity pay = openPay(order);
        pay.findViewById(R.id.btn_cofirm_pay).performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Waits for the server's answer to the payment request before checking what the screen
        // started.
        awaitAnswers("/consumption/doPayment");
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(EvrentalPaySucceedActivity.class.getName(), result.getComponent().getClassName());
        // Defaults to true, so an intent without the extra fails the check.
        assertTrue(!result.getBooleanExtra("success", true));
        assertTrue(!pay.isFinishing());
        // A refused payment leaves both the order's status and the balance unchanged.
        assertEquals(20, order.status);
        assertEquals(10.0, server.store.customers.get("1").balance, 0.001);
    }

    @Test
    public void weChatPayReachesWeChatAndStaysUnpaid() throws Exception {
        final Store.Order order = returned();
        // Set before the screen opens and reset in finally, so later tests do not inherit it.
        WXAPIFactory.setSupportApiForTest(570425345);
        try {
            final OrderPayActivity pay = openPay(order);
            // The balance's answer sets the default way to pay: choose WeChat after it.
            awaitAnswers("/sysSetting/rechargeInfo");
            pay.findViewById(R.id.img_pay_use_wexin).performClick();
            pay.findViewById(R.id.btn_cofirm_pay).performClick();
            // The request handed to WeChat carries the stand-in's prepay id for this order.
            TestBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    PayReq req = WXAPIFactory.getLastSentReqForTest();
                    // The prefix "wxT", the order id and "-" tie the request handed to WeChat to
                    // this order.
                    return req != null && req.prepayId.startsWith("wxT" + order.id + "-");
                }
            });
        } finally {
            WXAPIFactory.setSupportApiForTest(0);
        }
        assertEquals(20, order.status);
        // The newest bill must belong to this order, use pay mode 1 and be unsuccessful, for the
        // full 27 with no coupon applied.
        Store.Bill bill = server.store.bills.get(server.store.bills.size() - 1);
        assertEquals(order.id, bill.orderId);
        assertEquals(1, bill.payMode);
        assertEquals(0, bill.isSuccess);
        assertEquals(27.0, bill.payMoney, 0.001);
    }

    @Test
    public void afterPaymentThePhotoAndTheReviewAreStored() throws Exception {
        final Store.Order order = returned();
        // Marks the order paid with 27, as the pay screen would leave it.
        order.status = 50;
        order.paidMoney = 27;
        order.paymentType = "0";
        order.payTime = System.currentTimeMillis();
        UserInfoActivityTest.resetFileProvider();
        // Permissions are granted on the application's shadow before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Opened as the pay screen opens it after a paid order.
        final EvrentalPaySucceedActivity done = open(EvrentalPaySucceedActivity.class,
                new Intent().putExtra("success", true).putExtra("orderid", order.id));
        // This screen formats the cost with a space after the sign, unlike the pay screen.
        awaitText((TextView) done.findViewById(R.id.tvCost), "¥ 27.00");
        awaitAnswers("/order/selectOrderReview", "/sysSetting/gettakeReturnSetting");
        assertEquals("支付成功", text(done, R.id.tvResult));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tvPendingEvaluation).getVisibility());
        // Both the pending-review label and the photo area must be visible after these answers.
        assertEquals(View.VISIBLE, done.findViewById(R.id.llNeedPhoto).getVisibility());

        // A photo of the parked car: the picker's second choice is the camera.
        done.findViewById(R.id.iv_icon_succeed).performClick();
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        Intent camera = shadowOf(done).getNextStartedActivity();
        // The picker's second entry must start an image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        UserInfoActivityTest.writeJpeg(new File(CameraPathUtil.getCameraPath()), 320, 240);
        shadowOf(done).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The upload is asynchronous, so the stored photo path is polled, then checked to be under
        // "images/".
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return order.photo != null;
            }
        });
        assertTrue(order.photo, order.photo.startsWith("images/"));

        done.findViewById(R.id.rlEvaluate).performClick();
        Intent review = shadowOf(done).getNextStartedActivity();
        final CommentActivity comment = open(CommentActivity.class, review);
        ((RadioButton) comment.findViewById(R.id.rb_comment_haoping)).performClick();
        ((TextView) comment.findViewById(R.id.et_comment_content)).setText("车很干净");
        comment.findViewById(R.id.tv_comment_commit).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return comment.isFinishing();
            }
        });
        assertEquals("5", order.score);
        assertEquals("车很干净", order.evaluation);
        // Delivering result code 1011 with no data to the success screen must hide the
        // pending-review label.
        shadowOf(done).receiveResult(review, 1011, null);
        assertEquals(View.GONE, done.findViewById(R.id.tvPendingEvaluation).getVisibility());
    }

    @Test
    public void theHistoryListsThePaidOrderPageByPageAndOpensItsDetails() throws Exception {
        // Eight more trips than the three the stand-in starts with, then the order just paid.
        for (int i = 0; i < 8; i++) {
            returned().status = 50;
        }
        Store.Order order = returned();
        order.status = 50;
        order.paidMoney = 27;
        order.payTime = System.currentTimeMillis();
        final OrderListActivity history = open(OrderListActivity.class, new Intent());
        final PullToRefreshListView refresh = (PullToRefreshListView) history.findViewById(R.id.refresh_order_list);
        final ListView list = refresh.getRefreshableView();
        // The list asks for its first page twice: when its view is made and when it starts.
        awaitAnswers("/order/getOrderList", "/order/getOrderList");
        // A page holds ten orders, so the first pages show ten rows.
        awaitRows(list, 10);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("京A·E1001", ((TextView) first.findViewById(R.id.tv_plate_number)).getText().toString());
        assertEquals("已完成", ((TextView) first.findViewById(R.id.tv_car_start_status)).getText().toString());
        assertEquals("天安门东停车场", ((TextView) first.findViewById(R.id.tv_return_branch)).getText().toString());

        // Pulled up at the end: the second page brings the last two.
        refresh.setRefreshingFromEnd();
        awaitRows(list, 12);

        // The click starts the detail screen with an intent taken and opened below.
        first.findViewById(R.id.rl_item).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), next.getComponent().getClassName());
        final OrderDetailNewActivity detail = open(OrderDetailNewActivity.class, next);
        // The detail screen shows the paid 27 in the same "¥27.00" format as the pay screen.
        awaitText((TextView) detail.findViewById(R.id.tv_shifu), "¥27.00");
        assertEquals("已完成", text(detail, R.id.tv_orderdetail_status));
    }

    /**
     * Waits until the stand-in has answered a request to each path (and the screen took the
     * answer); a path named twice waits for two answers.
     */
    private static void awaitAnswers(final String... paths) throws Exception {
        // For each path, counts how many times it appears in the arguments (wanted) and how many
        // logged URLs equal base plus path (found); ("/order/getOrderList", "/order/getOrderList")
        // needs two logged answers, and extra answers never fail the wait.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                for (String path : paths) {
                    int wanted = 0;
                    int found = 0;
                    for (String other : paths) {
                        wanted += other.equals(path) ? 1 : 0;
                    }
                    for (String url : answered) {
                        found += url.equals(ApiConfig.baseUrl + path) ? 1 : 0;
                    }
                    if (found < wanted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Polls until the view's whole text equals the string, so a partial match keeps waiting.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private static void awaitRows(final ListView list, final int rows) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Counts only data rows, the adapter count less headers and footers, and waits for
                // exact equality, so too many rows also keeps it waiting.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() == rows;
            }
        });
    }

    private static void awaitToast(final String text) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Cleared so a later wait for the same text cannot match this toast again.
        ShadowToast.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible before it
        // is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Depth-first search in child order returning the first TextView whose text equals the label,
     * or null when none does.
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

    /**
     * Depth-first search returning the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
