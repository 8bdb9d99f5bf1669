/*
 * Shows a feed row with a city's weather and a care (follow) button, and sends a follow request
 * when the button is tapped. onCreateView looks up the views and must run before bindData.
 * bindData stores the item's weather bean in a field, writes a show log once per item, fills in
 * the weather text and sets the button state. onClick reads that same field and starts at most one
 * request at a time. On success it updates the tapped bean's count and flag, and refreshes the
 * views only if the holder still shows that bean.
 */
package com.dortefen.todaynews.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsAttentionBean;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;
import com.dortefen.todaynews.network.NewsApi;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WeatherItemViewHolder extends BaseViewHolder<NewsItemBean>
        implements View.OnClickListener {
    private RelativeLayout careLayout;
    private TextView tempratureTv;
    private TextView skyDescTv;
    private TextView aqiTv;
    private TextView tempintervalTv;
    private TextView cateTv;
    private TextView cateDescTv;
    /**
     * Set by bindData and read by onClick; onNext compares it by identity to detect that the
     * holder has been rebound.
     */
    private NewsWeatherItemBean newsWeatherItemBean;
    /**
     * While this is non-null and still subscribed, a request is running and further taps are
     * ignored.
     */
    private Subscription subscription;

    public WeatherItemViewHolder(View view) {
        super(view);
    }

    @Override
    public void onCreateView(View view) {
        tempratureTv = view.findViewById(R.id.temprature);
        skyDescTv = view.findViewById(R.id.sky);
        aqiTv = view.findViewById(R.id.aqi_tv);
        tempintervalTv = view.findViewById(R.id.tempinterval);
        cateTv = view.findViewById(R.id.tv_care);
        cateDescTv = view.findViewById(R.id.tv_care_desc);
        careLayout = view.findViewById(R.id.care_layout);
        careLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(NewsItemBean newsItemBean, int position) {
        if (newsItemBean == null || newsItemBean.weatherItemBean == null) {
            return;
        }

        // The field is assigned before the null checks below, so onClick acts on this item even
        // when binding returns early.
        newsWeatherItemBean = newsItemBean.weatherItemBean;
        NewsWeatherItemBean.NewsWeatherBean newsWeatherBean = newsWeatherItemBean.newsWeatherBean;
        NewsWeatherItemBean.NewsCareBean newsCareBean = newsWeatherItemBean.newsCareBean;

        if (newsWeatherBean == null || newsCareBean == null) {
            return;
        }

        // The flag lives on the item, so the show log is written once per item however often it is
        // rebound; the log value is "1" when not cared and "0" when cared.
        if (!newsItemBean.hasShowLog) {
            String isCare = "1";
            if (newsCareBean.isCare) {
                isCare = "0";
            }
            ActionLogUtils.writeActionLog(itemView.getContext(), "countryfeed", "weathershow", "-", isCare, newsCareBean.cityId);
            newsItemBean.hasShowLog = true;
        }
        int temperature = newsWeatherBean.temperature;
        tempratureTv.setText(temperature + "");

        String condition = newsWeatherBean.condition;
        if (TextUtils.isEmpty(condition)) {
            skyDescTv.setText("");
        } else {
            skyDescTv.setText(condition);
        }

        String aqiQuality = newsWeatherBean.aqiquality;
        String aqiNum = newsWeatherBean.aqinum;
        // A missing part becomes "-"; for example, an empty quality with number "42" displays
        // "-42".
        if (TextUtils.isEmpty(aqiQuality)) {
            aqiQuality = "-";
        }
        if (TextUtils.isEmpty(aqiNum)) {
            aqiNum = "-";
        }
        aqiTv.setText(aqiQuality + aqiNum);

        // For example, low 12 and high 20 give "12~20℃".
        String tempinterval = newsWeatherBean.temperature_low + "~" + newsWeatherBean.temperature_high + "℃";
        tempintervalTv.setText(tempinterval);
        // Both branches set alpha and clickability because recycled holders keep the previous
        // item's view state.
        if (newsCareBean.isCare) {
            cateTv.setText("已关心");
            careLayout.setAlpha(0.6f);
            careLayout.setClickable(false);

            String careText = newsCareBean.careText;
            if (!TextUtils.isEmpty(careText)) {
                // "##" in the template is replaced by the care count; for example, a count of 41
                // inserts "41".
                careText = careText.replace("##", newsCareBean.number + "");
            }
            cateDescTv.setText(careText);
        } else {
            cateTv.setText("关心");
            careLayout.setAlpha(1f);
            careLayout.setClickable(true);
            String noCareText = newsCareBean.noCareText;
            if (!TextUtils.isEmpty(noCareText)) {
                noCareText = noCareText.replace("##", newsCareBean.number + "");
            }
            cateDescTv.setText(noCareText);
        }
    }

    @Override
    public void onClick(View view) {
        if (newsWeatherItemBean == null || newsWeatherItemBean.newsCareBean == null) {
            return;
        }

        // Captured so the response updates the bean that was tapped even if the holder is rebound
        // meanwhile.
        final NewsWeatherItemBean clickedBean = newsWeatherItemBean;
        if (subscription == null || subscription.isUnsubscribed()) {
            ActionLogUtils.writeActionLog(itemView.getContext(), "countryfeed", "careclick", "-", newsWeatherItemBean.newsCareBean.cityId);
            subscription = NewsApi.attentionCity(newsWeatherItemBean.newsCareBean.cityId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NewsAttentionBean>() {
                        @Override
                        public void onCompleted() {
                            // Unsubscribing on completion or error marks the request as finished,
                            // so the next tap can send a new one.
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        @Override
                        public void onNext(NewsAttentionBean newsAttentionBean) {
                            // Only a response with code 200 counts as success; any other result
                            // leaves the data and views unchanged.
                            if (newsAttentionBean != null && newsAttentionBean.code == 200) {
                                String careText = clickedBean.newsCareBean.careText;

                                //更新关心数据
                                long number = clickedBean.newsCareBean.number + 1L;
                                clickedBean.newsCareBean.number = number;
                                clickedBean.newsCareBean.isCare = true;

                                // The data is already updated, but the views now belong to another
                                // item, so they are left alone.
                                if (clickedBean != newsWeatherItemBean) {
                                    return;
                                }
                                careLayout.setClickable(false);
                                cateTv.setText("已关心");
                                careLayout.setAlpha(0.6f);
                                if (!TextUtils.isEmpty(careText)) {
                                    careText = careText.replace("##", number + "");
                                }
                                cateDescTv.setText(careText);
                            }
                        }
                    });
        }
    }
}
