/*
 * Shows a web page under an app bar. onCreate inflates the layout, checks the app bar, the
 * progress bar and the web view in turn, sets the content view and then calls setupViews.
 * setupViews reads the page address from the launching intent and loads it. binding is assigned
 * only when every view is found, so setupViews must not run before that point.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import mediadev.mediaxtream.R
import s3.IncludeAppBarBinding
import s3.ProgressBarBinding
import s3.WebViewBinding
import t3.BackClickListener
import t3.ChromeClient
import t3.WebClient

class WebViewActivity : AppCompatActivity() {

    lateinit var binding: WebViewBinding
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_web_view, null, false)
        // missingId keeps the app bar ID only if this first lookup fails. Otherwise the else
        // branch, or the line after the web view check, replaces it with the view that was
        // actually missing.
        var missingId = R.id.appbar_include
        val appBarView: View? = ViewBindings.findChildViewById(view, R.id.appbar_include)
        if (appBarView != null) {
            val includeAppBar = IncludeAppBarBinding.bind(appBarView)
            val progressBarView: View? = ViewBindings.findChildViewById(view, R.id.includeProgressBar)
            if (progressBarView != null) {
                val includeProgressBar = ProgressBarBinding.bind(progressBarView)
                val webView = ViewBindings.findChildViewById<WebView>(view, R.id.webView)
                if (webView != null) {
                    // The layout root must be a RelativeLayout; any other root type makes this
                    // cast throw.
                    val root = view as RelativeLayout
                    binding = WebViewBinding(root, includeAppBar, includeProgressBar, webView)
                    setContentView(root)

                    setupViews()
                    return
                }
                missingId = R.id.webView
            } else {
                missingId = R.id.includeProgressBar
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun setupViews() {
        binding.includeAppBar.tvTitle.text = getString(R.string.sport_guides)
        binding.includeAppBar.ivBack.setOnClickListener(BackClickListener(8, this))

        // If the intent has no "url" extra, the fixed widget address on the next line is used
        // instead.
        url = intent.getStringExtra("url")
            ?: "https://www.tvsportguide.com/widget/YOUR_WIDGET_ID/?heading=Events&border_color=black&autoscroll=0v"

        binding.webView.apply {
            // Passing true also removes disk-cached files, so the page is fetched again rather
            // than served from an earlier load.
            clearCache(true)
            webChromeClient = ChromeClient(this@WebViewActivity)
            webViewClient = WebClient(this@WebViewActivity)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            isClickable = false
            loadUrl(this@WebViewActivity.url)
        }
    }
}
