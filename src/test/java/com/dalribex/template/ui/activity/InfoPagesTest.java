/*
 * Drives several simple activities under Robolectric and checks what each one shows. The three
 * bind-card steps are chained by feeding each screen's next started Intent into the following
 * screen. Web-based pages are checked through the last URL recorded by the WebView shadow. The
 * guide, agreement and insurance screens read values placed in UserSession before they open. Every
 * activity goes through one helper that records its controller, so tearDown can destroy all of
 * them after each test.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.config.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bind-card steps, the plain pages and the user guide open with their content. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Holds every controller opened by open, so tearDown destroys each activity a test reached
     * even when an assertion fails partway through.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
    }

    /**
     * setup takes the activity through create, start and resume before it returns, so the test can
     * touch its views right away.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Reads the URL last passed to loadUrl, as recorded by Robolectric's WebView shadow. The cast
     * requires R.id.webView in the activity's layout to be a WebView.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void bindCardStepsLeadToStepThree() {
        BindCardStepOneActivity one = open(BindCardStepOneActivity.class, null);
        one.findViewById(R.id.ripple_next_step).performClick();
        // getNextStartedActivity gives the Intent that the click on step one started, so step two
        // opens exactly as the app asked for it.
        BindCardStepTwoActivity two = open(BindCardStepTwoActivity.class, shadowOf(one).getNextStartedActivity());
        two.findViewById(R.id.ripple_next_step).performClick();
        BindCardStepThreeActivity three = open(BindCardStepThreeActivity.class, shadowOf(two).getNextStartedActivity());
        // The only check on step three's done button is the toast it shows.
        three.findViewById(R.id.ripple_done).performClick();
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageLoadsItsUrl() {
        // A bare Activity serves only as the Context whose started Intents are captured, so
        // WebActivity.start can be called without any app screen.
        Activity opener = open(Activity.class, null);
        WebActivity.start(opener, "http://127.0.0.1/page.html");
        Intent intent = shadowOf(opener).getNextStartedActivity();
        // The URL given to start must reach the WebView unchanged, carried by the Intent that
        // start built.
        assertEquals("http://127.0.0.1/page.html", loadedUrl(open(WebActivity.class, intent)));
    }

    @Test
    public void userGuideAndAgreementLoadTheirConfiguredPages() {
        // The JSON has the shape of a version-info answer with code 10000. The guide and agreement
        // screens take their URLs from its data fields customerGuide and customerProtocol.
        UserSession.setVersionInfo("{\"code\":\"10000\",\"data\":{\"customerGuide\":\"http://127.0.0.1/guide.html\","
                + "\"customerProtocol\":\"http://127.0.0.1/protocol.html\"}}");
        assertEquals("http://127.0.0.1/guide.html", loadedUrl(open(UserGuideActivity.class, null)));
        AgreeMentActivity agreement = open(AgreeMentActivity.class, null);
        assertEquals("http://127.0.0.1/protocol.html", loadedUrl(agreement));
        agreement.findViewById(R.id.tv_agreement_agree).performClick();
        // The agree button sets a result Intent whose isagree extra must be 1. The default of 0
        // passed to getIntExtra makes a missing extra fail the assertion.
        assertEquals(1, shadowOf(agreement).getResultIntent().getIntExtra("isagree", 0));
    }

    @Test
    public void insuranceShowsTheHotline() {
        // Set before open, so the value is in place when setup builds the screen; the text is
        // checked straight after.
        UserSession.setCustomerHotline("4001234567");
        BaoXianActivity baoXian = open(BaoXianActivity.class, null);
        assertEquals("客服热线：4001234567", ((TextView) baoXian.findViewById(R.id.tv_call)).getText().toString());
    }

    @Test
    public void imageViewerShowsEveryImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class);
        // Flag "2" is expected to give the title asserted below. The two URLs go in under urls as
        // a string ArrayList.
        intent.putExtra("flag", "2");
        intent.putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")));
        ImageShowActivity viewer = open(ImageShowActivity.class, intent);
        assertEquals("车辆实景", ((TextView) viewer.findViewById(R.id.tv_title_top)).getText().toString());
        // There is one pager page and one indicator child per URL, so two of each for the two URLs
        // given.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.llPoints)).getChildCount());
    }
}
