/*
 * Opens WebActivity with different intent extras, then checks which url its WebView loads and how
 * its title bar looks.
 */
package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.utils.UrlUtils;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

    /**
     * Points the given intent at WebActivity before starting it, so callers only supply extras.
     */
    private WebActivity open(Intent extras) {
        return start(WebActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), WebActivity.class));
    }

    private static String loaded(WebActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void loadsGivenUrlOrHomePage() {
        WebActivity page = open(new Intent().putExtra("url", server.url("/notice/2")).putExtra("type", 1));
        assertEquals(server.url("/notice/2"), loaded(page));
        assertEquals("金温江", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        // An empty url with type 0 loads the fixed home address from UrlUtils.
        assertEquals(UrlUtils.home, loaded(open(new Intent().putExtra("url", "").putExtra("type", 0))));
    }

    @Test
    public void pushMessagePageHidesTheTitleBar() {
        WebActivity page = open(new Intent().putExtra("url", server.url("/notice/4")).putExtra("title", "通知")
                .putExtra("right_close", true).putExtra("isTitle", false));
        assertEquals(server.url("/notice/4"), loaded(page));
        // Passing isTitle as false hides the whole title bar, not just its text.
        assertEquals(View.GONE, page.findViewById(R.id.web_title).getVisibility());
    }
}
