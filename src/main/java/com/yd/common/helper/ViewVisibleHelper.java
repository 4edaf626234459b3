/*
 * Each registered view gets a Watch, a pre-draw listener that checks before every frame whether at
 * least half of the view's area is visible. The first time it is, the Watch removes itself and
 * calls exposure, so each listener fires at most once. destroy removes the watches that have not
 * fired and forgets all of them; watches that already fired stay in the list until then.
 */
package com.yd.common.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.yd.common.listener.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches ad views until each is shown with at least half of its area on screen, then calls its
 * listener once.
 */
public class ViewVisibleHelper {

    private final List<Watch> watches = new ArrayList<>();

    public void registerView(ViewGroup view, VisibilityListener listener) {
        Watch watch = new Watch(view, listener);
        watches.add(watch);
        view.getViewTreeObserver().addOnPreDrawListener(watch);
    }

    public void destroy() {
        for (Watch watch : watches) {
            watch.stop();
        }
        watches.clear();
    }

    private static final class Watch implements ViewTreeObserver.OnPreDrawListener {
        private final View view;
        private final VisibilityListener listener;
        private final Rect rect = new Rect();

        Watch(View view, VisibilityListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onPreDraw() {
            // Computed as long so a large width times height cannot overflow int.
            long area = (long) view.getWidth() * view.getHeight();
            // A 400x300 view has area 120000; a visible rect of 400x150 gives 2 * 60000 = 120000
            // >= area, so it counts. Zero-sized views never fire.
            if (area > 0 && view.isShown() && view.getGlobalVisibleRect(rect)
                    && 2L * rect.width() * rect.height() >= area) {
                // Removed before exposure runs, so a redraw caused by the listener cannot trigger
                // it a second time.
                stop();
                listener.exposure();
            }
            // Returning true lets the frame draw either way.
            return true;
        }

        void stop() {
            // Removing a listener from an observer that is no longer alive throws, hence the
            // isAlive check.
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
    }
}
