/*
 * Shows a full-screen page that loads the configured open-source URL in a WebView, with a close
 * icon that leaves the page. onCreateView inflates the layout, findView binds and tints the views,
 * and setListener wires the close icon. onResume runs init and then openWeb, which sets up the
 * WebView clients and loads the URL again every time the fragment resumes. The root layout
 * swallows touches, and the close handler logs an analytics event before going back.
 */
package com.galdetia.doraemon.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class FragmentOpenSource extends FitnessFragment {

    private Context context;
    private View viewRoot;
    private ImageView mClose;
    private static WebView webSource;
    private RelativeLayout mFragmentLayout;

    public FragmentOpenSource() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept so the close handler can cast it to MainActivity, so the host must
        // be a MainActivity.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_opensource, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private int mColor;
    private void findView() {

        // Color.parseColor throws IllegalArgumentException when the configured string is not a
        // colour it understands, so the fragment would fail while creating its view.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consume touches so they do not reach the views underneath
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mClose = (ImageView) viewRoot.findViewById(R.id.opensource_close);
        // The close icon is tinted with the configured base colour so it matches the rest of the
        // themed screens.
        mClose.setColorFilter(mColor);
        webSource = (WebView) viewRoot.findViewById(R.id.web_opensource);

    }


    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        openWeb();
    }


    public void openWeb() {
        // openWeb is public, so it looks the WebView up again from viewRoot; it needs onCreateView
        // to have run first, or viewRoot is null.
        webSource = (WebView) viewRoot.findViewById(R.id.web_opensource);
        WebViewClient mWebViewClient = new WebViewClient() {

            // Returning true after loading the URL in the same view keeps every followed link
            // inside this WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };

        // This client only passes progress on to the default handling.
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        // LOAD_DEFAULT follows the page's HTTP cache headers, and DOM storage lets pages that rely
        // on localStorage work.
        webSource.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSource.getSettings().setDomStorageEnabled(true);

        webSource.setWebChromeClient(mWebChromeClient);
        webSource.setWebViewClient(mWebViewClient);
        webSource.loadUrl(Cfg.opensource_url);
    }


    private void setListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "OpenSourceLibaries_Close", null);
                // Going back through the activity pops this page the same way the system back key
                // would.
                getActivity().onBackPressed();
            }
        });

    }
}
