/*
 * Hosts a video-preview overlay with a sport-data watermark and a track map, both driven by the
 * controller's video player. setTplDataSource binds the watermark and map when their flags allow
 * it, then calls updateVisibility. setWindowStatus switches the layout between full screen and
 * normal. The map is shown only when trackVisible is true and the status is STATUE_NORMAL, so
 * these two methods can be called in either order. MapDataAdapter lets the map read playback speed
 * and position from the player.
 */
package com.dalterex.app.album.local.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.dalterex.app.R
import com.dalterex.app.databinding.LayoutLocalVideoTrackBinding
import com.dalterex.app.ui.widget.sport.views.VerticalMapView
import device.DeviceUtils
import player.VideoPlayer
import app.tpl.DataStyleTplMgr
import trackdata.TrackDataSource
import trackview.TrackViewHost
import trackview.WindowStatus

@SuppressLint("ViewConstructor")
class LocalVideoTrackMapView(context: Context, val controller: LocalVideoPreviewControllerView) :
    FrameLayout(context, null, 0), TrackViewHost {
    private val binding =
        LayoutLocalVideoTrackBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stored so that updateVisibility can keep the map hidden while the window is full screen.
     */
    private var windowStatus = WindowStatus.STATUE_NORMAL

    /**
     * Holds the requested map visibility, so switching back to STATUE_NORMAL can restore the map.
     */
    var trackVisible = false

    /**
     * A null argument leaves that part unchanged. For example, updateVisibility(showDataMap =
     * true) in full screen sets trackVisible to true but keeps the map hidden.
     */
    fun updateVisibility(showSportData: Boolean? = null, showDataMap: Boolean? = null) {
        showSportData?.let {
            // isInvisible keeps the watermark's layout space while it is hidden.
            binding.sportWatermark.isInvisible = !it
        }
        showDataMap?.let {
            trackVisible = it
            binding.sportMap.isVisible =
                it && windowStatus == WindowStatus.STATUE_NORMAL
            // The GPS-source label always follows the map's visibility.
            binding.tvGpsSourceFromPhone.isVisible = binding.sportMap.isVisible
        }
    }

    override fun setWindowStatus(windowStatus: WindowStatus) {
        this.windowStatus = windowStatus
        val bindingLayoutParams = binding.sportWatermark.layoutParams as ConstraintLayout.LayoutParams
        when (windowStatus) {
            WindowStatus.STATUE_FULL_SCREEN -> {
                binding.sportMap.isVisible = false
                binding.tvGpsSourceFromPhone.isVisible = binding.sportMap.isVisible
                // In full screen the watermark gets a 0 width and full height; normal mode swaps
                // these.
                bindingLayoutParams.width = 0
                bindingLayoutParams.height = LayoutParams.MATCH_PARENT
                val cs = ConstraintSet()
                cs.clone(binding.root)
                // "h," makes the height derived from the width, so image2 becomes portrait 9:16
                // here and 16:9 in normal mode.
                cs.setDimensionRatio(binding.image2.id, "h,9:16")
                cs.applyTo(binding.root)
            }

            WindowStatus.STATUE_NORMAL -> {
                // Restores the map from the last requested visibility instead of always showing
                // it.
                binding.sportMap.isVisible = trackVisible
                binding.tvGpsSourceFromPhone.isVisible = binding.sportMap.isVisible
                bindingLayoutParams.width = LayoutParams.MATCH_PARENT
                bindingLayoutParams.height = 0
                val cs = ConstraintSet()
                cs.clone(binding.root)
                cs.setDimensionRatio(binding.image2.id, "h,16:9")
                cs.applyTo(binding.root)
            }
        }
    }

    /**
     * This view does not change when the track is enabled or disabled.
     */
    override fun setTrackEnabled(enabled: Boolean) {}

    override fun getTrackView(): LocalVideoTrackMapView = this

    override fun getViewType(): Int = super.getViewType()

    fun setTplDataSource(dataSource: TrackDataSource) {
        // With no player, nothing is bound and visibility stays as it was.
        val mediaPlay = controller.mediaPlay ?: return
        val dataEnable = dataSource.isDataEnabled(false)
        // The map needs both the source's map flag and device map support.
        val mapEnable = dataSource.isMapEnabled(false) && DeviceUtils.isMapSupported()
        if (dataEnable) {
            binding.sportWatermark.bindDataSource(dataSource)
            binding.sportWatermark.setDataTpl(DataStyleTplMgr.getInstance().getCurrentTpl(), mediaPlay)
        }
        if (mapEnable) {
            val trackData = dataSource.track
            binding.sportMap.setTrack(trackData, MapDataAdapter(mediaPlay))
            binding.tvGpsSourceFromPhone.text =
                if (trackData.gpsSource == 2) context.getString(R.string.label_map_phone_source) else ""
        }
        // Both flags are passed, so a disabled watermark or map is also hidden.
        updateVisibility(dataEnable, mapEnable)
    }


    /**
     * The map calls this on demand, so it reads live speed and position from the same player that
     * the watermark uses.
     */
    class MapDataAdapter(
        private val mediaPlay: VideoPlayer
    ) :
        VerticalMapView.TrackDataListener {

        override fun getPlaySpeed(): Float {
            return mediaPlay.getSpeed()
        }

        override fun getCurrentPosition(): Long {
            return mediaPlay.getCurrentPosition()
        }

    }
}
