/*
 * Shows a driver's quick orders in a pull-to-refresh list with two tabs: previousList with type
 * "1" and endList with type "0", each with its own page number. Refresh and load-more requests go
 * through ReturnUtils.findFastOrderList. Their replies reach handleListData two seconds later
 * through the handler, which merges rows into the active tab's list and copies it into nowList,
 * the list the adapter shows. Tapping a row opens FastOrderDetails. The navigation button updates
 * the order state on the server, gets one location fix if none is stored, then opens
 * NaviInActivity.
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
import android.text.TextUtils;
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
import com.caldarix.tailwind.Adapter.FastOrderAdapter;
import com.caldarix.tailwind.CustomView.ListViewWithRefresh;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyPopupWindow;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.Navi.NaviInActivity;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.FastOrderListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即走日志列表
 */

public class FastOrderMessageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, MyPopupWindow.MyPopupCallBack,
        ListViewWithRefresh.OnRefreshListener, ReturnUtils.FindFastOrderList, ListViewWithRefresh.Loading
        ,FastOrderAdapter.NaviClick,ReturnUtils.NaviChangeFastOrder{

    /**
     * The two tab buttons; previousClick and chartClick swap their background and text colours to
     * mark the active tab.
     */
    private TextView previous,end;
    /**
     * True while the type "1" tab (previousList) is active and false for the type "0" tab
     * (endList); onItemClick and handleListData use it to pick the source list.
     */
    private boolean chooseTag=true;
    private ListViewWithRefresh list;
    /**
     * Rows of the type "1" tab, kept across tab switches so returning to the tab needs no reload
     * when it is not empty.
     */
    private List<FastOrderListData.DataBean> previousList=new ArrayList<>();
    /**
     * Rows of the type "0" tab, kept in the same way as previousList.
     */
    private List<FastOrderListData.DataBean> endList=new ArrayList<>();
    /**
     * The list handed to the adapter; it is refilled from previousList or endList and never loaded
     * directly from a reply.
     */
    private List<FastOrderListData.DataBean> nowList=new ArrayList<>();
    private FastOrderAdapter adapter;
    /**
     * Tab type sent to findFastOrderList, "1" or "0"; onRefresh and lodingData switch on it to
     * choose which page counter to use.
     */
    private String type="1";
    /**
     * Page numbers start at 1; onRefresh resets the active one to 1 and lodingData may advance it.
     */
    private int endPage=1;
    private int previousPage=1;
    /**
     * Page numbers as they were before the last load, used to tell a new page from the same page
     * asked again, and to roll back when the next page comes back empty.
     */
    private int oldEndPage=1;
    private int oldPeviousPage=1;
    /**
     * Set by a successful refresh; handler message 100 clears it instead of stopping the list
     * animation and showing parent.
     */
    private boolean refreshSuccessful=false;
    private ImageView notice;
    private boolean isNoOrder=false;
    private AlertDialog dialog;
    /**
     * Either "refresh" or "loading", set just before a request; handleListData reads it to decide
     * whether to replace or extend the lists.
     */
    private String tag;
    /**
     * parent is hidden while a refresh runs and shown again when it ends; linearLayout is the
     * waiting layout shown when a row is opened and hidden again in onRestart.
     */
    private LinearLayout parent,linearLayout;
    /**
     * Both stay 0 until a location fix arrives; naviOrderSuccess treats 0 as "no fix yet" and
     * starts locating.
     */
    private double latitude=0,longtitude=0;//定位获取的经纬度
    private int position;//在适配器中的位置
    private FastOrderListData.DataBean dataBean;//获取点击的item

    /**
     * Runs on the thread that creates the activity, so the delayed messages posted from the
     * network callbacks touch views on that thread. Codes: 200 network failure, 300 reply data,
     * 400 close the toast dialog, 500 reset the list footer, 600 close the token dialog.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    if (refreshSuccessful){
                        refreshSuccessful=false;
                    }else {
                        // Stops the loading animation and shows the list content again when no
                        // refresh has just succeeded.
                        list.stopAnimation();
                        parent.setVisibility(View.VISIBLE);
                    }

                    break;
                case 200:
                    list.stopAnimation();
                    parent.setVisibility(View.VISIBLE);
                    // A failed request hides the list and shows the notice image, which a tap can
                    // dismiss to retry the animation.
                    showNoticeNoNet();
                    break;
                case 300:
                    Bundle data = msg.getData();
                    // The reply text and order type were packed into the Bundle by
                    // findListSuccessful under the keys "s" and "ordertype".
                    handleListData(data.getString("s"),data.getString("ordertype"));
                    break;
                case 400:
                    dialog.dismiss();
                    break;
                case 500:
                    list.backFoot();
                    break;
                case 600:
                    if (tokenDialog!=null)
                        tokenDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Created once by showTextDialog and then only shown again; its dismiss listener leads to
     * goLogin.
     */
    private AlertDialog tokenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it sets on the window is in place before the
        // layout is inflated.
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_order_message);
        initView();
        // The location client is only prepared here; a fix is requested later by startLocation,
        // when navigation needs one.
        initMapLocation();
    }

    private void initList(){
        // Builds the first adapter over the still empty lists; previousClick, chartClick and
        // handleListData call notifyDataSetChanged on it, so it must exist before any tab switch
        // or reply.
        changeAdapter(1);
        parent.setVisibility(View.GONE);
        list.startAnimation();
        // Marks the first load as a refresh, so the first reply replaces the type "1" list instead
        // of appending to it.
        tag="refresh";
    }

    private void initView(){
        previous=(TextView)findViewById(R.id.fast_previous);
        end=(TextView)findViewById(R.id.fast_end);
        notice=(ImageView)findViewById(R.id.list_notice);
        linearLayout=(LinearLayout)findViewById(R.id.wait_fast);
        list=(ListViewWithRefresh)findViewById(R.id.fastOrder_message_list);
        list.setOnItemClickListener(this);
        list.setOnRefreshListener(this);
        list.setLoadingListener(this);
        parent=(LinearLayout)findViewById(R.id.p);
        // Must run after parent and notice are found, because initList and changeAdapter use them.
        initList();
    }

    /**
     * Routes clicks by view id: back, the two tabs, and the notice image.
     */
    public void fastClick(View v){
        switch (v.getId()){
            case R.id.fast_order_back://返回
                finish();
                break;
            case R.id.fast_previous:
                previousClick();
                Log.e("previoustag",""+previousList.size()+chooseTag);
                break;
            case R.id.fast_end:
                Log.e("previoustag",""+endList.size()+chooseTag);
                chartClick();
                break;
            //刷新
            case R.id.list_notice:
                // Hides the notice before starting the list animation again, so the image does not
                // cover the list during the retry.
                if (notice.getVisibility()==View.VISIBLE){
                    notice.setVisibility(View.GONE);
                }

                list.startAnimation();
                break;
            default:

        }
    }
    /**
     * Switches to the type "1" tab only when the other tab is active, so tapping the active tab
     * does nothing. nowList is emptied first because changeAdapter appends to it rather than
     * replacing it. If previousList is empty, the animation is started instead of building a new
     * adapter.
     */
    public void previousClick(){
        if (!chooseTag){
            nowList.clear();
            adapter.notifyDataSetChanged();
            previous.setBackgroundResource(R.drawable.chartandpool_697dd3);
            end.setBackgroundResource(R.drawable.chartandpool);
            previous.setTextColor(Color.parseColor("#ffffff"));
            end.setTextColor(Color.parseColor("#697dd3"));
            chooseTag=true;
            type="1";//加载数据时使用，表明调用哪个接口
            if (previousList.size()<=0){
                list.startAnimation();
            }else {
                changeAdapter(1);
            }
        }
    }

    /**
     * Mirror of previousClick for the type "0" tab: marks it active, sets type to "0", and reuses
     * endList when it already holds rows.
     */
    public void chartClick(){
        if (chooseTag){
            nowList.clear();
            adapter.notifyDataSetChanged();
            previous.setBackgroundResource(R.drawable.chartandpool);
            end.setBackgroundResource(R.drawable.chartandpool_697dd3);
            previous.setTextColor(Color.parseColor("#697dd3"));
            end.setTextColor(Color.parseColor("#ffffff"));
            chooseTag=false;
            type="0";//加载数据时使用，表明调用哪个接口
            if (endList.size()<=0){
                list.startAnimation();
            }else {
                changeAdapter(0);
            }
        }

    }

    /**
     * Item点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1 are not opened. Positions are shifted by one against the lists, so
        // position 1 reads index 0.
        if (id!=-1){
            linearLayout.setVisibility(View.VISIBLE);
            Intent intent=new Intent(this,FastOrderDetails.class);
            // The "tag" extra tells FastOrderDetails which kind of order it shows: 1 for the type
            // "1" tab, and for the type "0" tab 2 when payment is 1 or 2 and 3 when payment is 0.
            // Any other payment value adds no "tag" extra.
            if(chooseTag){
                Log.e("previousList",previousList.size()+"position=="+position);
                intent.putExtra("tag",1);
                intent.putExtra("num",previousList.get(position-1).getOrderNumber());
                intent.putExtra("id",previousList.get(position-1).getId());
            }else {
                Log.e("endList",endList.size()+"position=="+position);
                int orderState=endList.get(position-1).getPayment();
                if (orderState==1||orderState==2){
                    //已支付
                    intent.putExtra("tag",2);
                }else if (orderState==0){
                    //未支付
                    intent.putExtra("tag",3);
                }
                intent.putExtra("num",endList.get(position-1).getOrderNumber());
                intent.putExtra("id",endList.get(position-1).getId());
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the waiting layout that onItemClick showed before the detail screen opened.
        linearLayout.setVisibility(View.GONE);
    }


    @Override
    public void update(String s) {
        Log.e("s","点击事件回调成功内容-----"+s);
        linearLayout.invalidate();
    }
    @Override
    public void onRefresh() {
        tag="refresh";
        if (notice.getVisibility()==View.VISIBLE){
            notice.setVisibility(View.GONE);
        }

        parent.setVisibility(View.GONE);
        //进入该页面后下拉刷新列表
        switch (type){
            case "1":
                previousPage=1;//刷新数据是默认一页
                ReturnUtils.findFastOrderList(""+getID(),type,previousPage,getToken(),this);
                break;
            case "0":
                endPage=1;
                ReturnUtils.findFastOrderList(""+getID(),type,endPage,getToken(),this);
                break;
            default:
                break;
        }

    }

    /**
     * 访问成功:加载数据或者刷新数据成功
     * @param s
     * @param ordertype
     */
    @Override
    public void findListSuccessful(String s, String ordertype) {
       // A null order type is treated as "0", so such a reply is applied to endList.
       if (ordertype==null){
           ordertype="0";
       }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("s", s);
        bundle.putString("ordertype",ordertype);
        msg.setData(bundle);
        msg.what = 300;
        // The reply is handled two seconds later on the handler, which decides between refresh and
        // load-more through tag at that time.
        handler.sendMessageDelayed(msg, 2000);
        String[] ss={"",""};
    }

    /**
     * Used for network failure: unlike showNoticeNoOrder it also hides parent, so only the notice
     * image stays on screen.
     */
    public void showNoticeNoNet(){
        //设定界面显示
        parent.setVisibility(View.GONE);
        notice.setImageResource(R.drawable.no_order);
        notice.setVisibility(View.VISIBLE);
        isNoOrder=true;
    }

    /**
     * Shown when a refresh returns no rows; parent stays visible.
     */
    public void showNoticeNoOrder(){
        //设定界面显示
        notice.setImageResource(R.drawable.no_order);
        notice.setVisibility(View.VISIBLE);
        isNoOrder=true;
    }


    /**
     * 获取当前司机id
     * @return
     */
    private int getID(){
        SharedPreferences preferences=getSharedPreferences("loginMessage",MODE_PRIVATE);
        String msg=preferences.getString("msg","");
        Gson gson=new Gson();
        DriverMessage enity=gson.fromJson(msg,DriverMessage.class);
        return enity.getId();
    }

    /**
     * 获取当前列表的token
     * @return
     */
    private String getToken(){
        SharedPreferences sp=getSharedPreferences("loginMessage",MODE_PRIVATE);
        return sp.getString("token","");
    }

    /**
     *  加载数据
     */
    @Override
    public void lodingData() {
            Log.e("loadingData","加载数据"+type+"page"+endPage+"previouspage"+previousPage);
            tag="loading";
            list.loading();
            switch (type){
                case "1":
                    // The page number moves on only when the list size is a multiple of 10.
                    // For example, 10 or 20 rows asks for the next page, while 13 rows asks for
                    // the same page again. handleListData tells these two cases apart by comparing
                    // the page with its old value, saved on every load.
                    oldPeviousPage=previousPage;
                    if (previousList.size()%10==0){
                        previousPage++;
                    }
                    ReturnUtils.findFastOrderList(""+getID(),type,previousPage,getToken(),this);
                    break;
                case "0":
                    // Same paging rule for the type "0" tab: 20 rows in endList asks for the next
                    // page, 15 rows asks the current page again.
                    oldEndPage=endPage;
                    if (endList.size()%10==0){
                        endPage++;
                    }
                    ReturnUtils.findFastOrderList(""+getID(),type,endPage,getToken(),this);
                    break;
                default:
                    break;
            }

    }

    /**
     * Parses a list reply and applies it according to tag and ordertype. A "success" reply is
     * parsed a second time with Gson into FastOrderListData. A "fail" reply only reacts when its
     * msg carries the restriction text. Any other state changes nothing, and a parse error is only
     * printed.
     */
    private void handleListData(String s,String ordertype){
        Log.e("s","s="+s+"ordertype"+ordertype);
        JSONObject object= null;
        try {
            object = new JSONObject(s);
            String jsonState=object.optString("state");
            switch (jsonState){
                case "success":
                    Gson gson=new Gson();
                    FastOrderListData enity=gson.fromJson(s,FastOrderListData.class);
                    switch (tag){
                        case "refresh":
                            Log.e("refresh","动画停止");
                            // A refresh drops what the adapter shows and stops the animation
                            // before the new rows are copied in.
                            nowList.clear();
                            list.stopAnimation();
                            parent.setVisibility(View.VISIBLE);
                            refreshSuccessful=true;
                            if (jsonState.equals("success")){
                                switch (ordertype){
                                    case "1":
                                        // The tab's list is emptied before filling, so a refresh
                                        // replaces it. An empty reply shows the no-order notice
                                        // and tells the list there is no data. Otherwise the
                                        // notice image is reset to the network picture for later
                                        // use and the rows are copied in order.
                                        previousList.clear();
                                        Log.e("enityDatabean",enity.getData()+"data");
                                        if (enity.getData().size()<=0){
                                            showNoticeNoOrder();
                                            list.setIsNoData(true);
                                        }else {
                                            list.setIsNoData(false);
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                previousList.add(enity.getData().get(i));
                                            }
                                            // changeAdapter copies previousList into the cleared
                                            // nowList and sets a new adapter, so the refreshed
                                            // rows appear.
                                            changeAdapter(1);
                                        }
                                        break;
                                    case "0":
                                        Log.e("endlist",""+enity.getData().size());
                                        endList.clear();
                                        if (enity.getData().size()<=0){
                                            if (endList.size()<=0){
                                                showNoticeNoOrder();
                                            }
                                            list.setIsNoData(true);
                                        }else {
                                            list.setIsNoData(false);
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                endList.add(enity.getData().get(i));
                                            }
                                            changeAdapter(0);
                                        }
                                        break;
                                }
                            }
                            break;//refresh跳出
                        case "loading":
                            //加载数据请求调用的时候保存了old变量
                            switch (ordertype){
                                case "1":
                                    Log.e("loadingData1","加载数据"+type+"page"+endPage+"previouspage"+previousPage);
                                    //保存了上一次数据的长度,和本次刷新的数据进行比较，如果相同，则说明数据已经加载完毕
                                    if (previousPage>oldPeviousPage){
                                        if (enity.getData().size()<=0){
                                            list.changeNoMore();
                                            previousPage=oldPeviousPage;
                                        }else {
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                previousList.add(enity.getData().get(i));
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        // The same page was asked again. For example, with 13 rows
                                        // held and a reply of 3 rows, 3 is not more than 13, so
                                        // the footer shows no more rows. Only a reply longer than
                                        // the whole list replaces the list.
                                        if (enity.getData().size()<=previousList.size()){
                                            list.changeNoMore();
                                        }else {
                                            previousList.clear();
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                previousList.add(enity.getData().get(i));
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case "0":
                                    Log.e("loadingData0","加载数据"+type+"page"+endPage+"previouspage"+previousPage);
                                    //保存了上一次数据的长度,和本次刷新的数据进行比较，如果相同，则说明数据已经加载完毕
                                    if (endPage>oldEndPage){
                                        if (enity.getData().size()<=0){
                                            list.changeNoMore();
                                            endPage=oldEndPage;
                                        }else {
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                endList.add(enity.getData().get(i));
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        if (enity.getData().size()<=endList.size()){
                                            list.changeNoMore();
                                        }else {
                                            endList.clear();
                                            isNoOrder=false;
                                            notice.setImageResource(R.drawable.no_net);
                                            for (int i=0;i<enity.getData().size();i++){
                                                endList.add(enity.getData().get(i));
                                            }
                                            Log.e("endlist","ssssss"+endList.size());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                            }
                            // After a load, nowList is rebuilt from the active tab's list,
                            // whichever order type the reply was for.
                            nowList.clear();
                            nowList.addAll(chooseTag?previousList:endList);
                            adapter.notifyDataSetChanged();
                            // The footer is reset two seconds later through handler message 500.
                            handler.sendEmptyMessageDelayed(500,2000);
                            break;
                    }
                    break;//success跳出
                case "fail":
                    String msg=object.optString("msg");
                    // The restriction text in msg starts the token dialog, which ends in goLogin;
                    // other fail messages are ignored here.
                    if (!TextUtils.isEmpty(msg)&&msg.contains("限制操作")){
                        showTextDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型改变数据
     * @param num
     */
    public void changeAdapter(int num){
        if (notice.getVisibility()==View.VISIBLE){
            notice.setVisibility(View.GONE);
        }
        switch (num){
            case 0:
                for (int i=0;i<endList.size();i++){
                    nowList.add(endList.get(i));
                }
                adapter=new FastOrderAdapter(this,nowList,2);
                list.setAdapter(adapter);
                break;
            case 1:
                for (int i=0;i<previousList.size();i++){
                    nowList.add(previousList.get(i));
                }
                adapter=new FastOrderAdapter(this,nowList,1);
                list.setAdapter(adapter);
                break;
            default:
                break;
        }
        Log.e("nowList",""+nowList.size()+"条");
    }

    /**
     * 访问失败
     */
    @Override
    public void findError() {
        // Errors go through the handler with the same two-second delay as successful replies.
        handler.sendEmptyMessageDelayed(200,2000);
    }

    @Override
    public void naviClick(int position) {
        this.position=position;
        locationSuccess();
    }

    private void locationSuccess(){
        // The row is taken from previousList, whichever tab is active, and kept in dataBean for
        // goNavi.
        dataBean=previousList.get(position);

        int clientId=dataBean.getClientId();
        String orderNumber=dataBean.getOrderNumber();
        // Sends state "11" for this order to the server; the reply arrives in naviOrderSuccess,
        // and goNavi later passes the same state 11 to the navigation screen.
        ReturnUtils.updateDriverOrderState(clientId,"11",getID(),orderNumber,getToken(),this);
    }

    @Override
    public void naviOrderSuccess(String s) {

        JSONObject object= null;
        try {
            object = new JSONObject(s);
            String jsonState=object.optString("state");
            switch (jsonState){
                case "success":
                    // A stored fix is reused, so navigation starts at once; otherwise a single fix
                    // is requested and the location listener calls goNavi.
                    if (latitude!=0&&longtitude!=0){
                        goNavi();
                    }else {
                        startLocation();
                    }
                    break;
                case "fail":
                    String msg=object.optString("msg");
                    if (!TextUtils.isEmpty(msg)){
                        if (msg.contains("限制操作")){
                            showTextDialog();
                        }else {
                            // Other fail messages are shown in a toast dialog, closed three
                            // seconds later by handler message 400.
                            dialog=MyDialog.toast(object.optString("msg"),this,dialog,0);
                            handler.sendEmptyMessageDelayed(400,3000);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void naviOrderError() {

    }

    /**
     * Needs dataBean, set by locationSuccess, and a stored fix. It saves the order number, then
     * packs "start" (client coordinates), "end" (the m coordinates), "now" (current fix) and the
     * order fields into the "latlon" bundle.
     */
    private void goNavi(){
        //保存当前订单号
        saveOrderNum(dataBean.getOrderNumber());

        Intent intent=new Intent(this,NaviInActivity.class);

        //设置传递的数值
        Bundle bundle=new Bundle();
        bundle.putString("start",""+dataBean.getClatitude()+","+dataBean.getClongitude());
        bundle.putString("end",""+dataBean.getMlatitude()+","+dataBean.getMlongitude());
        bundle.putString("now",""+latitude+","+longtitude);
        bundle.putString("ordernumber",dataBean.getOrderNumber());
        bundle.putInt("clientid",dataBean.getClientId());
        bundle.putInt("type",dataBean.getOrderType());
        bundle.putString("address",dataBean.getStartAddress());
        bundle.putString("destination",dataBean.getEndAddress());
        bundle.putInt("state",11);
        bundle.putString("money",""+dataBean.getTotalMoney());
        intent.putExtra("latlon",bundle);
        // Request code 3; onActivityResult does nothing beyond the base class, so no result is
        // read back.
        startActivityForResult(intent,3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化定位
     */
    public  AMapLocationClient mLocationClient = null;
    public  AMapLocationListener mLocationListener  = null;
    public  AMapLocationClientOption mLocationOption = null;
    /**
     * Creates the listener, options and client only when each is still null. The options ask for
     * one high-accuracy fix with an address, allow cached fixes, and turn off mock locations and
     * active Wi-Fi scans.
     */
    private void initMapLocation(){
        if(mLocationListener == null){
            mLocationListener = new AMapLocationListener(){
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if(aMapLocation != null) {
                        // A successful fix stores the coordinates and goes straight to goNavi, so
                        // each fix requested in startLocation ends in a navigation start.
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            latitude=aMapLocation.getLatitude();
                            longtitude=aMapLocation.getLongitude();
                            goNavi();
                            Log.e("AmapSuccess", aMapLocation.getAddress() + aMapLocation.getCity());

                        } else {
                            //定位失败:
                            Log.e("AmapError","location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                            // On failure a toast dialog is shown and closed three seconds later
                            // through handler message 400; the stored coordinates stay as they
                            // were.
                            dialog=MyDialog.toast("获取定位信息失败，请检查网络",FastOrderMessageActivity.this,dialog,0);
                            handler.sendEmptyMessageDelayed(400,3000);
                        }
                    }
                }
            };
        }
        if(mLocationOption == null){
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(false);
            mLocationOption.setMockEnable(false);
            mLocationOption.setLocationCacheEnable(true);
        }
        if(mLocationClient == null){
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.setLocationOption(mLocationOption);
        }
    }


    /**
     * Requires initMapLocation to have run, since it uses the client created there; with the
     * one-fix option, each call gives a single result to the listener.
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
     * 保存订单号
     */
    public void saveOrderNum(String orderNum){
        SharedPreferences sp=getSharedPreferences("orderInfo",MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("orderNum",orderNum);
        edit.commit();
    }

    /**
     * 显示不能操作的Dialog
     */
    public void showTextDialog(){
        if (tokenDialog==null){
            tokenDialog=TextDialog.toast(this,tokenDialog);
            tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    goLogin();
                }
            });
        }else {
            tokenDialog.show();
        }
        handler.sendEmptyMessageDelayed(600,2000);
    }

    /**
     * 前往登录界面,token失效
     */
    public void goLogin(){
        SharedPreferences sp=getSharedPreferences("loginMessage",MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("loginAgain","true");
        edit.putString("setting","true");//设置页面跳转专属
        edit.commit();
        Intent intent=new Intent(this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
