/*
 * Shows one web page in a BaseWebView inside a pull-to-refresh layout and a loading-state overlay,
 * and passes page events on to an optional WebCallback. The URL comes from the "web_url" argument
 * in onCreate. onViewCreated then loads it, creates the JS bridge and registers for EventBus
 * messages, and onDestroyView undoes this setup. A load error is remembered in a flag until the
 * next finished page, which turns that finish into a load of a 404 link instead of a success
 * state. Pause and resume are forwarded to the WebView.
 */
package com.dalterex.web.core.webview

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.dalterex.app.core.fw.msg.ConfigEBusMsg
import com.dalterex.base.fw.web.jsbridge.WebViewJsDispatcher as JsBridge
import com.dalterex.libs.comnutils.utils.LogUtils
import com.dalterex.web.R
import com.dalterex.web.databinding.FragmentCommonWebBinding
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import loadcallback.LoadingCallback
import webcallback.WebCallback
import webcallback.WebErrorListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommonWebFragment : Fragment(), WebErrorListener, WebCallback, OnRefreshListener {
  private var webUrl = ""
  private var listener: WebCallback? = null
  /**
   * Set by onLoadError and cleared at the end of onPageFinished, so it only affects the first
   * finish that follows the error.
   */
  private var hasError = false
  private var jsBridge: JsBridge? = null
  private var binding: FragmentCommonWebBinding? = null
  private var loadingHelper: LoadService? = null
  override fun onLoadError() {
    hasError = true
    listener?.onLoadError()
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
     reload()
  }

  fun goBackInWebView(): Boolean = binding?.webView?.handleBackPress() ?: false

  override fun onReceivedTitle(title: String) {
    listener?.onReceivedTitle(title)
  }

  override fun onPageStarted(url: String) {
    loadingHelper?.showCallback(LoadingCallback::class.java)
    listener?.onPageStarted(url)
  }

  /**
   * Example: a failed load sets hasError, so this finish loads the 404 link; that second load
   * finishes with hasError already false and shows the success state.
   */
  override fun onPageFinished(url: String) {
    if(hasError) {
      //show 404 page
      binding?.webView?.loadUrl(getString(R.string.link_404))
      binding?.refreshLayout?.setEnableLoadMore(false)
    }else {
      loadingHelper?.showSuccess()
      binding?.refreshLayout?.setEnableLoadMore(false)
    }
    binding?.refreshLayout?.finishRefresh()
    hasError = false
    listener?.onPageFinished(url)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val args = arguments ?: return
    webUrl = args.getString("web_url") ?: ""
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentCommonWebBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    EventBus.getDefault().unregister(this)
    try {
      jsBridge?.release()
      val webView = binding?.webView
      webView?.apply {
        // The WebView is detached from its parent and destroyed inside the try, so a failure here
        // is only logged and binding is still cleared.
        val group = parent as ViewGroup
        group.removeAllViews()
        removeAllViews()
        clearHistory()
        onPause()
        destroy()
      }
    } catch (throwable: Throwable) {
      LogUtils.i("CommonWebFragment", "onDestroyView", throwable)
    }
    binding = null
  }

  override fun onPause() {
    super.onPause()
    binding?.webView?.onPause()
  }

  /**
   * Message id 1 whose param equals this fragment's URL reloads that URL; any other id or param is
   * ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onReceiveConfigMsg(msg: ConfigEBusMsg) {
    when (msg.msgId) {
      // reload when the message refers to this page's url
      1 -> {
        val param = msg.param;
        if ( param.equals(webUrl))
          binding?.webView?.loadUrl(webUrl)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    binding?.webView?.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    EventBus.getDefault().register(this)
    binding?.apply {
      webView.setCallback(this@CommonWebFragment)
      webView.loadUrl(webUrl)
      jsBridge = JsBridge(context as Activity, webView, webUrl)
      // The listener shows the loading state again and reloads the WebView whenever the overlay
      // asks for a reload.
      loadingHelper = LoadSir.getDefault().register(webView) { _: View? ->
        loadingHelper?.showCallback(LoadingCallback::class.java)
        webView.reload()
      }
      refreshLayout.run {
        val header = ClassicsHeader(requireContext())
        setRefreshHeader(header)
        setOnRefreshListener(this@CommonWebFragment)
      }
    }
  }

  fun reload() {
    binding?.webView?.reload()
  }

  companion object {
    fun newInstance(bundle: Bundle): CommonWebFragment {
      val fragment = CommonWebFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
