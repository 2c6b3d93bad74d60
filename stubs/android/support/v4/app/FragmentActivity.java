// Stand-in for the old Android support library's FragmentActivity
// (android.support.v4.app.FragmentActivity), which Glide 3 checks activities against; the app's
// activities are AndroidX ones, so none is an instance of it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
