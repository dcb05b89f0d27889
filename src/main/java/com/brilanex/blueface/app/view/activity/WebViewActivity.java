/*
 * Shows a web page in an embedded WebView with JavaScript enabled: initData reads the "Title" and
 * "URL" extras, initControl sets up the title bar and the WebView, and initView loads the page, so
 * the WebView must exist by the time initView runs. onClick walks back through the WebView history
 * for the img_back view and finishes the activity once there is no history left.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.BaseActivity;

/**
 * 网页浏览：extra "Title" 显示在标题栏，"URL" 在 WebView 中打开
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private String title, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("Title");
        url = getIntent().getStringExtra("URL");
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initView() {
        // A missing URL extra leaves the WebView blank instead of failing.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    Utils.finish(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down; mWebView is assigned in
        // initControl, so this relies on that step having run.
        mWebView.destroy();
        super.onDestroy();
    }
}
