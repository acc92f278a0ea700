/*
 * Shows the signed-in phone's order history in a ListView and lets the user confirm receipt,
 * cancel a paid order, or vote each item up or down. On creation a background thread fetches
 * orders from the shop API and parses the JSON into Order_template and Food_template objects. It
 * hands them to the UI thread through `loaded` and `handler`, which copy them into the activity
 * helper's order list. The adapter keeps no data of its own: every count and row is read from that
 * shared list, so the list must only change on the UI thread, followed by notifyDataSetChanged.
 * Each row action posts to the API on a new thread and reports back through a per-row Handler,
 * which updates the shared list and asks the host, via Order_listener, to save orders.
 */
package com.example.hellozivin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hellozivin.R;
import com.example.hellozivin.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a MainActivity that implements Order_listener, because every data access
 * casts getActivity() to MainActivity and reads its helper.
 */
public class Fragment_order extends Fragment
{
	/**
	 * Created in onCreate before any view exists, so onCreateView and the handler can use it; it
	 * reads the helper's order list rather than holding a copy.
	 */
	private Order_adapter adapter;
	/**
	 * Gate for the load handler: true from onCreate or onResume until onPause, so fetched orders
	 * are only taken in while the fragment is in the foreground.
	 */
	private boolean isAlive;
	// Orders read by the load thread, handed to the UI thread to take into the shown list.
	private volatile List<Order_template> loaded;
	/**
	 * Set in onAttach; used after confirm or cancel results so the host persists the order list.
	 */
	private Order_listener mListener;
	public interface Order_listener {
		public void	save_order();
	}
	/**
	 * Builds the fragment with an empty argument bundle; nothing here reads arguments.
	 */
	public static final Fragment_order newInstance()
	{
		Fragment_order frament = new Fragment_order();
		Bundle bundle = new Bundle();

		frament.setArguments(bundle);
		return frament;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		isAlive=true;
	    adapter = new Order_adapter(this.getActivity());	
		super.onCreate(savedInstanceState);
		// The fetch runs off the UI thread because HttpClient blocks; results reach the views only
		// through `loaded` and a message to `handler`. getActivity() is called from this thread,
		// so the fragment must still be attached to a MainActivity when it runs.
		new Thread()
		{
			@Override
			public void run()
			{
				
				// The phone number is URI-encoded so characters such as '+' survive as a query
				// value.
				String httpUrl = AppConstants.API_SHOP + "/my_order/?phone="+Uri.encode(((MainActivity)getActivity()).helper.getPhone());
				HttpGet httpRequest = new HttpGet(httpUrl);
				//取得默认的HttpClient  
				DefaultHttpClient httpClient = new DefaultHttpClient();  
				try
				{
					//取得HttpResponse
					HttpResponse httpResponse=httpClient.execute(httpRequest);  
					//若状态码为200 ok
					if(httpResponse.getStatusLine().getStatusCode()==200)
					{
						//取出回应字符串  
						JSONObject json_info = new JSONObject(EntityUtils.toString(httpResponse.getEntity())); 
						// Only a body whose "status" is 0 counts as success; any other value, a
						// non-200 reply or an exception leaves the shown list unchanged and sends
						// no message.
						if(json_info.getInt("status")==0)
						{
							JSONArray order_data=json_info.getJSONArray("data");
							List<Order_template> orders=new ArrayList<Order_template>();
							for(int i=0;i<order_data.length();i++)
							{
								Order_template order_template = new Order_template();
								// getJSONObject and getInt throw JSONException on a missing key,
								// which aborts the whole load, not just this order.
								order_template.setOid(order_data.getJSONObject(i).getInt("id"));
								order_template.setDate(order_data.getJSONObject(i).getString("time"));
								order_template.setPhone(order_data.getJSONObject(i).getString("phone"));
								JSONArray records=order_data.getJSONObject(i).getJSONArray("records");
								List<Food_template> foodList=new ArrayList<Food_template>();
								for(int j=0;j<records.length();j++)
								{
									Food_template food_template = new Food_template();
									food_template.setFood_id(records.getJSONObject(j).getInt("mid"));
									food_template.setFood_name(records.getJSONObject(j).getString("name"));
									food_template.setImageURL(records.getJSONObject(j).getString("icon"));
									food_template.setFood_num(records.getJSONObject(j).getInt("number"));
									food_template.setFood_price(records.getJSONObject(j).getInt("price"));
									foodList.add(food_template);
								}
								order_template.setGoods(foodList);
								// The total is read as an int and stored as a string, so 25
								// becomes "25", which getView later prefixes with the yuan sign.
								order_template.setSum_price(""+order_data.getJSONObject(i).getInt("total"));
								int pay= order_data.getJSONObject(i).getInt("status");
								// Server status 3, 4 or 5 counts as paid; any other value, such as
								// 1 or 2, shows as unpaid and gets neither confirm nor cancel.
								if(pay==3||pay==4||pay==5){order_template.setIs_pay(true);}
								else{order_template.setIs_pay(false);}
								orders.add(order_template);
							}
							// The list is fully built before it is published, so the UI thread
							// never sees a half-filled list; the volatile write makes it visible
							// to the handler.
							loaded=orders;
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);

						}
					}
					else
					{
						Log.i("information","请求错误!");  
					}
					httpClient.getConnectionManager().shutdown();
				}catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				} catch (ParseException e)
				{
					e.printStackTrace();
				} catch (JSONException e)
				{
					e.printStackTrace();
				} 
			}
		}.start();
	}
	@Override
	public void onPause() {
		// Clearing the flag means a load that finishes while paused is held in `loaded` instead of
		// touching views.
		isAlive=false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Takes in orders that came while paused.
		isAlive=true;
		// When nothing is pending, message 1 only refreshes the adapter, for example after row
		// actions changed the list.
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		// Only acts if the inflated view already has a parent, in which case that parent's
		// children are cleared.
		ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
		ListView listView = (ListView) view.findViewById(R.id.order_listview);
		// The list shows whatever the helper holds now, which may be empty until the load message
		// arrives.
		listView.setAdapter(adapter); 
		return view;
	}
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Fails at attach time with a ClassCastException naming the activity, rather than later
		// when save_order is first called.
		try{mListener= (Order_listener)activity;}
		catch (ClassCastException e){throw new ClassCastException(activity.toString() + "must implement Order_listener");}
	}
	/**
	 * Row adapter over the helper's order list; each row is one order with an inflated sub-row per
	 * food item, plus buttons chosen by the order's paid and confirmed flags.
	 */
	private class Order_adapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public Order_adapter(Context context) {
			 mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// The count is read live from the shared list, so a removal in the row handler takes
			// effect on the next notifyDataSetChanged.
			return ((MainActivity)getActivity()).helper.getOrder_list().size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for an index past the end instead of throwing.
			return position < getCount() ? ((MainActivity)getActivity()).helper.getOrder_list().get(position): null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Order_view_holder holder;
			// ViewHolder pattern: findViewById runs once per inflated row, and the holder is
			// reused via the tag when the ListView recycles convertView.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_template, null);
				holder = new Order_view_holder();
				
				holder.goods = (LinearLayout) convertView.findViewById(R.id.order_template_list);
				holder.phone= (TextView) convertView.findViewById(R.id.order_template_phone);
				holder.date= (TextView) convertView.findViewById(R.id.order_template_date);
				holder.sum_price= (TextView) convertView.findViewById(R.id.order_template_sum_price);
				holder.paid_buttons= (LinearLayout) convertView.findViewById(R.id.order_template_1);
				holder.status= (TextView) convertView.findViewById(R.id.order_template_status);
				holder.affirm= (Button) convertView.findViewById(R.id.order_template_1_affirm);
				holder.cancle= (Button) convertView.findViewById(R.id.order_template_1_cancle);
				holder.done= (Button) convertView.findViewById(R.id.order_template_2);
				
				convertView.setTag(holder);
			} 
			else
			{
				holder = (Order_view_holder) convertView.getTag();
				// A recycled row still holds the previous order's food sub-rows, so they are
				// removed before this order's items are added; without this, items would pile up.
				holder.goods.removeAllViews();     //清除子项
			}
				
			// Sub-rows are rebuilt on every getView call, so image loading, tags and listeners are
			// set again each time the row scrolls into view.
			for(int i=0;i<((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().size();i++)
			{
				final View v = mInflater.inflate(R.layout.order_template_temp, null);
				
				ImageView pic =(ImageView) v.findViewById(R.id.order_template_temp_img);
				TextView  name = (TextView) v.findViewById(R.id.order_template_temp_name);
				TextView  number = (TextView) v.findViewById(R.id.order_template_temp_num);
				TextView  price = (TextView) v.findViewById(R.id.order_template_temp_price);
				final ImageView up = (ImageView) v.findViewById(R.id.order_template_temp_up);
				final ImageView down = (ImageView) v.findViewById(R.id.order_template_temp_down);
				
			
				 //创建ImageLoader的实例
			    ImageLoader imageLoader = ImageLoader.getInstance();
			   //创建DisplayImageOptions的实例
			    DisplayImageOptions options = new DisplayImageOptions.Builder()
			    .showStubImage(R.drawable.ic_launcher)          // 设置图片下载期间显示的图片
			    .showImageForEmptyUri(R.drawable.ic_launcher)  // 设置图片Uri为空或是错误的时候显示的图片
			    .showImageOnFail(R.drawable.ic_launcher)       // 设置图片加载或解码过程中发生错误显示的图片 
			    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
			    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
			    .bitmapConfig(Bitmap.Config.RGB_565)  
			    .build();
			    
			    //利用ImageLoader类的displayImage()方法加载网络图片
			    imageLoader.displayImage(((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(i).getImageURL(), pic, options);
		    
				name.setText(((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(i).getFood_name()   );
				number.setText(((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(i).getFood_num() +"");
				price.setText("¥"+((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(i).getFood_price());
				
				
				// The food index and the vote ("yes" for up, "no" for down) travel as view tags so
				// one shared listener can serve both buttons; for example, the third item's down
				// button carries 2 and "no".
				up.setTag(R.id.tag_first, i);
				up.setTag(R.id.tag_second, "yes");
				down.setTag(R.id.tag_first, i);
				down.setTag(R.id.tag_second, "no");
				
				// Created here on the UI thread, so handleMessage runs on the UI thread even
				// though the like request posts from a worker thread.
				final Handler like_handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
								// On success the item is marked liked in the shared list, which
								// keeps both buttons hidden on later redraws because they only
								// show for unliked items; failure only shows a toast and leaves
								// the buttons.
								case 1:
									Toast.makeText(getActivity(),"商品评价成功！" , Toast.LENGTH_SHORT).show();
									((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get((Integer)up.getTag(R.id.tag_first)).setIs_like(true);
									up.setVisibility(View.GONE);
									down.setVisibility(View.GONE);
									break;
								case 2:
									Toast.makeText(getActivity(),"商品评价失败！" , Toast.LENGTH_SHORT).show();
								    break;
					    }
					}
				};
				
				View.OnClickListener like_listener = new View.OnClickListener(){		
					@Override
					public void onClick(View v) 
					{
						// Tags are read from the clicked view, so the same listener sends "yes" or
						// "no" depending on which button was tapped.
						final int goods_index=(Integer) v.getTag(R.id.tag_first);
						final String like=(String) v.getTag(R.id.tag_second);
						new Thread()
						{

							@Override
							public void run()
							{
								String httpUrl = AppConstants.API_SHOP + "/give_like/"; 
								HttpPost httpPost = new HttpPost(httpUrl);
								List <NameValuePair> params = new ArrayList<NameValuePair>();  
								// The request sends the item's mid, looked up in the shared list
								// at click time through the captured row position and the tagged
								// item index.
								params.add(new BasicNameValuePair("mid", ""+((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(goods_index).getFood_id()));
								params.add(new BasicNameValuePair("like",like));
								try
								{
								    //发出HTTP request  
									 httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
								     //取得HTTP response  
									 HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);  
								     //若状态码为200 ok  
								     if(httpResponse.getStatusLine().getStatusCode()==200)  
								     {  
								    	//取出回应字符串  
									    JSONObject json_info = new JSONObject(EntityUtils.toString(httpResponse.getEntity())); 
									    // A non-zero status sends message 2; a non-200 reply or an
									    // exception sends nothing, so the user sees no toast in
									    // those cases.
									    if(json_info.getInt("status")==0)
									    {
									    	Message msg = new Message();
											msg.what = 1;
											like_handler.sendMessage(msg);
									    }
									    else
									    {
									    	Message msg = new Message();
											msg.what = 2;
											like_handler.sendMessage(msg); 
									    }
									    
								     }
								     else
								     {  
								    	 Log.i("information","请求错误!");  
								     }
								}    catch (ClientProtocolException e)
								{
								    e.printStackTrace();
								} catch (IOException e)
								{
								    e.printStackTrace();
								} catch (ParseException e)
								{
								    e.printStackTrace();
								} catch (JSONException e)
								{
								    e.printStackTrace();
								} 
						    }
						}.start();
					}
				};
				
				up.setOnClickListener(like_listener);
				down.setOnClickListener(like_listener);
				
				// Voting is offered only on items of orders the user has confirmed, and only until
				// that item has been liked.
				if(((MainActivity)getActivity()).helper.getOrder_list().get(position).isIs_affirm()
						&&!(((MainActivity)getActivity()).helper.getOrder_list().get(position).getGoods().get(i).isIs_like()))
				{
					up.setVisibility(View.VISIBLE);
					down.setVisibility(View.VISIBLE);
				}
				else
				{
					up.setVisibility(View.GONE);
					down.setVisibility(View.GONE);
				}
				
				
				holder.goods.addView(v);
				
			}
			
			
			
			holder.phone.setText(((MainActivity)getActivity()).helper.getOrder_list().get(position).getPhone());
			holder.date.setText(((MainActivity)getActivity()).helper.getOrder_list().get(position).getDate());
			holder.sum_price.setText("¥"+((MainActivity)getActivity()).helper.getOrder_list().get(position).getSum_price());
			// The label follows the paid flag set during load from server status 3, 4 or 5.
			if(((MainActivity)getActivity()).helper.getOrder_list().get(position).isIs_pay())
			{holder.status.setText("已付款");}
			else
			{holder.status.setText("未付款");}
			
			
			
			// Result codes: 1 confirm ok, 2 cancel ok, 3 confirm failed, 4 cancel failed. It
			// captures this row's position, so it acts on whichever order sits at that index when
			// the message arrives.
			final Handler paid_buttons_handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					 switch(msg.what)
					 {
							case 1:
								Toast.makeText(getActivity(),"确认收货！" , Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
								((MainActivity)getActivity()).helper.getOrder_list().get(position).setIs_affirm(true);
								
								mListener.save_order();
								break;
							case 2:
								Toast.makeText(getActivity(),"取消订单！" , Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).helper.getOrder_list().remove(position);
								adapter.notifyDataSetChanged();
								
								mListener.save_order();
								break;
							case 3:
								Toast.makeText(getActivity(),"确认收货失败！" , Toast.LENGTH_SHORT).show();
							    break;
							case 4:
								Toast.makeText(getActivity(),"取消订单失败！" , Toast.LENGTH_SHORT).show();
						        break;
				     }
					 // Runs after every code, failures included, so cases 1 and 2 call save_order
					 // twice.
					 mListener.save_order();
				}
			};
			
			
			// Three states: a confirmed order shows only the done marker, a paid but unconfirmed
			// order shows confirm and cancel, and an unpaid order shows neither.
			if(((MainActivity)getActivity()).helper.getOrder_list().get(position).isIs_affirm())
			{
				holder.paid_buttons.setVisibility(View.GONE);
				holder.done.setVisibility(View.VISIBLE);
			}
			else
			{
				if(((MainActivity)getActivity()).helper.getOrder_list().get(position).isIs_pay())
				{
					holder.paid_buttons.setVisibility(View.VISIBLE);
					holder.done.setVisibility(View.GONE);
					
					// Listeners are reattached on each bind so a recycled row's buttons act on the
					// current position.
					holder.affirm.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new Thread()
							{
								@Override
								public void run()
								{
									String httpUrl = AppConstants.API_SHOP + "/get_menus/";  
							    
									HttpPost httpPost = new HttpPost(httpUrl);
									List <NameValuePair> params = new ArrayList<NameValuePair>(); 
									// The order id goes as form field "oid"; status 0 posts code
									// 1, any other status posts code 3.
									params.add(new BasicNameValuePair("oid",""+((MainActivity)getActivity()).helper.getOrder_list().get(position).getOid()));  
									try
									{
									    //发出HTTP request  
										 httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
									     //取得HTTP response  
										 HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);  
									     //若状态码为200 ok  
									     if(httpResponse.getStatusLine().getStatusCode()==200)  
									     {  
									    	//取出回应字符串  
										    JSONObject json_info = new JSONObject(EntityUtils.toString(httpResponse.getEntity())); 
										    if(json_info.getInt("status")==0)
										    {
										    	Message msg = new Message();
												msg.what = 1;
												paid_buttons_handler.sendMessage(msg);
										    }
										    else
										    {
										    	Message msg = new Message();
												msg.what = 3;
												paid_buttons_handler.sendMessage(msg);
										    }
										    
									     }
									     else
									     {  
									    	 Log.i("information","请求错误!");  
									     }
									}    catch (ClientProtocolException e)
									{
									    e.printStackTrace();
									} catch (IOException e)
									{
									    e.printStackTrace();
									} catch (ParseException e)
									{
									    e.printStackTrace();
									} catch (JSONException e)
									{
									    e.printStackTrace();
									} 
							    }
							}.start();
						}
					});
					
					
					
					// Cancel mirrors confirm against the cancel endpoint; success posts code 2,
					// which removes the order at this position from the shared list.
					holder.cancle.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new Thread()
							{
		
								@Override
								public void run()
								{
									String httpUrl = AppConstants.API_SHOP + "/client_cancel_order/";  
							    
									HttpPost httpPost = new HttpPost(httpUrl);
									List <NameValuePair> params = new ArrayList<NameValuePair>(); 
									params.add(new BasicNameValuePair("oid",""+((MainActivity)getActivity()).helper.getOrder_list().get(position).getOid()));  
									try
									{
									    //发出HTTP request  
										 httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
									     //取得HTTP response  
										 HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);  
									     //若状态码为200 ok  
									     if(httpResponse.getStatusLine().getStatusCode()==200)  
									     {  
									    	//取出回应字符串  
										    JSONObject json_info = new JSONObject(EntityUtils.toString(httpResponse.getEntity())); 
										    if(json_info.getInt("status")==0)
										    {
										    	Message msg = new Message();
												msg.what = 2;
												paid_buttons_handler.sendMessage(msg);
										    }
										    else
										    {
										    	Message msg = new Message();
												msg.what = 4;
												paid_buttons_handler.sendMessage(msg);
										    }
										    
									     }
									     else
									     {  
									    	 Log.i("information","请求错误!");  
									     }
									}    catch (ClientProtocolException e)
									{
									    e.printStackTrace();
									} catch (IOException e)
									{
									    e.printStackTrace();
									} catch (ParseException e)
									{
									    e.printStackTrace();
									} catch (JSONException e)
									{
									    e.printStackTrace();
									} 
							    }
							}.start();
						}
					});
				}
				else
				{
					// Unpaid orders get no buttons; listeners left from a recycled row stay
					// attached but hidden.
					holder.paid_buttons.setVisibility(View.GONE);
					holder.done.setVisibility(View.GONE);
				}
			}
			
			
			
			return convertView;
		}
	        
	}
	
	/**
	 * The no-arg Handler binds to the looper of the thread that constructs the fragment, and
	 * delivery on the UI thread depends on that.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			 // While paused the message is dropped but `loaded` is kept, so the message sent from
			 // onResume can still take it in.
			 if(isAlive)
			{
				 switch(msg.what)
				 {
						case 1:
							// Replaces rather than appends, so a reload never duplicates orders;
							// clearing `loaded` stops a later resume from reapplying the same data
							// over changes made since.
							if(loaded!=null)
							{
								((MainActivity)getActivity()).helper.getOrder_list().clear();
								((MainActivity)getActivity()).helper.getOrder_list().addAll(loaded);
								loaded=null;
							}
							adapter.notifyDataSetChanged();
							break;
				}
			}
		 }
	};

}
