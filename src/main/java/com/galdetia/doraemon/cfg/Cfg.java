/*
 * Cfg is a holder of global app state that every screen can read and write. It has no methods. It
 * holds public constants (broadcast, login-flow and navigation codes) next to public static
 * mutable fields: network timeouts, the current user's session, search and filter choices, and the
 * list data behind the screens. The lists are created when the class loads and start empty. Fields
 * with no initializer stay null until some caller assigns them. Any class can change any field at
 * any time, so the last write is what every later reader sees.
 */
package com.galdetia.doraemon.cfg;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cfg {

    //前景廣播區
    public static final int NO_NETWORK_ON_REFRESH = 500;
    /**
     * The two broadcast codes are different numbers, so a receiver can tell the events apart by
     * the value alone.
     */
    public static final int CHANGE_PASSWORD_SUCCESS= 600;

    // Notification info
    public static final String CHANNEL_ID ="my_channel_01"; // The id of the channel.
    public static final String CHANNEL_NAME ="Simplified Coding Notification"; // The user-visible name of the channel.
    public static final String CHANNEL_DESCRIPTION ="www.simplifiedcoding.net";

    /**
     * These fields through filterDialogCacheDataHashMap have no initializer, so they read as null
     * until something assigns them, and readers must handle that.
     */
    public static String PreviousSearchCourseId ;
    public static String PreviousSearchStartTime ;
    public static String PreviousSearchEndTime;
    public static String PreviousSearchTeacherId ;
    public static String Select_COURSE_ID;
    public static String Select_STORE_ID;
    public static String Select_TEACHER_ID;
    public static SearchResponse firstTimeCourseSearchData;
    public static HashMap<String,String> filterDialogCacheDataHashMap;

    //APP自己的參數區
    public static String mLanguage;

    public static String BRAND_ID = "YOUR_BRAND_ID";   //品牌id
    public static String USER_ID = "1";     //用戶id
    public static String si_id = "1";   //storeId
    public static String account_id = "A01";
    public static String loginType = "1";

    public static String phoneNumber = "";
    public static String passwdNumber = "";
    public static boolean REGISTER_AGGREE = false;  //是否同意 true:有   false:沒
    /**
     * Both timeouts are counted in seconds, so 30 means thirty seconds. An API that expects
     * milliseconds would need 30000.
     */
    public static int readTimeout = 30; //單位秒 _readTimeout用
    public static int connectTimeout = 30; //單位秒 _connectTimeout用

    public static String privacy_url = "https://s3-ap-northeast-1.amazonaws.com/cdn.example/staging.data/policy.html"; //隱私權url
    public static String opensource_url = "file:///android_asset/third_party.html";     //使用開源軟體資訊
    public static String team_url = "https://www.team.example/";     //團隊url

    public static boolean loginStatus = false;   //是否有登入過true:有   false:沒

    public static String baseBackgroundColor = "#FF0098DB";      //app通用底色

    //comment for debug
    public static boolean ENABLE_LOG = true;

    //dynamic each tab fragment recyclerview data
    public static List<List> setMainListOfMixedTypes = new ArrayList<>();
    /**
     * The raw inner List type means nothing here checks element types, so readers must cast each
     * element.
     */
    public static ArrayList<String> setMainListOfStrings = new ArrayList<>();
    public static ArrayList<Integer> setMainListOfIntegers = new ArrayList<>();
    /**
     * There are exactly four drawable ids, at indices 0 to 3. Index 4 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] Main_icons = {R.drawable.tab_1, R.drawable.tab_2,R.drawable.tab_3,R.drawable.tab_4};

    //Image cycle time
    public static int bannerCycleTime = 3000;  //millisecond

    public static ArrayList<String> spnStore_Item_NameAndId = new ArrayList<>();
    public static ArrayList<String> spnTeacher_Item_NameAndId = new ArrayList<>();
    public static ArrayList<String> spnCourse_Item_NameAndId = new ArrayList<>();
    /**
     * Until a selection is stored, each id reads "-1" and each name reads "". The time window
     * defaults to "00:00" to "23:00" as HH:mm strings.
     */
    public static String chooseStoreId = "-1";
    public static String chooseStoreName = "";
    public static String chooseCourseId = "-1";
    public static String chooseCourseName = "";
    public static String chooseTeacherId = "-1";
    public static String chooseTeacherName = "";
    public static String chooseTimeStart = "00:00";
    public static String chooseTimeEnd = "23:00";
    /**
     * Both type selectors start at 0 and hold whatever int a caller last stored.
     */
    public static int typeCourseOrTeacherOrTime = 0;
    public static int typeCourseHomeRadioType = 0;

    public static ArrayList<String> setCourseSearchData = new ArrayList<>();
    public static ArrayList<String> listAdapter_CourseSearchData = new ArrayList<>();
    public static ArrayList<String> setCoursefilterData = new ArrayList<>();
    public static int SearchResultCount = 0;
    public static String chooseSearchTitle = "";
    public static ArrayList<String> CalendarSelectDate = new ArrayList<>();

    /**
     * The filter's time window and ids are separate fields from the choose* ones. Setting a filter
     * value leaves the main selection unchanged, even though the defaults match.
     */
    public static String filterChooseTimeStart = "00:00";
    public static String filterChooseTimeEnd = "23:00";
    public static boolean mCanPopSearchCourseFragment = true;
    public static ArrayList<String> dialogCourse_Item_NameAndId = new ArrayList<>();
    public static ArrayList<String> dialogTeacher_Item_NameAndId = new ArrayList<>();
    public static String mFilterChooseCourseName = "";
    public static String mFilterChooseCourseId = "-1";
    public static String mFilterChooseTeacherName = "";
    public static String mFilterChooseTeacherId = "-1";
    public static String mBookingScheduleId = "";
    /**
     * With no initializer this int starts at 0, which equals LOGIN_NORMAL. A login screen opened
     * before anything sets it will follow the normal flow.
     */
    public static int mWhoUseLoginFragment;
    public static final int LOGIN_NORMAL = 0;  //標準登入流程
    public static final int LOGIN_NOUSERDATA = 1;   //前面登入過重新開啟app
    public static final int LOGIN_REGEISTER_NOUSERDATA = 2;
    public static final int MYACCOUNT_LOGIN_REFRESHUI = 3;  //跟我的頁面重新登入要重新reFreshUI
    public static final int MYACCOUNT_DELETE_OBSERVER = 4;  //跟我的頁面重新登入要移除observer
    /**
     * 101 and 102 lie outside the 0 to 4 range of the login codes, so a single int can carry
     * either kind of code without the values colliding.
     */
    public static final int MYACCOUNT_SHOW_UI = 101;
    public static final int MYACCOUNT_HIDE_UI = 102;

    //dynamic Recyclerview data
    public static ArrayList<String> setMyAppointmentRecordData = new ArrayList<>();
    public static ArrayList<String> setMyAppointmentRecordSelectData = new ArrayList<>();
    /**
     * Each row is a list of Object, so callers must cast every element they read.
     */
    public static ArrayList<ArrayList<Object>> sMyAppointmentRecordArray = new ArrayList<>();
    public static ArrayList<String> mPointTypeArrayList = new ArrayList<>();
    public static ArrayList<String> setInvalidTicketData = new ArrayList<>();

    //start_goActivity_type
    public static final int FROM_CLICK_GIFT = 0;
    /**
     * The four FROM_CLICK codes are consecutive, 0 to 3.
     */
    public static final int FROM_CLICK_MY = 1;
    public static final int FROM_CLICK_BOOKING = 2;
    public static final int FROM_CLICK_MESSAGE = 3;

    /**
     * Both flags start false and remain false until some caller sets them.
     */
    public static boolean mSaveMemberInfoSuccess = false;
    public static boolean mChangePasswordSuccess = false;

    //id
    public static String SESSIONID = "";

    //hmac_key
    public static String HMAC_KEY = "YOUR_HMAC_KEY";

    //SHAKEY 加密長度 SHA限定 0:SHA1  1:SHA224  2:SHA256  3:SHA384  4:SHA512
    public static String[] SHA_KEY_TYPE = {"HmacSHA1","HmacSHA224","HmacSHA256","HmacSHA384","HmacSHA512"};

    //user auth_status
    public static int authStatus = 0; //0 需要驗證 1 已通過驗證
    /**
     * This starts false, so the app treats the user's data as incomplete until code sets it to
     * true.
     */
    public static boolean hasFullUserInfo = false;  //需要app判斷是否拿的到全部的userdata

    //confirm_code_activity隱藏號碼的幾位數
    public static String confirmCode = "";    //取得後四碼的confirmCode

    public static String pnid = "";

    //exception_dialog點選後是否直接進入到掛失頁面
    public static boolean mExceptionDialogBackPress = false;

    //leave_dialog點選後是否變更假頁面
    public static boolean mLeaveDialogClickLeave = false;

    //Booking,Inteneed,Cancel
    public static ArrayList<String> mScheduleIdList = new ArrayList<String>(); //預約預約idList

    //search模糊搜尋array,也是Adapter
    public static ArrayList<SearchResponse> mSearchResponseList = new ArrayList<>();

    //searchActivity RecyclerView需要的變數
    public static ArrayList<String> mSearchConditionString = new ArrayList<>();
    /**
     * The condition, title and type lists are three independent lists. Nothing here keeps their
     * sizes or orders in step.
     */
    public static ArrayList<String> mSearchTitleList = new ArrayList<>();
    public static ArrayList<String> mSearchTypeList = new ArrayList<>();

    public static boolean isMultiStore = false;   //有些品牌只有單一間分店 所以重選分店功能要因此移除

    //APP排課全域天數設置
    public static int appScheduleDisplayDays = 7;

    //APP目前所屬的門市資訊
    public static int currentStoreNumber = 1; //目前手機所屬第幾家店
    //防手賤連續點擊按鈕
    public static boolean isTooFastClick = false;

    //通知
    public static ArrayList<String> mNotificationBrandList = new ArrayList<>();
    /**
     * There is one list for each notification category (brand, personal, system), and all start
     * empty.
     */
    public static ArrayList<String> mNotificationPersonalList = new ArrayList<>();
    public static ArrayList<String> mNotificationSystemList = new ArrayList<>();

    /**
     * The course and teacher "about" lists start empty and are filled by whatever code uses them.
     */
    public static ArrayList<String> mAboutCoursesList = new ArrayList<>();
    public static ArrayList<String> mAboutTeachersList = new ArrayList<>();

}
