/*
 * Shows one feed item's link in a web view. The item travels in the arguments bundle under
 * "bradenex", and initView, which runs once the views are bound, reads it back and loads the page.
 */
package com.bradenex.amariswillard.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.entity.BradeNexEntity;

public class ArticleFragment extends BaseFragment {
    @Bind(R.id.article_web_view)
    WebView webView;

    public static ArticleFragment getInstance(BradeNexEntity bradeNexEntity) {
        ArticleFragment fragment = new ArticleFragment();

        Bundle b = new Bundle();
        // Storing the item as Serializable works because BradeNexEntity extends BaseEntity, which
        // implements Serializable.
        b.putSerializable("bradenex", bradeNexEntity);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initView() {
        super.initView();

        BradeNexEntity bradeNexEntity = (BradeNexEntity)getArguments().getSerializable("bradenex");
        if(bradeNexEntity != null) {
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // The link is URI-encoded so it fits as the q parameter of the redirect address.
            webView.loadUrl(String.format("http://www.newsredirect.example/redirect.ashx?q=%s", Uri.encode(bradeNexEntity.getLink())));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the web view together with the fragment stops its work while the fragment is
        // hidden; onResume restarts it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
