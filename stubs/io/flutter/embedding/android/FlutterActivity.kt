// Stand-in for the Flutter engine's FlutterActivity, which is not rebuilt here: a plain Activity
// that the app's MainActivity classes extend, so the Flutter entry opens under Robolectric.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
