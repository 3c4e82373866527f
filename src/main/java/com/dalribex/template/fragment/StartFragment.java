/*
 * Shows one advert image passed in the "item" argument. When hosted by StartActivity, it also
 * chooses between a plain splash and the advert layout and decides when to move on to the main
 * screen. With no adverts the splash shows and scheduleEnter moves on after 1500 ms. With exactly
 * one advert the advert layout shows with the same timer. With several there is no timer, and the
 * enter button is the way on. Under MainActivity only the image is loaded.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.ui.activity.MainActivity;
import com.dalribex.template.ui.activity.StartActivity;
import com.bumptech.glide.Glide;
import com.zalleria.library.fragment.BaseFragment;

import java.util.List;

public class StartFragment extends BaseFragment{
    ImageView adImage;
    Button enterButton;
    RelativeLayout registerLayout;
    RelativeLayout splashLayout;
    private StartActivity startActivity;
    private View rootView;
    private AdveriseBean.DataBean.ListBean adItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_advertisement, null);
        bindViews(rootView);
        // getArguments must return a bundle here. The item itself may be null, in which case no
        // image is loaded.
        adItem  = (AdveriseBean.DataBean.ListBean) getArguments().getSerializable("item");
        if (getActivity() instanceof StartActivity) {
            startActivity = (StartActivity) getActivity();
            // The advert list is read from the host activity, not from the arguments, so the
            // layout choice below depends on what StartActivity holds when this view is created.
            List<AdveriseBean.DataBean.ListBean> adverts = startActivity.adverts;
            if (adItem != null){
                String androidImgUrl = adItem.getAndroidImgUrl();
                Glide.with(getActivity()).load(androidImgUrl).asBitmap().centerCrop().into(adImage);
            }
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StartActivity) getActivity()).goToMain();
                }
            });
            if (adverts != null && adverts.size()>0) { //有广告
                splashLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
                if (adverts.size() == 1){
                    scheduleEnter();
                }
            }else {
                splashLayout.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
                scheduleEnter();
            }
        } else if (getActivity() instanceof MainActivity) { //在MainActivity里面
            if (adItem != null){
                String androidImgUrl = adItem.getAndroidImgUrl();
                Glide.with(getActivity()).load(androidImgUrl).asBitmap().centerCrop().into(adImage);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so when called from
     * onCreateView the delayed run happens on the main thread.
     */
    public void scheduleEnter() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartActivity activity = (StartActivity) getActivity();
                // The fragment may be detached by the time the delay ends, so a null activity ends
                // the run instead of calling goToMain.
                if (activity == null) return;
                activity.goToMain();
            }
        }, 1500);
    }

    public void bindViews(View view) {
        adImage = (ImageView) view.findViewById(AppResources.IdRes2.iv_averse);
        enterButton = (Button) view.findViewById(AppResources.IdRes2.btn_comit_go);
        registerLayout = (RelativeLayout) view.findViewById(AppResources.IdRes2.rl_register);
        splashLayout = (RelativeLayout) view.findViewById(AppResources.IdRes2.one_splash);
    }
}
