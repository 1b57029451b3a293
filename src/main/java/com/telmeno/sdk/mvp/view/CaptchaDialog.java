/*
 * Shows an image captcha in a dialog and returns the typed code to the caller. Each load makes a
 * fresh token, fetches the captcha image for it from the API with caching off, and keeps the token
 * in random; tapping the image loads a new one. The confirm view is enabled only while the trimmed
 * input is exactly 5 characters, and pressing it passes the code and current token to
 * Callback.confirm before dismissing.
 */
package com.telmeno.sdk.mvp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MD5Util;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.Random;

public class CaptchaDialog extends BaseNothingDialog {
    /**
     * Token of the image last requested; overwritten on each reload, so the token sent on confirm
     * matches the most recent request.
     */
    private String random;
    private final Callback mCallBack;

    public CaptchaDialog(Context context, Callback callback) {
        super(context);
        mCallBack = callback;
    }

    private void initView() {
        ImageView ivClose = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_close"));
        ivClose.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        final ImageView ivCaptcha = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_captcha_iv"));
        final EditText etCaptcha = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_captcha_et"));
        final TextView confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_normal_confirm"));
        loadCaptcha(ivCaptcha);
        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha(ivCaptcha);
            }
        });

        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: input " ab12c " trims to 5 characters and enables confirm; 4 or 6
                // characters disable it.
                confirmView.setEnabled(etCaptcha.getText().toString().trim().length() == 5);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.confirm(etCaptcha.getText().toString().trim(), String.valueOf(random));
                dismiss();
            }
        });
    }

    private void loadCaptcha(ImageView ivCaptcha) {
        // nextInt(0xffff) gives 0 to 65534; its sum with the current time in milliseconds is
        // MD5-hashed into the token sent as the random query parameter.
        int r = new Random().nextInt(0xffff);
        random = MD5Util.MD5(String.valueOf(System.currentTimeMillis() + r));
        RequestOptions options = new RequestOptions()
                .placeholder(MResource.getIdByName(ivCaptcha.getContext(), "drawable", "wan58_ic_gift_head"))
                .error(MResource.getIdByName(ivCaptcha.getContext(), "drawable", "wan58_ic_gift_head"));
        // Memory and disk caches are both skipped, so each load goes to the network instead of
        // showing a stored image.
        Glide.with(ivCaptcha.getContext()).asBitmap()
                .load(Constants.API_BASE_URL + "/v2.Captcha/getCaptcha?random=" + random)
                .apply(options)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivCaptcha);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "wan58_layout_dialog_captcha"), null);
    }

    @Override
    public void initDialog() {
        initView();
    }

    /**
     * code is the trimmed input; session is the token of the image shown when confirm was pressed.
     */
    public interface Callback {
        void confirm(String code, String session);
    }

}
