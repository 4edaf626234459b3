/*
 * Base activity that lets subclasses show or hide the status bar through ImmersionBar.
 */
package com.velnoto.video;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class BaseActivity extends AppCompatActivity {

    /**
     * true hides only the status bar and false shows the bars again; each call re-runs
     * ImmersionBar init for this activity.
     */
    protected void initStatusBar(boolean b) {
        if (b) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init();
        }
    }
}
