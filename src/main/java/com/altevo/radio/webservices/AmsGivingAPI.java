/*
 * A central list of server endpoint URLs, built once by string concatenation when the class is
 * initialized. baseURL comes from the scheme, subdomain and domain unless a system property
 * overrides it, and webServiceURL adds "webservices/" to it. Every other field adds a path to one
 * of these two. All fields are public static and not final, and reassigning one later does not
 * rebuild the others already derived from it.
 */
package com.altevo.radio.webservices;

public class AmsGivingAPI {

    /**
     * The subdomain is used twice, as the host prefix and as a folder under images/, so changing
     * it moves both.
     */
    public static String subdomain = "station";
    public static String domain = "giving-admin.example";
    public static String urlscheme = "https";

    // The system property "amsgiving.baseurl" points the app at another server, e.g. the stand-in.
    public static String baseURL = System.getProperty("amsgiving.baseurl", urlscheme+"://"+subdomain+"."+domain+"/");

    public static String imageBaseUrl = baseURL+"images/"+subdomain+"/";

    /**
     * These fields must be declared after the ones they concatenate, because static initializers
     * run in textual order.
     */
    public static String webServiceURL = baseURL+"webservices/";

    public static String visitorSave = webServiceURL+"visitor/save";
    public static String churchInfo = webServiceURL+"church/getinfo";
    public static String fetchNews = webServiceURL+"newsfeed/get";
    /**
     * Unlike most endpoints, these three detail paths end in "/", so text concatenated to them
     * starts a new path segment.
     */
    public static String fetchNewsDescHTMl = webServiceURL+"details/news/";
    public static String fetchBlogDescHTMl = webServiceURL+"details/blog/";
    public static String fetchResourceDescHTMl = webServiceURL+"details/resource/";
    public static String fetchhomefeed = webServiceURL+"home/getfeed";
    public static String fetchResource = webServiceURL+"resources/get";
    public static String fetchCampaign = webServiceURL+"campaigns/get";
    public static String fetchEvent = webServiceURL+"events/get";

    //user
    public static String changeEmail = webServiceURL+"user/changeemail";
    public static String changeName = webServiceURL+"user/changename";
    public static String register = webServiceURL+"user/register";
    public static String setPin = webServiceURL+"user/setpin";
    public static String verifyPin = webServiceURL+"user/verifypin";
    public static String login = webServiceURL+"user/login";
    public static String forgotPassword = webServiceURL+"user/forgotpassword";
    public static String changePassword = webServiceURL+"user/changepassword";

    public static String fetchContact = webServiceURL+"contact/get";
    public static String fetchTerms = webServiceURL+"contact/gettermsandroid";
    public static String fetchPolicy = webServiceURL+"contact/getpolicyandroid";

    //payment
    public static String addCard = webServiceURL+"payment/addcard";
    public static String addBank = webServiceURL+"payment/addbank";

    public static String fetchPaymentMethods = webServiceURL+"payment/get";
    public static String deletePaymentMethods = webServiceURL+"payment/delete";

    public static String sendPayment = webServiceURL+"payment/payment";
    public static String fetchRecurring = webServiceURL+"payment/recurring";

    public static String deleteRecurring = webServiceURL+"payment/deleterecurring";
    public static String verifyCard = webServiceURL+"payment/verifycard";
    public static String verifyBank = webServiceURL+"payment/verifybank";
    public static String sendAppInfo = webServiceURL+"user/appinfo";

    public static String testurl = webServiceURL+"test/create";
    public static String browserPayment = baseURL+"giving/giving/app";

    public static String fetchQuestions = webServiceURL+"visitor/getquestions";

    public static String fetchStories = webServiceURL+"stories/get";
    public static String fetchUserType = webServiceURL+"user/fetchusertype";

    public static String sendEventBooking = webServiceURL+"events/booking";
    /**
     * Like browserPayment, this comes from baseURL and shares the "giving/giving/" prefix, ending
     * in "event" instead of "app".
     */
    public static String eventPayment = baseURL+"giving/giving/event";


    public static String fetchBooks = webServiceURL+"bible/getbooks";
    public static String fetchChapters = webServiceURL+"bible/getchapters";
    /**
     * The trailing slash lets a path segment be joined directly onto the end, as with the detail
     * URLs above.
     */
    public static String fetchChapterDetails = webServiceURL+"bible/gettext/";
    public static String fetchVersions = webServiceURL+"bible/getversions";
    public static String fetchLanguages = webServiceURL+"bible/getlanguages";

    public static String fetchUserStory = webServiceURL+"stories/getstories";
    public static String fetchUserStoryPics = webServiceURL+"stories/getstorypics";
    public static String saveStory = webServiceURL+"stories/savestory";
    public static String deleteStory = webServiceURL+"stories/deletestory";
    public static String deleteStoryPic = webServiceURL+"stories/deletestorypics";

    public static String fetchResourceAudio = webServiceURL+"resources/getaudio";
    public static String fetchResourceVideo = webServiceURL+"resources/getvideo";

    public static String fetchBlog = webServiceURL+"blogs/get";

    public static String fetchLiveEvent = webServiceURL+"youtube/get";

    public static String sendPrayer = webServiceURL+"visitor/prayer";
    public static String sendLike = webServiceURL+"home/like";
    public static String fetchComments = webServiceURL+"comments/get";
    public static String sendCommentLike = webServiceURL+"comments/like";
    public static String sendComment = webServiceURL+"comments/post";

    public static String deleteComment = webServiceURL+"comments/delete";
    public static String fetchnotificationCount = webServiceURL+"notifications/getcount";
    public static String fetchNotifications = webServiceURL+"notifications/get";


    /**
     * These detail endpoints have no trailing slash, unlike the "details/..." URLs, so they are
     * used as they stand.
     */
    public static String fetchNewsDetails = webServiceURL+"newsfeed/detail";
    public static String fetchResourceDetails = webServiceURL+"resources/detail";
    public static String fetchBlogDetails = webServiceURL+"blogs/detail";
    public static String fetchEventDetails = webServiceURL+"events/detail";
    public static String fetchLiveDetails = webServiceURL+"youtube/details";
    public static String fetchUsername = webServiceURL+"comments/findusername";

    public static String fetchResourceCount = webServiceURL+"home/getcount";

    public static String checkBank = webServiceURL+"payment/checkbank";


}
