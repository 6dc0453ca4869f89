// Stand-in for androidx.mediarouter's MediaRouteButton, which no registry here serves. A plain view:
// with no cast device there are no routes, so it shows nothing special.
package androidx.mediarouter.app

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
