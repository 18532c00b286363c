/*
 * Holds every field that any feed row can need in one flat class, so a single type serves posts,
 * media, donations and events; fields that do not apply to a row stay null or 0. Most values are
 * kept as text as received, including counts, flags and coordinates, so any arithmetic on them
 * needs a parse first. The parcel constructor and writeToParcel carry all 45 fields in one fixed
 * order, and CREATOR connects them for Intents and Bundles. Resources rebuilds itself through the
 * same protected parcel constructor, so this layout is its layout as well.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a feed or list (news, blog, audio, video, live, event or campaign), parcelled whole
 * between the lists and the detail screens.
 */
public class HomeFeed implements Parcelable {
    /**
     * id and adminID are the only int fields. A HomeFeed built with the no-arg constructor has 0
     * in both until they are set.
     */
    private int id;
    private int adminID;
    private String adminUsername;
    /**
     * A text tag for the kind of row. Resources sets "A" in its constructor, and nothing in this
     * class limits which values it can take.
     */
    private String type;
    private String title;
    private String image;
    private String desc;
    /**
     * A text flag kept beside desc rather than a boolean, and Resources defaults it to "N". This
     * class never reads it.
     */
    private String desc_html;
    private String date;
    private String sticky;
    /**
     * audio, video and youtubeVideo are three independent strings. A row may have any mix of them,
     * and none of them is checked here.
     */
    private String audio;
    private String video;
    private String youtubeVideo;
    /**
     * Both counts are text, and Resources starts them at "0". Adding a like or comment on screen
     * needs Integer.parseInt first, which throws NumberFormatException on null or "".
     */
    private String commentCount;
    private String likeCount;
    /**
     * userLike, likeDisplay and commentDisplay are text flags, and Resources sets them to "N", "Y"
     * and "Y". As Strings they must be compared with equals, since == compares references.
     */
    private String userLike;
    private String likeDisplay;
    private String commentDisplay;
    /**
     * Plain doubles with no check between them. Dividing achieved by a goal of 0.0 gives Infinity,
     * or NaN when achieved is also 0.0, rather than an exception.
     */
    private double donation_goal;
    private double donation_achieved;
    /**
     * Event times and dates are all text in whatever format they arrive in. Nothing here parses
     * them or checks that eventFromTime comes before eventToTime.
     */
    private String eventFromTime;
    private String eventToTime;
    private String eventLocation;
    /**
     * The address parts are separate, and each may be null on its own. Joining them with "+" turns
     * a missing part into the text "null".
     */
    private String address;
    private String city;
    private String state;
    private String country;
    private String zip;
    private String hostName;
    private String hostEmail;
    private String hostPhone;
    /**
     * Coordinates are text. Double.parseDouble gives 51.5 for "51.5", but throws
     * NumberFormatException on "" and NullPointerException on null, so a row without a location
     * needs a check first.
     */
    private String lat;
    private String lng;
    /**
     * The recurring check and the recurring type are separate strings, and nothing here links one
     * to the other.
     */
    private String eventRecurringCheck;
    private String eventRecurringType;
    /**
     * The start date is kept both whole and split into month and day. The three are set
     * independently, so they agree only if whoever fills them keeps them in agreement.
     */
    private String eventFromDate;
    private String eventFromMonth;
    private String eventFromDay;
    /**
     * eventRegister, its charge and its reference are all text. A charge such as "10.00" must be
     * parsed before it can be added or compared.
     */
    private String eventRegister;
    private String eventRegisterCharge;
    private String eventRegisterReference;
    /**
     * The booking id and type are filled independently of the register fields. A null booking id
     * survives parcelling as null.
     */
    private String eventBookingID;
    private String eventBookingType;
    private String eventDays;
    private String timeField;

    /**
     * Leaves every String null and the ints and doubles at 0, so a getter on an unset field
     * returns null rather than "".
     */
    public HomeFeed() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdminID() {
        return adminID;
    }

    public void setAdminID(int adminID) {
        this.adminID = adminID;
    }

    public String getAdminUsername() {
        return adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc_html() {
        return desc_html;
    }

    public void setDesc_html(String desc_html) {
        this.desc_html = desc_html;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getYoutubeVideo() {
        return youtubeVideo;
    }

    public void setYoutubeVideo(String youtubeVideo) {
        this.youtubeVideo = youtubeVideo;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getUserLike() {
        return userLike;
    }

    public void setUserLike(String userLike) {
        this.userLike = userLike;
    }

    public String getLikeDisplay() {
        return likeDisplay;
    }

    public void setLikeDisplay(String likeDisplay) {
        this.likeDisplay = likeDisplay;
    }

    public String getCommentDisplay() {
        return commentDisplay;
    }

    public void setCommentDisplay(String commentDisplay) {
        this.commentDisplay = commentDisplay;
    }

    public double getDonation_goal() {
        return donation_goal;
    }

    public void setDonation_goal(double donation_goal) {
        this.donation_goal = donation_goal;
    }

    public double getDonation_achieved() {
        return donation_achieved;
    }

    public void setDonation_achieved(double donation_achieved) {
        this.donation_achieved = donation_achieved;
    }

    public String getEventFromTime() {
        return eventFromTime;
    }

    public void setEventFromTime(String eventFromTime) {
        this.eventFromTime = eventFromTime;
    }

    public String getEventToTime() {
        return eventToTime;
    }

    public void setEventToTime(String eventToTime) {
        this.eventToTime = eventToTime;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostEmail() {
        return hostEmail;
    }

    public void setHostEmail(String hostEmail) {
        this.hostEmail = hostEmail;
    }

    public String getHostPhone() {
        return hostPhone;
    }

    public void setHostPhone(String hostPhone) {
        this.hostPhone = hostPhone;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getEventRecurringCheck() {
        return eventRecurringCheck;
    }

    public void setEventRecurringCheck(String eventRecurringCheck) {
        this.eventRecurringCheck = eventRecurringCheck;
    }

    public String getEventRecurringType() {
        return eventRecurringType;
    }

    public void setEventRecurringType(String eventRecurringType) {
        this.eventRecurringType = eventRecurringType;
    }

    public String getEventFromDate() {
        return eventFromDate;
    }

    public void setEventFromDate(String eventFromDate) {
        this.eventFromDate = eventFromDate;
    }

    public String getEventFromMonth() {
        return eventFromMonth;
    }

    public void setEventFromMonth(String eventFromMonth) {
        this.eventFromMonth = eventFromMonth;
    }

    public String getEventFromDay() {
        return eventFromDay;
    }

    public void setEventFromDay(String eventFromDay) {
        this.eventFromDay = eventFromDay;
    }

    public String getEventRegister() {
        return eventRegister;
    }

    public void setEventRegister(String eventRegister) {
        this.eventRegister = eventRegister;
    }

    public String getEventRegisterCharge() {
        return eventRegisterCharge;
    }

    public void setEventRegisterCharge(String eventRegisterCharge) {
        this.eventRegisterCharge = eventRegisterCharge;
    }

    public String getEventRegisterReference() {
        return eventRegisterReference;
    }

    public void setEventRegisterReference(String eventRegisterReference) {
        this.eventRegisterReference = eventRegisterReference;
    }

    public String getEventBookingID() {
        return eventBookingID;
    }

    public void setEventBookingID(String eventBookingID) {
        this.eventBookingID = eventBookingID;
    }

    public String getEventBookingType() {
        return eventBookingType;
    }

    public void setEventBookingType(String eventBookingType) {
        this.eventBookingType = eventBookingType;
    }

    public String getEventDays() {
        return eventDays;
    }

    public void setEventDays(String eventDays) {
        this.eventDays = eventDays;
    }

    public String getTimeField() {
        return timeField;
    }

    public void setTimeField(String timeField) {
        this.timeField = timeField;
    }

    /**
     * Reads the 45 fields in exactly the order writeToParcel writes them: two ints, sixteen
     * strings, two doubles, then twenty-five strings. Parcel stores no field names, so a new field
     * must go at the same position in both methods; a read out of step shifts every later value.
     */
    protected HomeFeed(Parcel in) {
        id = in.readInt();
        adminID = in.readInt();
        adminUsername = in.readString();
        type = in.readString();
        title = in.readString();
        image = in.readString();
        desc = in.readString();
        desc_html = in.readString();
        date = in.readString();
        sticky = in.readString();
        audio = in.readString();
        video = in.readString();
        youtubeVideo = in.readString();
        commentCount = in.readString();
        likeCount = in.readString();
        userLike = in.readString();
        likeDisplay = in.readString();
        commentDisplay = in.readString();
        // The two doubles sit between the two runs of strings. Moving them on only one side, or
        // reading them as strings, would misread every field after them.
        donation_goal = in.readDouble();
        donation_achieved = in.readDouble();
        eventFromTime = in.readString();
        eventToTime = in.readString();
        eventLocation = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        zip = in.readString();
        hostName = in.readString();
        hostEmail = in.readString();
        hostPhone = in.readString();
        lat = in.readString();
        lng = in.readString();
        eventRecurringCheck = in.readString();
        eventRecurringType = in.readString();
        eventFromDate = in.readString();
        eventFromMonth = in.readString();
        eventFromDay = in.readString();
        eventRegister = in.readString();
        eventRegisterCharge = in.readString();
        eventRegisterReference = in.readString();
        eventBookingID = in.readString();
        eventBookingType = in.readString();
        eventDays = in.readString();
        timeField = in.readString();
    }

    /**
     * Builds plain HomeFeed objects. Resources declares its own CREATOR, so unparcelling a
     * Resources yields a Resources, while both share the protected constructor above.
     */
    public static final Creator<HomeFeed> CREATOR = new Creator<HomeFeed>() {
        @Override
        public HomeFeed createFromParcel(Parcel in) {
            return new HomeFeed(in);
        }

        @Override
        public HomeFeed[] newArray(int size) {
            return new HomeFeed[size];
        }
    };

    /**
     * 0 means no file descriptors are among the parcelled values, which holds because every field
     * is a string or a number.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the parcel constructor reads. flags is ignored, so the output is
     * the same whether or not the object is a return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(adminID);
        dest.writeString(adminUsername);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(desc);
        dest.writeString(desc_html);
        dest.writeString(date);
        dest.writeString(sticky);
        dest.writeString(audio);
        dest.writeString(video);
        dest.writeString(youtubeVideo);
        dest.writeString(commentCount);
        dest.writeString(likeCount);
        dest.writeString(userLike);
        dest.writeString(likeDisplay);
        dest.writeString(commentDisplay);
        dest.writeDouble(donation_goal);
        dest.writeDouble(donation_achieved);
        dest.writeString(eventFromTime);
        dest.writeString(eventToTime);
        dest.writeString(eventLocation);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zip);
        dest.writeString(hostName);
        dest.writeString(hostEmail);
        dest.writeString(hostPhone);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(eventRecurringCheck);
        dest.writeString(eventRecurringType);
        dest.writeString(eventFromDate);
        dest.writeString(eventFromMonth);
        dest.writeString(eventFromDay);
        dest.writeString(eventRegister);
        dest.writeString(eventRegisterCharge);
        dest.writeString(eventRegisterReference);
        dest.writeString(eventBookingID);
        dest.writeString(eventBookingType);
        dest.writeString(eventDays);
        dest.writeString(timeField);
    }
}
