package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmerel.fenmerel.Adapters.KayitliAramaAdapter;
import com.fenmerel.fenmerel.Fragment.Items.KayitliAramaCard;
import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saved searches, opened from SearchFragment. Every entry of the "KAYITLI ARAMALAR" prefs (key =
 * name given when saving, value = the search query) becomes one row of KayitliAramaAdapter, which
 * runs or deletes it.
 */
public class kayitliAramalarFragment extends BottomSheetDialogFragment {

    Context mContext;
    private List<KayitliAramaCard> IstKayitliArama = new ArrayList<>();
    KayitliAramaAdapter adapter;

    // A chosen search replaces SearchFragment with a new one; the sheet closes with the old one.
    // Only while on screen: when the activity itself goes away the sheet goes with it.
    private final FragmentManager.FragmentLifecycleCallbacks kapatici = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f instanceof SearchFragment && isResumed()) {
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParentFragmentManager().registerFragmentLifecycleCallbacks(kapatici, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kayitli_aramalar, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_kayitliAramalar);
        TextView kayitliAramaYok = v.findViewById(R.id.kayitliAramaYok);

        Map<String, ?> kayitlar = mContext.getSharedPreferences("KAYITLI ARAMALAR", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> kayit : kayitlar.entrySet()) {
            IstKayitliArama.add(new KayitliAramaCard(kayit.getKey(), (String) kayit.getValue()));
        }
        if (IstKayitliArama.isEmpty()) {
            kayitliAramaYok.setVisibility(View.VISIBLE);
        }

        // The adapter needs the activity as its context to swap in SearchFragment.
        adapter = new KayitliAramaAdapter(mContext, IstKayitliArama);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getParentFragmentManager().unregisterFragmentLifecycleCallbacks(kapatici);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
