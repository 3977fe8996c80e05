/*
 * Base of every list row; the activity calls bind on each row, and the timer and error hooks only
 * on the status row.
 */
package facetoface

import androidx.viewbinding.ViewBinding
import model.FaceInfo

/**
 * A row of the face-to-face list. Status rows also take the listening countdown and record errors.
 */
abstract class BaseHolder(binding: ViewBinding) {
    val itemView = binding.root

    abstract fun bind(faceInfo: FaceInfo?, position: Int)

    open fun updateTimer(timeCount: Int) {}

    open fun showRecordError(contentMsg: String?, tipMessage: String?) {}
}
