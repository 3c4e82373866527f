/*
 * Robolectric tests for the customer message screens, run against the server that TestBackend
 * starts and signs into before each test. Each test reads or edits customer "1"'s message list
 * through MessageApi.messages, opens the list activity or the letter fragment, polls with
 * TestBackend.await until the UI reflects the server's answer, then asserts. Assertions on held
 * after UI actions show the list is the server's own data, so server-side reads and deletes are
 * visible through it.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.fragment.WebsiteLetterFragment;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;
import com.zalleria.library.view.pulltorefresh.internal.PullToRefreshSwipListView;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.MessageApi;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The message center as the member drawer opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteLetterActivityTest {

    private StandInServer server;
    private ActivityController<WebsiteLetterActivity> controller;
    private ActivityController<WebsiteLetterDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
    }

    /**
     * The detail activity is destroyed before the list it was opened from, and the server stops
     * only after both, so no screen outlives the server.
     */
    @After
    public void tearDown() {
        if (detail != null) {
            detail.destroy();
        }
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    private WebsiteLetterActivity open() {
        controller = Robolectric.buildActivity(WebsiteLetterActivity.class).setup();
        return controller.get();
    }

    /**
     * The adapter count includes header views, so they are subtracted to count only messages: a
     * count of 4 with one header gives 3. A missing adapter means nothing has loaded yet and
     * counts as 0.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void listsReadsAndDeletesTheCustomersMessages() throws Exception {
        final List<MessageApi.Message> held = MessageApi.messages(server, "1");
        final WebsiteLetterActivity activity = open();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                View v = activity.findViewById(R.id.swip_list);
                return v != null && rows(((PullToRefreshSwipListView) v).getRefreshableView()) == 3;
            }
        });
        final SwipeMenuListView list = ((PullToRefreshSwipListView) activity.findViewById(R.id.swip_list))
                .getRefreshableView();
        // Position 1 is matched against the first held message, so adapter positions are offset by
        // the header that rows() subtracts.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(held.get(0).title, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // A tap on the first message opens it; its text shows and the stand-in holds it as read.
        list.performItemClick(row, 1, 0);
        // The tap only records the started intent; the detail activity is built from that intent
        // by hand so its request reaches the server.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        detail = Robolectric.buildActivity(WebsiteLetterDetailActivity.class, intent).setup();
        final TextView content = (TextView) detail.get().findViewById(R.id.tv_websiteletter_detail);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return content.getText().length() > 0;
            }
        });
        assertEquals(held.get(0).content, content.getText().toString());
        // Read status is checked on the server's copy, which the detail request has changed by
        // this point.
        assertEquals("1", held.get(0).readstatus);

        // Its swipe menu's delete item removes the second message from the list and the stand-in.
        final String deleted = held.get(1).id;
        // The assertions below expect the server-side list to shrink to two and to no longer hold
        // the id recorded above.
        list.performMenuItemClick(1, 0);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        assertEquals(2, held.size());
        for (MessageApi.Message m : held) {
            assertFalse(deleted.equals(m.id));
        }
    }

    @Test
    public void thePagedLetterListKeepsEarlierPagesWhenTheNextPageLoads() throws Exception {
        List<MessageApi.Message> held = MessageApi.messages(server, "1");
        // Pads the server's list to twelve messages; starting from three, copies extra3 through
        // extra11 are added, sharing the first message's send date.
        while (held.size() < 12) {
            MessageApi.Message copy = new MessageApi.Message();
            copy.id = "extra" + held.size();
            copy.title = "extra " + held.size();
            copy.senddate = held.get(0).senddate;
            held.add(copy);
        }
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so getView is
        // non-null on the next line.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final WebsiteLetterFragment fragment = new WebsiteLetterFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final PullToRefreshListView refresh = (PullToRefreshListView) fragment.getView().findViewById(R.id.refresh_list);
        // A non-null adapter marks the first page as loaded, so the pull-up below asks for the
        // next page.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return refresh.getRefreshableView().getAdapter() != null;
            }
        });
        fragment.onPullUpToRefresh(refresh);
        try {
            // Reaching all twelve rows requires the first page's rows to stay when the second page
            // arrives; finally destroys the host even if the wait fails.
            TestBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return rows(refresh.getRefreshableView()) == 12;
                }
            });
        } finally {
            host.destroy();
        }
    }

    @Test
    public void showsNoDataViewWhenTheCustomerHasNoMessages() throws Exception {
        MessageApi.messages(server, "1").clear();
        final WebsiteLetterActivity activity = open();
        // The list request shows a progress dialog until the stand-in's answer is handled.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // A dialog that exists but is no longer showing means the empty answer has been
                // handled, so the visibility checks below see the final state.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ndv_website_nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swip_list).getVisibility());
    }
}
