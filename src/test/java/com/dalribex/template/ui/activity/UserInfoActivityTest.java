/*
 * Checks UserInfoActivity against a StandInServer with customer 1 signed in: its profile fields,
 * and replacing the avatar with a camera photo. setUp starts the server, signs in, clears
 * FileProvider's cache and grants the screen's permissions before any activity is built. tearDown
 * destroys the one controller, if one was built, and stops the server. resetFileProvider and
 * writeJpeg are also called from UserInfoTokenActivityTest.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import commonlibrary.util.CameraPathUtil;
import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private StandInServer server;
    private ActivityController<UserInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        // Runs before any activity is built, so the first FileProvider lookup in this test
        // resolves this test's folders.
        resetFileProvider();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the screen's permission checks pass without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void showsProfileAndTakesAPhotoAsAvatar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        final UserInfoActivity activity = controller.get();
        final TextView nickname = (TextView) activity.findViewById(R.id.tv_member_management_nickname);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The profile request has answered once the nickname shows the phone number with
                // its middle digits masked.
                return "138****0000".equals(nickname.getText().toString());
            }
        });
        // Customer 1 is stored as verified, so the authentication label must show the verified
        // text.
        assertEquals("已认证", ((TextView) activity.findViewById(R.id.tv_no_authentication)).getText().toString());

        // The picker's second choice opens the camera app, which writes its photo where it was told.
        activity.findViewById(R.id.iv_member_management_portrait).performClick();
        // The picker is the latest dialog, and its choices are the first ListView found in its
        // view tree.
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 selects the second choice, with id 1 passed alongside; no row view is given.
        choices.performItemClick(null, 1, 1);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG is written to the path CameraPathUtil reports before receiveResult delivers
        // RESULT_OK, so the activity finds a photo there.
        writeJpeg(new File(CameraPathUtil.getCameraPath()), 320, 240);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());

        final Store.Customer customer = server.store.customers.get("1");
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The upload has finished once the store's avatar is no longer empty. Its value
                // must then start with images/, and the assert prints that value if it does not.
                return !customer.avatar.isEmpty();
            }
        });
        assertTrue(customer.avatar, customer.avatar.startsWith("images/"));
    }

    /**
     * Depth-first search with children in index order. Returns the view itself if it is a
     * ListView, and null if the tree holds none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * FileProvider keeps the folders it resolved for the first test of the JVM; each test has new
     * ones, so the cache is cleared.
     */
    static void resetFileProvider() throws Exception {
        // sCache is a private static map, so it is reached by reflection and read with get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Creates the parent folders, then draws one colored row across the middle of an otherwise
     * black image (for 320×240 that is row 120) and writes it as JPEG.
     */
    static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            image.setRGB(x, height / 2, 0x1E88E5);
        }
        ImageIO.write(image, "jpg", file);
    }
}
