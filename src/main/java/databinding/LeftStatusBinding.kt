/*
 * Finds the views of the status row that ends the list while a side listens or after a recognition
 * error; the activity sets listener and viewModel right after construction.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.talpa.master.R
import facetoface.FaceListener
import viewmodel.FaceViewModel

// Written by hand as data binding would generate it for layout left_status.
open class LeftStatusBinding(private val rootView: View) : ViewBinding {
    val tipText: TextView = rootView.findViewById(R.id.tipText)
    val tipLayout: View = rootView.findViewById(R.id.tipLayout)
    val timerText: TextView = rootView.findViewById(R.id.timerText)
    val statusText: TextView = rootView.findViewById(R.id.statusText)
    /**
     * Nullable, so a layout without this id leaves it null instead of failing construction.
     */
    val extraText: TextView? = rootView.findViewById(R.id.extraText)
    var listener: FaceListener? = null
    var viewModel: FaceViewModel? = null

    override fun getRoot() = rootView
}
