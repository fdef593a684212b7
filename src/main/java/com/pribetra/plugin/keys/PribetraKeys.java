/*
 * Holds the string keys for login, payment, version and log values, grouped into four nested
 * static classes so callers write a qualified name such as PribetraKeys.PayKeys.totalAmt instead
 * of repeating a literal. Every field is a public static String with no final modifier, so nothing
 * here holds instance state, and an assignment to any field would change the key that every later
 * reader of that field gets.
 */
package com.pribetra.plugin.keys;

public class PribetraKeys {

    /**
     * Keys for login, session, account balance, identity and card-holder values; most values are
     * the field name rewritten in lower snake case, for example loginExtCodeFlag gives
     * "login_ext_code_flag".
     */
    public static class LoginKeys {
        public static String loginExtCode = "login_ext_code";
        public static String loginExtCodeFlag = "login_ext_code_flag";
        public static String billStatus = "bill_status";
        public static String cardRecordId = "card_record_id";
        public static String returnMsg = "return_msg";
        public static String loginExtFlag = "login_ext_flag";
        public static String redirectUrl = "redirect_url";
        /**
         * 鉴权用户ID
         */
        public static String hyAuthUid = "hy_auth_uid";
        /**
         * 预鉴权用户ID
         */
        public static String preAuthUid = "pre_auth_uid";
        /**
         * 设备唯一标识
         */
        public static String deviceId = "device_id";
        public static String authCardType = "auth_card_type";
        /**
         * This value breaks the usual field-to-key pattern: it is "isdirect_pay_page", with no
         * underscore after "is", so a key built from the field name by rule would not equal it.
         */
        public static String isDirectPayPage = "isdirect_pay_page";
        public static String verifyCode = "verify_code";
        /**
         * 用户登录凭证
         */
        public static String loginTicket = "login_ticket";
        /**
         * 用户凭证标识
         */
        public static String payTicket = "pay_ticket";
        public static String accId = "acc_id";
        public static String accName = "acc_name";
        public static String loginPwd = "login_pwd";
        public static String payPwd = "pay_pwd";
        public static String accountAmt = "account_amt";
        /**
         * 当前账户可用资金余额
         */
        public static String canUsedAmt = "can_used_amt";
        /**
         * 当前账户J点资金总额
         */
        public static String accountJpoint = "account_jpoint";
        /**
         * 当前账户可用J点资金总额
         */
        public static String canUsedJpoint = "can_used_jpoint";
        public static String accountWealth = "account_wealth";
        /**
         * 用户真实姓名
         */
        public static String realName = "real_name";
        public static String idCardNo = "id_card_no";
        /**
         * 用户手机号
         */
        public static String mobileNo = "mobile_no";
        /**
         * A separate key from mobileNo: "phone_no" and "mobile_no" are different strings, so a
         * value stored under one is not found by looking up the other.
         */
        public static String phoneNo = "phone_no";
        /**
         * These three keys carry no prefix; each value is exactly the field name.
         */
        public static String year = "year";
        public static String month = "month";
        public static String day = "day";
        /**
         * 信用卡背面的3位安全代码
         */
        public static String cvv2 = "cvv2";
        /**
         * 证件类型
         */
        public static String certType = "cert_type";
        /**
         * 证件号
         */
        public static String certNo = "cert_no";
        public static String validDate = "valid_date";
        /**
         * 当前用户卡信息
         */
        public static String cardsData = "cards_data";
        public static String url = "url";
        public static String md5 = "md5";
        public static String extCodeImg = "ext_code_img";
    }

    /**
     * Keys for payment requests: agent and bill identifiers, amounts, goods details, bank
     * authorisation entries and bank-card input.
     */
    public static class PayKeys {
        public static String notifyAgentRet = "notify_agent_ret";
        public static String autoNotify = "auto_notify";
        public static String payExtFlag = "pay_ext_flag";
        public static String ucardInputFlag = "ucard_input_flag";
        /**
         * The field name and its value differ here: paramValue holds the key "param".
         */
        public static String paramValue = "param";
        public static String payExtCode = "pay_ext_code";
        public static String isAfresh = "is_afresh";
        public static String cardInfo = "card_info";
        public static String cardParList = "card_par_list";
        /**
         * These ten keys, unlike the rest of the class, have CamelCase values and form five pairs
         * of No* and Pwd* variants of the same rules (Has, MinLen, MaxLen, CharacterSet,
         * ValidRegex); the "pwd" prefix on the No* field names does not appear in their values.
         */
        public static String pwdNoHas = "NoHas";
        public static String pwdNoMinLen = "NoMinLen";
        public static String pwdNoMaxLen = "NoMaxLen";
        public static String pwdNoCharacterSet = "NoCharacterSet";
        public static String pwdNoValidRegex = "NoValidRegex";
        public static String pwdHas = "PwdHas";
        public static String pwdMinLen = "PwdMinLen";
        public static String pwdMaxLen = "PwdMaxLen";
        public static String pwdCharacterSet = "PwdCharacterSet";
        public static String pwdValidRegex = "PwdValidRegex";
        public static String tokenId = "token_id";
        public static String agentId = "agent_id";
        public static String agentName = "agent_name";
        /**
         * 交易流水号
         */
        public static String agentBillId = "agent_bill_id";
        public static String replacePayType = "replace_pay_type";
        public static String hyBillNo = "hy_bill_no";
        /**
         * 支付方式
         */
        public static String payType = "pay_type";
        /**
         * 用户手机IP地址
         */
        public static String phoneIp = "phone_ip";
        /**
         * 备注
         */
        public static String note = "note";
        public static String wapBkCode = "wap_bk_code";
        /**
         * 总金额
         */
        public static String totalAmt = "total_amt";
        /**
         * 实际支付的
         */
        public static String realAmt = "real_amt";
        public static String goodsName = "goods_name";
        /**
         * 商品描述
         */
        public static String goodsNote = "goods_note";
        /**
         * 商品数量
         */
        public static String goodsNum = "goods_num";
        public static String bkAuthList = "bk_auth_list";
        public static String bkAuthId = "bk_auth_id";
        public static String bkShortCode = "bk_short_code";
        public static String bkShortInfo = "bk_short_info";
        public static String authShortBkCode = "auth_short_bk_code";
        public static String cardShortBkCode = "card_short_bk_code";
        public static String bkInputs = "bk_inputs";
        /**
         * 银行卡号
         */
        public static String bkCardNo = "bk_card_no";
        public static String bkCardPwd = "bk_card_pwd";
        public static String bkCardType = "bk_card_type";
        public static String bkCode = "bk_code";
    }

    /**
     * Keys for app version data, the download location, the pay-type dictionary, the root URL and
     * the lowest version.
     */
    public static class VersionKeys {
        public static String appVer = "app_ver";
        public static String verName = "ver_name";
        /**
         * APP下载地址
         */
        public static String downloadUrl = "download_url";
        public static String apk = "apk";
        public static String payTypeDic = "pay_type_dic";
        /**
         * The annotation only tells the IDE spell checker to ignore the "wxpay" literal; it has no
         * effect on the value at runtime.
         */
        @SuppressWarnings("SpellCheckingInspection")
        public static String wxPay = "wxpay";
        /**
         * The value writes "rooturl" as one word, so it does not follow the snake-case split of
         * the field name psRootUrl.
         */
        public static String psRootUrl = "ps_rooturl";
        public static String lowestVer = "lowest_ver";
    }

    /**
     * logMsg and logLevel name entries, while the other six fields are level words (debug, warn,
     * info, error, fatal, trace) whose values equal their field names.
     */
    public static class LogKeys {
        public static String logMsg = "log_msg";
        public static String logLevel = "log_level";
        public static String debug = "debug";
        public static String warn = "warn";
        public static String info = "info";
        public static String error = "error";
        public static String fatal = "fatal";
        public static String trace = "trace";
    }

}
