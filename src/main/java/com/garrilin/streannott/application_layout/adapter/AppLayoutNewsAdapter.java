/*
 * Binds a list of featured content items into RecyclerView rows. Position 0 becomes a
 * continue-watching header when the first list element is null, and a featured first item gets a
 * large featured layout. Tapping a playable row asks the API for access, then opens the player, a
 * language picker, the no-access dialog or the click listener, depending on content type and
 * response; other rows go straight to the listener. Downloadable rows show a download icon or a
 * progress bar from offline download state, polled every three seconds and refreshed on tracker
 * events. The host must call onDestroy to release the tracker listener, the Handler and the
 * subscriptions.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.google.gson.Gson;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.activity.DownloadsActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.ContinueWatchingThumbviewSingleton;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.interfaces.MaxStreamingDevicesDetector;
import com.garrilin.streannott.interfaces.VodLanguagePickerDetector;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.media.DownloadTracker;
import com.garrilin.streannott.media.MediaDownload;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.VodUitls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AppLayoutNewsAdapter extends RecyclerView.Adapter<AppLayoutNewsAdapter.ViewHolder> implements DownloadTracker.Listener {

    private final Context context;
    /**
     * Holds every access-check and VOD-fetch subscription, so that onDestroy can dispose them all
     * at once.
     */
    private final CompositeDisposable mCompositeDisposable;

    private List<FeaturedContentDTO> data;
    private final AppLayout fromLayout;
    private final OnItemClickListener onItemClickListener;
    private final MaxStreamingDevicesDetector maxDevicesDetector;
    private final VodLanguagePickerDetector languagePickerDetector;

    private final String textColor;
    /**
     * Index moved by D-pad left/right in tryMoveSelection and set by itemClick; it is kept
     * separately from RecyclerView focus.
     */
    private int selectedItem;
    /**
     * Decoded once in the constructor and reused for every row or featured image that has no image
     * URL.
     */
    private final Bitmap categoryPlaceholder;
    private final ResellerDTO mReseller;
    private final UserDTO mUser;
    /**
     * Computed once at construction: true only when the reseller offers downloads and the user
     * options enable offline download. When false, setDownload hides all download controls
     * whatever the stored download state is.
     */
    private final boolean mHasDownload;
    /**
     * Becomes true the first time a row binds an active download; until then onDownloadsChanged
     * ignores tracker events.
     */
    private boolean listHasDownload = false;

    /**
     * The only special view type; every other row reports view type 1 from getItemViewType.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter. Both the progress poll and its cancellation run through it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Maps a VOD id to the progress bar of the row last bound for that download. Entries are added
     * when a download starts or is found running, and removed when it completes or resets.
     */
    private final HashMap<String, ProgressBar> progressMap = new LinkedHashMap<>();

    public AppLayoutNewsAdapter(Context context, List<FeaturedContentDTO> data, OnItemClickListener onItemClickListener,
                                String textColor, AppLayout fromLayout, String layoutNameEn, VodLanguagePickerDetector languagePickerDetector,
                                MaxStreamingDevicesDetector maxDevicesDetector) {
        mCompositeDisposable = new CompositeDisposable();
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        this.data = data;
        this.textColor = textColor;
        this.fromLayout = fromLayout;
        this.languagePickerDetector = languagePickerDetector;
        this.maxDevicesDetector = maxDevicesDetector;
        // Writes the English layout name into the passed AppLayout, so the caller's object is
        // changed too. Analytics and the player intents later read it back through getNameEn.
        this.fromLayout.setNameEn(layoutNameEn);

        categoryPlaceholder = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_channel_logo);

        // Registers this adapter for onDownloadsChanged callbacks. The registration lasts until
        // onDestroy removes it.
        AppController.getInstance().getDownloadTracker().addListener(this);

        mReseller = SharedPreferencesHelper.getFullReseller();
        mUser = UserDatabaseProvider.provideUserDataSource().getUser();
        // getUserOptions is read twice, once for the null check and once for the flag.
        mHasDownload = mReseller != null && mReseller.isHasDownloadOption() && SharedPreferencesHelper.getUserOptions() != null
                && SharedPreferencesHelper.getUserOptions().getDownloadOfflineOption();
    }

    /**
     * Must be called by the owner when the list goes away. Otherwise the tracker keeps a reference
     * to this adapter, the 3-second poll keeps re-posting itself, and pending API results can
     * still touch the views.
     */
    public void onDestroy() {
        AppController.getInstance().getDownloadTracker().removeListener(this);
        mHandler.removeCallbacksAndMessages(null);
        mCompositeDisposable.dispose();
    }

    private void startProgressWatcher() {
        // Cancels any poll already pending, so repeated calls leave exactly one scheduled run
        // instead of stacking several loops.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            // Iterates over a copy of the keys because entries are removed inside the loop.
            // Removing from the map while iterating the live key set would throw
            // ConcurrentModificationException.
            for (String key : new ArrayList<>(progressMap.keySet())) {
                Download download = DownloadedMediaUtil.getDownload(key);
                if (download != null) {
                    if (download.state == Download.STATE_COMPLETED) {
                        progressMap.remove(key);
                        // A finished download may change the icon of any row, so all rows are
                        // rebound. Rebinding runs setDownload, which shows the selected icon for
                        // completed items.
                        notifyDataSetChanged();
                    } else {
                        // A hidden bar means the row is not showing the in-progress state, so the
                        // matching row is rebound first. The percentage is then written to the
                        // stored bar, for example 42.6 percent rounds to 43.
                        if (progressMap.get(key).getVisibility() != View.VISIBLE) {
                            findAndNotifyChange(key);
                        }
                        progressMap.get(key).setProgress(Math.round(download.getPercentDownloaded()));
                    }
                } else {
                    // No download record exists any more, for example after removal. Rebinding the
                    // row lets setDownload fall into its default branch, which shows the icon
                    // again and drops the key from progressMap when the row still offers
                    // downloads.
                    findAndNotifyChange(key);
                }
            }
            // Re-schedules itself, so polling continues every 3 seconds until onDestroy or the
            // next startProgressWatcher call cancels it.
            startProgressWatcher();
        }, 3000L);
    }

    /**
     * Scans the whole list and notifies every position whose item id matches, so duplicate ids all
     * refresh. Null entries, such as the header placeholder, are skipped.
     */
    private void findAndNotifyChange(String id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && id.equals(data.get(i).getId())) {
                try {
                    notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // With no last played channel, the header becomes an empty plain View, so nothing is
            // shown. Otherwise it uses the shared continue-watching view from the singleton.
            if (SharedPreferencesHelper.getLastPlayedChannel(SharedPreferencesHelper.getLastPlayedType()) == null) {
                return new ViewHolder(new View(context));
            } else {
                return new ViewHolder(ContinueWatchingThumbviewSingleton.getInstance().getView(context));
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_content, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is signalled by a null first element, not by an extra position, so the header
        // takes up one list slot and getItemCount needs no adjustment.
        if (position == 0 && data != null && (data.size() > 0 && data.get(0) == null)) {
            return TYPE_HEADER;
        } else return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Header rows have no bindable fields, and their ViewHolder lookups find none of the item
        // layout views.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Uses the holder's adapter position rather than the position argument, so the item is
        // read at the holder's current index.
        int pos = holder.getAdapterPosition();
        final FeaturedContentDTO featuredContentDTO = data.get(pos);
        // Only the first position can use the featured layout, and only when the item is flagged
        // featured. The featured layout skips the title, image, play-icon and download-visibility
        // setup done by setStandardView.
        if (pos == 0 && featuredContentDTO.getFeatured()) {
            setFeaturedView(holder, featuredContentDTO);
        } else {
            setStandardView(holder, featuredContentDTO);
        }
        // Click handlers and the watch-progress bar are set for both layouts, after the
        // layout-specific setup.
        setDownloadClick(holder, featuredContentDTO);
        setDownloadProgressClick(holder, featuredContentDTO);
        setContinueWatchingProgress(holder, featuredContentDTO);
        setViewClick(holder, featuredContentDTO, pos);

    }

    private void setStandardView(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        holder.wrapper.setVisibility(View.VISIBLE);
        holder.featuredWrapper.setVisibility(View.GONE);
        setTitleAndDescription(holder, featuredContentDTO);
        setTextColor(holder);
        setImage(holder, featuredContentDTO);
        setDownloadOptionVisibility(holder, featuredContentDTO);
        setPlayerIconVisibility(holder, featuredContentDTO);
    }

    private void setFeaturedView(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        holder.wrapper.setVisibility(View.GONE);
        holder.featuredWrapper.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(featuredContentDTO.getImage())) {
            ImageUtil.setImage(holder.featuredImage, featuredContentDTO.getImage(), 2.5f);
        } else {
            holder.featuredImage.setImageBitmap(categoryPlaceholder);
        }
        holder.featuredText.setText(featuredContentDTO.getName());
    }

    private void setTitleAndDescription(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Assumes the item type is not null. Items of type inside_news show their own name and
        // description as plain text, while all other types read a localized Info and render it as
        // HTML.
        if (featuredContentDTO.getType().equals("inside_news")) {
            setInsideNewsTitleDesc(holder, featuredContentDTO);
        } else {
            setStandardTitleDesc(holder, featuredContentDTO);
        }
    }

    private void setStandardTitleDesc(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Takes the Info that VodUitls.findFeatureContentInfo picks from the item's info list.
        // Empty fields hide their TextView and clear its text, so a recycled row shows no stale
        // title or description.
        Info info = VodUitls.findFeatureContentInfo(featuredContentDTO.getInfos());

        if (!TextUtils.isEmpty(info.getName())) {
            holder.text.setText(Html.fromHtml(info.getName()));
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setText("");
            holder.text.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getDescription())) {
            holder.categoryDescription.setText(Html.fromHtml(info.getDescription()));
            holder.categoryDescription.setVisibility(View.VISIBLE);
        } else {
            holder.categoryDescription.setVisibility(View.GONE);
            holder.categoryDescription.setText("");
        }
    }

    private void setInsideNewsTitleDesc(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        if (!TextUtils.isEmpty(featuredContentDTO.getName())) {
            holder.text.setText(featuredContentDTO.getName());
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
            holder.text.setText("");
        }

        if (!TextUtils.isEmpty(featuredContentDTO.getDescription())) {
            holder.categoryDescription.setText(featuredContentDTO.getDescription());
            holder.categoryDescription.setVisibility(View.VISIBLE);
        } else {
            holder.categoryDescription.setVisibility(View.GONE);
            holder.categoryDescription.setText("");
        }
    }

    private void setDownloadClick(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // A selected icon marks a completed download, set in setDownload, so tapping it opens the
        // downloads screen. Otherwise the icon is disabled before the fetch so repeated taps
        // cannot start several downloads. It is re-enabled by setDownload, by downloadError or
        // when the fetch fails.
        holder.downloadIcon.setOnClickListener(v -> {
            if (!holder.downloadIcon.isSelected()) {
                holder.downloadIcon.setEnabled(false);
                download(holder, featuredContentDTO);
            } else {
                context.startActivity(new Intent(context, DownloadsActivity.class));
            }
        });
    }

    private void setDownloadProgressClick(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Tapping the progress bar of a running download removes that download by the item id.
        holder.downloadProgress.setOnClickListener(v -> MediaDownload.removeDownload(featuredContentDTO.getId()));
    }

    private void setContinueWatchingProgress(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Only vod items with a positive last watched index show the bar. The bar's maximum is the
        // duration, so a duration of 3600 with an index of 900 shows a quarter-filled bar.
        if (featuredContentDTO.getType() != null && featuredContentDTO.getType().equals("vod")) {
            if (featuredContentDTO.getLastWatchedIndex() != null && featuredContentDTO.getLastWatchedIndex() > 0) {
                holder.vodProgressBar.setVisibility(View.VISIBLE);
                holder.vodProgressBar.setMax(featuredContentDTO.getDuration());
                // The last watched index is boxed and is truncated to int for the bar.
                holder.vodProgressBar.setProgress(featuredContentDTO.getLastWatchedIndex().intValue());
            } else {
                holder.vodProgressBar.setVisibility(View.GONE);
            }
        } else {
            holder.vodProgressBar.setVisibility(View.GONE);
        }
    }

    private void setTextColor(ViewHolder holder) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else. The exception is caught here, so a bad string
        // leaves the row's current colors unchanged.
        if (textColor != null) {
            try {
                @ColorInt int color = Color.parseColor(textColor);
                holder.text.setTextColor(color);
                holder.categoryDescription.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setImage(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        if (!TextUtils.isEmpty(featuredContentDTO.getImage())) {
            // Loads the image URL through ImageUtil with the same 2.5f argument used for the
            // featured image. An empty URL falls back to the shared placeholder bitmap.
            ImageUtil.setImage(holder.image, featuredContentDTO.getImage(), 2.5f);
        } else {
            holder.image.setImageBitmap(categoryPlaceholder);
        }
    }

    private void setViewClick(ViewHolder holder, FeaturedContentDTO featuredContentDTO, int pos) {
        holder.itemView.setOnClickListener(v -> {
            // Items flagged to show the play icon are played directly: the generated session id is
            // reset to an empty string before the access check. All other items are handed to the
            // click listener with no access result.
            if (featuredContentDTO.isShowPlayerIcon()) {
                SharedPreferencesHelper.putGeneratedSessionId("");
                checkAccessAndPlay(featuredContentDTO, pos);
            } else {
                onItemClickListener.onItemClick(featuredContentDTO, pos, null, fromLayout, AppController.lastPlayedFromCategory, false, false);
            }
        });
    }

    private void setPlayerIconVisibility(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        if (featuredContentDTO.isShowPlayerIcon()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    private void setDownloadOptionVisibility(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Both download views are made visible first, then setDownload decides from the stored
        // download state which of them actually stays visible. Items without the option hide both.
        if (featuredContentDTO.isHasDownloadOption()) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            setDownload(holder, new VideoOnDemand(featuredContentDTO));
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }
    }

    private void checkAccessAndPlay(FeaturedContentDTO item, int pos) {
        // The extracted-series flag is sent with the access check only when the layout is both
        // extracted from a tab layout and showing the season screen. The profile id is null when
        // no account profile is stored.
        boolean isExtractedSeriesScreen = fromLayout != null && fromLayout.isFromTabLayoutExtracted() && fromLayout.isShowSeasonScreen();
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .checkAccess(SharedPreferencesHelper.getFullAccessToken(), item.getId(), item.getType(),
                        SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null
                        , isExtractedSeriesScreen
                ).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(response -> {
                            // A missing response or untyped item falls through to
                            // showNoAccessDialog(0), and code 0 always leads to the standard
                            // dialog.
                            if (response == null || item.getType() == null) {
                                showNoAccessDialog(0);
                                return;
                            }

                            int code = JsonParser.getCodeParam(response);

                            // Only channel, radio and vod types are handled; any other type
                            // produces no action after the access check.
                            switch (item.getType()) {
                                case "channel": {
                                    if (response.get("hasAccess").getAsBoolean()) {
                                        Channel channel = new Gson().fromJson(response.get("content"), Channel.class);
                                        context.startActivity(LivePlayerWithAdsActivity.getIntent(context, channel, 0L, fromLayout.getNameEn(), AppController.lastPlayedFromCategory));
                                    } else {
                                        showNoAccessDialog(code);
                                    }
                                    break;
                                }
                                case "radio": {
                                    if (response.get("hasAccess").getAsBoolean()) {
                                        Radio radio = new Gson().fromJson(response.get("content"), Radio.class);
                                        context.startActivity(LivePlayerWithAdsActivity.getIntent(context, radio, fromLayout.getNameEn(), AppController.lastPlayedFromCategory));
                                    } else {
                                        showNoAccessDialog(code);
                                    }
                                    break;
                                }
                                case "vod": {
                                    VideoOnDemand vod = VideoOnDemand.createVodFromJson(response);

                                    boolean hasAccess = response.get("hasAccess").getAsBoolean();

                                    // The preroll ad is parsed whether or not access is granted,
                                    // because it is passed on to the player, the language picker
                                    // or the listener.
                                    InsideAd preroll = new Gson().fromJson(response.get("preroll"), InsideAd.class);

                                    if (hasAccess) {
                                        // VODs with several language streams go to the picker,
                                        // which receives the preroll. Otherwise the content-viewed
                                        // event is sent and the player opens at position 0.
                                        if (vod.hasMultipleLanguageStreams()) {
                                            languagePickerDetector.showLangugaePicker(vod, fromLayout.getNameEn(), AppController.lastPlayedFromCategory, preroll);
                                        } else {
                                            new FirebaseAnalyticsBundleBuilder().sendSegmentContentViewed(vod.getId(), fromLayout.getNameEn(), AppController.lastPlayedFromCategory, vod.getAnalyticsX().getSeriesName(),
                                                    vod.getAnalyticsX().getSeriesId(), vod.getAnalyticsX().getSeasonName(), vod.getAnalyticsX().getSeasonId(), vod.getAnalyticsX().getTitle(), "vod", 0);
                                            context.startActivity(LivePlayerWithAdsActivity.getIntent(context, vod, 0L, fromLayout.getNameEn(), AppController.lastPlayedFromCategory, preroll));
                                        }
                                    } else if (vod.isAvailableAsPackagePlan()) {
                                        showNoAccessDialog(code);
                                    } else {
                                        onItemClickListener.onDirectVodClick(vod, pos, null, fromLayout, AppController.lastPlayedFromCategory, hasAccess, code, preroll);
                                    }
                                    break;
                                }
                            }
                        }, throwable -> {
                        }));
    }

    private void showNoAccessDialog(int code) {
        // Code 627 is routed to the max-devices handler when one was supplied. Every other code,
        // including 0 for an empty response, shows the standard dialog.
        if (code == 627 && maxDevicesDetector != null) {
            maxDevicesDetector.onMaxDevicesReached();
        } else {
            showStandardNoAccessDialog();
        }
    }


    private void showStandardNoAccessDialog() {
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        // When the app settings have no shop entry, no dialog is shown at all.
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop") == null) {
            return;
        }
        // The message is looked up in the user's selected language. The voucher line is shown only
        // when the reseller enables it, and the last argument is passed as true.
        Helper.showAlertNoAccess(context, LocaleHelper.getStringWithLocaleById(R.string.movie_subscription_message, SharedPreferencesHelper.getSelectedLanguage(), context), reseller != null && reseller.isShowMessageForVaucher(), true);

    }

    private void download(ViewHolder holder, FeaturedContentDTO featuredContentDTO) {
        // Fetches the full VOD by id before downloading, because the row only holds a
        // FeaturedContentDTO. A failed fetch just re-enables the download icon.
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getVodById(SharedPreferencesHelper.getFullAccessToken(), featuredContentDTO.getId()).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(vod -> attemptDownload(holder, vod, featuredContentDTO), throwable -> holder.downloadIcon.setEnabled(true)));
    }

    private void attemptDownload(ViewHolder holder, VideoOnDemand vod, FeaturedContentDTO featuredContentDTO) {
        // An item already on the device is only updated, and the row is refreshed through
        // setDownload once the update finishes.
        if (DownloadedMediaUtil.isDownloaded(vod.getId())) {
            DownloadedMediaUtil.updateDownload(vod, () -> setDownload(holder, vod));
        } else {
            // New downloads always start from position 0 with start and end times 0, using the
            // current connection type to build the stream URL.
            long currentPosition = 0;
            String url = ConnectionHelper.getVodURL(vod.getId());
            String connectionType = ConnectionHelper.getConnectionType(AppController.getInstance());
            long startTime = 0;
            long endTime = 0;
            MediaDownload.download(AppController.getInstance(), vod,
                    ConnectionHelper.generateURL(Uri.parse(url.trim()), currentPosition, connectionType, startTime, endTime, AppController.getInstance()), new MediaDownload.DownloadListener() {
                        @Override
                        public void downloadStarted() {
                            new FirebaseAnalyticsBundleBuilder().sendSegmentContentDownloadStarted(vod.getAnalyticsX().getContentAssetId(), fromLayout.getNameEn(), "",
                                    vod.getAnalyticsX().getSeriesName(), vod.getAnalyticsX().getSeriesId(), vod.getAnalyticsX().getSeasonName(),
                                    vod.getAnalyticsX().getSeasonId(), vod.getAnalyticsX().getTitle(), "vod");
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            // Registers the row's bar so the 3-second poll updates it, then
                            // restarts the poll so the new entry is picked up.
                            progressMap.put(vod.getId(), holder.downloadProgress);
                            startProgressWatcher();
                        }

                        @Override
                        public void downloadError(String error) {
                            // The generic something-went-wrong message is replaced with the
                            // no-access title. Any other error text is shown unchanged.
                            if (error.equals(AppController.getInstance().getString(R.string.something_went_wrong))) {
                                error = AppController.getInstance().getString(R.string.no_access_title);
                            }
                            holder.downloadIcon.setEnabled(true);
                            // Activities derived from BaseActivity show the error as a snackbar;
                            // any other context gets a short Toast.
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).showSnackbarMessage(error);
                            } else {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void setDownload(ViewHolder holder, VideoOnDemand vod) {
        if (mHasDownload) {
            Download download = DownloadedMediaUtil.getDownload(vod.getId());
            // Stays -1, which lands in the default branch, unless DownloadedMediaUtil confirms the
            // stored download belongs to the current user and reseller. A download made under
            // another account therefore shows a fresh download icon.
            int state = -1;
            if (DownloadedMediaUtil.getIsDownloadLinkedWithUser(download, mUser, mReseller)) {
                state = download.state;
            }
            switch (state) {
                case Download.STATE_COMPLETED: {
                    // The completed-download analytics event is sent on each bind of a completed
                    // row, not only once.
                    new FirebaseAnalyticsBundleBuilder().sendSegmentContentDownloadCompleted(vod.getAnalyticsX().getContentAssetId(), fromLayout.getNameEn(), "",
                            VodUitls.findSerieNameInfo(vod.getSerieNames()).getName(), vod.getAnalyticsX().getSeriesName(), vod.getAnalyticsX().getSeasonName(),
                            vod.getAnalyticsX().getSeasonId(), vod.getAnalyticsX().getTitle(), "vod");
                    // Marking the icon selected switches its click to opening the downloads screen
                    // in setDownloadClick.
                    holder.downloadIcon.setSelected(true);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setEnabled(true);
                    break;
                }
                case Download.STATE_DOWNLOADING:
                case Download.STATE_RESTARTING: {
                    // Turns on handling of tracker events in onDownloadsChanged. The row's bar is
                    // registered with the poll and filled with the current rounded percentage.
                    listHasDownload = true;
                    progressMap.put(vod.getId(), holder.downloadProgress);
                    startProgressWatcher();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(Math.round(download.getPercentDownloaded()));
                    break;
                }
                case Download.STATE_STOPPED:
                case Download.STATE_FAILED: {
                    // drop the unusable download, then reset the icon like the default case
                    MediaDownload.deleteItem(vod.getId());
                }
                default: {
                    // Resets the row to a downloadable state and unregisters its bar, so the poll
                    // stops touching this row.
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setSelected(false);
                    progressMap.remove(vod.getId());
                    holder.downloadIcon.setEnabled(true);
                }
            }
        } else {
            // Downloads disabled for this user: both controls are hidden and any registered bar is
            // dropped from the poll.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadIcon.setSelected(false);
            progressMap.remove(vod.getId());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final TextView text;
        private final TextView categoryDescription;
        private final TextView featuredText;
        private final ImageView featuredImage;
        private final LinearLayout featuredWrapper;
        private final LinearLayout wrapper;
        private final ImageView playIcon;
        private final ImageView downloadIcon;
        private final ProgressBar downloadProgress;
        private final ProgressBar vodProgressBar;

        /**
         * Looks up all item views once per holder. For header holders these lookups return null,
         * which is why onBindViewHolder returns early for the header type.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_category_image);
            text = itemView.findViewById(R.id.item_category_text);
            categoryDescription = itemView.findViewById(R.id.item_category_description);
            featuredText = itemView.findViewById(R.id.item_featured_text);
            featuredImage = itemView.findViewById(R.id.item_featured_iv);
            featuredWrapper = itemView.findViewById(R.id.item_featured);
            wrapper = itemView.findViewById(R.id.item_category_wrapper);
            playIcon = itemView.findViewById(R.id.vod_details_player_play_image);
            downloadIcon = itemView.findViewById(R.id.item_download);
            downloadProgress = itemView.findViewById(R.id.item_download_progress);
            vodProgressBar = itemView.findViewById(R.id.item_progress_bar);

            itemView.setClickable(true);
            itemView.setFocusable(true);
            // Every holder, header included, is made clickable and focusable with the default
            // selector background, so D-pad focus shows a highlight.
            itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.default_selector));
        }

        @Override
        public void onClick(View v) {
            // Forwards the holder's layout position to the outer adapter.
            AppLayoutNewsAdapter.this.itemClick(getLayoutPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    private void itemClick(int position) {
        // Wraps the position into the list range with modulo; for example, position 7 with 5 items
        // gives 2.
        selectedItem = position % data.size();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Replaces any existing key listener on the RecyclerView. Only key-down events for D-pad
        // right and left are handled; every other key returns false so normal handling continues.
        recyclerView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return tryMoveSelection(layoutManager, 1);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return tryMoveSelection(layoutManager, -1);
                }
            }

            return false;
        });

    }

    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        // Moves by one step from the stored selection. For example, selection 0 with direction -1
        // gives -1, which is out of range, so it returns false and the key event is not consumed.
        int tryFocusItem = selectedItem + direction;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            selectedItem = tryFocusItem;
            // Only the newly selected row is redrawn, and the layout manager scrolls to it.
            notifyItemChanged(selectedItem);
            lm.scrollToPosition(selectedItem);
            return true;
        }

        return false;
    }

    public void changeData(List<FeaturedContentDTO> data) {
        // Replaces the list reference and rebinds everything. A null first element in the new list
        // again turns position 0 into the header.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadsChanged() {
        // Ignored until a row has bound an active download. Each item that still has a download
        // record is rebound, and the poll is restarted; restarting cancels the pending run, so
        // only one poll stays scheduled.
        if (listHasDownload) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && DownloadedMediaUtil.getDownload(data.get(i).getId()) != null) {
                    findAndNotifyChange(data.get(i).getId());
                    startProgressWatcher();
                }
            }
        }
    }
}
