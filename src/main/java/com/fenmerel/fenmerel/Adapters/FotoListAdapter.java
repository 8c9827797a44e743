/*
 * A RecyclerView adapter shows a grid of photo cards whose overlays, tap targets and long-press
 * menu depend on each card's getSayfa() value. The constructor keeps the caller's list, takes the
 * app-wide Volley queue from AppController and reads uid and auth_key from the "LOGIN"
 * preferences. onCreateViewHolder attaches listeners once per holder, and they look up the card at
 * click time. Taps start ProfilArk, ShowFoto or VitrinSelected with extras. On "ProfilFotoGridMy"
 * cards, long presses open a menu whose confirm dialogs call islem, which POSTs to a server
 * script, removes the row through removeFoto after a successful delete, and then calls istekGonder
 * on the context cast to ProfilMy.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.FotoListCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.DialogHelper;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;
import com.fenmerel.fenmerel.ShowFoto;
import com.fenmerel.fenmerel.VitrinSelected;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed to the constructor is stored by reference, not copied, so removeFoto's removals
 * also change the caller's list, and getItemCount follows it.
 */
public class FotoListAdapter extends RecyclerView.Adapter<FotoListAdapter.MyViewHolder> {
    //this context we will use to inflate the layout
    Context mContext;

    // we are storing all the fav in a list
    List<FotoListCard> mData;
    //for loading image
    private RequestOptions optionFoto;
    //for request
    private RequestQueue requestQueue;
    /**
     * One Intent field is shared by every listener and is replaced on each tap or menu choice
     * before it is used.
     */
    Intent intent;
    /**
     * uid and hash are read once in the constructor and sent with every islem request; missing
     * preference values give 0 for the ints and "" for the strings.
     */
    private int uid, cins, sehir, yas;
    private String avt, hash;
    /**
     * Shared across binds, but every branch of onBindViewHolder assigns it before Color.parseColor
     * reads it, so one row's colour does not leak into the next.
     */
    private String onlineColor;
    public ProgressBar circleProgress;
    // getting the context and fotolist object
    // passed from the constructor

    public FotoListAdapter(Context mContext, List<FotoListCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // The queue is shared app-wide; islem clears this queue's cache before adding each
        // request.
        requestQueue = AppController.getInstance().getmRequestQueue();
        // No disk cache, so an image that is no longer in Glide's memory cache is fetched again on
        // each bind. The fallback colour shows when the loaded model is null, and the error colour
        // shows when loading fails.
        optionFoto = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fallback(R.color.imageLoaderColor)
                .error(R.color.imageLoaderColor);

        // Read once, so a login change made after the adapter is built is not seen until a new
        // adapter is created.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        avt = sp.getString("uye_avatar", "");
        yas = sp.getInt("uye_yas", 0);
        sehir = sp.getInt("uye_sehir", 0);
        hash = sp.getString("auth_key", "");
    }

    /**
     * The listeners are attached here rather than in onBindViewHolder, so they are created once
     * per holder. They must read the current row through getBindingAdapterPosition instead of a
     * captured position.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_fotolistcard, parent, false);
        final MyViewHolder vHolder = new MyViewHolder(v);
        // foto tikladigimizda, hangi sayfada oldugunu belirleyip bilgileri iletecegiz

        vHolder.tv_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition returns -1 while a holder is unbound or animating out,
                // for example just after removeFoto, and the range check keeps mData.get from
                // throwing in that window.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {

                    String sayfa = mData.get(vHolder.getBindingAdapterPosition()).getSayfa();
                    // A switch on a String throws NullPointerException for null, so every card
                    // needs a non-null sayfa.
                    switch (sayfa) {
                        //diger sayfalar: uyenin profiline git
                        default:
                            int uyeIdOther = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            intent = new Intent(mContext, ProfilArk.class);
                            intent.putExtra("uyeId", uyeIdOther);
                            mContext.startActivity(intent);
                            break;
                        //ProfilFotoGridMy : MyProfil sayfamızdaki fotograflarimiz
                        case "ProfilFotoGridMy":
                            int uyeIdMy = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            int fotoIdMy = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                            String fotoMy = mData.get(vHolder.getBindingAdapterPosition()).getFoto();
                            int onayMy = mData.get(vHolder.getBindingAdapterPosition()).getOnay();
                            // Own photos send onay to ShowFoto, while the "ProfilFotoGrid" branch
                            // below sends fotoAdi instead, so ShowFoto gets different extras
                            // depending on the page.
                            intent = new Intent(mContext, ShowFoto.class);
                            intent.putExtra("uyeId", uyeIdMy);
                            intent.putExtra("fotoId", fotoIdMy);
                            intent.putExtra("foto", fotoMy);
                            intent.putExtra("onay", onayMy);
                            mContext.startActivity(intent);
                            break;

                        //ProfilFotoGrid : Profil sayfasindaki foto grid
                        case "ProfilFotoGrid":
                            int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                            String foto = mData.get(vHolder.getBindingAdapterPosition()).getFoto();
                            String fotoAdi = mData.get(vHolder.getBindingAdapterPosition()).getFotoAdi();
                            intent = new Intent(mContext, ShowFoto.class);
                            intent.putExtra("uyeId", uyeId);
                            intent.putExtra("fotoId", fotoId);
                            intent.putExtra("foto", foto);
                            intent.putExtra("fotoAdi", fotoAdi);
                            mContext.startActivity(intent);
                            break;
                        //OnlineGrid : uyenin profiline git
                        case "OnlineGrid":
                            int onlineUyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            intent = new Intent(mContext, ProfilArk.class);
                            intent.putExtra("uyeId", onlineUyeId);
                            mContext.startActivity(intent);
                            break;
                        //VitrineTasiFragment : vitrine tasinacak fotoyu sec
                        case "VitrineTasiFragment":
                            int fotoItemId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                            String fotoItem = mData.get(vHolder.getBindingAdapterPosition()).getFoto();

                            // FLAG_ACTIVITY_NO_ANIMATION suppresses the activity transition when
                            // VitrinSelected opens.
                            intent = new Intent(mContext, VitrinSelected.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("fotoId", fotoItemId);
                            intent.putExtra("foto", fotoItem);
                            mContext.startActivity(intent);
                            break;
                    }
                } else {
                    // Reached only when the holder has no valid position, so the tap starts
                    // nothing.
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Only "ProfilFotoGridMy" has a case, so on every other page the long press does nothing
        // beyond being consumed.
        vHolder.tv_foto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    String sayfa = mData.get(vHolder.getBindingAdapterPosition()).getSayfa();
                    int onay = mData.get(vHolder.getBindingAdapterPosition()).getOnay();

                    switch (sayfa) {
                        case "ProfilFotoGridMy":
                            CharSequence[] items;
                            // With onay 1, which onBindViewHolder labels as approved, the menu has
                            // three actions. Any other onay value offers delete only, so a pending
                            // or rejected photo cannot be moved or made the profile picture.
                            if (onay == 1) {
                                items = new CharSequence[]{"Vitrine taşı", "Profil resmi yap", "Sil"};
                            } else {
                                items = new CharSequence[]{"Sil"};
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The menu length tells which list was built. In the
                                    // three-item list, which 0, 1 and 2 mean move, profile and
                                    // delete; in the one-item list, which 0 is delete.
                                    if (items.length > 1) {
                                        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);
                                        switch (which) {
                                            case 0:
                                                // vitrine taşı
                                                Log.e("item", "clicked: " + which);
                                                // The photo is looked up again at menu-click time,
                                                // through the same holder position used by the tap
                                                // listener.
                                                int fotoItemId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                                                String fotoItem = mData.get(vHolder.getBindingAdapterPosition()).getFoto();
                                                intent = new Intent(mContext, VitrinSelected.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                intent.putExtra("fotoId", fotoItemId);
                                                intent.putExtra("foto", fotoItem);
                                                mContext.startActivity(intent);
                                                break;
                                            case 1:
                                                // profil yap
                                                alert.setMessage("Bu fotoğrafı profil resmin yapmak istiyor musun?");
                                                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        int fotoIdGet = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                                                        String fotoAdiGet = mData.get(vHolder.getBindingAdapterPosition()).getFotoAdi();
                                                        Log.e("fotoAdi", "" + fotoAdiGet);
                                                        // v is the long-pressed image, passed on as the
                                                        // Snackbar anchor. profilYap is the only action that
                                                        // sends a real fotoAdi.
                                                        islem("profilYap", fotoIdGet, fotoAdiGet, vHolder, v);
                                                    }
                                                });

                                                alert.setNegativeButton("Vazgeç", null);
                                                alert.show();
                                                break;
                                            case 2:
                                                // sil
                                                Log.e("item", "clicked: " + which);
                                                alert.setMessage("Bu fotoğrafı silmek istiyor musun?");
                                                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        int fotoIdGet = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                                                        // Delete sends an empty fotoAdi, so the request
                                                        // still carries all four parameters.
                                                        islem("silFoto", fotoIdGet, "", vHolder, v);
                                                    }
                                                });

                                                alert.setNegativeButton("Vazgeç", null);
                                                alert.show();
                                                break;
                                        }
                                    } else {
                                        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);
                                        alert.setMessage("Bu fotoğrafı silmek istiyor musun?");
                                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                int fotoIdGet = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                                                // This single-item path shows the same delete
                                                // confirmation as case 2 above.
                                                islem("silFoto", fotoIdGet, "", vHolder, v);
                                            }
                                        });

                                        alert.setNegativeButton("Vazgeç", null);
                                        alert.show();
                                    }

                                }
                            });
                            builder.show();
                            break;
                    }
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open another screen.
                return true;
            }
        });
        //end - tv_foto

        return vHolder;
    }

    /**
     * Every branch sets the visibility of all three overlay views, because a recycled holder keeps
     * whatever the previous row left visible.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // bind the related data to the textview and imageview
        // based on the position of the recyclerview
        String sayfa = mData.get(position).getSayfa();
        String kadi = mData.get(position).getKadi();
        int online = mData.get(position).getOnline();
        int onay = mData.get(position).getOnay();
        // "VitrineTasiFragment" and "ProfilFotoGrid" show the bare photo. "ProfilFotoGridMy" shows
        // the approval state, and all other pages show the name and online dot.
        switch (sayfa) {
            case "VitrineTasiFragment":
            case "ProfilFotoGrid":
                holder.tv_kadi.setVisibility(View.GONE);
                holder.tv_scrim.setVisibility(View.GONE);
                holder.tv_online.setVisibility(View.GONE);
                break;

            case "ProfilFotoGridMy":
                String onayTxt = "";
                holder.tv_kadi.setVisibility(View.VISIBLE);
                holder.tv_online.setVisibility(View.VISIBLE);
                holder.tv_scrim.setVisibility(View.VISIBLE);

                // onay picks the dot colour, scrim drawable, label and image alpha. For example,
                // onay 2 gives a pink dot, scrim2 and alpha 80 out of 255, about 31% opacity,
                // which dims the photo. Cases 0 and 1 reset alpha to 255, so a holder reused after
                // a dimmed row is shown at full opacity again.
                switch (onay) {
                    case 0:
                        onlineColor = "#FFEB3B";
                        holder.tv_scrim.setBackground(ContextCompat.getDrawable(mContext, R.drawable.scrim0));
                        holder.tv_foto.setAlpha(255);
                        onayTxt = "Onay Bekliyor";
                        break;
                    case 1:
                        onlineColor = "#90DD05";
                        holder.tv_scrim.setBackground(ContextCompat.getDrawable(mContext, R.drawable.scrim1));
                        holder.tv_foto.setAlpha(255);
                        onayTxt = "Onaylandı";
                        break;
                    case 2:
                        onlineColor = "#EE0070";
                        holder.tv_scrim.setBackground(ContextCompat.getDrawable(mContext, R.drawable.scrim2));
                        holder.tv_foto.setAlpha(80);
                        onayTxt = "Reddedildi";
                        break;
                    // Any other onay value gets a grey dot and an empty label.
                    default:
                        onlineColor = "#BBC0B8";
                        break;
                }

                holder.tv_kadi.setText(onayTxt);
                holder.tv_online.setColorFilter(Color.parseColor(onlineColor));
                break;


            // Online status 1 gives green, 2 gives yellow, and any other value, including 0, gives
            // grey.
            case "OnlineGrid":
            default:
                holder.tv_kadi.setVisibility(View.VISIBLE);
                holder.tv_online.setVisibility(View.VISIBLE);
                holder.tv_scrim.setVisibility(View.VISIBLE);
                holder.tv_kadi.setText(kadi);

                switch (online) {
                    case 1:
                        onlineColor = "#90DD05";
                        break;
                    case 2:
                        onlineColor = "#F7FF2C";
                        break;
                    default:
                        onlineColor = "#BBC0B8";
                        break;
                }
                holder.tv_online.setColorFilter(Color.parseColor(onlineColor));
                break;
        }


        //animation for foto
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // Glide's into() replaces any earlier load on the same ImageView, so a recycled holder
        // does not end up showing the previous row's image. with(mContext) ties the load to the
        // context's lifecycle.
        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getFoto())
                .apply(optionFoto)
                .into(holder.tv_foto);

    }

    @Override
    public int getItemCount() {
        // Stays in step with removeFoto, which removes from mData and calls notifyItemRemoved in
        // the same step.
        return mData.size();
    }

    /**
     * tv_progress is shown while an islem request runs and hidden when it succeeds or fails.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private View tv_scrim;
        private ImageView tv_online;
        private ImageView tv_foto;
        private TextView tv_kadi;
        private ProgressBar tv_progress;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_foto = itemView.findViewById(R.id.fotolistcard_img);
            tv_online = itemView.findViewById(R.id.fotolistcard_onlineImg);
            tv_kadi = itemView.findViewById(R.id.fotolistcard_kadi);
            tv_scrim = itemView.findViewById(R.id.fotolistcard_scrim);
            tv_progress = itemView.findViewById(R.id.circleProgress_listCard);
        }
    }
    //end - viewHolder

    private void removeFoto(int fotoId) {
        // Linear search by photo id. It removes only the first match and returns at once, so the
        // index passed to notifyItemRemoved is the one just removed. If no card has that id, for
        // example after a second delete response for the same photo, nothing changes.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getFotoId() == fotoId) {
                mData.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }


    /**
     * islem picks both the server script name and the branch of response handling, and only
     * "profilYap" and "silFoto" have branches. fotoIdGet identifies the photo for the server and
     * for removeFoto, and v anchors the result Snackbar.
     */
    private void islem(String islem, final int fotoIdGet, final String fotoAdiGet, final MyViewHolder vHolder, final View v) {

        // The spinner belongs to the holder that started the request. If that holder is recycled
        // before the response arrives, the hide call lands on whichever row it now shows.
        vHolder.tv_progress.setVisibility(View.VISIBLE);
        // The endpoint path is built from islem, so each islem value must match a script name on
        // the server.
        String url = "https://api.photo-app.example/app/android/islemler/" + islem + ".php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fotolistadapter Resp", response);
                        try {
                            // The response must contain booleans connect, secure and success and
                            // the string avtUrl, even for deletes. A missing key throws
                            // JSONException, which is caught below, so no message appears, but the
                            // spinner is still hidden.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");
                            String avatarUrl = jsonObject.getString("avtUrl");
                            String materialCode = "#ee0070";
                            String message = "";
                            // The checks run in order: a false connect gives the database message,
                            // a false secure gives the permission message, and a false success
                            // gives the generic failure. Only when all three are true is result
                            // read.
                            if (connect) {
                                if (secure) {
                                    if (success) {
                                        switch (islem) {
                                            case "profilYap":
                                                // result 1 stores avtUrl under "avatar_url" in the
                                                // LOGIN preferences and reports success in green.
                                                // result 2 and any other value report failure in
                                                // pink.
                                                int result = jsonObject.getInt("result");
                                                switch (result) {
                                                    case 1:
                                                        SharedPreferences sharedPref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sharedPref.edit();
                                                        editor.putString("avatar_url", avatarUrl);
                                                        // apply() writes in the background, so other code
                                                        // reading "avatar_url" in the same process already
                                                        // sees the new value.
                                                        editor.apply();
                                                        message = "Profil fotoğrafı belirlendi!";
                                                        materialCode = "#3c763d";
                                                        break;
                                                    case 2:
                                                        message = "Profil fotoğrafı belirleme işlemi başarısız oldu";
                                                        materialCode = "#ee0070";
                                                        break;
                                                    default:
                                                        message = "İşlem sırasında önemli bir sorun yaşandı :(";
                                                        materialCode = "#ee0070";
                                                        break;
                                                }
                                                break;
                                            case "silFoto":
                                                // result 1 only removes the row. result 2 removes
                                                // the row and also clears "avatar_url", and any
                                                // other value leaves the list unchanged.
                                                int result2 = jsonObject.getInt("result");
                                                switch (result2) {
                                                    case 1:
                                                        message = "fotoğraf silindi!";
                                                        materialCode = "#3c763d";
                                                        // The row is found by its photo id, since the holder
                                                        // may have been recycled while the request ran.
                                                        removeFoto(fotoIdGet);
                                                        break;
                                                    case 2: // sildigi fotograf profil ise, profil resmimizi silinen fotograf null yapicaz
                                                        message = "Profil fotoğrafın silindi!";
                                                        materialCode = "#3c763d";
                                                        removeFoto(fotoIdGet);
                                                        SharedPreferences sharedPref2 = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor2 = sharedPref2.edit();
                                                        editor2.putString("avatar_url", "");
                                                        editor2.apply();
                                                        break;
                                                    default:
                                                        message = "fotoğraf silinirken bir sorun yaşandı.";
                                                        materialCode = "#ee0070";
                                                        break;
                                                }
                                                break;
                                        }
                                    } else {
                                        message = "İşlem gerçekleşmedi";
                                        materialCode = "#ee0070";
                                    }
                                } else {
                                    message = "Bunun için iznin yok";
                                    materialCode = "#ee0070";
                                }
                            } else {
                                message = "Veri tabanına bağlanırken sorun yaşandı";
                                materialCode = "#ee0070";
                            }

                            // v is the long-pressed view, so the Snackbar path is the usual one.
                            // Both paths call istekGonder on the context, which must be a ProfilMy
                            // for the cast to succeed.
                            if (v == null) {
                                if (mContext != null) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    ((ProfilMy) mContext).istekGonder();
                                }
                            } else {
                                Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();

                                // materialCode stays pink unless a success branch set it to green.
                                snackbarView.setBackgroundColor(Color.parseColor(materialCode));
                                snackbar.show();
                                ((ProfilMy) mContext).istekGonder();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the spinner is hidden even when the JSON
                        // could not be parsed.
                        vHolder.tv_progress.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // checked first to get its own message. Error types not listed hide the
                        // spinner without any toast.
                        vHolder.tv_progress.setVisibility(View.GONE);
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
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body. auth_key comes from the value read in the
                // constructor, not from the preferences at request time.
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("fotoId", String.valueOf(fotoIdGet));
                params.put("fotoAdi", fotoAdiGet);
                params.put("auth_key", hash);
                return params;
            }
        };

        // clear Volley's cache and don't cache this request
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 15000 ms timeout with one retry and backoff 1.0. The retry's timeout grows to 15000 +
        // 15000 × 1 = 30000 ms, so a request can take about 45 s before onErrorResponse runs.
        final Cache cache = requestQueue.getCache();
        // This clears the whole shared queue cache, not just entries for this URL, so other
        // screens' cached responses are dropped too.
        cache.clear();
        // The result of a profile or delete action is not stored, so a repeated call always
        // reaches the server.
        stringRequest.setShouldCache(false);
        // Volley delivers both listeners on the main thread, so they can touch views and mData
        // directly.
        requestQueue.add(stringRequest);
    }
}
