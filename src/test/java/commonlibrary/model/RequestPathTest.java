/*
 * Sends a parking-lot check from a Robolectric activity through IsInParkinglotModel to the server
 * that TestBackend starts, then polls until one of the activity's callbacks has stored an answer.
 * ParkCheckActivity keeps the last bean or error in fields that the tests read. setUp starts the
 * server and the activity before each test, and tearDown destroys both afterwards. One test
 * expects different answer codes for two points; the other expects a network error when nothing
 * answers.
 */
package commonlibrary.model;

import android.os.Bundle;

import com.dalribex.template.TestBackend;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.IsInParkinglotBean;
import com.dalribex.template.model.IsInParkinglotModel;
import com.dalribex.template.utils.RequestSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.HttpErrorListener;
import commonlibrary.volley.RequestMap;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** A screen's request goes through the event bus and the request manager to the stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * Implements both callback interfaces and hands itself to the model, so whichever callback
     * answers stores its result in bean or error.
     */
    public static class ParkCheckActivity extends BaseActivity implements DataCallback, HttpErrorListener {
        IsInParkinglotBean bean;
        AbstractModel.HttpError error;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        void check(double lat, double lng) {
            RequestMap params = new RequestMap();
            params.put("mlat", String.valueOf(lat));
            params.put("mlng", String.valueOf(lng));
            // The params already hold mlat and mlng when they are signed, so the token is put in
            // last.
            params.put("token", RequestSigner.sign("/carRental/isInParkinglot", params));
            // The model is built and not kept; the test relies on its construction starting
            // request type 0.
            new IsInParkinglotModel(this, params, 0);
        }

        @Override
        public void onDataLoaded(Object data, int requestType) {
            // The cast holds only because this activity sends nothing but parking-lot requests.
            bean = (IsInParkinglotBean) data;
        }

        @Override
        public void onHttpError(AbstractModel.HttpError errorCode, String errorMsg, String requestUrl, int requestType) {
            error = errorCode;
        }
    }

    private StandInServer server;
    private ActivityController<ParkCheckActivity> controller;
    private ParkCheckActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // setup() takes the activity through create, start, resume and visible, so it is live
        // before any request.
        controller = Robolectric.buildActivity(ParkCheckActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void answersWhetherThePointIsInAParkingLot() throws Exception {
        activity.check(39.9087, 116.4108);
        // The answer arrives asynchronously, so checking bean straight after check() would see
        // null.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.bean != null;
            }
        });
        assertEquals("10000", activity.bean.getCode());
        assertEquals("1", activity.bean.getData().getId());

        // Clearing bean makes the next await wait for the second answer instead of returning at
        // once on the first.
        activity.bean = null;
        activity.check(39.95, 116.30);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.bean != null;
            }
        });
        assertEquals("20000", activity.bean.getCode());
    }

    @Test
    public void tellsTheErrorListenerWhenNoServerAnswers() throws Exception {
        server.stop();
        // Port 1 on the loopback address has nothing listening, so the request cannot connect.
        ApiConfig.setBaseUrl("http://127.0.0.1:1");
        activity.check(39.9087, 116.4108);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.error != null;
            }
        });
        // A failed connection reaches onHttpError as NetworkError, not onDataLoaded.
        assertEquals(AbstractModel.HttpError.NetworkError, activity.error);
    }
}
