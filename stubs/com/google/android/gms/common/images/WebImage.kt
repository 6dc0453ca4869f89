// Stand-in for Google Play services' WebImage (not served by any registry here).
package com.google.android.gms.common.images

import android.net.Uri

class WebImage(val url: Uri)
