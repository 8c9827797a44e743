// Stand-in for HashTagHelper (com.volokh.danylo.hashtaghelper), not the real library.
// Colours every #tag in the handled TextView, re-colours it whenever the text changes, and when a
// listener is given makes the tags clickable, passing the tag without its '#'.
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HashTagHelper {
    private static final Pattern ETIKET = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {
        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    private final int color;
    private final OnHashTagClickListener listener;

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    public void handle(TextView textView) {
        if (listener != null) textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boya(s);
            }
        });
        // With a watcher attached the TextView keeps its text as an Editable, so setting it again
        // colours any text already there.
        textView.setText(textView.getText());
    }

    private void boya(Spannable text) {
        for (EtiketSpan eski : text.getSpans(0, text.length(), EtiketSpan.class)) text.removeSpan(eski);
        Matcher m = ETIKET.matcher(text);
        while (m.find()) {
            text.setSpan(new EtiketSpan(m.group(1)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private final class EtiketSpan extends ClickableSpan {
        private final String etiket;

        EtiketSpan(String etiket) {
            this.etiket = etiket;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onHashTagClicked(etiket);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }
    }
}
