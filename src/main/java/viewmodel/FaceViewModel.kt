/*
 * Screen state the activity writes and the rows read: each side's locale, the played row's
 * position and whether speech plays.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import java.util.Locale

/**
 * The state of the face-to-face screen that its rows read.
 */
class FaceViewModel {
    val leftLocale = MutableLiveData<Locale>()
    val rightLocale = MutableLiveData<Locale>()
    var playingPosition = -1
    val recordStateLiveData = MutableLiveData<RecordStatus>()

    class RecordStatus(val recordState: RecordState)

    enum class RecordState { IDLE, PLAYING }
}
