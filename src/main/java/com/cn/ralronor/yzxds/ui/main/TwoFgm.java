package com.cn.ralronor.yzxds.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.ui.one2.fgm.LetterBoxConversationListFgm;
import com.cn.ralronor.yzxds.ui.one2.v3.OrderNewsFgm;
import com.cn.ralronor.yzxds.ui.two.fgm.NewsSystemFgm;
import com.cn.ralronor.yzxds.utils.Constants;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class TwoFgm extends QTBaseFragment {


    private ArrayList<Fragment> fgms = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout roll;
    private OrderNewsFgm orderNews;
    private NewsSystemFgm system;
    private LetterBoxConversationListFgm conversation;
    private int currIndex;
    private MyOnPageChangeListener onPageChangeListener;
    private int offset;
    private LinearLayout ll_top;

    @Override
    public int bindLayout() {
        return R.layout.f_two;
    }

    @Override
    public void initView(View view) {
        setTitle("消息中心", "", false);
        viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
        roll = (LinearLayout) aq.id(R.id.roll).getView();
        ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();
        initFragments();
        initRoll();
        initViewPager();
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        // New fragment instances are created every time, but fgms is filled only while it is
        // empty, so after a second call the list keeps the first instances.
        conversation = new LetterBoxConversationListFgm();
        orderNews = new OrderNewsFgm();
        system = new NewsSystemFgm();

        if (fgms.size() == 0) {
            fgms.add(conversation);
            fgms.add(orderNews);
            fgms.add(system);
        }

        // role 0 and every other role label the first tab differently; the tabs at index 0 to 2
        // match the order of fgms.
        if (Constants.role == 0) {
            aq.id(R.id.tab_text_1).text("问事消息");
        }else {
            aq.id(R.id.tab_text_1).text("用户消息");
        }

        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
        aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));


    }

    //初始化viewPager
    public void initViewPager() {
        viewPager.setAdapter(new BaseFragmentPagerAdapter(
                getChildFragmentManager(), fgms));
        viewPager.setCurrentItem(0);
        onPageChangeListener = new MyOnPageChangeListener();
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    //设置通知数量
    public void setNoticeNum(int system,int activity) {
        aq.id(R.id.ivReadSystem).gone();
        aq.id(R.id.ivReadAct).gone();
        if (system > 0) {
            aq.id(R.id.ivReadSystem).visible();
        }
        if (activity > 0) {
            aq.id(R.id.ivReadAct).visible();
        }

        // A new observer is registered on each call and none is removed here, so repeated calls
        // add more observers. The user badge follows the unread count over private, group and
        // chat-room conversations.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
                                                                      @Override
                                                                      public void onCountChanged(int i) {
                                                                          if (i > 0) {
                                                                              aq.id(R.id.ivReadUser).visible();
                                                                          }else {
                                                                              aq.id(R.id.ivReadUser).gone();
                                                                          }
                                                                      }
                                                                  }, Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.CHATROOM);

    }


    /**
     * 改变滚动条的位置
     *
     * @param position
     * @param positionOffset
     */
    private void RollLayout(int position, float positionOffset) {
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) roll.getLayoutParams();
        // On a leftward drag position equals currIndex, and the indicator moves right by
        // positionOffset of its own width from its current slot.
        if (currIndex == position) {
            // 如果是左移 position 为我们的目标 右移 position 为我们的原点
            ll.leftMargin = (int) (currIndex * roll.getWidth() + roll.getWidth()
                    * positionOffset);
        } else if (currIndex > positionOffset) {
            ll.leftMargin = (int) (currIndex * roll.getWidth() - (1.0f - positionOffset)
                    * roll.getWidth());
        }
        roll.setLayoutParams(ll);
    }


    //初始化滚动条的view
    public void initRoll() {
        // 手动获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // offset is stored but not read anywhere in this class.
        offset = screenW / fgms.size();//根据屏幕的宽度而变化

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roll
                .getLayoutParams();
        // 为了得到当前ViewGroup的宽度
        ViewTreeObserver vto = ll_top.getViewTreeObserver();
        // The listener returns true so drawing continues, and it stays registered, so the width is
        // recalculated before every draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                int width = ll_top.getMeasuredWidth();
                // Only a changed width is set again: setLayoutParams asks for a new layout, which would
                // run this again before the next draw without end.
                if (lp.width == width / fgms.size()) {
                    return true;
                }
                lp.width = width / fgms.size();
                roll.setLayoutParams(lp);
                return true;
            }
        });
        // Starts from the screen width until ll_top has been measured; for example with 1080 px
        // and 3 tabs each tab is 360 px.
        lp.width = screenW / fgms.size();
        roll.setLayoutParams(lp);
    }

    /**
     * 通过ViewPager的改变而监听滚动条的移动
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RollLayout(position, positionOffset);
        }

        @Override
        public void onPageSelected(int index) {
            // currIndex changes only when a page is selected, so during a drag RollLayout measures
            // from the page that was selected before.
            currIndex = index;
            UpdateTitle(index);
        }

    }


    /**
     * 处理点击某个选项时发生的改变
     */
    public void UpdateTitle(int tabId) {
        // Every tab is reset to the normal color first, so only the selected tab stays
        // highlighted; an index outside 0 to 2 leaves every tab in the normal color.
        int normalColor = getResources().getColor(R.color.color676767);
        int selectedColor = getResources().getColor(R.color.colorBA6814);

        aq.id(R.id.tab_text_1).textColor(normalColor);
        aq.id(R.id.tab_text_2).textColor(normalColor);
        aq.id(R.id.tab_text_3).textColor(normalColor);

        switch (tabId) {
            case 0:
                aq.id(R.id.tab_text_1).textColor(selectedColor);
                break;
            case 1:
                aq.id(R.id.tab_text_2).textColor(selectedColor);
                break;
            case 2:
                aq.id(R.id.tab_text_3).textColor(selectedColor);
                break;
        }
    }

    public class CurrentListener implements View.OnClickListener {
        // 监听导航栏头控件
        private int index = 0;

        public CurrentListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {

            viewPager.setCurrentItem(index);

        }

    }
}
