/*
 * Robolectric test of fault reporting. A report opened with order id 101 gets one camera photo and
 * two fault categories, is submitted, and is then read back from the test server. setUp starts the
 * server, signs in, resets the file provider through UserInfoActivityTest and marks external
 * storage mounted before the test builds the activity. The photo step relies on the JPEG at
 * CameraPathUtil.getCameraPath() being written before the camera result is delivered.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import commonlibrary.util.CameraPathUtil;
import standin.server.HelpApi;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fault report as the order screens open it (extra "orderid"), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaultReportActivityTest {

    private StandInServer server;
    /**
     * Assigned only inside the test; tearDown destroys it unconditionally.
     */
    private ActivityController<FaultReportActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        UserInfoActivityTest.resetFileProvider();
        // Storage is marked as mounted before the test writes the camera file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void reportsTheChosenFaultsWithACameraPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaultReportActivity.class)
                .putExtra("orderid", "101");
        controller = Robolectric.buildActivity(FaultReportActivity.class, intent).setup();
        final FaultReportActivity activity = controller.get();

        final GridView grid = (GridView) activity.findViewById(R.id.gv_img);
        // Clicking the first grid cell starts an image-capture intent, which Robolectric records
        // instead of running.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 320x240 JPEG is written at the camera path before the result arrives, since that file
        // is what the screen receives as the photo.
        UserInfoActivityTest.writeJpeg(new File(CameraPathUtil.getCameraPath()), 320, 240);
        // The result Intent is empty, so the photo can only come from the file written above.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Two cells once the photo is added, where the grid started with one.
                return grid.getAdapter().getCount() == 2;
            }
        });

        // Brakes and tyres; the submit button takes clicks once a category is chosen.
        activity.findViewById(R.id.txt_fault_report_zhidong).performClick();
        activity.findViewById(R.id.txt_fault_report_car_luntai_posun).performClick();
        // Runs the main looper's pending work so the two category clicks take effect before the
        // submit click.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_input_fault_report_content)).setText("左后轮胎压低，刹车发软");
        activity.findViewById(R.id.tv_commit_fault_report).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        List<HelpApi.Report> reports = HelpApi.reports(server);
        assertEquals(1, reports.size());
        HelpApi.Report report = reports.get(0);
        // The fault report is sent with type "0", where feedback sends "1". It also carries order
        // 101, car 1, the two chosen categories joined as "2,6", and the typed text.
        assertEquals(Arrays.asList("0", "101", "1", "2,6", "左后轮胎压低，刹车发软"),
                Arrays.asList(report.type, report.orderId, report.carId, report.faultType, report.content));
        assertEquals(1, report.images.size());
        // Uploaded images are stored under an "images/" prefix; the message argument prints the
        // actual path if the check fails.
        assertTrue(report.images.get(0), report.images.get(0).startsWith("images/"));
    }
}
