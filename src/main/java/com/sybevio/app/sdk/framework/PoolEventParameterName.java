/*
 * Holds the string keys used for event parameters, plus a table that renames three of those keys
 * to alternative names. Callers pass these constants as parameter names. Code that needs the
 * alternative naming looks a key up in mFacebookEventParameterNameMap; a key with no entry gives
 * null from Map.get.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

public final class PoolEventParameterName {
    /**
     * These values are the literal keys sent with events; the map below matches some of them by
     * the same literal text.
     */
    public static final String POOL_CURRENCY = "af_currency";
    public static final String POOL_PRICE = "af_revenue";
    public static final String POOL_PURCHASE_QUANTITY = "af_quantity";
    public static final String POOL_PURCHASE_CONTENT_TYPE = "af_content_type";
    /**
     * POOL_PURCHASE_CONTENT and POOL_TUTORIAL_CONTENT hold the same string, so the two keys cannot
     * be told apart once passed on.
     */
    public static final String POOL_PURCHASE_CONTENT = "af_content";
    public static final String POOL_PURCHASE_CONTENT_ID = "af_product_id";
    /**
     * The value is "af_content_id", which is the key the table below renames to "fb_content_id".
     */
    public static final String POOL_ORDER_ID = "af_content_id";
    public static final String POOL_TUTORIAL_CONTENT = "af_content";
    public static final String POOL_TUTORIAL_CONTENT_ID = "af_tutorial_id";
    public static final String POOL_ROLE_LEVEL = "af_role_level";
    public static final String POOL_TUTORIAL_SUCCESS = "af_success";
    public static final String POOL_RETAINED_DAY = "af_retained_day";
    public static final String POOL_ATTENDANT_VALUE = "af_attendant_value";
    /**
     * From here on, the values have no "af_" prefix. Only the three prefixed keys put in the table
     * below have an alternative name.
     */
    public static final String POOL_NAME = "name";
    public static final String POOL_REGISTRATION_METHOD = "af_registration_method";
    public static final String POOL_FRIENDS_VALUE = "af_friends_value";
    public static final String POOL_TOTAL_PAY_VALUE = "af_total_pay_value";
    public static final String POOL_PAYMENT_INFO_AVAILABLE = "af_payment_info_available";
    public static final String POOL_VIP_LEVEL = "af_vip_level";
    public static final String POOL_ROLE_STATE = "af_role_state";
    public static final String POOL_SCORE = "af_score";
    public static final String POOL_CHECKPOINT_IS_OVER = "af_checkpoint_is_over";
    public static final String POOL_CHECKPOINT_NAME = "af_checkpoint_name";
    public static final String POOL_CHECKPOINT_TYPE = "af_checkpoint_type";
    public static final String POOL_CHECKPOINT_ID = "af_checkpoint_id";
    public static final String POOL_SIGN_IN_DAY = "af_sign_in_day";
    public static final String POOL_MAIN_MISSION_NAME = "af_main_mission_name";
    public static final String POOL_DAY_ONLINE_MINUTE_VALUE = "af_day_online_minute_value";
    public static final String POOL_CHARACTER = "character";
    public static final String POOL_VALUE = "value";
    public static final String POOL_GROUP_ID = "group_id";
    public static final String POOL_VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    public static final String POOL_VIRTUAL_CURRENCY_ITEM_NAME = "virtual_currency_item_name";
    public static final String POOL_VIRTUAL_CURRENCY_VALUE = "virtual_currency_value";
    public static final String POOL_ACHIEVEMENT_ID = "achievement_id";
    public static final String POOL_WEEK_CARD_VALUE = "week_card_value";
    public static final String POOL_TOTAL_RECHARGE_VALUE = "total_recharge_value";
    public static final String POOL_D7_SUIT_VALUE = "d7_suit_value";
    public static final String POOL_POWER_CHANGE_VALUE = "power_change_value";
    public static final String POOL_GET_GIFT_PACK_TYPE = "get_gift_pack_type";
    public static final String POOL_CART_BUY_IS_SUCCESS = "cart_buy_is_success";
    public static final String POOL_PUNISH_NAME = "punish";
    public static final String POOL_GET_CARD_VALUE = "get_card_value";
    public static final String POOL_WISH_VALUE = "wish_value";
    public static final String POOL_BIT_BOSS_VALUE = "bit_boss_value";
    /**
     * Public and mutable. It is filled once in the static block when the class is first used, and
     * has exactly three entries.
     */
    public static final Map<String, String> mFacebookEventParameterNameMap;

    /**
     * Private constructor; the class only serves its constants and map.
     */
    private PoolEventParameterName() {
    }

    static {
        // Keys are written as literals that equal the values of POOL_ORDER_ID, POOL_PRICE and
        // POOL_CURRENCY. Changing one of those constants without changing its put here leaves that
        // key unmapped.
        mFacebookEventParameterNameMap = new HashMap();
        mFacebookEventParameterNameMap.put("af_content_id", "fb_content_id");
        // The revenue key maps to "_valueToSum", not to a name with the "fb_" prefix like the
        // other two entries.
        mFacebookEventParameterNameMap.put("af_revenue", "_valueToSum");
        mFacebookEventParameterNameMap.put("af_currency", "fb_currency");
    }
}
