/*
 * Lays out a RecyclerView as single-item pages: a PagerSnapHelper made in the constructors is
 * attached when the manager joins its RecyclerView, so each scroll snaps to one item. The scroll
 * overrides record the latest delta in mDrift, a child-attach listener reports the first page and
 * released pages, and the idle scroll state reports the selected page. Every callback goes to the
 * listener from setOnViewPagerListener and is skipped while that is null.
 */
package com.dalbenix.arttraining.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class RecyViewLayoutManager : LinearLayoutManager
{
    private var mPagerSnapHelper: PagerSnapHelper? = null
    // Only the sign of the last scroll delta is read: zero or above means a forward release, below
    // zero a backward one.
    private var mDrift = 0
    private var mOnRecycleViewListener: OnRecyViewListener? = null
    private var mRecyclerView: RecyclerView? = null


    constructor(context: Context?, orientation: Int) : super(context, orientation, false)
    {
        init()
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context, orientation, reverseLayout
    )
    {
        init()
    }

    private fun init()
    {
        mPagerSnapHelper = PagerSnapHelper()
    }

    // The snap helper and attach listener are wired here because both need the RecyclerView, which
    // exists only once the manager is attached.
    override fun onAttachedToWindow(view: RecyclerView?)
    {
        super.onAttachedToWindow(view)
        mPagerSnapHelper?.attachToRecyclerView(view)
        mRecyclerView = view
        view?.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?)
    {
        super.onLayoutChildren(recycler, state)
    }

    override fun onScrollStateChanged(state: Int)
    {
        when (state)
        {
            RecyclerView.SCROLL_STATE_IDLE ->
            {
                if (itemCount > 0)
                {
                    val view = mPagerSnapHelper!!.findSnapView(this)
                    val position = getPosition(view!!)
                    // Selection is reported only while a single child is attached, so a view still
                    // showing parts of two pages reports nothing; isBottom is true for the last
                    // position, e.g. position 9 of 10 items.
                    if (mOnRecycleViewListener != null && childCount == 1)
                    {
                        mOnRecycleViewListener!!.onPageSelected(position, position == itemCount - 1)
                    }
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING ->
            {
                if (itemCount > 0)
                {
                    val view = mPagerSnapHelper!!.findSnapView(this)
                    getPosition(view!!)
                }
            }
            RecyclerView.SCROLL_STATE_SETTLING ->
            {
                if (itemCount > 0)
                {
                    val view = mPagerSnapHelper!!.findSnapView(this)
                    getPosition(view!!)
                }
            }
        }
    }

    override fun scrollVerticallyBy(
        dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?
    ): Int
    {
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(
        dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?
    ): Int
    {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    fun setOnViewPagerListener(listener: OnRecyViewListener?)
    {
        mOnRecycleViewListener = listener
    }

    private val mChildAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener =
        object : RecyclerView.OnChildAttachStateChangeListener
        {
            override fun onChildViewAttachedToWindow(view: View)
            {
                // childCount already counts the attaching view, so this fires only when that view
                // is the sole child, as with the first page after the initial layout.
                if (mOnRecycleViewListener != null && childCount == 1)
                {
                    mOnRecycleViewListener!!.onInitComplete()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View)
            {
                // With a non-reversed layout, a non-negative drift means content moved toward
                // later items, so the leaving view is the previous page and isNext is true; a
                // negative drift reports false.
                if (mDrift >= 0)
                {
                    if (mOnRecycleViewListener != null)
                        mOnRecycleViewListener!!.onPageRelease(true, getPosition(view))
                } else
                {
                    if (mOnRecycleViewListener != null)
                        mOnRecycleViewListener!!.onPageRelease(false, getPosition(view))
                }
            }
        }

    companion object
    {
        private const val TAG = "ViewPagerLayoutManager"
    }
}
