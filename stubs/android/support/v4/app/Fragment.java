// Stand-in for the old Android support library's Fragment (android.support.v4.app.Fragment), which
// Glide 3 names in its API; the app itself uses AndroidX, so nothing creates one.
package android.support.v4.app;

public class Fragment {
}
