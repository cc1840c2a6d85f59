/*
 * Hosts a CommonWebFragment for a help page with an optional customer service entry whose icon
 * depends on the signed-in user's VIP status. initData reads the URL, title and the entry's
 * visibility before initContentView builds the fragment and views from them. Back presses first go
 * back within the web history and only close the activity when no history is left. Tapping the
 * entry opens customer service through WebNavigator.
 */
package com.dalterex.web.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.dalterex.app.core.modules.account.service.AccountService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.ConfigMgr
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.web.R
import com.dalterex.web.core.webview.CommonWebFragment
import com.dalterex.web.databinding.ActivityHelperWebLayoutBinding
import com.xiaojinzi.component.anno.RouterAnno
import navigation.WebNavigator
import locale.LocaleUtils

@RouterAnno(host = "modweb", path = "app_help_web")
class VHelperWebActivity : AbsViewBindingActivity<ActivityHelperWebLayoutBinding>() {


  private var webUrl: String = ""
  private var title: String = ""
  private var webFragment: CommonWebFragment? = null
  private var showCsEntrance: Boolean = false

  fun onCsClick(v: View?) {
    WebNavigator.openCustomerService(this@VHelperWebActivity )
  }

  override fun onBackPressed() {
    webFragment?.apply {
      // The && short-circuits: return runs only when the WebView consumed the press by going back.
      goBackInWebView() && return
    }
    super.onBackPressed()
  }

  override fun getTitleId(): String {
    return title
  }

  override fun initData(savedInstanceState: Bundle?): Boolean {
    webUrl = savedInstanceState?.getString("web_url") ?: ""
    title = savedInstanceState?.getString("title") ?: ""
    // The entry defaults to hidden when the bundle is null or lacks the key.
    showCsEntrance = savedInstanceState?.getBoolean("isShowCsEntrance", false) ?: false
    return super.initData(savedInstanceState)
  }

  override fun initListener() {
    binding.llCustomerServiceContain.setOnClickListener(::onCsClick)
  }

  override fun initContentView() {
    super.initContentView()
    val accountService: AccountService = DalterexSDK.getModule(AccountService::class.java)
    val bundle = Bundle()
    bundle.putString("web_url", webUrl)
    val webFragment = CommonWebFragment.newInstance(bundle)
    this.webFragment = webFragment
    supportFragmentManager.beginTransaction().replace(R.id.web_view_fragment, webFragment).commit()
    with(binding) {
      llCustomerServiceContain.isVisible = showCsEntrance
      // The VIP icon is used only when an account is logged on and its user is a VIP member;
      // otherwise the not-VIP icon is shown.
      val drawableId = when (accountService.isLogon() && accountService.user.isVIPMemberShip) {
        true -> R.drawable.ic_customer_service
        else -> R.drawable.ic_customer_service_not_vip
      }
      ivCustomerService.setImageResource(drawableId)
    }
    LocaleUtils.setAppLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale)
    LocaleUtils.updateConfiguration(this,resources.configuration, ConfigMgr.appInfo.curLocale)

  }
}
