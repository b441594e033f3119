package wheellistener;

import me.iweek.widget.wheel.WheelView;

/** Told each time a wheel's currentItem changes, by the user or by setCurrentItem. */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
