// Stand-in for the android-wheel widget library (kankan.wheel), written from its callers in this app.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
