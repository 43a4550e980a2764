/*
 * Shows the current user's friends grouped under headings in an ExpandableListView, and fetches
 * them from the server again each time the screen resumes. initData parses the response into two
 * parallel lists: title_list holds each group's heading, and fb holds that group's friends as
 * string maps. It then installs a new MyAdapter that reads both lists, and expands every group.
 * Tapping a friend opens a private chat through RongIM, the header row opens pending friend
 * requests, and the top-right icon opens the add-friend screen. showPopwindow builds a delete
 * confirmation for one friend and dims the window through backgroundAlpha while it is open.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrendsListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private ExpandableListView frends_lv;
    private View topview;
    private ImageView message;
    /**
     * Heading text per group; the entry at index i names the group stored at fb.get(i), so both
     * lists must stay the same length.
     */
    private List<String> title_list = new ArrayList<>();
    /**
     * Friends per group; each map holds the keys id, name, rongyun_token, image and alphabet, all
     * as strings.
     */
    private List<List<Map<String, String>>> fb = new ArrayList<>();
    /**
     * The content view that showPopwindow inflated most recently.
     */
    private View showPopwindow;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frends_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again each time the screen returns
        // to the foreground, for example after coming back from another screen.
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        frends_lv = (ExpandableListView) findViewById(R.id.frends_lv);

        tv_left.setOnClickListener(this);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.add_frend);
        message.setOnClickListener(this);
        title.setText("好友列表");
        // The header reuses the friend row layout. It sits above all groups and opens the friend
        // request screen.
        topview = getLayoutInflater().inflate(R.layout.frends_list_item_child_layout, null);
        frends_lv.addHeaderView(topview);
        topview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FrendsListActivity.this, FrendsMessageActivity.class);
                startActivity(intent);
            }
        });
        frends_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, so groups cannot be collapsed; together with
                // the expandGroup loop, every friend stays visible.
                return true;
            }
        });
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.customer_friends, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject json = new JSONObject(o.toString());
                    // When result is false, the lists and the adapter are left as they were, so
                    // the last loaded friends stay on screen.
                    if (json.getBoolean("result")) {
                        // Cleared only after a successful result, just before refilling, so a
                        // reload replaces the earlier entries instead of adding to them.
                        title_list.clear();
                        fb.clear();
                        // Expected shape: data.F is an array of pairs, each of the form [heading,
                        // [friend, ...]]. For example, [["A",[f1,f2]],["B",[f3]]] gives title_list
                        // ["A","B"] and fb with groups of 2 and 1 friends.
                        JSONArray friend = json.getJSONObject("data").getJSONArray("F");
                        for (int i = 0; i < friend.length(); i++) {
                            List<Map<String, String>> cache_list = new ArrayList<>();
                            JSONArray friend_item = friend.getJSONArray(i);
                            JSONArray friend_2 = friend_item.getJSONArray(1);
                            for (int j = 0; j < friend_2.length(); j++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject friend_item_obj = friend_2.getJSONObject(j);
                                map.put("id", friend_item_obj.getString("id"));
                                map.put("name", friend_item_obj.getString("name"));
                                map.put("rongyun_token", friend_item_obj.getString("rongyun_token"));
                                map.put("image", friend_item_obj.getString("image"));
                                map.put("alphabet", friend_item_obj.getString("alphabet"));
                                cache_list.add(map);
                            }
                            title_list.add(friend_item.getString(0));
                            fb.add(cache_list);
                        }
                        // A fresh adapter is made for each load; setAdapter makes the list rebuild
                        // from the refilled lists.
                        myAdapter = new MyAdapter();
                        frends_lv.setAdapter(myAdapter);
                        // Groups in a new adapter start collapsed, so each one is expanded here.
                        for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                            frends_lv.expandGroup(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.message:
                Intent intent = new Intent(this, AddFrendsActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Reads title_list and fb directly, so it shows whatever those lists hold when the list asks
     * for rows; positions serve as both items and ids.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return fb.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return fb.get(i).size();
        }

        @Override
        public Object getGroup(int i) {
            return i;
        }

        @Override
        public Object getChild(int i, int i1) {
            return i1;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            View rootview = getLayoutInflater().inflate(R.layout.frends_list_item_group_layout, null);
            TextView tv_title = (TextView) rootview.findViewById(R.id.tv_title);
            tv_title.setText(title_list.get(i));
            return rootview;
        }

        @Override
        public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.frends_list_item_child_layout, null);
            TextView item_name = (TextView) rootview.findViewById(R.id.item_name);
            ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
            // Glide loads the avatar URL asynchronously into the row's image view.
            Glide.with(FrendsListActivity.this).load(fb.get(i).get(i1).get("image")).into(item_img);
            item_name.setText(fb.get(i).get(i1).get("name"));
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opens only when RongIM has an instance; the friend id is the chat
                    // target and the friend name is passed along with it.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(FrendsListActivity.this,
                                fb.get(i).get(i1).get("id"),
                                fb.get(i).get(i1).get("name"));
                    }
                }
            });

            // Consumes the long click without further action
            rootview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            return rootview;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Rows are not selectable through the list itself; clicks are handled by the listener
            // set on each row view instead.
            return false;
        }
    }

    /**
     * g_position and c_position index into fb and pick the friend whose id is sent as fid.
     */
    private void showPopwindow(final int g_position, final int c_position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        showPopwindow = mLayoutInflater.inflate(R.layout.pop_layout, null);
        final PopupWindow window = new PopupWindow(showPopwindow,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background set lets a touch outside or the back key dismiss the
        // popup, which then triggers the dismiss listener.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.popuwindow_style);
        // Dims the activity to half opacity while the popup is shown; the close paths set it back
        // to 1.
        backgroundAlpha(this, 0.5f);
        window.showAtLocation((View) findViewById(R.id.activity_frends_list), Gravity.CENTER, 0, 0);
        TextView textView3 = (TextView) showPopwindow.findViewById(R.id.textView3);
        TextView textView5 = (TextView) showPopwindow.findViewById(R.id.textView5);
        textView3.setText("您将失去该好友，真的要这样做吗");
        textView5.setText("狠心删除");
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("uid", "" + BastApplication.getUid());
                params.put("fid", fb.get(g_position).get(c_position).get("id"));
                fh.post(Urls.customer_del_confirm, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                        // Only a successful delete reloads the list and closes the popup; on
                        // failure the popup stays open. The server's message is shown either way.
                        if (basebean.result) {
                            initData();
                            window.dismiss();
                            backgroundAlpha(FrendsListActivity.this, 1f);
                        }
                        ShowMessage(basebean.message);
                    }
                });
            }
        });
        showPopwindow.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                backgroundAlpha(FrendsListActivity.this, 1f);
            }
        });
        // Restores full opacity however the popup closes, including dismissals that do not go
        // through the buttons.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(FrendsListActivity.this, 1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole window; FLAG_DIM_BEHIND is added on every call and is not
     * cleared here.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
