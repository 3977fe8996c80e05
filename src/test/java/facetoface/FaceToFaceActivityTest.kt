/*
 * Drives the face-to-face screen under Robolectric with the shadow speech recognizer and
 * text-to-speech: talk buttons are clicked, recognition results or errors are injected, and the
 * main looper is idled so posted redraws run before rows are inspected. Rows are read by list
 * position, so row 0 is the status row until the first words arrive.
 */
package facetoface

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Looper
import android.speech.RecognizerIntent.EXTRA_LANGUAGE
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.talpa.master.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FaceToFaceActivityTest {
    private var intent = Intent().putExtra("leftLocale", "en").putExtra("rightLocale", "fr")
    /**
     * Lazy, so a test can replace intent before the activity is built and set up.
     */
    private val activity by lazy { Robolectric.buildActivity(FaceToFaceActivity::class.java, intent).setup().get() }
    private val list by lazy { activity.findViewById<ListView>(R.id.list) }
    /**
     * A getter, so each use reads the latest recognizer created, the activity's own.
     */
    private val recognizer get() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads from the row's child view, so only rows currently laid out can be checked.
     */
    private fun <T : View> view(row: Int, id: Int): T = list.getChildAt(row).findViewById(id)

    private fun text(row: Int, id: Int) = view<TextView>(row, id).text.toString()

    private fun shown(row: Int, id: Int) = view<View>(row, id).visibility == View.VISIBLE

    /**
     * Resource id the collect icon's drawable was created from.
     */
    private fun icon(row: Int) = shadowOf(view<ImageView>(row, R.id.collectIcon).drawable).createdFromResId

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Injects words as the single recognition result, as the recognizer would deliver them.
     */
    private fun say(words: String) {
        val results = Bundle()
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words))
        recognizer.triggerOnResults(results)
        idle()
    }

    private fun talk(left: Boolean, words: String? = null) {
        click(activity.findViewById(if (left) R.id.leftTalk else R.id.rightTalk))
        words?.let { say(it) }
    }

    @Test
    fun opensWithEachSideLanguage() {
        assertEquals(Locale.ENGLISH, activity.viewModel.leftLocale.value)
        assertEquals(Locale.FRENCH, activity.viewModel.rightLocale.value)
    }

    @Test
    fun talkListensCountsDownAndAddsTheWords() {
        talk(true)
        // Five of the 60 s pass, so the countdown reads 55.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("en", recognizer.lastRecognizerIntent.getStringExtra(EXTRA_LANGUAGE))
        assertEquals("Listening...", text(0, R.id.statusText))
        assertEquals("( 55s )", text(0, R.id.timerText))
        assertEquals("( 55s )", activity.findViewById<TextView>(R.id.leftTalk).text)
        // Talking on the right moves the status row to the right side, in French.
        talk(false)
        assertEquals("Écoute...", text(0, R.id.statusText))
        say("bonjour")
        assertEquals("bonjour", text(0, R.id.contentText))
        // The title is the right locale's display name.
        assertEquals("French", text(0, R.id.titleText))
    }

    @Test
    @Config(qualifiers = "fr")
    fun statusFallsBackToTheDeviceLanguage() {
        // With no extras the left locale stays null, and the fr qualifier makes French the
        // default.
        intent = Intent()
        talk(true)
        assertNull(activity.viewModel.leftLocale.value)
        assertEquals("Écoute...", text(0, R.id.statusText))
    }

    @Test
    fun recordErrorsShowATipOnlyWhenNoSpeechWasHeard() {
        talk(true)
        recognizer.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
        idle()
        assertTrue(shown(0, R.id.tipLayout))
        assertFalse(shown(0, R.id.timerText))
        // Blank words are treated as no match, so the tip shows again.
        talk(true, "")
        assertTrue(shown(0, R.id.tipLayout))
        talk(true)
        // Other errors show only the numbered message, without a tip.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK)
        idle()
        assertFalse(shown(0, R.id.tipLayout))
        assertEquals("Recognition error 2", text(0, R.id.extraText))
    }

    @Test
    fun detailsStayOpenWhenRowsAreBoundAgain() {
        talk(true, "one")
        // Opens details of row 0, which must survive the redraw the next talk causes.
        click(list.getChildAt(0))
        talk(false, "two")
        assertTrue(shown(0, R.id.detailsLayout))
        assertFalse(shown(1, R.id.detailsLayout))
        click(list.getChildAt(0))
        assertFalse(shown(0, R.id.detailsLayout))
    }

    @Test
    fun collectTogglesTheIconOfEachSide() {
        talk(true, "one")
        talk(false, "two")
        click(view(0, R.id.collectButton))
        click(view(1, R.id.collectButton))
        assertEquals(R.drawable.mol_face_collected_icon, icon(0))
        assertEquals(R.drawable.mol_face_collected_right_icon, icon(1))
        click(view(0, R.id.collectButton))
        assertEquals(R.drawable.mol_face_collect_icon, icon(0))
    }

    @Test
    fun playAnimatesOnlyThePlayingRowUntilDone() {
        // Only English counts as available, so the French row gets no play button.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        talk(true, "one")
        talk(true, "two")
        talk(false, "trois")
        assertFalse(shown(2, R.id.playButton))
        view<View>(1, R.id.playButton).performClick()
        assertEquals("two", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        // A fresh view each call, so the holder binds current state rather than a cached view.
        fun animates(row: Int) = list.adapter.getView(row, null, list).findViewById<ImageView>(R.id.playIcon).drawable is AnimationDrawable
        assertTrue(animates(1))
        assertFalse(animates(0))
        // Idling runs the done callback, which returns the state to idle.
        idle()
        assertFalse(animates(1))
    }

    @Test
    fun speakListensOnTheRowSide() {
        talk(false, "bonjour")
        click(view(0, R.id.speakButton))
        assertEquals("fr", recognizer.lastRecognizerIntent.getStringExtra(EXTRA_LANGUAGE))
    }

    @Test
    fun repeatReplacesTheRowText() {
        talk(true, "helo")
        click(view(0, R.id.repeatButton))
        say("hello")
        // Repeating changes the row in place instead of adding one.
        assertEquals(1, list.count)
        assertEquals("hello", text(0, R.id.contentText))
    }
}
