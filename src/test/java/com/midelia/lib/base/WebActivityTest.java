/*
 * Builds the web activity from an intent whose extra_key_data holds a WebVo with a URL and a
 * title. It then checks that the title bar shows that title and that the WebView loaded that URL.
 */
package com.midelia.lib.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page shows the WebVo's page under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePageUnderItsTitle() {
        WebActivity.WebVo page = new WebActivity.WebVo();
        page.setUrl("http://127.0.0.1/registration_privacy.html");
        page.setTitle("《隐私政策》");
        // The WebVo goes in under the same key the activity reads it from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra_key_data", page);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("《隐私政策》", ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        // Robolectric's WebView fetches nothing; the shadow only records the URL given to it, so
        // no server has to run at this address.
        assertEquals("http://127.0.0.1/registration_privacy.html", shadowOf(webView).getLastLoadedUrl());
    }
}
