/*
 * Shows a welfare contact page: a QR image, a description and a link, all filled in by
 * GiftWxPresenter through onResult after initData calls info(). The link is kept in url, which the
 * confirm button opens with an ACTION_VIEW intent only once it is non-empty. The save button asks
 * for confirmation, requests storage permission through PermissionUtils, and then writes the
 * pixels shown in the QR image view to storage with DisplayUtil. Presenter failures appear as a
 * toast of their message.
 */
package com.telmeno.sdk.ui.gift;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.sdk.base.BaseFirstFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.gift.GiftWxBean;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.gift.GiftWxPresenter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.PermissionUtils;
import com.w58.sdk.utils.DisplayUtil;

import java.io.IOException;

public class GiftWelfareFragment extends BaseFirstFragment implements IViewContract.IGiftWxView{
    private ImageView mQrCodeImageView;
    private TextView mDescContentView;
    /**
     * Starts empty, so the confirm button does nothing until onResult stores a link; a null link
     * behaves the same, because TextUtils.isEmpty treats null as empty.
     */
    private String url="";
    private GiftWxPresenter presenter;


    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(),
                "layout", "wan58_layout_fragment_gift_welfare"), null);
        return mContentView;
    }

    @Override
    public void firstLoadData() {

    }
    @Override
    public void closePageFragment() {

    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter=new GiftWxPresenter();
        presenter.attachView(this);
        presenter.info();
    }

    private void initListener() {

    }

    private void initView() {
        // Views are looked up by resource name at runtime through MResource, so each id string
        // must match the inflated layout.
        mQrCodeImageView = mContentView.findViewById(MResource.getIdByName(getActivity(),
                "id", "wan58_qr_code"));
        mDescContentView = mContentView.findViewById(MResource.getIdByName(getActivity(),
                "id", "wan58_desc_content"));
        TextView confirmView = mContentView.findViewById(MResource.getIdByName(getActivity(),
                "id", "wan58_confirm"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(url)){
                    //打开链接
                    Intent intent = new Intent();

                    // When no installed app handles the URI nothing opens.
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));

                    // The exception is only logged; the user gets no feedback.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //保存图片
        TextView saveView = mContentView.findViewById(MResource.getIdByName(getActivity(),
                "id", "wan58_save_image"));


        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is requested until the user confirms this dialog; cancelling just
                // dismisses it.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("注意：保存图片需要获取存储权限，是否继续？")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //申请权限
                               PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                                   @Override
                                   public void onPermissionsGranted(String[] permissions) {
                                       //保存二维码图片
                                       try {
                                           // Captures the view's rendered drawing, so the saved
                                           // image has the view's on-screen size and content, not
                                           // the original download; before the image loads, it
                                           // holds whatever the view currently shows.
                                           mQrCodeImageView.setDrawingCacheEnabled(true);
                                           // Copied before the cache is disabled, because
                                           // disabling the drawing cache releases the cached
                                           // bitmap.
                                           Bitmap bitmap = Bitmap.createBitmap(mQrCodeImageView.getDrawingCache());
                                           mQrCodeImageView.setDrawingCacheEnabled(false);

                                           DisplayUtil.saveImageToSDKWorkspace(getContext(),bitmap);
                                           Toast.makeText(getContext(),"保存成功",Toast.LENGTH_SHORT).show();
                                       } catch (IOException e) {
                                           e.printStackTrace();
                                           Toast.makeText(getContext(),"保存失败",Toast.LENGTH_SHORT).show();
                                       }
                                   }

                                   @Override
                                   public void onPermissionsDenied(String[] permissions) {
                                       // Denial only shows a prompt; nothing is saved.
                                       Toast.makeText(getContext(),"请授予存储权限",Toast.LENGTH_SHORT).show();
                                   }
                               });
                            }
                        })
                        .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).show();

            }
        });

    }

    @Override
    public void onFail(String msg) {
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(GiftWxBean gift) {
        // A null result is ignored, leaving the previous image, text and url in place.
        if(gift!=null){

            // Decodes to 32-bit ARGB for full color and caches both the downloaded data and the
            // decoded image on disk, so a repeat load can skip the network.
            RequestOptions options = new RequestOptions();
            options.format(DecodeFormat.PREFER_ARGB_8888);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(getContext())
                    .asBitmap()
                    .load(gift.image)
                    .apply(options)
                    .into(mQrCodeImageView);
            mDescContentView.setText(gift.content);
            // Stored last; the confirm button reads it on each click rather than at setup.
            url=gift.url;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the presenter attached in initData.
        presenter.detachView();
    }
}
