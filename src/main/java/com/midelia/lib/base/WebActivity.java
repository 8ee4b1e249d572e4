/*
 * Shows a page in a WebView. initContent inflates the layout, turns on JavaScript, sets a plain
 * client, then loads the WebVo's url and sets its title; with no WebVo the page stays blank. WebVo
 * travels in the intent as a Parcelable, written and read field by field in one order.
 */
package com.midelia.lib.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.midelia.lib.base.widget.BackTitleBar;
import com.midelia.suianju.R;

/**
 * In-app web page: shows the url of the WebVo in extra "extra_key_data" under its title.
 */
@Route(path = "/module_base/activity/web")
public class WebActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        BackTitleBar titleBar = findViewById(R.id.title_bar);
        WebView webView = findViewById(R.id.web_view);
        // JavaScript is off by default in a WebView, so pages that depend on scripts would not run
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra gives null, and then neither a title nor a url is set.
        WebVo webVo = getIntent().getParcelableExtra("extra_key_data");
        if (webVo != null) {
            titleBar.setTitle(webVo.getTitle());
            webView.loadUrl(webVo.getUrl());
        }
    }

    /**
     * Page to show. Not final: pages with more options extend it.
     */
    public static class WebVo implements Parcelable {
        private String url;
        private String title;

        public WebVo() {
        }

        /**
         * Reads url, then title, the order writeToParcel writes them; swapping one side swaps the
         * two values.
         */
        public WebVo(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            // No file descriptors are inside, so no flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.title);
        }

        /**
         * The platform rebuilds a WebVo from a parcel through this. A subclass that adds fields
         * needs its own CREATOR and must write its fields after these two, or they are lost.
         */
        public static final Creator<WebVo> CREATOR = new Creator<WebVo>() {
            @Override
            public WebVo createFromParcel(Parcel source) {
                return new WebVo(source);
            }

            @Override
            public WebVo[] newArray(int size) {
                return new WebVo[size];
            }
        };
    }
}
