/*
 * Shows one ranking list for a fixed time range, taken from the "RANGE" argument, while its
 * ranking class can be switched at run time. Each fetched list is cached in DataCache under
 * getTypeKey. UpdateRankDate shows a cached list when one exists and otherwise calls pullData,
 * which fetches, parses, shows and caches the list. setRankClass either reloads at once or sets
 * isNeedLoad, so that onPageSelect reloads later. isInitDone keeps UpdateRankDate from running
 * before initView has created the views.
 */
package com.brilanex.blueface.app.view.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.Cache.DataCache;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.RankItemAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.RankInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.widght.PullToRefresh.PullToRefreshListener;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankPage extends BaseFragment implements PullToRefreshListener {

    /**
     * Values of rankClass, sent to the server as RANK_TYPE. The invite class turns off row clicks.
     */
    public   static  final  int RANK_CALSS_GET=0;  //受欢迎
    public   static  final  int RANK_CALSS_COST=1; //会消费
    public   static  final  int RANK_CALSS_SHOUHU=2;//守护

    public   static  final  int RANK_CALSS_INVITE=3;//邀请收益榜

    /**
     * Values of rankTimeLong, read from the "RANGE" argument and sent as RANGE.
     */
    public   static  final  int RANK_TIME_DAY=0;
    public   static  final  int RANK_TIME_WEEK=1;
    public   static  final  int RANK_TIME_MONTH=2;
    public   static  final  int RANK_TIME_TOTAL=3;

    private Bundle arg;
    private ListView mListView;
    /**
     * Set at the end of initView. Until then UpdateRankDate does nothing.
     */
    private  boolean isInitDone;

    protected NetClient netClient;

    private int rankClass;
    private int rankTimeLong;
    private TextView txt_NoConent;

    private LinkedList<RankInfo> mList;
    private RankItemAdpter mAdpter;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg=getArguments();

    }

    @Override
    public View initView() {
        Log.w(TAG, "RankPage.initView");
        netClient=new NetClient(mContext);
        // rankClass is still 0 here unless setRankClass ran before the view was built.
        rankTimeLong=arg.getInt("RANGE");
        mRootView=this.getLayoutInflater().inflate(R.layout.view_rank, null);
        mListView=mRootView.findViewById(R.id.list_view);
        mList=new LinkedList<>();

        // Cached rows are shown at once, before initData's update runs.
        if(DataCache.getSP().map.containsKey(getTypeKey()))//已存在缓存数据
        {
            Log.w("Rank","初始化读取已存在的数据 rankClass: "+rankClass+"   rankTimeLong: "+rankTimeLong);
            mList.addAll(DataCache.getSP().map.get(getTypeKey()));
        }

        mAdpter=new RankItemAdpter(mContext,mList,rankClass);
        mListView.setAdapter(mAdpter);
        txt_NoConent=mRootView.findViewById(R.id.tv_nocontent);
        setOnListener();
        isInitDone=true;

        return mRootView;
    }

    @Override
    public void initData() {
         UpdateRankDate();
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "RankPage.onDestroy");
        super.onDestroy();
    }

    public  Integer getTypeKey()
    {
        // Example: class 2 with range 1 gives key 201. Keys stay distinct while rankTimeLong is
        // below 100.
        return rankClass*100+rankTimeLong;
    }

    public static RankPage newInstance(Bundle args) {
        RankPage fragment=new RankPage();
        fragment.setArguments(args);
        return fragment;
    }

    private void setOnListener()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(rankClass!=RANK_CALSS_INVITE)
                {
                    // The click position indexes mList directly, and the row's userId is passed to
                    // UserInfoActivity.
                    Utils.start_Activity(getActivity(), UserInfoActivity.class,new BasicNameValuePair("userId",mList.get(position).getUserId()));
                }
            }
        });
    }

    @Override
    public void PullToRefresh() {
        Toast.makeText(mContext,"我在处理数据啦",Toast.LENGTH_LONG).show();
    }

    private  void pullData()
    {
        Log.w("Rank","从服务器拉取数据 rankClass: "+rankClass+"   rankTimeLong: "+rankTimeLong);
        RequestParams params=new RequestParams();
        params.put("RANK_TYPE",rankClass);
        params.put("RANGE",rankTimeLong);

        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);
        // Marks a request in flight so that setRankClass can cancel it.
        isOnRead=true;

       netClient.post(HttpAction.RankList, params, new HttpResponseCallback() {
           @Override
           public void onResponseSuccess(JSONObject data) {
               isOnRead=false;
               // The Timestamp adapter and date format are used when RankInfo fields are parsed
               // below.
               Gson gson = new GsonBuilder()
                       .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                       .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                       .create();

               List<RankInfo> newList=new ArrayList<>();

               try {
                   JSONArray list= data.getJSONArray("list");
                   int len=list.length();
                   for(int i=0;i<len;i++)
                   {
                       // Each array element is read as a JSON string and parsed into a RankInfo.
                       RankInfo info= gson.fromJson(list.getString(i),RankInfo.class);
                       if(info.getUserId().equalsIgnoreCase(SystemConfig.MainUser.getUserId()))
                       {
                           newList.add(info);
                       }
                       else
                       {
                           newList.add(info);
                       }
                   }
               } catch (JSONException ex) {
                   // A reply that can't be read shows the load error and is not cached, so the key
                   // is asked for again.
                   ex.printStackTrace();
                   txt_NoConent.setText(R.string.tip_load_err);
                   return;
               }

               // The shared list is refilled in place because the adapter holds this same list.
               mList.clear();
               mList.addAll(newList);
               mAdpter.notifyDataSetChanged();
               if(newList.size()>0)
               {
                   txt_NoConent.setVisibility(View.GONE);
               }
               else
               {
                   txt_NoConent.setVisibility(View.VISIBLE);
                   txt_NoConent.setText(R.string.no_content);
               }

               isFirstLoadDone=true;
               // getTypeKey is computed when the reply arrives, so it uses the rankClass current
               // at that time. setRankClass cancels any request in flight when the class changes.
               DataCache.getSP().map.put(getTypeKey(),newList);//添加到缓存
           }

           @Override
           public void onResponseFailure(String errorCode, String info) {
               isOnRead=false;
               txt_NoConent.setText(R.string.tip_load_err);
               Utils.showShortToast(mContext,"提示："+info);
           }

           @Override
           public void onTimeOut() {
               isOnRead=false;
               // A failed request or a timeout leaves the list and the cache unchanged.
               txt_NoConent.setText(R.string.tip_load_time_out);
           }
       });
    }

    private  boolean isOnRead;
    private  boolean isNeedLoad;

    public void setRankClass(int newClass,boolean isImmLoad) {

        // Choosing the current class again does nothing, so no reload or cancel happens.
        if(rankClass==newClass)
            return;

        rankClass=newClass;

        // The adapter is null until initView has run.
        if(mAdpter!=null)
            mAdpter.setRankClass(newClass);


       if(isOnRead)
       {
           netClient.cancelAllRequestsOnly();
       }

       // When isImmLoad is false, the reload waits for onPageSelect.
       if(isImmLoad)
       {
           isNeedLoad=false;
           UpdateRankDate();
       }
       else
       {
           isNeedLoad=true;
       }
    }

    private  void UpdateRankDate()
    {
        // While a key is cached, no server request is made for it. Before initView nothing is
        // shown or fetched: initView reads the cache itself.
        if(isInitDone && DataCache.getSP().map.containsKey(getTypeKey()))//已存在缓存数据
        {
            Log.w("Rank","读取已存在的数据 rankClass: "+rankClass+"   rankTimeLong: "+rankTimeLong);
            mList.clear();
            mList.addAll(DataCache.getSP().map.get(getTypeKey()));
            mAdpter.notifyDataSetChanged();

            if(mList.size()>0)
            {
                txt_NoConent.setVisibility(View.GONE);
            }
            else
            {
                txt_NoConent.setVisibility(View.VISIBLE);
                txt_NoConent.setText(R.string.no_content);
            }
        }
        else if(isInitDone)
        {
            // Rows of the previous class are cleared while the new list loads.
            mList.clear();
            mAdpter.notifyDataSetChanged();
            pullData();
        }
    }

    public  void onPageSelect()
    {
        // Runs a deferred reload at most once, because the flag is cleared first.
        if(isNeedLoad)
        {
            isNeedLoad=false;
            UpdateRankDate();
        }
    }
}
