/*
 * Holds process-wide settings and server endpoint paths. Only INIT_URL is a full address; the
 * other paths have no scheme or host and need a base such as SYS_ROOT before use. Most fields are
 * public, static and non-final, so any class can reassign them and every reader then sees the new
 * value. Fields computed from others are fixed when the class is first initialized. addData builds
 * a fixed list of district names.
 */
package vc.usmaker.cn.vc.utils;

import android.os.Environment;

import java.util.LinkedList;

/**
 * 常量类
 */
public class Constants {

    /**
     * Evaluated once at class initialization. Concatenating with "" turns the directory File into
     * its path string.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory()+ "";//初始化SD卡的路径

    /**
     * Final, so unlike the endpoint paths it cannot be reassigned at run time.
     */
    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * Relative path like the endpoints below, but declared final.
     */
    public static final String USER_IMAGE = "user/getAvatar.jhtml";

    /**
     * 每页页数
     */
    public static String NUM_EVE_PAGE_LIMIT = "20";

    public static String CURRENT_VERSION = "1.0.0";

    //电话号码、密码
    public static String usertelephone;
    /**
     * Like usertelephone, this is null until some code assigns it. It holds a single value shared
     * across the whole process.
     */
    public static String password;

    public static String DEVICE_TYPE = "2";

    public static String SAVE_DEVICE = "user/device_save.jhtml";//实时传输用户信息，返回的是否是单机结果。

    /**
     * Read once from the system property vc.sys_root at class initialization, falling back to the
     * built-in default. Setting the property after Constants is first used changes neither this
     * field nor INIT_URL.
     */
    public static String SYS_ROOT = System.getProperty("vc.sys_root", "http://203.0.113.1:8090/aos/");//-Dvc.sys_root指向本机的服务

    /**
     * Concatenated once at class initialization, so reassigning SYS_ROOT later leaves INIT_URL on
     * the old base. For a base ending in "/aos/", the result is that base followed by
     * "init.jhtml".
     */
    public static String INIT_URL = SYS_ROOT + "init.jhtml";//所有信息

    /**
     * Both payment-plugin paths, this one and ALIPAYPAY, share the sys_plugins/onlinepay prefix.
     */
    public static String PAY_BY_UNION = "sys_plugins/onlinepay/unionpay/getTn.jhtml";//根据APP获取银联支付的凭证

    public static String REGISTER = "register/register.jhtml";//注册接口(单

    public static String CODE_GET_URL_SUFFIX = "register/getCaptcha.jhtml";//获取验证码地址(单

    public static String LOGIN_IN = "login/login.jhtml";//登录接口

    public static String PHONE_ISEXIST = "register/isExistPhone.jhtml";//查询手机号是否在数据库中（单

    public static String USER_INFO = "register/setUserInfo.jhtml";//提交用户信息

    public static String USER_SUGGEST = "feedback/setFeedback.jhtml";//提交用户意见

    public static String FLASH_SALE_DETAIL_PICS = "flashSale/showpicture_flashSale.jhtml";//闪购详情图片

    public static String UPLOAD_HEADIMAGE = "user/fileupload.jhtml";//上传头像

    public static String VERIFY_CAPTCHA = "register/verifyCaptcha.jhtml";//验证验证码（忘记密码）

    public static String LOGIN_PASSWORD = "register/setLoginPass.jhtml";//设置新密码

    /**
     * Holds exactly the same path as USER_NEW_PASSWORD, so both names reach one endpoint.
     */
    public static String UPDATE_LOGIN_PASS = "user/updateLoginPass.jhtml";//修改登录密码

    public static String UPDATE_PAY_PASS = "user/updatePayPass.jhtml";//修改支付密码

    /**
     * Same final segment as UPDATE_LOGIN_PASS, but under the register prefix instead of user.
     */
    public static String STE_NEW_PASSWORD = "register/updateLoginPass.jhtml";//登录页设置新密码（单

    public static String USER_NEW_PASSWORD = "user/updateLoginPass.jhtml";//设置页设置新密码（单

    public static String ORDERRECORDS = "order/getOrder.jhtml";//订单记录（单

    public static String COLLECT_USER_COURSE = "collectUserCourse/insert.jhtml";//收藏课程

    public static String SHOW_USER_COLLECT = "collectUserCourse/list.jhtml";//我的收藏列表(课程/场馆）（单

    public static String DELETE_USER_COLLECT = "collectUserCourse/delete.jhtml";//我的收藏列表（删除的课程／场馆）

    /**
     * Holds the same path as DELETE_COLLECTIONS.
     */
    public static String DELETECOLLECTIONS = "collectUserCourse/deleteCollectCourseCount.jhtml";//批量删除收藏（单

    public static String DISTANCE_BETEEN_ME_VENUES = "gym/getDistance.jhtml";//我和场馆的距离

    public static String GET_COLLECTION_STATE = "collectUserCourse/collectState.jhtml";//获取收藏状态(课程/场馆)

    public static String CANCEL_COLLECTION = "collectUserCourse/Cancelcollect.jhtml";//取消收藏（课程/场馆）

    /**
     * Identical string to DELETECOLLECTIONS; changing one does not change the other.
     */
    public static String DELETE_COLLECTIONS = "collectUserCourse/deleteCollectCourseCount.jhtml";//删除多次取消收藏(课程/场馆)

    public static String OLD_TELTPHONE = "user/is_existTelphoned.jhtml";//判断输入的手机号和用户设置的手机号是否一致

    public static String NEW_TELTPHONE = "user/updateTelphone.jhtml";//修改手机号

    public static String NEW_TELEPHONE_CAPTCHA = "user/new_telphoneGetCaptcha.jhtml";//新手机验证码

    public static String DETAILS_VENUE = "gym/gymDescribe.jhtml";//场馆详情

    public static String SCREEN_VENUE = "gym/chooseGym.jhtml";//默认场馆

    public static String SCREEN_VENUE_ORDER = "gym/orderBy.jhtml";//多条件场馆（不清楚）

    public static String LOCATION_USER_VENUE = "vipenjoy/getDistance.jhtml";//点击我的地址更新VIP和场馆的数据

    public static String GETALLPLACE = "gym/addressRegion.jhtml";//场馆地点列表

    public static String COLLECT_COURSE = "mineCourse/collectCourse.jhtml";//课程收藏

    public static String DETAIL_OF_COURSE = "course/showCourse.jhtml ";//课程详情页

    public static String INDEX_OF_COURSE = "course/show.jhtml ";//主页课程开班

    public static String SCREEN_COURSE = "course/list.jhtml";//默认课程搜索

    public static String UPDATE_USER_LOCATION = "course/updateAddress.jhtml";//点击我的地址更新场馆和课程

    public static String SHOW_COURSE_BY_GYM = "course/showCoureByGym.jhtml";//我的场馆展示课程(门)

    public static String ifOneYuanExperience = "user/getis_payoneAndIs_activicate.jhtml ";//判断是否是一元激活用户和是否是正式会员（单

    public static String COURSE_DETAIL_PICS = "course/showpicture_course.jhtml";//课程详情页图片

    public static String VENUES_DETAIL_PICS = "gym/gym_showpicture.jhtml";//场馆详情页图片

    public static String VIP_DETAIL_PICS = "vipenjoy/showpicture_vipenjoy.jhtml";//VIP详情页

    public static String GET_COURSE_ORDER = "mineCourse/getappointCourse.jhtml";//获取课程预约的课程

    public static String GET_HISTORY_COURSE_ORDER = "mineCourse/getappointHistoryCourse.jhtml";//获取历史预约的课程

    public static String VIP_ENJOY = "vipenjoy/appoint.jhtml";//正常预约VIP

    public static String BUYVIP = "vipenjoy/buyVipenjoy.jhtml";//购买VIP

    public static String VIP_ENJOY_SCREEN = "vipenjoy/chooseGoods.jhtml";//VIP页筛选（不清楚）

    public static String ACTIVATE_VIP = "register/activate99.jhtml";//获取动态码(单)

    public static String ACTIVE_USER = "register/checkActive99.jhtml";//检查激活状态(单)

    public static String VIP_REMAIN_DAY = "register/getVipRemainDay.jhtml";//获取剩余天数(单)

    public static String INDEX_VIP_ENJOY = "vipenjoy/show.jhtml";//主页VIP(单)

    public static String CHANGEVIPSTATE = "vipenjoy/updateVipenjoyState.jhtml";//异步上传点击了能量补给(单)

    public static String SELECT_COURSE = "gym/getGymOrCourseByAddress.jhtml";//搜索课程(门)

    public static String FLASH_SALE = "flashSale/showGoods.jhtml";//闪购页面(单)

    public static String SELECT_FLASH_SALE = "flashSale/selectGood.jhtml";//闪购页面选中的闪购课程

    public static String SELECT_FLASH_SALE_DESCRI = "flashSale/showDescribeGood.jhtml";//闪购页面选中的闪购课程详情

    public static String UPDATE_ORDERSTATE = "order/updateOrderState.jhtml";//用支付宝客户端支付的异步通知(单)

    public static String PAY_BY_BALANCE = "record/payByBalance.jhtml";//用余额支付

    public static String CHECK_BUY_SUCCESS = "user/buy_vip.jhtml";//购买成功

    public static String BANK_CARD = "bankcard/show.jhtml";//显示银行卡

    public static String BANK_CARD_SELECT = "bankcard/save.jhtml";//绑定银行卡

    public static String BANK_CARD_DELETE = "bankcard/delete.jhtml";//解绑银行卡

    public static String USER_BALANCE = "record/getBalance.jhtml";//用户余额

    public static String MONEY = "record/save.jhtml";//提现

    public static String GET_CONSUMPTION_RECORD = "record/get.jhtml";//消费纪录

    public static String CHECK_PAYPASS = "record/checkPaypass.jhtml";//验证支付密码

    public static String GET_ORDER = "order/getOder.jhtml";//获取待支付订单

    public static String SELECT_CONSUME = "order/selectConsume.jhtml";//闪购直接购买推荐消费时间

    public static String CANCELORDER = "order/cancelOrder.jhtml";//取消订单

    public static String ORDER = "order/order.jhtml";//去购买界面(单)

    public static String MESSAGE_LIST = "message/list.jhtml";//消息列表

    public static String MESSAGE_DELETE = "message/delete.jhtml";//消息删除

    public static String ONE_PAY = "user/setOnePay.jhtml";//立即支付 1元当日支付(单)

    /**
     * Unlike the others, this path has no folder segment, so it sits directly under whatever base
     * it is joined to.
     */
    public static String SAVE_LOCATION = "position_save.jhtml";//实时保存位置信息(单)

    public static String SHOWGOODTYPE = "flashSale/showGoodType.jhtml";//显示闪购类型标签

    public static String ISVIP = "user/isVip.jhtml ";//判断用户是否是VIP(单)

    public static String ALIPAYPAY = "sys_plugins/onlinepay/alipay/getSign.jhtml";//实际支付签名(单)

    public static String MYREDPACKET = "user/envelopeListByUser.jhtml";//我的红包列表

    public static String USERPOCKET = "user/useEnvelope.jhtml";//使用红包(单)

    public static String IFGETORDER = "vipenjoy/checkOrderExist.jhtml";//判断用户是否有预约单(单)

    public static String CONSUMEBYCODE = "order/consumeByCode.jhtml";//受邀人扫码

    public static String DETAILVIP = "vipenjoy/vipenjoyDescribe.jhtml";//VIP详情

    public static String REDPOCKETWEBVIEW = "register/initEnvelope.jhtml";//用户普通红包(单)



    /**
     * 添加数据
     * @return
     */
    public static LinkedList<String> addData() {
        // Builds a new list on every call, so callers may change it freely. It holds 20 entries:
        // the same four district names repeated five times in order.
        LinkedList<String> mListItems = new LinkedList<>();
        mListItems.add("历城区");
        mListItems.add("历下区");
        mListItems.add("槐荫区");
        mListItems.add("高新区");
        mListItems.add("历城区");
        mListItems.add("历下区");
        mListItems.add("槐荫区");
        mListItems.add("高新区");
        mListItems.add("历城区");
        mListItems.add("历下区");
        mListItems.add("槐荫区");
        mListItems.add("高新区");
        mListItems.add("历城区");
        mListItems.add("历下区");
        mListItems.add("槐荫区");
        mListItems.add("高新区");
        mListItems.add("历城区");
        mListItems.add("历下区");
        mListItems.add("槐荫区");
        mListItems.add("高新区");
        // Entry i is the (i mod 4)-th name; for example, index 5 is the second name, 历下区.
        return mListItems;
    }
}
