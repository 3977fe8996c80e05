package databinding

import android.view.View

// Written by hand as data binding would generate it for layout right_status, whose views are left_status's.
class RightStatusBinding(rootView: View) : LeftStatusBinding(rootView)
