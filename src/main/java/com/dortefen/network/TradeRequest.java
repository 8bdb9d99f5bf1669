/*
 * Static helpers that build HTTP requests for search tips, filter data, caller records and
 * subscriptions. Most run synchronously through the shared network API; the subscription call
 * instead returns an Rx Observable from the Rx HTTP engine. Each method builds a URL from a
 * configured domain plus a path, packs its parameters as name-value pairs converted to a map, and
 * picks a parser that turns the JSON response into a model bean. Parser and network failures
 * surface as the checked exceptions each method declares.
 */
package com.dortefen.network;

import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.toolbox.DefultJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.VolleyUtils;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.PromptBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.model.FilterParser;
import com.dortefen.model.FilterPostCMCBean;
import com.dortefen.model.PostCMCDateBean;
import com.dortefen.model.SearchTipsBean;
import com.dortefen.model.SubResultBean;
import com.dortefen.parsers.PostCMCDateParser;
import com.dortefen.parsers.PromptParser;
import com.dortefen.parsers.SubResultParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.sift.SiftUrlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import rx.Observable;

public class TradeRequest {
    
   /**
    * Runs the same request as requestCateSearchTips and keeps only the prompt list from the parsed
    * result.
    */
   public static Group<PromptBean> requestCatePromptList(String requestUrl, String cateId, String input,String entrance) throws CommParseException,
    CommException, IOException, VolleyError {
        return requestCateSearchTips(requestUrl, cateId, input, entrance).getPromptList();
    }

    public static SearchTipsBean requestCateSearchTips(String requestUrl, String cateId, String input,String entrance)
            throws CommParseException, CommException, IOException, VolleyError {
        // An empty or null URL falls back to the search domain with the infotiplist/ path. The
        // overloads without a URL rely on this by passing null.
        if(TextUtils.isEmpty(requestUrl)){
           requestUrl = UrlUtils.newUrl(WubaSetting.SEARCH_DOMAIN, "infotiplist/");
        }
         // Builds a path of the form cateId/entrance/, for example 8/list/ for cateId 8 and
         // entrance list, which newUrl joins onto the base URL.
         StringBuilder sb = new StringBuilder();
         sb.append(cateId).append("/").append(entrance).append("/");
         
        requestUrl = UrlUtils.newUrl(requestUrl, sb.toString());

        // The typed text is sent as the single key parameter, after StringUtils.nvl.
        final NameValuePair[] paras = new NameValuePair[]{
                                new BasicNameValuePair("key", StringUtils.nvl(input)),
                }; 

                
        JsonRequest<SearchTipsBean> request = new JsonRequest<SearchTipsBean>(requestUrl, VolleyUtils.pairToMap(paras),
                new PromptParser());
        
        // The parsed result is returned directly, so the caller waits for the whole network round
        // trip.
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }
    
    /**
     * Passes a null URL so the default search endpoint from requestCateSearchTips is used.
     */
    public static Group<PromptBean> requestCatePromptList(String cateId,
                                                          String input,
                                                          String entrance)
            throws CommParseException, CommException, IOException, VolleyError {
        return requestCatePromptList(null, cateId, input, entrance);
    }

    public static SearchTipsBean requestCateSearchTips(String cateId,
                                                       String input,
                                                       String entrance)
            throws CommParseException, CommException, IOException, VolleyError {
        return requestCateSearchTips(null, cateId, input, entrance);
    }

    public static PostCMCDateBean postCMCData(ArrayList<FilterPostCMCBean> filterPostCMCBeans) throws CommParseException, CommException, IOException, VolleyError {
        // Adds one parameter per filter bean, in list order, with the bean's form name as the key
        // and its value as the parameter value.
        BasicNameValuePair[] paras = new BasicNameValuePair[filterPostCMCBeans.size()];
        for(int i=0;i<filterPostCMCBeans.size();i++){
            paras[i] = new BasicNameValuePair(filterPostCMCBeans.get(i).getFormname(), StringUtils.nvl(filterPostCMCBeans.get(i).getVal()));
        }
        String url =  UrlUtils.newUrl(WubaSettingCommon.HYBRID_HTTP_DOMAIN, "filterexchange/");
        // method 1: POST
        final JsonRequest<PostCMCDateBean> request = new JsonRequest<PostCMCDateBean>(1,
                url, VolleyUtils.pairToMap(paras),
                new PostCMCDateParser());
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }
    
    public static FilterBean requestCMCSDate(String url) throws CommParseException, CommException, IOException, VolleyError{
        // Passes the URL through SiftUrlUtils.addFilter0 and then addV1, in that order. The
        // judgeDomain result is then sent with no parameter map, and FilterParser turns the
        // response into a FilterBean.
        url = SiftUrlUtils.addV1(SiftUrlUtils.addFilter0(url));
        final String fullUrl = UrlUtils.judgeDomain(url);
        final JsonRequest<FilterBean> request = new JsonRequest<FilterBean>(fullUrl, null, new FilterParser());
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }
    
    public static void postCallerData(String ppu, String infoid, String mobile, String uid, String session,
            String location) throws CommParseException, CommException, IOException, VolleyError {
        // Uses exactly five slots. Slot 0 holds ppu, or the session when ppu is empty, and slots 1
        // to 4 hold the remaining fields.
        BasicNameValuePair[] paras = new BasicNameValuePair[5];
        if(!TextUtils.isEmpty(ppu)){
            paras[0] = new BasicNameValuePair("ppu", StringUtils.nvl(ppu));
        }else {
                // The session string is encoded as ISO-8859-1 bytes and sent as a hex string, so
                // each character up to U+00FF becomes one byte.
                String Bytes2HexStringsession = StringUtils.Bytes2HexString(session.getBytes("ISO-8859-1"), false);
                paras[0] = new BasicNameValuePair("session", StringUtils.nvl(Bytes2HexStringsession));
               
        }
        paras[1] = new BasicNameValuePair("infoid", StringUtils.nvl(infoid));
        paras[2] = new BasicNameValuePair("mobile", StringUtils.nvl(mobile));
        paras[3] = new BasicNameValuePair("uid", StringUtils.nvl(uid));
        paras[4] = new BasicNameValuePair("location", StringUtils.nvl(location));
        String url = UrlUtils.newUrl(WubaSetting.BANGBANG_CALLER_RECORD_DOMAIN, "misc/guest/mobile/");

        // Uses method 1, the same code postCMCData marks as POST. The parsed response is
        // discarded, so only a thrown exception tells the caller the call failed.
        final JsonRequest<String> request = new JsonRequest<String>(1, url,
                VolleyUtils.pairToMap(paras), new DefultJsonParser());
        NetWorkFactory.getInstance().getNetWorkApi().request(request);

    }

    public static Observable<SubResultBean> rxSubsribe(String subscribeId, String cateId, String data, String sf){
        // The subscription id fills the path, so id 42 gives subscribe/42/submit under the
        // subscription domain.
        String url = UrlUtils.newUrl(WubaSetting.HYBRID_SUBSCRIPTION_DOMAIN, String.format("subscribe/%s/submit", subscribeId));
        RxRequest<SubResultBean> request = new RxRequest<SubResultBean>();
        // isnative is always 1, while data, cateid and sf come straight from the arguments.
        // SubResultParser builds the SubResultBean that the returned Observable emits.
        request.setUrl(url).setMethod(1)
                .addParam("data", data)
                .addParam("isnative", "1")
                .addParam("cateid", cateId)
                .addParam("sf", sf)
                .setParser(new SubResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }
}
