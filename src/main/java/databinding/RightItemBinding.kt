package databinding

import android.view.View

// Written by hand as data binding would generate it for layout right_item, whose views are left_item's.
class RightItemBinding(rootView: View) : LeftItemBinding(rootView)
