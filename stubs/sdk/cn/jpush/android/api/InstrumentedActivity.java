// Stand-in for JPush's InstrumentedActivity (JPush SDK, old cn.jpush API, not served by Maven Central).
// In the SDK it is a plain Activity base class that JPush's statistics hook into; here it is just an Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
