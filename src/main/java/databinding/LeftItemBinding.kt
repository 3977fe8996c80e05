/*
 * Finds each view of a message row once, from the inflated root, so a row holder reaches them as
 * fields instead of searching on every bind. The activity sets listener and viewModel right after
 * constructing it, and RightItemBinding inherits every lookup, so its layout must carry the same
 * ids.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.talpa.master.R
import facetoface.FaceListener
import viewmodel.FaceViewModel

// Written by hand as data binding would generate it for layout left_item.
open class LeftItemBinding(private val rootView: View) : ViewBinding {
    val titleText: TextView = rootView.findViewById(R.id.titleText)
    val contentText: TextView = rootView.findViewById(R.id.contentText)
    val collectIcon: ImageView = rootView.findViewById(R.id.collectIcon)
    val detailsLayout: View = rootView.findViewById(R.id.detailsLayout)
    val playIcon: ImageView = rootView.findViewById(R.id.playIcon)
    val playButton: View = rootView.findViewById(R.id.playButton)
    val collectButton: View = rootView.findViewById(R.id.collectButton)
    val speakButton: View = rootView.findViewById(R.id.speakButton)
    val repeatButton: View = rootView.findViewById(R.id.repeatButton)
    var listener: FaceListener? = null
    var viewModel: FaceViewModel? = null

    override fun getRoot() = rootView
}
