// Stand-in for the view properties the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic,
// not served for Maven) makes from layout nc_activity_take_video: each is the activity's view of that id.
package kotlinx.android.synthetic.main.nc_activity_take_video

import android.app.Activity
import com.cjt2325.cameralibrary.JCameraView
import com.ixnevex.matrixnum.R

val Activity.jcameraview: JCameraView
    get() = findViewById<JCameraView>(R.id.jcameraview)!!
