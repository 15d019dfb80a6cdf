/*
 * Replaces the default chat extension plugins with an image plugin and a recommend plugin.
 * Clicking recommend opens ShopLibraryAct with type 1 through the extension's plugin-result
 * mechanism, and stores the conversation's target id as an int. When that screen returns OK, the
 * first string in the GoodsList extra becomes a GoodsMessage and is sent as a private message to
 * the stored id. The click must come before the result, because the two share the plugin
 * instance's target id field.
 */
package com.cn.ralronor.yzxds.tool.rong.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.tool.rong.msg.GoodsMessage;
import com.cn.ralronor.yzxds.ui.three.act.ShopLibraryAct;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.DebugUtil;
import com.cn.ralronor.yzxds.utils.StringUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SealExtensionModule extends DefaultExtensionModule {

    /**
     * The conversation type is ignored, so every conversation gets the same two plugins in this
     * order: image picking first, then recommend.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<IPluginModule>();
        IPluginModule iPluginModule =  new ImagePlugin();
        list.add(iPluginModule);
        IPluginModule recommend = getRecommend();
        list.add(recommend);
        return list;
    }

    /**
     * Builds a new anonymous plugin on each call; each instance keeps its own target id between
     * the click that opens the picker and the result that sends the message.
     */
    public IPluginModule getRecommend(){
        IPluginModule iPluginModule = new IPluginModule() {

            // Written in onClick and read in onActivityResult, so a result only uses the id from
            // an earlier click on this same instance.
            private int targetId;

            @Override
            public Drawable obtainDrawable(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.aa46);
            }

            @Override
            public String obtainTitle(Context context) {
                return "推荐";
            }

            @Override
            public void onClick(Fragment currentFragment, final RongExtension extension) {
                Bundle bundle = new Bundle();
                // The picker screen receives the value 1 under the key "type".
                bundle.putInt("type",1);
                String id = extension.getTargetId();
                // The target id string is parsed to an int here, so "1024" becomes 1024; it is
                // turned back into a string with targetId+"" when sending.
                targetId = Integer.parseInt(id);
                FragmentActivity act =(FragmentActivity) currentFragment.getActivity();
                Intent intent = new Intent(act, ShopLibraryAct.class);
                intent.putExtras(bundle);
                // Request code 5 routes the picker's result back through the extension to this
                // plugin's onActivityResult.
                extension.startActivityForPluginResult(intent,5,this);

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A cancelled pick sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first entry of GoodsList is used; an empty list leaves json empty,
                    // so the check below skips sending.
                    List<String> list = data.getStringArrayListExtra("GoodsList");
                    String json = "";
                    if(list.size()>0){
                        json = list.get(0);
                    }
                    if(!StringUtils.isEmpty(json)){
                        // The picked JSON text goes to GoodsMessage as bytes in the platform
                        // default charset.
                        GoodsMessage msg = new GoodsMessage(json.getBytes());
                        // Always addressed as a PRIVATE conversation to the stored id, whatever
                        // conversation type the plugin was opened from.
                        Message myMessage = Message.obtain(targetId+"", Conversation.ConversationType.PRIVATE, msg);
                        // The object name is set from Constants.goods_ask instead of being left to
                        // the content.
                        myMessage.setObjectName(Constants.goods_ask);

                        // Passes the literal "商品推荐" label and the target id string as the two text
                        // arguments. Every callback stage only logs, so a failed send is neither
                        // retried nor shown in the UI.
                        RongIM.getInstance().sendMessage(myMessage, "商品推荐", targetId+"", new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onProgress(Message message, int i) {
                                DebugUtil.error("onProgress");
                            }

                            @Override
                            public void onCanceled(Message message) {
                                DebugUtil.error("onCanceled");
                            }

                            @Override
                            public void onAttached(Message message) {
                                DebugUtil.error("onAttached");
                            }

                            @Override
                            public void onSuccess(Message message) {
                                DebugUtil.error("onSuccess");
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                DebugUtil.error("onError");
                            }
                        });
                    }
                }
            }

        };
        return  iPluginModule;
    }


}
