/*
 * A sticker overlay that shows an image with close, background and rotate handles, where one drag
 * on the rotate handle both turns and resizes the whole view around its center. setStickData loads
 * the icon, wires close, applies any stored rotation and scale, records the base size after layout
 * and binds the touch listener. On ACTION_DOWN the handler stores the finger's angle and distance
 * from the view's screen center. Each ACTION_MOVE turns the change in angle into rotation and the
 * distance ratio into a scale clamped to 1–2. Results go to the view (rotation and AbsoluteLayout
 * size) and back into the StickStyleInfo object the caller passed in.
 */
package com.dalterex.base.widget.soltezo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import callback.MapEventListener
import com.dalterex.base.databinding.LayoutStickControllerBinding
import com.dalterex.base.widget.BaseCustomView
import com.dalterex.libs.comnutils.utils.LogUtils
import app.ui.ImageLoaderUtils
import model.StickStyleInfo
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * 贴纸控制
 */
class StickControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : BaseCustomView(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this view at construction.
     */
    private val binding: LayoutStickControllerBinding =
        LayoutStickControllerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The same object the caller passed in; touch handling writes rotation and scale into it.
     */
    var stickStyleInfo: StickStyleInfo? = null
        private set

    /**
     * Unscaled size that scale multiplies; 0 means not yet recorded, and setStickData's post block
     * sets it only once.
     */
    private var originalWidth = 0
    private var originalHeight = 0

    /** 上次记录的触摸位置 */
    private var lastRawX = 0f
    private var lastRawY = 0f

    /** pivot，也就是 view 的中心点（屏幕坐标） */
    private var pivotX = 0f
    private var pivotY = 0f

    /**
     * 在 ACTION_DOWN 时的参考
     */
    private var initialAngle = 0f
    /**
     * Finger distance at ACTION_DOWN; 10 px or less turns off scaling for that drag.
     */
    private var initialDistance = 0f
    private var initialRotation = 0f
    private var initialScale = 1f

    private val centerX: Float
        get() = width / 2f

    private val centerY: Float
        get() = height / 2f

    /**
     * 设置贴纸数据
     */
    fun setStickData(data: StickStyleInfo?, listener: MapEventListener?) {
        // Null data only hides the view; the previous stickStyleInfo and listeners stay in place.
        visibility = if (data == null) View.GONE else View.VISIBLE
        if (data == null) return
        stickStyleInfo = data
        setControlsVisible(true)

        // 设置图标
        if (data.iconRes <= 0) {
            // 网络地址
            ImageLoaderUtils.loadImage(mContext, data.iconUrl, binding.ivSticker)
        } else {
            // 资源图片
            ImageLoaderUtils.loadImage(mContext, data.iconRes, binding.ivSticker)
        }

        // 关闭
        binding.ivClose.setOnClickListener {
            visibility = View.GONE
            listener?.invoke()
        }

        // 旋转缩放
        if (data.scale != 1f || data.rotation != 0f) {
            // Runs before the post block, so on the first call originalWidth is still 0 and
            // st.width and st.height serve as the base.
            applyRotationAndScale()
        }

        // 宽高
        post {
            // 记录原始大小
            if (originalWidth == 0 || originalHeight == 0) {
                // The data's size wins; the measured size is used only when stickStyleInfo is
                // null. Later setStickData calls keep the first recorded size.
                originalWidth = stickStyleInfo?.width ?: width
                originalHeight = stickStyleInfo?.height ?: height
                LogUtils.log("StickController", "record original size in post: ($originalWidth, $originalHeight)")
            }
        }

        // 绑定监听
        bindTouchListener()
    }


    /**
     * 根据当前 StickStyleInfo 的 rotation & scale 进行变换
     */
    fun applyRotationAndScale() {
        // Does nothing until setStickData has stored data.
        val st = stickStyleInfo ?: return
        // 旋转
        this.rotation = st.rotation
        // 缩放按 scale 算新的宽高
        val baseW = if (originalWidth > 0) originalWidth else st.width
        val baseH = if (originalHeight > 0) originalHeight else st.height

        LogUtils.log("StickController", "applyRotationAndScale: baseWidth=$baseW, baseHeight=$baseH, scale=${st.scale}, rotation=${st.rotation}, originalWidth=$originalWidth")

        // Rotation is already applied; the size stays unchanged when there is no positive base.
        if (baseW <= 0 || baseH <= 0) return

        // 确保有 LayoutParams
        (layoutParams as? AbsoluteLayout.LayoutParams)?.let { lp ->
            val newW = (baseW * st.scale).toInt()
            // Both sides scale together, e.g. a 200×100 base at scale 1.5 becomes 300×150; toInt
            // drops fractions.
            val newH = (baseH * st.scale).toInt()

            LogUtils.log("StickController", "applyRotationAndScale: oldSize=(${lp.width}, ${lp.height}), newSize=($newW, $newH)")

            lp.width = newW
            lp.height = newH
            // Reassigning layoutParams makes the view request a new layout with the new size.
            layoutParams = lp
        }
    }

    /**
     * 注册触摸监听，让我们在 ACTION_DOWN 时计算初始角度、距离
     */
    fun bindTouchListener() {
        // Only touches on the rotate handle drive rotation and scale.
        binding.ivRotate.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 先记录当前中心点
                    val loc = IntArray(2)
                    // The pivot is taken in screen coordinates to match rawX and rawY, which stay
                    // steady while the view itself turns under the finger.
                    this.getLocationOnScreen(loc)
                    val realX = loc[0]
                    val realY = loc[1]
                    val centerX = realX + this.width / 2f
                    val centerY = realY + this.height / 2f

                    // 记录触摸点
                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    // 记录 pivot
                    pivotX = centerX
                    pivotY = centerY

                    // 从数据里记录 initialRotation/initialScale
                    initialRotation = stickStyleInfo?.rotation ?: 0f
                    // Starting from the stored values makes each drag continue from the previous
                    // one instead of resetting.
                    initialScale = stickStyleInfo?.scale ?: 1f

                    // 计算初始角度: atan2(dy, dx)
                    // 这里 x,y 相对于 pivot
                    val dx = event.rawX - pivotX
                    val dy = event.rawY - pivotY
                    // atan2 gives radians in (-π, π], measured from the +x axis with y pointing
                    // down the screen.
                    initialAngle = atan2(dy.toDouble(), dx.toDouble()).toFloat()

                    // 计算初始距离: l = sqrt(dx^2 + dy^2)
                    initialDistance = sqrt(dx * dx + dy * dy)

                    // 禁止父容器拦截
                    v.parent?.requestDisallowInterceptTouchEvent(true)

                    LogUtils.log("StickController", "ACTION_DOWN: viewCenter:($centerX, $centerY), initAngle:$initialAngle, initDist:$initialDistance")
                }

                MotionEvent.ACTION_MOVE -> {
                    // 使用 pivotX, pivotY
                    val dx = event.rawX - pivotX
                    val dy = event.rawY - pivotY
                    val curAngle = atan2(dy.toDouble(), dx.toDouble()).toFloat()
                    val curDist = sqrt(dx * dx + dy * dy)

                    // 这里是相对于 ACTION_DOWN 时的初始角度，算出 “旋转角度”
                    var angleDelta = Math.toDegrees((curAngle - initialAngle).toDouble()).toFloat()
                    // 规范化到 -180 ~ +180
                    if (angleDelta > 180f) {
                        // Keeps the turn short across the ±180° seam, e.g. a drag from -170° to
                        // 170° gives 340°, corrected to -20°, and the reverse gives -340°,
                        // corrected to 20°.
                        angleDelta -= 360f
                    } else if (angleDelta <= -180f) {
                        angleDelta += 360f
                    }

                    // “缩放”：用 curDist / initialDistance
                    val scaleDelta = if (initialDistance > 10f) {
                        // 可防止除 0 或太小距离
                        curDist / initialDistance
                    } else 1f

                    LogUtils.log("StickController", "viewCenter:(${pivotX}, $pivotY)")
                    LogUtils.log("StickController", "initAngle:$initialAngle, curAngle:$curAngle, angleDelta:$angleDelta")
                    LogUtils.log("StickController", "initDist:$initialDistance, curDist:$curDist, scaleDelta:$scaleDelta")

                    // 新旋转，规范化到 0 ~ 360
                    var newRotation = initialRotation + angleDelta
                    // Wraps into [0, 360), e.g. initialRotation 10 with delta -30 gives -20, then
                    // 340.
                    while (newRotation < 0) newRotation += 360f
                    while (newRotation >= 360f) newRotation -= 360f

                    // 新缩放
                    val newScale = (initialScale * scaleDelta).coerceIn(1f, 2f)

                    // e.g. initialScale 1.2 with the finger at twice the start distance gives 2.4,
                    // clamped to 2; moving inward cannot shrink below 1.
                    LogUtils.log("StickController", "initialRotation:$initialRotation, newRotation:$newRotation")
                    LogUtils.log("StickController", "initialScale:$initialScale, newScale:$newScale")

                    // 应用
                    this.rotation = newRotation
                    // 缩放：原始宽高乘以 newScale
                    val baseW = originalWidth
                    val baseH = originalHeight

                    LogUtils.log("StickController", "apply: original=($baseW, $baseH), newScale=$newScale, targetSize=(${(baseW * newScale).toInt()}, ${(baseH * newScale).toInt()})")

                    // Uses only the recorded original size, unlike applyRotationAndScale, so
                    // before the post block runs a drag rotates but does not resize.
                    if (baseW > 0 && baseH > 0) {
                        // Size changes apply only under AbsoluteLayout params; otherwise the drag
                        // changes rotation alone.
                        val lp = layoutParams as? AbsoluteLayout.LayoutParams
                        LogUtils.log("StickController", "params: $lp")
                        lp?.let {
                            it.width = (baseW * newScale).toInt()
                            it.height = (baseH * newScale).toInt()
                            layoutParams = it
                        }
                    }

                    // 更新 stickStyleInfo
                    stickStyleInfo?.rotation = newRotation
                    // Stored so the next ACTION_DOWN and applyRotationAndScale start from these
                    // values.
                    stickStyleInfo?.scale = newScale

                    // 同时更新 lastRawX, lastRawY
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }

                // Lifting or cancelling hands touch interception back to the parent; the stored
                // values remain.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 恢复父容器拦截
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }

                else -> return@setOnTouchListener false
            }
            // Reached for DOWN, MOVE, UP and CANCEL, which are consumed; any other action returns
            // false above.
            true
        }
    }

    // 关闭按钮、背景、旋转按钮，是否显示
    fun setControlsVisible(visible: Boolean) {
        // Only the three controls are toggled; ivSticker keeps its visibility either way.
        binding.ivClose.visibility = if (visible) View.VISIBLE else View.GONE
        binding.ivBg.visibility = if (visible) View.VISIBLE else View.GONE
        binding.ivRotate.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object
}
