/*
 * Shows the buy-credit screen, whose button opens the ElitKrediPaketleri activity. Once the view
 * exists, it sets the host's toolbar title and calls the host's unselectIcons.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.ElitKrediPaketleri;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;

public class buyCreditNav extends Fragment{
    Context mContext;
    View v;
    Button elitKredi_satin_al_btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_buy_credit, container, false);
        elitKredi_satin_al_btn = v.findViewById(R.id.elitKredi_satin_al_btn);
        elitKredi_satin_al_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is the launching context. FLAG_ACTIVITY_NO_ANIMATION suppresses
                // the window transition when the new activity opens.
                startActivity(new Intent(getActivity(), ElitKrediPaketleri.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext comes from onAttach, and this cast throws for any host other than MainActivity.
        // The host's layout must also contain toolbar_title.
        MainActivity mainActivity=(MainActivity)mContext;
        TextView titleView = mainActivity.findViewById(R.id.toolbar_title);
        titleView.setText("Elit Kredi Al");
        mainActivity.unselectIcons();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here because onViewCreated, which runs later in the lifecycle, casts it to
        // MainActivity.
        this.mContext = context;
    }
}
