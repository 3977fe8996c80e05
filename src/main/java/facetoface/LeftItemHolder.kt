/*
 * Renders one left-side conversation entry from a FaceInfo and sends its taps to the binding's
 * listener. bind fills the title, text, collect icon, details panel and audio controls, then wires
 * each button to a private handler that calls the matching listener method with the same FaceInfo.
 * The handlers also change the details panel and collect icon in place, so those stay current
 * until the next bind. The play icon depends on the view model's playingPosition and recording
 * state, so this row must be rebound when either changes.
 */
package facetoface

import android.view.View
import com.talpa.master.R
import databinding.LeftItemBinding
import model.FaceInfo
import viewmodel.FaceViewModel.RecordState
import android.graphics.drawable.AnimationDrawable

class LeftItemHolder(val binding: LeftItemBinding) : BaseHolder(binding) {

    override fun bind(faceInfo: FaceInfo?, position: Int) {
        // A null entry leaves the row showing whatever the previous bind set.
        faceInfo ?: return
        binding.apply {
            titleText.text = faceInfo.title
            contentText.text = faceInfo.text
            if (faceInfo.collected) {
                collectIcon.setImageResource(R.drawable.mol_face_collected_icon)
            } else {
                collectIcon.setImageResource(R.drawable.mol_face_collect_icon)
            }
            // With no listener the comparison is false, so details start hidden.
            if (binding.listener?.hasDetails(faceInfo) == true) {
                detailsLayout.visibility = View.VISIBLE
            } else {
                detailsLayout.visibility = View.GONE
            }
            root.setOnClickListener {
                toggleDetails(binding, faceInfo, it)
            }
            if (faceInfo.hasAudio){
                playIcon.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
            }else{
                playIcon.visibility = View.GONE
                playButton.visibility = View.GONE
            }
            collectButton.setOnClickListener {
                onCollectClick(binding, faceInfo, position, it)
            }
            speakButton.setOnClickListener {
                onSpeakClick(binding, faceInfo, position, it)
            }
            repeatButton.setOnClickListener {
                onRepeatClick(binding, faceInfo, position, it)
            }
            playButton.setOnClickListener {
                onPlayClick(binding, faceInfo, position, it)
            }
            // The value is -1 when there is no view model, so only a real playing position can
            // match.
            val playingPosition = binding.viewModel?.playingPosition ?: -1
            if (position == playingPosition  ) {
                if (binding.viewModel?.recordStateLiveData?.value?.recordState == RecordState.PLAYING) {
                    playIcon.setImageResource(R.drawable.mol_voice_start_anim)
                    // The cast holds only because mol_voice_start_anim is set just above; the
                    // animation runs only for the playing row while the state is PLAYING.
                    val leftAnim = playIcon.drawable as AnimationDrawable
                    leftAnim.start()
                } else {
                    playIcon.setImageResource(R.drawable.mol_face_left_play_normal)
                }
            } else {
                playIcon.setImageResource(R.drawable.mol_face_left_play_normal)
            }
        }
    }

    private fun toggleDetails(localBinding: LeftItemBinding, faceInfo: FaceInfo, view: View) {
        // The current visibility is the toggle state, so the listener gets its opposite; for
        // example, a VISIBLE panel becomes GONE and onDetailsToggled receives false.
        if (binding.detailsLayout.visibility == View.VISIBLE) {
            binding.detailsLayout.visibility = View.GONE
            localBinding.listener?.onDetailsToggled(faceInfo, false)
        } else {
            binding.detailsLayout.visibility = View.VISIBLE
            localBinding.listener?.onDetailsToggled(faceInfo, true)
        }
    }

    private fun onCollectClick(
        localBinding: LeftItemBinding,
        faceInfo: FaceInfo,
        position: Int,
        view: View
    ) {
        // The listener runs first and the icon is then read from faceInfo.collected, so it changes
        // only if the listener updates that flag on this same object.
        localBinding.listener?.onCollect(faceInfo)
        if (faceInfo.collected) {
            localBinding.collectIcon.setImageResource(R.drawable.mol_face_collected_icon)
        } else {
            localBinding.collectIcon.setImageResource(R.drawable.mol_face_collect_icon)
        }

    }

    private fun onSpeakClick(
        localBinding: LeftItemBinding,
        faceInfo: FaceInfo,
        position: Int,
        view: View
    ) {
        localBinding.listener?.onSpeak(faceInfo)
    }

    private fun onRepeatClick(
        localBinding: LeftItemBinding,
        faceInfo: FaceInfo,
        position: Int,
        view: View
    ) {
        localBinding.listener?.onRepeat(faceInfo)
    }

    private fun onPlayClick(
        localBinding: LeftItemBinding,
        faceInfo: FaceInfo,
        position: Int,
        view: View
    ) {
        // Unlike the other handlers, this passes the row position as well as the entry.
        localBinding.listener?.onPlay(faceInfo, position)
    }
}
