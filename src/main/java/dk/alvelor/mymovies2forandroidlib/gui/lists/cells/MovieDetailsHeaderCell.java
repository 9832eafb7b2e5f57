/*
 * Header of an item's details screen. setData fills the title, details line, rating bars and
 * rating text. It then starts a background cover load at most once per cell, sets up the play
 * button and shows an out mark for loaned movies and series. onCoverClicked flips the title image
 * between front and back, or opens a trailer's image. showCover picks the best cover file on disk,
 * full size before medium, and opens it in a cover activity or offers a download choice. State
 * lives in package-visible fields shared with the helper task and listener classes built with this
 * cell, and the cover methods dereference item, so setData must run before them.
 */
package dk.alvelor.mymovies2forandroidlib.gui.lists.cells;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.data.CoverLoader;
import dk.alvelor.mymovies2forandroidlib.data.CoverService;
import dk.alvelor.mymovies2forandroidlib.data.CoverSize;
import dk.alvelor.mymovies2forandroidlib.items.MediaItem;
import dk.alvelor.mymovies2forandroidlib.items.MovieItem;
import dk.alvelor.mymovies2forandroidlib.items.OtherItem;
import dk.alvelor.mymovies2forandroidlib.items.SeriesItem;
import dk.alvelor.mymovies2forandroidlib.items.TrailerItem;
import dk.alvelor.mymovies2forandroidlib.items.TrailerStatus;
import dk.alvelor.mymovies2forandroidlib.animation.FlipAnimation;
import dk.alvelor.mymovies2forandroidlib.animation.FlipListener;
import dk.alvelor.mymovies2forandroidlib.general.ErrorDialog;
import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidlib.general.Storage;
import dk.alvelor.mymovies2forandroidlib.gui.FullCoverActivity;
import dk.alvelor.mymovies2forandroidlib.gui.FullCoverPagerActivity;
import dk.alvelor.mymovies2forandroidlib.gui.lists.Recyclable;
import dk.alvelor.mymovies2forandroidlib.gui.tablet.DetailsParent;
import dk.alvelor.mymovies2forandroidlib.gui.tablet.ReleaseMode;
import dk.alvelor.mymovies2forandroidlib.gui.tablet.TabletTabActivity;
import dk.alvelor.mymovies2forandroidlib.model.MovieModel;
import dk.alvelor.mymovies2forandroidpro.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MovieDetailsHeaderCell extends FrameLayout implements Recyclable {

    /**
     * Size index of the best front cover on disk, set by loadCoverPaths; showCover then overwrites
     * it with the size of the file it actually picks.
     */
    private CoverSize coverSize;
    /**
     * Read from CoverService in loadCoverPaths. When true, showCover never opens the download
     * dialog, and the flag is passed on to FullCoverActivity.
     */
    private boolean coverLocked;
    /**
     * Largest front cover file found on disk, or null when no size exists.
     */
    private String frontCoverPath;
    /**
     * Built for coverSize's index without checking that the file exists.
     */
    private String backCoverPath;
    /**
     * Medium cover URLs from fetchCoverUrls; together with the zoomable URLs they decide whether
     * showCoverTypeDialog shows anything.
     */
    private String mediumFilePath;
    private String mediumBackPath;
    Activity activity = null;
    ImageView coverImage;
    private ImageView playButton = null;
    ImageView titleImage = null;
    ImageView titleBackImage = null;
    private TextView titleText;
    private TextView detailsText;
    private RatingBar ratingBar;
    private LinearLayout ratingLayout = null;
    private RatingBar personalRatingBar;
    private TextView ratingText;
    /**
     * Set by setData; most methods below dereference item without a null check.
     */
    MediaItem item = null;
    MovieModel movie = null;
    DetailsParent parentCallback = null;
    private TextView outMarkText = null;
    private boolean offline = false;

    /**
     * Lets setData request covers even after coversLoaded, but coversRequested still blocks a
     * second request.
     */
    boolean reloadCovers = false;
    boolean coversLoaded = false;
    boolean coverFetched = false;
    /**
     * Set on the first request and not cleared anywhere in this class, so loadCovers runs at most
     * once per cell instance.
     */
    boolean coversRequested = false;
    boolean coverReady = false;
    /**
     * Which face of the title image is showing. It is toggled in onCoverClicked after each flip
     * and chooses the front or back path in showCover.
     */
    boolean showingBack;
    /**
     * Local cover files per size and face, copied from loadCoverPaths in showCover or rebuilt by
     * fetchCoverUrls.
     */
    String mediumFrontCoverPath;
    String mediumBackCoverPath;
    /**
     * Zoomable cover URLs from the cover service; only movies get a back URL.
     */
    String zoomableFrontPath;
    String zoomableBackPath;
    String fullFrontCoverPath;
    String fullBackCoverPath;
    /**
     * In openFullCover's release branch, true opens FullCoverPagerActivity and false opens
     * FullCoverActivity.
     */
    boolean fullSizeCover;

    /**
     * Pixel sizes read from dimension resources in initViews, truncated to int.
     */
    int coverHeight = 0;
    int coverWidth = 0;

    /**
     * All three constructors call initViews, so whichever one the inflater uses, the context must
     * be an Activity.
     */
    public MovieDetailsHeaderCell(Context context) {
        super(context);
        initViews(context);
    }

    public MovieDetailsHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MovieDetailsHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Passes the cover view and both title faces to CoverLoader.recycle; the play button is left
     * alone.
     */
    @Override
    public void recycleImages() {
        CoverLoader.recycle(coverImage);
        CoverLoader.recycle(titleImage);
        CoverLoader.recycle(titleBackImage);
    }

    private void initViews(Context context) {
        // Throws ClassCastException for a non-Activity context, since later dialogs and intents
        // are started from this activity.
        activity = (Activity) context;

        // Inflates the header layout into this FrameLayout; every findViewById below depends on
        // ids from that layout.
        inflate(getContext(), R.layout.movie_details_header_view, this);

        coverHeight = (int) getResources().getDimension(R.dimen.item_details_header_cover_height);
        coverWidth = (int) getResources().getDimension(R.dimen.item_details_header_cover_width);

        coverImage = (ImageView) findViewById(R.id.movie_details_header_image);
        playButton = (ImageView) findViewById(R.id.play_button);
        titleImage = (ImageView) findViewById(R.id.movie_details_title_image);
        titleBackImage = (ImageView) findViewById(R.id.movie_details_title_back_image);
        titleText = (TextView) findViewById(R.id.movie_details_title_text);
        detailsText = (TextView) findViewById(R.id.movie_details_title_details);
        ratingBar = (RatingBar) findViewById(R.id.movie_details_rating_bar);
        ratingLayout = (LinearLayout) findViewById(R.id.movie_details_rating_view);
        personalRatingBar = (RatingBar) findViewById(R.id.movie_details_rating_bar_personal);
        ratingText = (TextView) findViewById(R.id.rating);
        outMarkText =  (TextView) findViewById(R.id.out_mark);

        // A new cell starts on the front face with no covers loaded, so the first setData will
        // request them.
        showingBack = false;
        coversLoaded = false;
        coverReady = false;

        titleImage.setOnClickListener(new CoverClickListener(this));

        titleImage.setLongClickable(true);

        titleImage.setOnLongClickListener(new CoverLongClickListener(this));
    }

    /**
     * Fills the views only when item, callback, titleText and the item's title are all non-null;
     * otherwise the call only stores its arguments. Type codes 1 and 2 are cast to MovieItem, 7 to
     * SeriesItem and 9 to TrailerItem, so an item's type code must match its class.
     */
    public void setData(MediaItem it, DetailsParent callback, boolean reload, MovieModel movieModel) {
        item = it;
        parentCallback = callback;
        movie = movieModel;
        reloadCovers = reload;

        if (item != null && parentCallback != null && titleText != null && item.getTitle() != null) {
            titleText.setText(item.getTitle());

            if (item.getType() == 1 || item.getType() == 2) {
                String mediaType = ((MovieItem) item).getMediaType();
                boolean is3D = ((MovieItem) item).getIs3D() != null && ((MovieItem) item).getIs3D() == 1;
                if (is3D && "Blu-ray".equals(mediaType)) {
                    // Only Blu-ray gets the 3D suffix, giving details such as "Blu-ray 3D, 2010".
                    mediaType += " 3D";
                }
                Integer productionYear = ((MovieItem) item).getProductionYear();
                // The year is appended only when it is positive and not 1900. A year of 2010 gives
                // "mediaType, 2010", while null, 0 or 1900 leave just the media type.
                detailsText.setText(mediaType + ((productionYear != null && productionYear > 0 && productionYear != 1900) ? ", " + productionYear : ""));
                if (!TextUtils.isEmpty(((MovieItem) item).getDisplayTitle())) {
                    titleText.setText(((MovieItem) item).getDisplayTitle());
                }
            } else if (item.getType() == 7) {
                if (!TextUtils.isEmpty(((SeriesItem) item).getDisplayTitle())) {
                    titleText.setText(((SeriesItem) item).getDisplayTitle());
                }
            } else if (item.getType() == 9) {
                // Trailers show their release date in long form, or an empty line if it is missing
                // or unparsable.
                detailsText.setText(formatDate(((TrailerItem) item).releaseDate));
            } else {
                // Any other type hides the details line and frees its space.
                detailsText.setVisibility(View.GONE);
            }

            Double rating = item.getRating();
            Integer personalRating = item.getPersonalRating();

            // A personal rating wins over the public one. Both are halved for the star bars, so a
            // personal 7 shows 3.5 stars and a rating of 8.4 shows 4.2.
            if (personalRating != null && personalRating > 0) {
                ratingBar.setVisibility(View.GONE);
                personalRatingBar.setVisibility(View.VISIBLE);
                personalRatingBar.setRating(personalRating / 2.0f);
                // The rating area is tappable only while some rating is shown. With no rating the
                // listener is cleared, so a reused cell keeps no stale one.
                ratingLayout.setOnClickListener(new PersonalRatingClickListener(this));
            } else if (rating != null && rating > 0.0) {
                ratingBar.setRating((float) (rating / 2.0));
                ratingBar.setVisibility(View.VISIBLE);
                personalRatingBar.setVisibility(View.GONE);
                ratingLayout.setOnClickListener(new RatingClickListener(this));
            } else {
                ratingBar.setVisibility(View.GONE);
                personalRatingBar.setVisibility(View.GONE);
                ratingLayout.setOnClickListener(null);
            }

            if (personalRating != null && personalRating > 0 && rating != null && rating > 0.0) {
                // A personal 8 with a rating of 7.26 gives "8.0 (7.3)"; String.format uses the
                // default locale, so the decimal separator can be a comma.
                ratingText.setText(String.valueOf(personalRating) + ".0 (" + String.format("%.1f", rating) + ")");
            } else if (personalRating != null && personalRating > 0) {
                ratingText.setText(String.valueOf(personalRating) + ".0");
            } else if (rating != null && rating > 0.0) {
                ratingText.setText(String.format("%.1f", rating));
            } else {
                ratingText.setText("");
            }

            // Start AsyncTask to load cover when cover is not already loaded
            // Cover updates can be forced after the first load by setting
            // reloadCovers to true.
            if (!coversLoaded || reloadCovers) {
                // Even with reloadCovers true, a cell that has already requested covers does not
                // request them again.
                if (!coversRequested) {
                    coversRequested = true;
                    loadCovers();
                }
            }

            updatePlayButton();
            updateOutMark();
        }
    }

    /**
     * Parses yyyy-MM-dd and renders it in the default locale's long date style. Empty, null or
     * unparsable input returns an empty string; parse failures also print a stack trace.
     */
    private String formatDate(String date) {
        String formatted = "";

        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = input.parse(date);
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                formatted = dateFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatted;
    }

    /**
     * Types 1, 3 and 7 use CoverLoadTask, and every other type, including 2 and trailers, uses
     * ImageLoadTask. Both run on the shared thread pool, so several headers can load at once.
     */
    private void loadCovers() {
        if (item.getType() == 1 || item.getType() == 3 || item.getType() == 7) {
            new CoverLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ImageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Only trailers are handled. A cached trailer_<id>.jpg opens at once; otherwise progress is
     * shown and the download runs off the UI thread. The parent activity must be a
     * TabletTabActivity.
     */
    private void playTrailer() {
        if (item instanceof TrailerItem) {
            // Use cover in cache or download cover
            String coverPath = MyMoviesApp.internalStoragePath + "trailer_" + item.getId() + ".jpg";
            File coverFile = new File(coverPath);
            if (coverFile.exists()) {
                openCoverImage(coverPath);
            } else {
                ((TabletTabActivity) parentCallback.getActivity()).showProgress();

                // Start thread to download cover.
                Thread thread = new Thread(null, new TrailerCoverDownloader(this), "DownloadCover");
                thread.start();
            }
        }
    }

    /**
     * Does nothing if the file is missing. Otherwise it asks the system to view the path, prefixed
     * with MyMoviesApp.fileUriPrefix, as image/png, started from the parent's activity.
     */
    final void openCoverImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(MyMoviesApp.fileUriPrefix + path), "image/png");
            parentCallback.getActivity().startActivity(intent);
        }
    }

    /**
     * The backdrop task receives the full screen width in pixels and the backdrop-height dimension
     * as its maximum size.
     */
    final void loadBackdrop() {
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = (int) getResources().getDimension(R.dimen.item_details_header_backdrop_height);
        new BackdropLoadTask(this, maxWidth, maxHeight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rotates the visible face about the centre of titleImage over 200 ms. fillAfter keeps the end
     * angle, and FlipListener receives the starting face and both image views.
     */
    private void flipCover(float from, float to) {

        // Find the center of image
        final float centerX = titleImage.getWidth() / 2.0f;
        final float centerY = titleImage.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final FlipAnimation rotation =
                new FlipAnimation(from, to, centerX, centerY);
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // showingBack is read here before onCoverClicked toggles it, so the listener sees the face
        // the flip starts from.
        rotation.setAnimationListener(new FlipListener(!showingBack, titleImage, titleBackImage));

        if (!showingBack) {
            titleImage.startAnimation(rotation);
        } else {
            titleBackImage.startAnimation(rotation);
        }
    }


    /**
     * Movies and series with a known trailer always show the button. Without one, visibility
     * follows parentCallback.isOnline(), and the button is hidden when there is no parent.
     * INVISIBLE keeps the layout space, and the click listener is attached whatever the
     * visibility.
     */
    private void updatePlayButton() {
        boolean isMovie = item instanceof MovieItem;
        boolean isSeries = item instanceof SeriesItem;
        boolean isOther = item instanceof OtherItem;
        boolean isTrailer = item instanceof TrailerItem;

        if (isMovie) {
            // Without a trailer the play button depends on the parent
            if (((MovieItem) item).getTrailerStatus() == TrailerStatus.NO_TRAILER_EXISTS) {
                if (parentCallback != null) {
                    playButton.setVisibility(parentCallback.isOnline() ? View.VISIBLE
                            : View.INVISIBLE);
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                }
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        } else if (isSeries) {
            // Without trailers the play button depends on the parent
            if (TextUtils.isEmpty(((SeriesItem) item).getTrailer())) {
                if (parentCallback != null) {
                    playButton.setVisibility(parentCallback.isOnline() ? View.VISIBLE
                            : View.INVISIBLE);
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                }
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        } else if (isOther) {
            playButton.setVisibility(View.INVISIBLE);
        } else if (isTrailer) {
            // Trailers show the button only when trailerCount is above zero.
            if (((TrailerItem) item).trailerCount > 0) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.INVISIBLE);
            }
        } else {
            playButton.setVisibility(View.INVISIBLE);
        }

        playButton.setOnClickListener(new PlayButtonClickListener(this));
    }

    /**
     * The out mark shows only for movies or series whose loanedTo text is non-empty. GONE removes
     * it from the layout otherwise.
     */
    private void updateOutMark() {
        boolean isMovie = item instanceof MovieItem;
        boolean isSeries = item instanceof SeriesItem;

        boolean show = false;

        if (isMovie) {
            show = !TextUtils.isEmpty(((MovieItem) item).getLoanedTo());
        } else if (isSeries) {
            show = !TextUtils.isEmpty(((SeriesItem) item).getLoanedTo());
        }

        if (show) {
            outMarkText.setVisibility(View.VISIBLE);
        } else {
            outMarkText.setVisibility(View.GONE);
        }
    }

    /**
     * On phones the long-click hint appears on every tap until the CoverLongClickInformationShown
     * preference becomes true; this method only reads that preference. Only movies with a back
     * cover flip, trailers open their image, and other items get just the hint.
     */
    final void onCoverClicked() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean coverLongClickInformationShownBefore = settings.getBoolean("CoverLongClickInformationShown", false);
        if (!coverLongClickInformationShownBefore && !activity.getResources().getBoolean(R.bool.isTablet))
        {
            AlertDialog infoDialog = new AlertDialog.Builder(activity).setMessage(R.string.longclick_information).setCancelable(false).setPositiveButton(R.string.ok, new LongClickInfoDismissListener(this)).create();
            infoDialog.show();
        }

        if (item instanceof MovieItem && ((MovieItem) item).getBackCover() != null) {
            if (!showingBack) {
                // Front to back rotates from 0 to -90 degrees, back to front from 0 to 90.
                flipCover(0, -90);
            } else {
                flipCover(0, 90);
            }
            showingBack = !showingBack;
        } else if (item instanceof TrailerItem) {
            playTrailer();
        }
    }

    /**
     * Trailers are skipped. loadCoverPaths finds the largest front on disk. If that size is medium
     * or full, its paths are reused; for any other size, fetchCoverUrls queries the service and
     * rebuilds all four paths. For example, with only a medium front on disk, the medium pair is
     * set and opened with fullSizeCover false, unless a full-size front from an earlier call still
     * exists.
     */
    final void showCover() {
        if (!(item instanceof TrailerItem)) {
            String filepath = null;

            loadCoverPaths();

            if (coverSize == CoverSize.MEDIUM) {
                mediumFrontCoverPath = frontCoverPath;
                mediumBackCoverPath = backCoverPath;
            } else if (coverSize == CoverSize.FULL_SIZE) {
                fullFrontCoverPath = frontCoverPath;
                fullBackCoverPath = backCoverPath;
            } else {
                fetchCoverUrls();
            }

            if (!showingBack) {
                // Front candidates must exist on disk, and full size is tried first.
                if (fullFrontCoverPath != null && !fullFrontCoverPath.equals("") && new File(fullFrontCoverPath).exists()) {
                    filepath = fullFrontCoverPath;
                    coverSize = CoverSize.FULL_SIZE;
                } else if (mediumFrontCoverPath != null && !mediumFrontCoverPath.equals("") && new File(mediumFrontCoverPath).exists()) {
                    filepath = mediumFrontCoverPath;
                    coverSize = CoverSize.MEDIUM;
                }
            } else {
                // Back candidates only need a non-empty path; their existence is checked before
                // opening.
                if (fullBackCoverPath != null && !fullBackCoverPath.equals("")) {
                    filepath = fullBackCoverPath;
                    coverSize = CoverSize.FULL_SIZE;
                } else if (mediumBackCoverPath != null && !mediumBackCoverPath.equals("")) {
                    filepath = mediumBackCoverPath;
                    coverSize = CoverSize.MEDIUM;
                }
            }

            // When not offline, a missing or unresolved file leads to the full-screen or zoomable
            // choice, unless the cover is locked.
            if (!offline) {
                if (filepath != null) {
                    if (new File(filepath).exists()) {
                        if (coverSize == CoverSize.MEDIUM) {
                            fullSizeCover = false;
                        } else {
                            fullSizeCover = true;
                        }
                        openFullCover(filepath);
                    } else {
                        if (!coverLocked) {
                            showCoverTypeDialog();
                        }
                    }
                } else {
                    if (!coverLocked) {
                        showCoverTypeDialog();
                    }
                }
            } else {
                // In offline mode cover can only be shown if it has been downloaded
                if (filepath != null && new File(filepath).exists()) {
                    if (coverSize == CoverSize.MEDIUM) {
                        fullSizeCover = false;
                    } else {
                        fullSizeCover = true;
                    }
                    openFullCover(filepath);
                }
            }
        }
    }

    /**
     * Probes indexes 2, 1 and 0 as Covers/<id>_<index>_front.jpg under Storage.getPath() and keeps
     * the first file that exists. With files only for index 1, index 2 misses and index 1 breaks
     * the loop. If none exists the loop ends at -1 with frontCoverPath null, and coverSize comes
     * from CoverSize.fromIndex(-1).
     */
    private void loadCoverPaths() {
        coverLocked = CoverService.getInstance().isCoverLocked(item.getId());

        // Largest existing front cover
        int maxCoverType = 2;

        while (maxCoverType >= 0) {
            frontCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + maxCoverType + "_front.jpg";
            if (new File(frontCoverPath).exists()) {
                break;
            } else {
                frontCoverPath = null;
            }
            maxCoverType--;
        }

        coverSize = CoverSize.fromIndex(maxCoverType);

        // Back
        backCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + coverSize.getIndex() + "_back.jpg";
    }

    /**
     * Queries CoverService on the calling thread. Types 1 and 2 read Zoomable and Medium keys for
     * both faces. Types 3, 4, 7 and 8 read File and MediumFile keys and have no back. A null map
     * shows a connection error and keeps the earlier URLs, and an empty map changes nothing.
     */
    private void fetchCoverUrls() {
        StringBuffer errorBuf = new StringBuffer();
        if (item.getType() == 1 || item.getType() == 2) {
            HashMap<String, String> coverUrls = CoverService.getInstance().getMovieCovers(item.getId(), errorBuf);
            if (coverUrls == null) {
                new ErrorDialog(activity, activity.getString(R.string.error_connection_failed_prompt));
            } else {
                if (coverUrls.size() > 0) {
                    zoomableFrontPath = coverUrls.get("Zoomable");
                    zoomableBackPath = coverUrls.get("ZoomableBack");
                    mediumFilePath = coverUrls.get("Medium");
                    mediumBackPath = coverUrls.get("MediumBack");
                }
            }
        } else if (item.getType() == 3 || item.getType() == 4) {
            HashMap<String, String> coverUrls = CoverService.getInstance().getCovers(item.getId(), item.getCategory(), errorBuf);
            if (coverUrls == null) {
                new ErrorDialog(activity, activity.getString(R.string.error_connection_failed_prompt));
            } else {
                if (coverUrls.size() > 0) {
                    zoomableFrontPath = coverUrls.get("File");
                    zoomableBackPath = null;
                    mediumFilePath = coverUrls.get("MediumFile");
                    mediumBackPath = null;
                }
            }
        } else if (item.getType() == 7 || item.getType() == 8) {
            HashMap<String, String> coverUrls = CoverService.getInstance().getCovers(item.getId(), item.getCategory(), errorBuf);
            if (coverUrls == null) {
                new ErrorDialog(activity, activity.getString(R.string.error_connection_failed_prompt));
            } else {
                if (coverUrls.size() > 0) {
                    zoomableFrontPath = coverUrls.get("File");
                    zoomableBackPath = null;
                    mediumFilePath = coverUrls.get("MediumFile");
                    mediumBackPath = null;
                }
            }
        }

        // The four local paths are rebuilt even when the service fails, so showCover can still
        // find files cached earlier.
        mediumFrontCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + CoverSize.MEDIUM.getIndex() + "_front.jpg";
        fullFrontCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + CoverSize.FULL_SIZE.getIndex() + "_front.jpg";
        mediumBackCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + CoverSize.MEDIUM.getIndex() + "_back.jpg";
        fullBackCoverPath = Storage.getPath() + "Covers/" + item.getId() + "_" + CoverSize.FULL_SIZE.getIndex() + "_back.jpg";
    }

    /**
     * Shows the choice only if the visible face has a non-empty zoomable or medium URL; otherwise
     * it returns with no message.
     */
    private void showCoverTypeDialog() {
        if (showingBack && ((zoomableBackPath != null && zoomableBackPath.length() > 0) || (mediumBackPath != null && mediumBackPath.length() > 0))
                || !showingBack && ((zoomableFrontPath != null && zoomableFrontPath.length() > 0) || (mediumFilePath != null && mediumFilePath.length() > 0))) {
            new AlertDialog.Builder(activity).setTitle(R.string.cover_type_title).setMessage(R.string.cover_type_prompt).setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.full_screen),
                            new FullScreenCoverListener(this))
                    .setNegativeButton(activity.getString(R.string.zoomable),
                            new ZoomableCoverListener(this)).create()
                    .show();
        }
    }

    final void openFullCover(String filepath) {
        // Release mode, or a parent that asks for it, opens FullCoverPagerActivity for full-size
        // files and FullCoverActivity with item details for medium ones. Otherwise the pager
        // always opens, given the path for a series with cover mode 1 or else the item id and
        // face. Every pager launch uses request code 8.
        if (parentCallback.getReleaseMode() == ReleaseMode.RELEASE || parentCallback.useFullCoverActivity()) {
            // True when the storage path differs from the internal storage path.
            final boolean isSD = !MyMoviesApp.internalStoragePath.equals(Storage.getPath());
            if (fullSizeCover) {
                // Show full size cover
                Intent intent = new Intent(activity, FullCoverPagerActivity.class);
                intent.putExtra("cover path", filepath);
                activity.startActivityForResult(intent, 8);
            } else {
                Intent intent = new Intent(activity, FullCoverActivity.class);
                intent.putExtra("cover", filepath);
                intent.putExtra("id", item.getId());
                intent.putExtra("isBack", showingBack);
                intent.putExtra("isOffline", offline);
                intent.putExtra("isSD", isSD);
                intent.putExtra("isLocked", coverLocked);
                intent.putExtra("type", item.getType());
                activity.startActivity(intent);
            }
        } else {
            if (item.getType() == 7 && item instanceof SeriesItem && ((SeriesItem) item).getCoverMode() != null && ((SeriesItem) item).getCoverMode() == 1) {
                Intent intent = new Intent(activity, FullCoverPagerActivity.class);
                intent.putExtra("cover path", filepath);
                activity.startActivityForResult(intent, 8);
            } else {
                Intent intent = new Intent(activity, FullCoverPagerActivity.class);
                intent.putExtra("extra id", item.getId());
                intent.putExtra("extra is back", showingBack);
                activity.startActivityForResult(intent, 8);
            }
        }
    }

    /**
     * Shows progress on the hosting TabletTabActivity, so the activity must be one. It then runs
     * the full-size or medium downloader on a new thread named DownloadCover.
     */
    private void downloadCover(boolean isFullSize) {
        ((TabletTabActivity) activity).showProgress();

        Thread thread = null;
        if (isFullSize) {
            thread = new Thread(null, new FullSizeCoverDownloader(this), "DownloadCover");
        } else {
            thread = new Thread(null, new MediumCoverDownloader(this), "DownloadCover");
        }
        thread.start();
    }
}
