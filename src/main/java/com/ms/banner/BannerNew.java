/*
 * Shows a list of pages in a ViewPager, with an optional row of indicator dots and timed
 * auto-advance. Settings come from XML attributes in the constructor and from fluent setters.
 * setPages builds one view per item, then start builds the dots, installs an adapter over those
 * views and schedules the next runnable. That runnable, the internal page listener and start share
 * the pages and dots lists. Every page change, from any source, repaints the dots and is passed on
 * to the optional outside listener, so setPages must come before start.
 */
package com.ms.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one page per item, built by a BannerViewHolder, with indicator dots and
 * auto-play every delay_time ms (looping back to the first page when is_loop).
 */
public class BannerNew extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so the auto-advance runnable moves the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    /**
     * One dot per page index, kept in step with pages by start; when dots are off it stays empty
     * and onPageSelected repaints nothing.
     */
    private final List<ImageView> dots = new ArrayList<>();
    private int delayTime;
    private boolean autoPlay;
    private boolean loop;
    /**
     * Not read from XML, so it starts at 0 and dots stay off until setBannerStyle(1) is called
     * before start.
     */
    private int bannerStyle;
    private int indicatorSize;
    private int indicatorMargin;
    /**
     * Drawable resource ids for the current dot and for the others.
     */
    private int selectedDot;
    private int unselectedDot;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1 && autoPlay) {
                // With 3 pages on the last one, item is 3: with loop it wraps to 3 % 3 = 0;
                // without loop the check fails and nothing is reposted, so auto-play stops there.
                int item = viewPager.getCurrentItem() + 1;
                if (item < count || loop) {
                    viewPager.setCurrentItem(item % count);
                    // Reposts itself only after a move, so turning autoPlay off or having a single
                    // page ends the cycle at the next tick.
                    handler.postDelayed(this, delayTime);
                }
            }
        }
    };

    public BannerNew(Context context) {
        this(context, null);
    }

    public BannerNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.msBanner);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are a 2000 ms delay, with auto-play and loop on.
        delayTime = a.getInt(R.styleable.msBanner_delay_time, 2000);
        autoPlay = a.getBoolean(R.styleable.msBanner_is_auto_play, true);
        loop = a.getBoolean(R.styleable.msBanner_is_loop, true);
        // Dot size and margin default to 6 dp and 4 dp, converted with the screen density; at
        // density 3 that gives 18 px and 12 px.
        indicatorSize = a.getDimensionPixelSize(R.styleable.msBanner_indicator_width, (int) (6 * density));
        indicatorMargin = a.getDimensionPixelSize(R.styleable.msBanner_indicator_margin, (int) (4 * density));
        selectedDot = a.getResourceId(R.styleable.msBanner_indicator_drawable_selected, R.drawable.ms_white_radius);
        unselectedDot = a.getResourceId(R.styleable.msBanner_indicator_drawable_unselected, R.drawable.ms_gray_radius);
        // All attributes are read before the TypedArray is recycled.
        a.recycle();
        // The layout is attached to this view, so the pager and indicator can be found among its
        // children right after.
        LayoutInflater.from(context).inflate(R.layout.ms_banner, this, true);
        viewPager = (ViewPager) findViewById(R.id.bannerViewPager);
        indicator = (LinearLayout) findViewById(R.id.circleIndicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Repaints every dot so that only the one at the new position shows the selected
                // drawable.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(i == position ? selectedDot : unselectedDot);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public BannerNew setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerNew setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * 1: indicator dots; 0: none.
     */
    public BannerNew setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * 5: left, 6: centre, 7: right.
     */
    public BannerNew setIndicatorGravity(int gravity) {
        // The cast assumes the indicator's layout params are FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // Any value other than 5 or 7 falls back to centred, and the dots always sit at the
        // bottom.
        params.gravity = Gravity.BOTTOM | (gravity == 5 ? Gravity.START
                : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
        return this;
    }

    public <T> BannerNew setPages(List<T> items, BannerViewHolder<T> holder) {
        // Replaces any earlier pages; the pager sees them only once start installs a new adapter.
        pages.clear();
        for (int i = 0; i < items.size(); i++) {
            // A fresh view is made for each item, with no view passed in for reuse.
            View page = holder.createView(getContext(), null);
            holder.onBind(getContext(), i, items.get(i));
            pages.add(page);
        }
        return this;
    }

    public BannerNew start() {
        // Old dots are cleared so that repeated start calls do not stack them.
        indicator.removeAllViews();
        dots.clear();
        // Dots are made only for style 1 with more than one page, and the first starts selected,
        // matching page 0.
        for (int i = 0; bannerStyle == 1 && pages.size() > 1 && i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            dot.setImageResource(i == 0 ? selectedDot : unselectedDot);
            indicator.addView(dot, params);
            dots.add(dot);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key, so comparing by identity matches a key to its
                // view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in pages and is added again when its page comes
                // back.
                container.removeView((View) object);
            }
        });
        // Cancelling first keeps a single pending tick, even if start is called again.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTime);
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the banner stops paging once it leaves the window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
