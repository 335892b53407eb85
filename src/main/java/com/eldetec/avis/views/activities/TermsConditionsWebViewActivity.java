/*
 * Shows a terms or consent page in a WebView, taking the URL from the launching Intent and routing
 * it to openPDF when it ends in .pdf or to openWebPage otherwise. Links tapped inside a page are
 * caught by the WebViewClient and sent back through the same two methods, so each navigation
 * reapplies the settings and installs new clients. The isParkWhizURL flag, set once in onCreate,
 * decides whether the menu is inflated. It also decides whether back and close ask for
 * confirmation through showCloseDialog instead of leaving. A shared chrome client drives the
 * progress bar for both paths.
 */
package com.eldetec.avis.views.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldetec.main.network.PerimeterXManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

public class TermsConditionsWebViewActivity extends BaseActivity {

    /**
     * Found in onCreate and destroyed in onDestroy; every helper below configures this one view.
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * True only when the Intent carried both a toolbarTitle and a PARKWHIZ_URL extra; read by the
     * menu, the close and up items, and back handling.
     */
    private boolean isParkWhizURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mWebView = (WebView) findViewById(R.id.terms_conditions_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        String mUrl;
        // A toolbarTitle extra selects the toolbar path; without it the toolbar view is hidden.
        // Both branches read the page from EXPRESS_CONSENT_URL.
        if (getIntent().hasExtra("toolbarTitle")) {
            configureToolbar();
            setToolbarTitle(getIntent().getStringExtra("toolbarTitle"));

            mUrl = getIntent().getStringExtra("EXPRESS_CONSENT_URL");

            isParkWhizURL = getIntent().hasExtra("PARKWHIZ_URL");
            // Passes the inverse of the flag, so isHomeBack receives false in the isParkWhizURL
            // case.
            isHomeBack(!isParkWhizURL);

        } else {
            hideView(R.id.rl_tool_bar);
            mUrl = getIntent().getStringExtra("EXPRESS_CONSENT_URL");
        }

        // Nothing loads when the network is down or the URL extra is absent, leaving the WebView
        // blank. The .pdf test is a plain suffix check, so a link such as a.pdf?x=1 goes to
        // openWebPage.
        if (isNetworkAvailable())
            if (mUrl != null)
                if (mUrl.endsWith(".pdf")) {
                    openPDF(mUrl);
                } else {
                    openWebPage(mUrl);
                }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_terms_conditions;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu even when nothing was inflated, so pages without the flag
        // get an empty menu.
        if (isParkWhizURL)
            getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_assistance:
                startActivity(new Intent(this, HelpActivity.class));
                return true;

            // The up arrow and the close item share one path: confirmation in the isParkWhizURL
            // case, otherwise the same back handling as the hardware key.
            case android.R.id.home:
            case R.id.menu_close:
                if (isParkWhizURL)
                    showCloseDialog();
                else
                    onBackPressed();
                return true;

            default:
                // Any other item hides the soft keyboard before the base class handles it.
                UIUtil.hideSoftKeyboard(this);
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The positive button finishes the activity, while the negative one only dismisses the dialog
     * and leaves the page as it was.
     */
    private void showCloseDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_info_new);
        dialogData.setTitle(AppUtil.getAppResources().getString(R.string.txt_want_to_close));
        dialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.txt_alert_no_return));
        dialogData.setPositiveBtnText(AppUtil.getAppResources().getString(R.string.txt_alert_yes_close));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        UIUtil.showAlertDialog(this, dialogData);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openPDF(String mUrl) {
        // The page is loaded from the URL returned by UIUtil.getWebViewUrl, not the raw link, with
        // wide viewport and overview mode so the rendered page fits the screen.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        setWebChromeClient();
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(UIUtil.getWebViewUrl(mUrl));
        // This client is attached after loadUrl and replaces any client set by openWebPage.
        // Whenever a finished page reports a blank title it reloads the view, and this repeats on
        // every such finish.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (webView.getTitle().equals("")) {
                    webView.reload();
                }
            }
        });
    }

    private void openWebPage(String mUrl) {
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        setWebChromeClient();
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(mUrl);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith(".pdf")) {
                    openPDF(url);
                } else {
                    openWebPage(url);
                }
                return true;
            }
        };

        mWebView.setWebViewClient(webViewClient);
        // Receives both the view and the client just installed on it.
        PerimeterXManager.loadWebView(mWebView, webViewClient);
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Example: progress 40 shows the bar at 40; progress 100 hides it until the next load
            // reports a lower value.
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                if (progress == 100)
                    mProgressBar.setVisibility(View.GONE);
                else
                    mProgressBar.setVisibility(View.VISIBLE);
            }

            // A window close request from page script steps back in history when there is an
            // entry, otherwise it is ignored.
            public void onCloseWindow(WebView window) {
                if (mWebView.canGoBack())
                    mWebView.goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For the ParkWhiz case, back shows the close dialog; the activity closes only through the
        // dialog's positive button.
        if (isParkWhizURL) {
            showCloseDialog();
        } else {
            // The OK result is set before the history check, so it is recorded even when back only
            // moves within the page history.
            if (getIntent().hasExtra("isFromExpressDialog") && getIntent()
                    .getBooleanExtra("isFromExpressDialog", false)) {
                setResult(RESULT_OK, new Intent());
            }

            // Going back in history keeps the activity open.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // Cache and form data are cleared on each step back through history.
                mWebView.clearCache(true);
                mWebView.clearFormData();
                return;
            }

            // Plays the reverse of the entry animation set in onCreate.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base teardown, so nothing may use mWebView
        // afterwards.
        super.onDestroy();
        mWebView.destroy();
    }
}
