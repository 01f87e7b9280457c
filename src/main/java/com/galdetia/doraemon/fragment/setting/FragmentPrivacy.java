/*
 * Shows the privacy policy from a configured URL in a WebView, with a close icon that returns to
 * the previous screen. onCreateView inflates the layout, binds and tints the views in findView,
 * and wires the close icon. Each onResume calls init, which installs a client that keeps links in
 * the view, enables JavaScript and loads the URL again. The root layout consumes touches, and
 * closing logs an analytics event before going back.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class FragmentPrivacy extends FitnessFragment {

    private Context context;
    private View viewRoot;
    private ImageView mClose;
    private RelativeLayout mFragmentLayout;
    private WebView webPrivacy;

    public FragmentPrivacy() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the cast to MainActivity in the close handler, so the host activity must be a
        // MainActivity.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_privacy, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private int mColor;
    private void findView() {

        // An invalid colour string in the config makes Color.parseColor throw while the view is
        // being built.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consume touches so they do not reach the views underneath
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mClose = (ImageView) viewRoot.findViewById(R.id.privacy_close);
        mClose.setColorFilter(mColor);
        // The WebView is bound once here, and init uses it on every resume, so onCreateView must
        // run before onResume.
        webPrivacy = (WebView) viewRoot.findViewById(R.id.web_provacy);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        WebViewClient mWebViewClient = new WebViewClient() {

            // Loading the URL itself and returning true keeps followed links inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };

        webPrivacy.getSettings().setJavaScriptEnabled(true);
        // Focus goes to the WebView so it can take key input, such as scrolling the policy text
        // with a keyboard.
        webPrivacy.requestFocus();
        webPrivacy.setWebViewClient(mWebViewClient);
        webPrivacy.loadUrl(Cfg.privacy_url);
    }

    private void setListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "PrivacyPolicy_Close", null);
                // Back through the activity removes this page as the back key would.
                getActivity().onBackPressed();
            }
        });

    }
}
