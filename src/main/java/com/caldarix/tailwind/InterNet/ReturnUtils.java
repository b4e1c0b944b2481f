/*
 * Wraps each server call as a static method that POSTs fixed-name form fields to an address from
 * UrlUtils and reports back through a two-method callback interface. Every public method goes
 * through post. post turns alternating name/value arguments into request parameters, drops null
 * values and sends File values as file parts. It then passes the response body to the success
 * method, or reports a transport failure to the failure method. Bodies are passed on unparsed
 * except in getWxsign, which unwraps the signature first. Only login returns the OkGo object.
 */
package com.caldarix.tailwind.InterNet;

import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

//网络请求：每个方法POST到UrlUtils的链接，成功回调返回的内容，网络或HTTP失败回调失败方法（都在主线程）
public final class ReturnUtils {

    /**
     * Single-method bridge that lets post accept both method references such as cb::loginResult
     * and lambdas that add arguments, as findFastOrderList does.
     */
    private interface Ok {
        void on(String s);
    }

    //kv: 参数名, 值, ...（值为null的不发送，File用multipart上传）
    private static OkGo post(String url, final Ok ok, final Runnable fail, Object... kv) {
        // Every call starts a new POST on the object from OkGo.getInstance(), and nothing here
        // cancels an earlier request.
        OkGo okGo = OkGo.getInstance();
        OkGo.PostRequest request = okGo.post(url);
        // kv must hold name/value pairs, so its length must be even with a String at each even
        // index. An empty kv, as in getLaw, adds no parameters. Example: ("id", 7, "token", null)
        // sends only id=7.
        for (int i = 0; i < kv.length; i += 2) {
            // A File becomes a multipart file part under its name. A null value is skipped rather
            // than sent as the text "null". Anything else goes through String.valueOf, so int 2 is
            // sent as "2" and double 30.5 as "30.5".
            if (kv[i + 1] instanceof File) request.params((String) kv[i], (File) kv[i + 1]);
            else if (kv[i + 1] != null) request.params((String) kv[i], String.valueOf(kv[i + 1]));
        }
        // The whole body goes to ok as a String with no check of its content, so a reply in which
        // the server refuses still arrives at the success method; only onError reaches fail.
        request.execute(new OkGo.Callback() {
            @Override
            public void onSuccess(String body) {
                ok.on(body);
            }

            @Override
            public void onError() {
                fail.run();
            }
        });
        // Only login hands this object back to its caller; every other wrapper discards it.
        return okGo;
    }

    public static OkGo login(String phone, String password, LoginResult cb) {
        // Phone and password are sent as given; a null password means the password field is simply
        // left out.
        return post(UrlUtils.LOGIN, cb::loginResult, cb::loginFail, "phone", phone, "password", password);
    }

    public static void send(String phone, PhoneCodeResult cb) {
        post(UrlUtils.PHONECODE, cb::phoneCodeResult, cb::phoneCodeFail, "phone", phone);
    }

    public static void register(String password, String city, String carNum, String carSeries, String carType, String ownName, String registerTime, String driverName, int gender, String cardNum, String phoneNum, String code, String licenseDate, File positive, File other, File driving, File drivings, File imgs1File, RegisterResult cb) {
        // Text fields and the int gender go out as form values, and the five images go out as file
        // parts named sfzzm, sfzbm, clxsz, cljsz and clbxd. Any image passed as null is left out,
        // so the request is sent with fewer files.
        post(UrlUtils.REGISTER, cb::registerReuslt, cb::registerFail, "password", password, "city", city, "carNum", carNum, "car_series", carSeries, "cartype", carType, "ownName", ownName, "registerTime", registerTime, "driverName", driverName, "gender", gender, "cardNum", cardNum, "phoneNum", phoneNum, "code", code, "licenseDate", licenseDate,
                "sfzzm", positive, "sfzbm", other, "clxsz", driving, "cljsz", drivings, "clbxd", imgs1File);
    }

    public static void sendPortrait(File file, PostPortrait cb) {
        post(UrlUtils.POSTPORTRAIT, cb::postPortait, cb::postPortraitFail, "file", file);
    }

    public static void changePortrait(File file, String phone, PostPortrait cb) {
        // The same upload as sendPortrait, sent to a different address with the phone added as a
        // plain field and using the same callback type.
        post(UrlUtils.CHANGEPORTRAIT, cb::postPortait, cb::postPortraitFail, "file", file, "phone", phone);
    }

    public static void changePersonMessage(String name, int gender, String city, String carNum, String carType, String ownName, String carRegisterDate, String phone, String cardNum, int id, ChangeDriverMessage cb) {
        // Uses register's key names for shared data: carType is sent as car_series,
        // carRegisterDate as registerTime, and the int id is added.
        post(UrlUtils.CHANGEMESSAGE, cb::changeDriverMessage, cb::changeDriverFail, "driverName", name, "gender", gender, "city", city, "carNum", carNum, "car_series", carType, "ownName", ownName, "registerTime", carRegisterDate, "phoneNum", phone, "cardNum", cardNum, "id", id);
    }

    public static void oneDriver(int id, OneDriverMessage cb) {
        post(UrlUtils.GETDRIVERMSG, cb::oneDriverMessage, cb::onDriverFail, "id", id);
    }

    public static void backPassword(String phone, String code, String password, String passwordAgain, FindPassword cb) {
        post(UrlUtils.BACKPASSWORD, cb::findPasswordResult, cb::findPasswordFail, "phone", phone, "code", code, "password", password, "password2", passwordAgain);
    }

    public static void changePassword(String phone, String code, String password, String passwordAgain, ChangePassword cb) {
        // Sends the same four fields as backPassword, with password2 holding the repeated
        // password, but to UPDATEPASSWORD and with ChangePassword callbacks.
        post(UrlUtils.UPDATEPASSWORD, cb::changePasswordResult, cb::changePasswordFail, "phone", phone, "code", code, "password", password, "password2", passwordAgain);
    }

    public static void changePhone(String oldPhone, String code, String newPhone, ChangePhone cb) {
        // The current number goes under phone and the new one under newphone.
        post(UrlUtils.UPDATEPHONE, cb::changePhoneResult, cb::changePhoneFail, "phone", oldPhone, "code", code, "newphone", newPhone);
    }

    /**
     * Unlike the other wrappers, the callback is not the last parameter; bankName and time follow
     * it and are sent as bankname and binddate.
     */
    public static void addBankCard(String account, String name, String idCard, String openingBank, String phone, String code, String driverId, AddBankCard cb, String bankName, String time) {
        post(UrlUtils.ADDBANKCARD, cb::addBankCard, cb::addBankFail, "account", account, "realname", name, "identity_card", idCard, "openingbank", openingBank, "phone", phone, "code", code, "driverid", driverId, "bankname", bankName, "binddate", time);
    }

    public static void getAllBank(String driverId, AllBankCard cb) {
        // The driver id is sent under the plain key id, the same key oneBankMessage and
        // cancelBankCard use for a bank card id.
        post(UrlUtils.GETALLBANKCARD, cb::allBankCard, cb::getAllBankCardFailed, "id", driverId);
    }

    public static void oneBankMessage(String bankId, OneBankMessage cb) {
        post(UrlUtils.GETBANKCARD, cb::oneBankMessage, cb::oneBankFail, "id", bankId);
    }

    public static void cancelBankCard(String bankId, CancelBankCard cb) {
        post(UrlUtils.CANCELBANKCARD, cb::cancelBankCard, cb::cancelBankFail, "id", bankId);
    }

    public static void getSystemMsg(int driverId, GetSystemMsg cb) {
        post(UrlUtils.SYSTEMMSG, cb::getSystemMsgSuccess, cb::getSystemMsgFail, "driverid", driverId);
    }

    /**
     * Takes no form fields, so post adds no parameters; the same holds for the other document and
     * address-list fetches that take only a callback.
     */
    public static void getRegProtocol(RegisterProtocol cb) {
        post(UrlUtils.REGISTERPROTOCOL, cb::getProtocolSuccess, cb::getProtocolFailed);
    }

    public static void getPrivate(Private cb) {
        post(UrlUtils.PRIVATE, cb::getPrivateSuccess, cb::getPrivateFailed);
    }

    public static void getLaw(Law cb) {
        post(UrlUtils.LAW, cb::getLawSuccess, cb::getLawFailed);
    }

    /**
     * CarProtocol, PayProtocol and RegisterProtocol declare identical method signatures, so one
     * class implementing all three answers all three fetches with the same pair of methods.
     */
    public static void getCarProtocol(CarProtocol cb) {
        post(UrlUtils.CARPROTOCOL, cb::getProtocolSuccess, cb::getProtocolFailed);
    }

    public static void getPayProtocol(PayProtocol cb) {
        post(UrlUtils.PAYPROTOCOL, cb::getProtocolSuccess, cb::getProtocolFailed);
    }

    public static void findFastOrderList(String driverId, final String type, int page, String token, final FindFastOrderList cb) {
        // The lambda captures type and passes it to findListSuccessful along with the body, so the
        // caller learns which list each reply belongs to even with several requests in flight.
        post(UrlUtils.FASTORDERLIST, s -> cb.findListSuccessful(s, type), cb::findError, "driverid", driverId, "type", type, "page", page, "token", token);
    }

    public static void findFastOrderByNum(String orderNumber, FindFastOrderById cb) {
        post(UrlUtils.FASTORDERDETAILS, cb::findOrderSuccessful, cb::findOrderError, "ordernumber", orderNumber);
    }

    public static void updateDriverOrderState(int clientId, String state, int driverId, String orderNumber, String token, NaviChangeFastOrder cb) {
        post(UrlUtils.DRIVERORDERSTATE, cb::naviOrderSuccess, cb::naviOrderError, "clientid", clientId, "state", state, "driverid", driverId, "ordernumber", orderNumber, "token", token);
    }

    public static void arrived(int clientId, String state, int driverId, String orderNumber, int mile, String token, NaviChangeFastOrder cb) {
        // Shares NaviChangeFastOrder with updateDriverOrderState but posts to ORDERSTATE and adds
        // mile, an int sent as its decimal text.
        post(UrlUtils.ORDERSTATE, cb::naviOrderSuccess, cb::naviOrderError, "clientid", clientId, "state", state, "driverid", driverId, "ordernumber", orderNumber, "mile", mile, "token", token);
    }

    public static void judge(String orderNumber, JudgeTimeOut cb) {
        post(UrlUtils.JUDGETIMEOUT, cb::judgeTimeOutSuccess, cb::judgeTimeOutFail, "ordernumber", orderNumber);
    }

    public static void cancelOrder(String orderNumber, int driverId, int clientId, String reason, CancelFastOrder cb) {
        post(UrlUtils.CANCELORDER, cb::cancelFastOrderSuccess, cb::cancelFastOrderError, "ordernumber", orderNumber, "driverid", driverId, "clientid", clientId, "reason", reason);
    }

    public static void cancelCityOrder(String orderNumber, int driverId, int clientId, String reason, int type, CancelCity cb) {
        // The same fields as cancelOrder plus an int type, sent to CANCELCITY with CancelCity
        // callbacks.
        post(UrlUtils.CANCELCITY, cb::cancelCitySuccess, cb::cancelCityFail, "ordernumber", orderNumber, "driverid", driverId, "clientid", clientId, "reason", reason, "type", type);
    }

    public static void getCancelMoney(String orderNumber, int type, GetCancelMoney cb) {
        post(UrlUtils.COMPENSTATE, cb::getCancelMoneySuccess, cb::getCancelMoneyFail, "ordernumber", orderNumber, "type", type);
    }

    public static void getAlipayInfo(String orderNumber, String money, GetAlipayInfo cb) {
        // money is already a String and is posted unchanged; the reply body goes to getInfoSuccess
        // unparsed.
        post(UrlUtils.ALIPAY, cb::getInfoSuccess, cb::getInfoError, "ordernumber", orderNumber, "money", money);
    }

    //成功时交给WxPayUtils的是签名对象（data），服务器拒绝时为null
    public static void getWxsign(String orderNumber, String money, final GetWxSign cb) {
        post(UrlUtils.WXPAY, s -> {
            JSONObject json;
            try {
                // A body that is not a JSON object goes to getWxSignError, the same method used
                // for a network failure, so the caller cannot tell the two apart.
                json = new JSONObject(s);
            } catch (JSONException e) {
                cb.getWxSignError();
                return;
            }
            // optString yields the data member as text. Any state other than exactly "success",
            // including a missing one, gives null. Example: {"state":"fail"} calls
            // getWxSignSuccess(null).
            cb.getWxSignSuccess("success".equals(json.optString("state")) ? json.optString("data") : null);
        }, cb::getWxSignError, "ordernumber", orderNumber, "money", money);
    }

    public static void getCityOrderList(int driverId, int type, int page, String token, GetCityOrderList cb) {
        post(UrlUtils.CITYODERMESSAGE, cb::getCityOrderListSuccess, cb::getCityOrderListError, "driverid", driverId, "type", type, "page", page, "token", token);
    }

    public static void selectedCityOrderList(String startAddress, String endAddress, String leavedate, int orderType, int page, SelectedCityOrderList cb) {
        // Any filter left null, such as endAddress, is omitted from the request instead of being
        // sent as "null".
        post(UrlUtils.SELECTEDCITYORDER, cb::selectedCityListSuccess, cb::selectedCityListError, "startAddress", startAddress, "endAddress", endAddress, "leavedate", leavedate, "ordertype", orderType, "page", page);
    }

    public static void receiveBySelf(String orderNumber, int driverId, int rideNumber, String token, ReceiveCityOrderBySelf cb) {
        post(UrlUtils.RECEIVECITYORDER, cb::receiveBySelfSuccess, cb::receiveBySelfError, "ordernumber", orderNumber, "driverid", driverId, "ridenumber", rideNumber, "token", token);
    }

    public static void getStart(GetStart cb) {
        post(UrlUtils.STARTADDRESS, cb::getStartSuccess, cb::getStartFail);
    }

    public static void getEnd(GetEnd cb) {
        post(UrlUtils.ENDADDRESS, cb::getEndSuccess, cb::getEndFail);
    }

    public static void getArea(int cityId, GetArea cb) {
        // The city id goes under pid; getEndArea sends the same key to CITYENDAREA.
        post(UrlUtils.CITYSTARTAREA, cb::getAreaSuccess, cb::getAreaFail, "pid", cityId);
    }

    public static void getNoEndOrder(int driverId, String token, GetNoEndOrder cb) {
        post(UrlUtils.NOENDORDER, cb::getNoEndOrderSuccess, cb::getNoEndOrderFail, "driverid", driverId, "token", token);
    }

    public static void getCityOrderDetails(String orderNumber, GetCityOrderDetails cb) {
        post(UrlUtils.SELECTEDCITYORDERBYID, cb::getCityOrderDetailsSuccess, cb::getCityOrderDetailsFail, "ordernumber", orderNumber);
    }

    public static void finishJudge(String orderNumber, double latitude, double longitude, FinishJudge cb) {
        // Coordinates go through String.valueOf, so a latitude of 31.2304 is sent as "31.2304".
        post(UrlUtils.FINISHJUDGE, cb::finishJudgeSuccess, cb::finishJudgeFail, "ordernumber", orderNumber, "latitude", latitude, "longitude", longitude);
    }

    public static void finishCity(String orderNumber, int driverId, String token, FinishCity cb) {
        post(UrlUtils.FINISHCITY, cb::finishCitySuccess, cb::finishCityFail, "ordernumber", orderNumber, "driverid", driverId, "token", token);
    }

    public static void getEndArea(int cityId, GetEndArea cb) {
        post(UrlUtils.CITYENDAREA, cb::getEndAreaSuccess, cb::getEndAreaFail, "pid", cityId);
    }

    /**
     * Each callback interface pairs a success method that receives the response body with a
     * no-argument failure method; post maps onSuccess to the first and onError to the second.
     */
    public interface LoginResult { void loginResult(String s); void loginFail(); }

    public interface PhoneCodeResult { void phoneCodeResult(String s); void phoneCodeFail(); }

    public interface RegisterResult { void registerReuslt(String s); void registerFail(); }

    public interface PostPortrait { void postPortait(String s); void postPortraitFail(); }

    public interface ChangeDriverMessage { void changeDriverMessage(String s); void changeDriverFail(); }

    public interface OneDriverMessage { void oneDriverMessage(String s); void onDriverFail(); }

    public interface FindPassword { void findPasswordResult(String s); void findPasswordFail(); }

    public interface ChangePassword { void changePasswordResult(String s); void changePasswordFail(); }

    public interface ChangePhone { void changePhoneResult(String s); void changePhoneFail(); }

    public interface AddBankCard { void addBankCard(String s); void addBankFail(); }

    public interface AllBankCard { void allBankCard(String s); void getAllBankCardFailed(); }

    public interface OneBankMessage { void oneBankMessage(String s); void oneBankFail(); }

    public interface CancelBankCard { void cancelBankCard(String s); void cancelBankFail(); }

    public interface GetSystemMsg { void getSystemMsgSuccess(String s); void getSystemMsgFail(); }

    public interface RegisterProtocol { void getProtocolSuccess(String s); void getProtocolFailed(); }

    public interface Private { void getPrivateSuccess(String s); void getPrivateFailed(); }

    public interface Law { void getLawSuccess(String s); void getLawFailed(); }

    public interface CarProtocol { void getProtocolSuccess(String s); void getProtocolFailed(); }

    public interface PayProtocol { void getProtocolSuccess(String s); void getProtocolFailed(); }

    /**
     * The only interface whose success method takes a second argument, the order type that
     * findFastOrderList captured.
     */
    public interface FindFastOrderList { void findListSuccessful(String s, String ordertype); void findError(); }

    public interface FindFastOrderById { void findOrderSuccessful(String s); void findOrderError(); }

    public interface NaviChangeFastOrder { void naviOrderSuccess(String s); void naviOrderError(); }

    public interface JudgeTimeOut { void judgeTimeOutSuccess(String s); void judgeTimeOutFail(); }

    public interface CancelFastOrder { void cancelFastOrderSuccess(String s); void cancelFastOrderError(); }

    public interface CancelCity { void cancelCitySuccess(String s); void cancelCityFail(); }

    public interface GetCancelMoney { void getCancelMoneySuccess(String s); void getCancelMoneyFail(); }

    public interface GetAlipayInfo { void getInfoSuccess(String s); void getInfoError(); }

    /**
     * getWxSignSuccess can receive null when the server's state is not success, and getWxSignError
     * also covers a body that does not parse.
     */
    public interface GetWxSign { void getWxSignSuccess(String s); void getWxSignError(); }

    public interface GetCityOrderList { void getCityOrderListSuccess(String s); void getCityOrderListError(); }

    public interface SelectedCityOrderList { void selectedCityListSuccess(String s); void selectedCityListError(); }

    public interface ReceiveCityOrderBySelf { void receiveBySelfSuccess(String s); void receiveBySelfError(); }

    public interface GetStart { void getStartSuccess(String s); void getStartFail(); }

    public interface GetEnd { void getEndSuccess(String s); void getEndFail(); }

    public interface GetArea { void getAreaSuccess(String s); void getAreaFail(); }

    public interface GetNoEndOrder { void getNoEndOrderSuccess(String s); void getNoEndOrderFail(); }

    public interface GetCityOrderDetails { void getCityOrderDetailsSuccess(String s); void getCityOrderDetailsFail(); }

    public interface FinishJudge { void finishJudgeSuccess(String s); void finishJudgeFail(); }

    public interface FinishCity { void finishCitySuccess(String s); void finishCityFail(); }

    public interface GetEndArea { void getEndAreaSuccess(String s); void getEndAreaFail(); }
}
