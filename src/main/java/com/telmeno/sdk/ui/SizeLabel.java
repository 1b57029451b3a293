/*
 * Html.TagHandler that, each time the parser reports a tag it does not handle itself, enlarges the
 * first occurrence of 《第三方服务共享清单》 to an absolute 16dp size.
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

public class SizeLabel implements Html.TagHandler {
    private int size=16;
    private Context context;

    public SizeLabel(Context context){
        this.context=context;
    }
    public int dip2px( float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating in order to round: 16dp at density 3.0 gives 48.5, stored as
        // 48px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        String text = editable.toString();
        if(text.contains("《第三方服务共享清单》")){
            int start = text.indexOf("《第三方服务共享清单》");
            int end = start+"《第三方服务共享清单》".length();
            editable.setSpan(new AbsoluteSizeSpan(dip2px(size)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
