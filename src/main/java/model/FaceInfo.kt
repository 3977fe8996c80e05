/*
 * One recognized utterance; repeating it rewrites text, collecting toggles collected.
 */
package model

/**
 * One utterance of the conversation, on the left or the right speaker's side.
 */
class FaceInfo(val left: Boolean, val title: String, var text: String, val hasAudio: Boolean) {
    var collected = false
}
