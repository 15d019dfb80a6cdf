/*
 * Lets the user pick recommended goods from a paged, searchable goods library and returns the
 * picks to the caller. Goods already chosen arrive as JSON strings under "GoodsList". They are
 * kept both in a SparseArray keyed by goods id, which enforces uniqueness and the limit for each
 * type, and in objArray, which the lower grid shows. The upper grid pages through
 * CloubApi.zbServicePageGoods using currentPage and totalPage, and a search or pull-to-refresh
 * restarts from page 1. Submit sends the selection back with RESULT_OK in the same string-list
 * format it arrived in.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.AddShopLibraryAdapter;
import com.cn.ralronor.yzxds.adapter.ShopLibraryAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.four.act.IAddGoods;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreGridView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  商品库
 */

public class ShopLibraryAct extends QTBaseActivity implements View.OnClickListener{
    private LoadMoreGridView gridView;
    private GridView gridView2;
    private RefreshAndLoadMoreView loadMoreView;

    //分页商品
    private ShopLibraryAdapter adapter;
    private AddShopLibraryAdapter adapter2;

    private static final int HTTP_PAGE_GOODS = 0;
    /**
     * Stays -1 until the first successful page arrives, so a load-more before that reports no more
     * data.
     */
    int totalPage = -1;//总页数
    /**
     * The last page requested. Load-more pre-increments it and fail steps it back.
     */
    int currentPage = 1;//当前加载第几页
    int pageSize = 10;//每页显示10条数据

    /**
     * Selected goods keyed by id. Putting an id that is already present replaces its entry, so the
     * same goods item is never counted twice.
     */
    private SparseArray<JSONObject> array = new SparseArray<>();
    /**
     * Backing list of the selected-goods grid and the list that Submit returns. showGridView2Data
     * rebuilds it from array after each change.
     */
    private List<JSONObject> objArray = new ArrayList<>();

    private int type = 0;//0最多推荐三件，1最多推荐一件，2最多推荐count件
    /**
     * With type 2 and no "count" in the Bundle this is 0, so every add is refused.
     */
    private int count;//type为2时最多可推荐的商品数

    @Override
    public int bindLayout() {
        return R.layout.a_shop_library;
    }

    @Override
    public void initParms(Bundle parms) {
        if(parms != null){
            List<String> goodsList = parms.getStringArrayList("GoodsList");
            // getInt returns 0 when the key is absent, so the three-item limit applies by default.
            type = parms.getInt("type");
            count = parms.getInt("count");
            try {
                // A bad JSON string or a null list ends the loop in the catch below; any items
                // parsed before that stay selected.
                for (String goods : goodsList) {
                    JSONObject object = new JSONObject(goods);
                    objArray.add(object);
                    array.put(object.optInt("id"),object);
                }
            } catch (Exception e){
            }

        }
    }

    @Override
    public void initView() {
        setTitle("商品库", "",true);
        gridView = (LoadMoreGridView) aq.id(R.id.gridView).getView();
        gridView2 = (GridView) aq.id(R.id.gridView2).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        initGridView();
        aq.id(R.id.imgbtnSearchGoods).clicked(this);
        aq.id(R.id.btnSubmit).clicked(this);
        // Any type outside 0 to 2 shows no limit, which matches the unlimited branch in addGoods.
        if(type == 2){
            aq.id(R.id.tvTip).text("已推荐（最多可推荐" + count + "件）：");
        }else if(type == 1){
            aq.id(R.id.tvTip).text("已推荐（最多可推荐1件）：");
        }else if(type == 0){
            aq.id(R.id.tvTip).text("已推荐（最多可推荐3件）：");
        } else{
            aq.id(R.id.tvTip).text("已推荐：");
        }
    }

    private void initGridView(){

        if(adapter == null){
            adapter = new ShopLibraryAdapter(act,listObject,R.layout.item_shop_library);
        }
        if(adapter2 == null){
            adapter2 = new AddShopLibraryAdapter(act,objArray,R.layout.item_add_shop_library);
        }
        adapter.setiAddGoods(new IAddGoods() {
            @Override
            public void addGoods(int id,JSONObject item) {
                if(type == 2){
                    // The limit is checked before put, so at the limit even re-adding a selected
                    // id is refused. Below the limit, a re-add replaces the existing entry without
                    // raising the count.
                    if(array.size() >= count){
                        showToast("最多可推荐" + count + "件");
                    }else{
                        array.put(id,item);
                        showGridView2Data();
                    }
                }else if(type == 1){
                    if(array.size() >= 1){
                        showToast("最多可推荐一件");
                    }else{
                        array.put(id,item);
                        showGridView2Data();
                    }
                }else if(type == 0){
                    if(array.size() >= 3){
                        showToast("最多可推荐三件");
                    }else{
                        array.put(id,item);
                        showGridView2Data();
                    }
                }else{
                    array.put(id,item);
                    showGridView2Data();
                }
            }
        });
        //设置列表
        gridView.setAdapter(adapter);
        gridView2.setAdapter(adapter2);
        gridView.setRefreshAndLoadMoreView(loadMoreView);
        // 加载更多触发
        gridView.setOnLoadMoreListener(new LoadMoreGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, totalPage 3 with currentPage 2 requests page 3, while currentPage 3
                // with totalPage 3 shows the end footer.
                if (totalPage > currentPage) { // 如果页数相等就不加载
                    gridView.onLoadHave();
                    HttpPageGoods(getStr(R.id.etSearch), ++currentPage, pageSize);
                }else{
                    showToast("无更多数据");
                    gridView.onLoadEnd();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // 按商品id删除，显示顺序与array的键顺序不一定相同
               array.remove(objArray.get(position).optInt("id"));
               // Rebuilding brings objArray back in line with array after the removal.
               showGridView2Data();
            }
        });
        // 整体下拉刷新
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadListData();
            }
        });
    }
    /**
     * Rows of the upper goods grid, shared with ShopLibraryAdapter. It is initialised with the
     * instance, so it exists before initGridView uses it.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    private void showGridView2Data(){
        objArray.clear();
        for (int i = 0; i < array.size(); i++) {
            // SparseArray iterates in ascending key order, so after any add or removal the
            // selection shown is sorted by goods id.
            objArray.add( array.valueAt(i));
        }
        if(adapter2 != null){
            adapter2.notifyDataSetChanged();
        }
    }
    private void reloadListData(){
        totalPage = -1;
        currentPage = 1;
        // Unlike load-more, a reload clears the grid at once, before page 1 is fetched with the
        // current search text.
        listObject.clear();
        gridView.onLoadHave();
        HttpPageGoods(getStr(R.id.etSearch), currentPage, pageSize );
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first page is loaded with no keyword, and HttpPageGoods leaves out the keyword
        // parameter when it is null or empty.
        HttpPageGoods(null, currentPage, pageSize );
    }

    //商品列表
    private void HttpPageGoods(String keyword,int pageNumber, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize",pageSize);
        qtHttpClient.ajaxPost(HTTP_PAGE_GOODS, CloubApi.zbServicePageGoods, params, dataConstructor);
    }
    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // 先结束加载更多和下拉刷新状态
            gridView.onLoadComplete();
            loadMoreView.setRefreshing(false);
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case HTTP_PAGE_GOODS: {

                    // Only code 1 updates the paging state and the rows; other codes leave the
                    // grid as it is.
                    if(code == 1){
                        JSONObject pageGoodsObj = data.optJSONObject("data");
                        totalPage = pageGoodsObj.optInt("totalPage");
                        // 如果没有下一页，就显示到底了的提示
                        if (totalPage <= currentPage) {
                            gridView.onLoadEnd();
                        }
                        JSONArray goodsArray = pageGoodsObj.optJSONArray("list");
                        for (int i = 0; i < goodsArray.length(); i++) {
                            // Rows are appended to the list; clearing happens only in
                            // reloadListData.
                            listObject.add(goodsArray.optJSONObject(i));
                        }
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
            // Undoes the pre-increment from load-more so the same page is requested next time; a
            // currentPage of 1 stays at 1.
            if (currentPage > 1) currentPage--;
            gridView.onLoadComplete();
            loadMoreView.setRefreshing(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        };
    };


    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.imgbtnSearchGoods:
               reloadListData();
               break;
           case R.id.btnSubmit:
               Intent intent = new Intent();
               final List<String> strGoods = new ArrayList<>();
               // The order follows objArray: the launch order until the first add or removal, then
               // ascending id order.
               for (JSONObject object : objArray){
                   strGoods.add(object.toString());
               }
               // Uses the same "GoodsList" key and JSON-string form that initParms reads, so the
               // result can be passed back in unchanged.
               intent.putStringArrayListExtra("GoodsList", (ArrayList<String>) strGoods);
               setResult(RESULT_OK,intent);
               finish();
               break;
       }
    }
}
