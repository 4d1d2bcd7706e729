/*
 * Feeds JumpKit insights with search events and with descriptions of the content being played, but
 * only when the production JumpKit key string resource is non-empty; otherwise every public method
 * returns without touching the SDK. Both setPlayer overloads share one path. The played object, a
 * VideoOnDemand, Channel or Radio, is converted into a JKContextContent by the matching private
 * converter, which asks helpers for a category, a transaction type and a content type. The result
 * is then handed to the Brightcove or the ExoPlayer extension together with the player.
 * clearPlayer detaches players from both extensions.
 */
package com.garrilin.streannott.analytics;

import android.text.TextUtils;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.util.VodUitls;

import jump.JumpKit;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextSearch;
import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKSearchEventType;
import jump.insights.models.track.events.JKTransactionType;

public class JumpkitAnalytics {

    /**
     * Re-reads the resource on each call; an empty value turns off every JumpKit call in this
     * class.
     */
    public static Boolean usesJumpkit(){
        return !TextUtils.isEmpty(AppController.getInstance().getString(R.string.jumpkit_key_production));
    }

    public static void search(String searchedText){
        if(usesJumpkit()){
            JKContextSearch searched = new JKContextSearch(searchedText);

            // newInstance may yield null; such an event is dropped silently instead of being
            // passed to track.
            JKEvent searchedContentEvent = JKEvent.newInstance(JKSearchEventType.SEARCHED_CONTENT, searched);
            if(searchedContentEvent != null){
                JumpKit.insights.track(searchedContentEvent);
            }
        }
    }

    public static void clearPlayer(){
        if(usesJumpkit()){
            // Both extensions are cleared regardless of which setPlayer overload was used last.
            jump.exoplayerextension.JumpKit.insights.setVideoPlayer(null);
            jump.brightcoveplayerextension.JumpKit.insights.setVideoPlayer(null);
        }
    }

    public static void setPlayer(BrightcoveExoPlayerVideoView videoView, Object object) {
        if (usesJumpkit()){
            // Any other type, including null, leaves jkContextContent null, so nothing is attached
            // and a previously set player stays in place until clearPlayer runs.
            JKContextContent jkContextContent = null;

            if(object instanceof VideoOnDemand){
                jkContextContent = convertVodToJKContent((VideoOnDemand) object);
            }
            else if(object instanceof Channel) {
                jkContextContent = convertChannelToJKContent((Channel) object);
            }
            else if(object instanceof Radio) {
                jkContextContent = convertRadioToJKContent((Radio) object);
            }

            if(jkContextContent != null) {
                // Content info is set before the player is attached; the ExoPlayer overload keeps
                // the same order.
                jump.brightcoveplayerextension.JumpKit.insights.setContentInfo(jkContextContent);
                jump.brightcoveplayerextension.JumpKit.insights.setVideoPlayer(videoView);
            }

        }

    }

    /**
     * Same conversion as the Brightcove overload, but registers a SimpleExoPlayer with the
     * ExoPlayer extension instead.
     */
    public static void setPlayer(SimpleExoPlayer videoView, Object object) {
        if (usesJumpkit()){
            JKContextContent jkContextContent = null;

            if(object instanceof VideoOnDemand){
                jkContextContent = convertVodToJKContent((VideoOnDemand) object);
            }
            else if(object instanceof Channel) {
                jkContextContent = convertChannelToJKContent((Channel) object);
            }
            else if(object instanceof Radio) {
                jkContextContent = convertRadioToJKContent((Radio) object);
            }

            if(jkContextContent != null) {
                jump.exoplayerextension.JumpKit.insights.setContentInfo(jkContextContent);
                jump.exoplayerextension.JumpKit.insights.setVideoPlayer(videoView);
            }

        }

    }

    /**
     * Builds broadcast content from the radio's English name with an empty subtitle and empty
     * access token; if getEnglishRadioInfo() returns null this throws, because only the category
     * lookup catches exceptions.
     */
    private static JKContextContent convertRadioToJKContent(Radio radio) {
        String title = radio.getEnglishRadioInfo().getName();
        String subtitle = "";
        JKContextCategory category = getRadioJkCategory(radio);
        JKTransactionType transactionType = getJkTransactionType(radio.isAvailableAsPackagePlan());
        JKContentType contentType = JKContentType.BROADCAST;
        String accessToken = "";

        JKContextContent jkContextContent = new JKContextContent(radio.getId(),
                title,
                subtitle,
                category, null, null,
                "Garrilin", transactionType,
                contentType,
                accessToken);

        return jkContextContent;
    }

    /**
     * Channels use their name and description as title and subtitle and are always typed as
     * broadcasts; the transaction type depends only on the package-plan flag.
     */
    private static JKContextContent convertChannelToJKContent(Channel channel) {
        String title = channel.getName();
        String subtitle = channel.getDescription();
        JKContextCategory category = getChannelJkCategory(channel);
        JKTransactionType transactionType = getJkTransactionType(channel.isAvailableAsPackagePlan());
        JKContentType contentType = JKContentType.BROADCAST;
        String accessToken = "";

        JKContextContent jkContextContent = new JKContextContent(channel.getId(),
                title,
                subtitle,
                category, null, null,
                "Garrilin", transactionType,
                contentType,
                accessToken);

        return jkContextContent;
    }

    /**
     * Title and subtitle both come from the English entry picked by VodUitls; the VOD's price and
     * package flag choose the transaction type, and its series id chooses movie versus episode.
     */
    private static JKContextContent convertVodToJKContent(VideoOnDemand vod) {
        String title = VodUitls.findVideoOnDemandInfoEnglish(vod.getVideoOnDemandInfos()).getTitle();
        String subtitle = VodUitls.findVideoOnDemandInfoEnglish(vod.getVideoOnDemandInfos()).getDescription();
        JKContextCategory category = getVodJkCategory(vod);
        JKTransactionType transactionType = getJkTransactionType(vod.getPrice(), vod.isAvailableAsPackagePlan());
        JKContentType contentType = getVodJkType(vod.getSeriesId());
        String accessToken = "";

        JKContextContent jkContextContent = new JKContextContent(vod.getId(),
                title,
                subtitle,
                category, null, null,
                "Garrilin", transactionType,
                contentType,
                accessToken);

        return jkContextContent;
    }

    private static JKContentType getVodJkType(String seriesId){
        // TextUtils.isEmpty treats null and "" alike, so a VOD with no series id is a movie; any
        // non-empty id, e.g. "s1", makes it an episode.
        if(TextUtils.isEmpty(seriesId)){
            return JKContentType.MOVIE;
        }
        return JKContentType.EPISODE;
    }

    private static JKContextCategory getRadioJkCategory(Radio radio) {
        JKContextCategory jkContextCategory = null;
        // Any exception while walking the category chain, such as a missing category or English
        // info, is swallowed and the content is sent with a null category.
        try{
            jkContextCategory = new JKContextCategory(radio.getCategory().getId(), radio.getCategory().getEnglishCategoryInfo().getName());
        }
        catch (Exception e) {
            jkContextCategory = null;
        }
        return jkContextCategory;
    }

    private static JKContextCategory getChannelJkCategory(Channel channel) {
        JKContextCategory jkContextCategory = null;
        try{
            jkContextCategory = new JKContextCategory(channel.getCategory().getId(), channel.getCategory().getEnglishCategoryInfo().getName());
        }
        catch (Exception e) {
            jkContextCategory = null;
        }
        return jkContextCategory;
    }

    private static JKContextCategory getVodJkCategory(VideoOnDemand vod) {
        JKContextCategory jkContextCategory = null;
        try{
            // Only the first category is reported; an empty list throws IndexOutOfBoundsException,
            // which is caught and yields a null category.
            jkContextCategory = new JKContextCategory(vod.getCategories().get(0).getId(), vod.getCategories().get(0).getCategoryInfo().getName());
        }
        catch (Exception e) {
            jkContextCategory = null;
        }
        return jkContextCategory;
    }

    /**
     * Used for radios and channels, which pass no price: a package plan maps to SUBSCRIPTION,
     * anything else to FREE.
     */
    private static JKTransactionType getJkTransactionType(boolean isPackagePlan){
        JKTransactionType transactionType = JKTransactionType.FREE;
        if(isPackagePlan){
            transactionType = JKTransactionType.SUBSCRIPTION;
        }

        return transactionType;
    }

    private static JKTransactionType getJkTransactionType(long vodPrice, boolean isPackagePlan){
        JKTransactionType transactionType = JKTransactionType.FREE;
        // Price decides first, and a price of 0 or less gives FREE even with a package plan.
        // Example: price 500 with a plan gives SUBSCRIPTION, price 500 without a plan gives
        // RENTAL, and price 0 with a plan stays FREE.
        if(vodPrice > 0 && isPackagePlan){
            transactionType = JKTransactionType.SUBSCRIPTION;
        }
        else if (vodPrice > 0 && !isPackagePlan){
            transactionType = JKTransactionType.RENTAL;
        }

        return transactionType;
    }
}
