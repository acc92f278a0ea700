/*
 * Shows one product by id and lets the user add it to a cart or buy it. newInstance stores the id
 * in the arguments, and onCreate starts a thread that fetches the product, parses it into food and
 * posts message 1. The handler fills the views made in onCreateView and wires the buttons, but
 * only while isAlive is true. onResume reposts the message, so data that arrived while paused
 * still shows. Adding appends a Food_template to MainActivity's shopping list; buying also ticks
 * that entry and calls the host's pay_for_bill through Detail__listener, which onAttach requires.
 */
package com.example.hellozivin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hellozivin.R;
import com.example.hellozivin.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_detail extends Fragment {

	/**
	 * Implemented by the host activity; the buy button calls it after the product has been
	 * appended to the shopping list.
	 */
	public interface Detail__listener {
		public void pay_for_bill();
	}

	private ImageView pic;
	private TextView name, sales, stock, price, like, dislike, introduction,
			method_play;
	private ListView material_listview, method_listview;
	private Button buy, add;
	private Detail__listener mListener;
	private Product food;
	/**
	 * isAlive is true from onCreate or onResume until onPause, and the handler drops messages
	 * while it is false; isLoaded is set by the worker thread once food is fully parsed.
	 */
	private boolean isAlive, isLoaded;

	/**
	 * The id travels in the arguments so onCreate can read it back under "product_id".
	 */
	public static final Fragment_detail newInstance(int id) {
		Fragment_detail frament = new Fragment_detail();
		Bundle bundle = new Bundle();
		bundle.putInt("product_id", id);
		frament.setArguments(bundle);

		return frament;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isAlive = true;
		food = new Product();
		food.setProduct_id(getArguments().getInt("product_id"));

		// 网络加载数据
		new Thread() {
			public void run() {
				// For example, id 12 gives API_SHOP + "/menu_list/?mid=12".
				String httpUrl = AppConstants.API_SHOP + "/menu_list/?mid="
						+ food.getProduct_id();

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
								EntityUtils.toString(httpResponse.getEntity()));
						int status=result.getInt("status");
						// Only status 0 fills food; otherwise isLoaded stays false and the views
						// stay empty.
						if(status==0)					
						{
							JSONObject product_data=result.getJSONObject("data");
							food.setProduct_name(product_data.getString("name"));
							food.setImageURL(product_data.getString("icon"));
							food.setIntroduction(product_data.getString("detail"));
							food.setProduct_sales(product_data.getInt("sales"));
							food.setProduct_price(product_data.getInt("price"));
							food.setLike_num(product_data.getInt("mylike"));
							food.setDislike_num(product_data.getInt("dislike"));
							food.setVideoURL(product_data.getString("video"));
							
							// ASCII commas are first turned into full-width ones, so a single
							// split on "，" handles both separators; "egg 2,salt a pinch" gives
							// "egg 2" and "salt a pinch".
							String[] material=product_data.getString("material").replace(",", "，").split("，");
							for(int i=0;i<material.length;i++)
							{
								Material m=new Material();
								int index=material[i].indexOf(' ');
								// The first space splits name from amount: "salt a pinch" gives
								// "salt" and "a pinch". With no space (-1) or a leading space (0),
								// the whole item becomes the name and the amount is empty.
								if(index>0){
									m.setName(material[i].substring(0,index));
									m.setNum(material[i].substring(index+1));
								}
								else{
									m.setName(material[i]);
									m.setNum("");
								}
								food.getMaterial_list().add(m);
							}
							// Always six steps, some possibly empty strings, which Method_adapter
							// hides.
							food.getMethod_list().add(product_data.getString("method1"));
							food.getMethod_list().add(product_data.getString("method2"));
							food.getMethod_list().add(product_data.getString("method3"));
							food.getMethod_list().add(product_data.getString("method4"));
							food.getMethod_list().add(product_data.getString("method5"));
							food.getMethod_list().add(product_data.getString("method6"));
							
							// Set before sending, so if the message lands while paused and is
							// dropped, onResume can replay it.
							isLoaded=true;
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
					} else {
						Log.i("information", "请求错误!");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	@Override
	public void onPause() {
		isAlive=false;
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows data that came while paused, or again on a view made anew after a pushed screen.
		isAlive=true;
		if (isLoaded) handler.sendEmptyMessage(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}

		pic = (ImageView) view.findViewById(R.id.detail_pic);
		name = (TextView) view.findViewById(R.id.detail_name);
		sales = (TextView) view.findViewById(R.id.detail_sales);
		stock = (TextView) view.findViewById(R.id.detail_stock);
		price = (TextView) view.findViewById(R.id.detail_price);
		like = (TextView) view.findViewById(R.id.detail_like);
		dislike = (TextView) view.findViewById(R.id.detail_dislike);
		introduction = (TextView) view.findViewById(R.id.detail_message);
		material_listview = (ListView) view.findViewById(R.id.detail_material_list);
		method_listview = (ListView) view.findViewById(R.id.detail_method_list);
		method_play = (TextView) view.findViewById(R.id.detail_method);
		add = (Button) view.findViewById(R.id.detail_add);
		buy = (Button) view.findViewById(R.id.detail_buy);
		
		return view;
	}

	/**
	 * Sizes the list to show all rows at once: each row is measured unconstrained and the heights
	 * are summed with the dividers between rows. For example, 3 rows of 40 px with 1 px dividers
	 * give 120 + 2 = 122.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 数据加载完成后刷新界面
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message handled while paused is ignored; onResume resends it once isLoaded is
			// true.
			if (isAlive) {
				switch (msg.what) {
				case 1:
					// Adapters are built only now because they read food's lists live; height is
					// set right after, since it measures the adapter's rows.
					material_listview.setAdapter(new Material_adapter(getActivity()));
					setListViewHeightBasedOnChildren(material_listview);
					method_listview.setAdapter(new Method_adapter(getActivity()));
					setListViewHeightBasedOnChildren(method_listview);

					
					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.ic_launcher)
							.showImageForEmptyUri(R.drawable.ic_launcher)
							.showImageOnFail(R.drawable.ic_launcher)
							.cacheInMemory(true).cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					// ic_launcher shows while loading, for an empty address and on failure;
					// RGB_565 stores 2 bytes per pixel.
					imageLoader.displayImage(food.getImageURL(), pic, options);
					name.setText(food.getProduct_name());
					sales.setText(food.getProduct_sales() + "");
					stock.setText(food.getProduct_stock() + "");
					// The integer price from the JSON gets a yen sign, e.g. 25 becomes "¥25".
					price.setText("¥" + food.getProduct_price());
					like.setText(food.getLike_num() + "");
					dislike.setText(food.getDislike_num() + "");
					introduction.setText(food.getIntroduction());

					// Listeners are set again each time message 1 is handled, replacing the
					// earlier ones rather than adding to them.
					method_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(food.getVideoURL());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(it);
							} catch (ActivityNotFoundException e) {
								// No app here plays this address.
								e.printStackTrace();
							}
						}
					});

					// add_produt always returns true, so the toast always shows.
					add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (add_produt()) {
								Toast.makeText(getActivity(), "商品成功加入购物车！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					buy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (add_produt()) {
								((MainActivity)getActivity()).helper.getShopping_car_list().get(((MainActivity)getActivity()).helper.getShopping_car_list().size()-1).setIs_tick(true);
								mListener.pay_for_bill();
							}
						}
					});

					break;

				}
			}
		}
	};
	
	/**
	 * Builds a cart entry with quantity 1 from the loaded food and appends it to MainActivity's
	 * helper list, then calls check_shop_car. It casts getActivity() to MainActivity, so the host
	 * must be that class.
	 */
	private boolean add_produt() {
		Food_template ft = new Food_template();
		ft.setImageURL(food.getImageURL());
		ft.setFood_id(food.getProduct_id());
		ft.setFood_name(food.getProduct_name());
		ft.setFood_num(1);
		ft.setFood_price(food.getProduct_price());
		ft.setMaterial_list(food.getMaterial_list());

		((MainActivity) getActivity()).helper.getShopping_car_list().add(ft);
		((MainActivity) getActivity()).check_shop_car();
		return true;
	}

	private class Material_holder {
		public TextView name, num;
	}

	/**
	 * Each row reads food's material list by position: name on the left, amount on the right.
	 */
	private class Material_adapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public Material_adapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return food.getMaterial_list().size();
		}

		@Override
		public Object getItem(int position) {
			return food.getMaterial_list().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Material_holder holder;

			// A new row is inflated only when there is none to reuse; its holder is kept in the
			// tag so reused rows skip findViewById.
			if (convertView == null) {

				holder = new Material_holder();

				convertView = mInflater.inflate(
						R.layout.shopping_car_tamplate_temp, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.shopping_car_template_temp_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.shopping_car_template_temp_num);

				convertView.setTag(holder);
			} else {

				holder = (Material_holder) convertView.getTag();
			}

			holder.name.setText(food.getMaterial_list().get(position).getName());

			holder.num.setText(food.getMaterial_list().get(position).getNum());
			return convertView;
		}
	}

	private class Method_holder {
		public TextView intro, num;
	}

	private class Method_adapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public Method_adapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return food.getMethod_list().size();
		}

		@Override
		public Object getItem(int position) {
			return food.getMethod_list().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Method_holder holder;

			if (convertView == null) {

				holder = new Method_holder();

				convertView = mInflater.inflate(R.layout.method_temp, null);
				holder.intro = (TextView) convertView
						.findViewById(R.id.method_temp_intro);

				convertView.setTag(holder);

			} else {
				holder = (Method_holder) convertView.getTag();
			}
			// Empty steps hide their row, and visible rows are reset to VISIBLE because a reused
			// view may have been hidden. The number comes from the position, so step 3 reads "3、…"
			// even when step 2 is hidden.
			if (food.getMethod_list().get(position).equals(""))
				holder.intro.setVisibility(View.GONE);
			else {
				holder.intro.setVisibility(View.VISIBLE);
				holder.intro.setText((position+1)+"、"
						+ food.getMethod_list().get(position));
			}
			return convertView;
		}
	}

	// 获取按钮回调的接口
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails unless the host implements Detail__listener; the rethrow adds the
			// activity to the message, so the fragment cannot be attached without its buy
			// callback.
			mListener = (Detail__listener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ "must implement Detail__listener");
		}
	}
}
