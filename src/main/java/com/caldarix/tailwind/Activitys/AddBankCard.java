/*
 * Lists the driver's bank cards and keeps that list in step with the add and cancel screens. On
 * create it asks the server for every card of the logged-in driver. A "success" reply fills the
 * list from its data array, while a "failed" reply rebuilds it from cards cached in preference
 * files "bank1" to "bankN", with N read from "numOne" in "bankMessage". Adding opens BankMessage
 * with request code 1 and tapping a card opens CancelBankCard with code 2. On return the outcome
 * is read back from "bankMessage" preferences, not from the result Intent.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldarix.tailwind.Adapter.AddBankAdapter;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.SpUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.BankMessageEnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCard extends AppCompatActivity
    implements AdapterView.OnItemClickListener,ReturnUtils.AllBankCard {

  private ListView listView;
  private List<BankMessageEnity> list = new ArrayList<>();
  private AddBankAdapter adapter;
  /**
   * Position of the last tapped row, kept so cancelBank can remove that row after CancelBankCard
   * returns.
   */
  private int clickItem;

  @Override protected void onCreate(Bundle savedInstanceState) {
    ChangeStatus.initBar(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_bank_card);
    initView();
  }

  private void initView() {
    listView = findViewById(R.id.add_bank_list);
    listView.setOnItemClickListener(this);
    adapter = new AddBankAdapter(this, list);
    // The adapter already exists at this point, so the reply callback can notify it.
    exhibitionAllBank();
    listView.setAdapter(adapter);
  }

  //返回按钮,添加银行卡按钮
  public void onAddClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.add:
        intent = new Intent(this, BankMessage.class);
        startActivityForResult(intent, 1);
        break;
      case R.id.add_back:
        finish();
        break;
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    clickItem = position;
    Intent intent = new Intent(this, CancelBankCard.class);
    intent.putExtra("bankId", list.get(position).getId());
    // "bankNum" carries the list position, not a card id.
    intent.putExtra("bankNum", clickItem);
    startActivityForResult(intent, 2);
  }

  /**
   * resultCode and data are not read; each branch depends only on what the opened screen stored in
   * preferences.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1:
        SaveBankMessage();
        break;
      case 2:
        cancelBank();
        break;
    }
  }

  //更改标记
  public void cancelBank() {
    SpUtils bankMessage = new SpUtils("bankMessage", this);
    String cancelBank = bankMessage.getString("cancelBank");
    // The flag is reset to "false" and committed before the row goes, so a later return with code
    // 2 removes nothing unless the flag is set again.
    if (cancelBank.equals("true")) {
      bankMessage.put("cancelBank", "false");
      bankMessage.commit();
      list.remove(clickItem);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Here "numOne" is the index of the cached card file to show; for example "3" makes addThisBank
   * read file "bank3", and a missing or empty value gives 0, so file "bank0" is read.
   */
  private void SaveBankMessage() {
    SpUtils bankMessage = new SpUtils("bankMessage", this);
    String success = bankMessage.getString("success");
    String numOne = bankMessage.getString("numOne");
    int num = 0;
    if (numOne != null && !numOne.equals("")) {
      num = Integer.parseInt(numOne);
    }
    Log.e("saveBankMessage", "银行卡id" + num);
    switch (success) {
      case "true":
        //显示当前的银行卡
        addThisBank(num);
        break;
      case "false":
        break;
    }
  }

  //添加当前
  private void addThisBank(int position) {
    // For example, position 2 opens preference file "bank2" and copies its account, bankName and
    // bankId into a new list entry.
    SpUtils bank = new SpUtils("bank" + position, this);
    BankMessageEnity bankMessageEnity = new BankMessageEnity();
    bankMessageEnity.setAccount(bank.getString("account"));
    bankMessageEnity.setBankName(bank.getString("bankName"));
    bankMessageEnity.setId(bank.getString("bankId"));
    list.add(bankMessageEnity);
    adapter.notifyDataSetChanged();
  }

  //显示所有的银行卡
  public void exhibitionAllBank() {
    SpUtils loginMessage = new SpUtils("loginMessage", this);
    // The driver id from the login preferences is sent as a string; the reply comes back through
    // allBankCard or getAllBankCardFailed.
    int userId = loginMessage.getDriverMessage().getId();
    String id = userId + "";
    ReturnUtils.getAllBank(id,this);
  }

  @Override public void allBankCard(String response) {
    Log.e("allBankCard",response+"");
    try {
      JSONObject jsonObject = new JSONObject(response);
      String state = jsonObject.optString("state");
      // States other than "success" and "failed" leave the list unchanged, and so does a reply
      // that is not valid JSON, which only has its stack trace printed.
      switch (state){
        case "success":
          success(response);
          break;
        case "failed":
          netFailed();
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void getAllBankCardFailed() {

  }

  /**
   * Parses the response again and appends one entry per element of "data". optString gives "" for
   * an absent key, so "openingbank" is used whenever "bankname" is missing or empty.
   */
  private void success(String data) throws JSONException {
    Log.e("data",data+"");
    JSONObject object = new JSONObject(data);
    JSONArray json = object.optJSONArray("data");
    Log.e("data",json.length()+"");
    for (int i = 0; i <json.length() ; i++) {
      BankMessageEnity bankMessageEnity = new BankMessageEnity();
      JSONObject item = json.getJSONObject(i);
      Log.e("data",item.toString()+"");
      bankMessageEnity.setAccount(item.optString("account"));
      String bankname = item.optString("bankname");
      if(bankname!=null&&!bankname.equals("")){
        bankMessageEnity.setBankName(item.optString("bankname"));
      }else {
        bankMessageEnity.setBankName(item.optString("openingbank"));
      }
      bankMessageEnity.setId(item.optString("id"));
      list.add(bankMessageEnity);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Here "numOne" is a count. The loop runs from 1 to num inclusive, so "2" loads "bank1" and
   * "bank2", while a missing or empty value gives 0 and adds nothing.
   */
  private void netFailed() {
    SpUtils bankMessage = new SpUtils("bankMessage", this);
    String numOne = bankMessage.getString("numOne");
    int num = 0;
    if (numOne != null && !numOne.equals("")) {
      num = Integer.parseInt(numOne);
    }
    Log.e("exhibitionAllBank", "银行卡的条数" + num);
    for (int i = 1; i < num + 1; i++) {
      SpUtils bank = new SpUtils("bank" + i, this);
      BankMessageEnity bankMessageEnity = new BankMessageEnity();
      bankMessageEnity.setAccount(bank.getString("account"));
      bankMessageEnity.setBankName(bank.getString("bankName"));
      bankMessageEnity.setId(bank.getString("bankId"));

      list.add(bankMessageEnity);
    }
    adapter.notifyDataSetChanged();
  }

  private void showBankMessage() {
    SpUtils bankMessage = new SpUtils("bankMessage", this);
    String success = bankMessage.getString("success");
    String num = bankMessage.getString("num");
    switch (success) {
      case "true":
        //显示当前的银行卡
        if (num != null && !num.equals("")) {
          char[] chars = num.trim().toCharArray();
          for (int i = 0; i < chars.length; i++) {
            Log.e("saveBankMessage", chars[i] + "");
            if (chars[i] != ',') {
              String number = String.valueOf(chars[i]);
              int position = Integer.parseInt(number);
              addThisBank(position);
            }
          }
        }
        break;
      case "false":
        break;
    }
  }
}
