/*
 * Hosts a CommonWebFragment that loads a URL read in initData, plus an optional refresh button and
 * a top bar that can be hidden. initData must run before initContentView, because the fragment's
 * bundle and the visibility of the button and top bar all come from fields it sets. The refresh
 * button reloads the fragment's WebView, and a back press always sets RESULT_OK before the
 * activity closes.
 */
package com.dalterex.web.core.webview

import android.app.Activity
import android.os.Bundle
import androidx.core.view.isVisible
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.ConfigMgr
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.web.R
import com.dalterex.web.databinding.ActivityCommonWebBinding
import com.xiaojinzi.component.anno.RouterAnno
import locale.LocaleUtils

@RouterAnno(host = "modweb", path = "app_common_web")
class CommonWebActivity : AbsViewBindingActivity<ActivityCommonWebBinding>() {


  private var webUrl: String = ""
  private var title: String = ""
  private var webFragment: CommonWebFragment? = null
  private var hasRefreshBtn: Boolean = false
  private var isHideTopBar: Boolean = false


  override fun onBackPressed() {
    setResult(Activity.RESULT_OK)
    super.onBackPressed()

  }

  override fun getTitleId(): String {
    return title
  }

  /**
   * Each value falls back to an empty string or false when the bundle is null or lacks the key.
   */
  override fun initData(savedInstanceState: Bundle?): Boolean {
    webUrl = savedInstanceState?.getString("web_url") ?: ""
    title = savedInstanceState?.getString("title") ?: ""
    hasRefreshBtn = savedInstanceState?.getBoolean("hasRefeshBtn", false) ?: false
    isHideTopBar = savedInstanceState?.getBoolean("isHideTopBar",false) ?: false
    return super.initData(savedInstanceState)
  }

  override fun initContentView() {
    super.initContentView()
    val bundle = Bundle()
    bundle.putString("web_url", webUrl)
    val webFragment = CommonWebFragment.newInstance(bundle)
    this.webFragment = webFragment
    supportFragmentManager.beginTransaction().replace(R.id.web_view_fragment, webFragment).commit()
    with(binding) {
      refreshBtn.isVisible = hasRefreshBtn
      refreshBtn.setOnClickListener {
        webFragment.reload()
      }
      webViewTopbar.root.isVisible = !isHideTopBar
    }
    // The stored locale is applied to both the app context and this activity's resources after the
    // views are set up.
    LocaleUtils.setAppLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale)
    LocaleUtils.updateConfiguration(this,resources.configuration, ConfigMgr.appInfo.curLocale)

  }
}
