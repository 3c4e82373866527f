package com.dalribex.template.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalribex.template.bean.ShareCityBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import commonlibrary.application.BaseApplication;

/**
 * The signed-in customer and the values the screens keep between launches, saved in
 * SharedPreferences.
 * <p>
 * Two files: "user_data" holds the signed-in customer, his account and his current order; it is
 * emptied on sign-out (clearUserInfo, and the network layer on code 70000), after which
 * getCustomerId() answers "-1". "app_config" holds what the server sends for the whole app (the
 * version reply, the hotline, the deposit page, the return-photo setting) and the chosen city; it
 * survives a sign-out.
 * <p>
 * getConfigValue(key) reads a server setting by its field name: the value saved under that name,
 * otherwise the field of the same name in the "data" of the saved version reply.
 */
public class UserSession {

    /**
     * clearUserInfo empties only USER_FILE. Values in CONFIG_FILE, such as the city, the guide
     * flag and the server settings, survive a sign-out.
     */
    private static final String USER_FILE = "user_data";
    private static final String CONFIG_FILE = "app_config";

    /** The value getCustomerId() answers when nobody is signed in. */
    private static final String NOT_SIGNED_IN = "-1";
    /** Rows per page of the coupon list. */
    private static final String PAGE_SIZE = "10";

    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR_URL = "avatarUrl";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_IS_COMPANY = "isCompany";
    private static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_MEMBER_TYPE = "memberType";
    private static final String KEY_MEMBER_STATUS = "memberStatus";
    private static final String KEY_IDENTITY_APPROVE = "identityApprove";
    private static final String KEY_CERT_STATUS = "certStatus";
    private static final String KEY_REMAIN_MONEY = "remainMoney";
    private static final String KEY_CAN_ORDER = "canOrder";
    private static final String KEY_PAY_RECORD = "payRecord";

    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_VEHICLE_ID = "vehicleId";
    private static final String KEY_ORDER_PRICE = "orderPrice";
    private static final String KEY_COUPON_PAY_PRICE = "couponPayPrice";
    private static final String KEY_ENTERPRISE_ORDER_PRICE = "enterpriseOrderPrice";
    private static final String KEY_SELECTED_COUPON_INDEX = "selectedCouponIndex";
    private static final String KEY_CURRENT_ORDER_STATUS = "currentOrderStatus";
    private static final String KEY_CURRENT_ORDER_TIME = "currentOrderTime";
    private static final String KEY_CURRENT_ORDER_INFO = "currentOrderInfo";
    private static final String KEY_CURRENT_CAR_INFO = "currentCarInfo";
    private static final String KEY_CURRENT_RENT_STATE = "currentRentState";
    private static final String KEY_ORDER_STEP = "orderStep";
    private static final String KEY_ORDER_VALUE_PREFIX = "orderValue_";

    private static final String KEY_BLE_NAME = "bleName";
    private static final String KEY_BLE_ADDRESS = "bleAddress";
    private static final String KEY_BLE_OPEN_CODE = "bleOpenCode";
    private static final String KEY_BLE_CLOSE_CODE = "bleCloseCode";
    private static final String KEY_BLE_MODE = "bleMode";
    private static final String KEY_BLE_OP_LOGS = "bleOpLogs";
    private static final String KEY_BLE_LOG_STATUS_PREFIX = "bleLogStatus_";

    /**
     * These key strings are also the field names that getConfigValue looks up in the version
     * reply's "data". Renaming one breaks that fallback.
     */
    private static final String KEY_CUSTOMER_HOTLINE = "customerHotline";
    private static final String KEY_CANCEL_ORDER_COUNT = "cancelOrderCount";
    private static final String KEY_VERSION_INFO = "versionInfo";
    private static final String KEY_CERTIFY_REQUIRED = "ifApprovePassDeposit";
    private static final String KEY_DEPOSIT_TEXT_URL = "depositText";
    private static final String KEY_AUTHEN_DAY = "authenDay";
    private static final String KEY_DEPOSIT = "deposit";
    private static final String KEY_RETURN_PHOTO_FLAG = "ifreturnImg";
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_CITY_NAME = "cityName";
    private static final String KEY_SHOW_GUIDE = "showGuide";

    private static SharedPreferences user() {
        // Android keeps one SharedPreferences object per file name, so fetching it on every call
        // does not reread the file.
        return BaseApplication.getInstance().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences config() {
        return BaseApplication.getInstance().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }

    private static String getUser(String key) {
        // An absent key reads as "", so callers cannot tell "never saved" from "saved as empty".
        return user().getString(key, "");
    }

    private static void putUser(String key, String value) {
        // Every setter commits on its own, writing to disk synchronously; the success flag commit
        // returns is not checked.
        user().edit().putString(key, value).commit();
    }

    private static String getConfig(String key) {
        return config().getString(key, "");
    }

    private static void putConfig(String key, String value) {
        config().edit().putString(key, value).commit();
    }

    // ---------------------------------------------------------------- the signed-in customer

    /** The signed-in customer's id, "-1" when nobody is signed in. */
    public static String getCustomerId() {
        // The default applies only when the key is absent, which is the case after clearUserInfo.
        return user().getString(KEY_CUSTOMER_ID, NOT_SIGNED_IN);
    }

    /** Signs a customer in: his id, the session token and the mobile number he signed in with. */
    public static void saveLogin(String customerId, String token, String phone) {
        // One commit, so the id, token and phone are written together.
        user().edit()
                .putString(KEY_CUSTOMER_ID, customerId)
                .putString(KEY_TOKEN, token)
                .putString(KEY_PHONE, phone)
                .commit();
    }

    /** The session token the sign-in reply gave, "-1" when nobody is signed in. */
    public static String getToken() {
        return user().getString(KEY_TOKEN, NOT_SIGNED_IN);
    }

    /** The customer's mobile number, which is also his user name. */
    public static String getPhone() {
        return getUser(KEY_PHONE);
    }

    public static String getAvatarUrl() {
        return getUser(KEY_AVATAR_URL);
    }

    public static void setAvatarUrl(String avatarUrl) {
        putUser(KEY_AVATAR_URL, avatarUrl);
    }

    /** "0" not given, "1" male, "2" female. */
    public static String getGender() {
        return getUser(KEY_GENDER);
    }

    public static void saveGender(String gender) {
        putUser(KEY_GENDER, gender);
    }

    /** "1" when the customer belongs to a company account (company member). */
    public static String getIsCompany() {
        return getUser(KEY_IS_COMPANY);
    }

    public static void setIsCompany(String isCompany) {
        putUser(KEY_IS_COMPANY, isCompany);
    }

    /** The company account the customer belongs to. */
    public static String getCompanyName() {
        return getUser(KEY_COMPANY_NAME);
    }

    public static void setCompanyName(String companyName) {
        putUser(KEY_COMPANY_NAME, companyName);
    }

    /** The deposit state: 0 not paid, 1 paid, 2 refund under review, 3 refunding. */
    public static int getMemberType() {
        // Stored as an int. Keys written with putInt must be read with getInt, and keys written
        // with putString with getString; a mismatch throws ClassCastException.
        return user().getInt(KEY_MEMBER_TYPE, 0);
    }

    public static void setMemberType(int memberType) {
        user().edit().putInt(KEY_MEMBER_TYPE, memberType).commit();
    }

    /** "1" for a verified customer with the deposit paid. */
    public static String getMemberStatus() {
        return getUser(KEY_MEMBER_STATUS);
    }

    public static void setMemberStatus(String memberStatus) {
        putUser(KEY_MEMBER_STATUS, memberStatus);
    }

    /** Identity verification: "0" not submitted, "1" verified, "2" rejected, "3" under review. */
    public static String getIdentityApprove() {
        return getUser(KEY_IDENTITY_APPROVE);
    }

    public static void setIdentityApprove(String identityApprove) {
        putUser(KEY_IDENTITY_APPROVE, identityApprove);
    }

    /**
     * "1" when the home screen's verification banner is not needed (verified with deposit, or a
     * company member), "0" when it is; "" before the first profile reply.
     */
    public static String getCertStatus() {
        return getUser(KEY_CERT_STATUS);
    }

    public static void setCertStatus(String certStatus) {
        putUser(KEY_CERT_STATUS, certStatus);
    }

    /** The account balance, "" until it is known. */
    public static String getRemainMoney() {
        return getUser(KEY_REMAIN_MONEY);
    }

    public static void setRemainMoney(String remainMoney) {
        putUser(KEY_REMAIN_MONEY, remainMoney);
    }

    public static void setCanOrder(String canOrder) {
        putUser(KEY_CAN_ORDER, canOrder);
    }

    public static String getPayRecord() {
        return getUser(KEY_PAY_RECORD);
    }

    /** Signs the customer out: empties the customer's file. */
    public static void clearUserInfo() {
        // Removes every key in the customer's file, including the order, the Bluetooth box values
        // and all per-order keys, so getCustomerId() and getToken() answer "-1" afterwards.
        user().edit().clear().commit();
    }

    // ---------------------------------------------------------------- the current order

    public static String getOrderId() {
        return getUser(KEY_ORDER_ID);
    }

    public static void setOrderId(String orderId) {
        putUser(KEY_ORDER_ID, orderId);
    }

    public static String getVehicleId() {
        return getUser(KEY_VEHICLE_ID);
    }

    public static void setVehicleId(String vehicleId) {
        putUser(KEY_VEHICLE_ID, vehicleId);
    }

    public static String getOrderPrice() {
        return getUser(KEY_ORDER_PRICE);
    }

    public static void setOrderPrice(String orderPrice) {
        putUser(KEY_ORDER_PRICE, orderPrice);
    }

    /** The amount left to pay after the chosen coupon, "" when no coupon is chosen. */
    public static String getCouponPayPrice() {
        return getUser(KEY_COUPON_PAY_PRICE);
    }

    public static void setCouponPayPrice(String couponPayPrice) {
        putUser(KEY_COUPON_PAY_PRICE, couponPayPrice);
    }

    /** The part of the order price the company account pays. */
    public static String getEnterpriseOrderPrice() {
        return getUser(KEY_ENTERPRISE_ORDER_PRICE);
    }

    public static void setEnterpriseOrderPrice(String enterpriseOrderPrice) {
        putUser(KEY_ENTERPRISE_ORDER_PRICE, enterpriseOrderPrice);
    }

    /** The position of the chosen coupon in the coupon list, -1 for none. */
    public static int getSelectedCouponIndex() {
        // -1 is returned both when nothing was saved and after a sign-out.
        return user().getInt(KEY_SELECTED_COUPON_INDEX, -1);
    }

    public static void setSelectedCouponIndex(int index) {
        user().edit().putInt(KEY_SELECTED_COUPON_INDEX, index).commit();
    }

    public static void setCurrentOrderStatus(String status) {
        putUser(KEY_CURRENT_ORDER_STATUS, status);
    }

    public static void setCurrentOrderTime(String time) {
        putUser(KEY_CURRENT_ORDER_TIME, time);
    }

    public static void setCurrentOrderInfo(String info) {
        putUser(KEY_CURRENT_ORDER_INFO, info);
    }

    public static void setCurrentCarInfo(String info) {
        putUser(KEY_CURRENT_CAR_INFO, info);
    }

    public static void setCurrentRentState(String state) {
        putUser(KEY_CURRENT_RENT_STATE, state);
    }

    public static void setOrderStep(int step) {
        user().edit().putInt(KEY_ORDER_STEP, step).commit();
    }

    /** A value kept for one order. */
    public static void putOrderValue(String orderId, String value) {
        // One key per order id. Such keys are removed only by clearUserInfo, so they pile up
        // across orders.
        putUser(KEY_ORDER_VALUE_PREFIX + orderId, value);
    }

    // ---------------------------------------------------------------- the rented car's Bluetooth box

    /** The Bluetooth name of the rented car's box, which is its plate number. */
    public static String getBleName() {
        return getUser(KEY_BLE_NAME);
    }

    public static void setBleName(String bleName) {
        putUser(KEY_BLE_NAME, bleName);
    }

    /** The box's MAC address, colon-separated. */
    public static String getBleAddress() {
        return getUser(KEY_BLE_ADDRESS);
    }

    public static void setBleAddress(String bleAddress) {
        putUser(KEY_BLE_ADDRESS, bleAddress);
    }

    /** The command that opens the doors. */
    public static String getBleOpenCode() {
        return getUser(KEY_BLE_OPEN_CODE);
    }

    public static void setBleOpenCode(String code) {
        putUser(KEY_BLE_OPEN_CODE, code);
    }

    /** The command that closes the doors. */
    public static String getBleCloseCode() {
        return getUser(KEY_BLE_CLOSE_CODE);
    }

    public static void setBleCloseCode(String code) {
        putUser(KEY_BLE_CLOSE_CODE, code);
    }

    public static void setBleMode(String mode) {
        putUser(KEY_BLE_MODE, mode);
    }

    /** The JSON list of the last Bluetooth open and close operations, to be uploaded. */
    public static String getBleOpLogs() {
        return getUser(KEY_BLE_OP_LOGS);
    }

    public static void setBleOpLogs(String logsJson) {
        putUser(KEY_BLE_OP_LOGS, logsJson);
    }

    /** The reply code of the Bluetooth log upload for an order, "" while not uploaded. */
    public static String getBleLogStatus(String orderId) {
        return getUser(KEY_BLE_LOG_STATUS_PREFIX + orderId);
    }

    public static void saveBleLogStatus(String orderId, String code) {
        // Kept per order id, like putOrderValue, until clearUserInfo.
        putUser(KEY_BLE_LOG_STATUS_PREFIX + orderId, code);
    }

    // ---------------------------------------------------------------- server settings

    /**
     * A server setting by its field name: the value saved under that name, otherwise the field of
     * that name in the "data" of the saved version reply; "" when neither has it.
     */
    public static String getConfigValue(String key) {
        // A null default tells an absent key from a saved "". A value saved as "" is returned as
        // is and hides the version reply's field.
        String value = config().getString(key, null);
        if (value != null) {
            return value;
        }
        String versionJson = getConfig(KEY_VERSION_INFO);
        if (versionJson.length() == 0) {
            return "";
        }
        // Malformed saved JSON makes the parser throw JsonSyntaxException.
        JsonElement root = new JsonParser().parse(versionJson);
        if (!root.isJsonObject()) {
            return "";
        }
        JsonElement data = root.getAsJsonObject().get("data");
        if (data == null || !data.isJsonObject()) {
            return "";
        }
        JsonObject fields = data.getAsJsonObject();
        JsonElement field = fields.get(key);
        if (field == null || field.isJsonNull()) {
            return "";
        }
        // A primitive gives its plain text: 5 becomes "5", and "abc" becomes abc without quotes.
        // An object or array comes back as its JSON text.
        return field.isJsonPrimitive() ? field.getAsString() : field.toString();
    }

    /** The whole version reply as JSON; its "data" fields are read by getConfigValue. */
    public static void setVersionInfo(String versionJson) {
        // Values saved earlier by the setters still take precedence over this reply's fields with
        // the same names.
        putConfig(KEY_VERSION_INFO, versionJson);
    }

    public static String getCustomerHotline() {
        return getConfigValue(KEY_CUSTOMER_HOTLINE);
    }

    public static void setCustomerHotline(String hotline) {
        putConfig(KEY_CUSTOMER_HOTLINE, hotline);
    }

    /** How many times a customer may cancel an order. */
    public static String getCancelOrderCount() {
        return getConfigValue(KEY_CANCEL_ORDER_COUNT);
    }

    public static void setCancelOrderCount(String count) {
        putConfig(KEY_CANCEL_ORDER_COUNT, count);
    }

    /** "1" when the identity must be verified before the deposit can be paid, "0" when not. */
    public static String getCertifyRequired() {
        return getConfigValue(KEY_CERTIFY_REQUIRED);
    }

    public static void setCertifyRequired(String required) {
        putConfig(KEY_CERTIFY_REQUIRED, required);
    }

    /** The address of the page that explains the deposit. */
    public static String getDepositTextUrl() {
        return getConfigValue(KEY_DEPOSIT_TEXT_URL);
    }

    public static void setDepositTextUrl(String url) {
        putConfig(KEY_DEPOSIT_TEXT_URL, url);
    }

    /** Within how many working days an identity submission is reviewed. */
    public static String getAuthenDay() {
        return getConfigValue(KEY_AUTHEN_DAY);
    }

    public static void setAuthenDay(String days) {
        putConfig(KEY_AUTHEN_DAY, days);
    }

    /** The deposit amount (the server setting "deposit"). */
    public static String getDepositAmount() {
        return getConfigValue(KEY_DEPOSIT);
    }

    /** "1" when photos of the returned car are required before payment. */
    public static String getReturnPhotoFlag() {
        return getConfigValue(KEY_RETURN_PHOTO_FLAG);
    }

    public static void setReturnPhotoFlag(String flag) {
        putConfig(KEY_RETURN_PHOTO_FLAG, flag);
    }

    public static String getPageSize() {
        // A constant; nothing is stored for it.
        return PAGE_SIZE;
    }

    // ---------------------------------------------------------------- the city and guides

    /** The chosen city's id, "" when none. */
    public static String getCityId() {
        return getConfig(KEY_CITY_ID);
    }

    public static String getCityName() {
        return getConfig(KEY_CITY_NAME);
    }

    public static void setShareCity(ShareCityBean city) {
        // The id and the name are written in one commit, so they always match.
        config().edit()
                .putString(KEY_CITY_ID, city.getCityId())
                .putString(KEY_CITY_NAME, city.getCityName())
                .commit();
    }

    /** Whether the unlock screen still shows its first-use guide. */
    public static boolean isShowGuide() {
        // true until setShowGuide(false) is saved, so a fresh install shows the guide.
        return config().getBoolean(KEY_SHOW_GUIDE, true);
    }

    public static void setShowGuide(boolean show) {
        config().edit().putBoolean(KEY_SHOW_GUIDE, show).commit();
    }
}
