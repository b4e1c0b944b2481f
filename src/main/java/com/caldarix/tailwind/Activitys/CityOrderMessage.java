/*
 * Shows a driver's city orders in two tabs, unfinished and ended, on one pull-to-refresh list, and
 * starts navigation for a chosen order. Pulling down calls onRefresh and reaching the list foot
 * calls lodingData. Both ask ReturnUtils for one page of the current tab. The reply reaches
 * getCityOrderListSuccess, which posts it to the handler 2000 ms later, and the handler parses it
 * into noEndList or endList, whose adapters the list shows. Tab state is kept in chooseTag and
 * orderListType, and paging in the four page counters. A navigation tap stores the order and asks
 * for one location fix; a good fix opens the navigation screen.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.caldarix.tailwind.Adapter.CityOrderAdapter;
import com.caldarix.tailwind.CustomView.ListViewWithRefresh;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyPopupWindow;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.Navi.NaviInActivity;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.CityOrderListEnity;
import com.caldarix.tailwind.enity.DriverMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//市内订单
public class CityOrderMessage extends AppCompatActivity implements View.OnClickListener,MyPopupWindow.MyPopupCallBack,
        ListViewWithRefresh.OnRefreshListener,ListViewWithRefresh.Loading,ReturnUtils.GetCityOrderList,
        CityOrderAdapter.CityNaviClick{
    private TextView previous,no_end;
    private ListViewWithRefresh list;
    private ImageView back,notice;
    private LinearLayout linearLayout,parent;
    private MyPopupWindow popup;
    private String[] titles;
    private AlertDialog dialog;
    private AlertDialog tokenDialog;
    /**
     * True while the ended tab is showing; previousClick and noEndClick read it to skip restyling
     * the tab that is already current.
     */
    private boolean chooseTag=false;
    /**
     * Rows of the unfinished tab; only the handler changes them, and noEndAdapter shows them.
     */
    private List<CityOrderListEnity> noEndList=new ArrayList<>();
    private List<CityOrderListEnity> endList=new ArrayList<>();
    private CityOrderAdapter noEndAdapter,endAdapter;
    /**
     * Page numbers start at 1. The old values hold the page asked for before the last load, so a
     * reply can tell a new page from a repeated one.
     */
    private int noEndPage=1,endPage=1,oldNoEndPage=1,oldEndPage=1;
    /**
     * 0 means the unfinished tab and 1 the ended tab; it picks which list requests and replies
     * use.
     */
    private int orderListType=1;
    /**
     * "refresh" or "loading", the kind of the last request; the reply copies it into arg2.
     */
    private String dataTag="refresh";
    /**
     * Filled by the last good location fix and stays 0.0 until then; goNaviActivity sends it as
     * "now".
     */
    private double latitude=0.0,longtitude=0.0;

    /**
     * The order whose navigation was asked for; goNavi sets it before the fix and goNaviActivity
     * reads it after.
     */
    private CityOrderListEnity enity;

    private AMapLocationClient mLocationClient;
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption;


    /**
     * Built while the activity is created, so it runs on the main thread. Every reply and timed
     * step comes through its what codes: 200 resets the list foot, 300 shows the no-order notice,
     * 400 closes the location-error dialog, 500 parses an order reply and 700 closes the token
     * dialog.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    list.stopAnimation();
                    parent.setVisibility(View.VISIBLE);
                    break;
                case 200:
                    list.backFoot();
                    break;
                // Queued by the refresh branch when a page comes back empty, so the no-order
                // picture shows in place of rows.
                case 300:
                    showNotice(2);
                    list.stopAnimation();
                    parent.setVisibility(View.VISIBLE);
                    break;
                // Closes the location-error dialog 3000 ms after a failed fix opened it.
                case 400:
                    dialog.dismiss();
                    break;
                case 500:
                    // Stops the refresh animation and shows the list area that onRefresh hid,
                    // before parsing, so this happens even for a "fail" reply or text that is not
                    // JSON.
                    list.stopAnimation();
                    parent.setVisibility(View.VISIBLE);
                    try {
                        String data=(String) msg.obj;
                        JSONObject object=new JSONObject(data);
                        String state=object.optString("state");
                        // Only "success" and "fail" are acted on; any other state only ends the
                        // animation.
                        switch(state){
                            case "success":
                                String arrayData=object.optString("data");
                                JSONArray array=new JSONArray(arrayData);
                                // arg2 and arg1 hold dataTag and orderListType as they were when the
                                // response arrived, so a tab switch or a new request during the 2000
                                // ms delay cannot send the data to the other list.
                                switch (msg.arg2==1?"loading":"refresh"){
                                    // A refresh replaces its tab's list with page 1.
                                    case "refresh":
                                        // arg1 picks the tab: 0 fills noEndList and 1 fills
                                        // endList.
                                        switch (msg.arg1){
                                            case 0:
                                                // Clearing first means a refresh that returns 7 rows
                                                // leaves exactly 7, whatever was shown before.
                                                noEndList.clear();
                                                if (array!=null){
                                                    // An empty page marks the list as having no data and
                                                    // queues message 300 for the no-order picture.
                                                    if(array.length()>0){
                                                        list.setIsNoData(false);
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            noEndList.add(enity);
                                                            noEndAdapter.notifyDataSetChanged();
                                                        }
                                                    }else{
                                                        list.setIsNoData(true);
                                                        handler.sendEmptyMessage(300);
                                                    }
                                                }
                                                break;
                                            case 1:
                                                endList.clear();
                                                if (array!=null){
                                                    if(array.length()>0){
                                                        list.setIsNoData(false);
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            endList.add(enity);
                                                            endAdapter.notifyDataSetChanged();
                                                        }
                                                    }else{
                                                        list.setIsNoData(true);
                                                        handler.sendEmptyMessage(300);
                                                    }
                                                }
                                                break;
                                        }
                                        break;
                                    case "loading":
                                        switch (msg.arg1){
                                            case 0:
                                                // The page moved forward in lodingData, so these
                                                // rows are a new page and are appended. An empty
                                                // page means the end is reached: the footer shows no
                                                // more and noEndPage goes back to oldNoEndPage, so
                                                // the next load asks for the same page number again.
                                                if(noEndPage>oldNoEndPage){
                                                    if (array.length()>0){
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            noEndList.add(enity);
                                                            noEndAdapter.notifyDataSetChanged();
                                                        }
                                                    }else{
                                                        list.changeNoMore();
                                                        noEndPage=oldNoEndPage;
                                                    }
                                                }else{
                                                    // The page did not move, because the list was not a
                                                    // whole number of pages, so the same page came back.
                                                    // Example: 5 rows shown, page 1 asked again returns
                                                    // 7; 5 < 7, so the list is replaced by those 7. Had
                                                    // it returned 5 or fewer, the footer would show no
                                                    // more.
                                                    if (noEndList.size()>=array.length()){
                                                        list.changeNoMore();
                                                    }else{
                                                        noEndList.clear();
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            noEndList.add(enity);
                                                            noEndAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                                break;
                                            case 1:
                                                // Same paging rules as the unfinished tab, applied
                                                // to endList, endPage and oldEndPage.
                                                if(endPage>oldEndPage){
                                                    if (array.length()>0){
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            endList.add(enity);
                                                            endAdapter.notifyDataSetChanged();
                                                        }
                                                    }else{
                                                        list.changeNoMore();
                                                        endPage=oldEndPage;
                                                    }
                                                }else{
                                                    if (endList.size()>=array.length()){
                                                        list.changeNoMore();
                                                    }else{
                                                        endList.clear();
                                                        for (int i=0;i<array.length();i++){
                                                            Gson gson=new Gson();
                                                            CityOrderListEnity enity=gson.
                                                                    fromJson(array.getString(i),CityOrderListEnity.class);
                                                            endList.add(enity);
                                                            endAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                        // After every load reply, message 200 puts the footer back
                                        // 2000 ms later.
                                        handler.sendEmptyMessageDelayed(200,2000);
                                        break;
                                }
                                break;
                            case "fail":
                                // A "fail" whose msg contains "限制操作" opens the token dialog, which
                                // ends at the login screen; other failures are ignored.
                                String msgText=object.optString("msg");
                                if (msgText!=null&&!msgText.equals("")){
                                    if (msgText.contains("限制操作")){
                                        showTextDialog();
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 700:
                    // Dismissing tokenDialog fires its dismiss listener, which calls goLogin.
                    if (tokenDialog!=null){
                        tokenDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_order_message);
        initView();
        // Opens the ended tab through previousClick (chooseTag starts false), so its rows get their
        // listener. Its list is empty, so previousClick starts the animation, whose onRefresh asks
        // for the first page; only onRefresh and lodingData issue requests.
        previousClick();
        // The location client is built here but is only asked for a fix when goNavi runs.
        initMapLocation();
    }

    private void initView(){
        notice=(ImageView) findViewById(R.id.city_notice);
        parent=(LinearLayout) findViewById(R.id.city_p);

        previous=(TextView) findViewById(R.id.city_previous);
        no_end=(TextView) findViewById(R.id.city_noEnd);
        previous.setOnClickListener(this);
        no_end.setOnClickListener(this);
        linearLayout=(LinearLayout) findViewById(R.id.wait_city);

        //添加listview
        list=(ListViewWithRefresh) findViewById(R.id.cityOrder_message_list);
        list.setOnRefreshListener(this);
        list.setLoadingListener(this);
        back=(ImageView) findViewById(R.id.city_message_back);
        back.setOnClickListener(this);

        noEndAdapter=new CityOrderAdapter(this,noEndList,1);
        endAdapter=new CityOrderAdapter(this,endList,2);
        // Starts on the ended adapter, the tab that previousClick selects in onCreate.
        list.setAdapter(endAdapter);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.city_message_back:
                finish();
                break;
            case R.id.city_previous:
                previousClick();
                break;
            case R.id.city_noEnd:
                noEndClick();
                break;
        }
    }

    /**
     * Switches to the ended tab. When chooseTag is false, the tab is restyled, the list moves to
     * endAdapter and a row listener is installed. When the ended tab already shows, only the
     * empty-list check at the end runs.
     */
    public void previousClick(){
        hideNotice();
        if (!chooseTag){
            previous.setBackgroundResource(R.drawable.chartandpool_697dd3);
            no_end.setBackgroundResource(R.drawable.chartandpool);
            previous.setTextColor(Color.parseColor("#ffffff"));
            no_end.setTextColor(Color.parseColor("#697dd3"));
            list.setAdapter(endAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A ListView reports id -1 for header and footer rows, so taps on them do
                    // nothing. The data index is position-1 because one row sits above the data.
                    if (id!=-1){
                        // Shows the wait overlay before leaving; onRestart hides it again on
                        // return.
                        switchStatus();
                        //跳转到市内订单详情页
                        Intent intent=new Intent(CityOrderMessage.this,CityOrderDetails.class);
                        // isEnd carries orderListType, which is 1 while this tab is showing.
                        intent.putExtra("isEnd",orderListType);
                        CityOrderListEnity enity=endList.get(position-1);
                        int type=enity.getOrder_type();
                        if (!(type+"").equals("")){
                            intent.putExtra("orderType",type);
                        }
                        intent.putExtra("num",enity.getOrderNumber());
                        intent.putExtra("orderMile",enity.getOrderMileage());
                        startActivity(intent);
                    }
                }
            });
            chooseTag=true;
            orderListType=1;
        }
    // An empty tab starts the refresh animation so its first page is fetched; a tab that has rows
    // keeps them.
    if (endList.size()<=0)
            list.startAnimation();
    }

    /**
     * Mirror of previousClick for the unfinished tab, using noEndList, noEndAdapter and type 0.
     * Here chooseTag and orderListType are set even when the tab is already showing.
     */
    public void noEndClick(){
        hideNotice();
        if (chooseTag) {
            previous.setBackgroundResource(R.drawable.chartandpool);
            no_end.setBackgroundResource(R.drawable.chartandpool_697dd3);
            previous.setTextColor(Color.parseColor("#697dd3"));
            no_end.setTextColor(Color.parseColor("#ffffff"));
            list.setAdapter(noEndAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id!=-1){
                        switchStatus();
                        //跳转到市内订单详情页
                        Intent intent=new Intent(CityOrderMessage.this,CityOrderDetails.class);
                        intent.putExtra("isEnd",orderListType);
                        // Reads from noEndList with the same one-row offset as the ended tab.
                        CityOrderListEnity enity=noEndList.get(position-1);
                        int type=enity.getOrder_type();
                        if (!(type+"").equals("")){
                            intent.putExtra("orderType",type);
                        }
                        intent.putExtra("num",enity.getOrderNumber());
                        intent.putExtra("orderMile",enity.getOrderMileage());
                        startActivity(intent);
                    }
                }
            });
        }
        chooseTag=false;
        orderListType=0;
    if (noEndList.size()<=0)
        list.startAnimation();
    }

    /**
     * Flips the wait overlay between gone and visible on each row tap; onRestart sets it back to
     * gone.
     */
    public void switchStatus(){
        if (linearLayout.getVisibility()==View.GONE){
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, for example order details, hides the wait overlay and
        // starts the list animation again.
        linearLayout.setVisibility(View.GONE);
        list.startAnimation();
    }

    @Override
    public void update(String text) {
        Log.e("s","点击事件回调成功内容-----"+text);
    }

    @Override
    public void onRefresh() {
        // Hides the list area and any notice while page 1 loads; message 500 shows the area again
        // when the reply is handled.
        parent.setVisibility(View.GONE);
        hideNotice();
        // A refresh always asks for page 1 and starts the tab's page counter there again.
        dataTag="refresh";
        switch (orderListType){
            case 0:
                noEndPage=1;
                ReturnUtils.getCityOrderList(getID(),0,1,getToken(),this);
                break;
            case 1:
                endPage=1;
                ReturnUtils.getCityOrderList(getID(),1,1,getToken(),this);
                break;
        }
    }

    @Override
    public void lodingData() {
        // Shows the loading footer; message 200 resets it 2000 ms after the reply.
        list.loading();
        dataTag="loading";
        switch (orderListType){
            case 0:
                // Pages hold 10 rows. The page advances only when the list is full to a page
                // boundary. With 20 rows, page 2 becomes page 3. With 15 rows, page 2 is fetched
                // again. An empty list (0 % 10 == 0) also advances, from 1 to 2.
                // Keeps the previous page so the reply can tell a new page from the same page
                // asked again, and an empty result can roll back to it.
                oldNoEndPage=noEndPage;
                if (noEndList.size()%10==0){
                    noEndPage=noEndPage+1;
                }
                ReturnUtils.getCityOrderList(getID(),0,noEndPage,getToken(),this);
                break;
            case 1:
                // Same page rule for the ended tab: with endPage 3 and 30 rows, page 4 is asked
                // for; with 25 rows, page 3 is asked for again.
                oldEndPage=endPage;
                if (endList.size()%10==0){
                    endPage=endPage+1;
                }
                ReturnUtils.getCityOrderList(getID(),1,endPage,getToken(),this);
                break;
        }
    }

    /**
     * Reads the driver record that login stored as JSON under "msg" in the loginMessage
     * preferences and returns its id; every list request needs that record to be there.
     */
    private int getID(){
        SharedPreferences sp=getSharedPreferences("loginMessage",MODE_PRIVATE);
        String msg=sp.getString("msg","");
        Gson gson=new Gson();
        DriverMessage message=gson.fromJson(msg,DriverMessage.class);
        return message.getId();
    }

    @Override
    public void getCityOrderListSuccess(String s) {
        Log.e("getCityOrderListSuccess",""+s);
        // Message.obtain takes a message from the pool. arg1 is the tab (0 or 1) and arg2 is 1 for
        // a load and 0 for a refresh. The 2000 ms delay holds the animation before the rows
        // change.
        Message msg=Message.obtain();
        msg.what=500;msg.obj=s;
        msg.arg1=orderListType;msg.arg2=dataTag.equals("loading")?1:0;
        handler.sendMessageDelayed(msg,2000);
    }

    @Override
    public void getCityOrderListError() {
        // Shows the no-network picture over the list.
        showNotice(1);
    }

    /**
     * 1 shows the no-network picture and 2 the no-order one; any other number shows the notice
     * with whatever image it already has.
     */
    public void showNotice(int i){
        switch (i){
            case 1:
                notice.setImageResource(R.drawable.no_net);
                break;
            case 2:
                notice.setImageResource(R.drawable.no_order);
                break;
        }
        notice.setVisibility(View.VISIBLE);
    }

    public void hideNotice(){
        if (notice.getVisibility()==View.VISIBLE)
            notice.setVisibility(View.GONE);
    }

    @Override
    public void goNavi(CityOrderListEnity enity) {
        this.enity=enity;
        startLocation();
    }

    /**
     * Packs both coordinate pairs of the order, the current fix as "lat,lon", the order number,
     * client id, type and both addresses into one bundle under "latlon". State 12 and money "100"
     * are fixed values.
     */
    private void goNaviActivity(){
        Intent intent=new Intent(this, NaviInActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("start",enity.getClatitude()+","+enity.getClongitude());
        bundle.putString("end",enity.getMlatitude()+","+enity.getMlongitude());
        bundle.putString("now",latitude+","+longtitude);
        bundle.putString("ordernumber",enity.getOrderNumber());
        bundle.putInt("clientid",enity.getClient_id());
        bundle.putInt("type",enity.getOrder_type());
        bundle.putString("address",enity.getStartAddress());
        bundle.putString("destination",enity.getEndAddress());
        bundle.putInt("state",12);
        bundle.putString("money","100");
        intent.putExtra("latlon",bundle);
        startActivityForResult(intent,3);
    }

    /**
     * Builds the listener, the options and the client once each, guarded by null checks, so a
     * second call reuses them. The options ask for one high-accuracy fix with an address, so each
     * startLocation call asks for a single fix.
     */
    private void initMapLocation(){
        if(mLocationListener==null){
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        // A good fix stores the coordinates and opens navigation at once. A failed
                        // fix shows an error dialog that message 400 closes 3000 ms later.
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            latitude=aMapLocation.getLatitude();
                            longtitude=aMapLocation.getLongitude();
                            goNaviActivity();
                            Log.e("AmapSuccess", aMapLocation.getAddress()+aMapLocation.getCity());
                        } else {
                            //定位失败
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                            dialog=MyDialog.toast("获取定位信息失败，请检查网络",CityOrderMessage.this,dialog,0);
                            handler.sendEmptyMessageDelayed(400,3000);
                        }
                    }
                }
            };
        }
        if(mLocationOption==null){
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(false);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //开启缓存机制
            mLocationOption.setLocationCacheEnable(true);
        }

        if(mLocationClient==null){
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Needs initMapLocation to have run first, as onCreate does; before that mLocationClient is
     * null.
     */
    public void startLocation(){
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and its listener, which holds this screen.
        mLocationClient.onDestroy();
    }

    /**
     * The first call builds the dialog and ties its dismissal to goLogin; later calls show the
     * same dialog again. Either way, message 700 closes it after 2000 ms, and that leads to the
     * login screen.
     */
    public void showTextDialog(){
        if (tokenDialog==null){
            tokenDialog=TextDialog.toast(this,tokenDialog);
            tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    goLogin();
                }
            });
        }else{
            tokenDialog.show();
        }
        handler.sendEmptyMessageDelayed(700,2000);
    }

    /**
     * Returns the stored token, or an empty string when none was saved.
     */
    private String getToken(){
        return getSharedPreferences("loginMessage",MODE_PRIVATE).getString("token","");
    }

    /**
     * Saves loginAgain and setting as "true". commit writes them before it returns. The login
     * screen is then started with CLEAR_TASK and NEW_TASK, which removes the existing task, this
     * screen included.
     */
    public void goLogin(){
        SharedPreferences sp=getSharedPreferences("loginMessage",MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("loginAgain","true");
        edit.putString("setting","true");
        edit.commit();
        Intent intent=new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
