/*
 * Builds in-app web page addresses from AppInfo.getWebUrl(), a route and query parameters, and
 * every address carries employeeId from AppInfo.getId(), which is empty text when no one is logged
 * in. Arguments are inserted as given; only getToJob encodes its keyword with Uri.encode.
 */
package eher.edu.c.helper;

import android.net.Uri;
import android.text.TextUtils;

import eher.edu.c.bean.AppInfo;

public class UrlHelp {
    public static String getWebIndex(String productid,String noid) {
        // A non-empty noid adds onlyDetail; for example productid p1 with empty noid gives
        // W/product-detail?employeeId=E&bproductId=p1, where W is the web url and E the user id.
        return !TextUtils.isEmpty(noid)?String.format("%s/product-detail?employeeId=%s&bproductId=%s&onlyDetail=%s",AppInfo.getWebUrl(),AppInfo.getId(),productid,noid):String.format("%s/product-detail?employeeId=%s&bproductId=%s",AppInfo.getWebUrl(),AppInfo.getId(),productid);
    }
    /**
     * The organization id comes from the argument, not from the logged-in user.
     */
    public static String getsite(String id) {
        return String.format("%s/mwebsite?organizationId=%s&employeeId=%s",AppInfo.getWebUrl(),id,AppInfo.getId());
    }
    public static String getComment(String productid) {
        return String.format("%s/comment?employeeId=%s&bProductElementId=%s",AppInfo.getWebUrl(),AppInfo.getId(),productid);
    }
    public static String getBuyRecord(){
        return String.format("%s/buy-record?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }

    public static String getApply() {
        // Like getInenroll, getToexam and getToexamList, this reads fields of AppInfo.getInfo()
        // directly, so it needs a logged-in or saved user, since getInfo() may return null
        // otherwise.
        return String.format("%s/fund-application?employeeId=%s&tel=%s",AppInfo.getWebUrl(),AppInfo.getId(),AppInfo.getInfo().getMobile());
    }
    public static String getAttention(){
        return String.format("%s/follow?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }

    public static String getCollection() {
        return String.format("%s/collection?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }
    public static String getSchoolList(String type) {
        return String.format("%s/school-list?employeeId=%s&placeCode=%s",AppInfo.getWebUrl(),AppInfo.getId(),type);
    }
    public static String getenroll() {
        return String.format("%s/record-sign?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }
    public static String getToJob(String c){
        return String.format("%s/employment?employeeId=%s&keyword=%s",AppInfo.getWebUrl(),AppInfo.getId(),Uri.encode(c));
    }
    public static String getInenroll(String bproductId) {
        return String.format("%s/enroll?employeeId=%s&bproductId=%s&tel=%s",AppInfo.getWebUrl(),AppInfo.getId(),bproductId,AppInfo.getInfo().getMobile());
    }
    public static String getToJobRecord() {
        return String.format("%s/record-employment?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }
    public static String getToexam(String id) {
        // Uses the bare host rather than getWebUrl, so this page sits outside the /dlbedu/# route.
        return String.format("%s/teaching/examtest.html?paperId=%s&employeeId=%s&storeId=%s",AppInfo.getBaseWebUrl(),id,AppInfo.getId(),AppInfo.getInfo().getEherCollegeId());

    }
    public static String getToexamList(String m) {
        return String.format("%s/exam-list?bProductElementId=%s&employeeId=%s&storeId=%s",AppInfo.getWebUrl(),m,AppInfo.getId(),AppInfo.getInfo().getEherCollegeId());
    }
    /**
     * Same route as getToexamList with only employeeId as parameter.
     */
    public static String getMyexam() {
        return String.format("%s/exam-list?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }
    public static String getPlayRecord() {
        return String.format("%s/record-reward?employeeId=%s",AppInfo.getWebUrl(),AppInfo.getId());
    }
}
