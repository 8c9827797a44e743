/*
 * Lists message conversations, one card per MessageboxCard. Each card shows the name, age and
 * city, the last message, the date, an unread counter, an online dot and a round avatar. A tap
 * reads the user's profile fields from the "LOGIN" preferences and passes them to profilKontrol.
 * If the profile is complete, MessageWindowPhp opens with the conversation's ids and avatar as
 * extras; if not, a dialog lists the missing fields and offers to open ProfilDuzenle. removeItem
 * and restoreItem change the shared list and send the matching notify calls. The context must be
 * an Activity, because onCreateViewHolder casts it and the transitions are started on it.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.MessageboxCard;
import com.fenmerel.fenmerel.MessageWindowPhp;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class MessageboxAdapter extends RecyclerView.Adapter<MessageboxAdapter.MyViewHolder> {

    Context mContext;
    List<MessageboxCard> mData;
    RequestOptions optionAvt;
    private Activity activity;
    /**
     * These fields, with metin, are rewritten on every bind, so they only hold the values of the
     * row bound most recently, not of any given row.
     */
    private int gonderenId, counter, okundu;
    private String metin;
    private int burc, meslek, medeni;
    private int boy;
    String hakkinda, aradigi;
    /**
     * Holds the result of the most recent profile check, made on the latest tap.
     */
    Boolean profilKntrl = false;

    public MessageboxAdapter(Context mContext, List<MessageboxCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // Request option for Glide
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(100, 100)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        // It is stored here because the click handler and the dialog buttons call
        // overridePendingTransition on it.
        activity = (Activity)mContext;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.item_messageboxcard, parent, false);

        // The profile fields are read from "LOGIN" on every click, so fields filled in since the
        // holder was created count. Missing keys give "" and 0, which count as unfilled.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);

        final MyViewHolder vHolder = new MyViewHolder(view);

        vHolder.item_messageboxcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Valid positions are 0 to size-1. NO_POSITION (-1), or a position past a list
                // that shrank, shows the error toast instead.
                if(vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    hakkinda = sp.getString("uye_hakkinda", "");
                    aradigi = sp.getString("aradigi", "");
                    boy = sp.getInt("boy", 0);
                    meslek = sp.getInt("meslek", 0);
                    medeni = sp.getInt("medeni_hal", 0);
                    burc = sp.getInt("burc", 0);
                    // On failure, profilKontrol has already shown the dialog, so the tap only
                    // navigates when this returns true.
                    profilKntrl = profilKontrol(hakkinda, aradigi, boy, meslek, medeni, burc);
                    if (profilKntrl) {
                        Log.e("getAdapterPosition", vHolder.getBindingAdapterPosition() + "");
                        int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        String arkKadi = mData.get(vHolder.getBindingAdapterPosition()).getKadi();
                        String arkAvt = mData.get(vHolder.getBindingAdapterPosition()).getAvt();
                        int konusmaId = mData.get(vHolder.getBindingAdapterPosition()).getKonusmaId();
                        // Every extra is read from the list at tap time, so the values match the
                        // row the user sees even after inserts or removals.
                        int unreadMsg = mData.get(vHolder.getBindingAdapterPosition()).getMsgCounter();

                        Intent intent = new Intent(mContext, MessageWindowPhp.class);
                        intent.putExtra("arkId", arkId);
                        intent.putExtra("arkKadi", arkKadi);
                        intent.putExtra("arkAvt", arkAvt);
                        intent.putExtra("konusmaId", konusmaId);
                        intent.putExtra("unreadMsg", unreadMsg);
                        mContext.startActivity(intent);
                        // This is called right after startActivity, so the enter and exit
                        // animations apply to the launch of the message window.
                        activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                    }
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vHolder;

    }

    /**
     * Returns true only when both texts are non-empty, the height is at least 110 and the
     * occupation, marital status and sign are each at least 1. For example, height 0 with
     * everything else filled gives a dialog listing only "• Boyun?" and a false result.
     */
    private Boolean profilKontrol(String hakkinda, String aradigi, int boy, int meslek, int medeni, int burc) {
        Log.e("veriler", hakkinda + " | " + aradigi + " | " + boy + " | " + burc + " | " + meslek + " | " + medeni);
        if (hakkinda.isEmpty() || aradigi.isEmpty() || boy < 110 || meslek < 1 || medeni < 1 || burc < 1) {
            String subcontent = "";
            // The warning paragraph is always added. The first bullet only follows when hakkinda
            // is empty, so the intro text sits in both branches.
            if(hakkinda.isEmpty()){
                subcontent += "Aşağıda belirtilen alanları doldurmazsan, mesaj atma da dahil bazı özellikleri kullanamazsın.\n\n\n" +
                        "• Kendini Nasıl Tarif Ediyorsun?\n";
            }else{
                subcontent += "Aşağıda belirtilen alanları doldurmazsan, mesaj atma da dahil bazı özellikleri kullanamazsın.\n\n\n";
            }
            if(aradigi.isEmpty()){
                subcontent += "• Aradığın Kişiyi Nasıl Tarif Ediyorsun?\n";
            }
            // Bullets appear in a fixed order: aradigi, height, sign, occupation, then marital
            // status, whatever order the fields were checked in.
            if(boy < 110){
                subcontent += "• Boyun?\n";
            }
            if(burc < 1){
                subcontent += "• Burcun?\n";
            }
            if(meslek < 1){
                subcontent += "• Mesleğin?\n";
            }
            if(medeni < 1){
                subcontent += "• Medeni Durumun?\n";
            }

            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_customable);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button buttonNo = dialog.findViewById(R.id.dialog_no);
            Button buttonYes = dialog.findViewById(R.id.dialog_yes);
            TextView heading = dialog.findViewById(R.id.dialog_h);
            TextView content = dialog.findViewById(R.id.dialog_content);
            TextView subcontentText = dialog.findViewById(R.id.dialog_subcontent);

            heading.setText("Eksikler Var!");
            content.setText("Profilindeki zorunlu alanlardan aşağıdakileri doldurmamışsın.");
            subcontentText.setText(subcontent);

            buttonYes.setText("Doldur");
            buttonNo.setText("Vazgeç");

            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Opens the profile editor and closes the dialog. A card tap after editing checks the
            // preferences again.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfilDuzenle.class);
                    mContext.startActivity(intent);
                    dialog.dismiss();
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                }
            });
            dialog.show();
            // show() does not block, so false is returned while the dialog is still open.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.e("onBindViewHolder", position + "");
        gonderenId = mData.get(position).getUyeId();
        holder.kadi.setText(mData.get(position).getKadi());
        holder.yas_sehir.setText(mData.get(position).getYasSehir());

        // counter sets both the badge text and, below, whether the badge is shown.
        counter = mData.get(position).getMsgCounter();
        holder.newMsgCounter.setText(String.valueOf(counter));
        holder.tarih.setText(mData.get(position).getTarih());
        metin = mData.get(position).getMsj();
        okundu = mData.get(position).getOkundu();
        // Only the &quot; entity is replaced, and it becomes a single quote: say &quot;hi&quot;
        // shows as say 'hi'. A null message throws here.
        metin = metin.replace("&quot;", "'");
        holder.msj.setText(metin);

        String dotColor;
        switch (mData.get(position).getOnline()) {
            case 1:
                dotColor = "#90DD05";
                break;
            case 2:
                dotColor = "#F7FF2C";
                break;
            default:
                dotColor = "#BBC0B8";
        }
        holder.online_dot.setColorFilter(Color.parseColor(dotColor));

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);

        // Both branches set a colour because holders are recycled. Setting only one would leave
        // the unread colour on a reused row.
        if (okundu == 1) {
            holder.item_messageboxcard.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.item_messageboxcard.setBackgroundColor(mContext.getResources().getColor(R.color.unread));
        }

        // With a count of 0 the badge is GONE, so it takes no space; any other count makes it
        // visible again on a recycled holder.
        if (counter == 0) {
            holder.newMsgCounter.setVisibility(View.GONE);
        } else {
            holder.newMsgCounter.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout item_messageboxcard;
        private final TextView newMsgCounter;
        private final TextView kadi;
        private final TextView msj;
        private final TextView yas_sehir;
        private final ImageView avt;
        private final ImageView online_dot;
        private final TextView tarih;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_messageboxcard = itemView.findViewById(R.id.item_messageboxcard);
            newMsgCounter = itemView.findViewById(R.id.newMsgCounter);
            kadi = itemView.findViewById(R.id.kadi);
            msj = itemView.findViewById(R.id.msj);
            yas_sehir = itemView.findViewById(R.id.yas_sehir);
            avt = itemView.findViewById(R.id.avt);
            online_dot = itemView.findViewById(R.id.online_dot);
            tarih = itemView.findViewById(R.id.tarih);

        }

    }

    /**
     * The position must be 0 to size-1, or List.remove throws. After removing, the rows from that
     * position onward are rebound so their positions refresh; for example, removing 1 from 5 items
     * rebinds from index 1 with a count of 4.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,mData.size());
    }

    /**
     * A position equal to the size appends the item. A larger position is ignored without error,
     * and a negative one throws from List.add. The same item and position that removeItem took put
     * the row back where it was.
     */
    public void restoreItem(MessageboxCard item, int position) {
        if(position > mData.size()){
            return;
        }
        mData.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position,mData.size());
    }

    /**
     * Returns the adapter's own list. A caller that changes it must call the notify methods
     * itself.
     */
    public List<MessageboxCard> getData() {
        return mData;
    }
}
