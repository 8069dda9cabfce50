/*
 * Binds each video entry to a full-page player layout showing author avatar, name and date,
 * location, counters, and follow and like icons. Playback goes through the shared caching proxy,
 * and the next entry's video is preloaded while this one binds. Follow and delete post JSON
 * requests; on success they update the adapter's data and notify the list so other rows redraw.
 * The report button opens a complaint fragment carrying the video id. Item ids are simply
 * positions.
 */
package com.dalbenix.arttraining.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.danikula.videocache.HttpProxyCacheServer
import com.dorrivik.baselibrary.bean.BaseBean
import com.dorrivik.baselibrary.biz.ActivitySwitcher
import com.dorrivik.baselibrary.http.OkHttpHelper
import com.dorrivik.baselibrary.http.SpotsCallBack
import com.dorrivik.baselibrary.http.Url
import com.dorrivik.baselibrary.utils.GlideUtil
import com.dorrivik.baselibrary.utils.SharePrefUtil
import com.dorrivik.baselibrary.utils.StringUtil
import com.dorrivik.baselibrary.utils.ToastUtil
import com.dalbenix.arttraining.MyApp
import com.dalbenix.arttraining.R
import com.dalbenix.arttraining.dialog.HintDialog
import com.dalbenix.arttraining.entry.VideoListBean
import com.dalbenix.arttraining.event.FollowEvent
import com.dalbenix.arttraining.ui.fragment.mine.ComplaintFra
import com.dalbenix.arttraining.widget.JzvdStdTikTok

import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class VideoAdapter(var activity: Activity, var userId: String) :
    BaseQuickAdapter<VideoListBean.DataListBean, BaseViewHolder>(R.layout.view_player_content) {


    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataListBean) {

        val options = RequestOptions.circleCropTransform()
        Glide.with(activity).load(item.headimg).apply(options).into(holder.getView<ImageView>(R.id.iv_video_header))
        if (!StringUtil.isEmpty(item.createDate)) {
            // Splits on runs of spaces and keeps the first token, so a value "X   Y" shows as "X".
            val split = item.createDate.trim().split(" +".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            holder.setText(R.id.tv_video_title_time, item.nickname + "  " + split[0])
        } else
            holder.setText(R.id.tv_video_title_time, item.nickname)



        holder.setText(R.id.tv_video_content, item.title)
        // The location row appears only when area is non-null, and area and address are joined
        // with no separator.
        if (item.area != null) {
            holder.setVisible(R.id.tvSite, true)
            holder.setText(R.id.tvSite, item.area + item.address)
        } else
            holder.setVisible(R.id.tvSite, false)

        holder.addOnClickListener(R.id.iv_video_header)
        holder.addOnClickListener(R.id.iv_video_follow)
        holder.setText(R.id.tv_video_collection, item.hongxinNum)
            .addOnClickListener(R.id.tv_video_collection)
        holder.setText(R.id.tv_video_gift, item.giftNum)
            .addOnClickListener(R.id.tv_video_gift)
        holder.setText(R.id.tv_video_commend, item.pinglunNum)
            .addOnClickListener(R.id.tv_video_commend)
        holder.setText(R.id.tv_video_share, item.zhuanfaNum)
            .addOnClickListener(R.id.tv_video_share)
        // Only the exact value "0" counts as not followed; any other value shows the followed
        // icon.
        if (item.ifGuanzhu.equals("0"))
            holder.setImageResource(R.id.iv_video_follow, R.mipmap.icon_video_follow_user)
        else
            holder.setImageResource(R.id.iv_video_follow, R.mipmap.icon_video_follow_user_success)


        // Any non-null sex other than "男" gets the girl styling; when sex is null, neither view is
        // set here, so it keeps whatever was last bound to this holder.
        if (item.sex != null) {
            if (item.sex.equals("男")) {
                holder.setBackgroundRes(R.id.rl_user_heart, R.drawable.bg_video_user_heart)
                holder.setImageResource(R.id.iv_user_sex, R.mipmap.icon_user_heart_boy)
            } else {
                holder.setBackgroundRes(R.id.rl_user_heart, R.drawable.bg_video_user_heart_girl)
                holder.setImageResource(R.id.iv_user_sex, R.mipmap.icon_user_heart_girl)
            }
        }


        // "0" means not liked. setCompoundDrawables draws using the drawable's own bounds, so
        // setBounds must come first or the icon is not sized.
        if ( item.ifHongxin.equals("0")) {
            val view = holder.getView<TextView>(R.id.tv_video_collection)
            val drawable = mContext!!.resources.getDrawable(R.mipmap.icon_video_collection);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            view.setCompoundDrawables(null, drawable, null, null)
        } else {
            val view = holder.getView<TextView>(R.id.tv_video_collection)
            val drawable = mContext!!.resources.getDrawable(R.mipmap.icon_video_collection_have);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            view.setCompoundDrawables(null, drawable, null, null)
        }

        // This is a plain listener, not addOnClickListener, so it is handled here instead of by
        // the adapter's child-click listener.
        holder.getView<View>(R.id.iv_video_complaint).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                val bundle = Bundle()
                bundle.putString("videoId",item.id)

                ActivitySwitcher.startFragment(mContext,ComplaintFra::class.java,bundle)
            }
        })





        val ivFollow = holder.getView<ImageView>(R.id.iv_video_follow)
        ivFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The holder position is read at click time; followUser uses it to skip this row
                // when updating other rows.
                followUser(item.authorId, item.ifGuanzhu, ivFollow, item, holder.position)
            }
        })

        // Compares against the userId given to the constructor: the owner gets a delete button
        // instead of follow.
        if (item.authorId.equals(userId)) {
            holder.setVisible(R.id.iv_video_follow, false)
            holder.setVisible(R.id.iv_video_delete, true)
        } else {
            holder.setVisible(R.id.iv_video_delete, false)
            holder.setVisible(R.id.iv_video_follow, true)
        }

        holder.getView<ImageView>(R.id.iv_video_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                HintDialog(mContext, "是否删除该视频？",
                    "取消", "确定",
                    object : HintDialog.OnClick {
                        override fun onRightClickListener() {
                            // The position is read when the dialog is confirmed, not when the row
                            // was bound.
                            deleteVideo(item.id, holder.position)
                        }

                        override fun onLeftClickListener() {

                        }
                    })
                    .show()
            }

        })


 var proxy: HttpProxyCacheServer? = MyApp.StaticParams.getProxy(activity);
        // Preloads only when a following entry exists; with 5 entries and layoutPosition 4, 5 < 5
        // is false and nothing is preloaded.
        if (holder.layoutPosition+1<itemCount){
            // preload the next video
            var nextItem: VideoListBean.DataListBean? = getItem(holder.layoutPosition+1)
            proxy!!.preLoad(
                nextItem!!.video,10
            )
        }
        // The player is given the proxy's URL for this video rather than the raw URL, so playback
        // reads through the proxy.
        var proxyUrl: String? = proxy?.getProxyUrl(item.video)

        setPlay(holder.getView<JzvdStdTikTok>(R.id.jz_video),
            proxyUrl.toString(),
            item.videoImg)

    }


    /**
     * On success, removes the row at the given position from data and notifies the removal; the
     * error handler does nothing, so a failed request leaves the list unchanged.
     */
    private fun deleteVideo(id: String, position: Int) {

        val map = HashMap<String, Any>()
        map["uid"] = userId
        map["videoId"] = id

        OkHttpHelper.getInstance().post_json(mContext, Url.URL_DELETEVIDEO, map, object :
            SpotsCallBack<BaseBean>(mContext) {
            override fun onSuccess(response: Response?, t: BaseBean?) {
                ToastUtil.show("删除成功")
                data.removeAt(position)
                notifyItemRemoved(position)
            }

            override fun onError(response: Response, code: Int, e: Exception) {
            }


        }
        )
    }

    /**
     * Sends the uid stored in shared preferences, not the constructor's userId. The branch follows
     * the ifGuanzhu value captured at click: "0" follows, anything else unfollows.
     */
    private fun followUser(
        authorId: String,
        ifGuanzhu: String,
        ivFollow: ImageView,
        bean: VideoListBean.DataListBean,
        currentPosition: Int
    ) {
        val uid = SharePrefUtil.getString(mContext, "uid", null)
        val map = HashMap<String, Any>()
        map.put("uid", uid)
        map.put("otherId", authorId)

        OkHttpHelper.getInstance().post_json(mContext, Url.URL_FOLLOWUSER, map, object :
            SpotsCallBack<BaseBean>(mContext) {
            override fun onSuccess(response: Response?, t: BaseBean?) {
                // Sends a FollowEvent on every success, whether the action was follow or unfollow.
                EventBus.getDefault().post(FollowEvent())
                if (ifGuanzhu == "0") {
                    ToastUtil.show("关注成功")
                    ivFollow.setImageResource(R.mipmap.icon_video_follow_user_success)
                    bean.ifGuanzhu = "1"
                    // Every other row by the same author is updated and rebound. For example, if
                    // rows 0, 2 and 3 share an author and row 2 was tapped, rows 0 and 3 are
                    // notified. The tapped row was already changed directly above, so it is not
                    // rebound.
                    for (i in 0 until data.size) {
                        if (data[i].authorId.equals(authorId)) {
                            if (currentPosition == i)
                                continue
                            data[i].ifGuanzhu = "1"
                            notifyItemChanged(i)
                        }
                    }
                } else {
                    ToastUtil.show("取消关注成功")
                    ivFollow.setImageResource(R.mipmap.icon_video_follow_user)
                    bean.ifGuanzhu = "0"
                    for (i in 0 until data.size) {
                        if (data[i].authorId.equals(authorId)) {
                            if (currentPosition == i)
                                continue
                            data[i].ifGuanzhu = "0"
                            notifyItemChanged(i)
                        }
                    }
                }
            }

            override fun onError(response: Response, code: Int, e: Exception) {
            }
        })
    }

    /**
     * Hides the poster view before loading the cover into it.
     */
    fun setPlay(jzvdStdTikTok: JzvdStdTikTok, path: String, cover: String) {
        jzvdStdTikTok.posterImageView.setVisibility(View.GONE)
        GlideUtil.setVideoImg(mContext, cover, jzvdStdTikTok.posterImageView)
        // These are static Jzvd flags, so they change behaviour for every player: progress is not
        // saved, and the Wi-Fi prompt is treated as already shown.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true


        // Uses an empty title and starts the player in fullscreen screen mode.
        jzvdStdTikTok.setUp(path, "", Jzvd.SCREEN_FULLSCREEN)

    }

    /**
     * Ids equal positions, so after deleteVideo removes a row, every later row's id drops by one.
     */
    override fun getItemId(position: Int) = position.toLong()
}
