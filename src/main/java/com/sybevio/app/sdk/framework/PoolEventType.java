/*
 * Defines event-name constants and a table mapping some of those names to alternative event names.
 * mFacebookEventTypeMap is keyed by literal strings that equal the constant values. Changing a
 * constant's value without changing its matching put therefore leaves that event without a
 * mapping. Events with no entry, such as enter_server, give null on lookup.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

public final class PoolEventType {
    public static final String POOL_REGISTER = "af_registration";
    public static final String POOL_ENTER_GAME = "af_lead";
    public static final String POOL_ENTER_SERVER = "enter_server";
    public static final String POOL_RES_START = "af_res_start";
    public static final String POOL_RES_LOADED = "af_loading_completed";
    public static final String POOL_START_TRIAL = "af_start_trial";
    public static final String POOL_TUTORIAL_COMPLETION = "af_complete_trial";
    public static final String POOL_UPDATE_TO_LEVEL = "af_level_achieve";
    public static final String POOL_FIRST_DAY_UPDATE_TO_LEVEL1 = "af_firstday_level";
    public static final String POOL_SPECIAL_LEVEL = "af_special_level";
    public static final String POOL_RETAINED = "af_retention";
    public static final String POOL_SIGN_IN = "af_sign_in";
    public static final String POOL_ATTENDANT = "af_attendant";
    public static final String POOL_FRIENDS_NUM = "af_friends_num";
    public static final String POOL_CREATE_ORDER = "af_initiate_checkout";
    public static final String POOL_PAY_SUCCESS = "af_purchase";
    public static final String POOL_EARN_VIRTUAL_CURRENCY = "af_earn_virtual_currency";
    public static final String POOL_SPEND_VIRTUAL_CURRENCY = "af_spend_virtual_currency";
    public static final String POOL_ENTER_STORE = "enter_store";
    public static final String POOL_SPECIAL_LEVEL_START = "af_special_level_start";
    public static final String POOL_INVESTIGATE = "investigate";
    public static final String POOL_MAIN_MISSION = "af_main_mission";
    public static final String POOL_DAY_ONLINE_MINUTE = "af_day_online_minute";
    public static final String POOL_ENTER_PARTY = "af_join_guild";
    public static final String POOL_POWER_CHANGE = "power_change";
    public static final String POOL_GET_CARD = "get_card";
    public static final String POOL_WISH = "wish";
    public static final String POOL_BIT_BOSS = "bit_boss";
    public static final String POOL_PET = "pet";
    public static final String POOL_OPEN_SYSTEM = "open_system";
    public static final String POOL_GET_GIFT_PACK = "get_gift_pack";
    public static final String POOL_CART_BUY = "cart_buy";
    public static final String POOL_CHAT = "chat";
    public static final String POOL_LACK_DIAMOND_SHOW_PAY = "af_lack_diamond_show_pay";
    public static final String POOL_WEEK_CARD = "week_card";
    public static final String POOL_TOTAL_RECHARGE = "total_recharge";
    /**
     * The value is spelled "af_fisrt_purchase", and the table key at its put uses the same
     * spelling, so the two match.
     */
    public static final String POOL_FIRST_RECHARGE = "af_fisrt_purchase";
    /**
     * POOL_FIRST_RECHARGE_9999 and POOL_BIG_RECHARGE are deprecated but still have table entries,
     * so they can still be looked up.
     */
    @Deprecated
    public static final String POOL_FIRST_RECHARGE_9999 = "af_first_recharge_9999";
    @Deprecated
    public static final String POOL_BIG_RECHARGE = "af_greatvalue";
    public static final String POOL_FIRST_DAY_RECHARGE_TO_VALUE = "af_premium_product";
    public static final String POOL_FIRST_PURCHASE_FUND = "af_first_purchase_fund";
    public static final String POOL_FUNDS = "af_funds";
    public static final String POOL_BUY_MOUTH_CARD = "af_monthcard";
    public static final String POOL_D7_SUIT = "d7_suit";
    public static final String POOL_BUY_ANNUAL_CARD = "af_annual_card";
    public static final String POOL_FIRST_DAY_CHECKPOINT_TO_VALUE = "af_speciallevel_2";

    /**
     * Private constructor; the class is only used through its static members.
     */
    private PoolEventType() {
    }

    /**
     * These three deprecated retention constants come after the constructor, but they are still
     * static constants of the class, and each has a table entry.
     */
    @Deprecated
    public static final String POOL_RETAINED_3_DAY = "af_d3_retention";
    @Deprecated
    public static final String POOL_RETAINED_7_DAY = "af_d7_retention";
    @Deprecated
    public static final String POOL_RETAINED_2_DAY = "af_d2_retention";
    /**
     * Its table entry maps the name to itself, as do the entries for the annual card and
     * first_recharge_9999.
     */
    public static final String POOL_VIP_LEVEL_TO_TARGET_LEVEL = "af_vip_level_to_target_level";
    /**
     * Public and mutable. It is filled once in the static block when the class is first loaded,
     * with 21 entries.
     */
    public static final Map<String, String> mFacebookEventTypeMap;

    static {
        mFacebookEventTypeMap = new HashMap();
        // Each key is one of the constant values above; the value is the alternative name returned
        // for it.
        mFacebookEventTypeMap.put("af_loading_completed", "Loading_completed");
        mFacebookEventTypeMap.put("af_registration", "Complete Registration");
        mFacebookEventTypeMap.put("af_lead", "View Content");
        mFacebookEventTypeMap.put("af_complete_trial", "Complete Tutorial");
        mFacebookEventTypeMap.put("af_speciallevel_2", "Search");
        mFacebookEventTypeMap.put("af_join_guild", "Add To Wishlist");
        mFacebookEventTypeMap.put("af_firstday_level", "Achieve Level");
        // The d2, d3 and d7 retention keys are the deprecated constants. Only these three
        // retention names are mapped; POOL_RETAINED ("af_retention") has no entry.
        mFacebookEventTypeMap.put("af_d2_retention", "Add To Cart");
        mFacebookEventTypeMap.put("af_d3_retention", "Unlocked Achievement");
        mFacebookEventTypeMap.put("af_d7_retention", "D7Retention");
        // POOL_UPDATE_TO_LEVEL maps here, and POOL_FIRST_DAY_UPDATE_TO_LEVEL1 has its own entry
        // with a different target.
        mFacebookEventTypeMap.put("af_level_achieve", "Achieve");
        mFacebookEventTypeMap.put("af_initiate_checkout", "Initiate Checkout");
        mFacebookEventTypeMap.put("af_fisrt_purchase", "FisrtPurchase");
        mFacebookEventTypeMap.put("af_purchase", "Purchase");
        mFacebookEventTypeMap.put("af_premium_product", "Spent Credits");
        mFacebookEventTypeMap.put("af_monthcard", "Subscribe");
        mFacebookEventTypeMap.put("af_greatvalue", "GreatValue");
        mFacebookEventTypeMap.put("af_first_purchase_fund", "FirstPurchaseFund");
        // These last three entries map a name to itself, so a lookup returns the same string that
        // was passed in.
        mFacebookEventTypeMap.put("af_vip_level_to_target_level", "af_vip_level_to_target_level");
        mFacebookEventTypeMap.put("af_annual_card", "af_annual_card");
        mFacebookEventTypeMap.put("af_first_recharge_9999", "af_first_recharge_9999");
    }
}
