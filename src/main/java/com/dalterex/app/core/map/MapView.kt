/*
 * Wraps a map implementation from MapViewFactory in a FrameLayout and forwards every MapDelegate
 * call to it. The delegate is added as a child only if it is a View. Touch interception stops the
 * parent from taking gestures that start inside the map.
 */
package com.dalterex.app.core.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import util.ViewUtils
import mapapi.MapDelegate
import mapfactory.MapViewFactory

/**
 * 地图视图容器，通过 [createDelegate] 工厂方法创建地图实现。
 * 在 init 中一次性将 delegate 添加为子 View，不做运行时切换。
 */
class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val delegate: MapDelegate = createDelegate(context),
) : FrameLayout(context, attrs, defStyleAttr), MapDelegate by delegate {

    init {
        (delegate as? View)?.let { addView(it) }
    }

    /**
     * Returning null falls back to the default FrameLayout interception.
     */
    var interceptTouchEventListener: ((MotionEvent) -> Boolean?)? = null
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While the touch is inside the map, the parent may not intercept; ACTION_UP releases
        // this.
        if (parent is ViewGroup && ViewUtils.isTouchInView(this, ev)) {
            if (ev.action == MotionEvent.ACTION_UP) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        val b = interceptTouchEventListener?.invoke(ev)
        return b ?: super.onInterceptTouchEvent(ev)
    }


    companion object {
        fun createDelegate(context: Context): MapDelegate {
            return MapViewFactory.getMapView(context)
        }
    }
}
