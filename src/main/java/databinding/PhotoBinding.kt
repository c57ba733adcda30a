package databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.meldatro.apps.simplepaint.R

/** The views of R.layout.fragment_photo. */
class PhotoBinding(root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val appBar: View = root.findViewById(R.id.appBar)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val shareButton: Button = root.findViewById(R.id.shareButton)
    val deleteButton: Button = root.findViewById(R.id.deleteButton)
}
