package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.HelpApi;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback as the order screens open it (FeedbackActivity.launch), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The album's media provider: answers an image Uri with the path of the photo file. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Static so the test can set the file before Robolectric's instance of the provider is
         * queried; if it is unset, query throws a NullPointerException.
         */
        static File photo;

        /**
         * Ignores the Uri, projection, selection and order: every query gets a one-row cursor
         * whose DATA column holds the photo's path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Needs no setup, so it reports success at once.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are unused: insert returns null, while delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StandInServer server;
    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("orderid", "101");
        controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void sendsTheTypedFeedbackWithAnAlbumPhoto() throws Exception {
        // The photo is written and the provider registered before the pick, because the result
        // below is resolved through that provider.
        AlbumProvider.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        UserInfoActivityTest.writeJpeg(AlbumProvider.photo, 320, 240);
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);

        final GridView grid = (GridView) activity.findViewById(R.id.imgView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id 7 in the picked Uri does not matter, since AlbumProvider answers any query with
        // the same file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });

        // The text is longer than the 10-character minimum checked in the next test.
        String text = "The car smelled of smoke when I picked it up.";
        ((EditText) activity.findViewById(R.id.etFeedback)).setText(text);
        activity.findViewById(R.id.tvSubmit).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        List<HelpApi.Report> reports = HelpApi.reports(server);
        assertEquals(1, reports.size());
        HelpApi.Report report = reports.get(0);
        // Feedback is stored with type "1", order 101, customer 1 and the text exactly as typed.
        assertEquals(Arrays.asList("1", "101", "1", text), Arrays.asList(report.type, report.orderId, report.customerId, report.content));
        assertEquals(1, report.images.size());
        assertTrue(report.images.get(0), report.images.get(0).startsWith("images/"));
    }

    @Test
    public void refusesEmptyAndShortFeedback() {
        EditText edit = (EditText) activity.findViewById(R.id.etFeedback);
        // Whitespace-only text is refused by clearing the field.
        edit.setText("   ");
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals("", edit.getText().toString());
        // "too short" has 9 characters, one under the 10 the toast asks for.
        edit.setText("too short");
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入不少于10个字的意见或建议", ShadowToast.getTextOfLatestToast());
        // No request went out: a request would have shown its progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
