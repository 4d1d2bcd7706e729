/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface whose implementation
 * is generated at runtime by Retrofit.create. Each method only describes a request: the
 * annotations fix the verb and a path relative to the base URL, and each parameter becomes a
 * header, a path segment, a query parameter, a form field, a multipart part or a body. The return
 * type decides when the request runs: a Call runs on execute or enqueue, while Observable,
 * Flowable, Single and Completable run when subscribed, through an RxJava 2 call adapter. Most
 * methods carry an Authorization header and many also carry an hz-id header. The interface keeps
 * no state of its own, so any order between calls comes from the ids and tokens that callers pass
 * from one response into the next request.
 */
package com.garrilin.streannott.background.retrofit;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.zalvomex.exo2player.model.TritonInfo;
import com.zalvomex.insidechat.model.AWSKey;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.ExtraLive;
import com.garrilin.streannott.inside_game.model.ExtraLives;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.inside_game.model.GameStats;
import com.garrilin.streannott.inside_game.model.UserScore;
import com.garrilin.streannott.inside_game.model.Win;
import com.garrilin.streannott.inside_game.model.Winner;
import com.garrilin.streannott.model.AWSKeyRequest;
import com.garrilin.streannott.model.ServerTime;
import com.garrilin.streannott.model.ServerUrl;
import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.model.SleepTimerScreen;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.FollowUser;
import com.garrilin.streannott.model.content.InsideLiveEvent;
import com.garrilin.streannott.model.content.MovieTabLayoutContent;
import com.garrilin.streannott.model.content.SearchedItemDTO;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.content.TicketReservationWrapper;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.TvListChannel;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.login.CustomUsername;
import com.garrilin.streannott.model.misc.CheckPassResponse;
import com.garrilin.streannott.model.post.LoginInitiator;
import com.garrilin.streannott.model.post.RegisterUser;
import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.Brand;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.model.reseller.EventQRCode;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.CashoutRequest;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.LoginCode;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.model.user.PayPalAccount;
import com.garrilin.streannott.model.user.PaymentAccount;
import com.garrilin.streannott.model.user.PaymentCard;
import com.garrilin.streannott.model.user.ReminderDTO;
import com.garrilin.streannott.model.user.SelfieAdDTO;
import com.garrilin.streannott.selfie_ads.SelfieAdUploadedResponse;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserServicesDTO;
import com.garrilin.streannott.model.user.UserVideoDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds a proxy for this interface, and each call to a method creates a new request.
 * Null values for Header, Query and Field parameters are left out of the request, but a null Path
 * value makes Retrofit throw IllegalArgumentException when the request is built.
 */
public interface ApiInterface {

    /**
     * Form POST with a single id field. confirmRokuLogin posts to the same path with access and
     * refresh tokens and discards the reply, while this method parses the reply into a
     * LoginInitiator.
     */
    @FormUrlEncoded
    @POST("services/user/roku-login-confirm")
    Call<LoginInitiator> getRokuLoginData(@Header("Authorization") String authorization, @Field("id") String id);

    /**
     * A Retrofit Call can run only once, through execute or enqueue, so a retry needs clone(). The
     * hz-id value goes in a header of that name, not in the URL.
     */
    @GET("services/user/bought-tickets")
    Call<List<TicketReservation>> getAllBoughtTickets(@Header("Authorization") String auth, @Header("hz-id") String hzId);

    /**
     * The three form fields are sent together in one url-encoded body. The Observable emits one
     * JsonObject on a 2xx reply and otherwise fails with an HttpException, so callers handle
     * rejection in onError.
     */
    @FormUrlEncoded
    @POST("services/user/razorpay-validate-signature")
    Observable<JsonObject> validateRazorSignature(@Header("Authorization") String auth, @Field("orderId") String orderId,
                                             @Field("razorPaymentId") String paymentId, @Field("signature") String signature);

    /**
     * Shares its path with getOrderIdPlan, and the server can tell the two apart only by which
     * fields are present. For example, with a null coupon the body carries only vodId and
     * currencyId, because Retrofit omits null Field values.
     */
    @FormUrlEncoded
    @POST("services/user/razorpay-checkoutId")
    Observable<JsonObject> getOrderId(@Header("Authorization") String auth, @Field("vodId") String streaming_id,
                                      @Field("currencyId") String currencyId, @Field("coupon") String coupon);

    /**
     * Sends only planId and returns the raw JSON, so callers read the id out of the JsonObject
     * themselves.
     */
    @FormUrlEncoded
    @POST("services/user/razorpay-subscriptionId")
    Observable<JsonObject> getSubscriptionId(@Header("Authorization") String auth, @Field("planId") String planId);

    /**
     * Posts to the same checkout path as getOrderId, but sends only planId in place of the vodId,
     * currency and coupon fields.
     */
    @FormUrlEncoded
    @POST("services/user/razorpay-checkoutId")
    Observable<JsonObject> getOrderIdPlan(@Header("Authorization") String auth, @Field("planId") String streaming_id);

    /**
     * GET with the profile id in the query string. If accountProfileId is null the parameter is
     * left out, and the request becomes a plain GET of the path.
     */
    @GET("services/user/forgot-pin")
    Observable<JsonObject> profileForgotPin(
            @Header("Authorization") String authorization,
            @Query("accountProfileId") String accountProfileId);

    /**
     * A primitive boolean is always sent, rendered as excludePurchasedVods=true or
     * excludePurchasedVods=false.
     */
    @GET("services/user")
    Observable<UserDTO> getUser(
            @Header("Authorization") String authorization,
            @Header("hz-id") String hzId,
            @Query("excludePurchasedVods") boolean excludePurchasedVods);

    /**
     * The hz-id header value comes from the parameter named tokenId; Retrofit uses the annotation
     * name, not the parameter name.
     */
    @GET("services/user/notifications/user")
    Call<List<NotificationDTO>> getUserNotifications(@Header("Authorization") String auth,
                                                     @Header("hz-id") String tokenId);

    /**
     * Same GET path as getUser, with an extra deviceId query. When deviceId is null the request is
     * identical to the one getUser sends.
     */
    @GET("services/user")
    Observable<UserDTO> getNotificationSettingsForDevice(
            @Header("Authorization") String authorization,
            @Header("hz-id") String hzId,
            @Query("deviceId") String deviceId,
            @Query("excludePurchasedVods") boolean excludePurchasedVods);


    /**
     * FormUrlEncoded needs at least one Field parameter when Retrofit parses the method, and
     * deviceId is the only one. If it is null at runtime, the form body is sent empty.
     */
    @FormUrlEncoded
    @POST("services/user/toggle-allowed-notifications-for-device")
    Observable<JsonObject> toggleAllowedNotificationsForDevice(
            @Header("Authorization") String authorization,
            @Header("hz-id") String hzId,
            @Field("deviceId") String deviceId);



    /**
     * Wrapping the type in Response means a non-2xx reply is emitted as a value rather than as an
     * error. Callers must check isSuccessful() and read errorBody() themselves; only transport
     * failures reach onError.
     */
    @GET("services/user-v2/user-services")
    Observable<Response<UserServicesDTO>> getUserServices(
            @Header("Authorization") String authorization,
            @Header("device-id") String deviceId,
            @Header("hz-id") String hzId,
            @Query("includePurchasedVods") boolean includePurchasedVods
    );

    /**
     * Uses a public path but still sends Authorization. The reseller id is substituted into the
     * URL, and langCode is dropped when null.
     */
    @GET("services/public/reseller-basic-info/{resellerId}")
    Call<BasicResellerDTO> getResellerBasic(@Header("Authorization") String authorization,
                                                   @Path("resellerId") String resellerId,
                                                   @Query("langCode") String code);

    /**
     * Both flags go in the query string. checkWithUserServices is always present because it is
     * primitive, while paymentType is omitted when null.
     */
    @GET("services/user/package-plans")
    Call<List<PackagePlan>> getPackagePlans(@Header("Authorization") String auth,
                                            @Header("hz-id") String tokenId,
                                            @Query("checkWithUserServices") boolean checkWithUserServices, @Query("paymentType") String paymentType);

    /**
     * Returns every service attached to the user, parsed into a list of ServiceDTO.
     */
    @GET("services/user/services-all")
    Call<List<ServiceDTO>> getUserSubscriptions(@Header("Authorization") String auth,
                                                @Header("hz-id") String tokenId);

    /**
     * The reply is a list of ServiceDTO, so callers can replace their cached subscriptions with
     * the returned state rather than removing one entry by hand.
     */
    @FormUrlEncoded
    @POST("services/user/subscription/cancel")
    Call<List<ServiceDTO>> cancelSubscription(@Header("Authorization") String auth,
                                              @Header("hz-id") String tokenId,
                                              @Field("serviceId") String serviceId);

    /**
     * Returns a list of PaymentAccount; postSetPaymentCard and postSetDefaultCard also return this
     * same list type after they change it.
     */
    @GET("services/user/payment-accounts")
    Call<List<PaymentAccount>> getAllPaymentAccounts(@Header("Authorization") String auth,
                                                     @Header("hz-id") String tokenId);

    /**
     * Unlike setCouponCode, this sends no hz-id header and no plan id. It only resolves a code
     * into the PackagePlan it applies to.
     */
    @FormUrlEncoded
    @POST("services/user/check-coupon-code")
    Observable<PackagePlan> checkCouponCode(
            @Header("Authorization") String auth,
            @Field("code") String code);

    /**
     * Mixes two kinds of parameters: code and packagePlanId travel in the form body, while
     * checkForCouponAvailability is appended to the URL, for example
     * ?checkForCouponAvailability=true.
     */
    @FormUrlEncoded
    @POST("services/user-v2/coupon-codes")
    Call<UserServicesDTO> setCouponCode(@Header("Authorization") String auth,
                                        @Header("hz-id") String tokenId,
                                        @Field("code") String code,
                                        @Field("packagePlanId") String planId,
            @Query("checkForCouponAvailability") boolean checkForCouponAvailability);

    /**
     * Returns the raw OkHttp ResponseBody with no conversion. The caller must close it, or the
     * underlying connection is not released.
     */
    @FormUrlEncoded
    @POST("services/user/subscription/cancel-razorpay")
    Call<ResponseBody> cancelRazorSubscription(@Header("Authorization") String auth,
                                               @Field("serviceId") String serviceId);

    /**
     * The PaymentCard is serialized as the request body by the converter registered on the
     * Retrofit instance, and the updated account list comes back.
     */
    @POST("services/user/payment-accounts")
    Call<List<PaymentAccount>> postSetPaymentCard(@Header("Authorization") String auth,
                                                  @Header("hz-id") String tokenId,
                                                  @Body PaymentCard paymentCard);

    /**
     * Reuses the RegisterUser type that registerUser sends, here with the hz-id header, and
     * returns the stored UserDTO.
     */
    @POST("services/user/update")
    Call<UserDTO> updateUser(@Header("Authorization") String auth,
                             @Header("hz-id") String tokenId,
                             @Body RegisterUser body);

    /**
     * A POST with no Body or Field parameter; Retrofit sends an empty request body. The account id
     * goes only in the path.
     */
    @POST("services/user/payment-accounts/{id}/default")
    Call<List<PaymentAccount>> postSetDefaultCard(@Header("Authorization") String auth,
                                                  @Header("hz-id") String tokenId,
                                                  @Path("id") String paymentAccountId);

    /**
     * The Completable completes on a 2xx reply and discards the body. It fails with an
     * HttpException otherwise.
     */
    @POST("services/user/payment-accounts/paypal")
    Completable postUpdatePaypal(@Header("Authorization") String auth,
                                 @Header("hz-id") String tokenId,
                                 @Body PayPalAccount payPalAccount);

    /**
     * Lists the user's cashout requests; postCreateCashoutRequest adds one to this same path.
     */
    @GET("services/user/cashout-requests")
    Call<List<CashoutRequest>> getCashoutRequests(@Header("Authorization") String auth,
                                                  @Header("hz-id") String tokenId);

    /**
     * Call<Object> lets the converter parse whatever JSON comes back into generic objects, so
     * callers usually only check whether the reply succeeded.
     */
    @POST("services/user/cashout-requests")
    Call<Object> postCreateCashoutRequest(@Header("Authorization") String auth,
                                          @Header("hz-id") String tokenId,
                                          @Body CashoutRequest request);

    /**
     * Form POST carrying only the plan id, with both auth headers.
     */
    @FormUrlEncoded
    @POST("services/user/buy-plan")
    Call<Object> buyFreePlan(@Header("Authorization") String auth,
                             @Header("hz-id") String tokenId,
                             @Field("planId") String planId);

    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-vod-android")
    public Observable<Response<UserServicesDTO>> inAppPurchaseVod(
            @Header("Authorization") String auth,
            @Field("vodId") String vodId,
            @Field(value = "deviceId") String deviceId,
            @Field(value = "deviceType") String deviceType,
            @Field(value = "deviceOs") String deviceOs,
            @Field(value = "postalCode") String postalCode,
            @Field(value = "timeZone") String timeZone,
            @Field(value = "packageName") String packageName,
            @Field(value = "productId") String productId,
            @Field(value = "token") String token
    );

    /**
     * Takes the same nine form fields as inAppPurchaseVod, but with planId in place of vodId.
     * restore is a query parameter, so it is appended to the URL rather than written into the form
     * body.
     */
    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-plan-android")
    public Observable<Response<UserServicesDTO>> inAppPurchasePlan(
            @Header("Authorization") String auth,
            @Field("planId") String planId,
            @Field(value = "deviceId") String deviceId,
            @Field(value = "deviceType") String deviceType,
            @Field(value = "deviceOs") String deviceOs,
            @Field(value = "postalCode") String postalCode,
            @Field(value = "timeZone") String timeZone,
            @Field(value = "packageName") String packageName,
            @Field(value = "productId") String productId,
            @Field(value = "token") String token,
            @Query("restore") boolean restore
    );

    /**
     * The String body is written by whichever converter handles String, so its exact encoding on
     * the wire depends on how the Retrofit instance is built.
     */
    @POST("services/user/in-app-debug")
    Completable inAppDebug(
            @Header("Authorization") String auth,
            @Body String body);

    /**
     * like, unlike, dislike and undislike share one shape: a form POST with only contentId, each
     * to its own path. So the server state changes with the endpoint chosen, not with a flag.
     */
    @FormUrlEncoded
    @POST("services/user/dislike")
    Call<Object> dislike(@Header("Authorization") String auth,
                         @Header("hz-id") String tokenId,
                         @Field("contentId") String contentId);

    /**
     * Posts to the undislike path, with the same contentId field and headers as dislike.
     */
    @FormUrlEncoded
    @POST("services/user/undislike")
    Call<Object> undislike(@Header("Authorization") String auth,
                           @Header("hz-id") String tokenId,
                           @Field("contentId") String contentId);

    /**
     * Same request shape as dislike, on the like path.
     */
    @FormUrlEncoded
    @POST("services/user/like")
    Call<Object> like(@Header("Authorization") String auth,
                      @Header("hz-id") String tokenId,
                      @Field("contentId") String contentId);

    /**
     * Same request shape as like, on the unlike path.
     */
    @FormUrlEncoded
    @POST("services/user/unlike")
    Call<Object> unlike(@Header("Authorization") String auth,
                        @Header("hz-id") String tokenId,
                        @Field("contentId") String contentId);

    /**
     * Returns the raw JsonObject, and callers pick the status field out of it themselves.
     */
    @GET("services/user/follow-status/{insideLiveUserId}")
    Call<JsonObject> followStatus(@Header("Authorization") String auth,
                                                      @Path("insideLiveUserId") String insideLiveUserId);

    /**
     * Follow and unfollow are GET requests, so nothing is sent beyond the path and the
     * Authorization header.
     */
    @GET("services/user/inside-live-users/{insideLiveUserId}/follow")
    Call<FollowUser> followUser(@Header("Authorization") String auth,
                                @Path("insideLiveUserId") String insideLiveUserId);

    /**
     * Mirrors followUser on the unfollow path and returns the same FollowUser type.
     */
    @GET("services/user/inside-live-users/{insideLiveUserId}/unfollow")
    Call<FollowUser> unfollowUser(@Header("Authorization") String auth,
                                  @Path("insideLiveUserId") String insideLiveUserId);

    /**
     * Links a social identity by type and id, and returns the updated UserDTO.
     */
    @FormUrlEncoded
    @POST("services/user/link-account")
    Call<UserDTO> linkAccount(@Header("Authorization") String auth,
                              @Header("hz-id") String tokenId,
                              @Field("socialType") String socialType,
                              @Field("socialId") String socialId);

    /**
     * Needs only socialType, because the account to unlink is identified by that type alone.
     */
    @FormUrlEncoded
    @POST("services/user/unlink-account")
    Call<UserDTO> unlinkAccount(@Header("Authorization") String auth,
                                @Header("hz-id") String tokenId,
                                @Field("socialType") String socialType);

    /**
     * Same path as getAllEventsObservable; the two differ only in how the request is executed.
     */
    @GET("services/user/events")
    Call<List<Event>> getAllEvents(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * Rx form of getAllEvents; it runs when subscribed and fails with an HttpException on a
     * non-2xx reply.
     */
    @GET("services/user/events")
    Observable<List<Event>> getAllEventsObservable(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * Returns the brand list for the user through the same two auth headers.
     */
    @GET("services/user/brands")
    Call<List<Brand>> getAllBrands(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * RegisterUser goes in the body. createTmpUsername is always added to the query as true or
     * false, and country is sent under the name country_code.
     */
    @POST("services/public/register")
    Call<UserDTO> registerUser(
            @Header("Authorization") String auth,
            @Body RegisterUser registerUser,
            @Query("createTmpUsername") boolean createTmpUsername,
            @Query("country_code") String country);

    /**
     * The five social registration methods share one signature and differ only in the provider
     * segment of the path.
     */
    @POST("services/public/social/facebook")
    Call<UserDTO> registerUserWithFacebook(@Header("Authorization") String auth, @Body RegisterUser registerUser, @Query("country_code") String country);
    /**
     * Same request as registerUserWithFacebook, on the google path.
     */
    @POST("services/public/social/google")
    Call<UserDTO> registerUserWithGoogle(@Header("Authorization") String auth, @Body RegisterUser registerUser, @Query("country_code") String country);
    /**
     * Same request as registerUserWithFacebook, on the amazon path.
     */
    @POST("services/public/social/amazon")
    Call<UserDTO> registerUserWithAmazon(@Header("Authorization") String auth, @Body RegisterUser registerUser, @Query("country_code") String country);
    /**
     * Same request as registerUserWithFacebook, on the twitter path.
     */
    @POST("services/public/social/twitter")
    Call<UserDTO> registerUserWithTwitter(@Header("Authorization") String auth, @Body RegisterUser registerUser, @Query("country_code") String country);
    /**
     * Same request as registerUserWithFacebook, on the instagram path.
     */
    @POST("services/public/social/instagram")
    Call<UserDTO> registerUserWithInstagram(@Header("Authorization") String auth, @Body RegisterUser registerUser, @Query("country_code") String country);


    /**
     * emails is one form field, so several addresses must already be joined into one string by the
     * caller. The GET on this path is getEventQRCode.
     */
    @FormUrlEncoded
    @POST("services/user/events/{eventId}/sharing-info")
    Call<Object> postShareEventToEmails(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId,
            @Field("emails") String emails);

    /**
     * quantity is a primitive int and is always sent, for example quantity=2. referrer and token
     * are dropped when null, and both path ids must be non-null.
     */
    @FormUrlEncoded
    @POST("services/user/events/{eventId}/ticket-types/{ticketTypeId}/buy")
    Call<Object> buyTickets(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId,
            @Path("ticketTypeId") String ticketTypeId,
            @Field("quantity") int quantity,
            @Field("referrer") String referrer,
            @Field("token") String token);

    /**
     * Looks up an event by its own id; getEventByReferrerId uses the referrer segment of the path.
     */
    @GET("services/user/events/{eventId}")
    Call<Event> getEventById(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId);

    /**
     * Adds the referrer segment to the path, so the id passed here is resolved through the
     * referrer route, not the plain event id route.
     */
    @GET("services/user/events/referrer/{eventId}")
    Call<Event> getEventByReferrerId(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId);

    /**
     * GET on the sharing-info path that postShareEventToEmails writes to, parsed into an
     * EventQRCode.
     */
    @GET("services/user/events/{eventId}/sharing-info")
    Call<EventQRCode> getEventQRCode(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId);

    /**
     * Sends the same path ids as buyTickets under a reservations segment. Only quantity is sent in
     * the body, and the reply is the list of reservations.
     */
    @FormUrlEncoded
    @POST("services/user/events/{eventId}/ticket-types/{ticketTypeId}/reservations")
    Call<List<TicketReservation>> reserveTickets(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("eventId") String eventId,
            @Path("ticketTypeId") String ticketTypeId,
            @Field("quantity") int quantity);

    /**
     * invalidateTicket and revalidateTicket hit the same reservation URL and differ only in the
     * verb: POST here, DELETE there. The POST goes out with an empty body.
     */
    @POST("services/warder/reservations/{reservationId}")
    Call<TicketReservationWrapper> invalidateTicket(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("reservationId") String reservationId);

    /**
     * DELETE on the reservation path used by invalidateTicket, returning the same wrapper type.
     */
    @DELETE("services/warder/reservations/{reservationId}")
    Call<TicketReservationWrapper> revalidateTicket(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("reservationId") String reservationId);

    /**
     * dataId and dataType go in the form body, while accountProfileId and isFromTabLayout go in
     * the URL. isFromTabLayout is always present, and a null profile id is omitted.
     */
    @FormUrlEncoded
    @POST("services/user-v2/check-access")
    Observable<JsonObject> checkAccess(
            @Header("Authorization") String auth, @Field("dataId") String dataId,
            @Field("dataType") String dataType, @Query("accountProfileId") String accountProfileId, @Query("isFromTabLayout") boolean isFromTabLayout);

    /**
     * A public registration path. The form fields are url-encoded in the body, so characters such
     * as & or = inside the password are escaped and do not split fields.
     */
    @FormUrlEncoded
    @POST("services/public/register/event-share")
    Call<UserDTO> getUserForReferrer(@Header("Authorization") String auth, @Header("hz-id") String hzId,
                                     @Field("name") String name,
                                     @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("resellerId") String resellerId);

    /**
     * Both ids are optional query parameters, and each one is dropped when null.
     */
    @GET("services/user/search-history")
    Observable<List<SearchedItemDTO>> getSearchHistory(@Header("Authorization") String auth,
                                                       @Header("hz-id") String hzId,
                                                       @Query("userId") String userId,
                                                       @Query("accountProfileId") String accountProfileId);


    /**
     * The only header-free method here: no Authorization and no hz-id, only the reseller id in the
     * path.
     */
    @GET("services/public/category/type/inside-live/reseller/{id}")
    Call<List<Category>> getInsideLiveCategory(@Path("id") String resellerId);

    /**
     * A POST whose inputs are all query parameters, so the request body is empty.
     */
    @POST("services/public/get-username-onregister")
    Call<CustomUsername> getUserUsername(@Header("Authorization") String auth, @Query("resellerId") String resellerId, @Query("username") String baseName);

    /**
     * Full reseller data, as opposed to the public basic info from getResellerBasic.
     */
    @GET("services/user/reseller")
    Call<ResellerDTO> getResellerFull(@Header("Authorization") String auth, @Header("hz-id") String tokenId);

    /**
     * Takes only the Authorization header and returns a ServerTime.
     */
    @GET("services/public/get-server-time")
    Call<ServerTime> getServerTime(@Header("Authorization") String auth);

    /**
     * The game endpoints sit under user/ rather than services/user/, but still resolve against the
     * same base URL. developer_mode is always sent as true or false.
     */
    @GET("user/game")
    Call<Game> getGame(@Header("Authorization") String authorization, @Query("resellerId") String resellerId, @Query("developer_mode") boolean isBetaFeatures);

    /**
     * Joining is a GET, so repeating the request sends exactly the same call again.
     */
    @GET("user/game/{gameId}/join")
    Call<GameStats> joinGame(@Header("Authorization") String auth, @Path("gameId")String gameId);

    /**
     * Same shape as joinGame, on the left path.
     */
    @GET("user/game/{gameId}/left")
    Call<GameStats> leftGame(@Header("Authorization") String authorization, @Path("gameId") String gameId);

    /**
     * Returns GameStats for the game's users, with both auth headers.
     */
    @GET("user/game/{gameId}/users")
    Call<GameStats> getGameUsers(@Header("Authorization") String auth, @Header("hz-id") String tokenId, @Path("gameId") String gameId);

    /**
     * type fills a path segment and is required. resellerId and userId are query parameters that
     * are dropped when null.
     */
    @GET("user/game/stats/{type}")
    Call<List<UserScore>> getGameStats(@Header("Authorization") String auth, @Header("hz-id") String tokenId,
                                       @Path("type") String type, @Query("resellerId")String resellerId, @Query("userId") String userId);

    /**
     * Per-game stats use the game id in the path instead of a type segment.
     */
    @GET("user/game/{gameId}/stats")
    Call<List<UserScore>> getGameStatsPerGame(@Header("Authorization") String authorization, @Header("hz-id") String tokenId, @Path("gameId") String gameId);

    /**
     * logStats is a primitive and is always sent, while the boxed isFirstQuestion is omitted when
     * null. So true, false and absent are three distinct requests.
     */
    @GET("user/game/question/{questionId}/answer/{answerId}")
    Call<Answer> answer(@Header("Authorization") String auth, @Header("hz-id") String tokenId,
                        @Path("questionId") String questionId, @Path("answerId") String answerId, @Query("resellerId")String resellerId,
                        @Query("userId") String userId, @Query("logStats") boolean logStats, @Query("isFirstQuestion") Boolean isFirstQuestion);


    /**
     * Extra-live calls pass userId as a query parameter and send no hz-id header.
     */
    @GET("user/extra-live")
    Observable<ExtraLive> getUserExtraLives(@Header("Authorization") String auth,
                                            @Query("userId") String userId);


    /**
     * count is a primitive int and is always in the URL, for example count=3.
     */
    @GET("user/add-extra-live")
    Observable<ExtraLive> addExtraLive(@Header("Authorization") String auth,
                                       @Query("userId") String userId,
                                       @Query("count") int count);

    /**
     * Identifies both the user and the game in the query string.
     */
    @GET("user/use-extra-live")
    Observable<ExtraLive> useExtraLive(@Header("Authorization") String auth,
                                       @Query("userId") String userId,
                                       @Query("gameId") String gameId);

    /**
     * Lists the purchasable extra-live options for a reseller.
     */
    @GET("user/extra-lives-to-buy")
    Observable<List<ExtraLives>> getExtraLivesToBuy(@Header("Authorization") String auth,
                                                    @Query("resellerId") String resellerId);

    /**
     * Mixes a path id, a query userId and both auth headers.
     */
    @GET("user/winner/game/{gameId}")
    Observable<Winner> getWinner(@Header("Authorization") String auth, @Header("hz-id") String tokenId, @Path("gameId") String gameId, @Query("userId")String userId);

    /**
     * Returns the list of Win records for the user.
     */
    @GET("user/wins")
    Observable<List<Win>> getWonPrizes(@Header("Authorization") String auth, @Query("userId") String userId);

    /**
     * Removal goes through a GET, and the reply is the remaining list of wins.
     */
    @GET("user/remove-win/{id}")
    Observable<List<Win>> deleteWonPrize(@Header("Authorization") String auth, @Path("id") String id, @Query("userId") String userId);

    /**
     * A GET wrapped in a Completable, so only success or failure reaches the caller.
     */
    @GET("services/user/pay-inside-game")
    Completable makeInsideGameCashOut(@Header("Authorization") String auth, @Header("hz-id") String tokenId);

    /**
     * The parameter called location fills the categoryId path segment.
     */
    @GET("services/user/featured-content/category/{categoryId}")
    Call<List<FeaturedContentDTO>> getContentByCategories(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("categoryId") String location,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Watch history for one profile; a null accountProfileId drops the filter.
     */
    @GET("services/user/watch-history")
    Call<List<FeaturedContentDTO>> getWatchHistory(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Reads the wishlist for one profile; addToWishList and removeFromWishList change it.
     */
    @GET("services/user/wishlists")
    Call<List<FeaturedContentDTO>> getWishListContent(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Response wrapper, so HTTP errors arrive as values. The query key device-type contains a
     * hyphen and is sent exactly as written in the annotation.
     */
    @GET("services/user/tab-layout")
    Observable<Response<TabLayoutContent>> getTabLayout(
            @Header("Authorization") String auth,
            @Query("country") String country,
            @Query("device-type") String type,
            @Query("accountProfileId") String accountProfileId,
            @Query("calculateWidthAndHeight") boolean calculateWidthAndHeight,
            @Query("developer_mode") boolean isBetaFeatures);

    /**
     * The vod id fills the path. device-type and device-id are query keys here, not headers, and
     * excludevod is always sent.
     */
    @GET("services/user/vod-in-tab/vod/{id}")
    Observable<Response<MovieTabLayoutContent>> getMovieTabLayout(
            @Header("Authorization") String auth,
            @Path("id") String vodID,
            @Query("device-type") String type,
            @Query("device-id") String deviceId,
            @Query("accountProfileId") String accountProfileId,
            @Query("excludevod") boolean excludevod);

    /**
     * This and the next few list endpoints send only Authorization and return the parsed list.
     */
    @GET("services/user/favorites")
    Observable<List<FeaturedContentDTO>> getFavorites(
            @Header("Authorization") String auth);

    /**
     * Reseller categories, parsed into Category rather than FeaturedContentDTO.
     */
    @GET("services/user/reseller-categories")
    Observable<List<Category>> getCategories(
            @Header("Authorization") String auth);

    /**
     * Channel list, in the same FeaturedContentDTO shape as getFavorites.
     */
    @GET("services/user/channels-v2")
    Observable<List<FeaturedContentDTO>> getChannels(
            @Header("Authorization") String auth);

    /**
     * Channel lineup, in the same shape as getChannels.
     */
    @GET("services/user/channel-lineup")
    Observable<List<FeaturedContentDTO>> getChannelLineup(
            @Header("Authorization") String auth);

    /**
     * Radio list, in the same shape as getChannels.
     */
    @GET("services/user/radios-v2")
    Observable<List<FeaturedContentDTO>> getRadios(
            @Header("Authorization") String auth);

    /**
     * Triton items, returned as FeaturedContentDTO like the other lists.
     */
    @GET("services/user/tritons")
    Observable<List<FeaturedContentDTO>> getTritons(
            @Header("Authorization") String auth);

    /**
     * The reply is raw JSON because it may describe either a channel or a radio, and the caller
     * decides how to read it.
     */
    @GET("services/user/random-content")
    Observable<JsonObject> getRandomChannelOrRadio(
            @Header("Authorization") String auth);

    /**
     * Returns one Triton object rather than a list.
     */
    @GET("services/user/random-triton")
    Observable<Triton> getRandomTriton(
            @Header("Authorization") String auth);

    /**
     * isAutoLoginUser is a boxed Boolean, so null leaves the field out. The like and dislike
     * variants below take the same four fields.
     */
    @FormUrlEncoded
    @POST("services/user/triton-song")
    Observable<TritonInfo> getTritonInfo(
            @Header("Authorization") String auth,
            @Field("id") String id,
            @Field("artist") String artist,
            @Field("song") String song,
            @Field("isAutoLoginUser") Boolean isAutoLoginUser);

    /**
     * Same fields as getTritonInfo, posted to the like subpath.
     */
    @FormUrlEncoded
    @POST("services/user/triton-song/like")
    Observable<TritonInfo> likeTritonSong(
            @Header("Authorization") String auth,
            @Field("id") String id,
            @Field("artist") String artist,
            @Field("song") String song,
            @Field("isAutoLoginUser") Boolean isAutoLoginUser);

    /**
     * Same fields as getTritonInfo, posted to the dislike subpath.
     */
    @FormUrlEncoded
    @POST("services/user/triton-song/dislike")
    Observable<TritonInfo> dislikeTritonSong(
            @Header("Authorization") String auth,
            @Field("id") String id,
            @Field("artist") String artist,
            @Field("song") String song,
            @Field("isAutoLoginUser") Boolean isAutoLoginUser);

    /**
     * Sends the list of Bundle as the body and returns a list of the same type, through a Flowable
     * that emits once.
     */
    @POST("services/user/triton-song-history")
    Flowable<List<Bundle>> getTritonHistory(
            @Header("Authorization") String auth,
            @Body List<Bundle> songs);

    /**
     * Only the Authorization header is sent; the reply is raw JSON.
     */
    @GET("services/user/data")
    Observable<JsonObject> getLicenceKey(
            @Header("Authorization") String auth);

    /**
     * GET pairs with putLastWatched, which POSTs to this same path.
     */
    @GET("services/user/last-watched")
    Call<FeaturedContentDTO> getLastWatched(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * Declared with the concrete ArrayList type, so the converter must produce an ArrayList.
     */
    @GET("services/user/reseller/channels/epg")
    Observable<ArrayList<Channel>> getEpg(
            @Header("Authorization") String auth);

    /**
     * viewAllPage is a boxed Boolean and is omitted when null. device-type is a query parameter.
     */
    @GET("services/user/vods/category/{categoryId}")
    Observable<List<FeaturedContentDTO>> getVodsInCategory(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("categoryId") String location,
            @Query("viewAllPage") Boolean fromViewAll,
            @Query("device-type") String type);

    /**
     * Fetches one VideoOnDemand by the id in the path.
     */
    @GET("services/user/movies/{id}")
    Observable<VideoOnDemand> getVodById(
            @Header("Authorization") String auth,
            @Path("id") String dataId);

    /**
     * Returns VideoOnDemand objects related to the vod id in the path.
     */
    @GET("services/user/related-content/vod/{id}")
    Observable<List<VideoOnDemand>> getRelatedContent(
            @Header("Authorization") String auth,
            @Path("id") String dataId
    );

    /**
     * Returns the recordings as a list of TvListChannel.
     */
    @GET("services/user/recorded-tvprograms")
    Call<List<TvListChannel>> getRecordedTVPrograms(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * The reply is the recordings list after removal, as UserVideoDTO, matching what
     * addProgramToRecordings returns.
     */
    @DELETE("services/user/user-videos/{id}")
    Call<List<UserVideoDTO>> deleteProgramFromRecordings(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String programId);

    /**
     * Returns the remaining reminders, matching the type addProgramToReminder returns.
     */
    @DELETE("services/user/reminders/{id}")
    Call<List<ReminderDTO>> deleteReminder(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String programId);

    /**
     * GET and saveSTB's POST share this public path.
     */
    @GET("services/public/settopbox")
    Call<List<SettopboxDevicesDTO>> getSTBs(
            @Header("Authorization") String auth);

    /**
     * resellerId is passed as a query parameter, alongside both auth headers.
     */
    @GET("services/user/login-code")
    Call<LoginCode> getLoginCode(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("resellerId") String resellerId);

    /**
     * Registers a device by name and returns the updated list.
     */
    @FormUrlEncoded
    @POST("services/public/settopbox")
    Call<List<SettopboxDevicesDTO>> saveSTB(
            @Header("Authorization") String auth,
            @Field("name") String name);

    /**
     * Exchanges a code for raw JSON on a public path.
     */
    @FormUrlEncoded
    @POST("services/public/login-code")
    Call<JsonObject> loginWithCode(@Header("Authorization") String auth,
                                   @Field("code") String code);

    /**
     * Two overloads post to the same path; this one adds a code field. Any null field is dropped,
     * so passing a null code sends the same form as the overload without it.
     */
    @FormUrlEncoded
    @POST("services/user/smartTv-login-user")
    Completable loginDevice(
            @Header("Authorization") String auth,
            @Field("deviceId") String deviceId,
            @Field("expiresIn") String expiresIn,
            @Field("refreshToken") String refreshToken,
            @Field("accessToken") String accessToken,
            @Field("accountProfileId") String accountProfileId,
            @Field("code") String code);

    /**
     * The overload without a code, otherwise the same form fields as the one above.
     */
    @FormUrlEncoded
    @POST("services/user/smartTv-login-user")
    Completable loginDevice(
            @Header("Authorization") String auth,
            @Field("deviceId") String deviceId,
            @Field("expiresIn") String expiresIn,
            @Field("refreshToken") String refreshToken,
            @Field("accessToken") String accessToken,
            @Field("accountProfileId") String accountProfileId);

    /**
     * The remove-from-favorites methods each use a DELETE on their own path, and each returns the
     * id list that remains.
     */
    @DELETE("services/user/favorite-vods/{id}")
    Call<List<String>> removeVodFromFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String vodId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Radio version of removeVodFromFavorites.
     */
    @DELETE("services/user/favorite-radios/{id}")
    Call<List<String>> removeRadioFromFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String radioId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Triton station version of removeVodFromFavorites.
     */
    @DELETE("services/user/favorite-triton-stations/{id}")
    Call<List<String>> removeTritonStationIdFromFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String tritonStationId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Channel version of removeVodFromFavorites.
     */
    @DELETE("services/user/favorite-channels/{id}")
    Call<List<String>> removeChannelFromFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String channelId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * The content id travels inside a JSON body rather than a form field, and the profile id is in
     * the query.
     */
    @POST("services/user/wishlists")
    Completable addToWishList(
            @Header("Authorization") String auth,
            @Body JsonObject id,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Deletes by content id in the path and scopes the deletion to a profile through the query.
     */
    @DELETE("services/user/wishlists/{contentId}")
    Completable removeFromWishList(
            @Header("Authorization") String auth,
            @Path("contentId") String id,
            @Query("accountProfileId") String accountProfileId);

    /**
     * The add-to-favorites methods put the profile id in the URL and the item id in the form body,
     * and each returns the updated id list.
     */
    @FormUrlEncoded
    @POST("services/user/favorite-vods")
    Call<List<String>> addVodToFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId,
            @Field("id") String vodId);

    /**
     * Radio version of addVodToFavorites.
     */
    @FormUrlEncoded
    @POST("services/user/favorite-radios")
    Call<List<String>> addRadioToFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId,
            @Field("id") String radioId);

    /**
     * Channel version of addVodToFavorites; the parameter is named vodId but fills the id field.
     */
    @FormUrlEncoded
    @POST("services/user/favorite-channels")
    Call<List<String>> addChannelToFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId,
            @Field("id") String vodId);

    /**
     * Triton station version of addVodToFavorites.
     */
    @FormUrlEncoded
    @POST("services/user/favorite-triton-stations")
    Call<List<String>> addTritonStationIdToFavorites(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Query("accountProfileId") String accountProfileId,
            @Field("id") String tritonStationId);

    /**
     * Posts the tvProgramId field and gets the recordings list back.
     */
    @FormUrlEncoded
    @POST("services/user/user-videos")
    Call<List<UserVideoDTO>> addProgramToRecordings(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("tvProgramId") String programId);

    /**
     * Same shape as addProgramToRecordings, on the reminders path.
     */
    @FormUrlEncoded
    @POST("services/user/reminders")
    Call<List<ReminderDTO>> addProgramToReminder(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("tvProgramId") String programId);

    /**
     * search, below, posts to the same path with the same inputs and differs only in returning an
     * Observable.
     */
    @FormUrlEncoded
    @POST("services/user/search/content")
    Call<List<FeaturedContentDTO>> searchContent(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("query") String query,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Rx form of searchContent; it runs only when subscribed.
     */
    @FormUrlEncoded
    @POST("services/user/search/content")
    Observable<List<FeaturedContentDTO>> search(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("query") String query,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Returns a SleepTimerScreen using only the Authorization header.
     */
    @GET("services/user/sleeptimer")
    Observable<SleepTimerScreen> getSleepTimerScreen(
            @Header("Authorization") String auth);

    /**
     * No auth headers. gender and dateOfBirth are primitives and always sent, while the boxed
     * timestamp and the string fields are dropped when null.
     */
    @FormUrlEncoded
    @POST("services/public/campaign-poll")
    Observable<Campaign> getCampaign(
            @Field("dataType") String dataType,
            @Field("dataId") String dataId,
            @Field("screen") String playerScreen,
            @Field("userId") String userId,
            @Field("resellerId") String resellerId,
            @Field("timestamp") Long timestamp,
            @Field("os") String os,
            @Field("country_code") String countryCode,
            @Field("gender") int gender,
            @Field("dateOfBirth") long dateOfBirth);

    /**
     * Same request as getCampaign, returned as a Call instead of an Observable.
     */
    @FormUrlEncoded
    @POST("services/public/campaign-poll")
    Call<Campaign> getActiveCampaign(
            @Field("dataType") String dataType,
            @Field("dataId") String dataId,
            @Field("screen") String playerScreen,
            @Field("userId") String userId,
            @Field("resellerId") String resellerId,
            @Field("timestamp") Long timestamp,
            @Field("os") String os,
            @Field("country_code") String countryCode,
            @Field("gender") int gender,
            @Field("dateOfBirth") long dateOfBirth);

    /**
     * The ad id fills the path, with both auth headers.
     */
    @GET("services/user/inside-ad-by-id/{insideAdId}")
    Call<InsideAd> getInsideAdById(@Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("insideAdId") String adId);

    /**
     * Returns the Poll with its results for the id in the path.
     */
    @GET("services/user/poll-results/{pollId}")
    Observable<Poll> getInsidePollResults(
            @Header("Authorization") String auth,
            @Path("pollId") String pollId);

    /**
     * A POST whose inputs are all query parameters, so the body is empty.
     */
    @POST("services/user/vote")
    Observable<Poll> voteInsidePoll(@Header("Authorization") String auth,
            @Query("pollAnswerId") String answerId,
            @Query("pollId") String pollId);

    /**
     * The path is public but the request carries both headers. userId is the only form field.
     */
    @FormUrlEncoded
    @POST("services/public/inside-ad/impression/{insideAdId}")
    Call<InsideAd> putInsideAdImpression(@Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("insideAdId") String adId,
            @Field("userId") String userId);

    /**
     * Flowable emitting the raw JSON reply; the tvn variant below posts the same fields.
     */
    @FormUrlEncoded
    @POST("services/public/provided-password-without-reset")
    Flowable<JsonObject> getProvidedPassword(
            @Header("Authorization") String auth,
            @Field("username") String username,
            @Field("password") String password);

    /**
     * Same fields as getProvidedPassword, on the -tvn path.
     */
    @FormUrlEncoded
    @POST("services/public/provided-password-without-reset-tvn")
    Flowable<JsonObject> getProvidedPasswordTvn(
            @Header("Authorization") String auth,
            @Field("username") String username,
            @Field("password") String password);

    /**
     * device-id is a form field here, although other methods send it as a query key.
     */
    @FormUrlEncoded
    @POST("services/user/send-inside-live-notifications/{insideLiveId}")
    Completable sendInsideLiveNotifications(
            @Header("Authorization") String auth,
            @Path("insideLiveId") String insideLiveId,
            @Field("device-id") String deviceId);

    /**
     * stop-index is a primitive long and is always sent. accountProfileId goes in the URL, not the
     * form.
     */
    @FormUrlEncoded
    @POST("services/user/stop-active-player")
    Completable sendStopActivePlayer(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("deviceType") String deviceType,
            @Field("stop-index") long stopIndex,
            @Field("deviceId") String deviceId,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Returns an InsideLiveEvent for the device; stoppedStreaming sends back its id.
     */
    @FormUrlEncoded
    @POST("services/user/start-inside-live-event-without-notification")
    Observable<InsideLiveEvent> getStreamingId(
            @Header("Authorization") String auth,
            @Field("device-id") String deviceId);

    /**
     * Sends the streaming id together with the device id.
     */
    @FormUrlEncoded
    @POST("services/user/stop-inside-live-event")
    Call<InsideLiveEvent> stoppedStreaming(
            @Header("Authorization") String auth,
            @Field("id") String streamingId,
            @Field("device-id") String deviceId);

    /**
     * The country goes in the query string and is dropped when null.
     */
    @GET("services/user/app-layout")
    Call<ApplicationLayoutDTO> getApplicationLayout(
            @Header("Authorization") String auth,
            @Query("country") String country);

    /**
     * The whole profile is a JSON body, so create and update share one request.
     */
    @POST("services/user/account-profile")
    Completable createUpdateAccountProfile(
            @Header("Authorization") String auth,
            @Body JsonObject profile);

    /**
     * The part carries its own name and content type, so the Part annotation needs no name.
     */
    @Multipart
    @POST("services/user/upload-account-profile-image")
    Call<JsonObject> uploadAccountProfileImage(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Part MultipartBody.Part filePart);

    /**
     * DELETE with the profile id in the path.
     */
    @DELETE("services/user/account-profile/{accountProfileId}")
    Completable deleteAccountProfile(
            @Header("Authorization") String auth,
            @Path("accountProfileId") String accountProfileId);

    /**
     * POST counterpart of getLastWatched, with the data type and id as form fields.
     */
    @FormUrlEncoded
    @POST("services/user/last-watched")
    Call<FeaturedContentDTO> putLastWatched(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("dataType") String dataType,
            @Field("dataId") String dataId);

    /**
     * A POST whose inputs are all query parameters, so the body is empty. The reply is a
     * CheckPassResponse.
     */
    @POST("services/public/check-password")
    Observable<CheckPassResponse> checkPassword(
            @Header("Authorization") String auth,
            @Query("username") String username,
            @Query("password") String password,
            @Query("r") String confirmationFromBilling);

    /**
     * Both passwords are form fields with both auth headers.
     */
    @FormUrlEncoded
    @POST("services/user/change-user-password")
    Call<Object> changeUserPassword(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword);

    /**
     * The external API token is sent as a form field alongside the profile data.
     */
    @FormUrlEncoded
    @POST("services/public/register-external-api")
    Call<UserDTO> getUserConnectOn(
            @Header("Authorization") String auth,
            @Field("username") String username,
            @Field("name") String name,
            @Field("email") String email,
            @Field("resellerId") String resellerId,
            @Field("externalApiToken") String apiToken);

    /**
     * index is a primitive long and is always sent; accountProfileId is in the query.
     */
    @FormUrlEncoded
    @POST("services/user/ping")
    Call<JsonObject> playerHeartbeat(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("deviceType") String deviceType,
            @Field("dataId") String dataId,
            @Field("dataType") String dataType,
            @Field("deviceId") String deviceId,
            @Field("index") long index,
            @Query("accountProfileId") String accountProfileId);

    /**
     * Posts tokens and id to the same path as getRokuLoginData, discarding the body.
     */
    @FormUrlEncoded
    @POST("services/user/roku-login-confirm")
    Completable confirmRokuLogin(@Header("Authorization") String authorization,
                                  @Field("accessToken") String accessToken,
                                  @Field("refreshToken") String refreshToken,
                                  @Field("id") String id
    );

    /**
     * The fcm parameter is sent under the field name regId, with the device and app details next
     * to it.
     */
    @FormUrlEncoded
    @POST("services/user/devices-full")
    Call<Device> sendDeviceFull(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("deviceId") String deviceId,
            @Field("regId") String fcm,
            @Field("name") String name,
            @Field("type") String type,
            @Field("os") String os,
            @Field("osVersion") String osVersion,
            @Field("appVersion") String appVersion,
            @Field("appIdentifier") String appIdentifier,
            @Field("key") String key);

    /**
     * Lives under services/devices, not services/user. The path id is required.
     */
    @FormUrlEncoded
    @POST("services/devices/{deviceId}")
    Call<Device> sendUpdateDeviceFCM(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("deviceId") String androidID,
            @Field("oldRegId") String oldFCM,
            @Field("newRegId") String newFCM);

    /**
     * deviceId is sent as the query key id.
     */
    @GET("services/configurations")
    Call<ServerUrl> getServerUrl(
            @Header("Authorization") String auth,
            @Query("id") String deviceId);

    /**
     * Multipart upload, and the reply is the updated UserDTO.
     */
    @Multipart
    @POST("services/user/upload-image")
    Call<UserDTO> uploadAvatar(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Part MultipartBody.Part filePart
    );

    /**
     * The Object body is serialized by the converter as is.
     */
    @POST("services/user/selfie-ads/{id}/share")
    Call<Object> selfieShare(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String userID,
            @Body Object body
    );

    /**
     * Call<Void> discards any reply body.
     */
    @POST("services/user/selfie-ads/terms-and-conditions/accept")
    Call<Void> selfieTermsAccept(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * Returns the parsed AWSKey for the request body sent.
     */
    @POST("services/user/sts-json")
    Call<AWSKey> getAWSKeyJson(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Body AWSKeyRequest body
    );

    /**
     * The file name, brand, user name and location are sent as headers, and only the file travels
     * as a part.
     */
    @Multipart
    @POST("services/user/selfie-ads")
    Completable uploadSelfieAd(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Header("selfie-ad-file-name") String selfieAdFileName,
            @Header("selfie-ad-brand") String brandId,
            @Header("selfie-ad-user-name") String userName,
            @Header("selfie-ad-user-location") String userLocation,
            @Part MultipartBody.Part filePart);

    /**
     * Moves user name and location from headers into the query, where Retrofit percent-encodes
     * them (encoded = false is the default). The file name and brand stay as headers.
     */
    @Multipart
    @POST("services/user/selfie-ads-upload")
    Single<SelfieAdUploadedResponse> uploadSelfieAdv2(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Header("selfie-ad-file-name") String selfieAdFileName,
            @Header("selfie-ad-brand") String brandId,
            @Query(value = "selfie-ad-user-name", encoded = false) String userName,
            @Query(value = "selfie-ad-user-location", encoded = false) String userLocation,
            @Part MultipartBody.Part filePart);

    /**
     * Returns all of the user's SelfieAdDTO entries.
     */
    @GET("services/user/selfie-ads")
    Call<List<SelfieAdDTO>> getAllSelfieAds(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * Returns the remaining selfie ads after the DELETE.
     */
    @DELETE("services/user/selfie-ads/{id}")
    Call<List<SelfieAdDTO>> removeSelfieAdVideo(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("id") String id);

    /**
     * A public path that still sends both headers.
     */
    @FormUrlEncoded
    @POST("services/public/forgot-password")
    Call<Object> resetPassword(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("email") String email,
            @Field("resellerId") String resellerId);

    /**
     * The form field named device is filled from deviceId, next to the notification id.
     */
    @FormUrlEncoded
    @POST("services/user/read-notification-all")
    Call<List<NotificationDTO>> readNotificationAll(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Field("device") String deviceId,
            @Field("id") String notificationId);

    /**
     * DELETE of one notification; the Void reply carries no body.
     */
    @DELETE("services/user/notifications/{notificationId}")
    Call<Void> removeNotification(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId,
            @Path("notificationId") String notificationId);

    /**
     * Same path without an id, so it targets the whole collection.
     */
    @DELETE("services/user/notifications")
    Call<Void> removeNotifications(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);

    /**
     * A POST with no parameters beyond headers, so the body is empty.
     */
    @POST("services/user/revert-user-info")
    Call<Object> revertUserInfo(
            @Header("Authorization") String auth,
            @Header("hz-id") String hzId);
}
