/*
 * Shows the page at a URL passed as a navigation argument in an embedded WebView. Its loading
 * state is mirrored into the view model's loading and progress flows. init runs from onViewCreated
 * and sets up the title bar, back handling and both clients before it loads the URL. The clients
 * then reset progress on each navigation, update it while the page loads, and copy the page title
 * into the title bar. Back presses step through the WebView history first and leave the fragment
 * only when no history remains.
 */
package com.teldelio.accountbook.ui.page.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.navArgs
import com.teldelio.accountbook.BR
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.page.BasePageFragment
import unnamed.FragmentWebViewBinding
import unnamed.WebViewFragmentArgs
import unnamed.WebViewViewModel

class WebViewFragment : BasePageFragment<WebViewViewModel, FragmentWebViewBinding>() {

    override val layoutResId: Int
        get() {
            return R.layout.fragment_webview
        }

    private val args by navArgs<WebViewFragmentArgs>()

    override val viewModelId: Int
        get() {
            return BR.viewModel
        }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            viewModel.loading.value = false
        }

        // Each URL asked about here is loaded in this same WebView, and the method returns true so
        // the default handling is skipped. A null url loads an empty string.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            viewModel.loading.value = true
            viewModel.progress.value = 0
            view?.loadUrl(url ?: "")
            return true
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            viewModel.progress.value = newProgress
            // Loading is cleared here at 100 or in onPageFinished, whichever runs first.
            if (newProgress == 100) {
                viewModel.loading.value = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            binding.titleBar.setTitleBarText(title ?: "")
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        viewModel.loading.value = true
        viewModel.progress.value = 0
        val titleBar = binding.titleBar
        titleBar.setTitleBarShowBackBtn(true)
        titleBar.setOnBackClick { goBack() }
        // The custom left button leaves the fragment at once, while the back button first steps
        // back through the page history.
        titleBar.setCustomLeftBtnClick { popBackStack() }

        // Bound to viewLifecycleOwner, so the callback is removed along with this view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    goBack()
                }
            })

        val webView = binding.webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        webView.loadUrl(args.url)
    }

    private fun goBack() {
        val webView = binding.webView
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDestroyView() {
        // The WebView is taken out of its parent before it is destroyed.
        val parent = binding.webView.parent as ViewGroup
        parent.removeView(binding.webView)
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onHide() {
        super.onHide()
        binding.webView.onPause()
    }

    override fun onShow() {
        super.onShow()
        binding.webView.onResume()
    }

}
