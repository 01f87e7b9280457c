/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. Retrofit generates
 * the implementation: each method builds a request from its annotated relative path, puts @Path
 * arguments into the matching braces, appends @Query arguments to the URL and converts any @Body
 * object into the request body. Every path starts with api/v2/app/brands/{brandId}, so each call
 * is scoped to one brand, and the paths resolve against the base URL of the Retrofit instance.
 * Each method returns a Call that sends nothing until it is executed or enqueued. A Call runs only
 * once, so a retry needs clone().
 */
package com.galdetia.doraemon.command;

import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.UserInfoPnIdResponse;
import com.galdetia.doraemon.data.request.CancelReservationCourseData;
import com.galdetia.doraemon.data.request.ChangePasswordData;
import com.galdetia.doraemon.data.request.ForgetPasswordCheckData;
import com.galdetia.doraemon.data.request.ForgetPasswordPasswdData;
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneData;
import com.galdetia.doraemon.data.request.LoginData;
import com.galdetia.doraemon.data.request.RegisterCheckData;
import com.galdetia.doraemon.data.request.RegisterPasswdData;
import com.galdetia.doraemon.data.request.RegisterPhoneData;
import com.galdetia.doraemon.data.request.ReservationCourseData;
import com.galdetia.doraemon.data.request.SetMemberInformationData;
import com.galdetia.doraemon.data.request.SetPushNotificationData;
import com.galdetia.doraemon.data.request.UserInfoPnIdData;
import com.galdetia.doraemon.data.request.VerifyCheckData;
import com.galdetia.doraemon.data.request.VerifyPasswdData;
import com.galdetia.doraemon.data.request.VerifyPhoneData;
import com.galdetia.doraemon.data.response.AppOutlookResponse;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.CheckVersionResponse;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.UserInfoConstraintsResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseDetailsResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherDetailsResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.course.CancelFreeSeatNotificationResponse;
import com.galdetia.doraemon.data.response.course.CancelReservationCourseResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.data.response.course.IsMultiStoreResponse;
import com.galdetia.doraemon.data.response.course.PullToRefreshBrandResponse;
import com.galdetia.doraemon.data.response.course.PullToRefreshPersonalResponse;
import com.galdetia.doraemon.data.response.course.PullToRefreshRepaasResponse;
import com.galdetia.doraemon.data.response.course.ReservationCourseResponse;
import com.galdetia.doraemon.data.response.course.SetFreeSeatNotificationResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.gift.GiftTakeResponse;
import com.galdetia.doraemon.data.response.login.ForgetPasswordCheckResponse;
import com.galdetia.doraemon.data.response.login.ForgetPasswordPasswdResponse;
import com.galdetia.doraemon.data.response.login.ForgetPasswordPhoneResponse;
import com.galdetia.doraemon.data.response.login.LoginResponse;
import com.galdetia.doraemon.data.response.login.RegisterCheckResponse;
import com.galdetia.doraemon.data.response.login.RegisterPasswdResponse;
import com.galdetia.doraemon.data.response.login.RegisterPhoneResponse;
import com.galdetia.doraemon.data.response.login.VerifyCheckResponse;
import com.galdetia.doraemon.data.response.login.VerifyPasswdResponse;
import com.galdetia.doraemon.data.response.login.VerifyPhoneResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.my.ChangePasswordResponse;
import com.galdetia.doraemon.data.response.my.GetMemberInformationResponse;
import com.galdetia.doraemon.data.response.my.MyWalletHistoryAddResponse;
import com.galdetia.doraemon.data.response.my.MyWalletHistoryResponse;
import com.galdetia.doraemon.data.response.my.MyWalletHistorySubResponse;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.data.response.my.MyWalletResponse;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointType;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointTypeList;
import com.galdetia.doraemon.data.response.my.SetMemberInformationResponse;
import com.galdetia.doraemon.data.response.setting.GetPushNotificationResponse;
import com.galdetia.doraemon.data.response.setting.SetPushNotificationResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API_command {
    /**
     * The three user/verify endpoints share one prefix. VerifyPhone posts to user/verify itself,
     * VerifyCheck to its confirm child and VerifyPasswd to its setPassword child. Each puts only
     * the brand in the path and sends its data in the body.
     */
    @POST("api/v2/app/brands/{brandId}/user/verify/confirm")
    Call<VerifyCheckResponse> VerifyCheck(@Path("brandId") String brandId,
                                          @Body VerifyCheckData verifyCheckData);

    @POST("api/v2/app/brands/{brandId}/user/verify/setPassword")
    Call<VerifyPasswdResponse> VerifyPasswd(@Path("brandId") String brandId,
                                            @Body VerifyPasswdData verifyPasswdData);

    @POST("api/v2/app/brands/{brandId}/user/verify")
    Call<VerifyPhoneResponse> VerifyPhone(@Path("brandId") String brandId,
                                          @Body VerifyPhoneData verifyPhoneData);

    /**
     * Registration follows the same three-part pattern under user, user/confirm and user/password.
     * The password step here ends in password, while the verify and forgetPassword flows end in
     * setPassword, so these paths cannot be built from one template.
     */
    @POST("api/v2/app/brands/{brandId}/user/confirm")
    Call<RegisterCheckResponse> RegisterCheck(@Path("brandId") String brandId,
                                              @Body RegisterCheckData registerCheckData);

    @POST("api/v2/app/brands/{brandId}/user/password")
    Call<RegisterPasswdResponse> RegisterPasswd(@Path("brandId") String brandId,
                                                @Body RegisterPasswdData registerPasswdData);
    @POST("api/v2/app/brands/{brandId}/user")
    Call<RegisterPhoneResponse> RegisterPhone(@Path("brandId") String brandId,
                                              @Body RegisterPhoneData registerPhoneData);

    /**
     * Password recovery mirrors the verify flow under user/forgetPassword: the bare path, then
     * confirm, then setPassword. Each step takes its own request and response types.
     */
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword")
    Call<ForgetPasswordPhoneResponse> ForgetPasswordPhone (@Path("brandId") String brandId,
                                                           @Body ForgetPasswordPhoneData forgetPasswordPhoneData);

    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/confirm")
    Call<ForgetPasswordCheckResponse> ForgetPasswordCheck (@Path("brandId") String brandId,
                                                           @Body ForgetPasswordCheckData forgetPasswordCheckData);

    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/setPassword")
    Call<ForgetPasswordPasswdResponse> ForgetPasswordPasswd (@Path("brandId") String brandId,
                                                             @Body ForgetPasswordPasswdData forgetPasswordPasswdData);
    /**
     * No user id appears in the path, so LoginData in the body is all that identifies the user at
     * login.
     */
    @POST("api/v2/app/brands/{brandId}/login")
    Call<LoginResponse> Login(@Path("brandId") String brandId,
                              @Body LoginData loginData);

    /**
     * Retrofit leaves out a query parameter whose value is null. A null os or version therefore
     * produces a URL without that key, not an empty value.
     */
    @GET("api/v2/app/brands/{brandId}/checkVersion")
    Call<CheckVersionResponse> CheckVersion(@Path("brandId") String brandId,
                                            @Query("os") String os,
                                            @Query("version") String version);

    /**
     * The storeId query narrows the filter; a null storeId drops the parameter entirely.
     */
    @GET("api/v2/app/brands/{brandId}/home/searchFilter")
    Call<SearchFilterResponse> SearchFilter(@Path("brandId") String brandId,
                                            @Query("storeId") String storeId);

    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/withPointType/{type}")
    Call<ArrayList<MyWalletResponseWithPointTypeList>> MyWalletWithPointTypeList(@Path("brandId")String brandId,
                                                                                 @Path("userId")String userId,
                                                                                 @Path("type")String type);

    /**
     * The add and sub history calls differ only in the last path segment and in their element
     * type. startTime and endTime pass through as strings exactly as the caller formats them, with
     * no conversion here.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/add")
    Call<ArrayList<MyWalletHistoryAddResponse>> MyWalletHistoryAdd(@Path("brandId")String brandId,
                                                                   @Path("userId")String userId,
                                                                   @Query("startTime") String startTime,
                                                                   @Query("endTime") String endTime);

    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/sub")
    Call<ArrayList<MyWalletHistorySubResponse>> MyWalletHistorySub(@Path("brandId")String brandId,
                                                                   @Path("userId")String userId,
                                                                   @Query("startTime") String startTime,
                                                                   @Query("endTime") String endTime);
    /**
     * Lists entries from the invalid sub-path of the wallet, keyed by brand and user only, with no
     * time range.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/invalid")
    Call<ArrayList<MyWalletInvalidResponse>> MyWalletInvalid(@Path("brandId")String brandId,
                                                             @Path("userId")String userId);


    /**
     * Retrofit matches the whole path, so this bare wallet endpoint and its history, invalid and
     * withPointType children are separate requests. None of them is derived from another.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}")
    Call<MyWalletResponse> MyWallet(@Path("brandId")String brandId,
                                    @Path("userId")String userId);

    /**
     * Unlike the add and sub variants above, this history call takes no time range and returns a
     * single object rather than a list.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history")
    Call<MyWalletHistoryResponse> MyWalletHistory(@Path("brandId")String brandId,
                                                  @Path("userId")String userId);

    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/withPointType")
    Call<MyWalletResponseWithPointType> MyWalletWithPointType(@Path("brandId")String brandId,
                                                              @Path("userId")String userId);


    /**
     * Only the brand is in the path. The user and the value being stored travel in
     * UserInfoPnIdData.
     */
    @POST("api/v2/app/brands/{brandId}/userInfo/pnId")
    Call<UserInfoPnIdResponse> UserInfoPnId(@Path("brandId") String brandId,
                                            @Body UserInfoPnIdData userInfoPnIdData);

    /**
     * GetPushNotification and SetPushNotification share the path parameter/abcd and differ only in
     * HTTP method: GET reads the setting and POST writes it from the body.
     */
    @GET("api/v2/app/brands/{brandId}/userInfo/{userId}/parameter/abcd")
    Call<GetPushNotificationResponse> GetPushNotification(@Path("brandId") String brandId,
                                                          @Path("userId") String userId);

    @POST("api/v2/app/brands/{brandId}/userInfo/{userId}/parameter/abcd")
    Call<SetPushNotificationResponse> SetPushNotification(@Path("brandId") String brandId,
                                                          @Path("userId") String userId,
                                                          @Body SetPushNotificationData setPushNotificationData);

    /**
     * GetMemberInformation and SetMemberInformation use the same GET-reads, POST-writes pairing on
     * userInfo/{userId}.
     */
    @GET("api/v2/app/brands/{brandId}/userInfo/{userId}")
    Call<GetMemberInformationResponse> GetMemberInformation(@Path("brandId") String brandId,
                                                           @Path("userId") String userId);

    @POST("api/v2/app/brands/{brandId}/userInfo/{userId}")
    Call<SetMemberInformationResponse> SetMemberInformation(@Path("brandId") String brandId,
                                                           @Path("userId") String userId,
                                                           @Body SetMemberInformationData setMemberInformationData);

    /**
     * The user is not in the path here, unlike the userInfo calls, so ChangePasswordData must
     * carry what identifies the account.
     */
    @POST("api/v2/app/brands/{brandId}/user/changePassword")
    Call<ChangePasswordResponse> ChangePassword(@Path("brandId") String brandId,
                                              @Body ChangePasswordData changePasswordData);

    /**
     * Takes only the brand and returns the constraints object from the home section.
     */
    @GET("api/v2/app/brands/{brandId}/home/userInfoConstraints")
    Call<UserInfoConstraintsResponse> UserInfoConstrains(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/gift/list")
    Call<GiftListResponse> GiftList(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/gift/popup")
    Call<GiftPopupResponse> GiftPopup(@Path("brandId") String brandId);

    @POST("api/v2/app/brands/{brandId}/gift/popup/markAsRead")
    Call<GiftPopupReadResponse> GiftPopupRead(@Path("brandId") String brandId);

    /**
     * The gift to claim is named by giftMemberId in the path, and the POST sends no body.
     */
    @POST("api/v2/app/brands/{brandId}/gift/take/{giftMemberId}")
    Call<GiftTakeResponse> GiftTake(@Path("brandId") String brandId,
                                    @Path("giftMemberId") String giftMemberId);

    @GET("api/v2/app/brands/{brandId}/home/appOutlook")
    Call<AppOutlookResponse> AppOutlook(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/home/banner")
    Call<BannerPictureResponse> BannerPicture(@Path("brandId") String brandId);

    /**
     * The singular store path returns one InfoStoreResponse, while StoreListInformation below
     * calls stores and returns a list of the same type. Code written for one store can therefore
     * handle each element of the list.
     */
    @GET("api/v2/app/brands/{brandId}/store")
    Call<InfoStoreResponse> StoreInformation(@Path("brandId") String brandId);

    /**
     * Despite its name, this reads the general home/settings endpoint, which is decoded into
     * IsMultiStoreResponse.
     */
    @GET("api/v2/app/brands/{brandId}/home/settings")
    Call<IsMultiStoreResponse> IsMultiStore(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/stores")
    Call<ArrayList<InfoStoreResponse>> StoreListInformation(@Path("brandId") String brandId);

    /**
     * Search, EveryWeekCourse and EveryWeekCourseWithoutDateMap all call the schedule endpoint.
     * Because Retrofit omits null query values, a Search with only storeId set sends the same URL
     * as EveryWeekCourse, yet its body is decoded into SearchResponse.
     */
    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<SearchResponse> Search(@Path("brandId") String brandId,
                                                   @Query("storeId") String storeId,
                                                   @Query("courseId") String courseId,
                                                   @Query("teacherId") String teacherId,
                                                   @Query("startTime") String startTime,
                                                   @Query("endTime") String endTime);

    /**
     * EveryWeekCourse and EveryWeekCourseWithoutDateMap have identical annotations, parameters and
     * return type, so they send the same request and decode the same type. Any difference in how
     * their results are used lies with the caller.
     */
    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<EveryWeekCourseResponse> EveryWeekCourse(@Path("brandId") String brandId,
                                                  @Query("storeId") String storeId);

    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<EveryWeekCourseResponse> EveryWeekCourseWithoutDateMap(@Path("brandId") String brandId,
                                                                @Query("storeId") String storeId);

    /**
     * The schedule/{scheduleId} path is the base for availablePayment, addBooking and both
     * free-seat notification calls below, so all of them are keyed by the same schedule id.
     */
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}")
    Call<EveryWeekCourseInfoResponse> EveryWeekCourseInfo(@Path("brandId") String brandId,
                                                          @Path("scheduleId") String scheduleId);

    /**
     * CourseInformations below adds an optional courseId query. Called with a null courseId, it
     * sends exactly the request this method sends.
     */
    @GET("api/v2/app/brands/{brandId}/courses")
    Call<ArrayList<InfoCourseResponse>> CourseInformation(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/courses")
    Call<ArrayList<InfoCourseResponse>> CourseInformations(@Path("brandId") String brandId,
                                                           @Query("courseId") String courseId);

    @GET("api/v2/app/brands/{brandId}/course/{courseId}")
    Call<InfoCourseDetailsResponse> CourseDetails(@Path("brandId") String brandId,
                                                  @Path("courseId") String courseId);

    /**
     * The teacher calls repeat the course pattern: a list endpoint, the same endpoint with an
     * optional teacherId query, and a singular teacher/{teacherId} detail path.
     */
    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<ArrayList<InfoTeacherResponse>> TeacherInformation(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<ArrayList<InfoTeacherResponse>> TeacherInformations(@Path("brandId") String brandId,
                                                             @Query("teacherId") String teacherId);

    @GET("api/v2/app/brands/{brandId}/teacher/{teacherId}")
    Call<InfoTeacherDetailsResponse> TeacherDetails(@Path("brandId") String brandId,
                                                    @Path("teacherId") String teacherId);

    /**
     * start and end are sent as query strings alongside the schedule id. Null values drop the keys
     * rather than sending them empty.
     */
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}/availablePayment")
    Call<ChoosePayMethodResponse> ChoosePayMethod(@Path("brandId") String brandId,
                                                  @Path("scheduleId") String scheduleId,
                                                  @Query("start") String start,
                                                  @Query("end") String end
                                                  );

    /**
     * A booking is created against a scheduleId, but cancelled below against a bookingOrderId, so
     * the id returned for a booking must be kept to cancel it later.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/addBooking")
    Call<ReservationCourseResponse> ReservationCourse(@Path("brandId") String brandId,
                                                      @Path("scheduleId") String scheduleId,
                                                      @Body ReservationCourseData reservationCourseData);

    @POST("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}/cancelBooking")
    Call<CancelReservationCourseResponse> CancelReservationCourse(@Path("brandId") String brandId,
                                                                  @Path("bookingOrderId") String bookingOrderId,
                                                                  @Body CancelReservationCourseData cancelReservationCourseData);

    /**
     * Fetches one booking order by its id, the same id that CancelReservationCourse takes.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}")
    Call<BookingOrderInfoResponse> BookingOrderInfo(@Path("brandId") String brandId,
                                                          @Path("bookingOrderId") String bookingOrderId);

    /**
     * BookingOrderList and BookingOrderListWithoutDateMap are identical requests with the same
     * response type; only the caller tells them apart.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrder")
    Call<BookingOrderListResponse> BookingOrderList(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/bookingOrder")
    Call<BookingOrderListResponse> BookingOrderListWithoutDateMap(@Path("brandId") String brandId);

    /**
     * Both free-seat notification calls are bodyless POSTs on the schedule, so Retrofit sends an
     * empty body. Setting and cancelling differ only in the last path segment.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/setFreeSeatNotification")
    Call<SetFreeSeatNotificationResponse> SetFreeSeatNotification(@Path("brandId") String brandId,
                                                                  @Path("scheduleId") String scheduleId
                                                                  );

    /**
     * The notification center has three channels, brand, personal and Repaas. Each has a
     * pullToRefresh call and a loadMore call that returns the same element type, so both lists can
     * be handled the same way.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/brand")
    Call<ArrayList<PullToRefreshBrandResponse>> PullToRefreshBrand(@Path("brandId") String brandId);

    /**
     * startFrom is a primitive int, so it is always sent; for example, 0 appends startFrom=0
     * rather than dropping the key.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/brand")
    Call<ArrayList<PullToRefreshBrandResponse>> LoadMoreBrand(@Path("brandId") String brandId,
                                                               @Query("startFrom") int startFrom);

    /**
     * Only the personal channel takes a language query, on both its refresh and load-more calls. A
     * null language leaves the key out.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/personal")
    Call<ArrayList<PullToRefreshPersonalResponse>> PullToRefreshPersonal(@Path("brandId") String brandId,
                                                                         @Query("language") String language);

    /**
     * Same request as PullToRefreshPersonal plus the always-present startFrom value.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/personal")
    Call<ArrayList<PullToRefreshPersonalResponse>> LoadMorePersonal(@Path("brandId") String brandId,
                                                                    @Query("language") String language,
                                                                    @Query("startFrom") int startFrom);

    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/repaas")
    Call<ArrayList<PullToRefreshRepaasResponse>> PullToRefreshRepaas(@Path("brandId") String brandId);

    /**
     * Load-more for the Repaas channel: the brand in the path plus the always-present startFrom
     * value.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/repaas")
    Call<ArrayList<PullToRefreshRepaasResponse>> LoadMoreRepaas(@Path("brandId") String brandId,
                                                                 @Query("startFrom") int startFrom);

    /**
     * Counterpart of SetFreeSeatNotification on the same schedule. This method's name starts with
     * a lowercase letter, so callers must use it as spelled.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/cancelFreeSeatNotification")
    Call<CancelFreeSeatNotificationResponse> cancelFreeSeatNotification(@Path("brandId") String brandId,
                                                                        @Path("scheduleId") String scheduleId);
}
