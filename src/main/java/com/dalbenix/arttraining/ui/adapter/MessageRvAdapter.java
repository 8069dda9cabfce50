/*
 * Shows video messages in a RecyclerView, choosing one of two row layouts per item from its type
 * field: type "1" gets the like layout and every other type gets the reply layout.
 * onBindViewHolder fills each holder from the item at its position. It also attaches click
 * listeners that open a user's PersonalCenterActivity or a video's OtherVideoDetailActivity
 * through ActivitySwitcher. Reply rows can post a reply through commentReply once an
 * InputContentDialog returns text, and can toggle a like through commendLike, which flips the
 * item's ifDianzan flag and rebinds that row on success. The list is held by reference: setList
 * swaps it and addList appends into it.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.BaseCallback;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.InputContentDialog;
import com.dalbenix.arttraining.entry.VideoMsgBean;
import com.dalbenix.arttraining.ui.activity.OtherVideoDetailActivity;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MessageRvAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoMsgBean.DataListBean> list;
    private final LayoutInflater layoutInflater;
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder checks; any value other
     * than the like code inflates a reply row.
     */
    private final int MESSAGE_VIEW_TYPE_LIKE = 1;
    private final int MESSAGE_VIEW_TYPE_REPLY = 2;

    /**
     * Keeps the caller's list by reference, so items changed by commendLike or appended by addList
     * are changed in the caller's list too; the inflater is created once from the context.
     */
    public MessageRvAdapter(Context context, List<VideoMsgBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only the like code takes this branch; every other view type falls through to the reply
        // layout and holder.
        if (viewType == MESSAGE_VIEW_TYPE_LIKE) {
            View view = layoutInflater.inflate(R.layout.item_message_like, viewGroup, false);
            return new MessageLikeViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_message_reply, viewGroup, false);
            return new MessageReplyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Both instanceof checks run, but a holder is an instance of only one of the two classes,
        // so exactly one block fills it.
        if (viewHolder instanceof MessageLikeViewHolder) {
            MessageLikeViewHolder messageLikeViewHolder = ((MessageLikeViewHolder) viewHolder);
            // A new horizontal LinearLayoutManager and a new MessageLikeAdapter are attached on
            // every bind, so a recycled holder always drops its previous nested adapter; the
            // nested adapter is given only the context here.
            messageLikeViewHolder.rvMessageLikeUserList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            MessageLikeAdapter messageLikeAdapter = new MessageLikeAdapter(context);
            messageLikeViewHolder.rvMessageLikeUserList.setAdapter(messageLikeAdapter);
            GlideUtil.setImag(context, list.get(position).getVideoImg(), messageLikeViewHolder.ivMessageLikeConver);
            //头像
            GlideUtil.setImag(context, list.get(position).getHeadimg(), messageLikeViewHolder.ivMessageLikeIcon);
            //用户名
            messageLikeViewHolder.tvMessageLikeName.setText(list.get(position).getNickname());
            //时间
            messageLikeViewHolder.tvMessageLike.setText(list.get(position).getCreateDate());
            // The listener keeps the position from this bind and reads the item again when tapped,
            // passing its otherId as the "userId" extra.
            messageLikeViewHolder.ivMessageLikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otherId = list.get(position).getOtherId();
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", otherId);
                    ActivitySwitcher.start(context, intent);
                }
            });
            // Opens the video detail screen, passing the item's videoId as the "videoId" extra.
            messageLikeViewHolder.ivMessageLikeConver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherVideoDetailActivity.class);
                    intent.putExtra("videoId", list.get(position).getVideoId());
                    ActivitySwitcher.start(context, intent);
                }
            });
        }
        if (viewHolder instanceof MessageReplyViewHolder) {
            MessageReplyViewHolder messageReplyViewHolder = ((MessageReplyViewHolder) viewHolder);
            //封面图
            GlideUtil.setImag(context, list.get(position).getVideoImg(), messageReplyViewHolder.ivMessageReplyConver);
            //头像
            GlideUtil.setImag(context, list.get(position).getHeadimg(), messageReplyViewHolder.ivMessageReplyIcon);
            //用户名
            messageReplyViewHolder.tvMessageReplyName.setText(list.get(position).getNickname());
            //是否点赞
            String ifDianzan = list.get(position).getIfDianzan();
            // Only the exact string "1" counts as liked; "0" or any other value shows the plain
            // icon. Both branches set an icon so that a recycled row never keeps the previous
            // row's like state.
            if (ifDianzan.equals("1")) {
                messageReplyViewHolder.ivMessageReplyLike.setImageResource(R.mipmap.icon_video_collection_have);
            } else {
                messageReplyViewHolder.ivMessageReplyLike.setImageResource(R.mipmap.icon_message_like);

            }
            // Type "3" shows the reply hint and the content. Type "4" hides both the reply hint
            // and the content area but still sets the text. Any other type hides only the hint.
            // Each type sets what it shows too, as a recycled holder keeps its last row's state.
            if (list.get(position).getType().equals("3")) {
                //默认显示评论回复的含义
                messageReplyViewHolder.tvIsReplyContent.setVisibility(View.VISIBLE);
                messageReplyViewHolder.llMessageContent.setVisibility(View.VISIBLE);
                messageReplyViewHolder.tvMessageReplyContent.setText(list.get(position).getContent());
            } else if (list.get(position).getType().equals("4")) {//隐藏回复提示和内容区域
                messageReplyViewHolder.tvIsReplyContent.setVisibility(View.GONE);
                messageReplyViewHolder.llMessageContent.setVisibility(View.GONE);
                messageReplyViewHolder.tvMessageReplyContent.setText(list.get(position).getContent());

            } else {
                messageReplyViewHolder.tvIsReplyContent.setVisibility(View.GONE);
                messageReplyViewHolder.llMessageContent.setVisibility(View.VISIBLE);
                messageReplyViewHolder.tvMessageReplyContent.setText(list.get(position).getContent());
            }
            //时间
            messageReplyViewHolder.tvMessageReply.setText(list.get(position).getCreateDate());
            // Same as the like row: tapping the avatar opens the other user's page, with otherId
            // passed as "userId".
            messageReplyViewHolder.ivMessageReplyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otherId = list.get(position).getOtherId();
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", otherId);
                    ActivitySwitcher.start(context, intent);

                }
            });
            //回复
            messageReplyViewHolder.tvMessageReplyAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's prompt is the nickname of the item being answered; nothing is
                    // sent until the dialog calls back with the entered text.
                    InputContentDialog inputContentDialog = new InputContentDialog(context, "回复：" + list.get(position).getNickname());
                    inputContentDialog.show();
                    inputContentDialog.setOnInputCotentListener(new InputContentDialog.onInputContentListener() {
                        @Override
                        public void onInputContent(String content) {
                            // The item's pinglunId is passed both as the comment being answered
                            // and as the main comment id, together with the item's videoId.
                            commentReply(content, list.get(position).getPinglunId(), list.get(position).getPinglunId(), list.get(position).getVideoId());
                        }
                    });
                }
            });
            //点赞
            messageReplyViewHolder.llMessageReplyLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes ifDianzan as read at bind time. commendLike flips the flag based on
                    // that value, and the rebind it triggers on success reads the new flag and
                    // redraws the icon.
                    commendLike(list, position, list.get(position).getPinglunId(), messageReplyViewHolder.ivMessageReplyLike, ifDianzan);
                }
            });
            messageReplyViewHolder.ivMessageReplyConver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherVideoDetailActivity.class);
                    intent.putExtra("videoId", list.get(position).getVideoId());
                    ActivitySwitcher.start(context, intent);
                }
            });
        }
    }


    /**
     * Posts a JSON reply to the video comment endpoint with the saved uid (an empty string if none
     * is saved), the fixed type 2 and both comment ids. The outcome is only shown as a toast; the
     * list and the row are left unchanged.
     */
    private void commentReply(String content, String pinglunId, String pinglunIdMain, String videoId) {
        String uid = SharePrefUtil.getString(context, "uid", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("videoId", videoId);
        map.put("content", content);
        map.put("type", 2);
        map.put("pinglunId", pinglunId);
        map.put("pinglunIdMain", pinglunIdMain);
        OkHttpHelper.getInstance().post_json(context, Url.URL_VIDEOCOMMENT, map, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("回复成功");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtil.show("网络异常");
            }

        });
    }

    /**
     * Posts the saved uid and the comment id to the comment-like endpoint. Only onSuccess acts: an
     * item bound with "0" becomes "1" and any other value becomes "0". For example, a row bound as
     * "1" is set to "0", and notifyItemChanged rebinds only that row so its icon switches to the
     * plain one. Failure and error callbacks change nothing and show nothing.
     */
    private void commendLike(List<VideoMsgBean.DataListBean> list, int position, String pinglunId, ImageView likeIcon, String liked) {
        String uid = SharePrefUtil.getString(context, "uid", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("pinglunId", pinglunId);
        OkHttpHelper.getInstance().post_json(context, Url.URL_VIDEOCOMMENTLIKE, map, new BaseCallback<BaseBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                //更新adapter
                if (liked.equals("0")) {
                    list.get(position).setIfDianzan("1");
                } else {
                    list.get(position).setIfDianzan("0");
                }
                notifyItemChanged(position);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // The item's type is read with equals, so it is expected to be non-null; reply types such
        // as "3", "4" and any other value all share the reply layout.
        if (list.get(position).getType().equals("1")) {
            return MESSAGE_VIEW_TYPE_LIKE;
        } else {
            return MESSAGE_VIEW_TYPE_REPLY;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps in the given list reference, so later addList calls append into this new list; every
     * row is rebound.
     */
    public void setList(List<VideoMsgBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the currently held list, so that list must accept additions; even an empty
     * argument triggers a full rebind.
     */
    public void addList(List<VideoMsgBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an item's id changes whenever rows before it are
        // added or removed.
        return position;
    }

    /**
     * Holder for like rows; it looks up its child views once at creation so binds need no view
     * lookups.
     */
    class MessageLikeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivMessageLikeIcon;
        private TextView tvMessageLikeName;
        private TextView tvMessageLikeContent;
        private ImageView ivMessageLikeConver;
        private RecyclerView rvMessageLikeUserList;
        private TextView tvMessageLike;
        private LinearLayout llMessageContent;

        public MessageLikeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMessageLikeIcon = itemView.findViewById(R.id.iv_message_like_icon);
            tvMessageLikeName = itemView.findViewById(R.id.tv_message_like_name);
            tvMessageLikeContent = itemView.findViewById(R.id.tv_message_like_content);
            ivMessageLikeConver = itemView.findViewById(R.id.iv_message_like_conver);
            rvMessageLikeUserList = itemView.findViewById(R.id.rv_message_like_user_list);
            tvMessageLike = itemView.findViewById(R.id.tv_message_like);
            llMessageContent = itemView.findViewById(R.id.ll_message_content);
        }
    }

    /**
     * Holder for reply rows; it caches the avatar, name, content area, like toggle, reply button
     * and cover views that onBindViewHolder fills and wires.
     */
    class MessageReplyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivMessageReplyIcon;
        private TextView tvMessageReplyName;
        private ImageView ivMessageReplyLike;
        private TextView tvMessageReplyContent;
        private ImageView ivMessageReplyConver;
        private LinearLayout llMessageReply;
        private TextView tvMessageReply;
        private LinearLayout llMessageReplyLike;
        private TextView tvMessageReplyAnswer;
        private TextView tvIsReplyContent;
        private TextView tvMessageReplyLike;
        private LinearLayout llMessageContent;

        public MessageReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMessageReplyIcon = itemView.findViewById(R.id.iv_message_reply_icon);
            tvMessageReplyName = itemView.findViewById(R.id.tv_message_reply_name);
            tvMessageReplyContent = itemView.findViewById(R.id.tv_message_reply_content);
            ivMessageReplyConver = itemView.findViewById(R.id.iv_message_reply_conver);
            llMessageReply = itemView.findViewById(R.id.ll_message_reply);
            llMessageReplyLike = itemView.findViewById(R.id.ll_message_reply_like);
            ivMessageReplyLike = itemView.findViewById(R.id.iv_message_reply_like);
            tvMessageReply = itemView.findViewById(R.id.tv_message_reply);
            tvIsReplyContent = itemView.findViewById(R.id.tv_isReply_content);
            tvMessageReplyAnswer = itemView.findViewById(R.id.tv_message_reply_answer);
            tvMessageReplyLike = itemView.findViewById(R.id.tv_message_reply_like);
            llMessageContent = itemView.findViewById(R.id.ll_message_content);
        }
    }
}
