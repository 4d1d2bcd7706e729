/*
 * Wraps the Amazon SNS client from AWSController.getSNSClient() to subscribe a device endpoint to
 * a topic, unsubscribe it, and publish a Gson-serialized SNSMessage. Each subscription ARN
 * returned by a successful subscribe is added to a JSON-encoded set in SharedPreferences, under
 * the key "snsSubscriptions" in the preferences file named by the app_name string. A successful
 * unsubscribe removes it from that set, and getSubscriptions reads the set back. getARN maps a
 * project identifier string to a platform application ARN and falls back to ARN5 when no
 * identifier matches. Subscribe and unsubscribe make their network call on the caller's thread,
 * while publish makes it on a new thread and reports the outcome through the callback.
 */
package com.zalvomex.insidechat.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.callback.MessageCallback;
import com.zalvomex.insidechat.model.SNSMessage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds only static members, so there is no instance state; the set stored in preferences is the
 * only state shared between calls.
 */
public class AWSManager {

  private static final String TAG = "AWS Manager";

  /**
   * Platform application ARNs, each returned by getARN for exactly one PROJECT_* identifier below;
   * ARN5 is also returned for any identifier that matches none of them.
   */
  private static final String ARN1 =
      "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM";
  private static final String ARN2 =
      "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-2";
  private static final String ARN3 =
      "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-3";
  private static final String ARN4 =
      "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-4";
  private static final String ARN5 =
      "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-5";
  private static final String ARN6 =
          "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-6";
  private static final String ARN7 =
          "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-7";
  private static final String ARN8 =
          "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-8";
  private static final String ARN9 =
          "arn:aws:sns:us-east-1:000000000000:app/GCM/Garrilin-FCM-9";
  private static final String ARN_RTV = "arn:aws:sns:us-east-1:000000000000:app/GCM/RTVNews";
  private static final String ARN_E_VIDEO_NEWS = "arn:aws:sns:us-east-1:000000000000:app/GCM/EVideoNewsFCM";
  private static final String ARN_EUROPA_PLUS = "arn:aws:sns:us-east-1:000000000000:app/GCM/EuropaMasFCM";
  private static final String ARN_TVN_PASS = "arn:aws:sns:us-east-1:000000000000:app/GCM/TVNPassFCM";
  private static final String ARN_KRAYON = "arn:aws:sns:us-east-1:000000000000:app/GCM/Krayon";
  private static final String ARN_CINEMIO = "arn:aws:sns:us-east-1:000000000000:app/GCM/Cinemio";
  private static final String ARN_MJUZI = "arn:aws:sns:us-east-1:000000000000:app/GCM/MjuziFCM";
  private static final String ARN_PLANT_BASED_NETWORK = "arn:aws:sns:us-east-1:000000000000:app/GCM/PlantBasedNetworkFCM";
  private static final String ARN_PANAM_SPORTS_CHANNEL = "arn:aws:sns:us-east-1:000000000000:app/GCM/PANAMSPORT_FCM";
  private static final String ARN_RETV = "arn:aws:sns:us-east-1:000000000000:app/GCM/RETV_FCM";
  private static final String ARN_TVTEL = "arn:aws:sns:us-east-1:000000000000:app/GCM/TVTel_FCM";
  private static final String ARN_HUMANKIND = "arn:aws:sns:us-east-1:000000000000:app/GCM/Humankind_FCM";
  private static final String ARN_VIVA_MAX = "arn:aws:sns:us-east-1:000000000000:app/GCM/Vivamax_FCM";
  private static final String ARN_ULTRA_CANAL = "arn:aws:sns:us-east-1:000000000000:app/GCM/ULTRACANALFCM";
  private static final String ARN_JANE_ROE = "arn:aws:sns:us-east-1:000000000000:app/GCM/Jane_Roe_FCM";
  private static final String ARN_THE_SCOOP_TV = "arn:aws:sns:us-east-1:000000000000:app/GCM/ScoopTV";
  private static final String ARN_4U_STREAMING = "arn:aws:sns:us-east-1:000000000000:app/GCM/4UStreamingFCM";
  private static final String ARN_RIDERS_TV = "arn:aws:sns:us-east-1:000000000000:app/GCM/RidersTV_FCM";
  private static final String ARN_AGN_PLUS = "arn:aws:sns:us-east-1:000000000000:app/GCM/AGNPlus_FCM";
  private static final String ARN_VPI_TV = "arn:aws:sns:us-east-1:000000000000:app/GCM/VPITV_FCM";
  private static final String ARN_PLAYERS_TV = "arn:aws:sns:us-east-1:000000000000:app/GCM/PlayersTV";
  private static final String ARN_THE_MEDIATOR = "arn:aws:sns:us-east-1:000000000000:app/GCM/TheMediator";
  private static final String ARN_HEKAYAPLUS = "arn:aws:sns:us-east-1:000000000000:app/GCM/Hekayaplus_FCM";
  private static final String ARN_THE_MINISTRY_NETWORKS = "arn:aws:sns:us-east-1:000000000000:app/GCM/Ministry_FCM";
  private static final String ARN_CITIZEN_STRINGER = "arn:aws:sns:us-east-1:000000000000:app/GCM/Citizen_FCM";
  private static final String ARN_FANTASY_FOTBALL_SERIES = "arn:aws:sns:us-east-1:000000000000:app/GCM/FantasyFootball_FCM";
  private static final String ARN_TOURTOK = "arn:aws:sns:us-east-1:000000000000:app/GCM/TourTok_FCM";
  private static final String ARN_BETHEL = "arn:aws:sns:us-east-1:000000000000:app/GCM/BETHEL_FCM";
  private static final String ARN_EDUFLIX = "arn:aws:sns:us-east-1:000000000000:app/GCM/Eduflix_FCM";
  private static final String ARN_TELETICA = "arn:aws:sns:us-east-1:000000000000:app/GCM/TDMAS_FCM";
  private static final String ARN_WIPR = "arn:aws:sns:us-east-1:000000000000:app/GCM/WIPR_FCM";
  private static final String ARN_KUARZO = "arn:aws:sns:us-east-1:000000000000:app/GCM/Kuarzo_FCM";
  private static final String ARN_SWARMIO = "arn:aws:sns:us-east-1:000000000000:app/GCM/SwarmioMedia_FCM";
  private static final String ARN_SVG = "arn:aws:sns:us-east-1:000000000000:app/GCM/SVG_FCM";
  private static final String ARN_PEITV = "arn:aws:sns:us-east-1:000000000000:app/GCM/PEITV_FCM";
  private static final String ARN_BKS = "arn:aws:sns:us-east-1:000000000000:app/GCM/GaiaPop_FCM";
  private static final String ARN_THREE_COMMAS = "arn:aws:sns:us-east-1:000000000000:app/GCM/Three_Commas_FCM";

  /**
   * Identifiers compared with case-sensitive String.equals in getARN, so a value that differs only
   * in case or surrounding whitespace falls through to ARN5.
   */
  private static final String PROJECT_1_ID = "streannott-eedde.appspot.com";
  private static final String PROJECT_2_ID = "ott2-d0ad5.appspot.com";
  private static final String PROJECT_3_ID = "ott-tv-entertainment-3.appspot.com";
  private static final String PROJECT_4_ID = "ott-tv-entertainment-4.appspot.com";
  private static final String PROJECT_5_ID = "ott-tv-entertainment-5.appspot.com";
  private static final String PROJECT_6_ID = "ott-tv-entertainment-6.appspot.com";
  private static final String PROJECT_7_ID = "ott-tv-entertainment-7.appspot.com";
  private static final String PROJECT_8_ID = "ott-tv-entertainment-8.appspot.com";
  private static final String PROJECT_9_ID = "ott-tv-entertainment-9.appspot.com";
  private static final String PROJECT_RTV_ID = "rtv-news.appspot.com";
  private static final String PROJECT_E_VIDEO_NEWS_ID = "e-video-news.appspot.com";
  private static final String PROJECT_EUROPA_PLUS = "europa-c23ac.appspot.com";
  private static final String PROJECT_TVN_PASS = "tvn-pass.appspot.com";
  private static final String PROJECT_KRAYON = "krayon-540c0.appspot.com";
  private static final String PROJECT_CINEMIO = "cinemio-2c8e7.appspot.com";
  private static final String PROJECT_MJUZI = "mjuzi-9cd97.appspot.com";
  private static final String PROJECT_PLANT_BASED_NETWORK = "plant-based-network-93904.appspot.com";
  private static final String PROJECT_PANAM_SPORTS_CHANNEL = "panam-sports-channel.appspot.com";
  private static final String PROJECT_RETV = "retv-3de1c.appspot.com";
  private static final String PROJECT_TVTEL = "tvtel-df040.appspot.com";
  private static final String PROJECT_HUMANKIND = "humandkind.appspot.com";
  private static final String PROJECT_VIVA_MAX = "vivamax-me.appspot.com";
  private static final String PROJECT_ULTRA_CANAL = "ultra-canal.appspot.com";
  private static final String PROJECT_JANE_ROE = "jane-roe.example";
  private static final String PROJECT_THE_SCOOP_TV = "thescooptv-99fc5.appspot.com";
  private static final String PROJECT_4U_STREAMING = "u-streaming.appspot.com";
  private static final String PROJECT_RIDERS_TV = "riders-tv.appspot.com";
  private static final String PROJECT_AGN = "agn-plus.appspot.com";
  private static final String PROJECT_VPI_TV = "vpitv-60db1.appspot.com";
  private static final String PROJECT_PLAYERS_TV = "players-tv.appspot.com";
  private static final String PROJECT_THE_MEDIATOR = "the-mediator-76b1d.appspot.com";
  private static final String PROJECT_HEKAYAPLUS = "hekayaplus.appspot.com";
  private static final String PROJECT_THE_MINISTRY_NETWORKS = "the-ministry-networks.appspot.com";
  private static final String PROJECT_CITIZEN_STRINGER = "citizen-stringer.appspot.com";
  private static final String PROJECT_FANTASY_FOOTBALL = "fantasy-football-world-series.appspot.com";
  private static final String PROJECT_TOURTOK = "tourtok-2b52a.appspot.com";
  private static final String PROJECT_BETHEL = "bethel-media.appspot.com";
  private static final String PROJECT_EDUFLIX = "eduflix-911a0.appspot.com";
  private static final String PROJECT_TELETICA = "td-mas.appspot.com";
  private static final String PROJECT_WIPR = "wipr-cd05e.appspot.com";
  private static final String PROJECT_KUARZO = "kuarzo-44fb7.appspot.com";
  private static final String PROJECT_SWARMIO = "swarmio-media.appspot.com";
  private static final String PROJECT_SVG = "sports-video-group.appspot.com";
  private static final String PROJECT_PEITV = "peitv-fd01d.appspot.com";
  private static final String PROJECT_BKS = "bks-media.appspot.com";
  private static final String PROJECT_THREE_COMMAS = "three-commas.appspot.com";

  /**
   * Public constants for callers; none of them is referenced inside this class.
   */
  public static final String WARN = "arn:aws:sns:us-east-1:000000000000:inside-chat-core-topic";
  public static final String CHANNEL_PREFIX = "ch_";
  public static final String RESELLER_PREFIX = "dm_";
  public static final String USER_PREFIX = "usr_";

  /**
   * Uses the "application" protocol, so endPoint must be an SNS platform endpoint ARN rather than
   * a raw device token. Returns the new subscription ARN, or null when either argument is empty or
   * any step throws. The call blocks the calling thread until SNS answers.
   */
  public static String subscribeToSNSTopic(String topicArn, String endPoint, Context context) {
    try {
      if (!TextUtils.isEmpty(topicArn) && !TextUtils.isEmpty(endPoint)) {
        SubscribeRequest subRequest = new SubscribeRequest(topicArn, "application", endPoint);
        SubscribeResult subscribeResult = AWSController.getSNSClient().subscribe(subRequest);
        // The ARN is stored before it is returned, so getSubscriptions already includes it when
        // this method returns. If storing throws, the catch below returns null even though SNS has
        // already created the subscription.
        saveSubsription(context, subscribeResult.getSubscriptionArn());
        return subscribeResult.getSubscriptionArn();
      }
      return null;
    } catch (Exception ex) {
      // Errors are only logged and never rethrown, so a null return is the caller's only sign of
      // failure.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Entry point for callers: passes retried=false, which allows one background retry if the first
   * attempt fails.
   */
  public static void unSubscribeToSNSTopic(String subscriptionArn, Context context) {
    unSubscribeToSNSTopic(subscriptionArn, context, false);
  }

  /**
   * The retried flag caps the attempts at two. A failed first call starts a thread that calls back
   * with true, and a failure there is only logged. The stored ARN is removed only after SNS
   * accepts the unsubscribe, so if both attempts fail the ARN stays in the preferences set.
   */
  public static void unSubscribeToSNSTopic(final String subscriptionArn, final Context context, final boolean retried) {
    // Null or empty input returns at once, without a network call and without touching the stored
    // set.
    if (TextUtils.isEmpty(subscriptionArn)) {
      return;
    }

    try {
      AWSController.getSNSClient().unsubscribe(subscriptionArn);
      removeSubsription(context, subscriptionArn);
    } catch (Exception ex) {
      // retry once on a background thread
      if (!retried) {
        // The retry starts at once with no delay, and the caller is not told whether it succeeded.
        new Thread(new Runnable() {
          @Override
          public void run() {
            unSubscribeToSNSTopic(subscriptionArn, context, true);
          }
        }).start();
      }
      ex.printStackTrace();
    }
  }

  /**
   * A null or empty topic makes the method call callback.error() synchronously on the caller's
   * thread. Otherwise delivered(message) or error() runs later on the worker thread, not on the UI
   * thread. The callback may be null.
   */
  public static void publishToSNSTopic(String topicArn, final SNSMessage message, final MessageCallback callback) {
    if (TextUtils.isEmpty(topicArn)) {
      if (callback != null) {
        callback.error();
      }
      return;
    }
    // The client and request are built on the caller's thread and declared final so the anonymous
    // Runnable can capture them.
    final AmazonSNSClient snsClient = AWSController.getSNSClient();
    final PublishRequest publishRequest = new PublishRequest();
    publishRequest.setTopicArn(topicArn);
    // The body is the Gson JSON of the whole SNSMessage. No message attributes are set here, so a
    // map from MessageAttributeValueBuilder is not attached by this method.
    publishRequest.setMessage(new Gson().toJson(message));


    // Each call starts its own thread, so concurrent publishes may reach SNS in any order.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          snsClient.publish(publishRequest);
          if (callback != null) {
            callback.delivered(message);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          if (callback != null) {
            callback.error();
          }
        }
      }
    }).start();
  }

  /**
   * Runs a linear chain of equals checks in the order written and returns at the first match; for
   * example PROJECT_3_ID returns ARN3. A null projectID throws NullPointerException, because
   * equals is called on it.
   */
  public static String getARN(String projectID) {
    if (projectID.equals(PROJECT_1_ID)) {
      return ARN1;
    } else if (projectID.equals(PROJECT_2_ID)) {
      return ARN2;
    } else if (projectID.equals(PROJECT_3_ID)) {
      return ARN3;
    } else if (projectID.equals(PROJECT_4_ID)) {
      return ARN4;
    } else if (projectID.equals(PROJECT_5_ID)) {
      return ARN5;
    } else if (projectID.equals(PROJECT_6_ID)) {
    return ARN6;
    } else if (projectID.equals(PROJECT_7_ID)) {
      return ARN7;
    } else if (projectID.equals(PROJECT_8_ID)) {
      return ARN8;
    } else if (projectID.equals(PROJECT_9_ID)) {
      return ARN9;
    } else if (projectID.equals(PROJECT_RTV_ID)) {
      return ARN_RTV;
    } else if(projectID.equals(PROJECT_E_VIDEO_NEWS_ID)) {
      return ARN_E_VIDEO_NEWS;
    } else if(projectID.equals(PROJECT_EUROPA_PLUS)) {
      return ARN_EUROPA_PLUS;
    } else if (projectID.equals(PROJECT_TVN_PASS)) {
      return ARN_TVN_PASS;
    } else if (projectID.equals(PROJECT_KRAYON)) {
      return ARN_KRAYON;
    } else if (projectID.equals(PROJECT_CINEMIO)) {
      return ARN_CINEMIO;
    } else if (projectID.equals(PROJECT_MJUZI)) {
      return ARN_MJUZI;
    } else if (projectID.equals(PROJECT_PLANT_BASED_NETWORK)) {
      return ARN_PLANT_BASED_NETWORK;
    } else if (projectID.equals(PROJECT_PANAM_SPORTS_CHANNEL)) {
      return ARN_PANAM_SPORTS_CHANNEL;
    } else if (projectID.equals(PROJECT_RETV)) {
      return ARN_RETV;
    } else if (projectID.equals(PROJECT_TVTEL)) {
      return ARN_TVTEL;
    } else if (projectID.equals(PROJECT_HUMANKIND)) {
      return ARN_HUMANKIND;
    } else if (projectID.equals(PROJECT_VIVA_MAX)) {
      return ARN_VIVA_MAX;
    } else if (projectID.equals(PROJECT_ULTRA_CANAL)) {
      return ARN_ULTRA_CANAL;
    } else if (projectID.equals(PROJECT_JANE_ROE)) {
      return ARN_JANE_ROE;
    } else if (projectID.equals(PROJECT_THE_SCOOP_TV)) {
      return ARN_THE_SCOOP_TV;
    } else if (projectID.equals(PROJECT_4U_STREAMING)) {
      return ARN_4U_STREAMING;
    } else if (projectID.equals(PROJECT_RIDERS_TV)) {
      return ARN_RIDERS_TV;
    } else if (projectID.equals(PROJECT_AGN)) {
      return ARN_AGN_PLUS;
    } else if (projectID.equals(PROJECT_VPI_TV)) {
      return ARN_VPI_TV;
    } else if (projectID.equals(PROJECT_PLAYERS_TV)) {
      return ARN_PLAYERS_TV;
    } else if (projectID.equals(PROJECT_THE_MEDIATOR)) {
      return ARN_THE_MEDIATOR;
    } else if (projectID.equals(PROJECT_HEKAYAPLUS)) {
      return ARN_HEKAYAPLUS;
    } else if (projectID.equals(PROJECT_THE_MINISTRY_NETWORKS)) {
      return ARN_THE_MINISTRY_NETWORKS;
    } else if (projectID.equals(PROJECT_CITIZEN_STRINGER)) {
      return ARN_CITIZEN_STRINGER;
    } else if (projectID.equals(PROJECT_FANTASY_FOOTBALL)) {
      return ARN_FANTASY_FOTBALL_SERIES;
    } else if (projectID.equals(PROJECT_TOURTOK)) {
      return ARN_TOURTOK;
    } else if (projectID.equals(PROJECT_BETHEL)) {
      return ARN_BETHEL;
    } else if (projectID.equals(PROJECT_EDUFLIX)) {
      return ARN_EDUFLIX;
    } else if (projectID.equals(PROJECT_TELETICA)) {
      return ARN_TELETICA;
    } else if (projectID.equals(PROJECT_WIPR)) {
      return ARN_WIPR;
    } else if (projectID.equals(PROJECT_KUARZO)) {
      return ARN_KUARZO;
    } else if (projectID.equals(PROJECT_SWARMIO)) {
      return ARN_SWARMIO;
    } else if (projectID.equals(PROJECT_SVG)) {
      return ARN_SVG;
    } else if (projectID.equals(PROJECT_PEITV)) {
      return ARN_PEITV;
    } else if (projectID.equals(PROJECT_BKS)) {
      return ARN_BKS;
    } else if (projectID.equals(PROJECT_THREE_COMMAS)) {
      return ARN_THREE_COMMAS;
    } else {
      // Any identifier outside the list, for example "unknown", returns ARN5, the same ARN as
      // PROJECT_5_ID.
      return ARN5;
    }
  }

  /**
   * Rewrites the whole stored set on each call. getSubscriptions returns null while nothing is
   * stored, so the first save starts from an empty LinkedHashSet. Because it is a Set, saving the
   * same ARN twice keeps a single entry.
   */
  private static void saveSubsription(Context context, String subscriptionArn) {
    Set<String> subscriptions = getSubscriptions(context);
    if (subscriptions == null) {
      subscriptions = new LinkedHashSet<>();
    }
    subscriptions.add(subscriptionArn);
    SharedPreferences prefs =  context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    // apply() updates the in-memory preferences at once and writes them to disk asynchronously, so
    // a later getSubscriptions already sees the change.
    prefs.edit().putString("snsSubscriptions", new Gson().toJson(subscriptions)).apply();
  }

  /**
   * Does nothing when no set is stored. Removing an ARN that is not in the set rewrites the
   * unchanged set.
   */
  private static void removeSubsription(Context context, String subscriptionArn) {
    Set<String> subscriptions = getSubscriptions(context);
    if (subscriptions == null) {
      return;
    }
    subscriptions.remove(subscriptionArn);
    SharedPreferences prefs =  context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    prefs.edit().putString("snsSubscriptions", new Gson().toJson(subscriptions)).apply();
  }

  /**
   * Returns null when the key is absent, because Gson.fromJson returns null for null input. Each
   * call deserializes a fresh Set, so changing the returned object has no effect on storage until
   * it is written back.
   */
  public static Set<String> getSubscriptions(Context context) {
    SharedPreferences prefs =  context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    String jsonString = prefs.getString("snsSubscriptions", null);
    return new Gson().fromJson(jsonString, new TypeToken<Set<String>>(){}.getType());
  }

}
