/*
 * Collects constant values for the SDK framework. Integer result codes cover extension calls,
 * product queries, area lookup, anti-addiction events, init and exit, plus paired success and
 * failure codes for account linking, coupons, push, sharing, reviews, member deletion, web pages
 * and domain pools. Chinese strings supply fixed result texts, anti-addiction prompt texts and
 * user-type labels. The protected strings at the end are loading messages and goods field keys,
 * visible to this package and its subclasses.
 */
package com.sybevio.app.sdk.framework;

public class PoolSDKCode {
    /**
     * Every integer code in this class is a distinct value, so one switch can tell all of them
     * apart; a new code must avoid the values already used.
     */
    public static final int POOLSDK_EXTENDS_CODE1 = 1001;
    public static final int POOLSDK_EXTENDS_CODE2 = 1002;
    public static final int POOLSDK_EXTENDS_CODE3 = 1003;

    public static final int POOLSDK_QUERY_WITH_PRODUCTS = 1000;// 查询Google Play 商品等

    /**
     * The area result uses the sign to show the outcome: -1004 is failure and 1004 is success.
     */
    public static final int POOLSDK_AREA_CODE_FAIL = -1004;
    public static final int POOLSDK_AREA_CODE_SUCCESS = 1004;


    public static final int POOLSDK_ANTIADDICTION_CHANNEL_NOTEXIST = 1007;// 渠道工程中未配置防沉迷条件
    public static final int POOLSDK_ANTIADDICTION_EXIT = 1008;
    public static final int POOLSDK_ANTIADDICTION_PAY = 1009;
    public static final int POOLSDK_ANTIADDICTION_CODE = 1010;// 防沉迷触发，特殊逻辑需要提示用户，例如未成年不能充值

    /**
     * Each failure code below is its success code plus 100, so coupon 1102 pairs with 1202 and
     * domain pool 1111 pairs with 1211; POOLSDK_BIND_PHONE_STATE (1112) has no failure partner.
     */
    public static final int POOLSDK_CREATE_LINKING_ACCOUNT_SUCCESS = 1100;
    public static final int POOLSDK_DEL_LINKING_ACCOUNT_SUCCESS = 1101;
    public static final int POOLSDK_COUPON_SUCCESS = 1102;
    public static final int POOLSDK_PUSH_ENABLE_SUCCESS = 1103;
    public static final int POOLSDK_SHARE_SUCCESS = 1104;
    public static final int POOLSDK_PUSH_DISABLE_SUCCESS = 1105;
    public static final int POOLSDK_GOOGLE_COMMENT_SUCCESS = 1106;
    public static final int POOLSDK_DEL_MEMBER_SUCCESS = 1107;
    public static final int POOLSDK_SHOW_ACTIVEWEB_SUCCESS = 1108;
    public static final int POOLSDK_DOMAIN_POOL_SUCCESS = 1111;
    public static final int POOLSDK_BIND_PHONE_STATE = 1112;

    public static final int POOLSDK_CREATE_LINKING_ACCOUNT_FAIL = 1200;
    public static final int POOLSDK_DEL_LINKING_ACCOUNT_FAIL = 1201;
    public static final int POOLSDK_COUPON_FAIL = 1202;
    public static final int POOLSDK_PUSH_ENABLE_FAIL = 1203;
    public static final int POOLSDK_SHARE_FAIL = 1204;
    public static final int POOLSDK_PUSH_DISABLE_FAIL = 1205;
    public static final int POOLSDK_GOOGLE_COMMENT_FAIL = 1206;
    public static final int POOLSDK_DEL_MEMBER_FAIL = 1207;
    public static final int POOLSDK_SHOW_ACTIVEWEB_FAIL = 1208;
    public static final int POOLSDK_DOMAIN_POOL_FAIL = 1211;

    /**
     * 初始化成功
     */
    public static final int POOLSDK_INIT_SUCCESS = 11;
    /**
     * 初始化失败
     */
    public static final int POOLSDK_INIT_FAIL = -11;

    /**
     * 退出成功
     */
    public static final int EXIT_SUCCESS = 1;
    /**
     * 取消退出
     */
    public static final int EXIT_CANCEL = -1;


    /**
     * 登陆失败
     */
    public static final String $登陆失败$ = "登陆失败";

    /**
     * 支付失败
     */
    public static final String $支付失败$ = "支付失败";

    /**
     * 支付成功
     */
    public static final String $支付成功$ = "支付成功";

    /**
     * 退出成功
     */
    public static final String $退出成功$ = "退出成功";

    /**
     * 取消退出
     */
    public static final String $取消退出$ = "取消退出";

    /**
     * 初始化失败
     */

    public static final String $初始化失败$ = "初始化失败";
    /**
     * 初始化成功
     */

    public static final String $初始化成功$ = "初始化成功";
    /**
     * 取消登陆
     */
    public static final String $取消登陆$ = "取消登陆";

    /**
     * 防沉迷提示-未成年16到18岁充值提示
     */
    public static final String HitMsg$未成年16到18岁充值提示$ = "根据国家规定，未成年16到18岁用户，单次充值上限100元，每月累计充值上限400元";
    /**
     * 防沉迷提示-未成年8到16岁充值提示
     */
    public static final String HitMsg$未成年8到16岁充值提示$ = "根据国家规定，未成年8到16周岁用户，单次充值上限50元，每月累计充值上限200元";
    /**
     * 防沉迷提示-未成年夜晚禁止登录
     */
    public static final String HitMsg$未成年夜晚禁止登录$ = "根据国家相关规定，为了呵护未成年人健康成长，每日22点至次日8点，不可登录游戏。";
    /**
     * 防沉迷提示-未成年小于8岁无法充值
     */
    public static final String HitMsg$未成年小于8岁无法充值$ = "根据国家规定，未成年小于8周岁用户，无法充值";
    /**
     * 防沉迷提示-未成年登录满1个半小时
     */
    public static final String HitMsg$未成年登录满1个半小时$ = "根据国家相关规定，为了呵护未成年人健康成长，未成年人每日最多可体验游戏1.5小时。";
    /**
     * 防沉迷提示-游客无法充值
     */
    public static final String HitMsg$游客无法充值$ = "根据国家相关规定，请您完成实名认证。";
    /**
     * 防沉迷提示-游客登录满1小时
     */
    public static final String HitMsg$游客登录满1小时$ = "您已体验满1小时，根据国家相关规定，请您完成实名认证方可继续体验。";
    /**
     * 防沉迷提示-渠道SDK没有实名认证功能
     */
    public static final String HitMsg$渠道SDK没有实名认证功能$ = "渠道SDK没有实名认证功能";

    /**
     * 用户类型-成年
     */
    public static final String UserType$成年$ = "成年";
    /**
     * 用户类型-未成年（8到16周岁）
     */
    public static final String UserType$未成年8到16岁$ = "未成年8到16岁";
    /**
     * 用户类型-未成年16到18岁
     */
    public static final String UserType$未成年16到18岁$ = "未成年16到18岁";
    /**
     * 用户类型-未成年小于8岁
     */
    public static final String UserType$未成年小于8岁$ = "未成年小于8岁";
    /**
     * 用户类型-游客
     */
    public static final String UserType$游客$ = "游客";


    /**
     * The Chinese loading texts are not final, so code in this package or a subclass can replace
     * them at runtime; the _EN texts are final.
     */
    protected static final String POOLSDK_LOGIN_CHECK_LOADING_MSG_EN = "login check...";
    protected static String POOLSDK_LOGIN_CHECK_LOADING_MSG = "登录验证中...";
    protected static final String POOLSDK_CREATE_ORDER_LOADING_MSG_EN = "create order...";
    protected static String POOLSDK_CREATE_ORDER_LOADING_MSG = "订单创建中...";

    protected static final String POOLSDK_GOODS_KEY = "key";
    protected static final String POOLSDK_GOODS_NAME_KEY = "name";
    protected static final String POOLSDK_GOODS_AMOUNT_KEY = "amount";


}
