/*
 * Central table of the server addresses and identifiers the app uses: an HTTP base address, an
 * MQTT broker address, the WeChat Pay app id, and one full URL per server action. Each action URL
 * is a plain concatenation of a base with a relative path, done once when the class is
 * initialized, so every value is fixed for the life of the process. The base and the broker come
 * from the JVM properties "tailwind.server" and "tailwind.mqtt", and fall back to built-in
 * defaults when these are unset.
 */
package com.caldarix.tailwind.MyUtils;

/**
 * The class has no methods or state beyond its public static final String constants, which callers
 * read directly; WxPayUtils, for instance, passes WXAPPID when it creates and registers its
 * payment API. The bases end with a slash, which is why the appended paths start without one; a
 * base supplied through the property without a trailing slash would join host and path with no
 * separator. REGISTER and CHANGEMESSAGE are built from the same path, so they hold identical URLs
 * and the address alone cannot tell the two requests apart.
 */
public class UrlUtils {

    //服务器ip地址
    public static final String HTTPIP = System.getProperty("tailwind.server", "http://www.rideshare-server.example/");  //外网
    /**
     * HTTPIPPASSENGER reads the same property key with the same default as HTTPIP, so the two
     * always hold equal strings. PHONECODE is the only URL built on it, and every other one uses
     * HTTPIP. Because the properties are read during class initialization, setting
     * "tailwind.server" after UrlUtils is first used changes none of these constants.
     */
    public static final String HTTPIPPASSENGER = System.getProperty("tailwind.server", "http://www.rideshare-server.example/");  //外网



    // 发布的外网
    public static final String MQTT = System.getProperty("tailwind.mqtt", "tcp://203.0.113.10:61613");


    //微信支付的AppId
    public static final String WXAPPID = "YOUR_WX_APP_ID";


    //微信支付链接
    public static final String WXPAY = HTTPIP + "shunfeng/pay/driverWXpay.do";

    //支付宝支付链接
    public static final String ALIPAY = HTTPIP + "shunfeng/pay/alipay.do";


    //短信验证码链接
    public static final String PHONECODE = HTTPIPPASSENGER + "shunfeng/clientbase/randomidcode";

    //注册链接
    public static final String REGISTER = HTTPIP + "shunfeng/driverbase/driverregister";

    //个人信息修改提交的链接
    public static final String CHANGEMESSAGE = HTTPIP + "shunfeng/driverbase/driverregister";


    //登录链接
    public static final String LOGIN = HTTPIP + "shunfeng/driverbase/driverLogin";

    //已接订单链接
    public static final String NOENDORDER = HTTPIP + "shunfeng/orderinfo/findDriverOrderlist";

    //当前订单链接
    public static final String FASTORDERLIST= HTTPIP + "shunfeng/orderinfo/findDriverOrderListByPage";

    //订单详情链接
    public static final String FASTORDERDETAILS= HTTPIP + "shunfeng/orderinfo/findDriverOrderByOrderNumb";

    //可接订单详情链接
    public static final String FASTORDERDETAILSBYID= HTTPIP + "shunfeng/orderinfo/findDriverOrderByOrderId";

    //接送完成链接
    public static final String FINISHCITY= HTTPIP + "shunfeng/orderinfo/updateIntercityOrderFinishState";

    //接送完成判断距离链接
    public static final String FINISHJUDGE= HTTPIP + "shunfeng/orderinfo/CheckGetDistance";

    //接收订单链接
    public static final String RECEIVECITYORDER= HTTPIP + "shunfeng/orderinfo/updateIntercityOrderAcceptState";

    //取消订单链接
    public static final String CANCELORDER= HTTPIP + "shunfeng/orderinfo/CancelOrderBydDriverId";
    //城际取消订单链接
    public static final String CANCELCITY= HTTPIP + "shunfeng/orderinfo/CancelIntercityOrderBydDriverId";

    //补偿金状态链接
    public static final String COMPENSTATE= HTTPIP + "shunfeng/orderinfo/CancelFineMoney";

    //订单状态链接
    public static final String ORDERSTATE= HTTPIP + "shunfeng/orderinfo/updateOrderState";

    //订单状态链接(新)
    public static final String DRIVERORDERSTATE= HTTPIP + "shunfeng/orderinfo/updateDriverOrderState";

    //司机状态修改链接
    public static final String CHANGESTATUS= HTTPIP + "shunfeng/orderinfo/updateDriverState";

    //司机头像修改链接
    public static final String CHANGEPORTRAIT = HTTPIP + "shunfeng/driverbase/updateDriverHeadImg";

    //司机头像上传链接
    public static final String POSTPORTRAIT = HTTPIP + "shunfeng/driverbase/uploadDriverHeadImg";

    //首页数据链接
    public static final String FIRSTDATA = HTTPIP + "shunfeng/orderinfo/findStatisticsDriver";

    //司机注册协议链接
    public static final String REGISTERPROTOCOL = HTTPIP + "shunfeng/clientbase/queryProtocol";


    //乘客隐私政策链接
    public static final String PRIVATE = HTTPIP + "shunfeng/clientbase/queryPrivacy";

    //乘客服务协议链接
    public static final String CARPROTOCOL = HTTPIP + "shunfeng/clientbase/queryPact";


    //乘客预付协议链接
    public static final String PAYPROTOCOL = HTTPIP + "shunfeng/clientbase/queryRePro";


    //乘客法律风险链接
    public static final String LAW = HTTPIP + "shunfeng/clientbase/queryLaw";

    //消息推送链接
    public static final String SENDTOPIC = HTTPIP + "shunfeng/orderinfo/subByTopicNameToDriverSite";



    //统计链接
    public static final String TONGJIMESSAGE = HTTPIP + "shunfeng/orderinfo/findStatisticsDriverAll";



    //城际订单列表
    public static final String CITYODERMESSAGE = HTTPIP + "shunfeng/orderinfo/findIntercityOrderList";

    //城际首页查询列表
    public static final String SELECTEDCITYORDER = HTTPIP + "shunfeng/orderinfo/selectIntercityOrderByCondition";

    //城际首页查询查看详情
    public static final String SELECTEDCITYORDERBYID = HTTPIP + "shunfeng/orderinfo/findDriverOrderByIntercityOrderNumb";

    //城际判断起点地址
    public static final String CITYSTARTAREA = HTTPIP + "shunfeng/orderinfo/checkIntercityStartAddressByPid";

    //城际判断起点
    public static final String STARTADDRESS = HTTPIP + "shunfeng/orderinfo/checkIntercityStartingAddress";

    //城际判断终点地址
    public static final String CITYENDAREA = HTTPIP + "shunfeng/orderinfo/checkIntercityAddressByPid";


    //城际判断终点
    public static final String ENDADDRESS = HTTPIP + "shunfeng/orderinfo/checkIntercityBournAddress";


    //发送服务器后台申请退款
    public static final String GETMONEY = HTTPIP + "shunfeng/background/driverRefundApply";


    //添加银行卡
    public static final String ADDBANKCARD = HTTPIP + "shunfeng/driverbase/adddriverbank";

    //查询银行卡
    public static final String GETALLBANKCARD = HTTPIP + "shunfeng/driverbase/finddriverbanklistbyid";

    //查询当前银行卡
    public static final String GETBANKCARD = HTTPIP + "shunfeng/driverbase/finddriverbankbyid";

    //更换银行卡
    public static final String CHANGEBANKCARD = "";


    //解绑当前银行卡
    public static final String CANCELBANKCARD = HTTPIP + "shunfeng/driverbase/updateunlockbank";



    //查询系统消息
    public static final String SYSTEMMSG = HTTPIP + "shunfeng/driverbase/queryNewsInfoList";


    //查询司机用户信息
    public static final String GETDRIVERMSG = HTTPIP + "shunfeng/driverbase/findDriverUserById";


    //找回密码
    public static final String BACKPASSWORD = HTTPIP + "shunfeng/driverbase/findDriverPassword";


    //修改密码
    public static final String UPDATEPASSWORD = HTTPIP + "shunfeng/driverbase/updateDriverPassword";

    //验证码修改手机
    public static final String UPDATEPHONE = HTTPIP + "shunfeng/driverbase/updateDriverPhone";


    //判断超时
    public static final String JUDGETIMEOUT = HTTPIP + "shunfeng/orderinfo/checkTimeOut";


}
