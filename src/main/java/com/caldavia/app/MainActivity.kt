/*
 * Hosts the Flutter UI as a plain FlutterActivity with no overrides.
 */
package com.caldavia.app

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {

}
