/*
 * Collects a chosen set of the generated R ids into public int constants, grouped by resource kind
 * in static nested classes, so callers can name them through AppResources. Every field is set
 * once, when its nested class is initialised, by copying the R field with the same name, and
 * nothing else runs. Some names sit in more than one group, such as black and main_color in color
 * and Color2, iv_back and webView in IdRes and IdRes2, and tv_couponlist_comit in id and IdRes2.
 * Those copies are equal because they read the same R field.
 */
package com.dalribex.template;

/**
 * The app's table of resource ids, grouped by kind; each entry is the R value of the same name.
 */
public final class AppResources {

    /**
     * An empty private constructor blocks instances of the holder. Each nested group repeats the
     * same pattern, since the groups only carry static constants.
     */
    private AppResources() {
    }

    /**
     * Animation resource ids read from R.anim. Like every id here, they are numbers assigned by
     * the resource build, so they can differ from one build to the next and should not be saved to
     * preferences or sent anywhere as a lasting key.
     */
    public static final class AnimRes {

        private AnimRes() {
        }

        /**
         * This is an id, not an Animation. AnimationUtils.loadAnimation(context, myfadeout) turns
         * it into one, and each call builds a new Animation object from the XML.
         */
        public static final int myfadeout = R.anim.myfadeout;
        public static final int refresh_data = R.anim.refresh_data;
        /**
         * The enter and exit halves come as separate ids. When both go to
         * overridePendingTransition, this enter id is the first argument and
         * slide_out_to_park_bottom is the second.
         */
        public static final int slide_in_from_park_bottom = R.anim.slide_in_from_park_bottom;
        /**
         * The exit half of the pair plays on the screen being left, while the enter half plays on
         * the screen that arrives.
         */
        public static final int slide_out_to_park_bottom = R.anim.slide_out_to_park_bottom;
    }

    /**
     * Lowercase to match R.color. Both of its entries also appear in Color2 and hold the same
     * ints, so moving a caller from one group to the other changes nothing at runtime.
     */
    public static final class color {

        private color() {
        }

        /**
         * A colour resource id, not an ARGB value. Handing it straight to setTextColor or
         * setBackgroundColor paints whatever colour the id's bits spell out. Resolve it first with
         * ContextCompat.getColor(context, black), or use setBackgroundResource, which takes the
         * id.
         */
        public static final int black = R.color.black;
        public static final int main_color = R.color.main_color;
    }

    /**
     * The wider colour group has six ids, two of them shared with color. The resolve-before-use
     * rule applies to each entry, since all of them are R.color ids rather than colours.
     */
    public static final class Color2 {

        private Color2() {
        }

        public static final int black = R.color.black;
        public static final int edittext_line_gray = R.color.edittext_line_gray;
        public static final int main_color = R.color.main_color;
        /**
         * Any alpha this colour carries comes from the resource's own value once it is resolved;
         * the int stored here says nothing about transparency.
         */
        public static final int map_park_air = R.color.map_park_air;
        public static final int unlock_progressbar_progress = R.color.unlock_progressbar_progress;
        /**
         * The same rule as black applies: ContextCompat.getColor(context, white) returns the ARGB
         * int, while white itself is only the id.
         */
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or ContextCompat.getDrawable. Each
     * field reads R.drawable by name, so deleting or renaming a drawable stops the build at the
     * matching line here. The resource and its field have to change together.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int btn_back = R.drawable.btn_back;
        public static final int car_def = R.drawable.car_def;
        public static final int chechang = R.drawable.chechang;
        public static final int guanbi = R.drawable.guanbi;
        public static final int ic_return_area_tip = R.drawable.ic_return_area_tip;
        public static final int ic_selected_location = R.drawable.ic_selected_location;
        public static final int icon_back = R.drawable.icon_back;
        public static final int icon_car_location = R.drawable.icon_car_location;
        /**
         * icon_failure and icon_successful are separate ids, so a caller showing an outcome picks
         * one, e.g. success ? icon_successful : icon_failure.
         */
        public static final int icon_failure = R.drawable.icon_failure;
        public static final int icon_gray_car_ufo = R.drawable.icon_gray_car_ufo;
        public static final int icon_onevent_car_location = R.drawable.icon_onevent_car_location;
        public static final int icon_return_area = R.drawable.icon_return_area;
        /**
         * The selected and unselected states are two separate ids, icon_selected and
         * icon_unselected. A caller showing a choice sets one or the other per state, e.g.
         * setImageResource(checked ? icon_selected : icon_unselected).
         */
        public static final int icon_selected = R.drawable.icon_selected;
        public static final int icon_successful = R.drawable.icon_successful;
        public static final int icon_unselected = R.drawable.icon_unselected;
        public static final int icon_user_token_tips = R.drawable.icon_user_token_tips;
        /**
         * Loads the same way as the bitmap entries; whatever kind of drawable sits behind an id,
         * the caller only passes the int.
         */
        public static final int shape_duihuan_blue = R.drawable.shape_duihuan_blue;
        public static final int shape_duihuan_gray = R.drawable.shape_duihuan_gray;
        public static final int shape_return_car_confirm_no = R.drawable.shape_return_car_confirm_no;
        public static final int shape_return_car_confirm_yes = R.drawable.shape_return_car_confirm_yes;
        /**
         * The off and on images are likewise two ids. With a boolean state the pick is state ?
         * switch_button_on : switch_button_off, so true shows the on image.
         */
        public static final int switch_button_off = R.drawable.switch_button_off;
        public static final int switch_button_on = R.drawable.switch_button_on;
        public static final int yuan = R.drawable.yuan;
        public static final int zhe = R.drawable.zhe;
        public static final int zhifuchenggong = R.drawable.zhifuchenggong;
        public static final int zhifushibai = R.drawable.zhifushibai;
        public static final int zhuyi1 = R.drawable.zhuyi1;
    }

    /**
     * View ids, lowercase to match R.id. tv_couponlist_comit here is the same int as
     * IdRes2.tv_couponlist_comit, and the other eleven names are not listed in IdRes or IdRes2.
     */
    public static final class id {

        private id() {
        }

        /**
         * These ids are used with findViewById on an inflated hierarchy. If no view in that
         * hierarchy has the id, the call returns null rather than throwing, so a lookup on the
         * wrong root shows up later as a null dereference.
         */
        public static final int lineview = R.id.lineview;
        public static final int lv_charge_detail = R.id.lv_charge_detail;
        public static final int ndv_chongzhi_nodata = R.id.ndv_chongzhi_nodata;
        public static final int pick_view = R.id.pick_view;
        public static final int tv_charge_count = R.id.tv_charge_count;
        public static final int tv_charge_date = R.id.tv_charge_date;
        public static final int tv_charge_type = R.id.tv_charge_type;
        public static final int tv_couponlist_cancle = R.id.tv_couponlist_cancle;
        public static final int tv_couponlist_comit = R.id.tv_couponlist_comit;
        public static final int tv_park_comit = R.id.tv_park_comit;
        public static final int txt_is_pay_sucess_orno = R.id.txt_is_pay_sucess_orno;
        public static final int view_half = R.id.view_half;
    }

    /**
     * More view ids. About half of them also sit in IdRes2 with equal values, e.g. et_contact_man,
     * progress and webView, while others such as et_new_pas and tv_vip appear only here.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int et_contact_man = R.id.et_contact_man;
        public static final int et_email_adress = R.id.et_email_adress;
        public static final int et_findpwd_inputpwd = R.id.et_findpwd_inputpwd;
        public static final int et_invoice_name = R.id.et_invoice_name;
        public static final int et_invoice_nashuibianhao = R.id.et_invoice_nashuibianhao;
        public static final int et_mobile = R.id.et_mobile;
        public static final int et_new_pas = R.id.et_new_pas;
        public static final int et_ond_pas = R.id.et_ond_pas;
        public static final int et_update_pas_again = R.id.et_update_pas_again;
        public static final int et_zipcode = R.id.et_zipcode;
        public static final int img_geren_taitou = R.id.img_geren_taitou;
        public static final int img_gongsi_taitou = R.id.img_gongsi_taitou;
        /**
         * An R.id int belongs to the name, not to a layout: every layout that declares iv_back
         * shares this value. findViewById(iv_back) returns the first match under the view it is
         * called on, so an activity and a dialog each need their own root for the lookup.
         */
        public static final int iv_back = R.id.iv_back;
        public static final int iv_member_management_portrait = R.id.iv_member_management_portrait;
        public static final int iv_vip = R.id.iv_vip;
        public static final int ll_userguide_phone = R.id.ll_userguide_phone;
        public static final int ll_userinfo_bond = R.id.ll_userinfo_bond;
        public static final int ll_userinfo_invoice = R.id.ll_userinfo_invoice;
        public static final int ll_userinfo_token = R.id.ll_userinfo_token;
        public static final int ndv_invoice_nodata = R.id.ndv_invoice_nodata;
        public static final int ndv_website_nodata = R.id.ndv_website_nodata;
        public static final int progress = R.id.progress;
        public static final int ripple_findpwd_confrim = R.id.ripple_findpwd_confrim;
        public static final int sc_apply_invoice_content = R.id.sc_apply_invoice_content;
        public static final int swip_list = R.id.swip_list;
        /**
         * tv_agreement_agree and tv_agreement_disagree are two separate ids, so one click listener
         * can tell them apart with an if on view.getId().
         */
        public static final int tv_agreement_agree = R.id.tv_agreement_agree;
        public static final int tv_agreement_disagree = R.id.tv_agreement_disagree;
        public static final int tv_invoice_nashuibianhao = R.id.tv_invoice_nashuibianhao;
        public static final int tv_member_management_invitationcode = R.id.tv_member_management_invitationcode;
        public static final int tv_member_management_nickname = R.id.tv_member_management_nickname;
        public static final int tv_no_authentication = R.id.tv_no_authentication;
        public static final int tv_no_unpay = R.id.tv_no_unpay;
        public static final int tv_title_top = R.id.tv_title_top;
        public static final int tv_user_call = R.id.tv_user_call;
        public static final int tv_vip = R.id.tv_vip;
        public static final int txt_fapiao_fukuanfangshi = R.id.txt_fapiao_fukuanfangshi;
        public static final int txt_fapiao_jine = R.id.txt_fapiao_jine;
        /**
         * Equal to IdRes2.webView, because both read R.id.webView.
         */
        public static final int webView = R.id.webView;
    }

    /**
     * The largest view-id group, holding ids from many layouts side by side, e.g. the
     * et_invoice_detail_ fields, refresh_coupon_history and map_returncar. Names run in ASCII
     * order, so capitalised names sort before underscored ones with the same prefix: llNeedPhoto,
     * llQuxiao and llUpload come before ll_btn.
     */
    public static final class IdRes2 {

        private IdRes2() {
        }

        public static final int btn_comit_go = R.id.btn_comit_go;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_not_use_coupon = R.id.btn_not_use_coupon;
        public static final int cancel = R.id.cancel;
        public static final int confirm_returncar_content = R.id.confirm_returncar_content;
        public static final int dayRentPrice = R.id.dayRentPrice;
        public static final int day_jianmian = R.id.day_jianmian;
        public static final int day_night_price = R.id.day_night_price;
        public static final int discountKmsPrice = R.id.discountKmsPrice;
        public static final int discountMinutePrice = R.id.discountMinutePrice;
        public static final int duihuan_click = R.id.duihuan_click;
        public static final int et_contact_man = R.id.et_contact_man;
        public static final int et_coupon_inputcode = R.id.et_coupon_inputcode;
        public static final int et_email_adress = R.id.et_email_adress;
        public static final int et_findpwd_inputpwd = R.id.et_findpwd_inputpwd;
        /**
         * The seven et_invoice_detail_ ids are separate from et_invoice_name, et_mobile,
         * et_zipcode and the other plain et_ ids listed below. A lookup for one never finds the
         * other, even when both sit in the same layout.
         */
        public static final int et_invoice_detail_contact_man = R.id.et_invoice_detail_contact_man;
        public static final int et_invoice_detail_email_adress = R.id.et_invoice_detail_email_adress;
        public static final int et_invoice_detail_mobile = R.id.et_invoice_detail_mobile;
        public static final int et_invoice_detail_money = R.id.et_invoice_detail_money;
        public static final int et_invoice_detail_name = R.id.et_invoice_detail_name;
        public static final int et_invoice_detail_status = R.id.et_invoice_detail_status;
        public static final int et_invoice_detail_zipcode = R.id.et_invoice_detail_zipcode;
        public static final int et_invoice_name = R.id.et_invoice_name;
        public static final int et_invoice_nashuibianhao = R.id.et_invoice_nashuibianhao;
        public static final int et_mobile = R.id.et_mobile;
        public static final int et_phone = R.id.et_phone;
        public static final int et_user_name = R.id.et_user_name;
        public static final int et_user_num = R.id.et_user_num;
        public static final int et_zipcode = R.id.et_zipcode;
        public static final int fl_content = R.id.fl_content;
        public static final int fl_content_map = R.id.fl_content_map;
        public static final int fullDayMoney = R.id.fullDayMoney;
        public static final int icon = R.id.icon;
        public static final int img_car_insurance_isshow = R.id.img_car_insurance_isshow;
        public static final int img_car_pic = R.id.img_car_pic;
        public static final int img_femal_sex = R.id.img_femal_sex;
        public static final int img_geren_taitou = R.id.img_geren_taitou;
        public static final int img_gongsi_taitou = R.id.img_gongsi_taitou;
        public static final int img_mal_sex = R.id.img_mal_sex;
        public static final int img_pay_type_weixin = R.id.img_pay_type_weixin;
        public static final int img_pay_type_zhifubao = R.id.img_pay_type_zhifubao;
        public static final int ivResult = R.id.ivResult;
        public static final int iv_averse = R.id.iv_averse;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_car_card = R.id.iv_car_card;
        public static final int iv_car_card_photo = R.id.iv_car_card_photo;
        public static final int iv_circle_loading = R.id.iv_circle_loading;
        public static final int iv_clear = R.id.iv_clear;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_icon_succeed = R.id.iv_icon_succeed;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_slide_close = R.id.iv_slide_close;
        public static final int iv_slide_image = R.id.iv_slide_image;
        public static final int iv_user_business_card_driver = R.id.iv_user_business_card_driver;
        public static final int iv_user_car_driver = R.id.iv_user_car_driver;
        public static final int iv_user_card = R.id.iv_user_card;
        public static final int iv_user_card_photo = R.id.iv_user_card_photo;
        public static final int iv_user_papers = R.id.iv_user_papers;
        public static final int iv_user_papers_photo = R.id.iv_user_papers_photo;
        public static final int kmsPrice = R.id.kmsPrice;
        public static final int layout_RippleAnimation = R.id.layout_RippleAnimation;
        public static final int line_insurance = R.id.line_insurance;
        public static final int list_scrollView = R.id.list_scrollView;
        public static final int listview_returncar_list = R.id.listview_returncar_list;
        public static final int llNeedPhoto = R.id.llNeedPhoto;
        public static final int llQuxiao = R.id.llQuxiao;
        public static final int llUpload = R.id.llUpload;
        public static final int ll_btn = R.id.ll_btn;
        public static final int ll_coupon_duihuan = R.id.ll_coupon_duihuan;
        public static final int ll_coupon_error = R.id.ll_coupon_error;
        public static final int ll_coupon_exit = R.id.ll_coupon_exit;
        public static final int ll_detail = R.id.ll_detail;
        public static final int ll_havemap = R.id.ll_havemap;
        public static final int ll_mingpian_title = R.id.ll_mingpian_title;
        public static final int ll_mobile = R.id.ll_mobile;
        public static final int ll_postcode = R.id.ll_postcode;
        public static final int ll_receive_name = R.id.ll_receive_name;
        public static final int ll_shichangfei = R.id.ll_shichangfei;
        public static final int ll_shichangfei_day = R.id.ll_shichangfei_day;
        public static final int ll_time = R.id.ll_time;
        public static final int ll_txt_open_event = R.id.ll_txt_open_event;
        public static final int ll_userguide_phone = R.id.ll_userguide_phone;
        public static final int ll_xingshizheng_title = R.id.ll_xingshizheng_title;
        public static final int lv_insurance = R.id.lv_insurance;
        public static final int lv_service = R.id.lv_service;
        public static final int lv_user_guide = R.id.lv_user_guide;
        public static final int map_returncar = R.id.map_returncar;
        public static final int marker_returncar = R.id.marker_returncar;
        public static final int marker_text_value = R.id.marker_text_value;
        public static final int minPrice = R.id.minPrice;
        public static final int minutePrice = R.id.minutePrice;
        public static final int ndv_coupon_history_nodata = R.id.ndv_coupon_history_nodata;
        public static final int ndv_coupon_nodata_test = R.id.ndv_coupon_nodata_test;
        public static final int ndv_coupon_select_nodata = R.id.ndv_coupon_select_nodata;
        public static final int ndv_invoice_nodata = R.id.ndv_invoice_nodata;
        public static final int nightMoney = R.id.nightMoney;
        public static final int nightRentPrice = R.id.nightRentPrice;
        /**
         * The field name must match the layout id letter for letter, because the right side reads
         * R.id by that exact name. Renaming only one side stops the build, so a rename has to
         * touch the layout XML and this line together.
         */
        public static final int nightStratTime_nightEndTime = R.id.nightStratTime_nightEndTime;
        public static final int night_jianmian = R.id.night_jianmian;
        public static final int one_splash = R.id.one_splash;
        public static final int parking_num = R.id.parking_num;
        /**
         * The same int as IdRes.progress, since both read R.id.progress. Which progress view a
         * lookup returns depends only on the root it searches.
         */
        public static final int progress = R.id.progress;
        public static final int re_coupon_tickets = R.id.re_coupon_tickets;
        public static final int refresh_coupon_history = R.id.refresh_coupon_history;
        public static final int refresh_coupon_select = R.id.refresh_coupon_select;
        public static final int refresh_list = R.id.refresh_list;
        public static final int retry = R.id.retry;
        public static final int returncar_title_list = R.id.returncar_title_list;
        public static final int returncar_title_map = R.id.returncar_title_map;
        public static final int rg_returncar_title = R.id.rg_returncar_title;
        public static final int ripple_findpwd_confrim = R.id.ripple_findpwd_confrim;
        public static final int rlEvaluate = R.id.rlEvaluate;
        public static final int rlOrderDetail = R.id.rlOrderDetail;
        public static final int rlReport = R.id.rlReport;
        public static final int rlXunche = R.id.rlXunche;
        public static final int rl_act_view = R.id.rl_act_view;
        public static final int rl_confirm_returncar = R.id.rl_confirm_returncar;
        public static final int rl_qy = R.id.rl_qy;
        public static final int rl_register = R.id.rl_register;
        public static final int rl_return_car = R.id.rl_return_car;
        public static final int rl_scrollView = R.id.rl_scrollView;
        public static final int rl_send_car = R.id.rl_send_car;
        public static final int rl_up_user_business_card_img = R.id.rl_up_user_business_card_img;
        public static final int rl_up_user_car_driver_img = R.id.rl_up_user_car_driver_img;
        public static final int rl_up_user_car_img = R.id.rl_up_user_car_img;
        public static final int rl_up_user_img = R.id.rl_up_user_img;
        public static final int rl_up_user_token_img = R.id.rl_up_user_token_img;
        public static final int root = R.id.root;
        public static final int sc_apply_invoice_content = R.id.sc_apply_invoice_content;
        /**
         * switch_driverInsurance, switch_enterprise_account and switch_service are three ids in a
         * row. Two of them share a suffix with tv_ ids further down, tv_driverInsurance and
         * tv_enterprise_account, but those are separate views with separate ints.
         */
        public static final int switch_driverInsurance = R.id.switch_driverInsurance;
        public static final int switch_enterprise_account = R.id.switch_enterprise_account;
        public static final int switch_service = R.id.switch_service;
        public static final int tip = R.id.tip;
        public static final int tvCall = R.id.tvCall;
        public static final int tvCost = R.id.tvCost;
        public static final int tvDistance = R.id.tvDistance;
        public static final int tvGuzhang = R.id.tvGuzhang;
        public static final int tvHuanche = R.id.tvHuanche;
        public static final int tvNiceDrive = R.id.tvNiceDrive;
        public static final int tvPendingEvaluation = R.id.tvPendingEvaluation;
        public static final int tvQuxiao = R.id.tvQuxiao;
        public static final int tvResult = R.id.tvResult;
        public static final int tvShuangshan = R.id.tvShuangshan;
        public static final int tvTime = R.id.tvTime;
        public static final int tvUpload = R.id.tvUpload;
        public static final int tvXunche = R.id.tvXunche;
        public static final int tvYijian = R.id.tvYijian;
        public static final int tv_act = R.id.tv_act;
        public static final int tv_adress = R.id.tv_adress;
        public static final int tv_baidu = R.id.tv_baidu;
        public static final int tv_battery_life = R.id.tv_battery_life;
        public static final int tv_bg_drive_paizhao = R.id.tv_bg_drive_paizhao;
        public static final int tv_bg_user_business_paizhao = R.id.tv_bg_user_business_paizhao;
        public static final int tv_bg_user_car_paizhao = R.id.tv_bg_user_car_paizhao;
        public static final int tv_bg_userhandle_paizhao = R.id.tv_bg_userhandle_paizhao;
        public static final int tv_bg_userinfo_paizhao = R.id.tv_bg_userinfo_paizhao;
        public static final int tv_call = R.id.tv_call;
        public static final int tv_car_color_rental = R.id.tv_car_color_rental;
        public static final int tv_car_insurance = R.id.tv_car_insurance;
        public static final int tv_car_location = R.id.tv_car_location;
        public static final int tv_car_model = R.id.tv_car_model;
        /**
         * tv_car_model2 is its own R field, distinct from tv_car_model above, so both views can
         * live in one layout and each lookup finds only its own view.
         */
        public static final int tv_car_model2 = R.id.tv_car_model2;
        public static final int tv_comit = R.id.tv_comit;
        public static final int tv_confirm_returncar = R.id.tv_confirm_returncar;
        public static final int tv_coupon_exchange = R.id.tv_coupon_exchange;
        public static final int tv_couponlist_comit = R.id.tv_couponlist_comit;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_distance_how = R.id.tv_distance_how;
        public static final int tv_distance_walk = R.id.tv_distance_walk;
        public static final int tv_driverInsurance = R.id.tv_driverInsurance;
        public static final int tv_enterprise_account = R.id.tv_enterprise_account;
        public static final int tv_error = R.id.tv_error;
        public static final int tv_gaode = R.id.tv_gaode;
        public static final int tv_gongli_price = R.id.tv_gongli_price;
        public static final int tv_invoice_nashuibianhao = R.id.tv_invoice_nashuibianhao;
        public static final int tv_juli = R.id.tv_juli;
        public static final int tv_nomap = R.id.tv_nomap;
        public static final int tv_pay_boud = R.id.tv_pay_boud;
        public static final int tv_pic_parkinglot = R.id.tv_pic_parkinglot;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_send_car_service = R.id.tv_send_car_service;
        public static final int tv_stop_detail = R.id.tv_stop_detail;
        public static final int tv_stop_pot = R.id.tv_stop_pot;
        public static final int tv_title_right = R.id.tv_title_right;
        /**
         * Also listed in IdRes. Because the title id is shared, the same
         * findViewById(tv_title_top) call works on any screen whose layout declares it.
         */
        public static final int tv_title_top = R.id.tv_title_top;
        public static final int tv_type = R.id.tv_type;
        public static final int tv_up_user_car_driver_img = R.id.tv_up_user_car_driver_img;
        public static final int tv_up_user_car_img = R.id.tv_up_user_car_img;
        public static final int tv_up_user_img = R.id.tv_up_user_img;
        public static final int tv_up_user_token_img = R.id.tv_up_user_token_img;
        public static final int tv_user_business_card_token_img = R.id.tv_user_business_card_token_img;
        public static final int tv_zhekoujia = R.id.tv_zhekoujia;
        public static final int txt_bond_bg = R.id.txt_bond_bg;
        public static final int txt_certified_status = R.id.txt_certified_status;
        /**
         * The six txt_chongzhi_jine ids differ only by suffix (_date, _number, _status, _type,
         * _user and none), and each one is a separate view id.
         */
        public static final int txt_chongzhi_jine = R.id.txt_chongzhi_jine;
        public static final int txt_chongzhi_jine_date = R.id.txt_chongzhi_jine_date;
        public static final int txt_chongzhi_jine_number = R.id.txt_chongzhi_jine_number;
        public static final int txt_chongzhi_jine_status = R.id.txt_chongzhi_jine_status;
        public static final int txt_chongzhi_jine_type = R.id.txt_chongzhi_jine_type;
        public static final int txt_chongzhi_jine_user = R.id.txt_chongzhi_jine_user;
        public static final int txt_cost_type = R.id.txt_cost_type;
        public static final int txt_coupon_error = R.id.txt_coupon_error;
        public static final int txt_fapiao_fukuanfangshi = R.id.txt_fapiao_fukuanfangshi;
        public static final int txt_fapiao_jine = R.id.txt_fapiao_jine;
        public static final int txt_invoice_content = R.id.txt_invoice_content;
        public static final int txt_mingpian_ifneed = R.id.txt_mingpian_ifneed;
        public static final int txt_open_event = R.id.txt_open_event;
        public static final int txt_pay_type = R.id.txt_pay_type;
        public static final int txt_tip_pay = R.id.txt_tip_pay;
        public static final int txt_tip_user_business_driver = R.id.txt_tip_user_business_driver;
        public static final int txt_tip_user_car_driver = R.id.txt_tip_user_car_driver;
        public static final int txt_xingshizheng_ifneed = R.id.txt_xingshizheng_ifneed;
        public static final int v_line = R.id.v_line;
        public static final int view_act = R.id.view_act;
        public static final int view_pager_time = R.id.view_pager_time;
        public static final int webView = R.id.webView;
        /**
         * wv_bondpay_description and webView are separate ints, so code must look up whichever one
         * its layout declares.
         */
        public static final int wv_bondpay_description = R.id.wv_bondpay_description;
    }

    /**
     * Layout ids, lowercase to match R.layout. None of these four names is also in LayoutRes, so
     * the two groups together list each layout once.
     */
    public static final class layout {

        private layout() {
        }

        /**
         * Layout ids go to setContentView, LayoutInflater.inflate or an adapter's row parameter.
         * inflate(id, parent, false) applies the parent's layout params without attaching the
         * view, which list rows need because the list attaches them itself.
         */
        public static final int dialog_fragment_city = R.layout.dialog_fragment_city;
        public static final int dialog_fragment_couponlist = R.layout.dialog_fragment_couponlist;
        public static final int fragment_charge_detail = R.layout.fragment_charge_detail;
        public static final int item_charge_detail = R.layout.item_charge_detail;
    }

    /**
     * A row layout handed to CouponAdapter as its res must declare tv_coupon_item_type,
     * tv_coupon_item_money, tv_coupon_item_enddate and tv_coupon_item_status, because its convert
     * looks up each of those ids on every row.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_agreement = R.layout.activity_agreement;
        public static final int activity_apply_invoice = R.layout.activity_apply_invoice;
        public static final int activity_bond_pay = R.layout.activity_bond_pay;
        public static final int activity_charge_details2 = R.layout.activity_charge_details2;
        public static final int activity_confirm_return_car1 = R.layout.activity_confirm_return_car1;
        public static final int activity_coupon_history = R.layout.activity_coupon_history;
        public static final int activity_coupon_select = R.layout.activity_coupon_select;
        public static final int activity_customer_guide = R.layout.activity_customer_guide;
        public static final int activity_fragment_layout = R.layout.activity_fragment_layout;
        public static final int activity_invoice_detail = R.layout.activity_invoice_detail;
        public static final int activity_loading = R.layout.activity_loading;
        public static final int activity_pay_succeed = R.layout.activity_pay_succeed;
        public static final int activity_start = R.layout.activity_start;
        public static final int activity_update_password = R.layout.activity_update_password;
        public static final int activity_user_guide = R.layout.activity_user_guide;
        public static final int activity_user_info = R.layout.activity_user_info;
        public static final int activity_userinfo_token = R.layout.activity_userinfo_token;
        public static final int activity_web = R.layout.activity_web;
        /**
         * The name dialog only selects R.layout.dialog. It has no tie to android.R.layout or to a
         * Dialog class, and it becomes a view only once it is inflated or set as a content view.
         */
        public static final int dialog = R.layout.dialog;
        public static final int fragment_advertisement = R.layout.fragment_advertisement;
        public static final int fragment_coupon_list = R.layout.fragment_coupon_list;
        public static final int fragment_dialog_selected_date = R.layout.fragment_dialog_selected_date;
        public static final int fragment_electronic_invoice = R.layout.fragment_electronic_invoice;
        public static final int fragment_paper_invoice = R.layout.fragment_paper_invoice;
        public static final int fragment_returncar_list = R.layout.fragment_returncar_list;
        public static final int fragment_returncar_map = R.layout.fragment_returncar_map;
        public static final int fragment_website_letter = R.layout.fragment_website_letter;
        public static final int fragment_website_list = R.layout.fragment_website_list;
        public static final int fragment_website_swip_del_letter = R.layout.fragment_website_swip_del_letter;
        public static final int item_coupon1 = R.layout.item_coupon1;
        public static final int item_coupon_history = R.layout.item_coupon_history;
        public static final int item_coupon_select1 = R.layout.item_coupon_select1;
        public static final int item_customer_guide = R.layout.item_customer_guide;
        public static final int item_insurance = R.layout.item_insurance;
        public static final int item_pager_select_car = R.layout.item_pager_select_car;
        public static final int item_return_car_list = R.layout.item_return_car_list;
        public static final int item_service = R.layout.item_service;
        public static final int layout_car_info = R.layout.layout_car_info;
        public static final int map_marker_returncar = R.layout.map_marker_returncar;
        public static final int map_marker_text = R.layout.map_marker_text;
        public static final int pop_right_menu_panel = R.layout.pop_right_menu_panel;
        public static final int pop_unlock = R.layout.pop_unlock;
        public static final int view_login_phone = R.layout.view_login_phone;
    }

    /**
     * Mipmap ids resolve through the same getDrawable and setImageResource calls as drawables; the
     * only entry is ic_launcher.
     */
    public static final class MipmapRes {

        private MipmapRes() {
        }

        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    /**
     * String resource ids, not text. Context.getString(id) gives the text for the device's current
     * locale, and Toast.makeText and TextView.setText accept the int directly. Building a string
     * with "" + id shows the number instead of the words.
     */
    public static final class StringRes {

        private StringRes() {
        }

        public static final int comm_net_unavailable = R.string.comm_net_unavailable;
        public static final int coupon_history = R.string.coupon_history;
        public static final int doing_lock_door_and_return_car = R.string.doing_lock_door_and_return_car;
        public static final int error_pop_tip = R.string.error_pop_tip;
        public static final int login_phone_error = R.string.login_phone_error;
        public static final int pay_error = R.string.pay_error;
        public static final int pay_success = R.string.pay_success;
        public static final int prompt_param_empty = R.string.prompt_param_empty;
        public static final int text_coupon = R.string.text_coupon;
        public static final int text_hot_phone = R.string.text_hot_phone;
        public static final int text_unpay = R.string.text_unpay;
        public static final int text_unpay_aready = R.string.text_unpay_aready;
        public static final int text_user_boud = R.string.text_user_boud;
        public static final int text_user_certification = R.string.text_user_certification;
        public static final int text_user_guide = R.string.text_user_guide;
        public static final int toast_net_error = R.string.toast_net_error;
        public static final int userinfo_comit = R.string.userinfo_comit;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        /**
         * Reads R.style, so this is a style id even though its name mentions animation. It fits
         * calls that take a style, such as Window.setWindowAnimations, and not
         * AnimationUtils.loadAnimation, which expects an R.anim id.
         */
        public static final int activityAnimation = R.style.activityAnimation;
    }
}
