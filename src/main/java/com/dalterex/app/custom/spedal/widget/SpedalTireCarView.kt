/*
 * Draws a vehicle's tire layout as rows of SpedalAloneTireView and Space cells sized by weight,
 * choosing the row pattern from the first device's useType. setDevices stores the list, shows the
 * first device's name and runs layoutTires once the view has a width, waiting on a global layout
 * listener otherwise. layoutTires either rebinds the existing tire views when any of them already
 * holds a device from the list, or rebuilds every row, numbering tires in row order and matching
 * each to the device whose installPosition equals that number. bindViewModel must run before tires
 * are built, since they read the lateinit viewModel; it also watches the warning level to show or
 * dismiss a 60-second countdown dialog.
 */
package com.dalterex.app.custom.spedal.widget

import helper.ScreenUtils
import viewmodel.SpedalViewModel
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.dalterex.app.R
import dialogs.CountdownDialog
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.databinding.SpedalLayoutTireCarViewBinding
import com.dalterex.base.widget.BaseCustomView

class SpedalTireCarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseCustomView(context, attrs, defStyle) {

    /**
     * Binds to child 0, so it must not be read before that child exists; lazy defers the lookup to
     * first use.
     */
    private val binding by lazy {
        SpedalLayoutTireCarViewBinding.bind(getChildAt(0))
    }

    override fun getLayoutId(): Int {
        return R.layout.spedal_layout_tire_car_view
    }

    /**
     * One horizontal row of cells; a small row is 80% of the full row height.
     */
    private data class Row(
        val cells: List<Cell>,
        val small: Boolean
    )

    /**
     * Tire views in creation order, so after a rebuild index i holds the tire with tireIndex i;
     * cleared whenever the container is emptied.
     */
    val tireViews = mutableListOf<SpedalAloneTireView>()
    var deviceList: List<Device>? = null

    lateinit var viewModel: SpedalViewModel

    /**
     * Last countdown dialog shown, kept so a repeated warning is skipped while it shows and a
     * non-positive level can dismiss it.
     */
    private var dialog: CountdownDialog? = null

    /**
     * Weight is the LinearLayout weight and each cell gets width 0, so widths split by weight:
     * Spacer(1) Tire(2) Spacer(1) gives the tire half the row.
     */
    private sealed class Cell {
        abstract val weight: Float
    }
    private data class Tire(override val weight: Float) : Cell()
    private data class Spacer(override val weight: Float) : Cell()

    /**
     * 判断是否已有 TireView 绑定当前 deviceList 中的设备
     */
    private fun anyViewBound(views: List<SpedalAloneTireView>, devices: List<Device>): Boolean {
// 遍历所有已创建的 TireView
        return views.any { view ->
            // 1. 获取 View 当前绑定的设备
            // 2. 检查当前绑定的设备是否在 devices 列表中
            // .any 会在第一次找到匹配项时返回 true
            devices.any { device ->
                val dId = device.id ?: return@any false
                // A device without an id never matches, and a view with no bound device yields
                // null, which cannot equal a non-null dId.
                val vId = view.getBoundDevice()?.id
                dId == vId
            }
        }
    }

    private fun layoutTires(rows: List<Row>, devices: List<Device>) {
        // 如果已有 TireView 绑定到当前 devices 列表中的设备，则重新绑定后直接返回
        if (anyViewBound(tireViews, devices)) {
            // Rebind path keeps the existing views; each view looks up its device again by
            // tireIndex and gets null if no device has that installPosition, and the rows argument
            // is not used here.
            tireViews.forEach { view ->
                val index = view.tireIndex
                val device = devices.firstOrNull { it.installPosition == index }
                view.bindViewModel(viewModel)
                view.bindDevice(device, devices)
            }
            return
        }
        // Old rows are removed before the width check, so a zero width or empty rows leave the
        // container empty.
        binding.llTireContainer.removeAllViews()
        tireViews.clear()
        val containerWidth = width
        if (containerWidth <= 0 || rows.isEmpty()) {
            return
        }
        // With a width of 1080 and dp2px(context, 50f) returning 150, squareHeight is 690 and smallRowHeight
        // is (690 * 0.8).toInt() = 552.
        val squareHeight = containerWidth / 2 + ScreenUtils.dp2px(context, 50f)
        val smallRowHeight = (squareHeight * 0.8f).toInt()

        // Counts tires across all rows, so the second row of useType 8 starts at index 2.
        var tireIndex = 0
        rows.forEach { row ->
            val rowHeight = if (row.small) smallRowHeight else squareHeight
            val rowView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight
                )
            }
            row.cells.forEach { cell ->
                val params = LinearLayout.LayoutParams(
                    0,
                    rowHeight,
                    cell.weight
                )
                when (cell) {
                    is Tire -> {
                        // tireIndex is read before the increment below, so the first tire gets 0
                        // and matches the device with installPosition 0.
                        val tire = SpedalAloneTireView(context).apply {
                            this.tireIndex = tireIndex
                            val device = devices.firstOrNull { it.installPosition == tireIndex }
                            bindViewModel(viewModel)
                            bindDevice(device, devices)
                        }
                        rowView.addView(tire, params)
                        tireViews.add(tire)
                        tireIndex++
                    }
                    is Spacer -> {
                        // An invisible Space keeps its weighted share of the width without drawing
                        // anything.
                        val space = Space(context).apply {
                            visibility = INVISIBLE
                        }
                        rowView.addView(space, params)
                    }
                }
            }
            binding.llTireContainer.addView(rowView)
        }
    }
    private fun createCenteredTireRow(): Row {
        return Row(
            cells = listOf(Spacer(1f), Tire(2f), Spacer(1f)),
            small = false
        )
    }
    /**
     * Weights 4:2:4 give each tire 40% of the width with a 20% gap between them.
     */
    private fun createSpacedTirePairRow(): Row {
        return Row(
            cells = listOf(Tire(4f), Spacer(2f), Tire(4f)),
            small = true
        )
    }
    /**
     * Total weight is 15, so each tire takes 6/15 of the width and each spacer 1/15.
     */
    private fun createAxleRow(): Row {
        return Row(
            cells = listOf(
                Spacer(1f), Tire(6f), Spacer(1f),
                Tire(6f), Spacer(1f)
            ),
            small = true
        )
    }
    private fun createTirePairRow(): Row {
        return Row(
            cells = listOf(Tire(1f), Tire(1f)),
            small = false
        )
    }
    /**
     * Total weight is 10, so the tire takes 40% of the width, centered.
     */
    private fun createWideTireRow(): Row {
        return Row(
            cells = listOf(
                Spacer(3f), Tire(4f), Spacer(3f)
            ),
            small = true
        )
    }
    fun setDevices(devices: List<Device>) {
        deviceList = devices
        // An empty list clears the views and hides the name; deviceList still keeps the empty
        // list.
        if (devices.isEmpty()) {
            binding.llTireContainer.removeAllViews()
            binding.tvDeviceName.visibility = GONE
            tireViews.clear()
            return
        }
        binding.tvDeviceName.visibility = VISIBLE
        binding.tvDeviceName.text = devices.first().deviceName
        // The pattern comes only from the first device; an unknown useType gives no rows, so the
        // rebuild path adds nothing.
        val rows = rowsForUseType(devices.first().useType)
        if (width > 0) {
            layoutTires(rows, devices)
        } else {
            // Width is 0 before the first layout pass; the listener waits for a positive width,
            // then removes itself so the layout runs once.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (width <= 0) {
                        // 宽度尚未确定，等待下一次布局
                        return
                    }
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutTires(rows, devices)
                }
            })
        }
    }
    private fun rowsForUseType(useType: Int): List<Row> {
        return when (useType) {
            7 -> listOf(createCenteredTireRow(), createCenteredTireRow())
            8 -> listOf(createTirePairRow(), createTirePairRow())
            10 -> listOf(createCenteredTireRow(), createTirePairRow())
            11 -> listOf(createTirePairRow(), createCenteredTireRow())
            12 -> listOf(
                createTirePairRow(),
                createTirePairRow(),
                createTirePairRow()
            )
            13 -> listOf(
                createTirePairRow(),
                createTirePairRow(),
                createTirePairRow()
            )
            // Five rows of two tires each, so 10 tires indexed 0 to 9.
            14 -> listOf(
                createTirePairRow(),
                createSpacedTirePairRow(),
                createAxleRow(),
                createSpacedTirePairRow(),
                createAxleRow()
            )
            15 -> listOf(
                createTirePairRow(),
                createTirePairRow(),
                createWideTireRow()
            )
            else -> emptyList()
        }
    }

    fun bindViewModel(viewModel: SpedalViewModel) {
        this.viewModel = viewModel
        observeViewModel()
    }

    private fun observeViewModel() {
        // If no lifecycle owner is found for this view's tree, no observer is registered.
        ViewTreeLifecycleOwner.get(this)?.let { owner ->
            viewModel.warningLevel()
                .observe(
                    owner,
                    FunctionObserver<Int> { warningLevel ->
                        if (warningLevel > 0) {
                            if (!isAttachedToWindow) return@FunctionObserver
                            if (dialog?.isShowing == true) return@FunctionObserver
                            // A positive warningLevel is used as a string resource id.
                            val msg = context.getString(warningLevel)
                            // The first text shows 60s, matching the start value of the countdown
                            // below.
                            val countdownDialog = CountdownDialog.create(context, msg + "60s", true)
                            countdownDialog.showDialog()
                            countdownDialog.setCancelable(true)
                            countdownDialog.setCanceledOnTouchOutside(true)
                            // Dismissing by the user or in code sets the level to -1 and clears
                            // the selected device, so the observer next sees a non-positive value.
                            countdownDialog.setOnDismissListener {
                                viewModel.warningLevel().value = -1
                                viewModel.selectedDevice = null
                            }
                            // Counts down from 60 in 1000 ms steps, rewriting the seconds suffix
                            // each tick; the cast throws if context is not an Activity.
                            countdownDialog.startCountdown(
                                context as Activity,
                                60,
                                1000
                            ) {
                                countdownDialog.updateMessage(msg + it + "s")
                            }
                            dialog = countdownDialog
                        } else {
                            // A zero or negative level closes a showing dialog; that dismiss fires
                            // the listener above, which sets -1 again and finds nothing to close.
                            if (dialog != null && dialog!!.isShowing) {
                                dialog?.dismiss()
                            }
                        }
                    }
                )
        }
    }

    companion object
}
