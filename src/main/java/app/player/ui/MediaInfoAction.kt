/*
 * When invoked as a view click handler, builds a table describing the current media and shows it
 * in a full-screen dialog. The table holds the resolution and duration, then one section per track
 * with its type, language and, for video and audio, codec details; the selected video, audio and
 * subtitle tracks are labelled. The dialog is stored on the player as infoDialog and styled by
 * ButtonStyleOnShowListener when shown. If the helper reports no available player, the player is
 * reset instead.
 */
package app.player.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.velbevel.devplayer.players.ijk.activities.IJKPlayerHelper
import mediadev.mediaxtream.R
import playerutils.InfoTableBuilder
import playerutils.TrackSelector
import tv.danmaku.ijk.media.player.misc.ITrackInfo
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat
import java.util.Locale

class MediaInfoAction(private val helper: IJKPlayerHelper) : (View) -> Unit {
    override fun invoke(view: View) {
        if (helper.isPlayerAvailable()) {
            // A missing binding, player or media player returns without showing anything and
            // without a reset.
            val binding = helper.getBinding() ?: return
            val player = binding.player ?: return
            val mp = player.mediaPlayer ?: return
            // These selected track indices are matched against each track's list index in the loop
            // below.
            val selectedVideo = TrackSelector.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO)
            val selectedAudio = TrackSelector.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
            val selectedSubtitle = TrackSelector.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
            val ctx = player.context
            val tableBuilder = InfoTableBuilder(ctx)
            tableBuilder.appendSection(R.layout.table_media_info_section, ctx.getString(R.string.mi_media), null)
            tableBuilder.appendRow(R.string.name, null)
            val width = player.videoWidth
            val height = player.videoHeight
            val sarNum = player.sarNum
            val sarDen = player.sarDen
            // Example: 1920 by 1080 with aspect 1:1 gives "1920 x 1080"; with 4:3 it gives "1920 x
            // 1080[4:3]". A ratio of 0:0 or 1:1 is left out.
            val resolution = buildString {
                append(width).append(" x ").append(height)
                if (sarNum > 1 || sarDen > 1) {
                    append("[").append(sarNum).append(":").append(sarDen).append("]")
                }
            }
            tableBuilder.appendRow(R.string.mi_resolution, resolution)
            // Duration is in milliseconds; integer division drops the remainder. Example: 3725400
            // ms gives total 3725, hours 1, minutes 2, seconds 5, shown as "01:02:05".
            val millis = mp.duration
            val total = millis / 1000
            val hours = total / 3600
            val minutes = (total % 3600) / 60
            val seconds = total % 60
            // A zero or negative duration shows "--:--". Under an hour only minutes and seconds
            // appear, so 65000 ms shows "01:05".
            val length = when {
                millis <= 0 -> "--:--"
                hours >= 100 -> String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                hours > 0 -> String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                else -> String.format(Locale.US, "%02d:%02d", minutes, seconds)
            }
            tableBuilder.appendRow(R.string.mi_length, length)
            val trackInfos = mp.trackInfo
            if (trackInfos != null) {
                for ((index, track) in trackInfos.withIndex()) {
                    val type = track.trackType
                    // Branches are tried in order, so an index equal to more than one selection
                    // gets the video label. Unselected tracks get only the stream number.
                    when (index) {
                        selectedVideo -> tableBuilder.appendSection(R.layout.table_media_info_section, ctx.getString(R.string.mi_stream_fmt1, index) + " " + ctx.getString(R.string.mi__selected_video_track), null)
                        selectedAudio -> tableBuilder.appendSection(R.layout.table_media_info_section, ctx.getString(R.string.mi_stream_fmt1, index) + " " + ctx.getString(R.string.mi__selected_audio_track), null)
                        selectedSubtitle -> tableBuilder.appendSection(R.layout.table_media_info_section, ctx.getString(R.string.mi_stream_fmt1, index) + " " + ctx.getString(R.string.mi__selected_subtitle_track), null)
                        else -> tableBuilder.appendSection(R.layout.table_media_info_section, ctx.getString(R.string.mi_stream_fmt1, index), null)
                    }
                    tableBuilder.appendRow(R.string.mi_type, when (type) {
                        ITrackInfo.MEDIA_TRACK_TYPE_VIDEO -> player.context.getString(R.string.TrackType_video)
                        ITrackInfo.MEDIA_TRACK_TYPE_AUDIO -> player.context.getString(R.string.TrackType_audio)
                        ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE -> player.context.getString(R.string.TrackType_subtitle)
                        ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT -> player.context.getString(R.string.TrackType_timedtext)
                        ITrackInfo.MEDIA_TRACK_TYPE_METADATA -> player.context.getString(R.string.TrackType_metadata)
                        else -> player.context.getString(R.string.TrackType_unknown)
                    })
                    // TextUtils.isEmpty treats null as empty, so a null or empty language shows
                    // "und".
                    tableBuilder.appendRow(R.string.mi_language, track.language.takeUnless { TextUtils.isEmpty(it) } ?: "und")
                    val format = track.format
                    // Only IjkMediaFormat tracks of video or audio type get codec rows. Subtitle,
                    // timed text and metadata tracks show just type and language.
                    if (format is IjkMediaFormat) {
                        when (type) {
                            ITrackInfo.MEDIA_TRACK_TYPE_VIDEO -> {
                                tableBuilder.appendRow(R.string.mi_codec, format.getString("ijk-codec-long-name-ui"))
                                tableBuilder.appendRow(R.string.mi_profile_level, format.getString("ijk-profile-level-ui"))
                                tableBuilder.appendRow(R.string.mi_pixel_format, format.getString("ijk-pixel-format-ui"))
                                tableBuilder.appendRow(R.string.mi_resolution, format.getString("ijk-resolution-ui"))
                                tableBuilder.appendRow(R.string.mi_frame_rate, format.getString("ijk-frame-rate-ui"))
                                tableBuilder.appendRow(R.string.mi_bit_rate, format.getString("ijk-bit-rate-ui"))
                            }
                            ITrackInfo.MEDIA_TRACK_TYPE_AUDIO -> {
                                tableBuilder.appendRow(R.string.mi_codec, format.getString("ijk-codec-long-name-ui"))
                                tableBuilder.appendRow(R.string.mi_profile_level, format.getString("ijk-profile-level-ui"))
                                tableBuilder.appendRow(R.string.mi_sample_rate, format.getString("ijk-sample-rate-ui"))
                                tableBuilder.appendRow(R.string.mi_channels, format.getString("ijk-channel-ui"))
                                tableBuilder.appendRow(R.string.mi_bit_rate, format.getString("ijk-bit-rate-ui"))
                            }
                        }
                    }
                }
            }
            // The dialog uses the table builder's context, the same player context used to build
            // the table.
            val builder = AlertDialog.Builder(tableBuilder.context)
            builder.setView(tableBuilder.tableLayout)
            builder.setTitle(R.string.media_information)
            builder.setNegativeButton(R.string.close, null)
            // The dialog is stored before the show listener is attached, because that listener
            // reads infoDialog from the object it is given, here the player.
            player.infoDialog = builder.create()
            player.infoDialog?.setOnShowListener(ButtonStyleOnShowListener(player))
            player.infoDialog?.window?.apply {
                // The window is shown without taking input focus, then made focusable, so keys
                // reach the close button; it fills the screen.
                setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            player.infoDialog?.show()
            player.infoDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            // The player is not available, so it is reset rather than described.
            helper.resetPlayer()
        }
    }
}
