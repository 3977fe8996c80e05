/*
 * Callbacks from a row to its host, which the activity implements; hasDetails lets a rebound row
 * restore its details state, since row views are reused.
 */
package facetoface

import androidx.lifecycle.MutableLiveData
import model.FaceInfo

/**
 * What the rows of the face-to-face list call back.
 */
interface FaceListener {
    fun hasDetails(faceInfo: FaceInfo): Boolean
    fun onDetailsToggled(faceInfo: FaceInfo, shown: Boolean)
    fun onCollect(faceInfo: FaceInfo)
    fun onSpeak(faceInfo: FaceInfo)
    fun onRepeat(faceInfo: FaceInfo)
    fun onPlay(faceInfo: FaceInfo, position: Int)

    /** The countdown text of the side that listens. */
    fun getTimer(): MutableLiveData<String>
}
