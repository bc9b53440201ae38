/*
 * Runs a six-page swipeable checklist with five pages of title, subtitle and icon followed by a
 * final page. While the user drags, a page-change listener blends the container background between
 * neighbouring entries of a six-color table and passes that color to the status bar. The same
 * listener scrolls a wide overlay image in step with the pager, and between the fifth and sixth
 * pages slides the skip label out and the close label in. The overlay bitmap is decoded only after
 * the first layout pass, because its size depends on the container height. Tapping either label
 * finishes the activity.
 */
package com.lorvonia.lorvonia.activities;

import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.utils.ImageUtils;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.views.OverlayHorizontalScrollView;

public class VideoChecklistActivity extends LorvoniaActivity
{
	private static final String TAG = LogUtil.makeLogTag(VideoChecklistActivity.class);

	private LinearLayout mContainer;
	private ViewPager mViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	private OverlayHorizontalScrollView mOverlayScrollView;
	private ImageView mOverlayImageView;
	private TextView mSkipTextView;
	private TextView mCloseTextView;

	// ViewPager related
	private PagerAdapter mViewPagerAdapter;

	// Keep track of page background colors
	private Integer[] backgroundColors;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_checklist);

		mContainer = (LinearLayout) findViewById(R.id.container);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_video);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_circle);
		mOverlayScrollView = (OverlayHorizontalScrollView) findViewById(R.id.scroll);
		mOverlayImageView = (ImageView) findViewById(R.id.img_overlay);
		mSkipTextView = (TextView) findViewById(R.id.txt_skip);
		mCloseTextView = (TextView) findViewById(R.id.txt_close);

		createPageColors();
		createViewPager();
		createOverlayImageView();
		createNavTextViews();
	}

	private void createPageColors()
	{
		// One color per page, matching the adapter's count of six; the final page uses the camera
		// background color.
		backgroundColors = new Integer[6];
		backgroundColors[0] = ContextCompat.getColor(this, R.color.video_checklist_color_1);
		backgroundColors[1] = ContextCompat.getColor(this, R.color.video_checklist_color_2);
		backgroundColors[2] = ContextCompat.getColor(this, R.color.video_checklist_color_3);
		backgroundColors[3] = ContextCompat.getColor(this, R.color.video_checklist_color_4);
		backgroundColors[4] = ContextCompat.getColor(this, R.color.video_checklist_color_5);
		backgroundColors[5] = ContextCompat.getColor(this, R.color.camera_background);
	}

	private void createViewPager()
	{
		final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

		mViewPagerAdapter = new VideoChecklistPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// Interpolate page background color
				int newColor;
				// Positions 0 to 4 have a following color to blend toward, while position 5 would
				// index past the array, so it gets the last color unblended. Example: position 1
				// at offset 0.5 gives the color halfway between the second and third entries.
				if (position < 5)
				{
					newColor = (Integer) argbEvaluator.evaluate(positionOffset,
							backgroundColors[position],
							backgroundColors[position + 1]);
				}
				else
				{
					newColor = backgroundColors[5];
				}
				mContainer.setBackgroundColor(newColor);

				// Set status bar color depending on background color
				setDarkenedStatusBarColor(newColor);

				// Scroll overlay image with pager
				final float pageWidth = (float) mViewPager.getWidth();
				// Spreads the scroll view's max scroll amount over the five gaps between six
				// pages. Example: a max of 1000 gives 200 per page, so position 2 dragged half a
				// page width gives round(400 + 100) = 500.
				final float availableScrollPerPage = mOverlayScrollView.getMaxScrollAmount() / (mViewPagerAdapter.getCount() - 1);
				// Dividing the pixel offset by the float page width turns it into a fraction of
				// one page, so the overlay moves continuously between page stops rather than
				// jumping.
				final int newScrollPos = Math.round((position * availableScrollPerPage) + (positionOffsetPixels / pageWidth * availableScrollPerPage));
				mOverlayScrollView.setScrollX(newScrollPos);

				// Only scroll in/out nav texts on last page
				if (position == 4)
				{
					// At offset 0 the skip label is opaque and in place while the close label is
					// transparent and shifted right by its own width; at offset 1 the two have
					// swapped.
					ViewCompat.setAlpha(mSkipTextView, 1 - positionOffset);
					ViewCompat.setTranslationX(mSkipTextView, -(mSkipTextView.getWidth() * positionOffset));

					ViewCompat.setAlpha(mCloseTextView, positionOffset);
					ViewCompat.setTranslationX(mCloseTextView, mCloseTextView.getWidth() * (1 - positionOffset));
				}
			}

			@Override
			public void onPageSelected(int position)
			{}

			@Override
			public void onPageScrollStateChanged(int state)
			{}
		});

		// The indicator is attached after the adapter is set, so it has the page count to draw its
		// dots.
		mCirclePageIndicator.setViewPager(mViewPager);
	}

	private void createNavTextViews()
	{
		View.OnClickListener closeListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		// Both labels share one listener, so skip and close behave identically and only differ in
		// when they are visible.
		mSkipTextView.setOnClickListener(closeListener);
		mCloseTextView.setOnClickListener(closeListener);

		// Starts the close label in the same offset-right position that the scroll listener gives
		// it at the start of the last transition.
		ViewCompat.setTranslationX(mCloseTextView, mCloseTextView.getWidth());
		mCloseTextView.setVisibility(View.VISIBLE);
	}

	private void createOverlayImageView()
	{
		// Subscribe to view layout event to scale the overlay image
		ViewTreeObserver vto = mViewPager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself on its first call so the bitmap is decoded once, not
				// again on every later layout pass.
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Decode the image and set it
				try
				{
					// Runs here rather than in onCreate because the container height it needs is
					// only known after layout.
					Bitmap scaledBitmap = getScaledAlphaMaskBitmap();
					mOverlayImageView.setImageBitmap(scaledBitmap);
				}
				catch (OutOfMemoryError exception)
				{
					// Fail gracefully by hiding the image view if we run out of memory
					mOverlayImageView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Sizes the overlay to half the container height while keeping the drawable's aspect ratio.
	 * Example: a 2000×500 image (ratio 4) in an 800-pixel container gives 400 high by 1600 wide.
	 */
	private Bitmap getScaledAlphaMaskBitmap()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels, so the aspect
		// ratio is read cheaply before the real, sampled decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_checklist_alpha_mask, options);

		float rawImageHeight = options.outHeight;
		float rawImageWidth = options.outWidth;
		float aspectRatio = rawImageWidth / rawImageHeight;

		int containerHeight = mContainer.getHeight();
		int decodeHeight = containerHeight / 2;
		int decodeWidth = Math.round(decodeHeight * aspectRatio);

		return ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_video_checklist_alpha_mask, decodeWidth, decodeHeight);
	}

	/*
	 * Adapters
	 */

	public static class VideoChecklistPagerAdapter extends PagerAdapter
	{
		/**
		 * Positions 0 to 4 inflate the shared checklist item and fill its title, subtitle and icon
		 * per position, and position 5 inflates the final layout. The view is added to the
		 * container and returned as the page key, which isViewFromObject matches by identity and
		 * destroyItem removes.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View lastVideoPage;
			if (position < 5)
			{
				View videoPage = RelativeLayout.inflate(container.getContext(), R.layout.item_video_checklist, null);
				TextView title = (TextView) videoPage.findViewById(R.id.txt_title);
				TextView subtitle = (TextView) videoPage.findViewById(R.id.txt_subtitle);
				ImageView image = (ImageView) videoPage.findViewById(R.id.img);

				switch (position)
				{
					case 0:
					{
						title.setText(R.string.video_checklist_close_up_title);
						subtitle.setText(R.string.video_checklist_close_up_subtitle);
						image.setImageResource(R.drawable.ic_camera_photo);
						break;
					}
					case 1:
					{
						title.setText(R.string.video_checklist_30s_title);
						subtitle.setText(R.string.video_checklist_30s_subtitle);
						image.setImageResource(R.drawable.ic_dial);
						break;
					}
					// The lighting page also pins its icon to the parent's top, unlike the other
					// item pages.
					case 2:
					{
						title.setText(R.string.video_checklist_lighting_title);
						subtitle.setText(R.string.video_checklist_lighting_subtitle);
						image.setImageResource(R.drawable.ic_lamp);
						((RelativeLayout.LayoutParams) image.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
						break;
					}
					case 3:
					{
						title.setText(R.string.video_checklist_eye_contact_title);
						subtitle.setText(R.string.video_checklist_eye_contact_subtitle);
						image.setImageResource(R.drawable.ic_eye);
						break;
					}
					case 4:
					{
						title.setText(R.string.video_checklist_preview_title);
						subtitle.setText(R.string.video_checklist_preview_subtitle);
						image.setImageResource(R.drawable.ic_phone_magnify_glass);
						break;
					}
				}
				container.addView(videoPage);
				lastVideoPage = videoPage;
			}
			else
			{
				View videoPage = LinearLayout.inflate(container.getContext(), R.layout.item_video_checklist_final, null);
				container.addView(videoPage);
				lastVideoPage = videoPage;
			}

			return lastVideoPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount()
		{
			// The listener's hard-coded 4 and 5 and the six-entry color array all assume this
			// count, so changing it means changing those too.
			return 6;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The page key is the view itself, so identity comparison is enough.
			return view == object;
		}
	}

}
