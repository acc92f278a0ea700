/*
 * Lets the user pick an entry from a server list, or skips to MainActivity when one is already
 * saved. It reads "sid" and "school" from the private "message" preferences, and any name other
 * than "default" sends it straight on to MainActivity. Otherwise, tapping the text view starts a
 * worker thread that fetches the list, fills school_list and school_string, and posts message 1. A
 * main-thread Handler then shows a choice dialog. The picked entry's id and name go into school,
 * and end() saves them before moving on.
 */
package com.example.hellozivin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.hellozivin.R;
import com.example.hellozivin.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class First_page extends Activity {

	/**
	 * Labels shown as dialog items. They are index-aligned with school_list because both are
	 * filled in the same loop over the JSON array.
	 */
	private String[] school_string;
	/**
	 * Current selection. With nothing saved it holds id 0 and name "default", and the dialog
	 * overwrites its fields in place.
	 */
	private School school;
	private List<School> school_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		school_list=new ArrayList<School>();
		
		// 检查是否设置城市
		SharedPreferences read_settings = getSharedPreferences("message", MODE_PRIVATE);
		// "default" is the marker for no selection: a first run reads id 0 and name "default", so
		// the page stays.
		school = new School(read_settings.getInt("sid", 0),
				read_settings.getString("school", "default"));
		if (!school.getName().equals("default")) {
			Intent intent = new Intent(First_page.this, MainActivity.class);
			startActivity(intent);
			finish();

		}
		
		// 未设置城市，停留在首页
		setContentView(R.layout.first_page);
		final TextView tSchool= (TextView) findViewById(R.id.first_page_school);
		// Created on the main thread, so handleMessage runs there and may build the dialog and
		// touch tSchool.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					Dialog alertDialog = new AlertDialog.Builder(
							First_page.this)
							.setTitle("请选择城市")
							.setItems(school_string,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// which is the tapped row of school_string; the same
											// index is valid in school_list because both were
											// filled in one loop.
											school.setName(school_list.get(
													which).getName());
											school.setId(school_list
													.get(which).getId());
											tSchool.setText(school
													.getName());
											dialog.dismiss();
											end();
										}

									}).setIcon(R.drawable.board).create();
					alertDialog.show();

					break;
				}
			}
		};
		
		if(!school.getName().equals("default"))
			tSchool.setText(school.getName());
		
		tSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The blocking HTTP request runs on its own thread; results reach the UI only
				// through handler.
				new Thread() {
					public void run() {

						String httpUrl = AppConstants.API_SHOP + "//city_list/?p=0";

						// HttpGet连接对象
						HttpGet httpRequest = new HttpGet(httpUrl);

						// 取得HttpClient对象
						DefaultHttpClient httpclient = new DefaultHttpClient();

						try {
							// 请求HttpClient，取得HttpResponse
							HttpResponse httpResponse = httpclient
									.execute(httpRequest);

							// 请求成功
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// 取得返回的字符串
								JSONObject result = new JSONObject(
										EntityUtils.toString(httpResponse
												.getEntity()));
								// Only status 0 counts as success; any other status, like a
								// non-200 reply, leaves no dialog.
								int status=result.getInt("status");
								if(status==0)	
								{
									JSONArray school_array=result.getJSONArray("data");
									school_string=new String[school_array.length()];
									// A fresh list on each fetch keeps repeated taps from piling
									// up duplicate entries.
									school_list=new ArrayList<School>();
									for(int i=0;i<school_array.length();i++){
										school_list.add(new School(school_array.getJSONObject(i).getInt("id"),school_array.getJSONObject(i).getString("name")));
										school_string[i]=school_array.getJSONObject(i).getString("name");						
									}
									Message msg=new Message();
									msg.what=1;
									handler.sendMessage(msg);
								}

							} else {
								Log.i("information", "请求错误!");
							}
						} catch (Exception e) {
							// Network and JSON failures are only printed, so the tap then does
							// nothing visible.
							e.printStackTrace();
						}

					}
				}.start();
			}
		});

	}

	/**
	 * commit() writes synchronously before MainActivity starts, so the next launch finds a name
	 * other than "default" and skips this page.
	 */
	void end() {
		SharedPreferences settings = getSharedPreferences("message", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sid", school.getId());
		editor.putString("school", school.getName());
		editor.commit();
		Intent intent = new Intent(First_page.this, MainActivity.class);
		startActivity(intent);
		finish();
	}


}
