/*
 * Row of small page markers for a ViewPager: one icon per adapter page, with the current page
 * drawn "on". refresh rebuilds all the icons from the pager's adapter, and page-selected callbacks
 * then only swap their drawables. Icon colour follows the ApplicationTheme preference, with dark
 * icons for "Black" or when the preference is unset. The indicator becomes the pager's page
 * listener and passes scroll callbacks on to pageListener when one is set.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.alvelor.mymovies2forandroidpro.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener { 
	
	/**
	 * Kept in the same order as the adapter's pages; updateIndicatorIcons reads it by page index.
	 */
	private List<ImageView> indicators;
	private ViewPager.OnPageChangeListener pageListener;
	ViewPager pager;
	private Context context;
	/**
	 * Icons go into this inner layout so that refresh can clear them without removing other
	 * children.
	 */
	private LinearLayout container;

	private OnClickListener clickListener = new PageIndicatorClickListener(this);

	public SimpleViewPagerIndicator(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public void refresh() {
		// Draws nothing until pager and its adapter are non-null.
		if(pager==null || pager.getAdapter() ==null) {
			return;
		}
				
		// Rebuilding from scratch keeps the icon count equal to the adapter's current count; call
		// refresh again after that count changes.
		container.removeAllViews();
		indicators.clear();

		int size = (int)getContext().getResources().getDimension(R.dimen.pager_indicator_icon_size);

		LinearLayout.LayoutParams layoutFirst = new LinearLayout.LayoutParams(size, size);
		// Every icon is spaced one icon width from the one before it and has half an icon of space
		// below. With a 16 px size, the first icon has margins 0, 0, 0, 8 and the rest 16, 0, 0,
		// 8.
		layoutFirst.setMargins(0, 0, 0, size/2);
		LinearLayout.LayoutParams layoutOthers = new LinearLayout.LayoutParams(size, size);
		layoutOthers.setMargins(size, 0, 0, size/2);
		
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String theme = preferences.getString("ApplicationTheme", "Black");
        boolean useDarkIcons = theme.equals("Black"); 
		
		for (int i = 0; i<pager.getAdapter().getCount(); i++) {

			ImageView imageView = new ImageView(context);
			
			if (i==0) {
				imageView.setLayoutParams(layoutFirst);
			} else {
				imageView.setLayoutParams(layoutOthers);				
			}
			
			// Only the current item's index gets the "on" drawable.
			if (i==pager.getCurrentItem()) {
				if (useDarkIcons) {
					imageView.setImageResource(R.drawable.page_mark_on_black);
				} else {
					imageView.setImageResource(R.drawable.page_mark_on_white);
				}
					
			} else {
				if (useDarkIcons) {
					imageView.setImageResource(R.drawable.page_mark_off_black);
				} else {
					imageView.setImageResource(R.drawable.page_mark_off_white);
				}
			}
			// The page index is stored as the tag so that the shared click listener can tell which
			// icon was clicked.
			imageView.setTag(Integer.valueOf(i));
			imageView.setOnClickListener(clickListener);
			indicators.add(imageView);
			container.addView(imageView);
		}
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page change listener the pager already had, so other code should use
		// pageListener to hear about page changes.
		this.pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Icons are updated before the forwarded listener runs, so it sees the markers already
		// changed.
		updateIndicatorIcons(position);
		
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	private void updateIndicatorIcons(int position) {
		
		if(pager==null || pager.getAdapter() ==null) {
			return;
		}
		
		// Reads indicators by the adapter's current count, so refresh must have run since the
		// count last changed, or get(i) throws IndexOutOfBoundsException.
		int size = pager.getAdapter().getCount();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String theme = preferences.getString("ApplicationTheme", "Black");
        boolean useDarkIcons = theme.equals("Black"); 
		
		for (int i = 0; i<size; i++) {
			ImageView imageView = indicators.get(i);
			
			if (imageView!=null) {
				if (i==position) {
					if (useDarkIcons) {
						imageView.setImageResource(R.drawable.page_mark_on_black);
					} else {
						imageView.setImageResource(R.drawable.page_mark_on_white);
					}
				} else {
					if (useDarkIcons) {
						imageView.setImageResource(R.drawable.page_mark_off_black);
					} else {
						imageView.setImageResource(R.drawable.page_mark_off_white);
					}
				}
			}
		}
	}

	/**
	 * Called from every constructor, so container and indicators are never null.
	 */
	private void initViews() {
		container = new LinearLayout(context);
		this.addView(container);
		indicators = new ArrayList<ImageView>();		
	}
}
