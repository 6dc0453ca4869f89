/*
 * Starts a background speed test from a button and draws the result on the speed-test screen.
 * onClick disables the button, so repeated taps do not start a second test while one runs. The
 * task's callback moves to the UI thread, where show re-enables the button and fills the texts,
 * the gauge and two bars. A null result shows a failure toast instead.
 */
package t3

import android.view.View
import android.widget.LinearLayout
import c5.SpeedTestTask
import com.velbevel.devplayer.activities.SpeedTestActivity
import common.AppToast
import mediadev.mediaxtream.R
import s3.SpeedTestBinding
import java.util.Locale

/**
 * Runs the speed test and shows ping, download, upload, the gauge and a bar per figure. The gauge
 * ends at 100 Mbit/s, so faster lines show full.
 */
class StartTestClickListener(
    private val index: Int,
    private val binding: SpeedTestBinding,
    private val activity: SpeedTestActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.testButton.isEnabled = false
        // The result is handled inside runOnUiThread because the views may only be touched on the
        // main thread.
        SpeedTestTask { result -> activity.runOnUiThread { show(result) } }.start()
    }

    private fun show(result: SpeedTestTask.Result?) = with(binding) {
        testButton.isEnabled = true
        if (result == null) {
            AppToast.makeText(3000, 3, activity, activity.getString(R.string.speed_test_failed)).show()
            return@with
        }
        pingText.text = activity.getString(R.string.ping_ms, result.ping)
        downText.text = String.format(Locale.US, "%.2f Mbps", result.download)
        uplText.text = String.format(Locale.US, "%.2f Mbps", result.upload)
        barSpeed.rotation = SpeedTestActivity.calculateGaugeAngle(result.download).toFloat()
        graphChart.removeAllViews()
        listOf(result.download, result.upload).forEach { speed ->
            graphChart.addView(View(activity).apply {
                setBackgroundResource(R.color.colorSelected)
                // Bar height is the speed limited to 1 to 100 and then doubled: 0.4 Mbit/s gives 2
                // px, 35.5 gives 71 and 250 gives 200. A width of 0 with weight 1 splits the row
                // evenly between download and upload.
                layoutParams = LinearLayout.LayoutParams(0, (speed.coerceIn(1.0, 100.0) * 2).toInt(), 1f)
                    .apply { setMargins(8, 0, 8, 0) }
            })
        }
    }
}
