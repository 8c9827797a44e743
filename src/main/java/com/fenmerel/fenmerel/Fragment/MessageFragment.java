/*
 * Shows the signed-in user's conversation list from a POST endpoint and keeps it current with
 * socket events, or with a 9-second polling timer while the socket is down. The host activity
 * gives the context, socket, request timeout, progress spinner and unread badge. Each fetch sends
 * the running page size and replaces the whole list with the returned data. Swipe delete and
 * delete-all hide rows at once, send the server call 3.5 s later and allow undo. The
 * inbox-preference spinner and both deletes go through islem, which rolls back local changes when
 * the request fails. onAttach must run before onCreateView, which must run before onViewCreated,
 * because each step uses fields set by the one before.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenmerel.fenmerel.Adapters.MessageboxAdapter;
import com.fenmerel.fenmerel.Fragment.Items.MessageboxCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.SwipeToDeleteCallback;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
	View rootView;
	MenuItem home, search, add, fav, msg;
	Context mContext;
	Spinner tercihSp;
	Dialog dialog;
	/**
	 * no, ok, h, con and subCon belong to the one shared dialog. Each menu action and each
	 * successful preference change rewrites their text and click listeners before showing it.
	 */
	Button no, ok;
	TextView h, con, subCon;

	private SwipeRefreshLayout mSwipe;
	private RecyclerView recyclerview;
	/**
	 * Brings timer ticks back to the thread that built the fragment. Timer runs its tasks on its
	 * own background thread, and getData touches views and the request queue.
	 */
	private Handler handler2 = new Handler();
	MessageboxAdapter recycleradapter;
	/**
	 * The same list instance is passed to the adapter, so clearing or refilling it here changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	private List<MessageboxCard> IstMessageboxCard = new ArrayList<>();
	BottomNavigationView bottomNavigationView;
	BottomNavigationMenuView menuView;
	LinearLayout no_result;
	private ProgressBar progressBarLoading, circleProgress;
	String request_url, request_url2, avtUrl;
	MainActivity activity;
	/**
	 * Sent as sayfa. It starts at 20 and each load-more adds 20, so the second page sends 40.
	 * Pull-to-refresh builds a new fragment, which starts again at 20.
	 */
	int page = 20;
	/**
	 * hash is the stored auth_key, sent with every fetch and every islem request.
	 */
	String uKadi, hash = "";
	private RequestQueue requestQueue;
	/**
	 * Holds the delayed delete runnables. Undo of delete-all clears everything queued on it, and
	 * undo of a swipe removes only its own runnable.
	 */
	private Handler handler = new Handler();
	FloatingActionButton refreshBtn;
	/**
	 * msjTrch is the saved inbox-preference index. The spinner goes back to it whenever a change
	 * is refused or fails, and it changes only after the server reports success.
	 */
	int uid = 0, cins = 0, kcins = 0, adFree = 0, msjTrch = 0;
	int msjTop = 0; Boolean ilkGiris;
	int myChatFriend = 0;
	/**
	 * One gate guards both spinner changes and load-more. It is false until 2 s after a fetch
	 * starts.
	 */
	Boolean kaydetBoo = false;
	/**
	 * burdayim is false from onStop until onResume, so disconnect or error events while stopped do
	 * not start polling.
	 */
	Boolean timerRunning = false, burdayim = true;
	/**
	 * A cancelled Timer cannot schedule again, so startTimer makes a fresh timer and task each
	 * time. timerRunning tells the socket callbacks and onStop whether these are live.
	 */
	Timer timer;
	TimerTask timerTask;
	Socket mSocket;

//  Socketles ilgili listenerler:  //
	public Emitter.Listener onConnect = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A connected socket makes polling unnecessary. Cancelling the timer and the
					// task and purging stops further ticks before the flag is cleared.
					if (timerRunning) {
						timer.cancel();
						timerTask.cancel();
						timer.purge();
						timerRunning = false;
					}
					// After connecting, a konusma_silindi event is emitted with id 0 and an empty
					// isim.
					JSONObject bilgi1 = new JSONObject();
					try {
						bilgi1.put("id", 0);
						bilgi1.put("isim", "");
						mSocket.emit("konusma_silindi", bilgi1);                   // konusma silindi (konusma id'yi yolla):
						Log.e("MESAJLAR SOCKET", "konusma_silindi emitlendi: id:0, isim: boş");
					} catch (JSONException e) { e.printStackTrace(); }
				}
			});
		}
	};
	public Emitter.Listener onDisconnect = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Starts polling only if no timer is live and the fragment is between onResume
					// and onStop.
					if (!timerRunning && burdayim) startTimer();
				}
			});
		}
	};
	/**
	 * The same listener instance is registered for both connect-error and connect-timeout, so
	 * either one starts polling.
	 */
	public Emitter.Listener onConnectError = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!timerRunning && burdayim) startTimer();
				}
			});
		}
	};
	public Emitter.Listener msjAlindi = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An incoming message triggers a full refetch with the current page size, then
					// jumps to the first row.
					getData();
					if(recyclerview.getLayoutManager() != null) recyclerview.getLayoutManager().scrollToPosition(0);
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		// mContext was set in onAttach, which runs before this. The cast fails if the host is not
		// a MainActivity.
		activity = (MainActivity) mContext;                //  ANa ACttan veriyi alıyoruz
		// Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
		// fragment.
		setHasOptionsMenu(true);
		//getting data from shared preferences:
		SharedPreferences prefe = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		uid = prefe.getInt("uid", 0);
		uKadi = prefe.getString("uye_kadi", "");
		avtUrl = prefe.getString("avatar_url", "");
		cins = prefe.getInt("uye_cinsiyet", 0);
		kcins = prefe.getInt("aradigi_cinsiyet", 0);
		adFree = prefe.getInt("ad_free", 0);
		myChatFriend = prefe.getInt("chat_friend", 0);
		msjTrch = prefe.getInt("mesaj_tercih", 0);
		hash = prefe.getString("auth_key", "");
		ilkGiris = prefe.getBoolean("ilk_giris", false);
		
		tercihSp = rootView.findViewById(R.id.tercihSp);
		progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
		// circleProgress belongs to the activity layout, not this fragment's view, so the fragment
		// shows and hides a spinner it does not own.
		circleProgress = activity.findViewById(R.id.circleProgress);
		progressBarLoading.setVisibility(View.INVISIBLE);
		no_result = rootView.findViewById(R.id.no_result); no_result.setVisibility(View.GONE);
		recyclerview = rootView.findViewById(R.id.recycler_messageBox);
		mSwipe = rootView.findViewById(R.id.swipe_messageBox);

		//declaring dialog box things:
		dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.dialog_customable);
		if (dialog.getWindow() != null)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			no = dialog.findViewById(R.id.dialog_no);
			ok = dialog.findViewById(R.id.dialog_yes);
			h = dialog.findViewById(R.id.dialog_h);
			con = dialog.findViewById(R.id.dialog_content);
			subCon = dialog.findViewById(R.id.dialog_subcontent);
			
		//recycleradapter
		recycleradapter = new MessageboxAdapter(getContext(), IstMessageboxCard);
		recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerview.setAdapter(recycleradapter);
		// The scroll listener drives load-more; see prOnScrollListener.
		recyclerview.addOnScrollListener(prOnScrollListener);
		
		//setup refresh listener which trigers new data loading:
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("tag", "refresh");
				// Refresh swaps in a brand-new MessageFragment, so page, the list and the gate all
				// start fresh. The refreshing indicator is turned off at once rather than after
				// the load.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MessageFragment()).commit();
				mSwipe.setRefreshing(false);
			}
		});

		refreshBtn = rootView.findViewById(R.id.refreshBtn);
		// The button is hidden at the start of each getData and shown again only by the fetch
		// error listener.
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBarLoading.setVisibility(View.VISIBLE);        //  loading efekti veriyo
				getData();
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getData and islem use this queue. onResume runs after onViewCreated, so the queue is set
		// before the first fetch.
		requestQueue = AppController.getInstance().getmRequestQueue();
		kaydetBoo = false;               //tercih seçimi ve sayfa yükleme kilitli (getData'dan 2 sn sonra açılır)
		ikonSec();
		// Stays visible until the first fetch response or error hides it.
		circleProgress.setVisibility(View.VISIBLE);
		
		//------ mesaj tercih Spinneri: ------//
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.msjTercihListe, R.layout.custom_spinner_layout_2);
		adapter.setDropDownViewResource(R.layout.custom_spinner_layout_1);
		tercihSp.setAdapter(adapter);
		tercihSp.setSelection(msjTrch);
		
		//Bilgi alerti gösterir:
		if(ilkGiris && msjTrch < 1) {
			Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Yukarıdaki FİLTRE ile kimlerin sana mesaj atabileceğini belirleyebilirsin.", Snackbar.LENGTH_LONG);
			View snackbarView = snackbar.getView();
			snackbarView.setBackgroundColor(getResources().getColor(R.color.alertInfo));
			snackbar.show();
		}

		tercihSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				// Skipping pos == msjTrch keeps the setSelection(msjTrch) rollbacks from firing
				// another request.
				if(kaydetBoo && pos != msjTrch) {
					Log.e("onItemSelected", "pos: "+pos+"  avt: "+avtUrl);
					// Index 3 (only members with a photo) is refused while avtUrl contains "images".
					// No request is sent, and the spinner goes back to the saved pick.
					if(pos==3 && avtUrl.contains("images")) {
						Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Avatar fotoğrafın olmadan bu filtreyi kullanamazsın. En az bir foto yükle.", Snackbar.LENGTH_LONG);
						View snackbarView = snackbar.getView();
						snackbarView.setBackgroundColor(getResources().getColor(R.color.alertWarning));
						snackbar.show();
						tercihSp.setSelection(msjTrch);
					} else
						islem("msjTercihDgstr", 0, 0, 0, pos, null);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) { }
		});
		// sola sürükleyince silinecek öğeyi yakalamak için metod:
		enableSwipeToDeleteAndUndo();

		//  Socket dinleyicileri
		mSocket = activity.getSocket();
		mSocket.on("add-message-response", msjAlindi);	// msj alınca çalışacak fonk.
		mSocket.on(Socket.EVENT_CONNECT, onConnect);
		mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
		mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
	}
	
	
	//  Socket bağlı değilken mesajları 9 sn'de bir çeken timer  //
	private void startTimer() {
		// The first tick comes 9000 ms after start, not at once, and then every 9000 ms until
		// cancelled.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick posts getData to handler2 rather than calling it on the Timer thread.
				handler2.post(new Runnable() {
					public void run() {
						getData();
					}
				});
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 9000, 9000);
		timerRunning = true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
	/**
	 * Only this fragment's listener instances are removed. Other listeners on the shared socket
	 * stay.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSocket.off("add-message-response", msjAlindi);
		mSocket.off(Socket.EVENT_CONNECT, onConnect);
		mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
		mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Until onResume, socket callbacks will not restart polling.
		burdayim = false;
		// activity, fragmentten çıkarken requestleri iptal ediyor:
		if (requestQueue != null) requestQueue.cancelAll(this);
		if (timerRunning) {
			timer.cancel();
			timerTask.cancel();
			timer.purge();
			timerRunning = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//başlığı değiştirir
		TextView title = activity.findViewById(R.id.toolbar_title);
		title.setText("Mesajlar");
		getData();     //veri çekme metodunu çağırma

		burdayim = true;
		// When the socket is already connected, no timer starts and updates come from msjAlindi.
		if (!mSocket.connected()) {
			if (!timerRunning && burdayim) startTimer();
			Log.e("MESAJLAR SOCKET", "not connected:((((");
		}
	}

	/**
	 * Marks the fifth bottom-navigation item as selected and resets the other four icons. The
	 * getItem calls need at least five menu items.
	 */
	private void ikonSec() {
		bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
		menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
		home = bottomNavigationView.getMenu().getItem(0);
		search = bottomNavigationView.getMenu().getItem(1);
		add = bottomNavigationView.getMenu().getItem(2);
		fav = bottomNavigationView.getMenu().getItem(3);
		msg = bottomNavigationView.getMenu().getItem(4);
		msg.setIcon(R.drawable.ic_mail_selected);
		// Tints the selected icon's drawable with the itemSelected color, keeping only the icon's
		// shape (SRC_IN).
		msg.getIcon().setColorFilter(getResources().getColor(R.color.itemSelected), PorterDuff.Mode.SRC_IN);
		home.setIcon(R.drawable.ic_home);
		fav.setIcon(R.drawable.ic_heart);
		add.setIcon(R.drawable.ic_add);
		search.setIcon(R.drawable.ic_search);
	}

	//toolbardaki menü için:
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_mesajlar, menu);
		Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete);
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// Replaces the activity toolbar's overflow icon with the delete icon, so the menu items
		// open from it.
		toolbar.setOverflowIcon(drawable);
		super.onCreateOptionsMenu(menu,menuInflater);
	}

  //   Tıklanan öğeye göre dialog hazırlanır   //
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case rewrites the shared dialog's texts and button listeners before the single
		// dialog.show() call below.
		switch (item.getItemId()) {
			case R.id.bosalt:
				h.setText("Emin misin?");
				con.setText("Mesaj kutundaki tüm mesajlar silinecek.");
				subCon.setText("Silmek istediğinden emin misin?");
				ok.setText("Evet, hepsini sil");
				no.setText("Vazgeç");
				no.setVisibility(View.VISIBLE);
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Delete-all empties the list locally at once and sends the server call 3500 ms
				// later, leaving time for the snackbar's undo.
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.e("silTumMesajlar", "silindi!");
								islem("silTumMesajlar", 0, 0, 0, 0, null);
							}
						}, 3500);
						IstMessageboxCard.clear();
						recycleradapter.notifyDataSetChanged();
						Snackbar snackbar = Snackbar.make(mSwipe, "Tüm mesajların silindi", Snackbar.LENGTH_LONG);
						snackbar.setAction("GERİ AL", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								handler.removeCallbacksAndMessages(null);
								// The list was cleared, so undo refetches from the first page size
								// of 20.
								page = 20;
								getData();
							}
						});
						snackbar.setActionTextColor(Color.YELLOW);
						snackbar.show();
						Log.e("bosalt", "yes");
					}
				});
				break;
			case R.id.silme_rehberi:
				h.setText("Yardım");
				con.setText("Mesaj kutunda silmek istediğin bir mesajlaşmayı SOLA kaydırarak silebilirsin.");
				subCon.setText("Önemli: Sola kaydırdığında 'Emin misin?' diye sormayız, direk silinir. Fakat ekranın altında belirecek olan 'GERİ AL' yazısına dokunarak işlemi iptal edebilirsin.");
				no.setVisibility(View.GONE);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Log.e("silme_rehberi", "yes");
				break;
			default: Log.e("boş", "hata");
				break;
		}
		dialog.show();

		// Returning false leaves the menu event unmarked as consumed.
		return false;
	}
	
	private void getData() {
		// The refresh button stays hidden while a fetch is pending and comes back only on error.
		refreshBtn.hide();          //sayfada butonu gizler
		int myTimeOutMillis = activity.getMyTimeOutMillis();
		StringRequest request = istekGonder();
		request.setTag(this);
		// The timeout comes from the activity; retry count and backoff are Volley's defaults.
		request.setRetryPolicy(new DefaultRetryPolicy(myTimeOutMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Clears the shared queue's whole cache before each fetch. The request itself also has
		// caching turned off.
		requestQueue.getCache().clear();
		requestQueue.add(request);
		// The gate opens 2 seconds after each fetch starts, whether or not the response has
		// arrived. onViewCreated and load-more set it back to false.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				kaydetBoo = true;            //  2 sn sonra açar
			}
		}, 2000);
	}
	
	//mesajlar çekilmek için sunucuya istek gönderiliyor:
	private StringRequest istekGonder() {
		request_url = "https://www.mesaj-sunucu.example/app/android/mesajGetir.php";
		// page is copied into sayfa when the request is built, so a later load-more does not
		// change this request's body.
		final String sayfa = String.valueOf(page);
		StringRequest request = new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("mesajGetir page", String.valueOf(page));
				Log.e("mesajGetir resp", response);
				
				JSONObject obj;
				try {
					// A missing connect, secure, success or toplam key throws JSONException. The
					// catch leaves the list unchanged, but the adapter refresh and spinner hiding
					// below still run.
					obj = new JSONObject(response);
					Boolean connect = obj.getBoolean("connect");
					Boolean secure = obj.getBoolean("secure");
					Boolean success = obj.getBoolean("success");
					int toplam = obj.getInt("toplam");
					
					// Example: toplam 0 with page 20 shows the empty view, while toplam 0 at page
					// 40 keeps it hidden so earlier rows are not covered.
					if (toplam == 0 && page == 20) no_result.setVisibility(View.VISIBLE);
					else no_result.setVisibility(View.GONE);     //sonuç yok englisine ikon koyar
					
					// The checks run in order connect, secure, success. The list is replaced only
					// when all three are true, and success false alone leaves it unchanged with no
					// toast.
					if (!connect) Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
					else if (!secure) Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
					else if (success) {
						JSONArray msjArray = obj.getJSONArray("data");
						msjTop = msjArray.length();     //  gelen mesaj kadar dönecek
						// The list is cleared and refilled, so load-more replaces rows instead of
						// appending them.
						IstMessageboxCard.clear();
						int yeniMsjSayisi = 0;          //  okunmamış mesajların TOPLAMI için arttırıyoruz
						for (int i = 0; i < msjArray.length(); i++) {
							JSONObject msjObject = msjArray.getJSONObject(i);
							int msgCounter = msjObject.getInt("counter");
							// Example: counters 2, 0 and 3 give yeniMsjSayisi 5, which goes to the
							// activity badge.
							yeniMsjSayisi +=  msgCounter;
							MessageboxCard msgcard = new MessageboxCard();

							msgcard.setKonusmaId(msjObject.getInt("konusma_id"));
							msgcard.setUyeId(msjObject.getInt("uye_id"));
							msgcard.setAvt(msjObject.getString("uye_avatar"));
							msgcard.setKadi(msjObject.getString("uye_kadi"));
							msgcard.setCins(msjObject.getInt("uye_cinsiyet"));
							msgcard.setRutbe(msjObject.getInt("uye_rutbe"));
							msgcard.setYasSehir(msjObject.getString("yas_sehir"));
							msgcard.setMsj(msjObject.getString("msj"));
							msgcard.setMsgCounter(msgCounter);
							msgcard.setOkundu(msjObject.getInt("okundu"));
							msgcard.setOnline(msjObject.getInt("online"));
							msgcard.setTarih(msjObject.getString("tarih"));
							IstMessageboxCard.add(msgcard);
						}
						activity.updateMsjIconBadge(yeniMsjSayisi);  //   ana ekrandaki fonksiyon çağırılıyor
						Log.e("yeniMsj", yeniMsjSayisi+"");
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
				
				// Runs after both successful and failed parsing, so the loading indicators are
				// always cleared once a response arrives.
				recycleradapter.notifyDataSetChanged();
				progressBarLoading.setVisibility(View.INVISIBLE);
				circleProgress.setVisibility(View.INVISIBLE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley's NoConnectionError extends NetworkError, so it must be tested before
				// NetworkError to get its own message.
				if (error instanceof TimeoutError) {
					// zaman aşımında uyarı gösterilmez
				} else if (error instanceof NoConnectionError) {
					Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof AuthFailureError) {
					Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof ServerError) {
					Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof NetworkError) {
					Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
				} else if (error instanceof ParseError) {
					Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
				}

				// On error the refresh button comes back so the user can retry by hand.
				circleProgress.setVisibility(View.INVISIBLE);
				refreshBtn.show();          //sayfada butonu göster
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<>();
				param.put("uid", String.valueOf(uid));
				// Volley reads getParams when it builds the body on its network thread, so the
				// page taken when the request was built is sent.
				param.put("sayfa", sayfa);
				param.put("auth_key", hash);
				return param;
			}
		};
		// Together with the cache clear in getData, each fetch goes to the network.
		request.setShouldCache(false);
		return request;
	}

	// sayfa loadı için sonsuz kaydırma  //
	private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			// The gate stops one bottom reach from firing several fetches, because onScrolled is
			// called many times per scroll.
			super.onScrolled(recyclerView, dx, dy);
			// Loads more only after the gate has opened. page is raised and the gate closed before
			// the request is queued.
			if (islastItemDisplaying(recyclerView) && kaydetBoo) {
				kaydetBoo = false;
				page += 20;
				getData();
				progressBarLoading.setVisibility(View.VISIBLE);
				Log.e("onlineUsersNav", "Loadmore" + recyclerView.getAdapter().getItemCount());
			}
		}
	};

	/**
	 * True only for a non-empty list whose last row is fully visible. Example: with 20 rows,
	 * findLastCompletelyVisibleItemPosition must return 19. The cast matches the
	 * LinearLayoutManager set in onCreateView.
	 */
	private boolean islastItemDisplaying(RecyclerView recyclerView) {
		if (recyclerView.getAdapter().getItemCount() != 0) {
			int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
			if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
				return true;      //sayfa sonuna gelindiyse true
		}
		return false;
	}

	//kaydırarak silme ve geri alma metodu:
	private void enableSwipeToDeleteAndUndo() {
		SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(mContext) {
			@Override
			public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
				// konusmaId, arkId and item are read before removeItem shifts the list, so they
				// still refer to the swiped row.
				final int position = viewHolder.getAdapterPosition();
				final int konusmaId = IstMessageboxCard.get(position).getKonusmaId();
				final int arkId = IstMessageboxCard.get(position).getUyeId();
				// silme isteği 3.5 sn sonra gider, bu arada GERİ AL ile iptal edilebilir
				final MessageboxCard item = recycleradapter.getData().get(position);
				// herTurluSil is sent as 1. position and item let islem put the row back if the
				// request fails.
				final Runnable silRunnable = new Runnable() {
					@Override
					public void run() {
						islem("silKonusma", konusmaId, arkId, 1, position, item);
					}
				};
				// Delayed by 3500 ms so the GERİ AL action on the long snackbar can remove this
				// exact runnable.
				handler.postDelayed(silRunnable, 3500);
            
				// The row disappears before the server is asked to delete it.
				recycleradapter.removeItem(position);
				Snackbar snackbar = Snackbar.make(mSwipe, "Konuşma silindi", Snackbar.LENGTH_LONG);
				snackbar.setAction("GERİ AL", new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						handler.removeCallbacks(silRunnable);   //  geri al gelince "SİL" işlemini iptal eder
						// The row goes back to the index it had when swiped.
						recycleradapter.restoreItem(item, position);
						recyclerview.scrollToPosition(position);    //  geri aldığın yere kaydırır sayafy
						if (requestQueue != null) requestQueue.cancelAll(this);
					}
				});
				snackbar.setActionTextColor(Color.YELLOW);
				snackbar.show();
			}
		};
		//recycler gösterici
		ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
		itemTouchhelper.attachToRecyclerView(recyclerview);
	}
	
	
	//Mesajlar veritabanından silmek, mesaj tercihini güncellemek için işlem metodu:
	private void islem(final String islem, final int konusmaId, final int arkId, final int herTurluSil, final int position, final MessageboxCard item) {
		// The endpoint path is built from the operation name.
		request_url2 = "https://www.mesaj-sunucu.example/app/android/islemler/" + islem + ".php";
		Log.e("İŞLEM", "işleme başlandı- işlem:"+islem+" kId:"+konusmaId+" arkId:"+arkId+" sil:"+herTurluSil+"  pos:"+position);
		this.circleProgress.setVisibility(View.VISIBLE);
		StringRequest request = new StringRequest(Request.Method.POST, request_url2, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e(islem, response);
				
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					Boolean connect = obj.getBoolean("connect");
					Boolean secure = obj.getBoolean("secure");
					Boolean success = obj.getBoolean("success");
					
					// Each failure branch shows a toast, then rolls back. It restores the swiped
					// row at its old index, or resets the spinner to the saved msjTrch.
					if (!connect) {
						Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
						if (islem.equals("silKonusma")) {
							recycleradapter.restoreItem(item, position);
							recyclerview.scrollToPosition(position);
						} else if (islem.equals("msjTercihDgstr")) tercihSp.setSelection(msjTrch);
					} else if (!secure) {
						Toast.makeText(mContext, "Bunun için iznin yok", Toast.LENGTH_SHORT).show();
						if (islem.equals("silKonusma")) {
							recycleradapter.restoreItem(item, position);
							recyclerview.scrollToPosition(position);
						} else if (islem.equals("msjTercihDgstr")) tercihSp.setSelection(msjTrch);
					} else if (!success) {
						Toast.makeText(mContext, " işlem başarısız oldu!", Toast.LENGTH_SHORT).show();
						if (islem.equals("silKonusma")) {
							recycleradapter.restoreItem(item, position);
							recyclerview.scrollToPosition(position);
						} else if (islem.equals("msjTercihDgstr")) tercihSp.setSelection(msjTrch);
					} else {
						if (islem.equals("silKonusma")) Log.e("SİLME:", "Silme işlemi Başarılı!");
						else if (islem.equals("silTumMesajlar")) {
							no_result.setVisibility(View.VISIBLE);
							Log.e("tumMesajlariSil:", "tumMesajlariSil işlemi Başarılı!");
						} else if (islem.equals("msjTercihDgstr")) {     //mesaj tercihi değiştirmek için:
							String conText = "", subConText = "", okText = "";
							// position here is the chosen spinner index, 0 to 4. Any other value
							// leaves the dialog texts empty.
							switch (position) {
								case 0: conText = "Sitede üyeliği bulunan herkes sana mesaj gönderebilecek.";
									subConText = "Herkesin sana mesaj atamamasını istiyorsan mesaj alma tercihini yukarıdaki seçenek kutusundan değiştirmelisin.";
									okText = "Tamam, sıkıntı yok"; break;
								case 1: conText = "Sadece aradığın yaş gurubundakiler sana mesaj gönderebilecek.";
									okText = "Ok, no problemo";
									subConText = "Herkesin sana mesaj atabilmesi için tercihini 'Herkes sana mesaj atabiliyor' şeklinde değiştirmelisin.";
									break;
								case 2: conText = "Sadece takip ettiğin üyeler sana mesaj gönderebilecek.";
									okText = "Tamam, Oh be..";
									subConText = "Herkesin sana mesaj atabilmesi için tercihini 'Herkes sana mesaj atabiliyor' şeklinde değiştirmelisin.";
									break;
								case 3: conText = "Sadece fotoğrafı olan üyeler sana mesaj gönderebilecek.";
									okText = "Fotosuzlarla işim olmaz zaten.";
									subConText = "Herkesin sana mesaj atabilmesi için tercihini 'Herkes sana mesaj atabiliyor' şeklinde değiştirmelisin.";
									break;
								case 4:
									conText = "Sadece Elit üyeler sana mesaj gönderebilecek.";
									okText = "Elit olmayan bizden değildir.";
									subConText = "Herkesin sana mesaj atabilmesi için tercihini 'Herkes sana mesaj atabiliyor' şeklinde değiştirmelisin."; break;
							}
							// Saved to LOGIN before msjTrch changes, so later rollbacks and the
							// next onCreateView start from the new index.
							SharedPreferences.Editor editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
							editor.putInt("mesaj_tercih", position);
							editor.apply();
							msjTrch = position;
							if (mContext != null) Toast.makeText(mContext, "Tercih değiştirildi", Toast.LENGTH_SHORT).show();
							h.setText("Bilgi");
							MessageFragment.this.con.setText(conText);
							subCon.setText(subConText);
							ok.setText(okText);
							no.setVisibility(View.GONE);                             //dialogun alt tarafını gizler.
							ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
							Log.e("msjTercihDgstr:", " işlemi Başarılı!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Refreshes the list after every response, including failures that restored a row.
				recycleradapter.notifyDataSetChanged();
				progressBarLoading.setVisibility(View.INVISIBLE);
				circleProgress.setVisibility(View.INVISIBLE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("İŞLEM", "işlemde hata!!!");
				if (error instanceof TimeoutError) {
					Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof NoConnectionError) {
					Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof AuthFailureError) {
					Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof ServerError) {
					Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
				} else if (error instanceof NetworkError) {
					Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
				} else if (error instanceof ParseError) {
					Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
				}
				// Any request failure restores a swiped card or the saved inbox choice.
				if (islem.equals("silKonusma")) {
					recycleradapter.restoreItem(item, position);
					recyclerview.scrollToPosition(position);
				} else if (islem.equals("msjTercihDgstr")) tercihSp.setSelection(msjTrch);
				circleProgress.setVisibility(View.INVISIBLE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// pos carries the row index for silKonusma, the new preference index for
				// msjTercihDgstr, and 0 for silTumMesajlar.
				Map<String, String> param = new HashMap<>();
				param.put("uid", String.valueOf(uid));
				param.put("arkId", String.valueOf(arkId));
				param.put("konusmaId", String.valueOf(konusmaId));
				param.put("herTurluSil", String.valueOf(herTurluSil));
				param.put("pos", String.valueOf(position));
				param.put("auth_key", hash);
				return param;
			}
		};
		// Like getData, caching is off and the shared cache is cleared before the request is
		// queued.
		request.setShouldCache(false);
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}

}
