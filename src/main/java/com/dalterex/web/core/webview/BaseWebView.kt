/*
 * A WebView that registers each instance with the shared WebViewManager from every constructor,
 * sends page and chrome events to one WebCallback, and consumes the back key while its history
 * allows going back; otherwise the key falls through to the default WebView handling.
 */
package com.dalterex.web.core.webview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import webclient.ChromeClient
import webclient.WebClient
import webclient.WebViewManager
import webcallback.WebCallback

class BaseWebView : WebView {

  constructor(context: Context) : super(context) {
    register()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    register()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs, defStyleAttr
  ) {
    register()
  }


  /**
   * Returns true only after stepping back one history entry, so callers know whether the back
   * press was used.
   */
  fun handleBackPress():Boolean{
    canGoBack().let {
      return if (it) {
        goBack()
        true
      }else{
        false
      }
    }
  }


  fun register() {
    WebViewManager.getInstance().register(this)
  }

  fun setCallback(callback: WebCallback) {
    webViewClient = WebClient(context, callback)
    webChromeClient = ChromeClient(callback)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    when (keyCode) {
      KeyEvent.KEYCODE_BACK  -> {
         if( handleBackPress()) { return true}
      }
    }
    return super.onKeyDown(keyCode, event)
  }
}
