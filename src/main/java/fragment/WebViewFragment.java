/*
 * Hosts a WebView that drives a web page by injecting JavaScript, with a progress bar shown while
 * pages load. onCreateView inflates the layout, finds both views and wires in a Chrome client and
 * a view client. The view client switches between loading and content states and, after a
 * debounced delay, calls handlePageFinished, where subclasses run page scripts. Subclasses
 * customize behaviour through empty hooks for page start, page finish and console output. The
 * script helpers all go through evaluateScript, and the back button walks web history before
 * falling back to the base fragment.
 */
package fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cz.fendezo.mibandtools.R;

import util.WebViewHelper;
import util.TextUtil;

import base.BaseFragment;

/**
 * Silences the lint warning raised because initWebView turns JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment {
    /**
     * Delay in milliseconds between a page finishing to load and {@link #handlePageFinished} being called.
     */
    public int maximumRate = 1000;
    /**
     * The WebView from the inflated layout stays null until onCreateView runs, so the methods that
     * touch it directly check for null first.
     */
    public WebView alarmsChangedReceiver;
    /**
     * Progress bar shown while a page loads; also null before onCreateView.
     */
    public ProgressBar adapter2;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; it only schedules the delayed page-finished work.
     */
    private final Handler eventProfiles = new Handler();
    private final WebChromeClient heartRateNotification = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(final ConsoleMessage pConsoleMessage) {
            // Guards against a null ConsoleMessage so message() is never called on null.
            final String consoleMessage = pConsoleMessage == null ? null : pConsoleMessage.message();
            if (TextUtil.hasText(consoleMessage)) {
                WebViewFragment.this.logConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(pConsoleMessage);
        }
    };
    private final WebViewClient earlyBird = new WebViewClient() {
        @Override
        public void onPageStarted(final WebView pWebView, final String pUrl, final Bitmap pFavicon) {
            super.onPageStarted(pWebView, pUrl, pFavicon);
            WebViewFragment.this.showLoading();
            WebViewFragment.this.onPageStartedHook(pWebView, pUrl, pFavicon);
        }

        @Override
        public void onPageFinished(final WebView pWebView, final String pUrl) {
            super.onPageFinished(pWebView, pUrl);

            WebViewFragment.this.onPageFinishedComplete(pWebView, pUrl);
            // Clearing every pending callback first debounces rapid loads: if one page finishes at
            // 0 ms and a redirect finishes at 400 ms, the first callback is dropped and
            // handlePageFinished runs once, at 1400 ms with the default delay.
            WebViewFragment.this.eventProfiles.removeCallbacksAndMessages(null);
            // Math.max clamps a negative maximumRate to zero, so a value of -50 posts with no
            // delay.
            WebViewFragment.this.eventProfiles.postDelayed(() -> loadPageDelayed(pWebView, pUrl), Math.max(WebViewFragment.this.maximumRate, 0));
        }

        private void loadPageDelayed(final WebView pWebView,
                                     final String pUrl) {
            // The progress bar stays visible for the whole delay and is hidden just before the
            // subclass handles the page.
            WebViewFragment.this.showContent();
            WebViewFragment.this.handlePageFinished(pWebView, pUrl);
        }
    };

    /**
     * Gets called right after onPageFinished was called but before {@link #handlePageFinished} is being executed
     * Allows to do any customized WebView logic and specifics
     *
     * @param pWebView The current webview
     * @param pUrl     current Url
     */
    public void onPageFinishedComplete(final WebView pWebView, final String pUrl) {
        // Do nothing by default
    }

    /**
     * Gets called when a page starts loading
     *
     * @param pWebView The current webview
     * @param pUrl     current Url
     * @param pFavicon page favicon
     */
    public void onPageStartedHook(final WebView pWebView, final String pUrl, final Bitmap pFavicon) {
        // Do nothing by default
    }

    /**
     * Receives each page console message that passes the hasText check; empty by default.
     */
    public void logConsoleMessage(final String pConsoleMessage) {
        // Do nothing by default
    }

    /**
     * Gets called once the delay after a finished page load has passed.
     * Subclasses evaluate any page specific JavaScript here.
     *
     * @param pWebView The current webview
     * @param pUrl     current URL
     */
    public void handlePageFinished(final WebView pWebView, final String pUrl) {
        throw null;
    }

    public void addEventListener(final String cssSelector, final String event, final String eventHandler) {
        // The listener goes on the first element matching the selector, and the handler text is
        // spliced in as the function body with a semicolon appended.
        this.evaluateScript(String.format("document.querySelectorAll('%s')[0].addEventListener('%s', function(e) { %s; })", cssSelector, event, eventHandler));
    }

    /**
     * Does nothing while the WebView is not yet created or the script is empty.
     */
    public void evaluateScript(final String pScript, final ValueCallback<String> pCallback) {
        if (this.alarmsChangedReceiver != null) {
            if (!TextUtil.isEmpty(pScript)) {
                // From KitKat on, the script runs through evaluateJavascript and its result
                // reaches pCallback; older versions wrap it in an immediately invoked function
                // inside a javascript: URL, where pCallback is never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.alarmsChangedReceiver.evaluateJavascript(pScript, pCallback);
                } else {
                    this.alarmsChangedReceiver.loadUrl("javascript:(function() { " + pScript + "})()");
                }
            }
        }
    }

    public void evaluateScript(final String pScript) {
        // Form with no result callback.
        this.evaluateScript(pScript, null);
    }

    public void clickElement(final String pCssSelector) {
        // Only the first match is clicked; when nothing matches, the script throws inside the page
        // rather than in Java.
        this.evaluateScript(String.format("document.querySelectorAll('%s')[0].click()", pCssSelector));
    }

    public void clickElementIf(final String pCssSelector, final String pCondition) {
        this.evaluateScript(String.format("if (%sdocument.querySelectorAll('%s')[0].%s) document.querySelectorAll('%s')[0].click()",
                pCssSelector.startsWith("!") ? "!" : "", pCondition, pCssSelector.startsWith("!") ? pCssSelector.substring(1) : pCssSelector, pCondition));
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
        final View webViewFragmentView = pInflater.inflate(R.layout.fragment_webview, pContainer, false);
        this.adapter2 = (ProgressBar) webViewFragmentView.findViewById(R.id.progressbar);
        this.alarmsChangedReceiver = (WebView) webViewFragmentView.findViewById(R.id.webview);
        // Depends on the WebView being assigned on the line above; called earlier, initWebView
        // returns without doing anything.
        this.initWebView();
        return webViewFragmentView;
    }

    public void initWebView() {
        if (this.alarmsChangedReceiver == null) {
            return;
        }
        WebViewHelper.prepare(getHostContext());
        // Every script helper here needs JavaScript enabled to take effect; DOM storage lets pages
        // keep localStorage data.
        this.alarmsChangedReceiver.getSettings().setJavaScriptEnabled(true);
        this.alarmsChangedReceiver.getSettings().setDomStorageEnabled(true);
        // Installing both clients ties console output and page-load events to the hooks above.
        this.alarmsChangedReceiver.setWebChromeClient(this.heartRateNotification);
        this.alarmsChangedReceiver.setWebViewClient(this.earlyBird);
    }

    @Override
    public boolean onBackPressed() {
        // Web history is used first unless isWebBackDisabled says otherwise; only when the WebView
        // cannot go back does the base fragment handle the press.
        if (this.alarmsChangedReceiver != null && this.alarmsChangedReceiver.canGoBack() && !isWebBackDisabled()) {
            this.alarmsChangedReceiver.goBack();
            return false;
        }
        return super.onBackPressed();
    }

    public void showContent() {
        if (this.adapter2 != null) {
            this.adapter2.setVisibility(View.GONE);
        }
        if (this.alarmsChangedReceiver != null) {
            this.alarmsChangedReceiver.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (this.adapter2 != null) {
            this.adapter2.setVisibility(View.VISIBLE);
        }
        if (this.alarmsChangedReceiver != null) {
            // INVISIBLE rather than GONE keeps the WebView's layout space while the progress bar
            // is shown.
            this.alarmsChangedReceiver.setVisibility(View.INVISIBLE);
        }
    }

}
