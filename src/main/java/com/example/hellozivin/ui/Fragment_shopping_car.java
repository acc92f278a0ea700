/*
 * Shows the cart held in MainActivity's Helper, lets the user tick dishes and change counts, and
 * sends the ticked dishes with the delivery fields as an order. Every tick, count or text change
 * recomputes the sum from the ticked dishes. Submitting keeps the ticked dishes in submitted and
 * posts them from a background thread. The main-thread handler then records a new order on
 * success, removes those dishes from the cart and asks the host activity to save the cart.
 */
package com.example.hellozivin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hellozivin.R;
import com.example.hellozivin.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 购物车：勾选商品、修改数量、填写收货信息并提交订单
 */
public class Fragment_shopping_car extends Fragment {

	/**
	 * Implemented by the host activity and called after a successful order, so that the shortened
	 * cart gets saved.
	 */
	public interface Shopping_car__listener {
		public void save_shopping_car();
	}

	private Shopping_adapter adapter;
	private Shopping_car__listener mListener;
	/**
	 * True between onResume and onPause; the handler drops any reply that arrives while it is
	 * false, so such a reply changes neither the cart nor the orders.
	 */
	private boolean isAlive;
	private TextView school, sum;
	private EditText name, room, phone;
	// 正在提交的商品，提交成功后移入新订单
	private List<Food_template> submitted = new ArrayList<Food_template>();

	public static final Fragment_shopping_car newInstance() {
		Fragment_shopping_car frament = new Fragment_shopping_car();
		frament.setArguments(new Bundle());
		return frament;
	}

	/**
	 * All cart, order and delivery data lives in the activity's Helper, so this fragment and its
	 * adapter read it afresh on every call; this needs the fragment to be attached to a
	 * MainActivity.
	 */
	private Helper helper() {
		return ((MainActivity) getActivity()).helper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new Shopping_adapter(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		isAlive = true;
	}

	@Override
	public void onPause() {
		isAlive = false;
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopping_car, container, false);
		ListView listView = (ListView) view.findViewById(R.id.shopping_car_listview);
		listView.setAdapter(adapter);
		school = (TextView) view.findViewById(R.id.shopping_car_school);
		sum = (TextView) view.findViewById(R.id.shopping_car_sum);
		name = (EditText) view.findViewById(R.id.shopping_car_name);
		room = (EditText) view.findViewById(R.id.shopping_car_room);
		phone = (EditText) view.findViewById(R.id.shopping_car_phone);

		school.setText(helper().getSchool());
		name.setText(shown(helper().getName()));
		room.setText(shown(helper().getRoom()));
		phone.setText(shown(helper().getPhone()));
		update_sum();

		view.findViewById(R.id.shopping_car_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	// "default" 表示尚未填写
	private String shown(String value) {
		// For example, null or "default" shows an empty field, while any other value shows as it
		// is.
		return value == null || value.equals("default") ? "" : value;
	}

	/**
	 * Returns a new list of the ticked cart entries in cart order; the entries themselves are the
	 * same objects that the cart holds.
	 */
	private List<Food_template> ticked() {
		List<Food_template> ticked = new ArrayList<Food_template>();
		for (Food_template food : helper().getShopping_car_list()) {
			if (food.isIs_tick()) {
				ticked.add(food);
			}
		}
		return ticked;
	}

	/**
	 * Sums price times count; for example, a dish at 12 with count 2 and one at 5 with count 1
	 * give 29.
	 */
	private static int total(List<Food_template> foods) {
		int total = 0;
		for (Food_template food : foods) {
			total += food.getFood_price() * food.getFood_num();
		}
		return total;
	}

	private void update_sum() {
		sum.setText(getString(R.string.car_sum, total(ticked())));
	}

	private void submit() {
		// The ticked list is taken at tap time and kept in submitted, which the handler later uses
		// to build the order and to remove those dishes from the cart.
		submitted = ticked();
		final String sName = name.getText().toString().trim();
		final String sRoom = room.getText().toString().trim();
		final String sPhone = phone.getText().toString().trim();
		if (submitted.isEmpty()) {
			Toast.makeText(getActivity(), R.string.car_nothing_ticked, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(sName) || TextUtils.isEmpty(sRoom) || TextUtils.isEmpty(sPhone)) {
			Toast.makeText(getActivity(), R.string.car_fill_in, Toast.LENGTH_SHORT).show();
			return;
		}
		// goods lists id:count pairs joined by commas; for example, ids 3 and 7 with counts 2 and
		// 1 give 3:2,7:1.
		StringBuilder goods = new StringBuilder();
		for (Food_template food : submitted) {
			if (goods.length() > 0) {
				goods.append(',');
			}
			goods.append(food.getFood_id()).append(':').append(food.getFood_num());
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", "" + helper().getSid()));
		params.add(new BasicNameValuePair("name", sName));
		params.add(new BasicNameValuePair("room", sRoom));
		params.add(new BasicNameValuePair("phone", sPhone));
		params.add(new BasicNameValuePair("goods", goods.toString()));

		// The POST runs off the main thread because Android does not allow network calls on it;
		// the result comes back through handler.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// The message starts as failure (2) and becomes success (1) only when the server
				// answers 200 with status 0; a non-200 answer, a parse error or an I/O error all
				// leave it at 2.
				msg.what = 2;
				HttpPost httpPost = new HttpPost(AppConstants.API_SHOP + "/add_order/");
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						JSONObject json_info = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
						if (json_info.getInt("status") == 0) {
							msg.what = 1;
							// The new order id from data.id and the trimmed delivery fields travel
							// to the main thread in arg1 and obj.
							msg.arg1 = json_info.getJSONObject("data").getInt("id");
							msg.obj = new String[] { sName, sRoom, sPhone };
						}
					} else {
						Log.i("information", "请求错误!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isAlive) {
				return;
			}
			switch (msg.what) {
			case 1:
				String[] fields = (String[]) msg.obj;
				// On success the delivery fields are saved to the Helper, so the next visit fills
				// them in.
				helper().setName(fields[0]);
				helper().setRoom(fields[1]);
				helper().setPhone(fields[2]);

				Order_template order = new Order_template();
				order.setOid(msg.arg1);
				// The order date is the device time when the reply is handled, not a value from
				// the server.
				order.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				order.setGoods(submitted);
				order.setSum_price("" + total(submitted));
				order.setPhone(fields[2]);
				order.setIs_pay(false);
				// The new order goes to the front of the list, and because Food_template keeps
				// Object's equals, removeAll takes out exactly the entries that were submitted.
				helper().getOrder_list().add(0, order);
				helper().getShopping_car_list().removeAll(submitted);

				// The cart is saved through the host first; then the list and the sum are redrawn
				// from the shortened cart, and the activity's check_shop_car runs.
				mListener.save_shopping_car();
				adapter.notifyDataSetChanged();
				update_sum();
				((MainActivity) getActivity()).check_shop_car();
				Toast.makeText(getActivity(), R.string.car_success, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), R.string.car_failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Binds each cart entry to a row; rows are recycled through a view holder, so every bind must
	 * reset all views and listeners for the current entry.
	 */
	private class Shopping_adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Shared by all rows: the launcher icon shows while loading, for an empty URL and on
		 * failure, and images are cached in memory and on disk in RGB_565.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		public Shopping_adapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and items come straight from the Helper's cart, so notifyDataSetChanged must
			// be called after that list changes for the rows to match it.
			return helper().getShopping_car_list().size();
		}

		@Override
		public Object getItem(int position) {
			return helper().getShopping_car_list().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Shopping_view_holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shopping_car_template, null);
				holder = new Shopping_view_holder();
				holder.tick = (ImageView) convertView.findViewById(R.id.shopping_car_template_tick);
				holder.pic = (ImageView) convertView.findViewById(R.id.shopping_car_template_pic);
				holder.title = (TextView) convertView.findViewById(R.id.shopping_car_template_title);
				holder.name = (TextView) convertView.findViewById(R.id.shopping_car_template_name);
				holder.price = (TextView) convertView.findViewById(R.id.shopping_car_template_price);
				holder.minus = (ImageButton) convertView.findViewById(R.id.shopping_car_template_minus);
				holder.num = (EditText) convertView.findViewById(R.id.shopping_car_template_num);
				holder.plus = (ImageButton) convertView.findViewById(R.id.shopping_car_template_plus);
				holder.open = (ImageView) convertView.findViewById(R.id.shopping_car_template_open);
				holder.menu_list = (LinearLayout) convertView.findViewById(R.id.shopping_car_template_menu_list);
				// 数量可直接输入，小于1的输入不生效
				holder.num.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						// The watcher is added only once per inflated row, so it finds its entry
						// through the position tag on num, which each bind rewrites.
						int row = (Integer) holder.num.getTag();
						try {
							int n = Integer.parseInt(s.toString());
							// Text that is not a number, or is below 1, leaves the count
							// unchanged; the row check covers a tag left over from a longer cart.
							if (n >= 1 && row < getCount()) {
								helper().getShopping_car_list().get(row).setFood_num(n);
								update_sum();
							}
						} catch (NumberFormatException e) {
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (Shopping_view_holder) convertView.getTag();
			}

			final Food_template food = helper().getShopping_car_list().get(position);

			ImageLoader.getInstance().displayImage(food.getImageURL(), holder.pic, options);

			holder.tick.setImageResource(food.isIs_tick() ? R.drawable.car_tick_on : R.drawable.car_tick_off);
			holder.title.setText(food.getFood_name());
			holder.price.setText("¥" + food.getFood_price());
			// The tag must be set before the text, because setText runs the watcher at once, and
			// the watcher would otherwise write this count into the entry the recycled row showed
			// before.
			holder.num.setTag(position);
			holder.num.setText("" + food.getFood_num());

			// The ingredient names joined with 、 form the one-line name, so a and b give a、b; the
			// same loop fills menu_list, which is cleared first because rows are recycled.
			StringBuilder materials = new StringBuilder();
			holder.menu_list.removeAllViews();
			for (Material m : food.getMaterial_list()) {
				if (materials.length() > 0) {
					materials.append("、");
				}
				materials.append(m.getName().trim());
				View v = mInflater.inflate(R.layout.shopping_car_tamplate_temp, null);
				((TextView) v.findViewById(R.id.shopping_car_template_temp_name)).setText(m.getName());
				((TextView) v.findViewById(R.id.shopping_car_template_temp_num)).setText(m.getNum());
				holder.menu_list.addView(v);
			}
			holder.name.setText(materials.toString());

			holder.tick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food.setIs_tick(!food.isIs_tick());
					holder.tick.setImageResource(food.isIs_tick() ? R.drawable.car_tick_on : R.drawable.car_tick_off);
					update_sum();
				}
			});
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus stops at 1; the new text runs the watcher, which stores the same count
					// again and refreshes the sum.
					if (food.getFood_num() > 1) {
						food.setFood_num(food.getFood_num() - 1);
						holder.num.setText("" + food.getFood_num());
					}
				}
			});
			holder.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food.setFood_num(food.getFood_num() + 1);
					holder.num.setText("" + food.getFood_num());
				}
			});
			holder.open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.menu_list.setVisibility(holder.menu_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time if the host does not implement the listener, so a
			// missing implementation shows up before any order is sent.
			mListener = (Shopping_car__listener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement Shopping_car__listener");
		}
	}
}
