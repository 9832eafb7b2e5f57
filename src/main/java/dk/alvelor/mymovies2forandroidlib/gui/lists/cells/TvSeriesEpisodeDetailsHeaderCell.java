/*
 * Header view for one TV episode's details screen. Each constructor inflates the layout, caches
 * its subviews, paints a theme-dependent gradient and attaches play, next and previous click
 * listeners that are given this cell. bind records the host and episode and calls updateViews.
 * updateViews fills the title and the season/episode text and sets the navigation buttons from the
 * host. It then either starts an asynchronous cover load or decodes the stored cover at once;
 * within updateViews, the play button and rating are refreshed only on that second path.
 */
package dk.alvelor.mymovies2forandroidlib.gui.lists.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.data.TvSeriesEpisode;
import dk.alvelor.mymovies2forandroidlib.general.StorageLocations;
import dk.alvelor.mymovies2forandroidlib.gui.common.AppSettings;
import dk.alvelor.mymovies2forandroidlib.gui.tablet.DetailsParent;
import dk.alvelor.mymovies2forandroidlib.imaging.CoverImages;
import dk.alvelor.mymovies2forandroidlib.model.dao.TvSeriesEpisodeDao;
import dk.alvelor.mymovies2forandroidpro.R;

public class TvSeriesEpisodeDetailsHeaderCell extends FrameLayout {

	TvSeriesEpisode episode = null;
	DetailsParent host = null;
	ImageView coverView = null;
	ProgressBar coverProgress = null;
	private ImageView playButton = null;
	private RelativeLayout previousButton = null;
	private RelativeLayout nextButton = null;
	private TextView titleView = null;
	private TextView seasonEpisodeView = null;
	private LinearLayout ratingContainer = null;
	private RatingBar ratingBar = null;
	private TextView ratingText = null;
	boolean coverPending = false;
	String coverPath = "";

	public void bind(DetailsParent host, TvSeriesEpisode episode) {
		this.host = host;
		this.episode = episode;
		// When the stored coverPath does not match the incoming episode's id, the pending-cover
		// flag is cleared before the views refresh.
		if (!coverPath.equals(this.episode.id)) {
			coverPending = false;
		}
		updateViews();
	}

	private void updateViews() {

		titleView.setText(episode.title);

		// Localized season label, number, comma, localized episode label, number: with labels
		// "Season" and "Episode", season 2 episode 5 gives "Season 2, Episode 5".
		String seasonAndEpisode = this.getContext().getString(R.string.season) + " " + episode.seasonNumber + ", " + this.getContext().getString(R.string.episode) + " " + episode.episodeNumber;

		seasonEpisodeView.setText(seasonAndEpisode);

		// show the previous/next buttons only when such episodes exist
		updateNavButtons();

		// Without a loaded cover the view shows a spinner and fetches in the background; otherwise
		// the file is decoded synchronously on the UI thread.
		boolean coverResolved = episode.isCoverLoaded();
		if (!coverResolved) {
			// initiate load
			loadCover();
		} else {
			Bitmap bitmap = decodeCover(episode.id);
			CoverImages.releaseImage(coverView);
			coverView.setImageBitmap(bitmap);
			coverProgress.setVisibility(View.INVISIBLE);
			updatePlayButton();

			updateRating();
		}
	}

	/**
	 * A positive rating is halved for the bar and shown as typed, so "7.4" sets 3.7 on the bar and
	 * the text "7.4". Zero, negative, null or unparseable ratings hide the container; the catch
	 * covers the NumberFormatException and NullPointerException that Double.parseDouble throws.
	 */
	final void updateRating() {
		try {
			double rating = Double.parseDouble(episode.rating);
			if (rating > 0) {
				ratingBar.setRating((float) (rating / 2));
				ratingText.setText(String.valueOf(rating));
				ratingContainer.setVisibility(View.VISIBLE);
			} else {
				ratingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ratingContainer.setVisibility(View.INVISIBLE);
		}
	}

	// region Load and decode cover
	private void loadCover() {
		coverView.setImageBitmap(null);
		coverProgress.setVisibility(View.VISIBLE);
		playButton.setVisibility(INVISIBLE);
		ratingContainer.setVisibility(View.INVISIBLE);
		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		new CoverLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap decodeCover(String coverPath) {
		// The path comes from the image directory and the current episode's id.
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the cover empty.
		String path = CoverImages.getImagePath(StorageLocations.getImageDirectory(), episode.id);
		return BitmapFactory.decodeFile(path);
	}
	// end region


	public TvSeriesEpisodeDetailsHeaderCell(Context context) {
		super(context);
		// Every constructor runs initViews, so all subview fields are set before bind is called.
		initViews(context);
	}

	public TvSeriesEpisodeDetailsHeaderCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TvSeriesEpisodeDetailsHeaderCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {

		inflate(getContext(), R.layout.details_header_view_tv_series_episode, this);

		coverView = (ImageView) this.findViewById(R.id.cover);
		coverProgress = (ProgressBar) this.findViewById(R.id.cover_loading_progress);

		playButton = (ImageView) this.findViewById(R.id.play_button);

		previousButton = (RelativeLayout) this.findViewById(R.id.previous_episode_button);

		nextButton = (RelativeLayout) this.findViewById(R.id.next_episode_button);

		titleView = (TextView) this.findViewById(R.id.title);

		seasonEpisodeView = (TextView) this.findViewById(R.id.season_and_episode);

		ratingContainer = (LinearLayout) this.findViewById(R.id.rating_container);
		ratingBar = (RatingBar) this.findViewById(R.id.rating_bar);
		ratingText = (TextView) this.findViewById(R.id.rating_text);

		GradientDrawable gradient;
		// Only the stored value "White" picks the light gradient; a missing preference defaults to
		// "Black", and any other value gets the dark one.
		if (AppSettings.getInstance().getPreferences().getString("ApplicationTheme", "Black").equals("White")) {
			// Light gradient
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x00FFFFFF, 0xFFFFFFFF});
		} else {
			// Dark gradient
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x80000000, 0x00000000});
		}

		// BOTTOM_TOP runs from the first colour at the bottom to the second at the top. The light
		// gradient fades upward from transparent to opaque white, and the dark one fades from
		// half-opaque black to transparent.
		View gradientOvercover = this.findViewById(R.id.gradient_overcover);
		gradientOvercover.setBackground(gradient);

		playButton.setOnClickListener(new PlayButtonClickListener(this));

		nextButton.setOnClickListener(new NextEpisodeClickListener(this));

		previousButton.setOnClickListener(new PreviousEpisodeClickListener(this));
	}

	final void updatePlayButton(){
		if (host != null) {
			int vis = View.INVISIBLE;
			if (host.canPlay()) {
				vis = View.VISIBLE;
			}
			playButton.setVisibility(vis);
		} else {
			playButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updateNavButtons(){
		//if we have a host set, check if next/previous buttons should be visible
		if (host != null) {
			// INVISIBLE keeps each button's layout space, and each button follows its own host
			// check.
			int vis;
			vis = View.INVISIBLE;
			if (host.hasPreviousEpisode()) {
				vis = View.VISIBLE;
			}
			previousButton.setVisibility(vis);

			vis = View.INVISIBLE;
			if (host.hasNextEpisode()) {
				vis = View.VISIBLE;
			}
			nextButton.setVisibility(vis);

		} else {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Needs a non-null host, whose activity is the DAO's context. The call only replaces episode
	 * with a fresh copy looked up by id and seriesId; no view is refreshed until bind runs again.
	 */
	final void reloadDetails(){

		TvSeriesEpisodeDao episodeDao = new TvSeriesEpisodeDao(host.getActivity());
		episode = episodeDao.getEpisode(episode.id, episode.seriesId);
	}
}
