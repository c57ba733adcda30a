package databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.meldatro.apps.simplepaint.R
import com.meldatro.apps.simplepaint.widget.EmptyRecyclerView
import com.meldatro.apps.simplepaint.widget.ScrollArrowView

/** The views of R.layout.fragment_main. */
class FragmentMainBinding(root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recyclerView: EmptyRecyclerView = root.findViewById(R.id.recyclerView)
    val scrollArrow: ScrollArrowView = root.findViewById(R.id.scrollArrow)
    val drawButton: Button = root.findViewById(R.id.drawButton)
    val settingButton: Button = root.findViewById(R.id.settingButton)
}
