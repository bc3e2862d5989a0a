/*
 * Shows the server's banner entries as full-size, centre-cropped images in a ViewPager. initView
 * attaches an empty adapter and sends the request. The callback replaces the contents of mList,
 * which the adapter also reads, and then notifies the adapter. Because getItemPosition always
 * answers POSITION_NONE, each refresh tears down and rebuilds every page from the new list. Each
 * page's click listener holds the entry it was built from and passes it to openBanner, which picks
 * an IntentUtil screen from the entry's type.
 */
package com.lanravel.yunzhubo.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.bean.BannerListBean;
import com.lanravel.yunzhubo.http.CusCallBack;
import com.lanravel.yunzhubo.http.HttpClient;
import com.lanravel.yunzhubo.util.Constant;
import com.lanravel.yunzhubo.util.ImageLoad;
import com.lanravel.yunzhubo.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The college tab's banner: the ads from getBanner in a ViewPager. A tap opens
 * the ad's target by its type; the ad's url carries the target (course, question id or user token).
 */
public class BannerViewPagerFragment extends BaseFragment {
    private ViewPager vp_banner;
    /**
     * The same list instance serves the callback, which writes it, and BannerAdapter, which reads
     * it for both the count and the page data.
     */
    private List<BannerListBean> mList = new ArrayList<>();
    private BannerAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_banner;
    }

    @Override
    public void initView(View view) {
        vp_banner = f(R.id.vp_banner);
        mAdapter = new BannerAdapter();
        vp_banner.setAdapter(mAdapter);
        // BaseFragment calls initView only when it inflates a new root view, so the banner request
        // is sent once per root view unless http_getBanner is called again.
        http_getBanner();
    }

    /**
     * 获取轮播图
     */
    public void http_getBanner() {
        mService.getBanner().enqueue(new CusCallBack<List<BannerListBean>>() {
            @Override
            public void onSuccess(List<BannerListBean> bannerListBeen) {
                // The list is cleared first, so a null response empties the pager instead of
                // leaving the old ads in place.
                mList.clear();
                if (bannerListBeen != null) {
                    mList.addAll(bannerListBeen);
                }
                // The notify has to come after the list changes; combined with POSITION_NONE it
                // drops all existing pages and instantiates them again from mList.
                mAdapter.notifyDataSetChanged();
                // Every refresh goes back to the first banner.
                vp_banner.setCurrentItem(0);
            }

            @Override
            public void onFailed(com.lanravel.yunzhubo.http.Error error) {
            }
        });
    }

    /**
     * 点击广告，按类型跳转
     */
    private void openBanner(BannerListBean bean) {
        String type = bean.getType();
        String target = bean.getUrl();
        // An entry missing either its type or its url does nothing when tapped.
        if (type == null || target == null) {
            return;
        }
        // Types other than the four compared below fall through and do nothing.
        if (Constant.AD_USER.equals(type)) {
            // For a user ad, the url text goes unchanged as the second argument, with an empty
            // third argument.
            IntentUtil.startInfoActivity(getActivity(), target, "");
        } else if (Constant.AD_COLLEGE.equals(type) || Constant.AD_PLAYER.equals(type)) {
            // College and player ads share one screen. The url is trimmed and parsed as a decimal
            // int, so " 42 " gives 42, and text that is not a number throws NumberFormatException
            // out of the click.
            IntentUtil.startCollegeIntent(getActivity(), Integer.parseInt(target.trim()));
        } else if (Constant.AD_QUESTION.equals(type)) {
            // Question ads use the same trim-and-parse rule for their id.
            IntentUtil.startQuestionIntent(getActivity(), Integer.parseInt(target.trim()));
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView that instantiateItem returns, so identity
            // comparison is enough here.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged,
            // so pages are rebuilt from the current mList rather than reused with stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The entry is captured as final so that the click opens the entry this page was built
            // for, even after mList changes.
            final BannerListBean bean = mList.get(position);
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The address is HttpClient.QINIUURL joined directly to the entry's imageUrl, with no
            // separator added.
            ImageLoad.loadImg(container.getContext(), HttpClient.QINIUURL + bean.getImageUrl(), R.color.c_deft, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(bean);
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }
}
