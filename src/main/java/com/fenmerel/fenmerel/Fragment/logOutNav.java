package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.FirstOpen;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.MainActivity;

/**
 * Drawer "Çıkış": logs out the way ProfilDuzenleHesap.logOut() does. Pending requests are
 * cancelled, the LOGIN prefs are cleared and the app goes back to FirstOpen. It has no view.
 */
public class logOutNav extends Fragment {

    Context mContext;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logOut();
    }

    private void logOut() {
        // The host must be MainActivity.
        MainActivity activity = (MainActivity) mContext;
        AppController.getInstance().getmRequestQueue().cancelAll(request -> true);

        editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        startActivity(new Intent(mContext, FirstOpen.class));
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
