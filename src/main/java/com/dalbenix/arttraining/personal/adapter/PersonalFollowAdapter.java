/*
 * A RecyclerView adapter for a follow list of OtherFollowBean entries. Each row shows an avatar, a
 * nickname and a label with the follow and fan counts. Tapping a row opens PersonalCenterActivity
 * for that row's otherId. The follow button, when visible, reports the row's otherId and position
 * to a listener set by setOnFollowItemListener. setData swaps the backing list; addData appends to
 * it.
 */
package com.dalbenix.arttraining.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OtherFollowBean;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;

import java.util.List;

//备注： recyclerView 逻辑处理
public class PersonalFollowAdapter extends RecyclerView.Adapter {

    private final LayoutInflater layoutInflater;
    private Context context;
    private List<OtherFollowBean.DataListBean> list;
    private final String mUid;
    /**
     * The value "1" hides the follow button on every row, overriding the memberId rule; other
     * values leave that rule in force.
     */
    private final String statu;

    public PersonalFollowAdapter(Context context, List<OtherFollowBean.DataListBean> list,String statu) {
        this.context = context;
        this.list = list;
        this.statu = statu;
        // Read once, at construction, from shared preferences with "" as default. A uid stored
        // later is not seen by this adapter.
        mUid = SharePrefUtil.getString(context, "uid", "");
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_personal_follow, parent, false);
        return new PersonalFollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonalFollowViewHolder) {
            PersonalFollowViewHolder personalFollowViewHolder = (PersonalFollowViewHolder) holder;
            GlideUtil.setImag(context, list.get(position).getHeadimg(), personalFollowViewHolder.ivFollowUserPic);
            personalFollowViewHolder.tvFollowUserName.setText(list.get(position).getNickname());
            String guanzhuNum = list.get(position).getGuanzhuNum();
            String fensiNum = list.get(position).getFensiNum();
            // Joins both counts into one label; for example, guanzhuNum "12" and fensiNum "30"
            // give "关注量：12人   粉丝量：30人".
            personalFollowViewHolder.tvFollowUserNumber.setText("关注量：" + guanzhuNum + "人   粉丝量：" + fensiNum + "人");
            // The follow button is shown only on rows whose follower (memberId) is the stored uid,
            // that is on one's own follows list.
            if(!list.get(position).getMemberId().equals(mUid)){
                personalFollowViewHolder.tvFollowBtn.setVisibility(View.GONE);
            }else{
                personalFollowViewHolder.tvFollowBtn.setVisibility(View.VISIBLE);
            }
            // Runs after the memberId check so that it can override a VISIBLE set there.
            if(statu.equals("1")){
                personalFollowViewHolder.tvFollowBtn.setVisibility(View.GONE);
            }

            //item 点击事件
            personalFollowViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's otherId is passed under the key "userId", so the opened screen is
                    // for the user listed in the row.
                    String userId = list.get(position).getOtherId();
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", userId);
                    ActivitySwitcher.start(context, intent);
                }
            });
            personalFollowViewHolder.tvFollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFollowItemListener !=null){
                        String userid = list.get(position).getOtherId();
                        // The position lets the caller find the row in getList().
                        onFollowItemListener.onFollowItem(userid,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PersonalFollowViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivFollowUserPic;
        private TextView tvFollowUserName;
        private TextView tvFollowUserNumber;
        private TextView tvFollowBtn;

        public PersonalFollowViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFollowUserPic = itemView.findViewById(R.id.iv_follow_user_pic);
            tvFollowUserName = itemView.findViewById(R.id.tv_follow_user_name);
            tvFollowUserNumber = itemView.findViewById(R.id.tv_follow_user_number);
            tvFollowBtn = itemView.findViewById(R.id.tv_follow_btn);
        }
    }

    /**
     * Replaces the reference rather than copying, so later addData calls append into the list the
     * caller passed.
     */
    public void setData(List<OtherFollowBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is current, either the one from the constructor or the one from
     * setData; that list must accept addAll.
     */
    public void addData(List<OtherFollowBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<OtherFollowBean.DataListBean> getList() {
        return list;
    }

    //3. 提供一个设置点击的方法给外部调用者
    public void setOnFollowItemListener(onFollowItemListener onFollowItemListener){
        this.onFollowItemListener = onFollowItemListener;
    }

    //1. 实现item里面按钮的点击---先自定义listener
    private onFollowItemListener onFollowItemListener;
    public interface onFollowItemListener{
        public void onFollowItem(String userId,int position);
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
