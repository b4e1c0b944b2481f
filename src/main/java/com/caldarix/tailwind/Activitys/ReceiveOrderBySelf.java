/*
 * Shows the orders a driver can take on their own, in two lists: order type 3 (the pool list) and
 * order type 2 (the chart list). Three drop-down popups narrow the lists by start area, end area
 * and a date plus two-hour slot. Each filter is kept in startAddress, endAddress or leavedate and
 * is sent with every ReturnUtils list request. ReturnUtils answers through the callback methods
 * this activity implements. The shared fields orderType, tag and the page counters decide which
 * list a reply fills and whether it replaces or extends that list. Taking an order goes through
 * ReturnUtils.receiveBySelf, and a restricted-account reply ends in a forced return to the login
 * screen.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.Adapter.AddressAdapter;
import com.caldarix.tailwind.Adapter.DestinationAdapter;
import com.caldarix.tailwind.Adapter.SelfChartOrderListAdapter;
import com.caldarix.tailwind.Adapter.SelfPoolOrderListAdapter;
import com.caldarix.tailwind.Adapter.TimePickerListAdapter;
import com.caldarix.tailwind.CustomView.ListViewWithRefresh;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyPopupWindow;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.ProvinceCityEnity;
import com.caldarix.tailwind.enity.ReceiveSelfOrderEnity;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for everything it starts: the popup and adapter click
 * callbacks, the refresh and load-more hooks of the list, and each ReturnUtils network reply, so
 * all results come back into the methods below.
 */
public class ReceiveOrderBySelf extends AppCompatActivity implements MyPopupWindow.MyPopupCallBack, AddressAdapter.AddressOnItemClickListener, DestinationAdapter.DestinationOnItemClickListener, SelfChartOrderListAdapter.ReceiveCallBack, SelfPoolOrderListAdapter.ReceiveCallBack1,
        ReturnUtils.GetStart, ReturnUtils.GetEnd, ReturnUtils.SelectedCityOrderList, ListViewWithRefresh.OnRefreshListener, ListViewWithRefresh.Loading,ReturnUtils.ReceiveCityOrderBySelf {
    private ListViewWithRefresh mainList;
    /**
     * poolTag and orderType always change together in poolClick and chartClick: true goes with 3
     * and false goes with 2.
     */
    private boolean poolTag = true;//包车和拼车的切换标识，默认包车为true
    private ArrayList<String> addresses;
    private List<NumberPicker> mPickers;
    /**
     * The date picked in the time popup, read on the confirm click or when the picker loses focus.
     * The month is stored 1-based, so March is 3, and the three values feed leavedate.
     */
    private int year, month, day;
    /**
     * Captured each time the time popup opens, then used to refuse past dates and hour slots that
     * have already ended.
     */
    private int nowYear, nowMonth, nowDay, nowHour;
    /**
     * The three showing flags let receiveClick toggle each popup; the dismiss listeners in
     * initPopup clear them again however a popup closes.
     */
    private boolean isAddressShowing = false;
    private boolean isDestinationShowing = false;
    private boolean isTimeShowing = false;
    private LinearLayout linearLayoutParent;
    private RecyclerView addressRecycler;
    /**
     * The province entries, in server order, filled by initList. addressMap links each province
     * name to its cities, and while the map is empty, opening the popup fetches the data first.
     */
    private List<ProvinceCityEnity> addressProvinces;
    private RecyclerView destinationRecycler;
    private List<ProvinceCityEnity> destinationProvinces;
    private AddressAdapter adapter;
    private TextView time;//时间弹出框的时间
    private Map<String, List<ProvinceCityEnity>> addressMap;//出发地弹窗的数据
    private Map<String, List<ProvinceCityEnity>> destinationMap;//目的地弹窗的数据
    private PopupWindow addressPopup;//出发地弹窗
    private PopupWindow destinationPopup;//目的地弹窗
    private PopupWindow timePopup;//时间弹窗
    private TextView pool;//包车
    private TextView chart;//拼车
    private View chartClickView;//被点击的物体
    private View poolClickView;//被点击的物体
    /**
     * Picks the list, adapter, row click handler and request parameter: 3 for the pool list, 2 for
     * the chart list.
     */
    private int orderType = 3;//全局变量，标记订单类型
    /**
     * Each list keeps its own page counter. The old* values hold the page in use before the last
     * load in lodingData, so a reply can tell a new page from the same page asked again, and an
     * empty page can roll back to it.
     */
    private int poolPage = 1;
    private int chartPage = 1;
    private int oldPoolPage = 1;
    private int oldChartPage = 1;
    private SelfPoolOrderListAdapter poolAdapter;//包车适配器
    private SelfChartOrderListAdapter chartAdapter;//拼车适配器
    /**
     * Both lists are cleared and refilled in place by selectedCityListSuccess, which calls
     * notifyDataSetChanged on the matching adapter after each added row.
     */
    private List<ReceiveSelfOrderEnity> chartList;
    private List<ReceiveSelfOrderEnity> poolList;
    private String addressText;
    private String timeText;
    private String destinationText;
    private ListView timePickerList;
    /**
     * Twelve two-hour slots, where index i covers hours 2i to 2i+2, so index 4 is "08:00-10:00".
     */
    private String[] timePickerItems;
    private String[] timeItems;
    /**
     * The chosen slot text. It stays null until a slot is tapped and keeps its value across
     * openings of the time popup.
     */
    private String hour;
    private ImageView self_address_right, self_destination_right, self_time_right,notice;
    /**
     * Null filters are passed as they are to the list request. startAddress holds a quoted,
     * comma-separated area list from initChoiceData, endAddress comes from EndAreaActivity, and
     * leavedate is built when the time popup closes.
     */
    private String startAddress = null;
    private String endAddress = null;
    private String leavedate = null;
    /**
     * Either "refresh" or "loading". It is set just before each request, so the reply knows
     * whether to replace the list or append to it.
     */
    private String tag = "refresh";//刷新标记
    private AlertDialog dialog;//对话框
    private AlertDialog tokenDialog;//token无效对话框
    /**
     * Delayed message codes: 100 closes the toast dialog from showDialog, 200 calls backFoot on
     * the list after a list reply, and 300 closes the token dialog. Each is posted with a 2000 ms
     * delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    dialog.dismiss();
                    break;
                case 200:
                    mainList.backFoot();
                    break;
                case 300:
                    if(tokenDialog!=null){
                        tokenDialog.dismiss();
                    }
                    break;
            }
        }
    };
    private String mouthAndDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order_by_self);

        // initView builds the lists and maps before changeAdapter creates the adapters from them.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        time = (TextView) findViewById(R.id.self_pull_time);
        linearLayoutParent = (LinearLayout) findViewById(R.id.self_pull_titles);
        mainList = (ListViewWithRefresh) findViewById(R.id.self_list);
        mainList.setDividerHeight(5);
        mainList.setOnRefreshListener(this);
        mainList.setLoadingListener(this);
        // The lists must exist before changeAdapter runs, because the adapters are built from
        // these same list objects.
        chartList = new ArrayList<>();
        poolList = new ArrayList<>();
        addressProvinces = new ArrayList<>();
        addressMap = new HashMap<>();
        destinationMap = new HashMap<>();
        destinationProvinces = new ArrayList<>();
        self_address_right = (ImageView) findViewById(R.id.self_address_right);
        self_destination_right = (ImageView) findViewById(R.id.self_destination_right);
        self_time_right = (ImageView) findViewById(R.id.self_time_right);
        pool = (TextView) findViewById(R.id.pool);
        chart = (TextView) findViewById(R.id.chart);
        notice= (ImageView) findViewById(R.id.notice);

        //设置适配器
        changeAdapter();
        initPopup();
    }

    /**
     * Asks for page 1 of the current order type with the current filters. The reply comes to
     * selectedCityListSuccess, which handles it under whatever tag is current.
     */
    public void firstIn() {
        ReturnUtils.selectedCityOrderList(startAddress, endAddress, leavedate, orderType, 1, this);
    }

    /**
     * 初始化弹出框
     */
    private void initPopup() {
        // The three popups are built once and reused. Their dismiss listeners reset the showing
        // flag and the arrow icon, so closing by an outside touch keeps receiveClick in step.
        addressPopup = new PopupWindow(this);
        addressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("addressPopup", "出发地探矿小时");
                isAddressShowing = false;
                self_address_right.setImageResource(R.drawable.pull1);
            }
        });
        destinationPopup = new PopupWindow(this);
        destinationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isDestinationShowing = false;
                self_destination_right.setImageResource(R.drawable.pull1);
            }
        });
        timePopup = new PopupWindow(this);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTimeShowing = false;
                self_time_right.setImageResource(R.drawable.pull1);
                // The date filter is applied only once a slot has been chosen. With month 3, day 5
                // and slot "08:00-10:00", leavedate becomes year + "-3-5 08:00-10:00", with no
                // zero padding.
                if (hour!=null&&!hour.equals("")){
                    leavedate = year + "-" + month+ "-" + day +" "+hour;
                    mainList.startAnimation();
                }
            }
        });
    }

    /**
     * 初始化包车列表列表
     */
    private void initPoolList() {
        // The adapter is built on first use only; later switches reinstall the same instance.
        if (poolAdapter == null) {
            poolAdapter = new SelfPoolOrderListAdapter(this,poolList);

        }
        Log.e("poolAdapter", "设置包车适配器");
        mainList.setAdapter(poolAdapter);
    }

    /**
     * 改变列表点击事件
     */
    private void changeOnItemClick() {
        // Swaps the row click handler to match orderType, so it must run after orderType has been
        // updated.
        switch (orderType) {
            case 2:
                Log.e("mainList-onItemClick", "设置拼车监听");
                mainList.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e("mainList-onItemClick", orderType + "");
                        // Rows whose id is -1, such as the header and footer rows of a ListView,
                        // are ignored. The position is then shifted down by one, so row 1 opens
                        // list index 0.
                        if (id != -1) {
                            Log.e("mainList-onItemClick", "拼车单被点击了");
                            Intent intent = new Intent(ReceiveOrderBySelf.this, CityOrderDetails.class);
                            intent.putExtra("orderType", 2);
                            intent.putExtra("isEnd", 1);
                            // The order number is the only order data passed to CityOrderDetails,
                            // along with the type and the fixed isEnd flag.
                            intent.putExtra("num", chartList.get(position-1).getOrderNumber());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case 3:
                Log.e("mainList-onItemClick", "设置包车监听");
                mainList.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e("mainList-onItemClick", orderType + "");
                        if (id != -1) {
                            Log.e("mainList-onItemClick", "包车单被点击了");
                            Intent intent = new Intent(ReceiveOrderBySelf.this, CityOrderDetails.class);
                            intent.putExtra("orderType", 3);
                            intent.putExtra("isEnd", 1);
                            // Same shift as in the chart handler: position 1 maps to index 0 of
                            // poolList.
                            intent.putExtra("num", poolList.get(position-1).getOrderNumber());
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 初始化拼车列表
     */
    private void initChartList() {
        if (chartAdapter == null) {
            chartAdapter = new SelfChartOrderListAdapter(this,chartList);
        }
        mainList.setAdapter(chartAdapter);
    }

    /**
     * 布局点击事件
     *
     * @param v
     */
    public void receiveClick(View v) {
        // Dispatches taps by view id. The popup cases toggle: a second tap while a popup is
        // showing dismisses it.
        switch (v.getId()) {
            case R.id.self_back:
                finish();
                break;
            case R.id.self_pull_address_linear://出发地点击事件
                //请求网络获取出发地数据
                Log.e("address", "1" + isAddressShowing);
                if (addressPopup != null) {
                    if (isAddressShowing) {
                        addressPopup.dismiss();
                        isAddressShowing = false;
                    } else {
                        //获取出发地数据
                        if (addressMap.size() <= 0) {
                            initStartData();
                        } else {
                            showAddressPopup();
                        }
                    }
                }
                break;
            case R.id.self_pull_destination_linear://目的地点击事件
                Log.e("ReceiveOrderBySelf", "self_destination" + isDestinationShowing);
                if (destinationPopup != null) {
                    if (isDestinationShowing) {
                        destinationPopup.dismiss();
                        isDestinationShowing = false;
                    } else {
                        //获取目的地数据
                        if (destinationMap.size() <= 0) {
                            initEndData();
                        } else {
                            showDestinationPopup();
                        }
                    }
                }
                break;
            case R.id.self_pull_time_linear://时间点击事件
                Log.e("ReceiveOrderBySelf", "self_time" + isTimeShowing);
                if (timePopup != null && linearLayoutParent != null) {
                    if (isTimeShowing) {
                        timePopup.dismiss();
                        isTimeShowing = false;
                    } else {
                        // The arrow and flag are set here, unlike the other two popups, where
                        // showAddressPopup and showDestinationPopup set them themselves.
                        self_time_right.setImageResource(R.drawable.pull);
                        showTimePopup();
                        isTimeShowing = true;
                    }
                }
                break;
            // changeAdapter runs even when the tapped tab is already active, so the adapter and
            // click handler are reinstalled and the list animation starts again.
            case R.id.pool:
                poolClick();
                changeAdapter();
                break;
            case R.id.chart:
                chartClick();
                changeAdapter();
                break;
        }
    }

    private void initEndData() {
        ReturnUtils.getEnd(this);
    }

    private void initStartData() {
        ReturnUtils.getStart(this);
    }

    /**
     * 去接包车的列表
     */
    public void poolClick() {
        // Acts only when switching away from the chart list. It restyles both tabs and sets
        // orderType to 3.
        if (!poolTag) {
            pool.setBackgroundResource(R.drawable.chartandpool_697dd3);
            chart.setBackgroundResource(R.drawable.chartandpool);
            pool.setTextColor(Color.parseColor("#ffffff"));
            chart.setTextColor(Color.parseColor("#697dd3"));
            poolTag = true;
            orderType = 3;
        }
    }

    /**
     * 改变适配器
     */
    public void changeAdapter() {
        // Order matters here: the adapter is set first, then changeOnItemClick reads orderType,
        // then the notice image is hidden before the list animation starts.
        Log.e("changeAdapter","'"+poolTag);
        if (poolTag){
            initPoolList();
        }else {
            initChartList();
        }
        changeOnItemClick();
        hideNotice();
        mainList.startAnimation();
    }
    /**
     * 去接拼车的列表
     */
    public void chartClick() {
        // Acts only when switching away from the pool list, and sets orderType to 2.
        if (poolTag) {
            pool.setBackgroundResource(R.drawable.chartandpool);
            chart.setBackgroundResource(R.drawable.chartandpool_697dd3);
            pool.setTextColor(Color.parseColor("#697dd3"));
            chart.setTextColor(Color.parseColor("#ffffff"));
            poolTag = false;
            orderType = 2;
        }
    }

    /**
     * 显示时间的弹窗
     */
    private void showTimePopup() {
        // The popup view is inflated again on each open, so datePicker, sure and timePickerList
        // point to the new views, and the current time is read again.
        View v = getLayoutInflater().inflate(R.layout.time_choose, null);
        datePicker = (DatePicker) v.findViewById(R.id.date_picker);
        datePicker.setSelected(true);
        datePicker.setFocusable(true);

        Calendar c = Calendar.getInstance();
        nowYear = c.get(Calendar.YEAR);
        nowMonth = c.get(Calendar.MONTH) + 1;
        nowDay = c.get(Calendar.DAY_OF_MONTH);
        nowHour = c.get(Calendar.HOUR_OF_DAY);
        // The minimum sits one second before now so that today stays selectable. The maximum adds
        // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before it is widened to long.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);//设置当前时间为最小时间
        datePicker.setMaxDate(System.currentTimeMillis()+(7*24*60*60*1000));//设置7天之后为最大日期

        // Keeps the picked date in the fields even when the popup closes without the confirm
        // button.
        datePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    year = datePicker.getYear();
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();
                    Log.e("时间", "year" + year + "mouth" + (month + 1) + "day" + day);
                }
            }
        });
        timePickerList = (ListView) v.findViewById(R.id.time_picker_list);
        sure = (TextView) v.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = datePicker.getYear();
                month = datePicker.getMonth() + 1;
                day = datePicker.getDayOfMonth();
                Log.e("时间", "year" + year + "mouth" + (month + 1) + "day" + day);
                Log.e("时间", "nowyear" + nowYear + "nowmouth" + nowMonth + "nowday" + nowDay);
                //选择的日期不能早于今天
                if (year * 10000 + month * 100 + day >= nowYear * 10000 + nowMonth * 100 + nowDay){
                    if (hour!=null&&!hour.equals("")){
                        timePopup.dismiss();
                    }else {
                        showDialog("请选择时间段",0);
                    }
                }else {
                    showDialog("您选择的日期有误",0);
                }
            }

        });
        //初始化时间选择
        initTimePicker();
        //初始化时间选项列表
        initTimePickerList();

        // Focusable lets the popup take touches and keys; outside touches do not close it, so the
        // confirm button or another tap on the time tab is needed.
        timePopup.setContentView(v);
        timePopup.setFocusable(true);//设置可以获取焦点
        timePopup.setBackgroundDrawable(new BitmapDrawable());//设置背景
        timePopup.setOutsideTouchable(false);//外部点击不隐藏弹出框

        timePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        timePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        timePopup.showAsDropDown(linearLayoutParent, 0, 10);
    }

    /**
     * 初始化时间选项
     */
    private void initTimePickerList() {
        // The slot list is rebuilt on each open, but the previously chosen hour value is kept.
        timePickerItems = new String[]{"00:00-02:00", "02:00-04:00", "04:00-06:00", "06:00-08:00", "08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00", "20:00-22:00", "22:00-24:00"};
        timePickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("22222", "22222position" + position+"     content="+timePickerItems[position]);
                // On today's date, rejects slots that ended before the current hour's slot. For
                // nowHour 9, 9/2 = 4, so positions 0–3 (up to 08:00) are refused and "08:00-10:00"
                // is accepted. Every slot of a later date is valid.
                boolean today = datePicker.getYear() == nowYear && datePicker.getMonth() + 1 == nowMonth && datePicker.getDayOfMonth() == nowDay;
                if (today && nowHour/2>=position+1){
                    showDialog("请选择有效时间段",0);
                }else {
                    // Marks the tapped row and stores its slot. The date and slot are only checked
                    // together again on the confirm click.
                    view.setSelected(true);
                    hour = timePickerItems[position];
                }
            }
        });
        TimePickerListAdapter adapter = new TimePickerListAdapter(this, timePickerItems);
        timePickerList.setAdapter(adapter);
    }

    /**
     * 显示目的地弹窗
     */
    private void showDestinationPopup() {
        // Builds a fresh adapter from the cached province list and map on each open, with "全部目的地"
        // as the label. Taps on a city go to onDestinationItem1Click.
        isDestinationShowing = true;
        self_destination_right.setImageResource(R.drawable.pull);
        View v = getLayoutInflater().inflate(R.layout.self_destination_grade_item, null);

        //设置适配器
        destinationRecycler = (RecyclerView) v.findViewById(R.id.destination_recycle);
        destinationRecycler.setLayoutManager(new LinearLayoutManager(this));
        DestinationAdapter adapter = new DestinationAdapter(destinationProvinces, destinationMap, this, "全部目的地");
        adapter.setDestinationOnItemClickListener(this);
        destinationRecycler.setAdapter(adapter);

        destinationPopup.setContentView(v);
        destinationPopup.setBackgroundDrawable(new BitmapDrawable());//设置背景
        destinationPopup.setOutsideTouchable(true);//外部点击隐藏弹出框

        destinationPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        destinationPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        //显示弹窗
        destinationPopup.showAsDropDown(linearLayoutParent, 0, 10);
    }

    /**
     * 显示出发地弹窗
     */
    private void showAddressPopup() {

        // Same as the destination popup, but with AutoUtils scaling the layout and the popup made
        // focusable. City taps go to onAddressItemClick.
        isAddressShowing = true;
        self_address_right.setImageResource(R.drawable.pull);
        View v = getLayoutInflater().inflate(R.layout.self_address_grade_item, null);
        AutoUtils.autoSize(v);

        //设置适配器
        addressRecycler = (RecyclerView) v.findViewById(R.id.address_recycle);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(addressProvinces, addressMap, this, "全部出发地");
        adapter.setAddressOnItemClickListener(this);
        addressRecycler.setAdapter(adapter);

        addressPopup.setContentView(v);
        addressPopup.setFocusable(true);//第一个弹出框获取焦点
        addressPopup.setBackgroundDrawable(new BitmapDrawable());//设置背景
        addressPopup.setOutsideTouchable(true);//外部点击隐藏弹出框
        addressPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        addressPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        addressPopup.showAsDropDown(linearLayoutParent, 0, 10);
    }

    /**
     * Required by MyPopupWindow.MyPopupCallBack; it does nothing here.
     */
    @Override
    public void update(String text) {

    }

    @Override
    public void onAddressItemClick(String province, String city, ProvinceCityEnity enity) {
        addressPopup.dismiss();
        Intent intent = new Intent(this, AreaActivity.class);
        intent.putExtra("id", enity.getId());
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onDestinationItem1Click(String province, String city, ProvinceCityEnity enity) {
        Log.e("ReceiveOrderBySelf", "DestinationPosition" + city);
        destinationPopup.dismiss();
        Intent intent = new Intent(this, EndAreaActivity.class);
        intent.putExtra("id", enity.getId());
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        startActivityForResult(intent, 300);
    }

    /**
     * Hides the year column of the date picker. Below Lollipop it finds a private field named
     * mYearSpinner or mYearPicker by reflection; from Lollipop on, android5 looks up the system
     * view id "year". It then collects the NumberPickers and recolours their dividers.
     */
    public void initTimePicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Class<? extends DatePicker> aClass = datePicker.getClass();
            Field[] declaredFields = aClass.getDeclaredFields();

            for (Field declaredField : declaredFields) {
                if ("mYearSpinner".equals(declaredField.getName()) || "mYearPicker".equals(declaredField.getName())) {
                    declaredField.setAccessible(true);
                    Object yearPicker = new Object();
                    try {
                        yearPicker = declaredField.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) yearPicker).setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            android5();
        }
        findNumberPicker();

        // ColorDrawable takes the colour itself, not its resource id.
        setDivider(getResources().getColor(R.color.tru));
    }

    public void android5() {
        // getIdentifier returns 0 when no such id exists, and the lookup can also find no view, so
        // both cases leave the picker as it is.
        int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
        if (yearSpinnerId != 0) {
            View yearSpinner = datePicker.findViewById(yearSpinnerId);
            if (yearSpinner != null) {
                yearSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Relies on a DatePicker layout of LinearLayout, then LinearLayout, then NumberPicker
     * children. Each cast needs that exact nesting, and mPickers must be filled before setDivider
     * runs.
     */
    private void findNumberPicker() {
        mPickers = new ArrayList<>();
        //从最外层LinearLayout开始查找
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        //第二层，这里是个LinearLayout
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        //第三层才是含有numberpicker的ViewGroup
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            mPickers.add(i, picker);
        }
    }

    @Override
    public void receiveOrderClick(String orderNum, int num, View view) {
        Log.e("receiveOrderClick", "拼车");
        chartClickView = view;
        ReturnUtils.receiveBySelf(orderNum, getID(), num,getToken() ,this);
    }
    @Override
    public void callClick(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Replaces the private mSelectionDivider field of each NumberPicker with a solid colour
     * drawable. A missing field or an access failure is only logged, and the picker keeps its
     * default divider.
     */
    public void setDivider(int colorID) {
        //设置DatePicker分割线颜色
        for (int i = 0; i < mPickers.size(); i++) {
            NumberPicker picker = mPickers.get(i);
            try {
                Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
                pf.setAccessible(true);
                pf.set(picker, new ColorDrawable(colorID));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void receiveOrderClick1(String orderNum, int num, View view) {
        Log.e("receiveOrderClick1", "包车列表");
        poolClickView = view;
        ReturnUtils.receiveBySelf(orderNum, getID(), num, getToken(), this);
    }

    @Override
    public void callClick1(String phoneNum) {

    }
    private DatePicker datePicker;
    private TextView sure;
    @Override
    public void getStartSuccess(String s) {
        Log.e("getStartSuccess", "s=" + s);
        try {
            JSONObject object = new JSONObject(s);
            String state = object.optString("state");
            switch (state) {
                case "success":
                    String data = object.optString("data");
                    initList(data);
                    showAddressPopup();
                    break;
                case "fail":

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getStartFail() {
        showDialog("网络访问失败", 0);
    }

    /**
     * 初始化原始列表
     *
     * @param data
     * @throws JSONException
     */
    private void initList(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            String json = array.getString(i);
            Gson gson = new Gson();
            ProvinceCityEnity enity = gson.fromJson(json, ProvinceCityEnity.class);
            String type = enity.getType();
            if (type.equals("0")) {
                List<ProvinceCityEnity> addressItems = new ArrayList<>();
                addressProvinces.add(enity);
                int id = enity.getId();
                String name = enity.getName();
                for (int x = 0; x < array.length(); x++) {
                    String jsonString = array.getString(x);
                    Gson gson1 = new Gson();
                    ProvinceCityEnity enity1 = gson1.fromJson(jsonString, ProvinceCityEnity.class);
                    String type1 = enity1.getType();
                    if (type1.equals("1") && enity1.getPid() == id) {
                        addressItems.add(enity1);
                    }
                }
                Log.e("name", "name" + "-----------" + name);
                for (int y = 0; y < addressItems.size(); y++) {
                    Log.e("name", addressItems.get(y).getName() + y);
                }
                // Keyed by name, so a second province with the same name replaces the first one's
                // cities, while both stay in addressProvinces.
                addressMap.put(name, addressItems);
            }
        }
    }

    @Override
    public void getEndSuccess(String s) {
        Log.e("getEndSuccess", "s=" + s);
        try {
            JSONObject object = new JSONObject(s);
            String state = object.optString("state");
            switch (state) {
                case "success":
                    String data = object.optString("data");
                    initEndList(data);
                    showDestinationPopup();
                    break;
                case "fail":

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getEndFail() {
        showDialog("网络访问失败", 0);
    }

    /**
     * 初始化终点列表
     *
     * @param data
     * @throws JSONException
     */
    private void initEndList(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            String json = array.getString(i);
            Gson gson = new Gson();
            ProvinceCityEnity enity = gson.fromJson(json, ProvinceCityEnity.class);
            if (enity.getType().equals("0")) {
                List<ProvinceCityEnity> destinationItems = new ArrayList<>();
                destinationProvinces.add(enity);
                int id = enity.getId();
                String name = enity.getName();
                for (int x = 0; x < array.length(); x++) {
                    String jsonString = array.getString(x);
                    Gson gson1 = new Gson();
                    ProvinceCityEnity enity1 = gson1.fromJson(jsonString, ProvinceCityEnity.class);
                    if (enity1.getType().equals("1") && enity1.getPid() == id) {
                        destinationItems.add(enity1);
                    }
                }
                destinationMap.put(name, destinationItems);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 200:

                    addresses = data.getStringArrayListExtra("list");
                    if (addresses != null) {
                        initChoiceData();
                    }
                    break;
                case 300:
                    endAddress=data.getStringExtra("endAddress");
                    mainList.startAnimation();
                    break;
            }
        }
    }

    /**
     * Joins the chosen areas as single-quoted, comma-separated text. For example, X, Y, Z becomes
     * 'X','Y','Z', with no comma after the last one.
     */
    private void initChoiceData() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < addresses.size(); i++) {
            if (i < addresses.size() - 1) {
                builder.append("'" + addresses.get(i) + "',");
            } else {
                builder.append("'" + addresses.get(i) + "'");
            }

        }
        Log.e("buildString", "build=====" + builder.toString());
        startAddress = builder.toString();
        mainList.startAnimation();
    }

    @Override
    public void selectedCityListSuccess(String s) {
        Log.e("selectedCityListSUccess", "s=====" + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String state = jsonObject.optString("state");
            switch (state) {
                case "success":
                    String data = jsonObject.optString("data");
                    JSONArray array = new JSONArray(data);
                    switch (tag) {
                        case "refresh":
                            // An empty refresh shows the no-order image and marks the list as
                            // having no data. The rows already shown are left in place.
                            if (array.length()<=0){
                                showNotice(2);
                                mainList.setIsNoData(true);
                            }else {
                                mainList.setIsNoData(false);
                                mainList.stopAnimation();
                                switch (orderType) {
                                    case 2:
                                        chartList.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            Gson gson = new Gson();
                                            ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                            chartList.add(receiveSelfOrderEnity);
                                            chartAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 3:
                                        poolList.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            Gson gson = new Gson();
                                            ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                            poolList.add(receiveSelfOrderEnity);
                                            poolAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                }
                            }
                            break;
                        case "loading":
                            switch (orderType) {
                                // When lodingData moved to a new page, rows are appended. An empty
                                // page rolls the counter back and shows the end-of-list footer.
                                case 2:
                                    if(oldChartPage<chartPage){
                                        if (array.length()>0){
                                            for (int i = 0; i < array.length(); i++) {
                                                Gson gson = new Gson();
                                                ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                                chartList.add(receiveSelfOrderEnity);
                                                chartAdapter.notifyDataSetChanged();
                                            }
                                        }else {
                                            chartPage=oldChartPage;
                                            mainList.changeNoMore();
                                        }
                                    }else {
                                        if (chartList.size()>=array.length()){
                                            mainList.changeNoMore();
                                        }else {
                                            chartList.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                Gson gson = new Gson();
                                                ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                                chartList.add(receiveSelfOrderEnity);
                                                chartAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    if(oldPoolPage<poolPage){
                                        if (array.length()>0){
                                            for (int i = 0; i < array.length(); i++) {
                                                Gson gson = new Gson();
                                                ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                                poolList.add(receiveSelfOrderEnity);
                                                poolAdapter.notifyDataSetChanged();
                                            }
                                        }else {
                                            poolPage=oldPoolPage;
                                            mainList.changeNoMore();
                                        }
                                    }else {
                                        if (poolList.size()>=array.length()){
                                            mainList.changeNoMore();
                                        }else {
                                            poolList.clear();
                                            for (int i = 0; i < array.length(); i++) {
                                                Gson gson = new Gson();
                                                ReceiveSelfOrderEnity receiveSelfOrderEnity = gson.fromJson(array.getString(i), ReceiveSelfOrderEnity.class);
                                                poolList.add(receiveSelfOrderEnity);
                                                poolAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                    // Any successful reply, whichever tag was set, resets the list footer through
                    // backFoot two seconds later.
                    handler.sendEmptyMessageDelayed(200,2000);
                    break;
                case "fail":

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectedCityListError() {
        // 1 shows the no-network image.
        showNotice(1);
    }

    /**
     * Skipped when the activity is finishing. MyDialog.toast is given the previous dialog and
     * returns the one to keep, which message 100 closes after two seconds. The int is passed
     * straight through: the code uses 0 for errors and 1 for success.
     */
    private void showDialog(String text, int i) {
        if (!this.isFinishing()) {
            dialog = MyDialog.toast(text, ReceiveOrderBySelf.this, dialog, i);
            handler.sendEmptyMessageDelayed(100, 2000);

        }
    }


    @Override
    public void onRefresh() {
        // A refresh always asks for page 1 and starts the current list's page counter there again.
        tag = "refresh";
        if (orderType == 2) chartPage = 1; else poolPage = 1;
        ReturnUtils.selectedCityOrderList(startAddress, endAddress, leavedate, orderType, 1, this);
    }

    @Override
    public void lodingData() {
        mainList.loading();
        tag = "loading";
        switch (orderType) {
            case 2:
                // Pages hold 10 rows. Holding 10 rows moves from page 1 to 2 (old 1). Holding 7
                // rows keeps the page and requests it again.
                oldChartPage = chartPage;
                if (chartList.size() % 10 == 0) {
                    chartPage++;
                }
                ReturnUtils.selectedCityOrderList(startAddress, endAddress, leavedate, orderType, chartPage, this);
                break;
            case 3:
                // Same paging rule as the chart case, applied to poolList and poolPage.
                oldPoolPage = poolPage;
                if (poolList.size() % 10 == 0) {
                    poolPage++;
                }
                ReturnUtils.selectedCityOrderList(startAddress, endAddress, leavedate, orderType, poolPage, this);
                break;
        }
    }

    @Override
    public void receiveBySelfSuccess(String s) {
        Log.e("receiveBySelfSuccess",s+"");
        try {
            JSONObject json=new JSONObject(s);
            String state = json.optString("state");
            switch (state){
                case "success":
                    switch (orderType) {
                        case 2:
                            chartClickView.setBackgroundResource(R.drawable.button_radus7_bottom_gray);
                            chartClickView.setClickable(false);
                            showDialog("加入拼单成功", 1);
                            break;
                        case 3:
                            poolClickView.setBackgroundResource(R.drawable.button_radus7_bottom_gray);
                            poolClickView.setClickable(false);
                            showDialog("接单成功", 1);
                            break;
                    }
                    break;
                case "fail":
                    String msg = json.optString("msg");
                    if(msg!=null&&!msg.equals("")){
                        if(msg.contains("限制操作")){
                            showTextDialog();
                        }else {
                            showDialog("接单失败", 0);
                        }
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receiveBySelfError() {
        showDialog("网络访问失败", 0);
    }
    /**
     * 显示对应的提示图
     */
    public void showNotice(int i){
        switch (i){
            case 1://无网络
                notice.setImageResource(R.drawable.no_net);
                break;
            case 2://无数据
                notice.setImageResource(R.drawable.no_order);
                break;
        }
        notice.setVisibility(View.VISIBLE);

    }
    /**
     * 隐藏提示图
     */
    public void hideNotice(){
        notice.setVisibility(View.GONE);
    }

    /**
     * The dialog is built once. Its dismiss listener calls goLogin, and message 300 dismisses it
     * after two seconds, so showing it always leads to the login screen. Later calls show the same
     * dialog again.
     */
    public void showTextDialog() {
        if(!this.isFinishing()) {
            if(tokenDialog==null) {
                tokenDialog = TextDialog.toast(this,tokenDialog);
                tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        goLogin();
                    }
                });
            }else {
                tokenDialog.show();
            }
            handler.sendEmptyMessageDelayed(300,2000);

        }
    }
    /**
     * Parses the login JSON stored under "msg" in the loginMessage preferences into a
     * DriverMessage and returns its id; a stored login is required.
     */
    private int getID() {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);

        String msg = sp.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage message = gson.fromJson(msg, DriverMessage.class);
        return message.getId();
    }
    /**
     * Returns an empty string when no token has been saved.
     */
    private String getToken(){
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        return token;
    }

    /**
     * commit writes the two flags synchronously before LoginActivity starts. NEW_TASK with
     * CLEAR_TASK removes this activity and the rest of the task from the back stack.
     */
    public void goLogin() {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("loginAgain", "true");
        edit.putString("setting", "true");
        edit.commit();
        Intent intent=new Intent(this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
