/*
 * Runs a spoken conversation between two sides: a talk button starts recognition in that side's
 * language under a 60 s countdown, and the recognized words become a new row or replace a repeated
 * row's text. While statusLeft is set, the adapter appends one status row showing the countdown or
 * the last recognition error. Recognizer and text-to-speech callbacks change this shared state and
 * then call notifyDataSetChanged to rebind visible rows, and rows call back through FaceListener.
 */
package facetoface

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.MutableLiveData
import com.talpa.master.R
import databinding.LeftItemBinding
import databinding.LeftStatusBinding
import databinding.RightItemBinding
import databinding.RightStatusBinding
import model.FaceInfo
import viewmodel.FaceViewModel
import viewmodel.FaceViewModel.RecordState
import viewmodel.FaceViewModel.RecordStatus
import java.util.Locale

/**
 * The face-to-face screen: both speakers' rows in one list and a talk button per side. The
 * launching intent may carry each side's language tag as "leftLocale" and "rightLocale".
 */
class FaceToFaceActivity : Activity(), FaceListener, RecognitionListener {
    val viewModel = FaceViewModel()
    private val items = ArrayList<FaceInfo>()
    /**
     * Items whose details are open; FaceInfo keeps default equality, so membership is per object,
     * not per text.
     */
    private val shownDetails = HashSet<FaceInfo>()
    /**
     * Holds the countdown text; its observer copies each value onto the listening side's talk
     * button.
     */
    private val timer = MutableLiveData<String>()
    private lateinit var talkButtons: List<Button>
    private lateinit var recognizer: SpeechRecognizer
    private lateinit var tts: TextToSpeech
    private var countDown: CountDownTimer? = null

    // The side whose status row ends the list (true: left), null when none does.
    private var statusLeft: Boolean? = null
    private var secondsLeft = 0
    /**
     * Message and optional tip of the last recognition error; cleared when listening starts, so
     * the status row then shows the countdown.
     */
    private var recordError: Pair<String, String?>? = null
    // The row whose text the next words replace.
    private var repeating: FaceInfo? = null

    private val layouts = intArrayOf(R.layout.left_item, R.layout.right_item, R.layout.left_status, R.layout.right_status)

    private val adapter = object : BaseAdapter() {
        // One extra position for the status row, which always comes after the last item.
        override fun getCount() = items.size + if (statusLeft == null) 0 else 1
        override fun getItem(position: Int) = items.getOrNull(position)
        override fun getItemId(position: Int) = position.toLong()
        override fun getViewTypeCount() = 4

        // 0 and 1: left and right message rows; 2 and 3: left and right status rows.
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // Elvis binds before ==, so an item's own side decides and a status row falls back to
            // statusLeft; a right status row gives 2 + 1 = 3.
            return (if (item == null) 2 else 0) + if (item?.left ?: statusLeft == true) 0 else 1
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // ListView hands back only views of the same type, so a reused view's tag holds a
            // holder of the matching kind.
            val holder = convertView?.tag as BaseHolder? ?: createHolder(getItemViewType(position), parent)
            holder.bind(getItem(position), position)
            // Only the status row, at index items.size, gets the error or, without one, the
            // countdown.
            if (position == items.size) {
                recordError?.let { holder.showRecordError(it.first, it.second) } ?: holder.updateTimer(secondsLeft)
            }
            return holder.itemView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_to_face)
        // A missing extra leaves that side's locale null, and locale() then uses the device
        // default.
        intent.getStringExtra("leftLocale")?.let { viewModel.leftLocale.value = Locale.forLanguageTag(it) }
        intent.getStringExtra("rightLocale")?.let { viewModel.rightLocale.value = Locale.forLanguageTag(it) }
        findViewById<ListView>(R.id.list).adapter = adapter
        talkButtons = listOf(findViewById(R.id.leftTalk), findViewById(R.id.rightTalk))
        talkButtons.forEachIndexed { i, button -> button.setOnClickListener { listen(i == 0) } }
        // The button changed is the left one only while the left side listens; otherwise,
        // including when none listens, it is the right one.
        timer.observeForever { talkButtons[if (statusLeft == true) 0 else 1].text = it }
        recognizer = SpeechRecognizer.createSpeechRecognizer(this)
        recognizer.setRecognitionListener(this)
        tts = TextToSpeech(this) {}
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            // Utterance callbacks come off the main thread, so the state change and redraw are
            // posted to it.
            override fun onDone(utteranceId: String?) = runOnUiThread {
                viewModel.recordStateLiveData.value = RecordStatus(RecordState.IDLE)
                adapter.notifyDataSetChanged()
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = onDone(utteranceId)
        })
        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 0)
    }

    override fun onDestroy() {
        countDown?.cancel()
        recognizer.destroy()
        tts.shutdown()
        super.onDestroy()
    }

    private fun createHolder(type: Int, parent: ViewGroup): BaseHolder {
        val view = layoutInflater.inflate(layouts[type], parent, false)
        val holder = when (type) {
            0 -> LeftItemHolder(LeftItemBinding(view).also { it.listener = this; it.viewModel = viewModel })
            1 -> RightItemHolder(RightItemBinding(view).also { it.listener = this; it.viewModel = viewModel })
            2 -> LeftStatusHolder(LeftStatusBinding(view).also { it.listener = this; it.viewModel = viewModel })
            else -> RightStatusHolder(RightStatusBinding(view).also { it.listener = this; it.viewModel = viewModel })
        }
        view.tag = holder
        return holder
    }

    private fun locale(left: Boolean) = (if (left) viewModel.leftLocale else viewModel.rightLocale).value ?: Locale.getDefault()

    // Listens on one side for at most 60 s; the words replace repeat's text when it is given.
    private fun listen(left: Boolean, repeat: FaceInfo? = null) {
        // Ends any earlier session and its countdown before starting, so one side listens at a
        // time and the old timer cannot stop the new session.
        recognizer.cancel()
        endListening()
        statusLeft = left
        recordError = null
        repeating = repeat
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale(left).toLanguageTag()))
        // The list is redrawn on each one-second tick; when 60 s pass, stopListening makes the
        // recognizer deliver results or an error.
        countDown = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 54001 ms left shows 55 and a tick never shows 0.
                secondsLeft = ((millisUntilFinished + 999) / 1000).toInt()
                adapter.notifyDataSetChanged()
            }

            override fun onFinish() = recognizer.stopListening()
        }.start()
    }

    private fun endListening() {
        countDown?.cancel()
        talkButtons.forEach { it.text = "Talk" }
    }

    override fun onResults(results: Bundle) {
        val words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
        // Empty results count as no match, so the user gets the same tip as for silence.
        if (words.isNullOrBlank()) return onError(SpeechRecognizer.ERROR_NO_MATCH)
        // Results with no listening side are ignored.
        val left = statusLeft ?: return
        endListening()
        statusLeft = null
        // A repeat edits the row in place; otherwise a row titled with the locale's display name
        // is added, playable only when text-to-speech reports the language available.
        repeating?.let { it.text = words } ?: locale(left).let {
            items.add(FaceInfo(left, it.displayName, words, tts.isLanguageAvailable(it) >= TextToSpeech.LANG_AVAILABLE))
        }
        adapter.notifyDataSetChanged()
    }

    override fun onError(error: Int) {
        // statusLeft stays set, so the status row remains and shows this error instead of the
        // countdown.
        endListening()
        recordError = if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            "No words were heard" to "Speak after tapping Talk"
        } else {
            "Recognition error $error" to null
        }
        adapter.notifyDataSetChanged()
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}

    /**
     * Rows read this when bound again, so details stay open across view reuse.
     */
    override fun hasDetails(faceInfo: FaceInfo) = faceInfo in shownDetails

    override fun onDetailsToggled(faceInfo: FaceInfo, shown: Boolean) {
        if (shown) shownDetails.add(faceInfo) else shownDetails.remove(faceInfo)
    }

    override fun onCollect(faceInfo: FaceInfo) {
        faceInfo.collected = !faceInfo.collected
    }

    override fun onSpeak(faceInfo: FaceInfo) = listen(faceInfo.left)

    override fun onRepeat(faceInfo: FaceInfo) = listen(faceInfo.left, faceInfo)

    // The row animates until the utterance is done.
    override fun onPlay(faceInfo: FaceInfo, position: Int) {
        // QUEUE_FLUSH below drops anything still being spoken; the utterance's onDone then sets
        // IDLE and redraws, ending the animation.
        tts.language = locale(faceInfo.left)
        viewModel.playingPosition = position
        viewModel.recordStateLiveData.value = RecordStatus(RecordState.PLAYING)
        adapter.notifyDataSetChanged()
        tts.speak(faceInfo.text, TextToSpeech.QUEUE_FLUSH, null, "play")
    }

    override fun getTimer() = timer
}
