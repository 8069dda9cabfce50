/*
 * Places four radio buttons in one row with equal outer margins and a wider middle gap that leaves
 * iconWidth of empty space between the second and third child.
 */
package com.dalbenix.arttraining.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 底部导航组件
 */
class SideRadioGroup(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs)
{

    /**
     * 正中间没有图标
     */
    private var iconWidth: Int = AutoSizeUtils.dp2px(context,50f)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        super.onLayout(changed, l, t, r, b)
        // At least four children are needed; all use the first child's height, and the x offsets
        // assume equal widths.
        val firstChild: View = getChildAt(0)
        val height = firstChild.measuredHeight
        // Ten margins share the width left after the icon and four children, laid out as m, child,
        // 2m, child, 2m+icon+2m, child, 2m, child, m; e.g. width 1080, icon 150, children 150 give
        // (1080-150-600)/10 = 33, so child 0 spans 33-183 and child 3 spans 897-1047.
        val margin: Int = (measuredWidth - iconWidth - firstChild.measuredWidth * 4) / 10

        firstChild.layout(
            margin,
            paddingTop,
            margin + firstChild.measuredWidth,
            paddingTop + height
        )

        getChildAt(1).also { child: View ->
            child.layout(
                margin * 3 + child.measuredWidth,
                paddingTop,
                margin * 3 + child.measuredWidth * 2,
                paddingTop + height
            )
        }
        getChildAt(2).also { child: View ->
            child.layout(
                margin *7 +iconWidth+ child.measuredWidth * 2,
                paddingTop,
                margin *7+iconWidth + child.measuredWidth * 3,
                paddingTop + height
            )
        }
        getChildAt(3).also { child: View ->
            child.layout(
                margin * 9+iconWidth + child.measuredWidth * 3,
                paddingTop,
                margin *9+iconWidth + child.measuredWidth * 4,
                paddingTop + height
            )
        }
    }
}
