/*
 * Shows the right speaker's listening status: a countdown with a localized prompt while recording,
 * or an error message with an optional tip. bind does nothing, so the content comes only from
 * updateTimer and showRecordError, and each resets the visibilities the other sets.
 */
package facetoface

import android.util.Log
import android.view.View
import com.talpa.master.R
import util.FormatUtils
import databinding.RightStatusBinding
import model.FaceInfo
import java.util.Locale

class RightStatusHolder(val binding: RightStatusBinding) : BaseHolder(binding) {

    override fun bind(faceInfo: FaceInfo?, position: Int) {

    }

    override fun updateTimer(timeCount: Int) {
        // For a timeCount of 12 this gives "( 12s )", which is also pushed to the listener's timer
        // value.
        val timeString ="( ${timeCount}s )"
        Log.i("FaceToFace", "bindCount: timeCount:$timeString")
        binding.tipText.visibility = View.GONE
        binding.tipLayout.visibility = View.GONE
        binding.listener?.getTimer()?.value = timeString
        binding.timerText.text = timeString
        binding.timerText.visibility = View.VISIBLE
        binding.statusText.visibility = View.VISIBLE
        binding.extraText?.visibility = View.GONE
        // Uses the right locale's tag, or the device default when that tag is missing or empty.
        var language = binding.viewModel?.rightLocale?.value?.toLanguageTag()
        if (language.isNullOrEmpty()) {
            language = Locale.getDefault().toLanguageTag()
        }
        var format = FormatUtils.format(
            R.string.v_listen,
            binding.root.context,
            language
        )
        // A null or empty lookup shows nothing rather than a lone ellipsis.
        format = if (format.isNullOrEmpty()) "" else format + "..."
        binding.statusText.text = format
    }

    override fun showRecordError(contentMsg: String?, tipMessage: String?) {
        Log.i("FaceToFace", "recordError, right, contentMsg:$contentMsg, tipMessage:$tipMessage")
        binding.timerText.visibility = View.GONE
        // When extraText exists it carries the message, and statusText keeps its space but is
        // hidden.
        if (binding.extraText != null){
            binding.statusText.visibility = View.INVISIBLE
        }
        binding.extraText?.visibility = View.VISIBLE
        // The tip shows only when both messages are non-empty; for example, a null contentMsg with
        // tip "Retry" shows "Retry" as the message and hides the tip.
        if (!tipMessage.isNullOrEmpty() && !contentMsg.isNullOrEmpty()){
            binding.statusText.text = contentMsg
            binding.extraText?.text = contentMsg
            binding.tipText.text = tipMessage
            binding.tipText.visibility = View.VISIBLE
            binding.tipLayout.visibility = View.VISIBLE
        }else{
            binding.tipText.visibility = View.GONE
            binding.tipLayout.visibility = View.GONE
            binding.statusText.text = contentMsg?: tipMessage?: ""
            binding.extraText?.text = contentMsg?: tipMessage?: ""
        }

    }
}
