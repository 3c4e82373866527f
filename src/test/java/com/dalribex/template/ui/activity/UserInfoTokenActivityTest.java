/*
 * Exercises the identity form in UserInfoTokenActivity against a StandInServer, with customer 1
 * reset to identityApprove "0" in setUp. Two photos go through the app's CameraActivity, whose
 * camera is replaced by the PhotoCamera shadow registered in @Config. The third comes from the
 * external camera app and is answered by writing a JPEG to CameraPathUtil's path. Each upload is
 * awaited through its photo view's tag. open rebuilds the activity and waits for its first server
 * answer, so the form can be reopened after submitting to read the stored state.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import commonlibrary.util.CameraPathUtil;
import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserInfoTokenActivityTest.PhotoCamera.class)
public class UserInfoTokenActivityTest {

    /** The device's camera: its picture is a small JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Writes a 480×270 JPEG to a temp file and passes its bytes straight to the jpeg callback
         * on the calling thread. The shutter and raw callbacks are not called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            try {
                File file = File.createTempFile("shot", ".jpg");
                UserInfoActivityTest.writeJpeg(file, 480, 270);
                jpeg.onPictureTaken(Files.readAllBytes(file.toPath()), null);
            } catch (Exception e) {
                // Checked exceptions from the file work are wrapped, so the override keeps
                // takePicture's signature.
                throw new RuntimeException(e);
            }
        }
    }

    private StandInServer server;
    private Store.Customer customer;
    private ActivityController<UserInfoTokenActivity> controller;
    private UserInfoTokenActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        UserInfoActivityTest.resetFileProvider();
        // Kept so that tests can read what the server stored. identityApprove "0" makes the form
        // start unsubmitted, and the refusal test checks that it is still "0" afterwards.
        customer = server.store.customers.get("1");
        customer.identityApprove = "0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // A mounted external storage state and camera info for id 0 are registered before any
        // activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    private void open() throws Exception {
        // An earlier controller is destroyed first, so reopening after a submit leaves one live
        // activity for tearDown.
        if (controller != null) {
            controller.destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoTokenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controller = Robolectric.buildActivity(UserInfoTokenActivity.class, intent).setup();
        activity = controller.get();
        // The extra-material slots hide once the stand-in's answer (no extra materials) arrived.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_up_user_car_driver_img).getVisibility() == View.GONE;
            }
        });
    }

    /** Takes a photo with the app's camera screen and waits until the slot's upload is answered. */
    private void takeWithCameraScreen(int slotId, int photoId) throws Exception {
        // Clicking a slot must start CameraActivity. Its intent is used to build that screen, and
        // used again as the request when the result is delivered back.
        activity.findViewById(slotId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // The shutter ends up in PhotoCamera.takePicture, and the screen finishes with a result.
        // Its code and data are passed into receiveResult as if the system had returned them.
        camera.get().findViewById(R.id.camera_shutter).performClick();
        assertTrue(camera.get().isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(camera.get()).getResultCode(),
                shadowOf(camera.get()).getResultIntent());
        // This controller is not kept for tearDown, so it is destroyed here.
        camera.destroy();
        awaitUploaded(photoId);
    }

    private void awaitUploaded(final int photoId) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null tag on the photo view marks that its upload was answered.
                return activity.findViewById(photoId).getTag() != null;
            }
        });
    }

    @Test
    public void uploadsThePhotosAndSubmitsForReview() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_user_num)).setText("11010519491231002X");
        // This sex choice is the one expected as gender "1" in the stored form.
        activity.findViewById(R.id.img_mal_sex).performClick();

        // Each call takes the slot to click, then the photo view whose tag marks its upload.
        takeWithCameraScreen(R.id.rl_up_user_car_img, R.id.iv_car_card_photo);
        takeWithCameraScreen(R.id.rl_up_user_img, R.id.iv_user_papers_photo);
        // The hand-held photo comes from the phone's camera app.
        activity.findViewById(R.id.rl_up_user_token_img).performClick();
        Intent cameraApp = shadowOf(activity).getNextStartedActivity();
        // The camera app is not run: the JPEG is written to the path the activity reads before
        // RESULT_OK is delivered.
        UserInfoActivityTest.writeJpeg(new File(CameraPathUtil.getCameraPath()), 320, 240);
        shadowOf(activity).receiveResult(cameraApp, Activity.RESULT_OK, new Intent());
        awaitUploaded(R.id.iv_user_card_photo);

        // Submitting makes the server set identityApprove to "3", which the wait polls for, and
        // keep the submitted fields in customer.identity.
        activity.findViewById(R.id.tv_comit).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "3".equals(customer.identityApprove);
            }
        });
        Map<String, String> form = customer.identity;
        assertEquals("李四", form.get("name"));
        assertEquals("11010519491231002X", form.get("idCardNo"));
        assertEquals("1", form.get("gender"));
        // Each photo field holds the images/ path the server gave to its upload.
        assertTrue(form.get("driverLicenseImg").startsWith("images/"));
        assertTrue(form.get("identityCardUrl").startsWith("images/"));
        assertTrue(form.get("idCardImg").startsWith("images/"));
        // A dialog is still showing after a successful submit.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Reopening reads the submitted state back: the submit button's text changes, and the name
        // "李四" comes back masked after its first character as "李*".
        open();
        assertEquals("认证中", ((TextView) activity.findViewById(R.id.tv_comit)).getText().toString());
        assertEquals("李*", ((TextView) activity.findViewById(R.id.et_user_name)).getText().toString());
    }

    @Test
    public void refusesASubmissionWithoutName() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.et_user_num)).setText("11010519491231002X");
        // With an ID number filled in but no name, the submit stops at a toast and never reaches
        // the server, so identityApprove stays "0".
        activity.findViewById(R.id.tv_comit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("0", customer.identityApprove);
    }
}
