/*
 * Flutter host screen that StartActivity opens once privacy consent has been given.
 */
package com.caldavia.union_app

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {

}
